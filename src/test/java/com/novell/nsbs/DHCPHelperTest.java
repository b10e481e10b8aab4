/*
 * Drives DHCPHelper, the DHCP setup wizard, through WizardRunner. Each run gets a list of page
 * names and "FIELD=value" entries that set document fields before the next page. The seed tree
 * places server FS1 in "sample" with the locator DNS-DHCP.sample. The runner's output lines, such
 * as "isPageOkay <page>: true", are captured into printed; field values are read back from the
 * wizard document, and directory objects and autoexec.ncf are checked after the finish. The tests
 * cover the start, board, settings and summary pages, the finish and a rerun, the restart page run
 * in a child JVM, and the defaults mode's range arithmetic.
 */
package com.novell.nsbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.novell.nsbs.Fixtures.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.jclient.NDSNamespaceImpl;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.bizwiz.BizWizGadget;
import com.novell.bizwiz.WizardRunner;
import com.novell.emframe.dev.TaskContext;
import com.novell.imanage.dnsdhcp.DHCPSubnet;

/**
 * The DHCP wizard (DHCPHelper) driven through the wizard runner on the seed tree (server FS1 in
 * "sample", locator DNS-DHCP.sample), its defaults mode, its page checks and its autoexec edits.
 */
public class DHCPHelperTest
{
  /**
   * Fresh server tree per test; setUp writes it again each time.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The server's SYS folder inside the temporary tree; autoexec.ncf lives there.
   */
  private File sys;
  /**
   * The wizard's saved document; the finish writes it, and defaults() replaces it.
   */
  private File doc;
  /**
   * Runner output of the most recent run, kept for the assertions and their failure messages.
   */
  private String printed;

  /**
   * The autoexec that setUp writes, old chkdhcp line included. Finish tests compare the file
   * against it with that line replaced or removed.
   */
  private static final String AUTOEXEC = Fixtures.AUTOEXEC + "chkdhcp name=OLD_BOARD\n";

  /** Board, settings and summary pages, then the finish. */
  private static final String[] ALL = { "DHCPStart", "DHCPBoard", "DHCPSettings", "DHCPSummary", "FinalClose" };

  @Before
  public void setUp() throws Exception
  {
    // Resetting the directory stub and both info classes makes each test start from the seed tree
    // and reread the board and network files.
    NDSNamespaceImpl.reset();
    NetworkInfo.reset();
    BoardInfo.reset();
    sys = new File( tmp.getRoot(), "sys" );
    // Besides the server files, this writes an autoexec holding the old chkdhcp line and a
    // document naming subnet SUBNET1 and range RANGE1; the finish creates objects with those
    // names.
    doc = serverFiles( tmp.getRoot(), "dhcp.xml", "chkdhcp name=OLD_BOARD\n",
        "<DHCP_SubnetName>SUBNET1</DHCP_SubnetName><DHCP_SubnetRangeName>RANGE1</DHCP_SubnetRangeName>" );
    // the DNS wizard's saved document, beside this one
    write( new File( tmp.getRoot(), "nsbs.dns.xml" ), "<current><DNS_DomainName>dns.example.org</DNS_DomainName></current>" );
  }

  private String autoexec() throws Exception
  {
    // Current autoexec contents, read after a run to see the finish's edit.
    return read( new File( sys, "autoexec.ncf" ) );
  }

  private BizWizGadget run( DHCPHelper helper, String... pages ) throws Exception
  {
    // The runner prints each page's result to this stream; autoflush keeps every line in the
    // buffer.
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // With no pages the run only builds the gadget, which a test can then drive page by page.
    BizWizGadget g = WizardRunner.run( helper, doc, pages, new PrintStream( buf, true ) );
    printed = buf.toString();
    return g;
  }

  private BizWizGadget run( String... pages ) throws Exception
  {
    // A new helper each time, so nothing held in a helper carries over between runs.
    return run( new DHCPHelper(), pages );
  }

  private static String node( BizWizGadget g, String name )
  {
    // Text of a document field. Tests expect null for a field the wizard never filled.
    return BizWizGadget.getNodeText( g.getWizardDoc(), name );
  }

