/*
 * Runs GWHelper.main in each of its command-line modes through Fixtures.runMain and checks the
 * printed text, or the files written to a temporary folder. setUp resets the directory to its seed
 * and fixes the default locale, so printed names and the default language are the same on every
 * machine. Modes that take an XML document get one written by writeLines under the temporary root.
 */
package com.novell.nsbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.novell.nsbs.Fixtures.writeLines;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.novell.admin.ns.nds.jclient.NDSNamespaceImpl;

/**
 * Each main mode of GWHelper, through main(), against the tree stand-in's seed.
 */
public class GWHelperMainTest
{
  /**
   * Holds autoexec.ncf, the XML documents and the response files that each test writes.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Before
  public void setUp()
  {
    NDSNamespaceImpl.reset();
    // langtz expects en_US as the default language, which comes from the default locale.
    Locale.setDefault( Locale.US );
  }

  String run( String... args ) throws Exception
  {
    return Fixtures.runMain( GWHelper::main, args );
  }

  /**
   * Reads raw bytes without turning CRLF into LF.
   */
  String read( String name ) throws Exception
  {
    return new String( Files.readAllBytes( new File( tmp.getRoot(), name ).toPath() ) );
  }

  @Test
  public void nds() throws Exception
  {
    // The nds mode prints "key: value" lines for the tree's server, administrator and
    // organization.
    String s = run( "nds", "SAMPLE_TREE" );
    assertTrue( s, s.contains( "serverName: FS1\n" ) && s.contains( "adminName: testuser.org1\n" )
      && s.contains( "organizationName: sample\n" ) );
  }

  @Test
  public void pwd() throws Exception
  {
    // pwd prints "ccode: true" only when the password is right for that user.
    assertTrue( run( "pwd", "SAMPLE_TREE", "admin.sample", "PASSWORD_PLACEHOLDER" ).contains( "ccode: true\n" ) );
    assertTrue( run( "pwd", "SAMPLE_TREE", "admin.sample", "wrong" ).contains( "ccode: false\n" ) );
  }

  @Test
  public void tz() throws Exception
  {
    File f = writeLines( tmp.getRoot(), "autoexec.ncf", "FILE SERVER NAME FS1", "SET TIME ZONE = EST5EDT" );
    // "EST5EDT" becomes "EST", the letters before the offset.
    assertEquals( "Time zone: EST\n", run( "tz", f.getPath() ) );
  }

  @Test
  public void tzx() throws Exception
  {
    String[] lines = run( "tzx" ).split( "\n" );
    // tzx prints one line per time zone, 54 in all, and none of them lacks a name.
    assertEquals( 54, lines.length );
    for ( int i = 0; i < lines.length; i++ )
      assertFalse( lines[i], lines[i].endsWith( "null" ) );
    // Index 16 is the seventeenth line; its half-hour offset keeps the ":30" in the code.
    assertEquals( "CNT3:30NDT: CNT (GMT-03:30) Newfoundland", lines[16] );
    assertEquals( "KST-12: FJT (GMT+12:00) Fiji, Kamchatka", lines[53] );
  }

  @Test
  public void vol() throws Exception
  {
    // The vol mode lists each volume's directory name and ends by naming the chosen volume.
    String s = run( "vol", writeLines( tmp.getRoot(), "vol.xml", "<current/>" ).getPath() );
    assertTrue( s, s.contains( "<dn>FS1_SYS.sample</dn>" ) && s.contains( "<dn>FS1_VOL1.sample</dn>" ) );
    assertTrue( s.endsWith( "Volume: VOL1\n" ) );
  }

  @Test
  public void langtz() throws Exception
  {
    String s = run( "langtz", writeLines( tmp.getRoot(), "lt.xml", "<current/>" ).getPath() );
    assertTrue( s, s.contains( "<name>English (US)</name>" ) && s.contains( "<code>es</code>" ) );
    assertTrue( s.contains( "<name>(GMT+12:00) Auckland, Wellington</name>" ) );
    assertTrue( s.endsWith( "Default language: en_US\n" ) );
  }

  @Test
  public void response() throws Exception
  {
    String root = tmp.getRoot().getPath();
    // Only the mail system and the Internet agent are set to yes, so the web access section must
    // stay out.
    run( "response", writeLines( tmp.getRoot(), "r.xml", "<current><GW_GW>yes</GW_GW><GW_GWIA>yes</GW_GWIA><GW_C1Path>" + root + "/c1</GW_C1Path>"
      + "<GW_C1RFName>rf</GW_C1RFName><GW_RFPath>" + root + "/other.rsp</GW_RFPath><GW_DomainName>DOM1</GW_DomainName>"
      + "<GW_InternetDomain>example.test</GW_InternetDomain></current>" ).getPath() );
    // the response file's folder is GW_C1Path\GW_C1RFName; the joins are backslashes
    assertTrue( read( "c1\\rf\\NewSysInstall.txt" ).startsWith( "SoftwareDistUNC=\nSysName=\nTreeName=\nDomName=DOM1\n" ) );
    // The second response file is written next to the first in the same folder.
    assertTrue( new File( tmp.getRoot(), "c1\\rf\\GWNewSys.cfg" ).exists() );
    String other = read( "other.rsp" );
    assertTrue( other.startsWith( "[Agent]\n" ) && other.contains( "\n[GWIA]\n" ) && other.contains( "DomainName=example.test\n" ) );
    // GW_WA is not set, so the other response file has no [WebAccess] section.
    assertFalse( other.contains( "[WebAccess]" ) );
  }
}
