package com.novell.service.file.nw.naming;

import com.novell.admin.ns.nds.jclient.NDSTree;
import com.novell.service.session.SessionManager;

import java.util.Hashtable;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.spi.InitialContextFactory;

/**
 * Stand-in for the file-system naming provider of the server's client API (not on these
 * machines): the initial context is the file-system root of the server named by
 * Context.PROVIDER_URL, an NCP Server object of the in-memory tree (NDSTree), whose volumes it
 * lists. The environment gives a SessionManager of a logged-in user as
 * "java.naming.session.manager".
 */
public class FileSystemInitialContextFactory implements InitialContextFactory
{
  public Context getInitialContext( Hashtable env ) throws NamingException
  {
    Object sm = env.get( "java.naming.session.manager" );
    if ( !( sm instanceof SessionManager ) || ( (SessionManager) sm ).getAuthenticatedUser() == null )
      throw new NoPermissionException( "No logged-in session manager under java.naming.session.manager" );
    Object server = env.get( Context.PROVIDER_URL );
    NDSTree.Node n = server == null ? null : NDSTree.findServer( server.toString() );
    if ( n == null )
      throw new CommunicationException( "Server not found: " + server );
    return new FileSystemDirContext( n );
  }
}
