/*
 * Bundles a drivers string, one driver name and an OS type code; the constructor leaves
 * driverInfos null.
 */
package com.novell.nsbs;

import com.novell.service.ndps.PrinterDriverInfo;

public class OSDrvInfo 
{	
	String drivers = null;
	String driver = null;
	int	osType = -1;
	PrinterDriverInfo [] driverInfos = null;

	public OSDrvInfo ( String drivers, String driver, int osType )
	{
		this.drivers = drivers;
		this.driver = driver;
		this.osType = osType;
	}
}
