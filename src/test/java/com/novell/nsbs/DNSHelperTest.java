/*
 * Drives the DNS wizard, DNSHelper, over a temporary server tree and checks three kinds of result:
 * nodes of the wizard document, objects in the directory (read back through the Fixtures helpers)
 * and the edited resolv.cfg, hosts and autoexec.ncf. setUp resets the directory, network and board
 * state and rewrites the server files before each test, so every test starts from the same seed
 * and files. run feeds a list of steps to WizardRunner: page names, and name=value entries for the
 * page shown. It keeps the runner's trace in printed, where assertions look for each page's
 * outcome. Other tests call the defaults mode of main or modifyHosts directly.
 */
package com.novell.nsbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.novell.nsbs.Fixtures.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dom4j.Document;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.jclient.NDSNamespaceImpl;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.bizwiz.BizWizGadget;
import com.novell.bizwiz.WizardRunner;

/**
 * The DNS wizard (DNSHelper) driven through the wizard runner on the seed tree (server FS1 in
 * "sample"), its defaults mode, its page checks and its file edits.
 */
public class DNSHelperTest
{
  /**
   * Gives each test its own root for sys, etc and the wizard document, so no test sees another's
   * edits.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The folder holding autoexec.ncf; it matches the sys folder that serverFiles creates under the
   * same root.
   */
  private File sys;
  /**
   * Holds resolv.cfg, hosts, hostname and gateways as written by serverFiles.
   */
  private File etc;
  /**
   * The wizard document naming those folders; every run starts a fresh DNSHelper on this same
   * file.
   */
  private File doc;
  /**
   * The trace of the latest run only; a second run overwrites it, so a test checks it after the
   * run it cares about.
   */
  private String printed;

  /**
   * The expected autoexec.ncf before any edit. Fixtures.AUTOEXEC already ends with "load named",
   * so expected results drop that line from the middle and then append "named".
   */
  private static final String AUTOEXEC = Fixtures.AUTOEXEC + "sys:\\system\\grpwise.ncf\n";

  /** LocalDomain from the selection page to the finish, aliases "mail www". */
  private static final String[] LOCAL = { "host-aliases=mail www", "DNSSelection", "DNS_Type=LocalDomain",
      "DNSLocalSettings", "DNSRemoteSettings", "DNSSummary", "FinalClose" };

  /**
   * Runs before each test, so every test starts from the seed directory and fresh files.
   */
  @Before
  public void setUp() throws Exception
  {
    // Drops objects that an earlier test created, such as the DNS server and zone objects.
    NDSNamespaceImpl.reset();
    // Resets state in NetworkInfo and BoardInfo so that values read by one test are not reused by
    // the next.
    NetworkInfo.reset();
    BoardInfo.reset();
    sys = new File( tmp.getRoot(), "sys" );
    etc = new File( tmp.getRoot(), "etc" );
    // The extra last line puts grpwise.ncf after "load named". The empty nodes argument adds
    // nothing to the document beyond the four path nodes.
    doc = serverFiles( tmp.getRoot(), "dns.xml", "sys:\\system\\grpwise.ncf\n", "" );
  }

