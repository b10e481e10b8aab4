package com.novell.imanage.dnsdhcp.base;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Failure of a DNS/DHCP directory object operation. The code tells the case (0/1 container not
 * found, 2 not a container, 3/13 object not found, 4/11 no CN, 5 directory access failed,
 * 7 object exists, 8 create failed, 10 write failed, 54 bad address, 107 CNAME beside other
 * records, ...); the object is the DN or value concerned, if any.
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
	 * The DN or value the failure concerns, or null.
	 */
	public String getObject()
	{
		return object;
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
		return withObject(text);
	}

	/**
	 * The given text of this failure's code, with the object concerned appended.
	 */
	public String withObject(String text)
	{
		if (object == null || object.equals(""))
			return text;
		return text + ": " + object;
	}
}
