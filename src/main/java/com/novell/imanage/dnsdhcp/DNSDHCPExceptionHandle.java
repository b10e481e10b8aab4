package com.novell.imanage.dnsdhcp;

import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;
import com.novell.imanage.dnsdhcp.base.DNSDHCPException;

/**
 * Turns a DNSDHCPException into the text shown to the user.
 */
public class DNSDHCPExceptionHandle
{
	/**
	 * The localized text of the exception's code (DNSDHCPResources, key
	 * "DNSDHCPException.<code>", or "DNSDHCPException.other" and the code), followed by the object
	 * concerned. Never null.
	 */
	public static String exceptionManipulation(DNSDHCPException e, TaskContext context)
	{
		String key = "DNSDHCPException." + e.getExceptionCode();
		String text = eMFrameUtils.getLocalizedString("DNSDHCPResources", key, context);
		if (text == null || text.equals(key))
		{
			text = eMFrameUtils.getLocalizedString("DNSDHCPResources", "DNSDHCPException.other", context);
			if (text == null || text.equals("DNSDHCPException.other"))
				return e.getMessage();
			text = text + " " + e.getExceptionCode();
		}
		return e.withObject(text);
	}
}
