package com.novell.service.nds.naming;

import com.novell.admin.ns.nds.jclient.NDSTree;
import com.novell.service.session.SessionManager;

import java.util.Hashtable;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.spi.InitialContextFactory;

/**
 * Stand-in for the directory (NDS) naming provider of the server's client API (not on these
 * machines): the initial context is the root of the in-memory tree (NDSTree). The environment
 * gives the tree name as "java.naming.provider.url" and a SessionManager of a logged-in user as
 * "java.naming.session.manager".
 */
public class NdsInitialContextFactory implements InitialContextFactory
{
  public Context getInitialContext( Hashtable env ) throws NamingException
  {
    Object sm = env.get( "java.naming.session.manager" );
    if ( !( sm instanceof SessionManager ) || ( (SessionManager) sm ).getAuthenticatedUser() == null )
      throw new NoPermissionException( "No logged-in session manager under java.naming.session.manager" );
    Object tree = env.get( Context.PROVIDER_URL );
    if ( tree != null && !tree.toString().equalsIgnoreCase( NDSTree.treeName() ) )
      throw new CommunicationException( "Tree not found: " + tree );
    return new NdsDirContext( NDSTree.root() );
  }
}
