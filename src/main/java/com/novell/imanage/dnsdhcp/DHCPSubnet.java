package com.novell.imanage.dnsdhcp;

import com.novell.application.console.snapin.ObjectEntry;
import com.novell.emframe.dev.TaskContext;
import com.novell.imanage.dnsdhcp.base.DNSDHCPException;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A DHCP subnet object in the given container. Its address ranges are its children. Creating it
 * lists its DN in the locator's "DNIP:Subnet Attr"; a subnet whose addresses overlap those of a
 * listed subnet that still exists is refused (code 58).
 */
public class DHCPSubnet extends DNSDHCPObject
{
	public static final String CLASS_NAME = "DNIP:Subnet";

	public DNSDHCPAttribute mSubnetAddress = attribute("DNIP:Subnet Address");
	public DNSDHCPAttribute mSubnetMask = attribute("DNIP:Subnet Mask");
	/** DN of the DHCP server that serves the subnet. */
	public DNSDHCPAttribute mDefaultDHCPServer = attribute("DNIP:Default DHCP Server");
	public DNSDHCPAttribute mDomainName = attribute("DNIP:Domain Name");
	/** The DHCP options, each [code, name, values...]. */
	public DHCPOptionData mConfigOptions = options("DNIP:DHCP Options");

	Locator locator;

	/**
	 * A new subnet in the container ndsContext.
	 */
	public DHCPSubnet(String ndsContext, TaskContext context)
	{
		super(ndsContext, context);
	}

	/**
	 * An existing subnet.
	 */
	public DHCPSubnet(TaskContext context, String subnetDN)
	{
		super(context, subnetDN);
	}

	DHCPOptionData options(String name)
	{
		DHCPOptionData a = new DHCPOptionData(name);
		attributes.addElement(a);
		return a;
	}

	String getClassName()
	{
		return CLASS_NAME;
	}

	/**
	 * The address and mask must be valid (code 54) and must not overlap a subnet listed on the
	 * locator (code 58).
	 */
	void beforeCreate() throws DNSDHCPException
	{
		long address = toNumber(first(mSubnetAddress));
		long mask = toNumber(first(mSubnetMask));
		locator = new GlobalObjectManager(context).getLocatorObject();
		if (locator == null)
			return;
		Vector subnets = locator.getSubnetDNs();
		for (int i = 0; i < subnets.size(); i++)
		{
			String otherDN = (String) subnets.elementAt(i);
			ObjectEntry entry = find(otherDN);
			if (entry == null || !CLASS_NAME.equalsIgnoreCase(classOf(entry)))
				continue;
			long otherAddress, otherMask;
			try
			{
				DHCPSubnet other = new DHCPSubnet(context, otherDN);
				other.readAllAttributes();
				otherAddress = toNumber(first(other.mSubnetAddress));
				otherMask = toNumber(first(other.mSubnetMask));
			}
			catch (DNSDHCPException e)
			{
				continue;
			}
			if (overlaps(address & mask, address | (~mask & 0xFFFFFFFFL), otherAddress & otherMask, otherAddress | (~otherMask & 0xFFFFFFFFL)))
				throw new DNSDHCPException(58, otherDN);
		}
	}

	void afterCreate() throws DNSDHCPException
	{
		if (locator != null)
			locator.addSubnet(dn);
	}

	/**
	 * The first value of an attribute, or null.
	 */
	static String first(DNSDHCPAttribute a)
	{
		Vector v = a.getVectorValue();
		return v.isEmpty() ? null : (String) v.elementAt(0);
	}

	/**
	 * The number of a dotted IPv4 address; code 54 when it is malformed.
	 */
	static long toNumber(String address) throws DNSDHCPException
	{
		DNSDHCPAttribute.checkAddress(address);
		long n = 0;
		StringTokenizer st = new StringTokenizer(address.trim(), ".");
		while (st.hasMoreTokens())
			n = (n << 8) | Integer.parseInt(st.nextToken());
		return n;
	}

	/**
	 * Whether the address spans low1-high1 and low2-high2 share an address.
	 */
	static boolean overlaps(long low1, long high1, long low2, long high2)
	{
		return low1 <= high2 && low2 <= high1;
	}
}
