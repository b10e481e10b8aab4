package com.novell.nsbs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.junit.rules.ExternalResource;

import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.jclient.NDSNamespaceImpl;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.emframe.dev.TaskContext;

/**
 * Helpers the test classes share: a main's printed output, a server's files for the DNS and DHCP
 * wizards, objects of the tree stand-in, and its seeds.
 */
class Fixtures
{
  interface Main
  {
    void main( String[] args ) throws Exception;
  }

  /**
   * Runs a main and returns what it printed, without carriage returns.
   */
  static String runMain( Main main, String... args ) throws Exception
  {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut( new PrintStream( buf, true ) );
    try
    {
      main.main( args );
    }
    finally
    {
      System.setOut( old );
    }
    return buf.toString().replace( "\r", "" );
  }

  /** autoexec.ncf of serverFiles, up to its last line: two bound boards and named. */
  static final String AUTOEXEC = "FILE SERVER NAME FS1\n"
      + "LOAD E100B.LAN SLOT=2 FRAME=ETHERNET_II NAME=E100B_1_EII\n"
      + "BIND IP E100B_1_EII ADDR=192.168.1.5 MASK=FF.FF.FF.0 GATE=192.168.1.1\n"
      + "LOAD CE100.LAN FRAME=ETHERNET_II NAME=CE100_1_EII\n"
      + "BIND IP CE100_1_EII ADDRESS=203.0.113.10 MASK=255.255.255.0 GATEWAY=203.0.113.1\n"
      + "load named\n";
  static final String RESOLV = "domain example.com\nnameserver 192.168.1.5\nnameserver 198.51.100.53\n";
  static final String HOSTS = "127.0.0.1 localhost\n203.0.113.10 fs1\n";

  /**
   * A server's files under root: sys/autoexec.ncf (AUTOEXEC, then lastLine), and resolv.cfg,
   * hosts, hostname and gateways in etc. Returns the wizard document root/name that names them,
   * with the given nodes added.
   */
  static File serverFiles( File root, String name, String lastLine, String nodes ) throws Exception
  {
    File sys = new File( root, "sys" );
    File etc = new File( root, "etc" );
    sys.mkdirs();
    etc.mkdirs();
    write( new File( sys, "autoexec.ncf" ), AUTOEXEC + lastLine );
    write( new File( etc, "resolv.cfg" ), RESOLV );
    write( new File( etc, "hosts" ), HOSTS );
    write( new File( etc, "hostname" ), "203.0.113.10 fs1\n" );
    write( new File( etc, "gateways" ), "" );
    File doc = new File( root, name );
    write( doc, "<current><AutoexecPath>" + sys + "/autoexec.ncf</AutoexecPath><NetinfoPath>" + etc
        + "/netinfo.cfg</NetinfoPath><SystemDir>" + sys + "</SystemDir><EtcDir>" + etc + "</EtcDir>" + nodes
        + "</current>" );
    return doc;
  }

  static void write( File f, String text ) throws Exception
  {
    Files.write( f.toPath(), text.getBytes() );
  }

  /**
   * Writes the lines to dir/name, making its folders; returns the file.
   */
  static File writeLines( File dir, String name, String... lines ) throws Exception
  {
    File f = new File( dir, name );
    f.getParentFile().mkdirs();
    Files.write( f.toPath(), Arrays.asList( lines ) );
    return f;
  }

  /**
   * The text of f, with CRLF read as LF.
   */
  static String read( File f ) throws Exception
  {
    return new String( Files.readAllBytes( f.toPath() ) ).replace( "\r\n", "\n" );
  }

  /**
   * The administrator's view of the tree: its entry.
   */
  static ObjectEntry tree() throws Exception
  {
    TaskContext ctx = TaskContext.login( "admin.sample", "PASSWORD_PLACEHOLDER" );
    return (ObjectEntry) ctx.getAuthenticationBroker().getAPIObject( "NDSNamespace" );
  }

  /**
   * The entry of dn, null when there is none.
   */
  static ObjectEntry entry( String dn ) throws Exception
  {
    ObjectEntry tree = tree();
    try
    {
      return ((NDSNamespace) tree.getNamespace()).getObjectEntry( tree, dn );
    }
    catch ( Exception e )
    {
      return null;
    }
  }

  /**
   * The values of an attribute of the object dn, as strings.
   */
  static List values( String dn, String attr ) throws Exception
  {
    ObjectEntry e = entry( dn );
    ObjectAttribute oa = ((NDSNamespace) e.getNamespace()).getDetails( e ).getAttribute( attr );
    List l = new ArrayList();
    for ( Enumeration v = oa == null ? null : oa.getValueComponents(); v != null && v.hasMoreElements(); )
      l.add( v.nextElement().toString() );
    return l;
  }

  /**
   * Each test starts on the default seed of the tree stand-in and leaves no other seed named.
   */
  static ExternalResource defaultSeed()
  {
    return new ExternalResource()
    {
      protected void before()
      {
        System.clearProperty( "nsbs.tree.seed" );
        NDSNamespaceImpl.reset();
      }

      protected void after()
      {
        System.clearProperty( "nsbs.tree.seed" );
      }
    };
  }

  /**
   * Starts the tree again on the seed without print broker, manager and printer (a copy in dir).
   */
  static void useSeedWithoutBroker( File dir ) throws Exception
  {
    File seed = new File( dir, "seed.xml" );
    Files.copy( Fixtures.class.getResourceAsStream( "/tree-seed-nobroker.xml" ), seed.toPath(), StandardCopyOption.REPLACE_EXISTING );
    System.setProperty( "nsbs.tree.seed", seed.getPath() );
    NDSNamespaceImpl.reset();
  }
}
