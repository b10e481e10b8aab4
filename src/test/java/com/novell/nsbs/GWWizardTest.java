/*
 * Tests the mail system wizard, GWHelper, on a sys volume built in a temporary folder with a
 * directory logged in as the administrator. setUp writes the files the wizard edits: autoexec.ncf,
 * grpwise.ncf, gwia.cfg, a console startup script and two portal properties files. One test runs
 * every page through WizardRunner. The others call start, which makes the gadget g and helper h,
 * and then page, which prepares a page, enters values and checks it, just as the runner does.
 * Other tests call the helper's file writers and default lookups directly. ns creates objects
 * before a run and reads them back afterwards.
 */
package com.novell.nsbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.novell.nsbs.Fixtures.writeLines;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.dom4j.Document;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.admin.ns.nds.jclient.NDSNamespaceImpl;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.bizwiz.BizWizGadget;
import com.novell.bizwiz.WizardRunner;
import com.novell.emframe.dev.TaskContext;

/**
 * The mail system wizard (GWHelper) through the wizard runner, then the rules its pages rest on.
 * The server's sys volume is a temporary folder; the directory is the tree stand-in's seed.
 */
public class GWWizardTest
{
  /**
   * Its sys folder stands for the server's sys volume; paths in the wizard document point into it.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  File sys;
  /**
   * A separate logged-in namespace, used to create objects in the seed and read them back.
   */
  NDSNamespaceImpl ns;
  /**
   * The container where the wizard creates and deletes objects.
   */
  ObjectEntry sample;
  /**
   * h and g are set only by start or by the runner, so page, node and the direct calls need one of
   * them first.
   */
  GWHelper h;
  BizWizGadget g;

  /**
   * Turns on all six components.
   */
  static final String ALL = "<GW_GW>yes</GW_GW><GW_SBA>yes</GW_SBA><GW_GWIA>yes</GW_GWIA><GW_WA>yes</GW_WA>"
    + "<GW_NM>yes</GW_NM><GW_PFA>yes</GW_PFA>";

  @Before
  public void setUp() throws Exception
  {
    NDSNamespaceImpl.reset();
    // Language defaults come from the default locale, and timeZoneAndLanguageDefaults changes it,
    // so every test sets it back.
    Locale.setDefault( Locale.US );
    sys = tmp.newFolder( "sys" );
    // The time zone line, an old gwsba line and a full-path strtweb line, placed before PFA.NCF,
    // are the lines the wizard's autoexec edits change or reorder.
    writeLines( sys, "system/autoexec.ncf", "FILE SERVER NAME FS1", "SET TIME ZONE = CET-1CEST", "load gwsba /home=old",
      "sys:\\system\\strtweb.ncf", "PFA.NCF" );
    // Agent lines that name an existing MTA and post office, which the wizard treats as an
    // existing setup.
    writeLines( sys, "system/grpwise.ncf", "load gwmta @MTA1.mta", "LOAD GWPOA @PO2.poa" );
    // An old host name plus HTTP lines, which the fixup replaces or drops.
    writeLines( sys, "system/gwia.cfg", "/HN-\"old.example.com\"", "/HTTP-yes", "/HTTPPORT-9850", "/dia-gwia" );
    writeLines( sys, "public/mgmt/consoleone/1.2/consoleone.ncf", "# ConsoleOne", "java -ns ConsoleOne" );
    writeLines( sys, "tomcat/4/webapps/nps/WEB-INF/PortalServlet.properties", "Macro.NSBS.Email.Name=old.example.com" );
    writeLines( sys, "tomcat/4/webapps/vo/WEB-INF/PortalServlet.properties", "Portal.Title=Portal" );
    // An existing software folder lets the prerequisite page pass.
    new File( sys, "software" ).mkdir();
    new File( sys, "c1" ).mkdir();
    ns = new NDSNamespaceImpl();
    ns.authenticate( "admin.sample", "", "PASSWORD_PLACEHOLDER" );
    // The first initial entry is the tree; sample is looked up under it.
    sample = ns.getObjectEntry( ns.getInitialObjectEntries()[0], "sample" );
  }

  String read( String rel ) throws Exception
  {
    // ISO-8859-1 maps each byte to one char, so any byte the helper writes can be read.
    return new String( Files.readAllBytes( new File( sys, rel ).toPath() ), StandardCharsets.ISO_8859_1 );
  }

