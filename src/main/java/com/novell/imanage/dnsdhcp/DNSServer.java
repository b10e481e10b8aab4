package com.novell.imanage.dnsdhcp;

import com.novell.emframe.dev.TaskContext;

/**
 * A DNS server object: "DNS_" + the first label of its host server's DN, in that server's
 * container. "DNIP:Zone List" holds the DN of each zone that names it as zone server (written by
 * DNSZone.createInDirectory).
 */
public class DNSServer extends DNSDHCPObject
{
	public static final String CLASS_NAME = "DNIP:DNS Server";
	public static final String ZONE_LIST = "DNIP:Zone List";

	/** DN of the host (NCP) server. */
	public DNSDHCPAttribute mServerDN = attribute("DNIP:Host Server");
	/** The server's DNS host names; the first is the default SOA zone master. */
	public DNSDHCPAttribute mServerDNSNames = attribute("DNIP:DNS Server Name");
	/** Addresses of the forwarders. */
	public DNSDHCPAttribute mFwdList = attribute("DNIP:Forwarding List");
	/** Addresses never forwarded to. */
	public DNSDHCPAttribute mNoFwdList = attribute("DNIP:No Forwarding List");

	String hostServerDN;

	/**
	 * A new DNS server for the host server hostServerDN, in the container ndsContext.
	 */
	public DNSServer(String ndsContext, TaskContext context, String hostServerDN)
	{
		super(ndsContext, context);
		this.hostServerDN = hostServerDN;
	}

	/**
	 * An existing DNS server.
	 */
	public DNSServer(TaskContext context, String dnsServerDN)
	{
		super(context, dnsServerDN);
	}

	String getClassName()
	{
		return CLASS_NAME;
	}

	String defaultCN()
	{
		return hostServerDN == null ? null : "DNS_" + firstLabel(hostServerDN);
	}
}
