/*
 * Drives the printing wizard in two ways. run goes end to end through WizardRunner with a list of
 * page names and name=value settings, and the page helper calls init, preparePage and isPageOkay
 * one page at a time. Each test then checks the wizard document's fields, the gadget's error
 * message and the directory tree. Expected error texts are built from the same NSBSResources
 * bundle with MessageFormat, so the tests follow the resource wording. Two tests switch to the
 * seed without broker and manager and follow the wizard through its PleaseWait pages while it
 * creates them.
 */
package com.novell.nsbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import com.novell.admin.ns.nds.jclient.NDSNamespaceImpl;
import com.novell.admin.ns.nds.jclient.NDSTree;
import com.novell.bizwiz.BizWizGadget;
import com.novell.bizwiz.WizardRunner;
import com.novell.emframe.dev.TaskContext;

/**
 * The printing wizard (PrintHelper) on the print service stand-in, driven through the wizard
 * runner's gadget, on the default seed and on the seed without broker and manager.
 */
public class PrintHelperTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static final ResourceBundle RES = ResourceBundle.getBundle( "NSBSResources" );

  /**
   * Collects the runner's trace. JUnit makes a new instance for each test, so it starts empty
   * every time, but it builds up across the run calls made within one test.
   */
  private ByteArrayOutputStream out = new ByteArrayOutputStream();

  @Rule
  public ExternalResource seed = Fixtures.defaultSeed();

  /**
   * Each call writes a fresh "<current/>" document, so separate runs share no wizard state. The
   * trace goes to out.
   */
  private BizWizGadget run( String... pageArgs ) throws Exception
  {
    File doc = tmp.newFile();
    Files.write( doc.toPath(), "<current/>".getBytes() );
    return WizardRunner.run( new PrintHelper(), doc, pageArgs, new PrintStream( out ) );
  }

  /**
   * One page as the engine shows it: the page's values (the user's input and button) are set
   * after preparePage; returns isPageOkay.
   */
  private static boolean page( PrintHelper h, BizWizGadget g, String page, String... values )
  {
    g.setPageName( "nsbs/" + page + ".xsl" );
    // Clearing the error before preparePage means a message left by an earlier page cannot be
    // mistaken for one from this page.
    g.setErrorMessage( (String) null );
    h.preparePage( g );
    // nextState is blanked after preparePage and before the caller's values are set, so it only
    // holds a value when the caller passes one.
    BizWizGadget.setNodeText( g.getWizardDoc(), "nextState", "" );
    // values holds name/value pairs, so an odd count makes values[i + 1] throw
    // ArrayIndexOutOfBoundsException.
    for ( int i = 0; i < values.length; i += 2 )
      BizWizGadget.setNodeText( g.getWizardDoc(), values[i], values[i + 1] );
    return h.isPageOkay( g );
  }

  private BizWizGadget start( PrintHelper h ) throws Exception
  {
    File doc = tmp.newFile();
    Files.write( doc.toPath(), "<current/>".getBytes() );
    BizWizGadget g = new BizWizGadget( doc );
    // The login context is set before init, so init sees the gadget already logged in as the
    // seed's administrator.
    g.context = TaskContext.login( "admin.sample", "PASSWORD_PLACEHOLDER" );
    h.init( g );
    return g;
  }

  private static String text( BizWizGadget g, String xpath )
  {
    return BizWizGadget.getNodeText( g.getWizardDoc(), xpath );
  }

  private static String message( String key, Object... args )
  {
    return MessageFormat.format( RES.getString( key ), args );
  }

  private static String treeValue( String dn, String attr )
  {
    // find returns null for a missing DN, as the assertNull checks show, so a missing object here
    // ends in a NullPointerException rather than a failed assertion.
    return NDSTree.find( NDSTree.root(), dn ).getValues( attr ).get( 0 ).toString();
  }

  @Test
  public void wizardListsAndAddsPrinters() throws Exception
  {
    // The run goes Main, then Add with its fields filled in, then back to Main. Main lists both
    // printers, and the "(none)" driver choice shows up later as a null win9x.
    BizWizGadget g = run( "SBPrintMain", "SBPrintAdd", "SBPrint_Name=Color2", "SBPrint_Type=Remote",
      "SBPrint_IPAddress=192.0.2.77", "SBPrint_Location=Hall", "SBPrint_Description=Colour printer",
      "SBPrint_Volume=FS1_SYS.sample", "SBPrint_W2kDriver=HP Color LaserJet 8550 PS", "SBPrint_W9xDriver=(none)",
      "SBPrintMain" );
    assertNull( g.getErrorMessage() );
    assertEquals( "PrintBroker.sample", text( g, "SBPrint_Broker" ) );
    // The name field is emptied after a successful add, so the next Add page starts blank.
    assertEquals( "", text( g, "SBPrint_Name" ) );
    String p1 = "printer-list/printer[1]/", p2 = "printer-list/printer[2]/";
    assertEquals( "Laser1", text( g, p1 + "name" ) );
    assertEquals( "192.0.2.50", text( g, p1 + "address" ) );
    assertEquals( "Room 101", text( g, p1 + "location" ) );
    assertEquals( "Office laser", text( g, p1 + "description" ) );
    assertEquals( "VOL1", text( g, p1 + "spool-volume" ) );
    assertEquals( "Color2", text( g, p2 + "name" ) );
    assertEquals( "192.0.2.77", text( g, p2 + "address" ) );
    assertEquals( "Color2.sample", text( g, p2 + "dn" ) );
    // The list shows the volume's name, SYS, and not the FS1_SYS.sample DN that was chosen on the
    // Add page.
    assertEquals( "SYS", text( g, p2 + "spool-volume" ) );
    // the printer's directory object has L and Description; the agent runs with the chosen driver
    assertEquals( "Hall", treeValue( "Color2.sample", "L" ) );
    assertEquals( "Colour printer", treeValue( "Color2.sample", "Description" ) );
    BOAPrint bp = new BOAPrint( "SAMPLE_TREE", "admin.sample", "PASSWORD_PLACEHOLDER", "sample", "FS1" );
    bp.InitBrokerAndManager();
    PrinterInfo p = (PrinterInfo) bp.GetPrinter( "Color2" ).GetItems().elementAt( 0 );
    assertEquals( "Idle", p.state );
    assertEquals( "HP Color LaserJet 8550 PS", p.win2000 );
    assertNull( p.win9x );
  }

  @Test
  public void addPageListsVolumesAndDriversAndRemoveDeletes() throws Exception
  {
    PrintHelper h = new PrintHelper();
    BizWizGadget g = start( h );
    // Main is prepared first, as the wizard would do. Add is then only prepared and not checked,
    // so its lists can be inspected.
    page( h, g, "SBPrintMain" );
    g.setPageName( "nsbs/SBPrintAdd.xsl" );
    h.preparePage( g );
    // The default volume is VOL1 even though SYS comes first in the list.
    assertEquals( "FS1_VOL1.sample", text( g, "SBPrint_Volume" ) );
    assertEquals( "VOL1", text( g, "volume-list/volume[2]/name" ) );
    assertEquals( "FS1_SYS.sample", text( g, "volume-list/volume[1]/dn" ) );
    // Every driver list starts with "(none)" at position 1, so real drivers begin at position 2.
    assertEquals( "(none)", text( g, "print-drivers-w9x/driver[1]" ) );
    assertEquals( "Lexmark Optra T612", text( g, "print-drivers-w9x/driver[3]" ) );
    assertEquals( "HP 2000C Printer", text( g, "print-drivers-wnt/driver[2]" ) );
    assertEquals( "HP Color LaserJet 8550 PS", text( g, "print-drivers-w2k/driver[2]" ) );
    assertEquals( "HP LaserJet 4", text( g, "print-drivers-wxp/driver[2]" ) );

    // Sending the user to the Remove page with one delete-list entry deletes the printer during
    // isPageOkay and replaces nextState with "refresh".
    assertTrue( page( h, g, "SBPrintMain", "nextState", "nsbs/SBPrintRemove.xsl", "delete-list/printer", "Laser1" ) );
    assertEquals( "refresh", text( g, "nextState" ) );
    assertNull( NDSTree.find( NDSTree.root(), "Laser1.sample" ) );
    // Preparing Main again rebuilds the wizard document: no printer is listed and the delete list
    // is gone.
    page( h, g, "SBPrintMain" );
    assertNull( g.getWizardDoc().selectSingleNode( "/current/printer-list/printer" ) );
    assertNull( g.getWizardDoc().selectSingleNode( "/current/delete-list" ) );
  }

  @Test
  public void wizardCreatesBrokerAndManagerWhenMissing() throws Exception
  {
    Fixtures.useSeedWithoutBroker( tmp.getRoot() );
    PrintHelper h = new PrintHelper();
    BizWizGadget g = start( h );
    // Asking for Add when there is no broker sends the wizard to the InitBroker page instead.
    assertTrue( page( h, g, "SBPrintMain", "nextState", "nsbs/SBPrintAdd.xsl" ) );
    assertEquals( "nsbs/SBPrintInitBroker.xsl", text( g, "nextState" ) );
    assertNull( g.getWizardDoc().selectSingleNode( "/current/printer-list/printer" ) );

    // The first PleaseWait check returns false while the work is still going on. The second
    // returns true and sets nextState to "cancel;nsbs/SBPrintAdd.xsl", as the trace lines below
    // show.
    g = run( "SBPrintMain", "SBPrintInitBroker", "PleaseWait", "PleaseWait", "SBPrintAdd", "SBPrint_Name=Local1",
      "SBPrint_Type=Local", "SBPrintMain" );
    assertTrue( out.toString().contains( "isPageOkay nsbs/PleaseWait.xsl: false" ) );
    assertTrue( out.toString().contains( "isPageOkay nsbs/PleaseWait.xsl: true; nextState: cancel;nsbs/SBPrintAdd.xsl" ) );
    assertNull( g.getErrorMessage() );
    assertEquals( "NDPS Broker", NDSTree.find( NDSTree.root(), "PrintBroker.sample" ).getClassName() );
    assertNotNull( NDSTree.find( NDSTree.root(), "PrintManager.sample" ) );
    assertEquals( "Local1", text( g, "printer-list/printer/name" ) );
    // A local printer shows the print.local resource text where a remote printer would show its IP
    // address.
    assertEquals( RES.getString( "print.local" ), text( g, "printer-list/printer/address" ) );
  }

  @Test
  public void brokerFailureAndTimeoutAreReported() throws Exception
  {
    Fixtures.useSeedWithoutBroker( tmp.getRoot() );
    // Without the FS1_SYS.sample volume, creating the broker fails. The service's error, with its
    // completion code, is wrapped in print.errorCantInitBrokerManager, nextState becomes
    // "cancel;refresh", and no broker object is left behind.
    NDSTree.remove( NDSTree.find( NDSTree.root(), "FS1_SYS.sample" ) );
    BizWizGadget g = run( "SBPrintMain", "SBPrintInitBroker", "PleaseWait", "PleaseWait" );
    assertEquals( message( "print.errorCantInitBrokerManager", "no volume FS1_SYS.sample (completion code -601)" ),
      g.getErrorMessage() );
    assertEquals( "cancel;refresh", text( g, "nextState" ) );
    assertNull( NDSTree.find( NDSTree.root(), "PrintBroker.sample" ) );

    // a broker without Windows 2000 drivers never becomes ready
    System.clearProperty( "nsbs.tree.seed" );
    NDSNamespaceImpl.reset();
    BOAPrint bp = new BOAPrint( "SAMPLE_TREE", "admin.sample", "PASSWORD_PLACEHOLDER", "sample", "FS1" );
    bp.InitBrokerAndManager();
    bp.DeletePrintDrivers( 8 );
    // Print_TimeoutSecs=0 makes the wait give up at once. The timeout message is formatted with 0
    // and wrapped in the same init error.
    g = run( "Print_TimeoutSecs=0", "SBPrintMain", "SBPrintInitBroker", "PleaseWait", "PleaseWait" );
    assertEquals( message( "print.errorCantInitBrokerManager", message( "print.broker.timeout", 0 ) ), g.getErrorMessage() );
    assertEquals( "cancel;refresh", text( g, "nextState" ) );
  }

  @Test
  public void addPageChecksItsFields() throws Exception
  {
    PrintHelper h = new PrintHelper();
    BizWizGadget g = start( h );
    page( h, g, "SBPrintMain" );
    // long32 has exactly 32 characters and long64 has 64.
    String long32 = "P234567890123456789012345678901x";
    String long64 = long32 + long32;
    // The columns are name, description, location, type, address, message key and an optional
    // message argument. A name with a space or an apostrophe gets the same too-long message as a
    // 32-character name. A remote printer needs an address, "host.1net" is rejected, and the
    // duplicate Laser1 passes the service's own error text through.
    String[][] cases = {
      { "", "", "", "Local", "", "print.needName" },
      { "Two words", "", "", "Local", "", "print.errorNameTooLong", "Two words" },
      { "It's", "", "", "Local", "", "print.errorNameTooLong", "It's" },
      { long32, "", "", "Local", "", "print.errorNameTooLong", long32 },
      { "P1", long64, "", "Local", "", "print.errorDescriptionTooLong", long64 },
      { "P1", "", long64, "Local", "", "print.errorLocationTooLong", long64 },
      { "P1", "", "", "Remote", "", "print.needAddress" },
      { "P1", "", "", "Remote", "host.1net", "print.addressNotValid", "host.1net" },
      { "Laser1", "", "", "Local", "", "print.errorCantCreatePrinter", "CreatePrinter: Printer Already Exists" } };
    for ( String[] c : cases )
    {
      assertFalse( c[5], page( h, g, "SBPrintAdd", "SBPrint_Name", c[0], "SBPrint_Description", c[1],
        "SBPrint_Location", c[2], "SBPrint_Type", c[3], "SBPrint_IPAddress", c[4] ) );
      // The expected message is formatted with the row's seventh column when the row has one.
      assertEquals( c[5], c.length > 6 ? message( c[5], c[6] ) : message( c[5] ), g.getErrorMessage() );
      // A failed check keeps the name the user typed in the field.
      assertEquals( c[5], c[0], text( g, "SBPrint_Name" ) );
    }
    // 31 characters and a host name pass
    assertTrue( page( h, g, "SBPrintAdd", "SBPrint_Name", long32.substring( 0, 31 ), "SBPrint_Description", long64.substring( 1 ),
      "SBPrint_Location", "", "SBPrint_Type", "Remote", "SBPrint_IPAddress", "printhost.sample" ) );
    assertNull( g.getErrorMessage() );
    // The accepted page creates the printer at once as an "NDPS Printer" object in the sample
    // context.
    assertEquals( "NDPS Printer", NDSTree.find( NDSTree.root(), long32.substring( 0, 31 ) + ".sample" ).getClassName() );
  }
}
