package com.novell.admin.ns;

/**
 * Stand-in for the console's attribute value (the console API is not on these machines); its
 * toString() is the plain value.
 */
public interface ValueComponent
{
}
