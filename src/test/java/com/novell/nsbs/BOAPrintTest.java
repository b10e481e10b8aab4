/*
 * Exercises BOAPrint through its public calls against a tree and print data that
 * Fixtures.defaultSeed() puts in place: printer Laser1 with two jobs, and six drivers over several
 * OS types. Each test opens a fresh BOAPrint and calls InitBrokerAndManager before anything else,
 * which fails while the broker and manager objects are absent; one test shows
 * CreateBrokerAndManager has to come first then. Results are checked through the PrinterInfo,
 * PrintJobInfo and PrintDriverInfo lists and, where the stored form matters, through the printer
 * agent's raw attributes keyed by Oid.
 */
package com.novell.nsbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import com.novell.admin.ns.nds.jclient.NDSTree;
import com.novell.service.ndps.Oid;

/**
 * BOAPrint as a library on the print service stand-in: printers, printer control, jobs, drivers,
 * broker and manager, and the rules they rest on.
 */
public class BOAPrintTest
{
  /**
   * Holds the driver archive and the system folder, and in the broker test the seed without a
   * broker.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private BOAPrint bp;

  @Rule
  public ExternalResource seed = Fixtures.defaultSeed();

  @Before
  public void setUp() throws Exception
  {
    bp = open();
  }

  /**
   * Tree, login, context and server are fixed; InitBrokerAndManager must follow construction
   * before any printer, job or driver call.
   */
  private static BOAPrint open() throws Exception
  {
    BOAPrint b = new BOAPrint( "SAMPLE_TREE", "admin.sample", "PASSWORD_PLACEHOLDER", "sample", "FS1" );
    b.InitBrokerAndManager();
    return b;
  }

  /**
   * Fails the test unless GetPrinter returns exactly one item.
   */
  private PrinterInfo printer( String name ) throws Exception
  {
    Vector v = bp.GetPrinter( name ).GetItems();
    assertEquals( 1, v.size() );
    return (PrinterInfo) v.elementAt( 0 );
  }

  /**
   * Printers and drivers give their name, jobs their id; any other item type is cast to
   * PrintJobInfo and throws ClassCastException.
   */
  private static List names( Vector items )
  {
    List names = new ArrayList();
    for ( int i = 0; i < items.size(); i++ )
    {
      Object o = items.elementAt( i );
      names.add( o instanceof PrinterInfo ? ((PrinterInfo) o).name
        : o instanceof PrintDriverInfo ? ((PrintDriverInfo) o).name : ((PrintJobInfo) o).id );
    }
    return names;
  }

  /**
   * Takes alternating key and value arguments, each BOAAttr's third field null; an odd count
   * throws ArrayIndexOutOfBoundsException at the last key.
   */
  private static BOAAttrs attrs( String... keyValues )
  {
    BOAAttrs a = new BOAAttrs();
    for ( int i = 0; i < keyValues.length; i += 2 )
      a.add( new BOAAttr( keyValues[i], keyValues[i + 1], null ) );
    return a;
  }

  /**
   * The printer name gets ".sample" appended to name the agent; only the requested Oids are read,
   * which shows what CreatePrinter and SetPrinter stored beneath the PrinterInfo view.
   */
  private Attributes agentAttributes( String name, Oid... ids ) throws Exception
  {
    return bp.GetObjectFactory().createPrinterAgent( name + ".sample" ).getAttributeSet( ids );
  }