  @Test
  public void startPageNeedsTheLocator() throws Exception
  {
    // With the locator present, the start page is accepted.
    run( "DHCPStart" );
    assertTrue( printed, printed.contains( "isPageOkay nsbs/DHCPStart.xsl: true\n" ) );

    ObjectEntry tree = tree();
    NDSNamespace ns = (NDSNamespace) tree.getNamespace();
    // Deleting the locator is what makes the start page refuse with the not-installed message.
    ns.delete( ns.getObjectEntry( tree, "DNS-DHCP.sample" ) );
    BizWizGadget g = run( "DHCPStart" );
    assertTrue( printed, printed.contains( "isPageOkay nsbs/DHCPStart.xsl: false" ) );
    assertEquals( "The DNS and DHCP software is not installed on this server.", g.getErrorMessage() );
  }

  @Test
  public void boardPageListsBoardsPicksLocalOneAndNeedsTypedName() throws Exception
  {
    DHCPHelper helper = new DHCPHelper();
    // No pages are run here. The test sets the page name and calls preparePage and isPageOkay
    // itself, so it can inspect the board list that isPageOkay removes.
    BizWizGadget g = run( helper );
    g.setPageName( "nsbs/DHCPBoard.xsl" );
    assertTrue( helper.preparePage( g ) );
    // The board list is built from autoexec into /current/lan-boards; sorting makes node order
    // irrelevant.
    assertEquals( Arrays.asList( "CE100_1_EII", "E100B_1_EII" ), sorted( g.getWizardDoc().selectNodes( "/current/lan-boards/board/name" ) ) );
    assertEquals( "192.168.1.5", g.getWizardDoc().selectSingleNode( "//board[name='E100B_1_EII']/ipaddress" ).getText() );
    assertEquals( "E100B_1_EII", node( g, "DHCP_Board" ) );
    assertTrue( helper.isPageOkay( g ) );
    // isPageOkay drops the board list, so it is not kept in the document.
    assertNull( g.getWizardDoc().selectSingleNode( "/current/lan-boards" ) );

    // "__Entry" selects the typed name in DHCP_BoardEnter, and a blank entry is refused with this
    // message.
    g = run( "DHCPBoard", "DHCP_Board=__Entry", "DHCP_BoardEnter= " );
    assertTrue( printed, printed.contains( "isPageOkay nsbs/DHCPBoard.xsl: false; error: Enter the name of the network board." ) );
    // A typed name is accepted even though it is not one of the listed boards.
    run( "DHCPBoard", "DHCP_Board=__Entry", "DHCP_BoardEnter=NE2000_1" );
    assertTrue( printed, printed.contains( "isPageOkay nsbs/DHCPBoard.xsl: true" ) );
  }

  private static List sorted( List nodes )
  {
    // Collects the node texts and sorts them, so the comparison does not depend on the order of
    // nodes.
    List l = new ArrayList();
    for ( int i = 0; i < nodes.size(); i++ )
      l.add( ((org.dom4j.Node) nodes.get( i )).getText() );
    java.util.Collections.sort( l );
    return l;
  }

  @Test
  public void settingsPageTakesDefaultsFromBoardFilesAndDnsWizard() throws Exception
  {
    BizWizGadget g = run( "DHCPBoard", "DHCPSettings" );
    assertTrue( printed, printed.contains( "isPageOkay nsbs/DHCPSettings.xsl: true" ) );
    assertEquals( "192.168.1.0", node( g, "DHCP_SubnetAddr" ) );
    assertEquals( "255.255.255.0", node( g, "DHCP_SubnetMask" ) );
    assertEquals( "192.168.1.10", node( g, "DHCP_StartAddr" ) );
    assertEquals( "192.168.1.253", node( g, "DHCP_EndAddr" ) );
    // bound boards make the server a router: its own address is the gateway
    assertEquals( "192.168.1.5", node( g, "DHCP_DefaultGateway" ) );
    // the DNS wizard's domain wins over resolv.cfg's
    assertEquals( "yes", node( g, "DHCP_ShowDefaultDomain" ) );
    assertEquals( "dns.example.org", node( g, "DHCP_DefaultDomain" ) );
    // autoexec loads named: this board first, then resolv.cfg's non-local servers
    assertEquals( "192.168.1.5", node( g, "DNS_NSIPAddress1" ) );
    assertEquals( "198.51.100.53", node( g, "DNS_NSIPAddress2" ) );
    // Only two name servers are found, so the third field stays unset.
    assertNull( node( g, "DNS_NSIPAddress3" ) );

    // only the chosen board bound: no router, the board's own gateway
    write( new File( sys, "autoexec.ncf" ), AUTOEXEC.replace( "BIND IP CE100_1_EII", "#" ) );
    // BoardInfo is reset so that the rewritten autoexec is read again.
    BoardInfo.reset();
    g = run( "DHCPBoard", "DHCPSettings" );
    assertEquals( "192.168.1.1", node( g, "DHCP_DefaultGateway" ) );
  }