  List lines( String rel ) throws Exception
  {
    return Files.readAllLines( new File( sys, rel ).toPath(), StandardCharsets.ISO_8859_1 );
  }

  String last( String rel ) throws Exception
  {
    List l = lines( rel );
    return (String) l.get( l.size() - 1 );
  }

  /**
   * The given nodes go first, followed by paths under sys, names and poll intervals common to
   * every test.
   */
  File doc( String nodes ) throws Exception
  {
    // newFile picks a fresh name, so one test may build several documents.
    File f = tmp.newFile();
    String s = sys.getPath();
    Files.write( f.toPath(), ( "<current>" + nodes + "<GW_SoftwareDistPath>" + s + "/software</GW_SoftwareDistPath>"
      + "<GW_AutoexecPath>" + s + "/system/autoexec.ncf</GW_AutoexecPath><GW_SystemDir>" + s + "/system</GW_SystemDir>"
      + "<GW_EtcDir>" + s + "/etc</GW_EtcDir><GW_C1Path>" + s + "/c1</GW_C1Path><GW_RFPath>" + s + "/other.rsp</GW_RFPath>"
      + "<GW_DomainName>DOM1</GW_DomainName><GW_POName>PO1</GW_POName><GW_SBAPollMinutes>10</GW_SBAPollMinutes>"
      + "<GW_PFAPollMinutes>15</GW_PFAPollMinutes><GW_DomDriveLetter>F</GW_DomDriveLetter><GW_IANDSName>GWIA</GW_IANDSName>"
      + "<GW_WANDSName>WEBACC</GW_WANDSName><GW_NMContainer>MSGR</GW_NMContainer>"
      + "</current>" ).getBytes( StandardCharsets.UTF_8 ) );
    return f;
  }

  String node( String name )
  {
    return BizWizGadget.getNodeText( g.getWizardDoc(), name );
  }

  /**
   * A gadget logged in as the administrator, with the helper initialized.
   */
  void start( String nodes ) throws Exception
  {
    // The context is set before init, so the helper can use the logged-in session during init.
    g = new BizWizGadget( doc( nodes ) );
    g.context = TaskContext.login( "admin.sample", "PASSWORD_PLACEHOLDER" );
    h = new GWHelper();
    h.init( g );
  }

  /**
   * Shows the page, enters the values (name=value) and leaves it: null when the page is okay,
   * else the message shown.
   */
  String page( String page, String... values )
  {
    g.setPageName( "nsbs/" + page + ".xsl" );
    // Clears any message left by an earlier check, so a passing page returns null rather than a
    // stale error.
    g.setErrorMessage( (String) null );
    h.preparePage( g );
    for ( int i = 0; i < values.length; i++ )
    {
      // Splits at the first '=', so a value may itself contain '='.
      int eq = values[i].indexOf( '=' );
      BizWizGadget.setNodeText( g.getWizardDoc(), values[i].substring( 0, eq ), values[i].substring( eq + 1 ) );
    }
    // The page is checked only after the values are entered, as happens when leaving a page in the
    // wizard.
    return h.isPageOkay( g ) ? null : g.getErrorMessage();
  }

  ObjectEntry create( String name, String className ) throws Exception
  {
    return ns.create( sample, name, className );
  }

  /**
   * Adds a single case-ignore string value to the attribute and writes it back with update.
   */
  void setAttr( ObjectEntry oe, String name, String value ) throws Exception
  {
    NSObject nso = ns.getDetails( oe );
    NDSObjectAttribute a = new NDSObjectAttribute( (NDSAttributeDefinition) ns.getAttributeDefinition( oe, name ) );
    a.addComponent( NDSSyntax.SYN_CI_STRING.createValueComponent( value ) );
    nso.addAttribute( a );
    ns.update( nso );
  }

  /**
   * Returns the first value, or null when the attribute is absent or has no values.
   */
  String attr( ObjectEntry oe, String name ) throws Exception
  {
    ObjectAttribute a = ns.getDetails( oe ).getAttribute( name );
    if ( a == null )
      return null;
    Enumeration e = a.getValueComponents();
    return e.hasMoreElements() ? e.nextElement().toString() : null;
  }

