package com.novell.service.session;

/**
 * Stand-in for the session manager of the server's client API (not on these machines): the root
 * of a session chain, acting as the user logged in to the directory tree stand-in. The naming
 * providers take it from the environment under "java.naming.session.manager".
 */
public class SessionManager extends Session
{
  private String user;

  /**
   * @param user DN of the logged-in user the sessions act as; null when nobody is logged in
   */
  public SessionManager( String user )
  {
    super( null );
    this.user = user;
  }

  /**
   * DN of the user the sessions act as, or null.
   */
  public String getAuthenticatedUser()
  {
    return user;
  }
}