  @Test
  public void sameBoardChosenAgainKeepsEditsOtherBoardRebuildsDefaults() throws Exception
  {
    // Choosing the same board again keeps the typed start address.
    BizWizGadget g = run( "DHCPBoard", "DHCPSettings", "DHCP_StartAddr=192.168.1.100", "DHCPBoard", "DHCPSettings" );
    assertEquals( "192.168.1.100", node( g, "DHCP_StartAddr" ) );
    // Choosing CE100 rebuilds every default from its 203.0.113.x address, which discards the typed
    // start address.
    g = run( "DHCPBoard", "DHCPSettings", "DHCP_StartAddr=192.168.1.100", "DHCPBoard", "DHCP_Board=CE100_1_EII", "DHCPSettings" );
    assertEquals( "203.0.113.10", node( g, "DHCP_StartAddr" ) );
    assertEquals( "203.0.113.0", node( g, "DHCP_SubnetAddr" ) );
  }

  /**
   * The settings page's message after the board's defaults and one typed value.
   */
  private String settings( String typed ) throws Exception
  {
    // The typed value is applied after the settings defaults have filled the page. The result is
    // the page's error message, null when the page is accepted.
    BizWizGadget g = run( "DHCPBoard", "DHCPSettings", typed );
    return g.getErrorMessage();
  }

  @Test
  public void settingsChecksRefuseEachBadValueWithItsMessage() throws Exception
  {
    String[][] cases = {
        { "DHCP_SubnetAddr= ", "Enter the subnet address." },
        { "DHCP_SubnetAddr=192.168.1", "The subnet address 192.168.1 is not valid." },
        { "DHCP_SubnetMask=", "Enter the subnet mask." },
        { "DHCP_SubnetMask=255.255.256.0", "The subnet mask 255.255.256.0 is not valid." },
        { "DHCP_StartAddr=", "Enter the first address of the range." },
        { "DHCP_StartAddr=a.b.c.d", "The first address a.b.c.d of the range is not valid." },
        { "DHCP_EndAddr=", "Enter the last address of the range." },
        { "DHCP_EndAddr=1.2.3.4.5", "The last address 1.2.3.4.5 of the range is not valid." },
        { "DHCP_StartAddr=192.168.2.10", "The range 192.168.2.10 to 192.168.1.253 is not in the subnet 192.168.1.0." },
        { "DHCP_EndAddr=10.0.0.1", "The range 192.168.1.10 to 10.0.0.1 is not in the subnet 192.168.1.0." },
        { "DHCP_DefaultGateway=", "Enter the gateway address." },
        { "DHCP_DefaultGateway=gw", "The gateway address gw is not valid." },
        { "DHCP_DefaultDomain=", "Enter the domain name." },
        { "DNS_NSIPAddress1=", "Enter the address of the first name server." },
        { "DNS_NSIPAddress1=x", "The address x of the first name server is not valid." },
        { "DNS_NSIPAddress2=1.2.3", "The address 1.2.3 of the second name server is not valid." },
        { "DNS_NSIPAddress3=300.1.1.1", "The address 300.1.1.1 of the third name server is not valid." } };
    // The typed entry doubles as the assertion message, so a failure names its case.
    for ( int i = 0; i < cases.length; i++ )
      assertEquals( cases[i][0], cases[i][1], settings( cases[i][0] ) );
    // no domain is needed when it is not shown
    assertNull( settings( "DHCP_ShowDefaultDomain=no" ) );
  }

