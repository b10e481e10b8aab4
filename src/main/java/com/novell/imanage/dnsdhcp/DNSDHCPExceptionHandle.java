package com.novell.imanage.dnsdhcp;

import com.novell.emframe.dev.TaskContext;
import com.novell.imanage.dnsdhcp.base.DNSDHCPException;

/**
 * Turns a DNSDHCPException into the text shown to the user.
 */
public class DNSDHCPExceptionHandle
{
	/**
	 * The text of the exception's code followed by the object concerned (DNSDHCPException.getMessage).
	 */
	public static String exceptionManipulation(DNSDHCPException e, TaskContext context)
	{
		return e.getMessage();
	}
}