  @Test
  public void wizardSetsUpEveryComponent() throws Exception
  {
    // Objects of an earlier setup, which the exec page must delete.
    create( "DOM1", "GroupWise Domain" );
    create( "PO2", "GroupWise Post Office" );
    create( "PO2 Library", "GroupWise Library" );
    create( "MTA1", "GroupWise Agent" );
    // A user with mail IDs but no post office; the finish clears both IDs.
    ObjectEntry plain = create( "jdoe", "User" );
    setAttr( plain, "NGW: Object ID", "jdoe" );
    setAttr( plain, "NGW: GroupWise ID", "1" );
    // A user in post office PO1, matching GW_POName, whose object ID must survive.
    ObjectEntry member = create( "asmith", "User" );
    setAttr( member, "NGW: Object ID", "asmith" );
    setAttr( member, "NGW: Post Office", "PO1" );

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Every page in order, with an administrator password, POP settings and an authenticated
    // relay.
    g = WizardRunner.run( new GWHelper(), doc( ALL ), new String[] { "GWSetupPrereq", "GWSetupData",
      "GW_AdminPassword=PASSWORD_PLACEHOLDER", "GWSetupDomain", "GWSetupPFA", "GW_PFAHost=pop.example.test",
      "GW_PFAUser=popuser", "GW_PFAPass=secret", "GW_PFAPassRetype=secret", "GW_PFAUseRelay=yes",
      "GW_PFARelayAuth=yes", "GWSetupForm", "GWSetupSummary", "GWSetupMap", "GWSetupExec", "FinalClose",
      "RestartConfirm" }, new PrintStream( out, true ) );
    String log = out.toString();
    // Any ": false" in the trace means some page failed to prepare or to pass its check.
    assertFalse( log, log.contains( ": false" ) );

    // data page defaults: paths on the last non-SYS volume, time zone from autoexec.ncf, LDAP
    // without SSL (the LDAP group allows clear text passwords)
    assertEquals( "\\\\127.0.0.1\\VOL1\\grpwise\\gwdom", node( "GW_DomainPath" ) );
    // "CET-1CEST" from autoexec.ncf becomes "CET".
    assertEquals( "CET", node( "GW_POTZ" ) );
    assertEquals( "en_US", node( "GW_DomainLang" ) );
    // The seed's LDAP group allows clear-text passwords, so the plain port is chosen.
    assertEquals( "389", node( "GW_POLDAPPort" ) );
    assertTrue( node( "GW_Summary" ).contains( "Web access IP address: 127.0.0.1" ) );
    assertEquals( "\\grpwise\\gwdom", node( "GW_DomDirPath" ) );
    // grpwise.ncf and the old objects mark an existing setup.
    assertEquals( "yes", node( "GW_ExistsFlag" ) );
    assertEquals( "The mail system has been set up.", node( "Success_Message" ) );

    // exec: the old domain, post offices and agents are gone; response files and gwauth.cfg
    String[] gone = { "DOM1", "PO2", "PO2 Library", "MTA1" };
    // Each object of the old setup must be gone from sample.
    for ( int i = 0; i < gone.length; i++ )
      assertFalse( gone[i], ns.doesExist( sample, gone[i] ) );
    // The C1 path and the file name are joined with a backslash, so on a slash-separated system
    // the file is named c1\GWNewSys.cfg inside sys.
    assertTrue( new File( sys, "c1\\GWNewSys.cfg" ).exists() );
    assertTrue( read( "c1\\NewSysInstall.txt" ).contains( "DomUNC=\\\\127.0.0.1\\VOL1\\grpwise\\gwdom" ) );
    String other = read( "other.rsp" );
    assertTrue( other.contains( "[Agent]" ) && other.contains( "[GWIA]" ) && other.contains( "[WebAccess]" )
      && other.contains( "[NMServerSetup]" ) );
    // Host, user and password, separated by three spaces each.
    assertEquals( "pop.example.test   popuser   secret", last( "etc/gwauth.cfg" ) );

    // final page: user IDs, PFA, autoexec.ncf and the other files
    assertNull( attr( plain, "NGW: Object ID" ) );
    assertNull( attr( plain, "NGW: GroupWise ID" ) );
    assertEquals( "asmith", attr( member, "NGW: Object ID" ) );
    // the pfa user logs in with the random password that pfa.ncf hands the agent
    String pfaLine = last( "system/pfa.ncf" );
    // The password is the last space-separated word of the pfa.ncf line.
    String pfaPassword = pfaLine.substring( pfaLine.lastIndexOf( ' ' ) + 1 );
    assertTrue( pfaLine.endsWith( "com.novell.popford.pfa .pfa.sample " + pfaPassword ) );
    assertTrue( pfaPassword.length() >= 20 );
    // Throws, and so fails the test, when the pfa user cannot log in with that password.
    new NDSNamespaceImpl().authenticate( "pfa.sample", "", pfaPassword );
    // The POP account on the container joins host, user and password with colons.
    assertEquals( "pop.example.test:popuser:secret", attr( sample, "POP Account" ) );
    // The old gwsba line gets the domain's UNC home, PO1, a scan of 10 from GW_SBAPollMinutes,
    // /local and an exclude file. It now follows strtweb.ncf, which has lost its sys path.
    assertEquals( Arrays.asList( "FILE SERVER NAME FS1", "SET TIME ZONE = CET-1CEST", "strtweb.ncf",
      "load gwsba /home=\\\\FS1\\VOL1\\grpwise\\gwdom /po=PO1 /scan=10 /local /excl=\\\\FS1\\sys\\system\\gwsba.xcl",
      "PFA.NCF" ), lines( "system/autoexec.ncf" ) );
    // The script starts with its comment line, so the block goes at the very top.
    assertTrue( read( "public/mgmt/consoleone/1.2/consoleone.ncf" ).startsWith( "\n#GroupWise\n" ) );
    // The HTTP lines are dropped and /HN is set to the quoted domain name, built here from the
    // organization.
    assertEquals( "/HN-\"sample.com\"\n/dia-gwia\n", read( "system/gwia.cfg" ) );
    // The file lacked the macro, so it is appended after the existing lines.
    assertEquals( "Portal.Title=Portal\nMacro.NSBS.Email.Name=sample.com\n",
      read( "tomcat/4/webapps/vo/WEB-INF/PortalServlet.properties" ) );
  }

