/*
 * Holds one key/value attribute with its Oid, storing empty strings for a null key or value, and
 * prints both through DEBUG.snoop.
 */
package com.novell.nsbs;

import com.novell.service.ndps.Oid;

//
//	Attribute object
//

public class BOAAttr {
    public String key;
    public String value;
	public Oid oid;

// constructor
	public BOAAttr(String k, String v, Oid o) {
		super();
		if (k == null)
			key = new String("");
		else
			key = new String(k);
		if (v == null)
			value = new String("");
		else
			value = new String(v);
		oid = o;
	}

	public void display() {
		DEBUG.snoop("key = " + key);
		DEBUG.snoop("value = " + value);
	}
}
