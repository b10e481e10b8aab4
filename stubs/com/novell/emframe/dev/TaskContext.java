package com.novell.emframe.dev;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.nds.jclient.NDSNamespaceImpl;
import com.novell.admin.ns.nds.jclient.NDSTree;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.service.session.Session;
import com.novell.service.session.SessionManager;

/**
 * Stand-in for the management framework's task context (a host these machines lack): the
 * hosting task, which hands out the authentication broker of the logged-in user.
 */
public class TaskContext
{
  private AuthenticationBroker broker;

  public TaskContext( AuthenticationBroker broker )
  {
    this.broker = broker;
  }

  public AuthenticationBroker getAuthenticationBroker()
  {
    return broker;
  }

  /**
   * Logs the user in to the directory tree stand-in and gives the task context of that login;
   * a wrong user or password gives an SPIException.
   */
  public static TaskContext login( String user, String password ) throws Exception
  {
    NDSNamespaceImpl ns = new NDSNamespaceImpl();
    ns.authenticate( user, NDSTree.treeName(), password );
    final ObjectEntry tree = ns.getInitialObjectEntries()[0];
    final Session ndps = new Session( new SessionManager( ns.getUnrootedName( ns.getAuthenticatedIdentity( tree ) ) ) );
    return new TaskContext( new AuthenticationBroker()
    {
      public Object getAPIObject( String name ) throws SPIException
      {
        if ( "NDSNamespace".equals( name ) )
          return tree;
        if ( "NDPS".equals( name ) )
          return ndps;
        throw new SPIException( "No API object " + name );
      }
    } );
  }
}