  @Test
  public void prereqAndDataPages() throws Exception
  {
    // PFA is on but the Internet agent is off, which the data page refuses.
    start( "<GW_GW>yes</GW_GW><GW_PFA>yes</GW_PFA>" );
    // The prerequisite page looks for the software distribution folder.
    assertEquals( "The mail system software is not installed on this server.",
      page( "GWSetupPrereq", "GW_SoftwareDistPath=" + sys + "/none" ) );
    assertNull( page( "GWSetupPrereq", "GW_SoftwareDistPath=" + sys + "/software" ) );
    assertEquals( "The POP forwarding agent needs the Internet agent.", page( "GWSetupData" ) );
    // An empty administrator name is refused before any password is checked.
    assertEquals( "Enter the name of the administrator.", page( "GWSetupData", "GW_GWIA=yes", "GW_AdminName=" ) );
    assertEquals( "The password of admin.sample is not correct.",
      page( "GWSetupData", "GW_AdminName=admin.sample", "GW_AdminPassword=wrong" ) );

    // another volume: the paths follow it; no LDAP group: SSL on port 636
    ns.delete( ns.getObjectEntry( sample, "LDAP Group - FS1" ) );
    // "SYS:" is stored without its colon, and the paths are rebuilt on that volume.
    assertNull( page( "GWSetupData", "GW_AdminPassword=PASSWORD_PLACEHOLDER", "GW_DomainVolName=SYS:" ) );
    assertEquals( "SYS", node( "GW_DomainVolName" ) );
    assertEquals( "\\\\127.0.0.1\\SYS\\grpwise\\gwpo", node( "GW_POPath" ) );
    assertEquals( "636", node( "GW_POLDAPPort" ) );
    assertEquals( "yes", node( "GW_POLDAPSSLEnabled" ) );

    // A value of only a space counts as empty.
    assertEquals( "Enter the Internet domain name.", page( "GWSetupDomain", "GW_InternetDomain= " ) );
  }

