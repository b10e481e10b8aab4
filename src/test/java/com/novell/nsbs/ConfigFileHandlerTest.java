/*
 * Tests ConfigFileHandler, which loads the lines of a file, given as a folder and a name, into a
 * list and writes that list back. While reading it can drop lines by prefix, and while writing it
 * can append extra lines. read reports a missing file with false and reloads from disk on every
 * call; hasChanged tells whether the last read dropped anything. write creates missing folders,
 * and both '/' and '\' separate path parts.
 */
package com.novell.nsbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.novell.nsbs.Fixtures.writeLines;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The line editor's rules the config-file callers rest on.
 */
public class ConfigFileHandlerTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void readWithPrefixesDropsLinesStartingWithAnyIgnoringCaseAndIndent() throws Exception
  {
    // The lines test the prefix rule. "LOAD NAMED" and "load namedx" start with "load named" when
    // case is ignored, and "  named -v" starts with "named" once its indent is skipped. "unload
    // named" and "mount all" match no prefix.
    writeLines( tmp.getRoot(), "autoexec.ncf", "LOAD NAMED", "  named -v", "#Run DHCPSRVR", "load namedx",
           "unload named", "mount all" );
    ConfigFileHandler ch = new ConfigFileHandler( tmp.getRoot().getPath(), "autoexec.ncf" );

    assertTrue( ch.read( new String[] { "load named", "named", "#run dhcpsrvr" } ) );
    assertEquals( Arrays.asList( "unload named", "mount all" ), ch.getContents() );
    // The read dropped lines, so hasChanged reports true.
    assertTrue( ch.hasChanged() );

    // nothing dropped: all lines, no change
    assertTrue( ch.read( new String[0] ) );
    // The second read reloads all six lines from disk; nothing had been written, and with no
    // prefixes nothing is dropped.
    assertEquals( 6, ch.getContents().size() );
    assertFalse( ch.hasChanged() );

    // A file that does not exist makes read return false.
    assertFalse( new ConfigFileHandler( tmp.getRoot().getPath(), "missing.ncf" ).read() );
  }

  @Test
  public void writeAppendsAtTheEndAndCreatesFileAndFolder() throws Exception
  {
    File f = writeLines( tmp.getRoot(), "autoexec.ncf", "a", "b" );
    ConfigFileHandler ch = new ConfigFileHandler( tmp.getRoot().getPath(), "autoexec.ncf" );
    assertTrue( ch.read() );
    // getContents gives the handler's own list, so this edit is what write saves.
    ch.getContents().set( 0, "A" );
    // The extra lines follow the current contents, and "" becomes a blank line.
    assertTrue( ch.write( new String[] { "", "c" } ) );
    assertEquals( Arrays.asList( "A", "b", "", "c" ), Files.readAllLines( f.toPath() ) );

    // a handler never read: write(lines) creates the file holding just those lines
    ConfigFileHandler marker = new ConfigFileHandler( tmp.getRoot() + "/sys/nsbs", "marker.dat" );
    // Neither sys nor sys/nsbs exists yet; write creates both, then the file.
    assertTrue( marker.write( new String[] { "done" } ) );
    assertEquals( Arrays.asList( "done" ),
                  Files.readAllLines( new File( tmp.getRoot(), "sys/nsbs/marker.dat" ).toPath() ) );

    // putContents replaces the lines, write truncates
    List lines = new ArrayList();
    lines.add( "only" );
    // putContents replaces the list, and write() with no arguments rewrites the file to exactly
    // that list, dropping the old lines.
    ch.putContents( lines );
    assertTrue( ch.write() );
    assertEquals( Arrays.asList( "only" ), Files.readAllLines( f.toPath() ) );
  }

  @Test
  public void backslashAndSlashBothSeparateInDirAndName() throws Exception
  {
    writeLines( tmp.getRoot(), "sys/public/mgmt/consoleone.ncf", "java" );
    new File( tmp.getRoot(), "sys/system" ).mkdirs();
    // The folder uses backslashes and the name mixes '\', '/' and "..". All of them separate
    // parts, so the path resolves to sys/public/mgmt/consoleone.ncf.
    ConfigFileHandler ch = new ConfigFileHandler( tmp.getRoot() + "\\sys\\system",
                                                  "..\\public/mgmt\\consoleone.ncf" );
    assertTrue( ch.read() );
    assertEquals( Arrays.asList( "java" ), ch.getContents() );

    // "sys:" stays a literal folder name and the backslash after it becomes a separator, so the
    // file lands at sys:/etc/hosts.
    assertTrue( new ConfigFileHandler( tmp.getRoot() + "/sys:\\etc", "hosts" ).write( new String[] { "x" } ) );
    assertTrue( new File( tmp.getRoot(), "sys:/etc/hosts" ).isFile() );
  }
}
