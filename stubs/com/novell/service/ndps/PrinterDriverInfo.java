package com.novell.service.ndps;

/**
 * Stand-in for the print service's description of one client printer driver stored in the
 * broker's resource directory (the print service is not on these machines).
 */
public class PrinterDriverInfo
{
  int osType;
  String dirName;
  private String name;
  private String mfrName;
  private String infFileName;
  private String deviceId;

  PrinterDriverInfo( int osType, String dirName, String name, String mfrName, String infFileName, String deviceId )
  {
    this.osType = osType;
    this.dirName = dirName;
    this.name = name;
    this.mfrName = mfrName;
    this.infFileName = infFileName;
    this.deviceId = deviceId;
  }

  public String getName()
  {
    return name;
  }

  public String getMfrName()
  {
    return mfrName;
  }

  /**
   * The INF file's path in the resource directory; its last folder is the driver's folder.
   */
  public String getInfFileName()
  {
    return infFileName;
  }

  /**
   * The printer's IEEE-1284 device id.
   */
  public String getPrinterDeviceId()
  {
    return deviceId;
  }
}
