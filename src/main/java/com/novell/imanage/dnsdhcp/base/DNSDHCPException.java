package com.novell.imanage.dnsdhcp.base;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Failure of a DNS/DHCP directory object operation: a code that tells the case, and the DN or
 * value concerned, if any.
 */
public class DNSDHCPException extends Exception
{
	private int code;
	private String object;

	public DNSDHCPException(int code)
	{
		this(code, null);
	}

	public DNSDHCPException(int code, String object)
	{
		super(object);
		this.code = code;
		this.object = object;
	}

	public int getExceptionCode()
	{
		return code;
	}

	/**
	 * The plain text of the code (DNSDHCPResources, key "DNSDHCPException.<code>"), followed by
	 * the object concerned; never null.
	 */
	public String getMessage()
	{
		String text;
		try
		{
			ResourceBundle res = ResourceBundle.getBundle("DNSDHCPResources");
			if (res.containsKey("DNSDHCPException." + code))
				text = res.getString("DNSDHCPException." + code);
			else
				text = res.getString("DNSDHCPException.other") + " " + code;
		}
		catch (MissingResourceException mre)
		{
			text = "DNS/DHCP error " + code;
		}
		if (object == null || object.equals(""))
			return text;
		return text + ": " + object;
	}
}
