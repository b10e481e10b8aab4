/*
 * Runs PrintHelper's command-line main in each of its modes and checks the text each one prints.
 * The modes that change things are also checked by reading the result back through a separate
 * BOAPrint connection or straight from the directory tree. main sets the debug property only for
 * the length of one run. doc turns an XML string into a file path for the modes that read a wizard
 * document. Each test starts from the seed that the rule supplies.
 */
package com.novell.nsbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import com.novell.admin.ns.nds.jclient.NDSTree;

/**
 * PrintHelper's main modes on the print service stand-in (debug output on, as the modes show
 * their results through DEBUG).
 */
public class PrintHelperMainTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Rule
  public ExternalResource seed = Fixtures.defaultSeed();

  /**
   * Returns the String that Fixtures.runMain gives back, which the tests search as the mode's
   * output. The property is cleared in finally, so a run that throws does not leave debug output
   * switched on for the tests that follow.
   */
  private static String main( String... args ) throws Exception
  {
    System.setProperty( "nsbs.debug", "8" );
    try
    {
      return Fixtures.runMain( PrintHelper::main, args );
    } finally
    {
      System.clearProperty( "nsbs.debug" );
    }
  }

  /**
   * The file lives in the rule's temporary folder, so each test gets its own document and nothing
   * is left on disk afterwards.
   */
  private String doc( String xml ) throws Exception
  {
    File f = tmp.newFile();
    Files.write( f.toPath(), xml.getBytes() );
    return f.getPath();
  }

  /**
   * Connects to the sample tree separately from the main run, so the checks see the state that
   * main left behind rather than anything main holds in memory.
   */
  private static BOAPrint open() throws Exception
  {
    BOAPrint bp = new BOAPrint( "SAMPLE_TREE", "admin.sample", "PASSWORD_PLACEHOLDER", "sample", "FS1" );
    bp.InitBrokerAndManager();
    return bp;
  }

  @Test
  public void printersShowsEachPrinter() throws Exception
  {
    String out = main( "printers" );
    assertTrue( out, out.contains( "   Printer Laser1\n" ) );
    assertTrue( out, out.contains( "name = Laser1\naddress = 192.0.2.50\nstate = Printing\ndescription = Office laser\n" ) );
  }

  @Test
  public void driversShowsTheDriversOfEveryOsType() throws Exception
  {
    String out = main( "drivers" );
    assertTrue( out, out.contains( "name = HP 2000C Printer\nostype = winnt4\nmanufacturer = HP\np1284id = MFG:HP;MDL:2000C;\n" ) );
    // Splitting on the marker gives one more piece than the number of times it occurs, because
    // text always follows each "ostype = ". Six drivers therefore give seven pieces, and minus one
    // gives 6.
    assertEquals( 6, out.split( "ostype = " ).length - 1 );
  }

  @Test
  public void createAddsAPrinterWithTheSampleSettings() throws Exception
  {
    String out = main( "create", "Color2", "192.0.2.77" );
    // The listing after create shows the seeded Laser1 followed by Color2, so the new printer
    // comes after the printers that already exist.
    assertTrue( out, out.contains( "name = Laser1\nname = Color2\n" ) );
    // None of the model or driver values checked here are passed on the command line, so they must
    // come from the create mode's own sample settings.
    PrinterInfo p = (PrinterInfo) open().GetPrinter( "Color2" ).GetItems().elementAt( 0 );
    assertEquals( "192.0.2.77", p.address );
    assertEquals( "8000N", p.model );
    assertEquals( "HP Color LaserJet 8550 PS", p.win2000 );
    assertEquals( "HP Color LaserJet", p.win9x );
    assertEquals( "Somewhere in the world",
      NDSTree.find( NDSTree.root(), "Color2.sample" ).getValues( "L" ).get( 0 ).toString() );
  }

  @Test
  public void xmlprintersFillsTheLists() throws Exception
  {
    String out = main( "xmlprinters", doc( "<current/>" ) );
    assertTrue( out, out.contains( "<name>Laser1</name>\n      <address>192.0.2.50</address>\n      <location>Room 101</location>" ) );
    assertTrue( out, out.contains( "<spool-volume>VOL1</spool-volume>" ) );
    assertTrue( out, out.contains( "<name>VOL1</name>\n      <dn>FS1_VOL1.sample</dn>" ) );
    assertTrue( out, out.contains( "<print-drivers-wxp>\n    <driver>(none)</driver>\n    <driver>HP LaserJet 4</driver>\n  </print-drivers-wxp>" ) );
  }

  @Test
  public void deleteRemovesTheListedPrinters() throws Exception
  {
    // The list mixes a real printer, a blank entry and an unknown name. Laser1 must still be
    // removed from both the tree and the print service.
    main( "delete", doc( "<current><delete-list><printer>Laser1</printer><printer> </printer><printer>Nobody</printer></delete-list></current>" ) );
    assertNull( NDSTree.find( NDSTree.root(), "Laser1.sample" ) );
    assertFalse( open().IsAPrinter( "Laser1" ) );
  }

  @Test
  public void setFillsTheDeleteList() throws Exception
  {
    String out = main( "set", doc( "<current/>" ) );
    assertTrue( out, out.contains( "<printer>printer_9</printer>" ) );
  }
}