  @Test
  public void printersAreCreatedReadSetAndDeleted() throws Exception
  {
    // The seed holds only Laser1, with a Win2000 driver and no WinXP one.
    assertEquals( List.of( "Laser1" ), names( bp.GetPrinters().GetItems() ) );
    PrinterInfo p = printer( "Laser1" );
    assertEquals( "192.0.2.50", p.address );
    assertEquals( "Room 101", p.location );
    assertEquals( "Office laser", p.description );
    assertEquals( "FS1_VOL1.sample", p.volume );
    assertEquals( "Lexmark Optra T612", p.win2000 );
    assertNull( p.winxp );

    // Driver arguments come in the order win9x, winnt4, win2000 (null here), winxp, as the checks
    // below show.
    bp.CreatePrinter( "Color2", "192.0.2.77", "HP Color LaserJet", "HP 2000C Printer", null, "HP LaserJet 4" );
    assertTrue( bp.IsAPrinter( "Color2" ) );
    assertTrue( bp.IsPrinterUp( "Color2" ) );
    // A new printer also gets a directory object in the container sample.
    assertTrue( NDSTree.find( NDSTree.root(), "Color2.sample" ) != null );
    p = printer( "Color2" );
    assertEquals( "192.0.2.77", p.address );
    assertEquals( "HP Color LaserJet", p.win9x );
    assertEquals( "HP 2000C Printer", p.winnt4 );
    assertEquals( "HP LaserJet 4", p.winxp );
    // A new printer has IPP enabled, stored as the Integer 1.
    assertEquals( Integer.valueOf( 1 ), agentAttributes( "Color2", Oid.NDPS_ATT_IPP_ENABLED ).get( Oid.NDPS_ATT_IPP_ENABLED.getString() ).get() );

    // only the requested keys (and the name) are filled
    PrinterInfos some = bp.GetPrinters( new String[] { "location" } );
    // Both printers come back in creation order, but only the requested location and the name are
    // filled; address stays null.
    assertEquals( List.of( "Laser1", "Color2" ), names( some.GetItems() ) );
    assertEquals( "Room 101", ((PrinterInfo) some.GetItems().elementAt( 0 )).location );
    assertNull( ((PrinterInfo) some.GetItems().elementAt( 0 )).address );

    // a renamed printer is recreated with its settings, the spool volume included
    bp.SetPrinter( "Color2", attrs( "volume", "FS1_SYS.sample" ) );
    // A "name" key recreates the printer under the new name: the old printer and its directory
    // object are gone, while address, drivers and the volume set one call earlier carry over, and
    // location changes in the same call.
    bp.SetPrinter( "Color2", attrs( "name", "Color3", "location", "Hall" ) );
    assertFalse( bp.IsAPrinter( "Color2" ) );
    assertNull( NDSTree.find( NDSTree.root(), "Color2.sample" ) );
    p = printer( "Color3" );
    assertEquals( "Hall", p.location );
    assertEquals( "192.0.2.77", p.address );
    assertEquals( "HP LaserJet 4", p.winxp );
    assertEquals( "FS1_SYS.sample", p.volume );

    // a printer without an address is not renamed, and it is kept
    BasicAttributes noAddress = new BasicAttributes();
    // An agent with an emptied PDS exec attribute has no printer address, which a rename needs.
    noAddress.put( new BasicAttribute( Oid.NDPS_ATT_PDS_EXEC_AND_PARAMS.getString() ) );
    bp.GetObjectFactory().createPrinterAgent( "Color3.sample" ).modifyAttrs( 2, noAddress );
    try
    {
      bp.SetPrinter( "Color3", attrs( "name", "Color4" ) );
      fail( "rename without address" );
    } catch ( Exception e )
    {
      // The failed rename leaves the old printer in place and creates no new one.
      assertEquals( "no printer address", e.getMessage() );
    }
    assertTrue( bp.IsAPrinter( "Color3" ) );
    assertFalse( bp.IsAPrinter( "Color4" ) );

    try
    {
      // A second create of an existing name throws instead of replacing the printer.
      bp.CreatePrinter( "Color3", "192.0.2.78" );
      fail( "second create" );
    } catch ( Exception e )
    {
      assertEquals( "CreatePrinter: Printer Already Exists", e.getMessage() );
    }
    bp.DeletePrinter( "Laser1" );
    // Deleting a printer that is already gone does not throw.
    bp.DeletePrinter( "Laser1" );
    assertFalse( bp.IsAPrinter( "Laser1" ) );
    assertNull( NDSTree.find( NDSTree.root(), "Laser1.sample" ) );
    // After DeletePrinters the list is empty, and GetPrinter on any former printer throws "No
    // Printer" rather than returning an empty list.
    bp.DeletePrinters();
    assertEquals( 0, bp.GetPrinters().GetItems().size() );
    try
    {
      bp.GetPrinter( "Color3" );
      fail( "deleted printer" );
    } catch ( Exception e )
    {
      assertEquals( "No Printer", e.getMessage() );
    }
  }