  @Test
  public void summaryListsSettingsAndFlagsAnExistingServer() throws Exception
  {
    // A typed board with every setting entered, then summary, finish and summary again, so the
    // second summary sees the objects the finish created.
    BizWizGadget g = run( "DHCPBoard", "DHCP_Board=__Entry", "DHCP_BoardEnter=NE2000_1", "DHCPSettings",
        "DHCP_SubnetAddr=10.1.0.0", "DHCP_SubnetMask=255.255.0.0", "DHCP_StartAddr=10.1.0.20", "DHCP_EndAddr=10.1.0.90",
        "DHCP_DefaultGateway=10.1.0.1", "DNS_NSIPAddress1=10.1.0.2", "DHCP_ShowDefaultDomain=yes",
        "DHCP_DefaultDomain=lan.example", "DHCPSummary", "FinalClose", "DHCPSummary" );
    // Line endings are normalised, so the check holds whether the summary uses CRLF or LF.
    assertEquals( "Server: FS1\nNetwork board: NE2000_1\nSubnet address: 10.1.0.0\nSubnet mask: 255.255.0.0\n"
        + "First address: 10.1.0.20\nLast address: 10.1.0.90\nDefault gateway: 10.1.0.1\n"
        + "Default domain: lan.example\nFirst name server: 10.1.0.2\n", node( g, "DHCP_Summary" ).replace( "\r\n", "\n" ) );
    // the summary after the finish finds DHCP_FS1 (before it, the flag is "no": see the finish test)
    assertEquals( "yes", node( g, "DHCP_ExistsFlag" ) );
    assertEquals( "A DHCP server object for this server already exists. It will be replaced.", node( g, "DHCP_ExistsMessage" ) );

    // "__None" reduces the summary to the server name and one sentence.
    g = run( "DHCPBoard", "DHCP_Board=__None", "DHCPSummary" );
    assertEquals( "Server: FS1\nThis server will not be a DHCP server.\n", node( g, "DHCP_Summary" ).replace( "\r\n", "\n" ) );
  }

  @Test
  public void finishCreatesServerSubnetOptionsRangeAndChkdhcpLine() throws Exception
  {
    // Every page in order, through the finish.
    BizWizGadget g = run( ALL );
    assertTrue( printed, printed.contains( "preparePage nsbs/FinalClose.xsl: true\n" ) );
    // The flag was set by the summary, which ran before the finish created DHCP_FS1.
    assertEquals( "no", node( g, "DHCP_ExistsFlag" ) );
    assertEquals( "The DHCP settings have been saved.", node( g, "Success_Message" ) );
    assertNotNull( entry( "DHCP_FS1.sample" ) );
    // The locator lists the new subnet, and the new server lists the new range.
    assertEquals( Arrays.asList( "SUBNET1.sample" ), values( "DNS-DHCP.sample", "DNIP:Subnet Attr" ) );
    assertEquals( Arrays.asList( "RANGE1.SUBNET1.sample" ), values( "DHCP_FS1.sample", "DNIP:Subnet Address Range Attr" ) );

    // Reads the subnet back through the DNS/DHCP model, logged in as admin.sample.
    DHCPSubnet subnet = new DHCPSubnet( TaskContext.login( "admin.sample", "PASSWORD_PLACEHOLDER" ), "SUBNET1.sample" );
    subnet.readAllAttributes();
    assertEquals( Arrays.asList( "192.168.1.0" ), subnet.mSubnetAddress.getVectorValue() );
    assertEquals( Arrays.asList( "255.255.255.0" ), subnet.mSubnetMask.getVectorValue() );
    assertEquals( Arrays.asList( "DHCP_FS1.sample" ), subnet.mDefaultDHCPServer.getVectorValue() );
    assertEquals( Arrays.asList( "dns.example.org" ), subnet.mDomainName.getVectorValue() );
    // DHCP option 6 lists the name servers and option 3 the router; the router is the server's own
    // address because both boards are bound.
    assertEquals( Arrays.asList( "6", "Domain Name Server", "192.168.1.5", "198.51.100.53" ), subnet.mConfigOptions.getOption( "6" ) );
    assertEquals( Arrays.asList( "3", "Router", "192.168.1.5" ), subnet.mConfigOptions.getOption( "3" ) );
    assertEquals( Arrays.asList( "192.168.1.10" ), values( "RANGE1.SUBNET1.sample", "DNIP:Start Address Number" ) );
    assertEquals( Arrays.asList( "192.168.1.253" ), values( "RANGE1.SUBNET1.sample", "DNIP:End Address Number" ) );

    // The chkdhcp line is rewritten in place with the chosen board's name.
    assertEquals( AUTOEXEC.replace( "chkdhcp name=OLD_BOARD\n", "chkdhcp name=E100B_1_EII\n" ), autoexec() );
    // the document was saved
    assertTrue( new String( Files.readAllBytes( doc.toPath() ) ).contains( "<DHCP_DefaultGateway>192.168.1.5</DHCP_DefaultGateway>" ) );
  }

