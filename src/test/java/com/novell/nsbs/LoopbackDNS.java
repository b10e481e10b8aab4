package com.novell.nsbs;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;

/**
 * Test fixture: a dnsmasq DNS server on a free loopback port holding the records of the zone
 * example.test, standing in for the Internet's DNS. here.example.test has an MX host that resolves
 * to 127.0.0.1 and away.example.test one that resolves elsewhere (192.0.2.25). JNDI is pointed at
 * it through java.naming.provider.url.
 */
class LoopbackDNS
{
  private Process process;

  LoopbackDNS( File dir ) throws Exception
  {
    String dnsmasq = find();
    Assume.assumeTrue( "dnsmasq is not installed (.ci/run installs it)", dnsmasq != null );
    DatagramSocket probe = new DatagramSocket( 0, InetAddress.getByName( "127.0.0.1" ) );
    int port = probe.getLocalPort();
    probe.close();
    List cmd = new ArrayList();
    String[] args = { dnsmasq, "--keep-in-foreground", "--conf-file=/dev/null", "--no-resolv", "--no-hosts",
      "--pid-file=" + new File( dir, "dnsmasq.pid" ), "--listen-address=127.0.0.1", "--bind-interfaces",
      "--port=" + port, "--local=/example.test/",
      "--mx-host=here.example.test,mail.here.example.test,10", "--host-record=mail.here.example.test,127.0.0.1",
      "--mx-host=away.example.test,mail.away.example.test,10", "--host-record=mail.away.example.test,192.0.2.25" };
    for ( int i = 0; i < args.length; i++ )
      cmd.add( args[i] );
    process = new ProcessBuilder( cmd ).redirectErrorStream( true )
      .redirectOutput( new File( dir, "dnsmasq.log" ) ).start();
    System.setProperty( "java.naming.provider.url", "dns://127.0.0.1:" + port );
    MXTest probeTest = new MXTest();
    for ( int i = 0; i < 50 && !probeTest.recordExists( "here.example.test" ); i++ )
      Thread.sleep( 100 );
  }

  private static String find()
  {
    String path = System.getenv( "PATH" ) + File.pathSeparator + "/usr/sbin" + File.pathSeparator + "/sbin";
    String[] dirs = path.split( File.pathSeparator );
    for ( int i = 0; i < dirs.length; i++ )
    {
      File f = new File( dirs[i], "dnsmasq" );
      if ( f.canExecute() )
        return f.getPath();
    }
    return null;
  }

  void stop() throws Exception
  {
    System.clearProperty( "java.naming.provider.url" );
    if ( process != null )
    {
      process.destroy();
      process.waitFor();
    }
  }
}