  @Test
  public void stateFollowsEachControl() throws Exception
  {
    // Laser1 has a job printing
    assertEquals( "Printing", printer( "Laser1" ).state );
    // Pausing input and pausing output both show as Paused, and each resume goes back to Printing
    // because a job is still printing.
    bp.InputPausePrinter( "Laser1" );
    assertEquals( "Paused", printer( "Laser1" ).state );
    bp.InputResumePrinter( "Laser1" );
    assertEquals( "Printing", printer( "Laser1" ).state );
    bp.OutputPausePrinter( "Laser1" );
    assertEquals( "Paused", printer( "Laser1" ).state );
    bp.OutputResumePrinter( "Laser1" );
    assertEquals( "Printing", printer( "Laser1" ).state );
    bp.ShutdownPrinter( "Laser1" );
    assertEquals( "Shutdown", printer( "Laser1" ).state );
    try
    {
      // A control call on a shut-down printer throws; only the throw is checked, not its text.
      bp.InputPausePrinter( "Laser1" );
      fail( "control of a shut-down printer" );
    } catch ( Exception e )
    {
    }
    // Startup returns to Printing while jobs remain; deleting them all leaves the printer Idle.
    bp.StartupPrinter( "Laser1" );
    assertEquals( "Printing", printer( "Laser1" ).state );
    bp.DeletePrintJobs( "Laser1" );
    assertEquals( "Idle", printer( "Laser1" ).state );
  }

  @Test
  public void jobsAreListedPausedResumedAndDeleted() throws Exception
  {
    // A null second argument lists all jobs, ids as strings in the order 1, 2.
    PrintJobInfos jobs = bp.GetPrintJobs( "Laser1", null );
    assertEquals( List.of( "1", "2" ), names( jobs.GetItems() ) );
    PrintJobInfo j = (PrintJobInfo) jobs.GetItems().elementAt( 1 );
    assertEquals( "budget.xls", j.name );
    assertEquals( "testuser.org1", j.owner );
    assertEquals( "Waiting", j.state );
    assertEquals( "51200", j.size );
    assertEquals( "1041379260", j.time );

    // Resume puts a paused job back to Waiting, its state before the pause.
    bp.PauseJob( "Laser1", 2 );
    assertEquals( "Paused", ((PrintJobInfo) bp.GetPrintJob( "Laser1", 2 ).GetItems().elementAt( 0 )).state );
    bp.ResumeJob( "Laser1", 2 );
    assertEquals( "Waiting", ((PrintJobInfo) bp.GetPrintJob( "Laser1", 2 ).GetItems().elementAt( 0 )).state );
    // An unknown job number gives an empty list rather than an exception, unlike PauseJob on a
    // deleted job below.
    assertEquals( 0, bp.GetPrintJob( "Laser1", 9 ).GetItems().size() );

    bp.DeletePrintJob( "Laser1", 1 );
    assertEquals( List.of( "2" ), names( bp.GetPrintJobs( "Laser1" ).GetItems() ) );
    bp.DeletePrintJobs( "Laser1" );
    assertEquals( 0, bp.GetPrintJobs( "Laser1" ).GetItems().size() );
    try
    {
      bp.PauseJob( "Laser1", 2 );
      fail( "pause of a deleted job" );
    } catch ( Exception e )
    {
    }
  }

