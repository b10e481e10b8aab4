package com.novell.nsbs;

import com.novell.java.security.Authenticator;
import com.novell.java.security.KeyManagementException;
import com.novell.service.nds.NdsCaseIgnoreString;
import com.novell.service.nds.NdsObjectACL;
import com.novell.service.security.NdsIdentity;
import com.novell.service.security.NdsIdentityScope;
import com.novell.service.security.NdsPasswordIdentity;
import com.novell.service.security.Password;
import com.novell.service.session.SessionManager;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Hashtable;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Creates a "pfa" user in an NDS context and adds its entries to the ACL of the tree root.
 */
public class PFAInstall
{
	String treeName = null;
	String authenticatedUser = null;
	String context = null;
	DirContext treeRoot = null;
	SessionManager sessionManager;

	/**
	 * Only stores the values; no directory connection is made until doInstall.
	 */
	public PFAInstall(SessionManager sessionManager, String treeName,
			String context, String authenticatedUser) throws NamingException
	{
		this.sessionManager = sessionManager;
		this.treeName = treeName;
		this.authenticatedUser = authenticatedUser;
		this.context = context;
	}

	/**
	 * Connects with the stored session manager, then creates the user (with a random password)
	 * before adding ACL entries that name it. Any exception is printed and reported as false. The
	 * connection is closed in the end.
	 */
	public boolean doInstall()
	{
		try
		{
			Hashtable env = new Hashtable();
			env.put("java.naming.factory.initial",
					"com.novell.service.nds.naming.NdsInitialContextFactory");
			env.put("java.naming.provider.url", treeName);
			env.put("java.naming.session.manager", sessionManager);

			treeRoot = new InitialDirContext(env);

			if (!createUser(this.context, "pfa", "pfa", new BigInteger(130, new SecureRandom()).toString(32))) return false;

			// setup pfa security
			if (!modifyACL(this.context, "pfa")) return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				if (treeRoot != null) treeRoot.close();
			}
			catch (NamingException ne)
			{
			}
		}
		return true;

	}

	/**
	 * An existing user is left unchanged and still gives true; a new one gets the password.
	 * Naming errors other than a missing name propagate.
	 */
	public boolean createUser(String context, String user, String sn,
			String password) throws NamingException, KeyManagementException
	{
		DirContext org = (DirContext) treeRoot.lookup(context);
		try
		{
			org.lookup(user);
		}
		catch (NameNotFoundException nex)
		{
			// the user does not exist yet, so create it
			Attributes attrib;
			attrib = new BasicAttributes();
			attrib.put("Object Class", new NdsCaseIgnoreString("User"));
			attrib.put("Surname", new NdsCaseIgnoreString(sn));
			org.createSubcontext(user, attrib);
			createPasswordFor(user + "." + context, password);
		}

		return true;
	}

	/**
	 * Sets the user's password within the treeName scope, acting as authenticatedUser.
	 */
	public boolean createPasswordFor(String user, String password)
			throws KeyManagementException
	{
		NdsIdentityScope scope = new NdsIdentityScope(treeName,
				new NdsIdentityScope());
		NdsIdentity aid = new NdsIdentity(this.authenticatedUser, scope);
		NdsPasswordIdentity uid = new NdsPasswordIdentity(user, scope);
		uid.setPassword(new Password(password));
		Authenticator.createTokens(aid, uid);
		return true;
	}

	public boolean modifyACL(String context, String user)
			throws NamingException
	{
		// ACL subject is the user qualified by its context, e.g. "pfa" in "Sales" gives
		// "pfa.Sales".
		String pfauser = user + "." + context;

		// setup pfa security
		String POPA = "POP Account";
		int privPOP = 0x47;

		String CN = "CN";
		int privCN = 0x43;

		// drop any existing entries for the user before adding the new ones
		Attribute acl = treeRoot.getAttributes("").get("ACL");
		NamingEnumeration values = acl.getAll();
		while (values.hasMore())
		{
			NdsObjectACL v = (NdsObjectACL) values.next();
			if (v.getSubjectName().equalsIgnoreCase(pfauser))
			{
				acl.remove(v);
			}
		}
		acl.add(new NdsObjectACL(POPA, pfauser, privPOP));
		acl.add(new NdsObjectACL(CN, pfauser, privCN));

		Attributes modifiedAttribs = new BasicAttributes();
		modifiedAttribs.put(acl);
		// REPLACE writes the whole ACL back, so acl must still hold every other subject's entries.
		treeRoot.modifyAttributes("", DirContext.REPLACE_ATTRIBUTE,
				modifiedAttribs);

		return true;
	}

}
