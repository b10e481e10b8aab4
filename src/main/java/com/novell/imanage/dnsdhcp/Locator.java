package com.novell.imanage.dnsdhcp;

import com.novell.emframe.dev.TaskContext;

/**
 * The DNS/DHCP locator object ("DNS-DHCP" in the server's container), present when the DNS/DHCP
 * services are installed in the tree.
 */
public class Locator extends DNSDHCPObject
{
	public static final String CLASS_NAME = "DNS-DHCP Locator";
	public static final String NAME = "DNS-DHCP";

	/**
	 * The existing locator object locatorDN.
	 */
	public Locator(TaskContext context, String locatorDN)
	{
		super(context, locatorDN);
	}

	String getClassName()
	{
		return CLASS_NAME;
	}
}