  @Test
  public void rerunDeletesOldObjectsAndCreatesThemAgain() throws Exception
  {
    // The second FinalClose reruns the finish, which must delete the objects created by the first
    // and create them again with no page failing.
    BizWizGadget g = run( "DHCPBoard", "DHCPSettings", "DHCPSummary", "FinalClose", "FinalClose" );
    assertFalse( printed, printed.contains( ": false" ) );
    assertNull( g.getErrorMessage() );
    assertEquals( Arrays.asList( "SUBNET1.sample" ), values( "DNS-DHCP.sample", "DNIP:Subnet Attr" ) );
    assertEquals( Arrays.asList( "RANGE1.SUBNET1.sample" ), values( "DHCP_FS1.sample", "DNIP:Subnet Address Range Attr" ) );
    // A limit of -1 keeps trailing empty pieces, so pieces minus one is the count of "chkdhcp":
    // exactly one line is left.
    assertEquals( 1, autoexec().split( "chkdhcp", -1 ).length - 1 );
  }

  @Test
  public void typedBoardWritesItsNameAndNoneOnlyRemoves() throws Exception
  {
    // With a typed board the chkdhcp line carries the typed name, NE2000_1.
    run( "DHCPBoard", "DHCP_Board=__Entry", "DHCP_BoardEnter=NE2000_1", "DHCPSettings", "DHCP_SubnetAddr=10.1.0.0",
        "DHCP_SubnetMask=255.255.0.0", "DHCP_StartAddr=10.1.0.20", "DHCP_EndAddr=10.1.0.90", "DHCP_DefaultGateway=10.1.0.1",
        "DNS_NSIPAddress1=10.1.0.2", "DHCPSummary", "FinalClose" );
    assertTrue( printed, printed.contains( "preparePage nsbs/FinalClose.xsl: true\n" ) );
    assertEquals( AUTOEXEC.replace( "chkdhcp name=OLD_BOARD\n", "chkdhcp name=NE2000_1\n" ), autoexec() );
    assertNotNull( entry( "RANGE1.SUBNET1.sample" ) );

    run( "DHCPBoard", "DHCP_Board=__None", "DHCPSummary", "FinalClose" );
    assertTrue( printed, printed.contains( "preparePage nsbs/FinalClose.xsl: true\n" ) );
    // "__None" only removes things: it drops the chkdhcp line and deletes the server and subnet
    // objects.
    assertEquals( AUTOEXEC.replace( "chkdhcp name=OLD_BOARD\n", "" ), autoexec() );
    assertNull( entry( "DHCP_FS1.sample" ) );
    assertNull( entry( "SUBNET1.sample" ) );
  }

  @Test
  public void failedRangeStopsTheFinishWithTheModelMessage() throws Exception
  {
    // the page checks that the range is on the subnet, the model also that it runs upwards
    BizWizGadget g = run( "DHCPBoard", "DHCPSettings", "DHCP_StartAddr=192.168.1.200", "DHCP_EndAddr=192.168.1.100",
        "DHCPSummary", "FinalClose" );
    assertTrue( printed, printed.contains( "isPageOkay nsbs/DHCPSettings.xsl: true" ) );
    // The finish fails with the model's message wrapped in the range's details, and the autoexec
    // stays unchanged.
    assertTrue( printed, printed.contains( "preparePage nsbs/FinalClose.xsl: false" ) );
    assertEquals( "The address range RANGE1 (192.168.1.200 to 192.168.1.100) of subnet SUBNET1.sample could not be created: "
        + "The address range is not valid.", g.getErrorMessage() );
    assertEquals( AUTOEXEC, autoexec() );
  }

