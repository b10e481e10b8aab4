package com.novell.nsbs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MXTest's three answers against a loopback DNS server.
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
}