  /**
   * Returns the gadget after every step, so its document and error message can be inspected after
   * the run.
   */
  private BizWizGadget run( String... pages ) throws Exception
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // The PrintStream flushes on each line, so buf holds the whole trace once run returns.
    BizWizGadget g = WizardRunner.run( new DNSHelper(), doc, pages, new PrintStream( buf, true ) );
    printed = buf.toString();
    return g;
  }

  /**
   * Joins two step lists; for example, plus(LOCAL, "FinalClose") gives LOCAL's seven steps
   * followed by a second finish.
   */
  private static String[] plus( String[] a, String... b )
  {
    // Copies into an ArrayList because the list from Arrays.asList has a fixed size and addAll on
    // it would throw.
    List l = new ArrayList( Arrays.asList( a ) );
    l.addAll( Arrays.asList( b ) );
    return (String[]) l.toArray( new String[0] );
  }

  /**
   * Tests use assertNull on nodes the wizard never set, so a missing node has to come back as
   * null.
   */
  private String node( BizWizGadget g, String name )
  {
    return BizWizGadget.getNodeText( g.getWizardDoc(), name );
  }

  @Test
  public void localDomainCreatesServerZoneRecordsAndEditsFiles() throws Exception
  {
    // The host-aliases entry comes before any page step, so it is in the document before the
    // selection page is prepared.
    BizWizGadget g = run( LOCAL );
    // Trace lines take the form "<call> <page>.xsl: <result>", with an error text appended when a
    // check fails.
    assertTrue( printed, printed.contains( "isPageOkay nsbs/DNSSelection.xsl: true" ) );
    // The newline straight after "true" means no error text followed the finish.
    assertTrue( printed, printed.contains( "preparePage nsbs/FinalClose.xsl: true\n" ) );
    // defaults: the non-local board, the domain and the non-local name server of resolv.cfg
    assertEquals( "203.0.113.10", node( g, "DNS_IPAddress" ) );
    // The domain comes from the domain line of resolv.cfg.
    assertEquals( "example.com", node( g, "DNS_DomainName" ) );
    // RESOLV's first name server has the address that AUTOEXEC binds to the E100B board, the
    // server's own board. Only the second name server remains as a forwarder.
    assertEquals( "198.51.100.53", node( g, "DNS_NSIPAddress1" ) );
    // One name server remained, so the second slot stays unset.
    assertNull( node( g, "DNS_NSIPAddress2" ) );
    // The summary may use CRLF, so it is reduced to LF before comparing.
    assertEquals( "Server: FS1\nThis server will be the DNS server of a local domain.\nDomain: example.com\n",
        node( g, "DNS_Summary" ).replace( "\r\n", "\n" ) );
    // No DNS server object existed before this run, so the flag is no.
    assertEquals( "no", node( g, "DNS_ExistsFlag" ) );
    assertEquals( "The DNS settings have been saved.", node( g, "Success_Message" ) );

    // The server object is named DNS_ followed by the server's full name, and it points back to
    // that server.
    assertEquals( Arrays.asList( "FS1.sample" ), values( "DNS_FS1.sample", "DNIP:Host Server" ) );
    assertEquals( Arrays.asList( "198.51.100.53" ), values( "DNS_FS1.sample", "DNIP:Forwarding List" ) );
    assertEquals( Arrays.asList( "example_com.sample" ), values( "DNS_FS1.sample", "DNIP:Zone List" ) );
    // The zone object's name is the domain with dots turned into underscores, example.com becoming
    // example_com, created in the sample container.
    assertEquals( Arrays.asList( "example.com" ), values( "example_com.sample", "DNIP:Zone Domain Name" ) );
    // the zone's own set: its DNS name is the domain, the A and the MX record joined in it
    assertEquals( Arrays.asList( "example.com" ), values( "@.example_com.sample", "DNIP:DNS Domain Name" ) );
    // The order is fixed: first the A record with the server's address, then the MX record that
    // names the domain.
    assertEquals( Arrays.asList( "1 0 203.0.113.10", "15 0 0 example.com" ),
        values( "@.example_com.sample", "DNIP:Resource Records" ) );
    // Each alias in "mail www" becomes an object under the zone, and its DNS name is the alias
    // followed by the domain.
    assertEquals( Arrays.asList( "mail.example.com" ), values( "mail.example_com.sample", "DNIP:DNS Domain Name" ) );
    assertEquals( Arrays.asList( "1 0 203.0.113.10" ), values( "www.example_com.sample", "DNIP:Resource Records" ) );

    // The server's own address goes in as the first name server, ahead of the forwarder, and the
    // old local entry is gone.
    assertEquals( "domain example.com\nnameserver 203.0.113.10\nnameserver 198.51.100.53\n", read( new File( etc, "resolv.cfg" ) ) );
    // The domain is added to the end of the server's existing hosts line; no new line is added.
    assertEquals( "127.0.0.1 localhost\n203.0.113.10 fs1 example.com\n", read( new File( etc, "hosts" ) ) );
    // The old "load named" line is removed and "named" is appended after the grpwise.ncf line, so
    // named starts last.
    assertEquals( AUTOEXEC.replace( "load named\n", "" ) + "named\n", read( new File( sys, "autoexec.ncf" ) ) );
  }

  @Test
  public void cacheCreatesServerWithForwardersOnly() throws Exception
  {
    // The local settings page is never shown, and a third name server is entered on the remote
    // page.
    BizWizGadget g = run( "DNSSelection", "DNS_Type=Cache", "DNSRemoteSettings", "DNS_NSIPAddress3=198.51.100.54",
        "DNSSummary", "FinalClose" );
    assertNull( g.getErrorMessage() );
    // The local settings page was skipped, so the server address was never set.
    assertNull( node( g, "DNS_IPAddress" ) );
    assertTrue( node( g, "DNS_Summary" ).contains( "caching DNS server" ) );
    // Forwarders follow slot order: the default first server, then slot three, with the empty
    // second slot skipped.
    assertEquals( Arrays.asList( "198.51.100.53", "198.51.100.54" ), values( "DNS_FS1.sample", "DNIP:Forwarding List" ) );
    // A caching server gets no zone, so the list is empty and no zone object exists.
    assertEquals( Arrays.asList(), values( "DNS_FS1.sample", "DNIP:Zone List" ) );
    assertNull( entry( "example_com.sample" ) );
    // Unlike LocalDomain, caching does not put the server's own address in front of the name
    // servers.
    assertEquals( "domain example.com\nnameserver 198.51.100.53\nnameserver 198.51.100.54\n", read( new File( etc, "resolv.cfg" ) ) );
    // Only the local-domain type touches hosts.
    assertEquals( HOSTS, read( new File( etc, "hosts" ) ) );
    assertTrue( read( new File( sys, "autoexec.ncf" ) ).endsWith( "grpwise.ncf\nnamed\n" ) );
  }

  @Test
  public void noneDeletesTheOldSetupAndTheNamedLine() throws Exception
  {
    // The first run builds a full local-domain setup so that the second run has something to
    // remove.
    run( LOCAL );
    // The second run ends up with the None type.
    BizWizGadget g = run( "DNSSelection", "DNS_Type=None", "DNSRemoteSettings", "DNSSummary", "FinalClose" );
    assertNull( g.getErrorMessage() );
    // The server object left by the first run is found, so the summary page warns that it will be
    // replaced.
    assertEquals( "yes", node( g, "DNS_ExistsFlag" ) );
    assertEquals( "A DNS server object for this server already exists. It will be replaced.", node( g, "DNS_ExistsMessage" ) );
    assertTrue( node( g, "DNS_Summary" ).contains( "will not be a DNS server" ) );
    // Both the server object and the zone object are deleted.
    assertNull( entry( "DNS_FS1.sample" ) );
    assertNull( entry( "example_com.sample" ) );
    // Only the domain and the forwarder remain; the server's own name-server line is gone.
    assertEquals( "domain example.com\nnameserver 198.51.100.53\n", read( new File( etc, "resolv.cfg" ) ) );
    // The named line that the first run appended is removed, and none is added.
    assertEquals( AUTOEXEC.replace( "load named\n", "" ), read( new File( sys, "autoexec.ncf" ) ) );
  }

  @Test
  public void finishTwiceInOneRunRecreates() throws Exception
  {
    run( plus( LOCAL, "FinalClose" ) );
    // Counts the finishes that ended with true, so the second finish must also succeed.
    assertEquals( printed, 2, printed.split( "preparePage nsbs/FinalClose.xsl: true\n" ).length - 1 );
    assertFalse( printed, printed.contains( "error" ) );
    // A second finish replaces the first finish's objects rather than adding to them: one zone,
    // two records, one forwarder and one named line.
    assertEquals( Arrays.asList( "example_com.sample" ), values( "DNS_FS1.sample", "DNIP:Zone List" ) );
    assertEquals( Arrays.asList( "1 0 203.0.113.10", "15 0 0 example.com" ),
        values( "@.example_com.sample", "DNIP:Resource Records" ) );
    assertEquals( Arrays.asList( "198.51.100.53" ), values( "DNS_FS1.sample", "DNIP:Forwarding List" ) );
    assertEquals( AUTOEXEC.replace( "load named\n", "" ) + "named\n", read( new File( sys, "autoexec.ncf" ) ) );
  }

  @Test
  public void staleZoneObjectFailsTheFinishWithCode7Text() throws Exception
  {
    // Logs in as the administrator and returns the entry of the tree.
    ObjectEntry tree = tree();
    NDSNamespace ns = (NDSNamespace) tree.getNamespace();
    // A zone object with the name the wizard will choose exists before the run, but no DNS server
    // object does, so the finish collides with it.
    ns.create( ns.getObjectEntry( tree, "sample" ), "example_com", "DNIP:DNS Zone" );
    BizWizGadget g = run( LOCAL );
    assertTrue( printed, printed.contains( "preparePage nsbs/FinalClose.xsl: false" ) );
    // The message includes the container, name server, zone server and host, plus the directory's
    // own error text.
    assertEquals( "The DNS zone in sample (name server 203.0.113.10, zone server DNS_FS1.sample, host null) could not be "
        + "created: An object with this name already exists: example_com.sample", g.getErrorMessage() );
    // nothing is written before the directory work succeeded
    assertEquals( RESOLV, read( new File( etc, "resolv.cfg" ) ) );
  }

  @Test
  public void unreadableHostsFailsTheFinishBeforeAutoexec() throws Exception
  {
    // With hosts gone, reading it fails during the finish.
    new File( etc, "hosts" ).delete();
    BizWizGadget g = run( LOCAL );
    assertTrue( printed, printed.contains( "preparePage nsbs/FinalClose.xsl: false" ) );
    // The file name is built by joining the etc path and "hosts" with a backslash.
    assertEquals( "The file " + etc + "\\hosts could not be changed.", g.getErrorMessage() );
    // autoexec.ncf stays unchanged, because the finish stops at the failed hosts edit and never
    // gets to autoexec.
    assertEquals( AUTOEXEC, read( new File( sys, "autoexec.ncf" ) ) );
  }

  @Test
  public void defaultsModeReadsNetinfoAndResolv() throws Exception
  {
    // the mode reads <drive>:\system\autoexec.ncf, <drive>:\etc\netinfo.cfg and <drive>:\etc (odd single names here)
    File dir = tmp.newFolder( "server" );
    // These names contain backslashes, so on a slash-separated file system each is a single file
    // in dir whose name spells the server path.
    write( new File( dir, "S:\\system\\autoexec.ncf" ), "FILE SERVER NAME FS1\nsys:etc\\initsys.ncf\n" );
    // The first board binds a private address with a hex mask; the second binds the address
    // expected below.
    write( new File( dir, "S:\\etc\\netinfo.cfg" ), "LOAD E100B.LAN SLOT=2 FRAME=ETHERNET_II NAME=E100B_1_EII\n"
        + "BIND IP E100B_1_EII ARP=Yes Mask=FF.FF.FF.0 Address=10.1.1.5\n"
        + "LOAD CE100.LAN FRAME=ETHERNET_II NAME=CE100_1_EII\nBIND IP CE100_1_EII ADDRESS=203.0.113.20 MASK=255.255.255.0\n" );
    File etcDir = new File( dir, "S:\\etc" );
    etcDir.mkdir();
    // The first name server matches the first board's address, so only the second is kept as a
    // default.
    write( new File( etcDir, "resolv.cfg" ), "domain lab.example.org\nnameserver 10.1.1.5\nnameserver 198.51.100.7\n" );
    File xml = new File( dir, "d.xml" );
    write( xml, "<current/>" );
    // The arguments are mode, document, wizard type and server prefix. The mode appends
    // ":\\system\\autoexec.ncf" and the other names to the prefix, which here is dir/S.
    String out = runMain( DNSHelper::main, "defaults", xml.getPath(), "LocalDomain", dir.getPath() + "/S" );
    assertTrue( out, out.contains( "<DNS_IPAddress>203.0.113.20</DNS_IPAddress>" ) );
    assertTrue( out, out.contains( "<DNS_DomainName>lab.example.org</DNS_DomainName>" ) );
    assertTrue( out, out.contains( "<DNS_NSIPAddress1>198.51.100.7</DNS_NSIPAddress1>" ) );
    // One remote server remained, so the document gets no second-slot node at all.
    assertFalse( out, out.contains( "DNS_NSIPAddress2" ) );
  }

  @Test
  public void pageChecksRefuseMissingOrInvalidValues() throws Exception
  {
    // Entries after a page step are set on that page, which is checked when the next page step
    // comes or the steps run out. That gives ten checks: four for Local and six for Remote. For
    // example, the first Local page is checked on the second step with the IP address still empty.
    // The last check passes with an empty domain name once the type is LocalDomain, for which the
    // domain name is entered on the local page.
    run( "DNS_Type=Cache", "DNSLocalSettings", "DNSLocalSettings", "DNS_IPAddress=10.1.1", "DNSLocalSettings",
        "DNS_IPAddress=10.1.1.1", "DNSLocalSettings", "DNS_DomainName=example.com",
        "DNSRemoteSettings", "DNS_DomainName=", "DNSRemoteSettings", "DNS_DomainName=example.com", "DNSRemoteSettings",
        "DNS_NSIPAddress1=1.2.3.256", "DNSRemoteSettings", "DNS_NSIPAddress1=1.2.3.4", "DNS_NSIPAddress2=x",
        "DNSRemoteSettings", "DNS_NSIPAddress2=", "DNS_NSIPAddress3=1..2.3", "DNSRemoteSettings", "DNS_NSIPAddress3=",
        "DNS_Type=LocalDomain", "DNS_DomainName=" );
    // Keeps only the check lines, and the replaceAll shortens "isPageOkay
    // nsbs/DNSLocalSettings.xsl: " to "Local ".
    List okay = new ArrayList();
    for ( String line : printed.split( "\n" ) )
      if ( line.startsWith( "isPageOkay" ) )
        okay.add( line.replaceAll( "^isPageOkay nsbs/DNS(\\w+)Settings.xsl: ", "$1 " ) );
    assertEquals( Arrays.asList( "Local false; error: Enter the IP address.",
        "Local false; error: The IP address 10.1.1 is not valid.",
        "Local false; error: Enter the domain name.",
        "Local true",
        "Remote false; error: Enter the domain name.",
        "Remote false; error: Enter the address of the first name server.",
        "Remote false; error: The address 1.2.3.256 of the first name server is not valid.",
        "Remote false; error: The address x of the second name server is not valid.",
        "Remote false; error: The address 1..2.3 of the third name server is not valid.",
        "Remote true" ), okay );
  }

  @Test
  public void hostsEditAppendsALineOrLeavesAKnownDomain() throws Exception
  {
    // A gadget built straight on the document provides a wizard document without a runner.
    Document d = new BizWizGadget( doc ).getWizardDoc();
    BizWizGadget.setNodeText( d, "DNS_Type", "LocalDomain" );
    BizWizGadget.setNodeText( d, "DNS_IPAddress", "10.9.9.9" );
    // The mixed case here shows that matching an existing line ignores case.
    BizWizGadget.setNodeText( d, "DNS_DomainName", "Example.com" );
    DNSHelper h = new DNSHelper();
    // hosts has no line for this address, so a new line is appended: the address, three spaces,
    // then the domain.
    assertTrue( h.modifyHosts( d, etc.getPath() ) );
    assertEquals( HOSTS + "10.9.9.9   Example.com\n", read( new File( etc, "hosts" ) ) );
    // The address line already names the domain in another case, so the next call leaves the file
    // as it is.
    write( new File( etc, "hosts" ), "10.9.9.9\tfs1 example.COM\n" );
    assertTrue( h.modifyHosts( d, etc.getPath() ) );
    assertEquals( "10.9.9.9\tfs1 example.COM\n", read( new File( etc, "hosts" ) ) );
    // a longer address that begins with the server's is another host
    write( new File( etc, "hosts" ), "10.9.9.99 other\n10.9.9.9 fs1\n" );
    assertTrue( h.modifyHosts( d, etc.getPath() ) );
    // The domain is appended only to the line whose address matches exactly.
    assertEquals( "10.9.9.99 other\n10.9.9.9 fs1 Example.com\n", read( new File( etc, "hosts" ) ) );
    BizWizGadget.setNodeText( d, "DNS_Type", "Cache" );
    // For a type other than LocalDomain, hosts is not touched; the call returns true even though
    // the folder does not exist.
    assertTrue( h.modifyHosts( d, "/no/such/dir" ) );
  }
}
