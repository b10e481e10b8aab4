/*
 * Tests the Internet connection wizard by feeding WizardRunner a prepared XML document and a list
 * of page names and node=value settings. It then inspects the wizard document, the captured output
 * and the ispwise.cfg response file. Setup creates sys and etc folders holding two modem files, an
 * autoexec.ncf that binds IP to two boards, and etc files of which only resolv.cfg has entries.
 * Some tests start a separate JVM, with a chosen PATH and working directory, to run NiceHelper's
 * main modes or the runner itself. The mdc helper builds modem files in the byte layout the parser
 * reads.
 */
package com.novell.nsbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dom4j.Document;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.novell.bizwiz.BizWizGadget;
import com.novell.bizwiz.WizardRunner;

/**
 * The Internet connection wizard (NiceHelper) driven through the wizard runner, its main modes,
 * and the modem file format.
 */
public class NiceHelperTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File sys;
  private File etc;
  /**
   * Every wizard document names this file as Nice_CfgPath. The response-mode test points it at the
   * working directory's file instead, so that value and sections read that file.
   */
  private File cfg;
  /**
   * Holds the output of the most recent run call, which assertions check after run or refused
   * returns.
   */
  private String out;

  private static final String AUTOEXEC = "FILE SERVER NAME FS1\n"
      + "LOAD E100B.LAN SLOT=2 FRAME=ETHERNET_II NAME=E100B_1_EII\n"
      + "BIND IP E100B_1_EII ADDR=192.168.1.5 MASK=255.255.255.0\n"
      + "LOAD CE100.LAN FRAME=ETHERNET_II NAME=CE100_1_EII\n"
      + "BIND IP CE100_1_EII ADDRESS=203.0.113.10 MASK=255.255.255.0 GATEWAY=203.0.113.1\n";
  private static final String RESOLV = "domain example.com\nnameserver 192.168.1.5\nnameserver 198.51.100.53\n";

  @Before
  public void setUp() throws Exception
  {
    sys = tmp.newFolder( "sys" );
    etc = tmp.newFolder( "etc" );
    cfg = new File( tmp.getRoot(), "ispwise.cfg" );
    // Names are split across two files with different extension cases, yet the list is expected as
    // one sorted set.
    write( new File( sys, "a.mdc" ), mdc( "USR Courier", "Hayes 56K" ) );
    write( new File( sys, "b.MDC" ), mdc( "Zoom V.92" ) );
    write( new File( sys, "autoexec.ncf" ), AUTOEXEC.getBytes() );
    writeEtc( etc );
  }

  /**
   * The three remaining etc files are written empty, so they add no entries.
   */
  private static void writeEtc( File dir ) throws Exception
  {
    write( new File( dir, "resolv.cfg" ), RESOLV.getBytes() );
    for ( String name : new String[] { "gateways", "hosts", "hostname" } )
      write( new File( dir, name ), new byte[0] );
  }

  private static void write( File f, byte[] data ) throws Exception
  {
    Files.write( f.toPath(), data );
  }

  /**
   * A modem file: the count at bytes 175-176, names from 192, each ended by a NUL and 6 more
   * bytes; the last one by a NUL and "MDMD".
   */
  private static byte[] mdc( String... names ) throws Exception
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    byte[] head = new byte[192];
    // The count is big-endian over two bytes: 300 names would give 1 at offset 175 and 44 at
    // offset 176. The byte casts keep only the low eight bits of each part.
    head[175] = (byte) (names.length >> 8);
    head[176] = (byte) names.length;
    b.write( head );
    for ( int i = 0; i < names.length; i++ )
    {
      b.write( names[i].getBytes( StandardCharsets.ISO_8859_1 ) );
      b.write( 0 );
      // Each name except the last is followed by six zero bytes after its NUL. For example,
      // mdc("Zoom V.92") is 192 + 9 + 1 + 4 = 206 bytes.
      b.write( i == names.length - 1 ? "MDMD".getBytes() : new byte[6] );
    }
    return b.toByteArray();
  }

  /**
   * A wizard document of the given connection type with the paths of the test's files.
   */
  private File doc( String type, String exec ) throws Exception
  {
    // In-process tests pass "no" for Nice_Exec, while the subprocess wizard tests pass "yes". The
    // ISDN driver lists pair the long name "ISDN Board A" with the short name "ISDNA" by position.
    File f = tmp.newFile();
    String xml = "<current>" + node( "Nice_ConnectType", type ) + node( "Nice_SystemDir", sys.getPath() )
        + node( "Nice_EtcDir", etc.getPath() ) + node( "Nice_AutoexecPath", new File( sys, "autoexec.ncf" ).getPath() )
        + node( "Nice_NetinfoPath", new File( etc, "netinfo.cfg" ).getPath() ) + node( "Nice_CfgPath", cfg.getPath() )
        + node( "Nice_Exec", exec ) + node( "Nice_TimeoutSecs", "20" )
        + "<isdn-drivers><d>ISDN Board A</d></isdn-drivers><isdn-shortdrivers><d>ISDNA</d></isdn-shortdrivers></current>";
    write( f, xml.getBytes() );
    return f;
  }

  private static String node( String name, String text )
  {
    return "<" + name + ">" + text + "</" + name + ">";
  }

  private BizWizGadget run( File doc, String... pageArgs ) throws Exception
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    // pageArgs interleaves page names with node=value settings, in the order the runner applies
    // them.
    BizWizGadget g = WizardRunner.run( new NiceHelper(), doc, pageArgs, new PrintStream( b, true ) );
    out = b.toString();
    return g;
  }

  private static String text( BizWizGadget g, String xpath )
  {
    // Returns null when the node is absent, which some assertions rely on.
    return BizWizGadget.getNodeText( g.getWizardDoc(), xpath );
  }

  /**
   * The value line that follows key in the response file.
   */
  private String value( String key ) throws Exception
  {
    // The response file puts each bracketed key on one line and its value on the next. Only the
    // first occurrence of the key is used. If the key is missing, indexOf gives -1 and the first
    // line of the file comes back.
    List lines = Files.readAllLines( cfg.toPath() );
    return (String) lines.get( lines.indexOf( key ) + 1 );
  }

  private String sections() throws Exception
  {
    StringBuffer s = new StringBuffer();
    // Section headers are joined with no separator, for example "@[General Info]@[ISP1]@[Modem1]".
    for ( String line : Files.readAllLines( cfg.toPath() ) )
      if ( line.startsWith( "@[" ) )
        s.append( line );
    return s.toString();
  }

  @Test
  public void dialupWizardWritesModemResponseAndFinishes() throws Exception
  {
    File d = doc( "Dialup", "no" );
    // PleaseWait is called twice. The first call reports not ready, and the second moves on to
    // FinalClose, as the output checks below show.
    BizWizGadget g = run( d, "NiceDialup", "Nice_ModemType=Hayes 56K",
        "NicePhone", "Nice_PhoneNumber=5551234", "Nice_UserName=joe", "Nice_Password=pw", "Nice_ConfirmPassword=pw",
        "NiceIPRoute", "Nice_AddressType=Dynamic", "Nice_EnableNAT=Yes", "NiceSummary", "PleaseWait", "PleaseWait", "FinalClose" );
    assertEquals( "@[General Info]@[ISP1]@[Modem1]", sections() );
    assertEquals( "Hayes 56K", value( "[Name]" ) );
    assertEquals( "5551234", value( "[Phone Number]" ) );
    assertEquals( "Dynamic", value( "[Config Type]" ) );
    assertEquals( "1", value( "[Enable NAT]" ) );
    assertTrue( out, out.contains( "isPageOkay nsbs/PleaseWait.xsl: false\n" ) );
    assertTrue( out, out.contains( "isPageOkay nsbs/PleaseWait.xsl: true; nextState: nsbs/FinalClose.xsl" ) );
    // The modem list the page added is gone from the document once the wizard has moved past it.
    assertNull( g.getWizardDoc().selectSingleNode( "/current/modem-list" ) );
    assertEquals( "The Internet connection has been set up.", text( g, "Success_Message" ) );
    assertTrue( text( g, "Restart_Message" ).startsWith( "The server must be restarted" ) );
    // FinalClose saved the document before it added the messages
    String saved = new String( Files.readAllBytes( d.toPath() ) );
    assertTrue( saved, saved.contains( "<Nice_PhoneNumber>5551234</Nice_PhoneNumber>" ) );
    assertFalse( saved, saved.contains( "Success_Message" ) );
  }

  @Test
  public void isdnWizardWritesIsdnSection() throws Exception
  {
    // The board is chosen in lower case, yet SHORTNAME is expected to be ISDNA. The choice is
    // matched to the driver name regardless of case, and the short name at the same position is
    // used.
    run( doc( "ISDN", "no" ), "NiceISDN", "Nice_ISDNType=isdn board a", "Nice_ISDNProtocol=PPP", "Nice_ISDNNumber1=5550001",
        "NicePhone", "Nice_PhoneNumber=5550001", "Nice_UserName=joe",
        "NiceIPRoute", "Nice_AddressType=Static", "Nice_Address=10.0.0.2", "Nice_SecondaryAddress=10.0.0.3",
        "Nice_Netmask=255.0.0.0", "Nice_DefaultDomain=example.com", "Nice_DNSIPAddress1=10.0.0.1", "NiceSummary" );
    assertEquals( "@[General Info]@[ISP1]@[ISDN]", sections() );
    assertEquals( "10.0.0.3", value( "[User Addr2]" ) );
    assertEquals( "PPP", value( "[PROTOCOL]" ) );
    assertEquals( "ISDNA", value( "[SHORTNAME]" ) );
    assertEquals( "10.0.0.1", value( "[ISP Addr]" ) );
  }

  @Test
  public void otherWizardTakesBoardAndResolvDefaults() throws Exception
  {
    // No board, address, gateway or DNS settings are given. Every value checked below comes from
    // autoexec.ncf and resolv.cfg.
    BizWizGadget g = run( doc( "Other", "no" ), "NiceOther", "NiceIPRoute", "Nice_AddressType=Static", "NiceSummary" );
    // the board that is not the local (private) one, its address and gateway, resolv.cfg's
    // domain and its name server that is not on a local board
    assertEquals( "CE100_1_EII", text( g, "Nice_Board" ) );
    assertNull( g.getWizardDoc().selectSingleNode( "/current/lan-boards" ) );
    assertEquals( "203.0.113.10", text( g, "Nice_Address" ) );
    assertEquals( "203.0.113.1", text( g, "Nice_Gateway" ) );
    assertEquals( "example.com", text( g, "Nice_DefaultDomain" ) );
    assertEquals( "198.51.100.53", text( g, "Nice_DNSIPAddress1" ) );
    assertNull( text( g, "Nice_DNSIPAddress2" ) );
    assertEquals( "@[General Info]@[ISP1]@[LAN1]", sections() );
    assertEquals( "203.0.113.1", value( "[Router Addr]" ) );
    assertEquals( "CE100_1_EII", value( "[Board Name]" ) );
  }

  /**
   * The message the last page call left (null when it passed).
   */
  private String refused( String type, String... pageArgs ) throws Exception
  {
    // Runs a fresh Dialup, ISDN or Other document through the given pages and returns the gadget's
    // error message.
    return run( doc( type, "no" ), pageArgs ).getErrorMessage();
  }

  @Test
  public void dialupPagesRefuseMissingFields() throws Exception
  {
    // A single space counts as no choice.
    assertEquals( "Choose a modem.", refused( "Dialup", "NiceDialup", "Nice_ModemType= " ) );
    // the refused page keeps its list: a blank entry, then the sorted names of *.mdc and *.MDC
    BizWizGadget g = run( doc( "Dialup", "no" ), "NiceDialup" );
    List names = new ArrayList();
    for ( Object n : g.getWizardDoc().selectNodes( "/current/modem-list/modem" ) )
      names.add( ((org.dom4j.Node) n).getText() );
    assertEquals( Arrays.asList( "", "Hayes 56K", "USR Courier", "Zoom V.92" ), names );

    assertEquals( "The dial-up software is not installed on this server.",
        refused( "Dialup", "Nice_AIOPath=" + new File( tmp.getRoot(), "none" ), "NiceDialup" ) );
    assertTrue( out, out.contains( "preparePage nsbs/NiceDialup.xsl: false" ) );
    assertEquals( "Enter the phone number of the Internet provider.", refused( "Dialup", "NicePhone", "Nice_UserName=joe" ) );
    assertEquals( "Enter the user name for the Internet provider.", refused( "Dialup", "NicePhone", "Nice_PhoneNumber=1" ) );
    assertEquals( "The passwords do not match.", refused( "Dialup", "NicePhone", "Nice_PhoneNumber=1", "Nice_UserName=joe",
        "Nice_Password=abc", "Nice_ConfirmPassword=abd" ) );
    // The passwords differ only by surrounding spaces and are accepted, so they are compared after
    // trimming.
    assertNull( refused( "Dialup", "NicePhone", "Nice_PhoneNumber=1", "Nice_UserName=joe",
        "Nice_Password= abc", "Nice_ConfirmPassword=abc " ) );
  }

  @Test
  public void isdnAndOtherPagesRefuseMissingFields() throws Exception
  {
    assertEquals( "The ISDN software is not installed on this server.",
        refused( "ISDN", "Nice_ISDNPath=" + new File( tmp.getRoot(), "none" ), "NiceISDN" ) );
    assertEquals( "Choose an ISDN board.", refused( "ISDN", "NiceISDN", "Nice_ISDNProtocol=PPP" ) );
    assertEquals( "Choose an ISDN protocol.", refused( "ISDN", "NiceISDN", "Nice_ISDNType=A" ) );
    assertEquals( "Enter the ISDN phone number.", refused( "ISDN", "NiceISDN", "Nice_ISDNType=A", "Nice_ISDNProtocol=PPP" ) );
    // The "__Entry" choice takes the board name from Nice_BoardEnter, so leaving that out is
    // refused.
    assertEquals( "Enter the name of the network board.", refused( "Other", "NiceOther", "Nice_Board=__Entry" ) );
    assertNull( refused( "Other", "NiceOther", "Nice_Board=__Entry", "Nice_BoardEnter=MY_BOARD", "NiceSummary" ) );
    // The previous call ran through NiceSummary, so the response file now holds the entered board
    // name.
    assertEquals( "MY_BOARD", value( "[Board Name]" ) );
  }

  /**
   * A complete static setup that passes. Each case below blanks or replaces one entry.
   */
  private static final String[] STATIC = { "Nice_AddressType=Static", "Nice_Address=10.0.0.2", "Nice_Netmask=255.0.0.0",
      "Nice_Gateway=10.0.0.1", "Nice_DefaultDomain=example.com", "Nice_DNSIPAddress1=10.0.0.1" };

  /**
   * NiceIPRoute (after NiceOther for "Other", whose board list it reads) with the complete static
   * settings, changed by the given node=value arguments.
   */
  private String ipRoute( String type, String... changes ) throws Exception
  {
    List args = new ArrayList( Arrays.asList( STATIC ) );
    args.add( 0, "NiceIPRoute" );
    // For Other, NiceOther must run first, because NiceIPRoute reads the board list that page
    // prepares.
    if ( type.equals( "Other" ) )
      args.add( 0, "NiceOther" );
    // Changes go after the STATIC entries and so override them. For example, "Nice_Address="
    // blanks the address set to 10.0.0.2.
    args.addAll( Arrays.asList( changes ) );
    return refused( type, (String[]) args.toArray( new String[0] ) );
  }

  @Test
  public void ipRouteRefusesMissingOrBadAddresses() throws Exception
  {
    assertNull( ipRoute( "Other" ) );
    assertEquals( "Enter the IP address.", ipRoute( "Dialup", "Nice_Address=" ) );
    assertEquals( "Enter the subnet mask.", ipRoute( "Dialup", "Nice_Netmask=" ) );
    // A gateway is required for Other but not for Dialup, as the next line shows.
    assertEquals( "Enter the gateway address.", ipRoute( "Other", "Nice_Gateway=" ) );
    assertNull( ipRoute( "Dialup", "Nice_Gateway=" ) );
    assertEquals( "Enter the domain name.", ipRoute( "Dialup", "Nice_DefaultDomain=" ) );
    assertEquals( "Enter the address of the first name server.", ipRoute( "Dialup", "Nice_DNSIPAddress1=" ) );
    assertEquals( "The IP address 10.0.0 is not valid.", ipRoute( "Dialup", "Nice_Address=10.0.0" ) );
    assertEquals( "The IP address 10..0.1 is not valid.", ipRoute( "Dialup", "Nice_Address=10..0.1" ) );
    assertEquals( "The IP address 10.0.0.256 is not valid.", ipRoute( "Dialup", "Nice_Address=10.0.0.256" ) );
    assertEquals( "The subnet mask 255.0.0.x is not valid.", ipRoute( "Dialup", "Nice_Netmask=255.0.0.x" ) );
    // The secondary address is checked only for ISDN. The same bad value passes for Dialup.
    assertEquals( "The secondary IP address 10.0.0.x is not valid.", ipRoute( "ISDN", "Nice_SecondaryAddress=10.0.0.x" ) );
    assertNull( ipRoute( "Dialup", "Nice_SecondaryAddress=10.0.0.x" ) );
    // gateway and name servers are checked whatever the address type
    assertEquals( "The gateway address gw is not valid.", ipRoute( "Dialup", "Nice_AddressType=Dynamic", "Nice_Gateway=gw" ) );
    assertEquals( "The address 1.2.3 of the third name server is not valid.",
        ipRoute( "Dialup", "Nice_AddressType=Dynamic", "Nice_DNSIPAddress3=1.2.3" ) );
    assertEquals( "The address x of the second name server is not valid.", ipRoute( "Dialup", "Nice_DNSIPAddress2=x" ) );
  }

  /**
   * Runs a program in a JVM of its own in dir, with PATH set to path and the console stand-in's
   * log in the temporary folder; returns what it printed.
   */
  private String java( File dir, String path, String... args ) throws Exception
  {
    // Uses the running JVM's java binary and class path, so the child process loads the same
    // classes.
    List cmd = new ArrayList( Arrays.asList( System.getProperty( "java.home" ) + "/bin/java", "-cp",
        System.getProperty( "java.class.path" ) ) );
    cmd.addAll( Arrays.asList( args ) );
    ProcessBuilder pb = new ProcessBuilder( cmd ).directory( dir ).redirectErrorStream( true );
    // Replacing PATH decides whether the child can find a console program to run the load
    // commands.
    pb.environment().put( "PATH", path );
    // The reboot test reads the commands the console stub ran from this file.
    pb.environment().put( "NSBS_CONSOLE_LOG", new File( tmp.getRoot(), "console.log" ).getPath() );
    Process p = pb.start();
    // All output is read before waitFor. The exit code must be 0, and a failure shows the printed
    // text.
    String printed = new String( p.getInputStream().readAllBytes() );
    assertEquals( printed, 0, p.waitFor() );
    return printed;
  }

  private String wizard( String path, String... pages ) throws Exception
  {
    // Runs WizardRunner's main on a Dialup document with Nice_Exec set to "yes", followed by the
    // given page names.
    List args = new ArrayList( Arrays.asList( "com.novell.bizwiz.WizardRunner", NiceHelper.class.getName(),
        doc( "Dialup", "yes" ).getPath() ) );
    args.addAll( Arrays.asList( pages ) );
    return java( tmp.getRoot(), path, (String[]) args.toArray( new String[0] ) );
  }

  @Test
  public void pleaseWaitShowsErrorWhenIspwiseCannotRun() throws Exception
  {
    // no console on PATH: the load command can't be started
    String printed = wizard( tmp.newFolder( "empty" ).getPath(), "NiceSummary", "PleaseWait", "PleaseWait" );
    // The first PleaseWait call reports not ready. The second reports the start failure and moves
    // to "cancel;refresh".
    assertTrue( printed, printed.contains( "isPageOkay nsbs/PleaseWait.xsl: false\n" ) );
    assertTrue( printed, printed.contains( "isPageOkay nsbs/PleaseWait.xsl: true; error: The Internet connection could not be set up: "
        + "The command \"load ispwise.nlm\" could not be started" ) );
    assertTrue( printed, printed.contains( "; nextState: cancel;refresh" ) );
  }

  @Test
  public void pleaseWaitRunsIspwiseThenRestartReboots() throws Exception
  {
    // The stub directory is found from the basedir property, or the current directory when it is
    // unset, and goes first on PATH.
    File console = new File( System.getProperty( "basedir", "." ), "stubs/console" );
    String printed = wizard( console.getAbsolutePath() + File.pathSeparator + System.getenv( "PATH" ),
        "NiceSummary", "PleaseWait", "PleaseWait", "FinalClose", "RestartConfirm" );
    assertTrue( printed, printed.contains( "isPageOkay nsbs/PleaseWait.xsl: true; nextState: nsbs/FinalClose.xsl" ) );
    // the reboot command comes 5 s after RestartConfirm; the JVM ends after it
    assertEquals( Arrays.asList( "load ispwise.nlm", "load nsbsrst.nlm" ),
        Files.readAllLines( new File( tmp.getRoot(), "console.log" ).toPath() ) );
  }

  @Test
  public void modemModeListsSortedNames() throws Exception
  {
    // Names from a.mdc and b.MDC come out as one sorted list.
    String printed = java( tmp.getRoot(), System.getenv( "PATH" ), NiceHelper.class.getName(), "modem", sys.getPath() );
    assertEquals( "Modem list:\nHayes 56K\nUSR Courier\nZoom V.92\n", printed );
  }

  @Test
  public void netinfoModeFillsBoardsAndDefaults() throws Exception
  {
    // the mode reads the server paths e:\system\autoexec.ncf and e:\etc (single odd names here)
    File dir = tmp.newFolder( "server" );
    write( new File( dir, "e:\\system\\autoexec.ncf" ), AUTOEXEC.getBytes() );
    File etcDir = new File( dir, "e:\\etc" );
    // The odd-named etc directory must exist before writeEtc writes into it.
    etcDir.mkdir();
    writeEtc( etcDir );
    write( new File( dir, "n.xml" ), "<current><Nice_ConnectType>Other</Nice_ConnectType></current>".getBytes() );
    // n.xml is a relative path, resolved against the child's working directory dir.
    String printed = java( dir, System.getenv( "PATH" ), NiceHelper.class.getName(), "netinfo", "n.xml" );
    // The local board E100B is listed by name, but CE100, the public one, is chosen as Nice_Board.
    assertTrue( printed, printed.contains( "<name>E100B_1_EII</name>" ) );
    assertTrue( printed, printed.contains( "<Nice_Board>CE100_1_EII</Nice_Board>" ) );
    assertTrue( printed, printed.contains( "<Nice_Address>203.0.113.10</Nice_Address>" ) );
    assertTrue( printed, printed.contains( "<Nice_DNSIPAddress1>198.51.100.53</Nice_DNSIPAddress1>" ) );
  }

  @Test
  public void responseModeWritesIspwiseCfgInWorkingDirectory() throws Exception
  {
    File dir = tmp.newFolder( "work" );
    // A minimal Other document. The ISDN lists are present but empty.
    write( new File( dir, "r.xml" ), ("<current><Nice_ConnectType>Other</Nice_ConnectType><Nice_Board>B1</Nice_Board>"
        + "<isdn-drivers/><isdn-shortdrivers/></current>").getBytes() );
    java( dir, System.getenv( "PATH" ), NiceHelper.class.getName(), "response", "r.xml" );
    // The response file lands in the child's working directory, so cfg is redirected there for
    // sections and value.
    cfg = new File( dir, "ispwise.cfg" );
    assertEquals( "@[General Info]@[ISP1]@[LAN1]", sections() );
    assertEquals( "B1", value( "[Board Name]" ) );
  }

  @Test
  public void modemFilesAreParsedByCountMarkerAndFilter() throws Exception
  {
    NiceHelper nh = new NiceHelper();
    File dir = tmp.newFolder( "modems" );
    // the count stops the list (no marker after "First"), the marker stops it before the count
    byte[] counted = mdc( "First", "Second" );
    // The count is lowered to 1, so "Second" is never read, even though "First" ends with six zero
    // bytes rather than the marker.
    counted[176] = 1;
    write( new File( dir, "counted.mdc" ), counted );
    byte[] marked = mdc( "Early", "Late" );
    // "MDMD" overwrites the six bytes after "Early" and its NUL, at offset 192 + 5 + 1 = 198. The
    // count of 9 is larger than two, so the marker is what ends the list.
    System.arraycopy( "MDMD".getBytes(), 0, marked, 192 + "Early".length() + 1, 4 );
    marked[176] = 9;
    write( new File( dir, "marked.MDC" ), marked );
    // bytes with the high bit set are dropped from a name
    write( new File( dir, "accent.mdc" ), mdc( "Caf\u00e9 Modem" ) );
    // The extension ".Mdc" is neither ".mdc" nor ".MDC", so this file is skipped.
    write( new File( dir, "mixed.Mdc" ), mdc( "Skipped" ) );
    // The result is sorted across files, and the accented byte has been dropped from "Caf Modem".
    assertEquals( Arrays.asList( "Caf Modem", "Early", "First" ), nh.readModemList( dir.getPath() ) );

    // names past the first 2000 bytes are read after the buffer is reloaded
    String[] many = new String[150];
    for ( int i = 0; i < many.length; i++ )
      many[i] = "Modem number " + (1000 + i);
    File big = tmp.newFile( "big.mdc" );
    write( big, mdc( many ) );
    assertTrue( big.length() > 3000 );
    // readModemFile adds one file's names to the given list in file order.
    assertEquals( Arrays.asList( many ), nh.readModemFile( new ArrayList(), big ) );
  }
}
