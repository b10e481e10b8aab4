package com.novell.service.ndps;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the print service's resource manager of a broker (the print service is not on
 * these machines): the client printer drivers in the broker's resource directory, one folder per
 * OS type (WIN95 2, WINNT4 7, WIN2000 8, WINXP 10) and one folder per driver in it.
 *
 * A driver archive (zip) holds entries <OS folder>/<driver folder>/<file>.inf (under any leading
 * folders); each such INF file gives the driver in "key = value" lines: Name (required),
 * Manufacturer and DeviceID. Other entries are the driver's files and are not looked at.
 */
public class ResourceManager
{
  private String brokerDN;
  private String directory;
  private Vector drivers;

  ResourceManager( String brokerDN, String directory, Vector drivers )
  {
    this.brokerDN = brokerDN;
    this.directory = directory;
    this.drivers = drivers;
  }

  /**
   * The drivers of the OS type, in the order they were stored; empty when there are none.
   */
  public PrinterDriverInfo[] getPrinterDrivers( int osType )
  {
    Vector v = new Vector();
    for ( int i = 0; i < drivers.size(); i++ )
      if ( ((PrinterDriverInfo) drivers.elementAt( i )).osType == osType )
        v.addElement( drivers.elementAt( i ) );
    PrinterDriverInfo[] result = new PrinterDriverInfo[v.size()];
    v.copyInto( result );
    return result;
  }

  /**
   * Deletes the driver in that folder of the OS type.
   */
  public void deletePrinterDriver( int osType, String driverDirName ) throws NDPSException
  {
    for ( int i = 0; i < drivers.size(); i++ )
    {
      PrinterDriverInfo d = (PrinterDriverInfo) drivers.elementAt( i );
      if ( d.osType == osType && d.dirName.equalsIgnoreCase( driverDirName ) )
      {
        drivers.removeElementAt( i );
        return;
      }
    }
    throw new NDPSException( "no driver folder " + driverDirName + " for OS type " + osType );
  }

  /**
   * Stores every driver the archive holds, replacing drivers in the same folders. An archive
   * without drivers, or with an INF file that names none, changes nothing.
   */
  public void addPrinterDriverFromArchive( String zipFileName ) throws NDPSException
  {
    Vector found = new Vector();
    try
    {
      ZipFile zip = new ZipFile( zipFileName );
      try
      {
        for ( Enumeration e = zip.entries(); e.hasMoreElements(); )
        {
          ZipEntry entry = (ZipEntry) e.nextElement();
          String[] parts = entry.getName().split( "/" );
          if ( entry.isDirectory() || parts.length < 3 || !parts[parts.length - 1].toLowerCase().endsWith( ".inf" ) )
            continue;
          int osType = PrintService.osType( parts[parts.length - 3] );
          if ( osType < 0 )
            continue;
          String name = null, mfrName = null, deviceId = null;
          BufferedReader in = new BufferedReader( new InputStreamReader( zip.getInputStream( entry ), "ISO-8859-1" ) );
          for ( String line = in.readLine(); line != null; line = in.readLine() )
          {
            int eq = line.indexOf( '=' );
            if ( eq < 0 )
              continue;
            String key = line.substring( 0, eq ).trim();
            String value = line.substring( eq + 1 ).trim();
            if ( key.equalsIgnoreCase( "Name" ) )
              name = value;
            else if ( key.equalsIgnoreCase( "Manufacturer" ) )
              mfrName = value;
            else if ( key.equalsIgnoreCase( "DeviceID" ) )
              deviceId = value;
          }
          in.close();
          if ( name == null || name.length() == 0 )
            throw new NDPSException( entry.getName() + " names no driver" );
          found.addElement( new Object[] { new Integer( osType ), parts[parts.length - 2], parts[parts.length - 1],
            name, mfrName, deviceId } );
        }
      } finally
      {
        zip.close();
      }
    } catch ( IOException e )
    {
      throw new NDPSException( "cannot read driver archive " + zipFileName + ": " + e.getMessage() );
    }
    if ( found.size() == 0 )
      throw new NDPSException( "driver archive " + zipFileName + " holds no printer driver" );
    for ( int i = 0; i < found.size(); i++ )
    {
      Object[] d = (Object[]) found.elementAt( i );
      PrintService.putDriver( drivers, directory, ((Integer) d[0]).intValue(), (String) d[1], (String) d[2],
        (String) d[3], (String) d[4], (String) d[5] );
    }
  }

  public String toString()
  {
    return "ResourceManager " + brokerDN + " (" + directory + ")";
  }
}