  @Test
  public void domainPageChecksTheMXRecordUnlessBypassed() throws Exception
  {
    // Stopped in finally, so a failed assertion does not leave it running.
    LoopbackDNS dns = new LoopbackDNS( tmp.getRoot() );
    try
    {
      // Turns on the check of the domain's mail record.
      start( "<GW_CheckDomain>yes</GW_CheckDomain>" );
      assertEquals( "There is no mail record for none.example.test.",
        page( "GWSetupDomain", "GW_InternetDomain=none.example.test" ) );
      assertEquals( "The mail record for away.example.test does not name this server.",
        page( "GWSetupDomain", "GW_InternetDomain=away.example.test" ) );
      assertNull( page( "GWSetupDomain", "GW_InternetDomain=here.example.test" ) );
      // The bypass flag lets a domain with no mail record pass.
      assertNull( page( "GWSetupDomain", "GW_InternetDomain=none.example.test", "GW_BypassDNSCheck=yes" ) );
    }
    finally
    {
      dns.stop();
    }
  }

  @Test
  public void pfaPage() throws Exception
  {
    // The Internet agent is on, so PFA settings can be accepted.
    start( "<GW_GWIA>yes</GW_GWIA>" );
    assertEquals( "Enter the POP mail server.", page( "GWSetupPFA" ) );
    assertEquals( "Enter the POP user name.", page( "GWSetupPFA", "GW_PFAHost=pop.example.test" ) );
    // The two password entries must be equal before the page passes.
    assertEquals( "The POP passwords do not match.",
      page( "GWSetupPFA", "GW_PFAUser=u", "GW_PFAPass=a", "GW_PFAPassRetype=b" ) );
    // relay: a blank outgoing host and user fall back to the incoming ones
    assertNull( page( "GWSetupPFA", "GW_PFAPassRetype=a", "GW_PFAUseRelay=yes", "GW_PFARelayAuth=yes",
      "GW_PFAOutPass=x" ) );
    assertEquals( "yes", node( "GW_IARelayHost" ) );
    assertEquals( "pop.example.test", node( "GW_IARelayAddress" ) );
    assertEquals( "u", node( "GW_IARelayHostUser" ) );
    assertEquals( "a", node( "GW_IARelayHostPass" ) );
    // With the relay off the flag is no. Only the outgoing user is given here, so the password
    // keeps the earlier "x".
    assertNull( page( "GWSetupPFA", "GW_PFAUseRelay=no", "GW_PFAOutHost=out", "GW_PFAOutUser=ou" ) );
    assertEquals( "no", node( "GW_IARelayHost" ) );
    assertEquals( "ou", node( "GW_IARelayHostUser" ) );
    assertEquals( "x", node( "GW_IARelayHostPass" ) );
  }

  @Test
  public void formPage() throws Exception
  {
    // "gwdomain1" has nine characters and "my po" has a space, so both fail the folder rule.
    start( "<GW_DomainPath>\\\\srv\\VOL1\\grpwise\\gwdomain1</GW_DomainPath><GW_POPath>\\\\srv\\VOL1\\my po</GW_POPath>" );
    g.setPageName( "nsbs/GWSetupForm.xsl" );
    // Preparing adds the language and time zone lists the page shows.
    h.preparePage( g );
    Document d = g.getWizardDoc();
    assertEquals( 4, d.selectNodes( "/current/languages/language" ).size() );
    assertEquals( "Deutsch", node( "languages/language[code='de']/name" ) );
    assertEquals( "(GMT+01:00) Central European Time", node( "timezones/tz[code='CET']/name" ) );
    assertEquals( "The domain folder gwdomain1 of \\\\srv\\VOL1\\grpwise\\gwdomain1 must have at most 8 characters and no spaces.",
      page( "GWSetupForm" ) );
    assertEquals( "The post office folder my po of \\\\srv\\VOL1\\my po must have at most 8 characters and no spaces.",
      page( "GWSetupForm", "GW_DomainPath=\\\\srv\\VOL1\\grpwise\\gwdom" ) );
    // 1 and 121 lie outside 2 to 120; an empty value and "5x" are not numbers.
    String[] bad = { "1", "121", "", "5x" };
    for ( int i = 0; i < bad.length; i++ )
      assertEquals( "The poll interval " + bad[i] + " must be a number from 2 to 120.",
        page( "GWSetupForm", "GW_POPath=\\\\srv\\VOL1\\gwpo", "GW_PFAPollMinutes=" + bad[i] ) );
    // 120 passes, so the upper bound is inclusive.
    assertNull( page( "GWSetupForm", "GW_PFAPollMinutes=120" ) );
    // Leaving the page removes both lists from the document.
    assertTrue( d.selectNodes( "/current/languages | /current/timezones" ).isEmpty() );
  }

