package com.novell.imanage.dnsdhcp;

import com.novell.emframe.dev.TaskContext;

/**
 * A DHCP server object: "DHCP_" + the first label of its host server's DN, in the given container
 * (the host server's). "DNIP:Subnet Address Range Attr" holds the DN of each address range of the
 * subnets that name it as their default DHCP server (written by
 * DHCPSubnetAddressRange.createInDirectory).
 */
public class DHCPServer extends DNSDHCPObject
{
	public static final String CLASS_NAME = "DNIP:DHCP Server";
	public static final String RANGE_LIST = "DNIP:Subnet Address Range Attr";

	/** DN of the host (NCP) server. */
	DNSDHCPAttribute mServerDN = attribute("DNIP:Host Server");

	String hostServerDN;

	/**
	 * A new DHCP server for the host server primaryServerDN, in the container ndsContext.
	 */
	public DHCPServer(String ndsContext, TaskContext context, String primaryServerDN)
	{
		super(ndsContext, context);
		hostServerDN = primaryServerDN;
		mServerDN.addStringValue(primaryServerDN);
	}

	String getClassName()
	{
		return CLASS_NAME;
	}

	String defaultCN()
	{
		return hostServerDN == null ? null : DHCPMaker.CONSTANT_SERVERPREFIX + firstLabel(hostServerDN);
	}
}
