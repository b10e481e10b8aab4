package com.novell.nsbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.novell.nsbs.Fixtures.writeLines;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SBSetup's fix-ups, each through main as started from the README (volume "sys" in a temporary
 * working folder, the console stand-in first on PATH), and reruns of the fix-ups.
 */
public class SBSetupTest
{
  /**
   * A fresh folder for each test, so no test sees another's files or console.log.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  static final String CONF = "sys:/adminsrv/conf/adminserv.conf";
  static final String WEB = "sys:/adminsrv/webapps/welcome/WEB-INF/web.xml";
  static final String C1 = "sys:/public/mgmt/consoleone/1.2/consoleone.ncf";

  /**
   * Gives one element per line, without line endings, for a path under the temporary root; it
   * throws when the fix-up never created the file.
   */
  List read( String name ) throws Exception
  {
    return Files.readAllLines( new File( tmp.getRoot(), name ).toPath() );
  }

  /** Runs SBSetup's main in its own JVM, working in the temporary folder. */
  void runMain( String... args ) throws Exception
  {
    // The child uses the same Java installation and classpath as the test, so it runs the SBSetup
    // being tested.
    List cmd = new ArrayList( Arrays.asList( System.getProperty( "java.home" ) + "/bin/java", "-cp",
                                             System.getProperty( "java.class.path" ),
                                             SBSetup.class.getName() ) );
    cmd.addAll( Arrays.asList( args ) );
    ProcessBuilder pb = new ProcessBuilder( cmd ).directory( tmp.getRoot() ).inheritIO();
    // basedir falls back to the current folder, so stubs/console is found relative to where the
    // tests run when the property is unset.
    File console = new File( System.getProperty( "basedir", "." ), "stubs/console" );
    pb.environment().put( "PATH", console.getAbsolutePath() + File.pathSeparator + System.getenv( "PATH" ) );
    pb.environment().put( "NSBS_CONSOLE_LOG", new File( tmp.getRoot(), "console.log" ).getPath() );
    // waitFor blocks until the child ends, and any nonzero exit status from main fails the test.
    assertEquals( 0, pb.start().waitFor() );
  }

  void adminservConf() throws Exception
  {
    writeLines( tmp.getRoot(), CONF, "ServerRoot sys:/adminsrv", "AddLanguage en .en", "AddLanguage de .de", "",
           "SecureListen 10.0.0.5:2200 \"SSL CertificateDNS\"", "<VirtualHost 10.0.0.5:2200>",
           "</VirtualHost>", "AddLanguage fr .fr" );
  }

  void webXml() throws Exception
  {
    writeLines( tmp.getRoot(), WEB, "<web-app>", "<servlet>", "    <servlet-name>welcome</servlet-name>",
           "    <servlet-class>com.novell.application.welcome.WelcomePage</servlet-class>",
           "    <init-param>", "        <param-name>DefaultXML</param-name>",
           "        <param-value>AAANW65.xml</param-value>", "    </init-param>", "</servlet>",
           "</web-app>" );
  }

  void consoleOne() throws Exception
  {
    // No lines are given; only the path is needed.
    writeLines( tmp.getRoot(), "sys:\\grpwise\\software\\nsbs" );
    new File( tmp.getRoot(), "sys:/system" ).mkdirs();
    writeLines( tmp.getRoot(), C1, "envset c1path=x", "# ConsoleOne", "# launch ConsoleOne", "java -ns -classpath $c1path ConsoleOne" );
  }

  @Test
  public void adminServerAndMarker() throws Exception
  {
    adminservConf();
    runMain( "sys", "-a" );
    assertEquals( Arrays.asList( "ServerRoot sys:/adminsrv", "AddLanguage en .en", "AddLanguage de .de",
                                 "AddLanguage pl .po", "", "SecureListen 0.0.0.0:2200 \"SSL CertificateDNS\"",
                                 "<VirtualHost 0.0.0.0:2200>", "</VirtualHost>", "AddLanguage fr .fr" ),
                  read( CONF ) );
    assertTrue( new File( tmp.getRoot(), "sys:/system/nsbs/marker.dat" ).isFile() );
  }

  @Test
  public void welcomePage() throws Exception
  {
    webXml();
    runMain( "sys", "-w" );
    String text = String.join( "\n", read( WEB ) );
    // The lines are joined with \n so the check ignores the platform line separator, and the text
    // doubles as the failure message. The old value moves to a new IgnoreXML parameter, and the
    // param-value lines come back indented by twelve spaces where the seed used eight.
    assertTrue( text, text.contains( "<param-name>DefaultXML</param-name>\n"
                                     + "            <param-value>AAANSBS.xml</param-value>" ) );
    assertTrue( text, text.contains( "<param-name>IgnoreXML</param-name>\n"
                                     + "            <param-value>AAANW65.xml</param-value>" ) );
  }

