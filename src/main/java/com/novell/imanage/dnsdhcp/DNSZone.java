package com.novell.imanage.dnsdhcp;

import com.novell.emframe.dev.TaskContext;
import com.novell.imanage.dnsdhcp.base.DNSDHCPException;

import java.util.Vector;

/**
 * A DNS zone object: CN the encoded domain ('_' as '#', '.' as '_'), in the given container. Its
 * record sets are its children. Creating it adds its DN to "DNIP:Zone List" of each DNS server
 * named in mZoneServers and mDesignatedServer.
 */
public class DNSZone extends DNSDHCPObject
{
	public static final String CLASS_NAME = "DNIP:DNS Zone";

	public DNSDHCPAttribute mZoneDomainName = attribute("DNIP:Zone Domain Name");
	public DNSDHCPAttribute mSOASerial = attribute("DNIP:SOA Serial");
	public DNSDHCPAttribute mSOAAdminMailbox = attribute("DNIP:SOA Admin Mailbox");
	public DNSDHCPAttribute mSOAZoneMaster = attribute("DNIP:SOA Zone Master");
	public DNSDHCPAttribute mZoneServers = attribute("DNIP:Zone Servers");
	public DNSDHCPAttribute mDesignatedServer = attribute("DNIP:Designated Server");
	/** "0" forward zone, "4" IN-ADDR.ARPA zone. */
	public DNSDHCPAttribute mZoneType = attribute("DNIP:Zone Type");
	/** "true" or "false". */
	public DNSDHCPAttribute mSecondaryZone = attribute("DNIP:Secondary Zone");
	public DNSDHCPAttribute mMasterServerIPAddr = attribute("DNIP:Master Server Address");
	public DNSDHCPAttribute mRRCount = attribute("DNIP:RR Count");
	public DNSDHCPAttribute mJournalLog = attribute("DNIP:Journal Log");

	/**
	 * A new zone in the container ndsContext.
	 */
	public DNSZone(String ndsContext, TaskContext context)
	{
		super(ndsContext, context);
	}

	/**
	 * An existing zone.
	 */
	public DNSZone(TaskContext context, String zoneDN)
	{
		super(context, zoneDN);
	}

	String getClassName()
	{
		return CLASS_NAME;
	}

	/**
	 * Every server the zone names must exist (code 3).
	 */
	void beforeCreate() throws DNSDHCPException
	{
		Vector servers = getServers();
		for (int i = 0; i < servers.size(); i++)
		{
			if (find((String) servers.elementAt(i)) == null)
				throw new DNSDHCPException(3, (String) servers.elementAt(i));
		}
	}

	void afterCreate() throws DNSDHCPException
	{
		Vector servers = getServers();
		for (int i = 0; i < servers.size(); i++)
			addListValue((String) servers.elementAt(i), DNSServer.ZONE_LIST, dn);
	}

	Vector getServers()
	{
		Vector servers = mZoneServers.getVectorValue();
		Vector designated = mDesignatedServer.getVectorValue();
		for (int i = 0; i < designated.size(); i++)
		{
			if (!servers.contains(designated.elementAt(i)))
				servers.addElement(designated.elementAt(i));
		}
		return servers;
	}

	/**
	 * The CNs of the zone's record sets (as stored, encoded); empty when there are none. Code 3
	 * when the zone does not exist.
	 */
	public Vector getAllRRSetCNs() throws DNSDHCPException
	{
		return childNames(getEntry(), DNSRRSet.CLASS_NAME);
	}
}
