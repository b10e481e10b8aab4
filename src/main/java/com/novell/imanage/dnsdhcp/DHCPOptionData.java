package com.novell.imanage.dnsdhcp;

import java.util.Vector;

/**
 * The DHCP options of a subnet. Each option is a Vector of Strings laid out as [code, name,
 * values...] (name servers: ["6", "Domain Name Server", address...]); in the directory each option
 * is one value, written as DNSRRData writes a record.
 */
public class DHCPOptionData extends DNSDHCPAttribute
{
	public DHCPOptionData(String name)
	{
		super(name);
	}

	/**
	 * The option with the given code, or null when there is none.
	 */
	public Vector getOption(String code)
	{
		for (int i = 0; i < values.size(); i++)
		{
			Vector option = DNSRRData.decode((String) values.elementAt(i));
			if (option.elementAt(0) != null && option.elementAt(0).equals(code))
				return option;
		}
		return null;
	}

	/**
	 * Removes the given option; null or an empty Vector removes nothing.
	 */
	public void deleteOption(Vector option)
	{
		if (option == null || option.isEmpty())
			return;
		values.removeElement(DNSRRData.encode(option));
		touched = true;
	}

	/**
	 * Appends an option.
	 */
	public void addOption(Vector option)
	{
		values.addElement(DNSRRData.encode(option));
		touched = true;
	}
}
