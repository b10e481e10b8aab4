package com.novell.nsbs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.novell.bizwiz.WizardRunner;

/**
 * MXTest's three answers against a loopback DNS server, and the mail wizard's domain page that asks
 * them.
 */
public class MXTestTest
{
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  static LoopbackDNS dns;

  @BeforeClass
  public static void startDNS() throws Exception
  {
    dns = new LoopbackDNS( tmp.getRoot() );
  }

  @AfterClass
  public static void stopDNS() throws Exception
  {
    if ( dns != null )
      dns.stop();
  }

  @Test
  public void noRecord()
  {
    MXTest mx = new MXTest();
    assertFalse( mx.recordExists( "plain.example.test" ) );
    assertFalse( mx.recordExists( "none.example.test" ) );
    assertFalse( mx.recordMatches( "none.example.test" ) );
  }

  @Test
  public void recordPointingElsewhere()
  {
    MXTest mx = new MXTest();
    assertTrue( mx.recordExists( "away.example.test" ) );
    assertFalse( mx.recordMatches( "away.example.test" ) );
  }

  @Test
  public void recordPointingHere()
  {
    MXTest mx = new MXTest();
    assertTrue( mx.recordExists( "here.example.test" ) );
    assertTrue( mx.recordMatches( "here.example.test" ) );
  }

  @Test
  public void domainPageChecksTheMXRecordUnlessBypassed() throws Exception
  {
    File doc = tmp.newFile();
    Files.write( doc.toPath(), "<current><GW_CheckDomain>yes</GW_CheckDomain></current>".getBytes() );
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    WizardRunner.run( new GWHelper(), doc, new String[] { "GWSetupDomain", "GW_InternetDomain=none.example.test",
      "GWSetupDomain", "GW_InternetDomain=away.example.test", "GWSetupDomain", "GW_InternetDomain=here.example.test",
      "GWSetupDomain", "GW_InternetDomain=none.example.test", "GW_BypassDNSCheck=yes" }, new PrintStream( out, true ) );
    String[] checks = out.toString().split( "isPageOkay nsbs/GWSetupDomain.xsl: " );
    assertTrue( checks[1].startsWith( "false; error: There is no mail record for none.example.test." ) );
    assertTrue( checks[2].startsWith( "false; error: The mail record for away.example.test does not name this server." ) );
    assertTrue( checks[3].startsWith( "true" ) );
    assertTrue( checks[4].startsWith( "true" ) );
  }
}