  @Test
  public void remoteManagerRebindsEachBoundBoard() throws Exception
  {
    writeLines( tmp.getRoot(), "sys:\\system\\autoexec.ncf", "LOAD E100B.LAN FRAME=ETHERNET_II NAME=E100B_1_EII",
           "BIND IP E100B_1_EII ADDR=192.168.1.5 MASK=FF.FF.FF.0",
           "LOAD CE100.LAN FRAME=ETHERNET_II NAME=CE100_1_EII" );
    runMain( "sys", "-r" );
    assertEquals( Arrays.asList( "unload httpstk", "load nile.nlm",
                                 "load httpstk.nlm /SSL /keyfile:\"SSL CertificateIP\"",
                                 "httpunbind 192.168.1.5",
                                 "httpbind 192.168.1.5 /KEYFILE:\"SSL CertificateIP\"" ),
                  read( "console.log" ) );
  }

  @Test
  public void groupWiseBlockInConsoleOne() throws Exception
  {
    consoleOne();
    runMain( "sys", "-g" );
    // the block goes right above the comments over the first java line
    List lines = read( C1 );
    // Four seed lines plus the six-line block gives 10, with the block at indexes 1 to 6, between
    // the envset line and the first comment.
    assertEquals( 10, lines.size() );
    assertEquals( Arrays.asList( "envset c1path=x", "", "#GroupWise" ), lines.subList( 0, 3 ) );
    assertTrue( ( (String) lines.get( 6 ) ).endsWith( "\\njweb.jar" ) );
    assertEquals( "# ConsoleOne", lines.get( 7 ) );

    // a java line first: the block goes at the top
    writeLines( tmp.getRoot(), C1, "java -ns ConsoleOne" );
    // This is an in-process call on the same folder, so it reads the file just rewritten.
    new SBSetup( tmp.getRoot() + "/sys" ).fixupGroupWiseFiles();
    lines = read( C1 );
    // One java line plus the six-line block gives 7, with the block at indexes 0 to 5.
    assertEquals( 7, lines.size() );
    assertEquals( Arrays.asList( "", "#GroupWise" ), lines.subList( 0, 2 ) );
    assertEquals( "java -ns ConsoleOne", lines.get( 6 ) );
  }

  @Test
  public void virtualOfficePageGoesToTheDocumentRoot() throws Exception
  {
    writeLines( tmp.getRoot(), "sys:\\tomcat\\4\\webapps\\vo\\packages\\VirtualOffice.npm" );
    File docRoot = tmp.newFolder( "htdocs" );
    // DocumentRoot is quoted and points at the temporary htdocs folder, where the page must arrive
    // as index.html.
    writeLines( tmp.getRoot(), "sys:/Apache2/conf/httpd.conf", "ServerName fs1", "DocumentRoot \"" + docRoot + "\"" );
    writeLines( tmp.getRoot(), "sys:/system/nsbs/indexvo.html", "<html>", "VirtualOffice", "</html>" );
    runMain( "sys", "-v" );
    assertEquals( Arrays.asList( "<html>", "VirtualOffice", "</html>" ), read( "htdocs/index.html" ) );
  }

  @Test
  public void clientFileCachingTurnedOffOnce() throws Exception
  {
    // The caching line here is commented out, so it must not count as already set.
    writeLines( tmp.getRoot(), "sys:/system/autoexec.ncf", "FILE SERVER NAME FS1", "# set client file caching enabled = on" );
    runMain( "sys", "-c" );
    List expected = Arrays.asList( "FILE SERVER NAME FS1", "# set client file caching enabled = on", "",
                                   "# Change the following line to \"on\" to improve client performance:",
                                   "set client file caching enabled = off" );
    assertEquals( expected, read( "sys:/system/autoexec.ncf" ) );
    // The second run expects the same file, so the fix-up has to recognise its own line and not
    // append it again.
    runMain( "sys", "-c" );
    assertEquals( expected, read( "sys:/system/autoexec.ncf" ) );
  }

  @Test
  public void rerunsChangeNothingMore() throws Exception
  {
    adminservConf();
    webXml();
    consoleOne();
    // The fix-ups run twice on one in-process SBSetup, without a child JVM; the files after the
    // first pass are the baseline.
    SBSetup sb = new SBSetup( tmp.getRoot() + "/sys" );
    String webInf = sb.volume + "\\adminsrv\\webapps\\welcome\\WEB-INF";
    sb.fixupAdminServer();
    sb.fixupAdminServerHomePage( webInf, "web.xml" );
    sb.fixupGroupWiseFiles();
    List conf = read( CONF );
    List web = read( WEB );
    List c1 = read( C1 );

    sb.fixupAdminServer();
    sb.fixupAdminServerHomePage( webInf, "web.xml" );
    sb.fixupGroupWiseFiles();
    assertEquals( conf, read( CONF ) );
    // Equal files alone would also pass if the first pass had already added the line twice, so the
    // count pins each insertion to exactly one.
    assertEquals( 1, Collections.frequency( conf, "AddLanguage pl .po" ) );
    assertEquals( web, read( WEB ) );
    assertEquals( c1, read( C1 ) );
    assertEquals( 1, Collections.frequency( c1, "#GroupWise" ) );
  }
}
