package com.novell.imanage.dnsdhcp;

import com.novell.emframe.dev.TaskContext;
import com.novell.imanage.dnsdhcp.base.DNSDHCPException;

/**
 * A resource record set: a child of its zone, CN the encoded host ("@" for the zone itself),
 * holding its full DNS domain name and its records. A CNAME record beside any other record is
 * refused with code 107.
 */
public class DNSRRSet extends DNSDHCPObject
{
	public static final String CLASS_NAME = "DNIP:DNS Resource Record Set";

	/** The owner name of the records, e.g. "www.example.com". */
	public DNSDHCPAttribute mDNSDomainName = attribute("DNIP:DNS Domain Name");
	public DNSRRData mRRs = rrData("DNIP:Resource Records");

	/**
	 * A new record set in the zone zoneDN.
	 */
	public DNSRRSet(String zoneDN, TaskContext context)
	{
		super(zoneDN, context);
	}

	/**
	 * An existing record set.
	 */
	public DNSRRSet(TaskContext context, String rrSetDN)
	{
		super(context, rrSetDN);
	}

	/**
	 * An existing record set; the flag has no effect.
	 */
	public DNSRRSet(TaskContext context, String rrSetDN, boolean flag)
	{
		super(context, rrSetDN);
	}

	String getClassName()
	{
		return CLASS_NAME;
	}

	boolean isValidParent(String parentClass)
	{
		return DNSZone.CLASS_NAME.equalsIgnoreCase(parentClass);
	}

	void beforeWrite() throws DNSDHCPException
	{
		if (mRRs.breaksCNAMERule())
			throw new DNSDHCPException(107, dn == null ? parentDN : dn);
	}
}