  @Test
  public void driversAreListedDeletedAndAddedFromAnArchive() throws Exception
  {
    // OS type 8 lists two drivers; without a type all six come back.
    assertEquals( List.of( "HP Color LaserJet 8550 PS", "Lexmark Optra T612" ), names( bp.GetPrintDrivers( 8 ).GetItems() ) );
    assertEquals( 6, bp.GetPrintDrivers().GetItems().size() );
    // Names match ignoring case; the driver found under type 2 reports its ostype as win9x.
    PrintDriverInfo d = (PrintDriverInfo) bp.GetPrintDriver( 2, "lexmark optra t612" ).GetItems().elementAt( 0 );
    assertEquals( "win9x", d.ostype );
    assertEquals( "Lexmark", d.manufacturer );
    assertEquals( "MFG:Lexmark;MDL:Optra T612;", d.p1284id );

    // the same driver name of another OS type stays
    bp.DeletePrintDriver( 8, "Lexmark Optra T612" );
    // Deleting under type 8 leaves the same name under type 2, whose two drivers stay until
    // DeletePrintDrivers(2) removes that type.
    assertEquals( List.of( "HP Color LaserJet 8550 PS" ), names( bp.GetPrintDrivers( 8 ).GetItems() ) );
    assertEquals( 2, bp.GetPrintDrivers( 2 ).GetItems().size() );
    bp.DeletePrintDrivers( 2 );
    assertEquals( 0, bp.GetPrintDrivers( 2 ).GetItems().size() );

    // The folder names in the archive pick the OS type: the WINXP entry becomes a type 10 driver
    // and the WIN95 one a type 2 driver. Name and device id come from the .INF lines, and the
    // WIN95 .INF is read though it has no [Driver] header.
    File zip = tmp.newFile( "drivers.zip" );
    try ( ZipOutputStream z = new ZipOutputStream( new FileOutputStream( zip ) ) )
    {
      z.putNextEntry( new ZipEntry( "disk1/WINXP/XP8/XP8.INF" ) );
      z.write( "[Driver]\nName = Xerox Phaser 8\nManufacturer = Xerox\nDeviceID = MFG:Xerox;MDL:Phaser 8;\n".getBytes( StandardCharsets.ISO_8859_1 ) );
      z.putNextEntry( new ZipEntry( "disk1/WINXP/XP8/XP8.DLL" ) );
      z.write( new byte[] { 1, 2 } );
      z.putNextEntry( new ZipEntry( "disk1/WIN95/XP8/XP8.INF" ) );
      z.write( "Name = Xerox Phaser 8 (9x)\n".getBytes( StandardCharsets.ISO_8859_1 ) );
    }
    // Type 10 then lists the driver already there next to the new one, so added drivers join the
    // existing ones.
    bp.AddPrintDriver( zip.getPath() );
    assertEquals( List.of( "HP LaserJet 4", "Xerox Phaser 8" ), names( bp.GetPrintDrivers( 10 ).GetItems() ) );
    assertEquals( List.of( "Xerox Phaser 8 (9x)" ), names( bp.GetPrintDrivers( 2 ).GetItems() ) );
    d = (PrintDriverInfo) bp.GetPrintDriver( 10, "Xerox Phaser 8" ).GetItems().elementAt( 0 );
    assertEquals( "MFG:Xerox;MDL:Phaser 8;", d.p1284id );
    // a driver from the archive goes by its folder like any other
    bp.DeletePrintDriver( 10, "Xerox Phaser 8" );
    // A driver added from the archive is deleted like a seeded one.
    assertEquals( List.of( "HP LaserJet 4" ), names( bp.GetPrintDrivers( 10 ).GetItems() ) );

    try
    {
      bp.AddPrintDriver( new File( tmp.getRoot(), "none.zip" ).getPath() );
      fail( "missing archive" );
    } catch ( Exception e )
    {
      // A missing archive path throws before anything is added.
      assertEquals( "FILE DOES NOT EXIST", e.getMessage() );
    }
  }

  @Test
  public void brokerAndManagerAreCreatedOnceAndLoadedFromAutoexec() throws Exception
  {
    // Replaces the seed with one that lacks the broker and manager, so opening fails in
    // InitBrokerAndManager.
    Fixtures.useSeedWithoutBroker( tmp.getRoot() );
    try
    {
      open();
      fail( "no manager yet" );
    } catch ( Exception e )
    {
    }
    bp = new BOAPrint( "SAMPLE_TREE", "admin.sample", "PASSWORD_PLACEHOLDER", "sample", "FS1" );
    // Create then Init gives a print service with no printers and the two type-8 drivers of the
    // seed.
    bp.CreateBrokerAndManager();
    bp.InitBrokerAndManager();
    assertEquals( 0, bp.GetPrinters().GetItems().size() );
    assertEquals( 2, bp.GetPrintDrivers( 8 ).GetItems().size() );
    // both objects exist now: the second create accepts that
    bp.CreateBrokerAndManager();
    bp.InitBrokerAndManager();
    assertEquals( "FS1_SYS.sample", NDSTree.find( NDSTree.root(), "PrintBroker.sample" ).getValues( "Resource Management Volume" ).get( 0 ) );

    File sys = tmp.newFolder( "system" );
    // The old file holds an upper-case "LOAD BROKER" line for another broker: it is removed, the
    // other lines keep their order and text, and lower-case load lines for the new broker and
    // manager are added at the end.
    Files.write( new File( sys, "autoexec.ncf" ).toPath(),
      "FILE SERVER NAME FS1\r\nLOAD BROKER .Old.x\r\nload conlog\r\n".getBytes( StandardCharsets.ISO_8859_1 ) );
    assertTrue( bp.AddBrokerAndManagerToAutoexec( sys.getPath() ) );
    assertEquals( List.of( "FILE SERVER NAME FS1", "load conlog", "load broker .PrintBroker.sample",
      "load ndpsm .PrintManager.sample" ), Files.readAllLines( new File( sys, "autoexec.ncf" ).toPath() ) );
    // A folder without autoexec.ncf gives false rather than an exception.
    assertFalse( bp.AddBrokerAndManagerToAutoexec( new File( tmp.getRoot(), "none" ).getPath() ) );
  }

