package com.novell.imanage.dnsdhcp;

import java.util.Vector;

/**
 * The resource records of a record set. Each record is a Vector of Strings laid out as
 * [type number, ttl, data...] (A: [1, ttl, address]; MX: [15, ttl, preference, exchange]). In the
 * directory each record is one value, its parts separated by spaces, a space or backslash inside a
 * part written with a leading backslash, and an absent part written as "\-".
 */
public class DNSRRData extends DNSDHCPAttribute
{
	Vector filter = null;

	public DNSRRData(String name)
	{
		super(name);
	}

	/**
	 * Appends one record.
	 */
	public void addValue(Vector record)
	{
		values.addElement(encode(record));
		touched = true;
	}

	/**
	 * Replaces every record with the given ones (a Vector of record Vectors).
	 */
	public void setData(Vector records)
	{
		values = new Vector();
		for (int i = 0; records != null && i < records.size(); i++)
			values.addElement(encode((Vector) records.elementAt(i)));
		touched = true;
	}

	/**
	 * All records, each a Vector [type number, ttl, data...].
	 */
	public Vector getData()
	{
		Vector records = new Vector();
		for (int i = 0; i < values.size(); i++)
			records.addElement(decode((String) values.elementAt(i)));
		return records;
	}

	/**
	 * Selects the type numbers (Strings) getFilteredData() returns.
	 */
	public void setFilter(Vector typeNumbers)
	{
		filter = typeNumbers;
	}

	/**
	 * The records whose type number is in the filter (all of them without a filter).
	 */
	public Vector getFilteredData()
	{
		Vector records = getData();
		if (filter == null)
			return records;
		Vector selected = new Vector();
		for (int i = 0; i < records.size(); i++)
		{
			Vector record = (Vector) records.elementAt(i);
			if (record.size() > 0 && filter.contains(record.elementAt(0)))
				selected.addElement(record);
		}
		return selected;
	}

	static String encode(Vector record)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < record.size(); i++)
		{
			if (i > 0)
				sb.append(' ');
			Object part = record.elementAt(i);
			if (part == null)
			{
				sb.append("\\-");
				continue;
			}
			String s = part.toString();
			for (int j = 0; j < s.length(); j++)
			{
				char c = s.charAt(j);
				if (c == ' ' || c == '\\')
					sb.append('\\');
				sb.append(c);
			}
		}
		return sb.toString();
	}

	static Vector decode(String stored)
	{
		Vector record = new Vector();
		StringBuffer part = new StringBuffer();
		boolean absent = false;
		for (int i = 0; i < stored.length(); i++)
		{
			char c = stored.charAt(i);
			if (c == '\\' && i + 1 < stored.length())
			{
				char next = stored.charAt(++i);
				if (next == '-')
					absent = true;
				else
					part.append(next);
			}
			else if (c == ' ')
			{
				record.addElement(absent ? null : part.toString());
				part = new StringBuffer();
				absent = false;
			}
			else
				part.append(c);
		}
		record.addElement(absent ? null : part.toString());
		return record;
	}

	/**
	 * True when a CNAME record stands beside any other record.
	 */
	boolean breaksCNAMERule()
	{
		Vector records = getData();
		boolean cname = false;
		for (int i = 0; i < records.size(); i++)
		{
			if ("5".equals(((Vector) records.elementAt(i)).elementAt(0)))
				cname = true;
		}
		return cname && records.size() > 1;
	}
}