  @Test
  public void mapPageSplitsPathsAndFindsExistingSetup() throws Exception
  {
    start( "<GW_GW>yes</GW_GW><GW_WA>yes</GW_WA><GW_DomainPath>\\\\srv\\VOL1\\grpwise\\gwdom</GW_DomainPath>"
      + "<GW_POPath>VOL1:gwpo</GW_POPath><GW_DomainLang>de</GW_DomainLang><GW_WALang>fr</GW_WALang>"
      + "<GW_DomainContext>sample</GW_DomainContext><GW_POContext>sample</GW_POContext>" );
    // A grpwise.ncf line behind "#" does not count as an existing setup.
    writeLines( sys, "system/autoexec.ncf", "# sys:\\system\\grpwise.ncf" );
    page( "GWSetupMap" );
    // A UNC path splits after its share, and "VOL1:gwpo" splits at the colon, with a backslash
    // added in front of the folder.
    assertEquals( "\\\\srv\\VOL1", node( "GW_DomVolPath" ) );
    assertEquals( "\\grpwise\\gwdom", node( "GW_DomDirPath" ) );
    assertEquals( "VOL1:", node( "GW_POVolPath" ) );
    assertEquals( "\\gwpo", node( "GW_PODirPath" ) );
    // No drive can be mapped to VOL1: here, so the page stores its message.
    assertEquals( "A drive could not be mapped to VOL1:.", node( "GW_ErrorCantMapPO" ) );
    // The domain language is upper-cased, agents use EN, and web access keeps its value as
    // entered.
    assertEquals( "DE", node( "GW_LanguageGW" ) );
    assertEquals( "EN", node( "GW_LanguageAgent" ) );
    assertEquals( "fr", node( "GW_LanguageWA" ) );
    assertEquals( "no", node( "GW_ExistsFlag" ) );

    // A UNC path with no share becomes the whole volume part, and the folder is "\".
    BizWizGadget.setNodeText( g.getWizardDoc(), "GW_DomainPath", "\\\\srv" );
    // An upper-case grpwise.ncf line still marks an existing setup.
    writeLines( sys, "system/autoexec.ncf", "SYS:\\SYSTEM\\GRPWISE.NCF" );
    page( "GWSetupMap" );
    assertEquals( "\\\\srv", node( "GW_DomVolPath" ) );
    assertEquals( "\\", node( "GW_DomDirPath" ) );
    assertEquals( "yes", node( "GW_ExistsFlag" ) );

    // With autoexec.ncf empty and the flag cleared, only the directory can show an existing setup.
    writeLines( sys, "system/autoexec.ncf" );
    BizWizGadget.setNodeText( g.getWizardDoc(), "GW_ExistsFlag", "" );
    // A post office object named like GW_POName marks an existing setup.
    create( "PO1", "GroupWise Post Office" );
    page( "GWSetupMap" );
    assertEquals( "yes", node( "GW_ExistsFlag" ) );
    // GW_GW=no is entered after this prepare, so it applies to the next one, which reports no
    // setup.
    page( "GWSetupMap", "GW_GW=no" );
    page( "GWSetupMap" );
    assertEquals( "no", node( "GW_ExistsFlag" ) );
  }

  @Test
  public void timeZoneAndLanguageDefaults() throws Exception
  {
    GWHelper gh = new GWHelper();
    ResourceBundle res = ResourceBundle.getBundle( "NSBSResources" );
    // A name with a daylight part keeps its standard name; CST6 without one becomes CAST.
    assertEquals( "CST", gh.translateTimeZoneCode( "CST6CDT", res ) );
    assertEquals( "CAST", gh.translateTimeZoneCode( "CST6", res ) );
    // The negative half-hour offset selects ACST.
    assertEquals( "ACST", gh.translateTimeZoneCode( "CST-9:30CSuT", res ) );
    assertEquals( "MST", gh.translateTimeZoneCode( "MST6XYZ", res ) );
    // Unknown letters with an offset the bundle does not match fall back to PST.
    assertEquals( "PST", gh.translateTimeZoneCode( "XYZ3", res ) );
    // A missing file also gives PST.
    assertEquals( "PST", gh.getDefaultTimeZoneCode( sys + "/none.ncf", res ) );
    // The first SET TIME ZONE line has no value and is skipped; matching ignores case.
    writeLines( sys, "a.ncf", "set time zone", "Set Time Zone = IST-5:30" );
    assertEquals( "IST", gh.getDefaultTimeZoneCode( sys + "/a.ncf", res ) );

    Locale.setDefault( new Locale( "de", "AT" ) );
    // de_AT has no entry of its own, so the language alone, de, is used.
    assertEquals( "de", new GWHelper().getDefaultLanguageCode( res ) );
    Locale.setDefault( Locale.JAPAN );
    // A locale with no match falls back to en_US.
    assertEquals( "en_US", new GWHelper().getDefaultLanguageCode( res ) );
  }

