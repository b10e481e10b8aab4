package com.novell.imanage.dnsdhcp;

import com.novell.imanage.dnsdhcp.base.DNSDHCPException;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The values of one attribute of a DNS/DHCP directory object (the public mXxx fields of the model
 * classes). Values are Strings, stored in the directory one component each. An attribute that was
 * read or changed is written back by the owner's update().
 */
public class DNSDHCPAttribute
{
	/** Directory attribute name; null for the CN, which is the object's name. */
	String name;
	Vector values = new Vector();
	boolean marked = false;
	boolean touched = false;

	public DNSDHCPAttribute(String name)
	{
		this.name = name;
	}

	/**
	 * Adds one value; null is ignored.
	 */
	public void addStringValue(String value)
	{
		if (value != null)
		{
			values.addElement(value);
			touched = true;
		}
	}

	public void addStringValues(String[] newValues)
	{
		for (int i = 0; newValues != null && i < newValues.length; i++)
			addStringValue(newValues[i]);
	}

	/**
	 * The current values (Strings), an empty Vector when there are none.
	 */
	public Vector getVectorValue()
	{
		return (Vector) values.clone();
	}

	/**
	 * Replaces all values; null elements are left out, so {null} or an empty Vector clears the
	 * attribute.
	 */
	public void setVectorValue(Vector newValues)
	{
		values = new Vector();
		for (int i = 0; newValues != null && i < newValues.size(); i++)
		{
			if (newValues.elementAt(i) != null)
				values.addElement(newValues.elementAt(i).toString());
		}
		touched = true;
	}

	/**
	 * Replaces the value with one dotted IPv4 address; a malformed address gives code 54.
	 */
	public void setAddressStringValue(String address) throws DNSDHCPException
	{
		checkAddress(address);
		values = new Vector();
		values.addElement(address.trim());
		touched = true;
	}

	/**
	 * Appends addresses to an address list; if one is malformed (code 54) none is added.
	 */
	public void addIPAddresses(String[] addresses) throws DNSDHCPException
	{
		for (int i = 0; addresses != null && i < addresses.length; i++)
			checkAddress(addresses[i]);
		for (int i = 0; addresses != null && i < addresses.length; i++)
			values.addElement(addresses[i].trim());
		touched = true;
	}

	/**
	 * Includes this attribute in the owner's next readAttributes().
	 */
	public void markAttributeToBeRead()
	{
		marked = true;
	}

	/**
	 * Refuses anything but four decimal parts 0-255 with code 54.
	 */
	public static void checkAddress(String address) throws DNSDHCPException
	{
		if (address == null)
			throw new DNSDHCPException(54, address);
		StringTokenizer st = new StringTokenizer(address.trim(), ".", true);
		int parts = 0;
		boolean wantNumber = true;
		while (st.hasMoreTokens())
		{
			String token = st.nextToken();
			if (wantNumber)
			{
				if (token.length() == 0 || token.length() > 3 || !isDigits(token) || Integer.parseInt(token) > 255)
					throw new DNSDHCPException(54, address);
				parts++;
			}
			else if (!token.equals("."))
				throw new DNSDHCPException(54, address);
			wantNumber = !wantNumber;
		}
		if (parts != 4 || wantNumber)
			throw new DNSDHCPException(54, address);
	}

	private static boolean isDigits(String s)
	{
		for (int i = 0; i < s.length(); i++)
			if (!Character.isDigit(s.charAt(i)))
				return false;
		return true;
	}

	/**
	 * Values as stored in the directory.
	 */
	Vector toDirectory()
	{
		return values;
	}

	/**
	 * Takes the values read from the directory.
	 */
	void fromDirectory(Vector stored)
	{
		values = stored;
		touched = true;
	}
}
