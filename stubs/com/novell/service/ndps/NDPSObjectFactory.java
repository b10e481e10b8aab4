package com.novell.service.ndps;

import com.novell.admin.ns.nds.jclient.NDSTree;
import com.novell.service.jncp.NSIException;
import com.novell.service.session.Session;
import com.novell.service.session.SessionManager;

/**
 * Stand-in for the print service's object factory (the print service is not on these machines):
 * gives handles to the directory helper, print managers, resource managers, printer agents and
 * jobs of the print service stand-in, acting as a user logged in to the directory tree stand-in.
 */
public class NDPSObjectFactory
{
  private PrintService service;
  private SessionManager sessionManager;

  /**
   * Works on an existing session; its root session manager's user must be logged in.
   */
  public NDPSObjectFactory( Session session )
  {
    Session s = session;
    while ( s.hasParent() )
      s = s.getParent();
    sessionManager = (SessionManager) s;
    if ( !NDSTree.loggedIn( sessionManager.getAuthenticatedUser() ) )
      throw new NSIException( "the session's user is not logged in", PrintService.FAILED_AUTHENTICATION );
    service = PrintService.current();
  }

  /**
   * Logs in to the tree as the administrator; a wrong name or password gives an NSIException.
   */
  public NDPSObjectFactory( String adminName, String password, String treeName )
  {
    NDSTree.Node user = NDSTree.login( adminName, password );
    if ( user == null )
      throw new NSIException( "login of " + adminName + " to " + treeName + " refused", PrintService.FAILED_AUTHENTICATION );
    sessionManager = new SessionManager( NDSTree.dn( user ) );
    service = PrintService.current();
  }

  public SessionManager getSessionManager()
  {
    return sessionManager;
  }

  public NDSObjectUtil createNDSObjectUtil()
  {
    return new NDSObjectUtil( service );
  }

  /**
   * The manager object must exist (else completion code 655369).
   */
  public NDPSManager createNDPSManager( String managerDN )
  {
    service.object( managerDN, PrintService.MANAGER_CLASS, PrintService.PSM_NOT_FOUND );
    return new NDPSManager( service, managerDN );
  }

  /**
   * The broker object must exist with a resource directory (else completion code -601).
   */
  public ResourceManager createResourceManager( String brokerDN )
  {
    NDSTree.Node broker = service.object( brokerDN, PrintService.BROKER_CLASS, PrintService.NO_SUCH_ENTRY );
    String volume = PrintService.value( broker, PrintService.RESOURCE_VOLUME );
    String directory = PrintService.value( broker, PrintService.RESOURCE_DIRECTORY );
    if ( volume == null || directory == null )
      throw new NSIException( "broker " + brokerDN + " has no resource directory", PrintService.NO_SUCH_ENTRY );
    return new ResourceManager( brokerDN, directory, service.drivers( volume, directory ) );
  }

  /**
   * The agent of that name in the manager (else completion code 720899).
   */
  public PrinterAgent createPrinterAgent( NDPSManager manager, String agentName )
  {
    return manager.agent( agentName );
  }

  /**
   * The agent of the printer "<name>.<context>" (else completion code 720899).
   */
  public PrinterAgent createPrinterAgent( String printerDN )
  {
    PrinterAgent pa = service.findAgent( printerDN );
    if ( pa == null )
      throw new NSIException( "no printer agent for " + printerDN, PrintService.NO_PRINTER_AGENT );
    return pa;
  }

  /**
   * The job must be one of the agent's.
   */
  public JobObject createJobObject( PrinterAgent agent, int jobId ) throws NDPSException
  {
    agent.job( jobId );
    return new JobObject( agent, jobId );
  }

  public String toString()
  {
    return "NDPSObjectFactory for " + sessionManager.getAuthenticatedUser();
  }
}