  @Test
  public void responseFilesFollowTheComponents() throws Exception
  {
    // LDAP authentication is off, so the C1 file carries no POLDAP keys.
    start( "<GW_GW>yes</GW_GW><GW_POUseLDAPAuth>no</GW_POUseLDAPAuth><GW_DomainLang>de</GW_DomainLang>" );
    Document d = g.getWizardDoc();
    ResourceBundle res = g.getModuleResources();
    String c1 = sys + "/c1";
    // The C1 file lands in sys as "c1\NewSysInstall.txt", since its name is joined with a
    // backslash.
    assertTrue( h.writeC1ResponseFile( d, res, c1 ) );
    String txt = read( "c1\\NewSysInstall.txt" );
    assertTrue( txt.contains( "DomName=DOM1\n" ) && txt.contains( "DomLangCode=DE\n" ) );
    assertFalse( txt.contains( "POLDAP" ) );
    assertTrue( h.writeOtherResponseFile( d, res, sys + "/gw.rsp" ) );
    assertEquals( "[Agent]", read( "gw.rsp" ).split( "\n" )[0] );
    // Without the Internet agent there is no [GWIA] section.
    assertFalse( read( "gw.rsp" ).contains( "[GWIA]" ) );

    BizWizGadget.setNodeText( d, "GW_GW", "no" );
    BizWizGadget.setNodeText( d, "GW_NM", "yes" );
    BizWizGadget.setNodeText( d, "GW_NMEnableSSL", "yes" );
    BizWizGadget.setNodeText( d, "GW_NMIPAddr", "mail.example.test" );
    new File( sys, "c1\\NewSysInstall.txt" ).delete();
    // With the mail system off, the call succeeds but writes no C1 file.
    assertTrue( h.writeC1ResponseFile( d, res, c1 ) );
    assertFalse( new File( sys, "c1\\NewSysInstall.txt" ).exists() );
    assertTrue( h.writeOtherResponseFile( d, res, sys + "/nm.rsp" ) );
    String nm = read( "nm.rsp" );
    assertTrue( nm.startsWith( "[NMServerSetup]\n" ) );
    // SSL is turned on, and for the host name set here UseIP is No.
    assertTrue( nm.contains( "EnableSSL=Yes\n" ) && nm.contains( "UseIP=No\n" ) );
    // A folder that does not exist makes the write fail, and the call returns false.
    assertFalse( h.writeOtherResponseFile( d, res, sys + "/no/such/dir/x.rsp" ) );
  }

  @Test
  public void execPageWritesGWAuthOnlyForAnAuthenticatedRelay() throws Exception
  {
    start( "<GW_GWIA>yes</GW_GWIA><GW_IARelayHost>yes</GW_IARelayHost><GW_IARelayHostAuth>no</GW_IARelayHostAuth>"
      + "<GW_IARelayAddress>smtp.example.test</GW_IARelayAddress><GW_IARelayHostUser>u</GW_IARelayHostUser>" );
    // A relay without authentication writes no gwauth.cfg.
    assertNull( page( "GWSetupExec" ) );
    assertFalse( new File( sys, "etc/gwauth.cfg" ).exists() );
    assertTrue( lines( "other.rsp" ).contains( "[GWIA]" ) );
    BizWizGadget.setNodeText( g.getWizardDoc(), "GW_IARelayHostAuth", "yes" );
    assertNull( page( "GWSetupExec" ) );
    // Authenticated relay: host and user, then an empty password after the separator.
    assertEquals( "smtp.example.test   u   ", last( "etc/gwauth.cfg" ) );
    BizWizGadget.setNodeText( g.getWizardDoc(), "GW_RFPath", sys + "/no/such/dir/x.rsp" );
    g.setPageName( "nsbs/GWSetupExec.xsl" );
    // An unwritable response file path makes the exec page fail to prepare, with the message
    // below.
    assertFalse( h.preparePage( g ) );
    assertEquals( "The response files could not be written.", g.getErrorMessage() );
  }

