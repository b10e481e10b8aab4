package com.novell.imanage.dnsdhcp;

import com.novell.admin.ns.nds.jclient.NDSNamespaceImpl;
import com.novell.emframe.dev.TaskContext;
import com.novell.imanage.dnsdhcp.base.DNSDHCPException;

/**
 * Access to the tree-wide DNS/DHCP objects.
 */
public class GlobalObjectManager
{
	TaskContext context;

	public GlobalObjectManager(TaskContext context)
	{
		this.context = context;
	}

	/**
	 * The locator "DNS-DHCP" in the container of the tree's default server (the one the wizard
	 * helpers read), or null when there is none. Code 5 when the tree cannot be read.
	 */
	public Locator getLocatorObject() throws DNSDHCPException
	{
		Locator probe = new Locator(context, null);
		String serverDN;
		try
		{
			serverDN = ((NDSNamespaceImpl) probe.getNamespace()).getDefaultServerDN(probe.treeEntry);
		}
		catch (DNSDHCPException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new DNSDHCPException(5, e.getMessage());
		}
		String locatorDN = Locator.NAME;
		if (serverDN.indexOf('.') > 0)
			locatorDN = locatorDN + serverDN.substring(serverDN.indexOf('.'));
		if (probe.find(locatorDN) == null)
			return null;
		return new Locator(context, locatorDN);
	}
}