  @Test
  public void restartPageRebootsThroughTheConsole() throws Exception
  {
    // The stub console folder is put first on PATH, so console commands reach the stub, which logs
    // them to NSBS_CONSOLE_LOG. The whole wizard runs in a child JVM whose exit the test waits
    // for.
    File console = new File( System.getProperty( "basedir", "." ), "stubs/console" );
    List cmd = new ArrayList( Arrays.asList( System.getProperty( "java.home" ) + "/bin/java", "-cp",
        System.getProperty( "java.class.path" ), "com.novell.bizwiz.WizardRunner", DHCPHelper.class.getName(), doc.getPath() ) );
    cmd.addAll( Arrays.asList( ALL ) );
    cmd.add( "RestartConfirm" );
    // The child runs in the temporary root with stderr merged into stdout, so any failure text
    // ends up in the assertion message.
    ProcessBuilder pb = new ProcessBuilder( cmd ).directory( tmp.getRoot() ).redirectErrorStream( true );
    pb.environment().put( "PATH", console.getAbsolutePath() + File.pathSeparator + System.getenv( "PATH" ) );
    pb.environment().put( "NSBS_CONSOLE_LOG", new File( tmp.getRoot(), "console.log" ).getPath() );
    Process p = pb.start();
    // All output is read before waitFor, so the child cannot block on a full pipe.
    String out = new String( p.getInputStream().readAllBytes() );
    assertEquals( out, 0, p.waitFor() );
    assertTrue( out, out.contains( "preparePage nsbs/RestartConfirm.xsl: true" ) );
    assertTrue( autoexec().endsWith( "chkdhcp name=E100B_1_EII\n" ) );
    // the reboot command comes 5 s after the page; the JVM ends after it
    assertEquals( Arrays.asList( "load nsbsrst.nlm" ), Files.readAllLines( new File( tmp.getRoot(), "console.log" ).toPath() ) );
  }

  /**
   * The defaults mode on a document naming the board and domain; returns what it printed.
   */
  private String defaults( String mask ) throws Exception
  {
    // Both resets make each call reread the rewritten autoexec.
    NetworkInfo.reset();
    BoardInfo.reset();
    // The document names the board and the domain, and adds no chkdhcp line.
    doc = serverFiles( tmp.getRoot(), "dhcp.xml", "",
        "<DHCP_Board>E100B_1_EII</DHCP_Board><DHCP_DefaultDomain>x.com</DHCP_DefaultDomain>" );
    write( new File( sys, "autoexec.ncf" ), "LOAD E100B.LAN FRAME=ETHERNET_II NAME=E100B_1_EII\n"
        + "BIND IP E100B_1_EII ADDR=10.20.30.40 MASK=" + mask + "\n" );
    // The defaults mode prints "File: " with the path, then the document with its defaults filled.
    return runMain( DHCPHelper::main, "defaults", doc.getPath(), "x", "e" );
  }

  private static String range( String printed )
  {
    // Reduces the printed document to "subnet start-end"; (?s) lets '.' span the line breaks
    // between the fields.
    return printed.replaceAll( "(?s).*<DHCP_SubnetAddr>(.*)</DHCP_SubnetAddr>.*<DHCP_StartAddr>(.*)</DHCP_StartAddr>.*<DHCP_EndAddr>(.*)</DHCP_EndAddr>.*", "$1 $2-$3" );
  }

  @Test
  public void defaultsModePrintsTheDocumentWithDefaults() throws Exception
  {
    String out = defaults( "255.255.255.0" );
    assertTrue( out, out.startsWith( "File: " + doc.getPath() + "\n" ) );
    assertTrue( out, out.contains( "<DHCP_SubnetMask>255.255.255.0</DHCP_SubnetMask>" ) );
    // one bound board without a gateway: no router, so no gateway default
    assertFalse( out, out.contains( "<DHCP_DefaultGateway>" ) );
    assertTrue( out, out.contains( "<DHCP_ShowDefaultDomain>yes</DHCP_ShowDefaultDomain>" ) );
    assertTrue( out, out.contains( "<DNS_NSIPAddress1>192.168.1.5</DNS_NSIPAddress1>" ) );
    assertEquals( "10.20.30.0 10.20.30.10-10.20.30.253", range( out ) );
  }

  @Test
  public void defaultRangeLeavesRoomAndIsCappedForLargeSubnets() throws Exception
  {
    // more than 256 addresses: 244 after the start
    assertEquals( "10.20.0.0 10.20.0.10-10.20.0.254", range( defaults( "255.255.0.0" ) ) );
    // up to 10 addresses: from the 2nd to the one before the last
    assertEquals( "10.20.30.40 10.20.30.42-10.20.30.45", range( defaults( "255.255.255.248" ) ) );
    // tiny subnet: start and end the same
    assertEquals( "10.20.30.40 10.20.30.42-10.20.30.42", range( defaults( "255.255.255.252" ) ) );
    // no room at all: no range
    assertFalse( defaults( "255.255.255.254" ).contains( "DHCP_StartAddr" ) );
  }
}
