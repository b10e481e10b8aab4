package com.novell.service.ndps;

import com.novell.service.jncp.NSIException;

import java.util.Vector;

/**
 * Stand-in for the print service's handle to a print manager (the print service is not on these
 * machines): the printer agents the manager object "PrintManager.<context>" of the directory tree
 * stand-in hosts. Calls fail with completion code 655369 once the manager object is gone.
 */
public class NDPSManager
{
  private PrintService service;
  private String managerDN;

  NDPSManager( PrintService service, String managerDN )
  {
    this.service = service;
    this.managerDN = managerDN;
  }

  Vector agents()
  {
    service.object( managerDN, PrintService.MANAGER_CLASS, PrintService.PSM_NOT_FOUND );
    return service.agents( managerDN );
  }

  /**
   * A new, running agent without attributes; the name has 1 to 31 characters and is not in use
   * in this manager (983043).
   */
  public void addPrinterAgent( String agentName )
  {
    Vector agents = agents();
    if ( agentName.length() == 0 || agentName.length() > 31 )
      throw new NSIException( "illegal printer agent name " + agentName, PrintService.ILLEGAL_NAME );
    if ( PrintService.agent( agents, agentName ) != null )
      throw new NSIException( "printer agent " + agentName + " exists", PrintService.PRINTER_EXISTS );
    agents.addElement( new PrinterAgent( service, agentName, managerDN ) );
  }

  /**
   * Removes the agent (720899 when there is none); its handles stop working.
   */
  public void removePrinterAgent( String agentName )
  {
    Vector agents = agents();
    PrinterAgent pa = PrintService.agent( agents, agentName );
    if ( pa == null )
      throw new NSIException( "no printer agent " + agentName, PrintService.NO_PRINTER_AGENT );
    agents.removeElement( pa );
    pa.removed = true;
  }

  /**
   * One entry per hosted object of the class; the manager hosts printers only. The requested
   * attributes are not looked at.
   */
  public MODObjectInfo[] getMODObjects( Oid objectClass, Oid[] requestedAttrs )
  {
    Vector agents = agents();
    if ( objectClass != Oid.NDPS_OC_PRINTER )
      return new MODObjectInfo[0];
    MODObjectInfo[] result = new MODObjectInfo[agents.size()];
    for ( int i = 0; i < result.length; i++ )
      result[i] = new MODObjectInfo( new ObjIdent_SimpleName( ((PrinterAgent) agents.elementAt( i )).name ) );
    return result;
  }

  PrinterAgent agent( String agentName )
  {
    PrinterAgent pa = PrintService.agent( agents(), agentName );
    if ( pa == null )
      throw new NSIException( "no printer agent " + agentName, PrintService.NO_PRINTER_AGENT );
    return pa;
  }

  public String toString()
  {
    return "NDPSManager " + managerDN;
  }
}
