package com.novell.imanage.dnsdhcp;

import com.novell.emframe.dev.TaskContext;
import com.novell.imanage.dnsdhcp.base.DNSDHCPException;

import java.util.Vector;

/**
 * An address range of a DHCP subnet: a child of the subnet object, from mStartAddressNumber to
 * mEndAddressNumber (dotted addresses). Creating it lists its DN in "DNIP:Subnet Address Range
 * Attr" of the subnet's default DHCP server.
 */
public class DHCPSubnetAddressRange extends DNSDHCPObject
{
	public static final String CLASS_NAME = "DNIP:Subnet Address Range";

	public DNSDHCPAttribute mStartAddressNumber = attribute("DNIP:Start Address Number");
	public DNSDHCPAttribute mEndAddressNumber = attribute("DNIP:End Address Number");

	/** The default DHCP server of the subnet, if it names one. */
	String serverDN;

	/**
	 * A new range of the subnet subnetDN.
	 */
	public DHCPSubnetAddressRange(String subnetDN, TaskContext context)
	{
		super(subnetDN, context);
	}

	/**
	 * An existing range.
	 */
	DHCPSubnetAddressRange(TaskContext context, String rangeDN)
	{
		super(context, rangeDN);
	}

	String getClassName()
	{
		return CLASS_NAME;
	}

	/**
	 * Only a subnet holds ranges.
	 */
	boolean isValidParent(String parentClass)
	{
		return DHCPSubnet.CLASS_NAME.equalsIgnoreCase(parentClass);
	}

	/**
	 * Codes: 54 a malformed address or the start after the end, 55 an address outside the
	 * subnet, 23 the range overlaps another range of the subnet, 3 the subnet's default DHCP
	 * server does not exist.
	 */
	void beforeCreate() throws DNSDHCPException
	{
		String startAddress = DHCPSubnet.first(mStartAddressNumber);
		String endAddress = DHCPSubnet.first(mEndAddressNumber);
		long start = DHCPSubnet.toNumber(startAddress);
		long end = DHCPSubnet.toNumber(endAddress);
		if (start > end)
			throw new DNSDHCPException(54, startAddress + " - " + endAddress);

		DHCPSubnet subnet = new DHCPSubnet(context, parentDN);
		subnet.readAllAttributes();
		long mask = DHCPSubnet.toNumber(DHCPSubnet.first(subnet.mSubnetMask));
		long net = DHCPSubnet.toNumber(DHCPSubnet.first(subnet.mSubnetAddress)) & mask;
		if ((start & mask) != net)
			throw new DNSDHCPException(55, startAddress);
		if ((end & mask) != net)
			throw new DNSDHCPException(55, endAddress);

		Vector names = childNames(subnet.getEntry(), CLASS_NAME);
		for (int i = 0; i < names.size(); i++)
		{
			DHCPSubnetAddressRange other = new DHCPSubnetAddressRange(context, names.elementAt(i) + "." + parentDN);
			other.readAllAttributes();
			long otherStart = DHCPSubnet.toNumber(DHCPSubnet.first(other.mStartAddressNumber));
			long otherEnd = DHCPSubnet.toNumber(DHCPSubnet.first(other.mEndAddressNumber));
			if (DHCPSubnet.overlaps(start, end, otherStart, otherEnd))
				throw new DNSDHCPException(23, other.dn);
		}

		serverDN = DHCPSubnet.first(subnet.mDefaultDHCPServer);
		if (serverDN != null && find(serverDN) == null)
			throw new DNSDHCPException(3, serverDN);
	}

	void afterCreate() throws DNSDHCPException
	{
		if (serverDN != null)
			addListValue(serverDN, DHCPServer.RANGE_LIST, dn);
	}
}