  @Test
  public void autoexecEditsFollowTheComponents() throws Exception
  {
    start( "" );
    Document d = g.getWizardDoc();
    String sysDir = sys + "/system";
    String before = read( "system/autoexec.ncf" );
    // With no components chosen, autoexec.ncf is left byte for byte as it was.
    assertTrue( h.modifyAutoexec( d, sysDir ) );
    assertEquals( before, read( "system/autoexec.ncf" ) );

    BizWizGadget.setNodeText( d, "GW_WA", "yes" );
    assertTrue( h.modifyAutoexec( d, sysDir ) );
    // A second call adds nothing new.
    assertTrue( h.modifyAutoexec( d, sysDir ) );
    // With web access on, strtweb moves to the end without its sys path.
    assertEquals( Arrays.asList( "FILE SERVER NAME FS1", "SET TIME ZONE = CET-1CEST", "load gwsba /home=old",
      "PFA.NCF", "strtweb.ncf" ), lines( "system/autoexec.ncf" ) );
    // A missing system folder makes the edit return false.
    assertFalse( h.modifyAutoexec( d, sys + "/none" ) );
  }

  @Test
  public void fixupEditsConsoleOneGWIAAndPortal() throws Exception
  {
    start( "<GW_GW>yes</GW_GW><GW_GWIA>yes</GW_GWIA><GW_InternetDomain>example.test</GW_InternetDomain>" );
    // Two /HN lines, HTTP lines and a /home line test each gwia.cfg rule.
    writeLines( sys, "system/gwia.cfg", "/HN-a", "/HTTP-yes", "/HTTPPORT-1", "/home-x", "/HN-b" );
    h.fixupGroupWiseFiles( g.getWizardDoc() );
    // Running the fixup twice checks that it does not add anything twice.
    h.fixupGroupWiseFiles( g.getWizardDoc() );
    // Every /HN line gets the quoted domain, the HTTP lines go, and other lines stay.
    assertEquals( "/HN-\"example.test\"\n/home-x\n/HN-\"example.test\"\n", read( "system/gwia.cfg" ) );
    String c1 = read( "public/mgmt/consoleone/1.2/consoleone.ncf" );
    // The block appears only once, even after two runs.
    assertEquals( c1.indexOf( "#GroupWise" ), c1.lastIndexOf( "#GroupWise" ) );
    assertTrue( c1.endsWith( "njweb.jar\n# ConsoleOne\njava -ns ConsoleOne\n" ) );
    // The existing email name macro is replaced with the Internet domain.
    assertEquals( "Macro.NSBS.Email.Name=example.test\n", read( "tomcat/4/webapps/nps/WEB-INF/PortalServlet.properties" ) );

    // the block goes right above the comments over the first java line, or at the top
    writeLines( sys, "public/mgmt/consoleone/1.2/consoleone.ncf", "envset a=1", "# ConsoleOne", "java -ns ConsoleOne" );
    h.fixupGroupWiseFiles( g.getWizardDoc() );
    c1 = read( "public/mgmt/consoleone/1.2/consoleone.ncf" );
    // The block goes after the envset line and right above the comment over the java line.
    assertTrue( c1, c1.startsWith( "envset a=1\n\n#GroupWise\n" ) && c1.endsWith( "njweb.jar\n# ConsoleOne\njava -ns ConsoleOne\n" ) );
    writeLines( sys, "public/mgmt/consoleone/1.2/consoleone.ncf", "java -ns ConsoleOne" );
    h.fixupGroupWiseFiles( g.getWizardDoc() );
    c1 = read( "public/mgmt/consoleone/1.2/consoleone.ncf" );
    // With no comment over the java line, the block goes at the top, straight above it.
    assertTrue( c1, c1.startsWith( "\n#GroupWise\n" ) && c1.endsWith( "njweb.jar\njava -ns ConsoleOne\n" ) );
  }
}
