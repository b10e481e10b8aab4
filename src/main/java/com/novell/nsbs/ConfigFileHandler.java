package com.novell.nsbs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Line editor for the server's text configuration files (.ncf, .cfg, .conf, .xml). The file is
 * read into a list of lines, edited by the caller, and written back. On the server both '\' and
 * '/' separate path parts, so both stand for the platform separator here. No exception escapes:
 * failures return false.
 */
public class ConfigFileHandler
{
  private File file;
  private List contents = new ArrayList();
  private boolean changed = false;
  private String eol = "\r\n";

  public ConfigFileHandler( String dir, String fileName )
  {
    file = new File( toLocal( dir ), toLocal( fileName ) );
  }

  private static String toLocal( String path )
  {
    return path.replace( '\\', File.separatorChar ).replace( '/', File.separatorChar );
  }

  /**
   * Loads every line of the file. Returns false when the file cannot be read.
   */
  public boolean read()
  {
    return read( new String[0] );
  }

  /**
   * Loads the file, dropping each line whose trimmed text starts with one of the prefixes,
   * ignoring case. hasChanged() tells whether any line was dropped.
   */
  public boolean read( String[] removePrefixes )
  {
    contents = new ArrayList();
    changed = false;
    try
    {
      StringBuffer text = new StringBuffer();
      BufferedReader in = new BufferedReader( new InputStreamReader( new FileInputStream( file ), "ISO-8859-1" ) );
      try
      {
        char[] buf = new char[4096];
        int n;
        while ( (n = in.read( buf )) > 0 )
          text.append( buf, 0, n );
      }
      finally
      {
        in.close();
      }
      if ( text.indexOf( "\r\n" ) < 0 && text.indexOf( "\n" ) >= 0 )
        eol = "\n";
      BufferedReader lines = new BufferedReader( new java.io.StringReader( text.toString() ) );
      String line;
      while ( (line = lines.readLine()) != null )
      {
        if ( matches( line, removePrefixes ) )
          changed = true;
        else
          contents.add( line );
      }
      return true;
    }
    catch ( Exception e )
    {
      return false;
    }
  }

  private static boolean matches( String line, String[] prefixes )
  {
    String text = line.trim().toLowerCase();
    for ( int i = 0; i < prefixes.length; i++ )
      if ( text.startsWith( prefixes[i].toLowerCase() ) )
        return true;
    return false;
  }

  /**
   * The live list of lines (Strings).
   */
  public List getContents()
  {
    return contents;
  }

  public void putContents( List lines )
  {
    contents = lines;
  }

  /**
   * True when read(prefixes) dropped at least one line.
   */
  public boolean hasChanged()
  {
    return changed;
  }

  /**
   * Writes the lines, creating or truncating the file (and its folder).
   */
  public boolean write()
  {
    try
    {
      File parent = file.getAbsoluteFile().getParentFile();
      if ( parent != null )
        parent.mkdirs();
      Writer out = new OutputStreamWriter( new FileOutputStream( file ), "ISO-8859-1" );
      try
      {
        for ( int i = 0; i < contents.size(); i++ )
          out.write( contents.get( i ) + eol );
      }
      finally
      {
        out.close();
      }
      return true;
    }
    catch ( Exception e )
    {
      return false;
    }
  }

  /**
   * Appends the given lines, then writes.
   */
  public boolean write( String[] appendLines )
  {
    for ( int i = 0; i < appendLines.length; i++ )
      contents.add( appendLines[i] );
    return write();
  }
}
