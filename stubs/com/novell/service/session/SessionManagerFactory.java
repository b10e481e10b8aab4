package com.novell.service.session;

import com.novell.admin.ns.nds.jclient.NDSTree;

/**
 * Stand-in for the session manager factory of the server's client API (not on these machines).
 */
public class SessionManagerFactory
{
  /**
   * A session manager sharing this process's login to the tree: it acts as the user who logged
   * in last (none when nobody has).
   */
  public static SessionManager getSessionManager( SessionEnv env ) throws SessionException
  {
    return new SessionManager( NDSTree.lastLogin() );
  }
}
