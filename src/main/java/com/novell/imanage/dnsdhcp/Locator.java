package com.novell.imanage.dnsdhcp;

import com.novell.emframe.dev.TaskContext;
import com.novell.imanage.dnsdhcp.base.DNSDHCPException;

import java.util.Vector;

/**
 * The DNS/DHCP locator object ("DNS-DHCP" in the server's container, found through
 * GlobalObjectManager.getLocatorObject()), present when the DNS/DHCP services are installed in
 * the tree. Its "DNIP:Subnet Attr" lists the DN of every DHCP subnet created
 * (DHCPSubnet.createInDirectory); entries whose object is gone are left there.
 */
public class Locator extends DNSDHCPObject
{
	public static final String NAME = "DNS-DHCP";
	public static final String CLASS_NAME = "DNS-DHCP Locator";
	public static final String SUBNET_LIST = "DNIP:Subnet Attr";

	DNSDHCPAttribute mSubnetList = attribute(SUBNET_LIST);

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

	/**
	 * The DNs of the subnets listed.
	 */
	Vector getSubnetDNs() throws DNSDHCPException
	{
		mSubnetList.markAttributeToBeRead();
		readAttributes();
		return mSubnetList.getVectorValue();
	}

	/**
	 * Lists a subnet (once).
	 */
	void addSubnet(String subnetDN) throws DNSDHCPException
	{
		addListValue(dn, SUBNET_LIST, subnetDN);
	}
}