  @Test
  public void setPrinterMapsEachKeyToTheAgentAttribute() throws Exception
  {
    // "localhost" is stored as the loopback address, and with no network host the agent gets a
    // bare "PDS" entry plus a handler line for the first parallel port, polled.
    bp.CreatePrinter( "Local1", "localhost" );
    bp.SetPrinter( "Local1", attrs( "description", "d", "location", "l", "model", "m", "manufacturer", "f",
      "volume", "FS1_SYS.sample" ) );
    // Description, location, model and manufacturer each go to their own agent attribute,
    // unchanged.
    Attributes a = agentAttributes( "Local1", Oid.NDPS_ATT_PDS_EXEC_AND_PARAMS, Oid.NDPS_ATT_PH_EXEC_AND_PARAMS,
      Oid.NDPS_ATT_NDS_DESCRIPTION, Oid.NDPS_ATT_PRINTER_LOCATIONS, Oid.NDPS_ATT_PRINTER_MODEL,
      Oid.NDPS_ATT_PRINTER_MANUFACTURER );
    assertEquals( "PDS", a.get( Oid.NDPS_ATT_PDS_EXEC_AND_PARAMS.getString() ).get() );
    assertEquals( "PH PORT=LPT1 IRQ=POLLED", a.get( Oid.NDPS_ATT_PH_EXEC_AND_PARAMS.getString() ).get() );
    assertEquals( "d", a.get( Oid.NDPS_ATT_NDS_DESCRIPTION.getString() ).get() );
    assertEquals( "l", a.get( Oid.NDPS_ATT_PRINTER_LOCATIONS.getString() ).get() );
    assertEquals( "m", a.get( Oid.NDPS_ATT_PRINTER_MODEL.getString() ).get() );
    assertEquals( "f", a.get( Oid.NDPS_ATT_PRINTER_MANUFACTURER.getString() ).get() );
    PrinterInfo p = printer( "Local1" );
    assertEquals( "127.0.0.1", p.address );
    assertEquals( "FS1_SYS.sample", p.volume );
    assertEquals( "d", p.description );

    // A host name switches the PDS entry to the LPR gateway line naming that host, and PrinterInfo
    // shows the host as given; a numeric address is shown as given too.
    bp.SetPrinter( "Local1", attrs( "address", "printhost.sample.example" ) );
    assertEquals( "NDPSGW PORT=LPR HOST=printhost.sample.example PRINTERNAME=PASSTHROUGH",
      agentAttributes( "Local1", Oid.NDPS_ATT_PDS_EXEC_AND_PARAMS ).get( Oid.NDPS_ATT_PDS_EXEC_AND_PARAMS.getString() ).get() );
    assertEquals( "printhost.sample.example", printer( "Local1" ).address );
    bp.SetPrinter( "Local1", attrs( "address", "192.0.2.9" ) );
    assertEquals( "192.0.2.9", printer( "Local1" ).address );
  }

  @Test
  public void driversAreChosenPerOsType() throws Exception
  {
    // Laser1 has the Lexmark driver for Win95 and Win2000: a new Win2000 driver replaces only that one
    bp.SetPrinter( "Laser1", attrs( "win2000", "hp color laserjet 8550 ps", "winxp", "HP LaserJet 4" ) );
    PrinterInfo p = printer( "Laser1" );
    assertEquals( "HP Color LaserJet 8550 PS", p.win2000 );
    assertEquals( "Lexmark Optra T612", p.win9x );
    assertEquals( "HP LaserJet 4", p.winxp );
    assertNull( p.winnt4 );

    // a driver of another OS type is not found; what was found is still set
    try
    {
      // The winnt4 name exists only for another type, so SetPrinter throws naming it, yet the
      // win9x driver and the location from the same call are still applied and winnt4 stays unset.
      bp.SetPrinter( "Laser1", attrs( "winnt4", "HP LaserJet 4", "win9x", "HP Color LaserJet", "location", "Cellar" ) );
      fail( "driver of another OS type" );
    } catch ( Exception e )
    {
      assertEquals( "One or more print drivers not found: HP LaserJet 4", e.getMessage() );
    }
    p = printer( "Laser1" );
    assertEquals( "HP Color LaserJet", p.win9x );
    assertNull( p.winnt4 );
    assertEquals( "Cellar", p.location );

    try
    {
      // SetPrinter on an unknown printer throws the same "No Printer" text as GetPrinter.
      bp.SetPrinter( "Nobody", attrs( "location", "x" ) );
      fail( "no printer" );
    } catch ( Exception e )
    {
      assertEquals( "No Printer", e.getMessage() );
    }
  }
}
