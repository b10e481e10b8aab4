/*
 * Checks NetworkInfo's command-line modes and its static address helpers. The info test builds a
 * small server tree in the temporary folder: an autoexec.ncf plus gateways, resolv.cfg, hostname
 * and hosts under etc. It then runs main through Fixtures.runMain and compares the whole captured
 * output. The other tests run the ip and host modes through main and call the static validators
 * directly.
 */
package com.novell.nsbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.novell.nsbs.Fixtures.runMain;
import static com.novell.nsbs.Fixtures.writeLines;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * NetworkInfo's main modes and the address checks the wizards rest on.
 */
public class NetworkInfoTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void infoReadsAutoexecAndEtcFiles() throws Exception
  {
    // The server name appears twice. The expected output has FS1, so a lower-case key still
    // matches and the first line wins over the later FS2.
    writeLines( tmp.getRoot(), "system/autoexec.ncf", "SET TIME ZONE = CET", "file server name FS1", "FILE SERVER NAME FS2" );
    // Only the "net 0" line is taken as the default gateway, which gives 192.168.1.1. The "net 1"
    // line is ignored.
    writeLines( tmp.getRoot(), "etc/gateways", "net 1 gateway 10.9.9.9", "net 0 gateway 192.168.1.1" );
    // Of the two domain lines, the output expects the later one, example.com. Both name servers
    // are listed in file order.
    writeLines( tmp.getRoot(), "etc/resolv.cfg", "domain old.example.com", "domain example.com",
           "nameserver 192.168.1.5", "nameserver 198.51.100.53" );
    // The "#" line is expected to be skipped, leaving one address and one name.
    writeLines( tmp.getRoot(), "etc/hostname", "# comment", "192.168.1.5 fs1" );
    writeLines( tmp.getRoot(), "etc/hosts", "127.0.0.1 localhost", "192.168.1.5 fs1 fs1.example.com" );

    // reset runs before main, so the expected text holds only what this test's files contribute.
    NetworkInfo.reset();
    String out = runMain( NetworkInfo::main, "info", tmp.getRoot() + "/system/autoexec.ncf", tmp.getRoot() + "/etc" );
    assertEquals( "Default gateway: 192.168.1.1\n"
                  + "Default domain: example.com\n"
                  + "File server name: FS1\n"
                  + "Hostname IP Addresses: \n    192.168.1.5\n"
                  + "Hostname names: \n    fs1\n"
                  + "Nameservers: \n    192.168.1.5\n    198.51.100.53\n"
                  + "Hosts: \n    fs1\n    fs1.example.com\n", out );
  }

  @Test
  public void ipAndHostModes() throws Exception
  {
    assertEquals( "Is a valid address? yes\n", runMain( NetworkInfo::main, "ip", "192.168.1.5" ) );
    assertEquals( "Is a valid address? no\n", runMain( NetworkInfo::main, "ip", "192.168.1" ) );
    assertEquals( "Is a valid host? yes\n", runMain( NetworkInfo::main, "host", "fs1.example.com" ) );
    // A label that starts with a digit is refused, as with "9host" below.
    assertEquals( "Is a valid host? no\n", runMain( NetworkInfo::main, "host", "fs1.2nd.example.com" ) );
  }

  @Test
  public void addressChecks()
  {
    assertTrue( NetworkInfo.isValidIPAddress( "0.0.0.0" ) );
    assertTrue( NetworkInfo.isValidIPAddress( "255.255.255.255" ) );
    // These fail in turn on range, too few parts, too many parts, an empty part, a trailing dot,
    // letters and a leading space.
    String[] bad = { "256.1.1.1", "1.2.3", "1.2.3.4.5", "1..2.3", "1.2.3.", "a.b.c.d", " 1.2.3.4" };
    for ( int i = 0; i < bad.length; i++ )
      assertFalse( bad[i], NetworkInfo.isValidIPAddress( bad[i] ) );

    assertTrue( NetworkInfo.isValidHostName( "a-1.example.com" ) );
    assertFalse( NetworkInfo.isValidHostName( "9host" ) );

    assertTrue( NetworkInfo.compareNetwork( "192.168.1.1", "192.168.1.200", "255.255.255.0" ) );
    assertFalse( NetworkInfo.compareNetwork( "192.168.1.1", "192.168.2.1", "255.255.255.0" ) );
    assertFalse( NetworkInfo.compareNetwork( "192.168.1.1", "x.168.1.1", "255.255.255.0" ) );

    // Hex parts are converted: FF = 255 and F0 = 240. A dotted-decimal mask comes back unchanged.
    assertEquals( "255.255.240.0", NetworkInfo.convertHexAddressToDec( "FF.FF.F0.0" ) );
    assertEquals( "255.255.255.0", NetworkInfo.convertHexAddressToDec( "255.255.255.0" ) );
  }
}
