package com.novell.service.ndps;

/**
 * Stand-in for the print service's reference from a printer to one client driver of the broker's
 * resource directory (the print service is not on these machines). The key name is the driver
 * name.
 */
public class ResourcePrinterId
{
  private String driverName;
  private String mfrName;
  private String infFileName;
  private int osType;

  public ResourcePrinterId( String driverName, String mfrName, String infFileName, int osType )
  {
    this.driverName = driverName;
    this.mfrName = mfrName;
    this.infFileName = infFileName;
    this.osType = osType;
  }

  public int getOSType()
  {
    return osType;
  }

  public String getKeyName()
  {
    return driverName;
  }

  public String toString()
  {
    return driverName + " (" + mfrName + ", " + infFileName + ", os " + osType + ")";
  }
}
