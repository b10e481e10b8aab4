package com.novell.service.ndps;

import com.novell.admin.ns.nds.jclient.NDSTree;
import com.novell.service.jncp.NSIException;

/**
 * Stand-in for the print service's directory helper (the print service is not on these
 * machines): creates and deletes the broker, print manager and printer objects in the directory
 * tree stand-in. Creating an object that exists fails with completion code 720898; a missing
 * context, volume or object gives -601.
 */
public class NDSObjectUtil
{
  private PrintService service;

  NDSObjectUtil( PrintService service )
  {
    this.service = service;
  }

  /**
   * Creates the printer object "<agent>.<context>".
   */
  public void createPrinterObject( String printerDN )
  {
    service.createObject( printerDN, PrintService.PRINTER_CLASS );
  }

  public void deletePrinterObject( String printerDN )
  {
    NDSTree.remove( service.object( printerDN, PrintService.PRINTER_CLASS, PrintService.NO_SUCH_ENTRY ) );
  }

  /**
   * Creates the broker object with its resource directory (resourceDir on the volume rmsVolumeDN).
   * flags: 1 service registry, 2 resource management, 4 event notification.
   */
  public void createBrokerObject( String brokerDN, String rmsVolumeDN, String resourceDir, int flags )
  {
    if ( rmsVolumeDN != null && !service.exists( rmsVolumeDN ) )
      throw new NSIException( "no volume " + rmsVolumeDN, PrintService.NO_SUCH_ENTRY );
    NDSTree.Node broker = service.createObject( brokerDN, PrintService.BROKER_CLASS );
    PrintService.setValue( broker, "Broker Services", Integer.toString( flags ) );
    PrintService.setValue( broker, PrintService.RESOURCE_VOLUME, rmsVolumeDN );
    PrintService.setValue( broker, PrintService.RESOURCE_DIRECTORY, resourceDir );
  }

  /**
   * The broker object without a resource directory.
   */
  public void createBrokerObject( String brokerDN, int flags )
  {
    createBrokerObject( brokerDN, null, null, flags & ~2 );
  }

  /**
   * Creates the print manager object with its database on the volume; the manager hosts no
   * printer agents yet.
   */
  public void createPsmObject( String managerDN, String volumeDN )
  {
    if ( !service.exists( volumeDN ) )
      throw new NSIException( "no volume " + volumeDN, PrintService.NO_SUCH_ENTRY );
    NDSTree.Node manager = service.createObject( managerDN, PrintService.MANAGER_CLASS );
    PrintService.setValue( manager, "Database Volume", volumeDN );
    service.newManager( managerDN );
  }
}
