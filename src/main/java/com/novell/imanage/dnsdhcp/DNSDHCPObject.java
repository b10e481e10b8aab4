package com.novell.imanage.dnsdhcp;

import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryEnumeration;
import com.novell.emframe.dev.TaskContext;
import com.novell.imanage.dnsdhcp.base.DNSDHCPException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Shared base of the DNS/DHCP model objects: a directory object reached through the task
 * context's authentication broker ("NDSNamespace"), the same tree the wizard helpers see.
 *
 * Create mode (constructed with the parent's DN): the caller fills the attributes and calls
 * createInDirectory(), which makes the object a child of the parent. Existing-object mode
 * (constructed with the object's DN): the caller marks attributes, reads them, changes them and
 * calls update() or delete(). DNs are unrooted and dotted ("DNS_FS1.Sales.Acme").
 */
public abstract class DNSDHCPObject
{
	/** The object's name; after createInDirectory() it holds the name created. */
	public DNSDHCPAttribute mCN = new DNSDHCPAttribute(null);

	/** Class names of the objects that may hold other objects. */
	static final String[] CONTAINER_CLASSES = { "Organization", "Organizational Unit", "Country", "Locality" };

	TaskContext context;
	/** The container of a new object (create mode). */
	String parentDN;
	/** The object's DN (existing-object mode, or after createInDirectory). */
	String dn;
	/** Every attribute of this object, in the order declared. */
	Vector attributes = new Vector();

	NDSNamespace namespace;
	ObjectEntry treeEntry;

	DNSDHCPObject(String parentDN, TaskContext context)
	{
		this.parentDN = parentDN;
		this.context = context;
	}

	DNSDHCPObject(TaskContext context, String dn)
	{
		this.context = context;
		this.dn = dn;
		mCN.addStringValue(firstLabel(dn));
	}

	/**
	 * Declares an attribute of this object.
	 */
	DNSDHCPAttribute attribute(String name)
	{
		DNSDHCPAttribute a = new DNSDHCPAttribute(name);
		attributes.addElement(a);
		return a;
	}

	/**
	 * Declares an attribute holding resource records.
	 */
	DNSRRData rrData(String name)
	{
		DNSRRData a = new DNSRRData(name);
		attributes.addElement(a);
		return a;
	}

	/**
	 * The directory class of the objects this class creates.
	 */
	abstract String getClassName();

	/**
	 * Whether an object of the given class may hold this object (default: a container).
	 */
	boolean isValidParent(String parentClass)
	{
		for (int i = 0; i < CONTAINER_CLASSES.length; i++)
			if (CONTAINER_CLASSES[i].equalsIgnoreCase(parentClass))
				return true;
		return false;
	}

	/**
	 * The name given to a new object whose mCN was left empty (default: none).
	 */
	String defaultCN()
	{
		return null;
	}

	/**
	 * Checks run before the object is created, after the container and name checks.
	 */
	void beforeCreate() throws DNSDHCPException
	{
	}

	/**
	 * Checks run before the attributes are written by createInDirectory() or update().
	 */
	void beforeWrite() throws DNSDHCPException
	{
	}

	/**
	 * Work done once the object exists (for example registering it on another object).
	 */
	void afterCreate() throws DNSDHCPException
	{
	}

	// ============================= Operations ====================================

	/**
	 * Creates the object under its parent with every attribute that has a value. Codes: 0 no
	 * container given, 1 container not found, 2 the parent may not hold this object, 4 no name,
	 * 7 the name is taken, 8 the directory refused the object, 10 the attributes could not be
	 * written.
	 */
	public void createInDirectory() throws DNSDHCPException
	{
		if (parentDN == null || parentDN.trim().equals(""))
			throw new DNSDHCPException(0, parentDN);
		ObjectEntry parent = find(parentDN);
		if (parent == null)
			throw new DNSDHCPException(1, parentDN);
		if (!isValidParent(classOf(parent)))
			throw new DNSDHCPException(2, parentDN);

		if (mCN.values.isEmpty() && defaultCN() != null)
			mCN.values.addElement(defaultCN());
		if (mCN.values.isEmpty() || ((String) mCN.values.elementAt(0)).trim().equals(""))
			throw new DNSDHCPException(4, parentDN);
		String cn = (String) mCN.values.elementAt(0);
		String newDN = cn + "." + parentDN;

		try
		{
			if (getNamespace().doesExist(parent, cn))
				throw new DNSDHCPException(7, newDN);
		}
		catch (DNSDHCPException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new DNSDHCPException(5, parentDN);
		}

		beforeCreate();
		beforeWrite();

		ObjectEntry entry;
		try
		{
			entry = getNamespace().create(parent, cn, getClassName());
		}
		catch (Exception e)
		{
			throw new DNSDHCPException(8, newDN);
		}
		dn = newDN;
		try
		{
			writeAttributes(entry, false);
		}
		catch (DNSDHCPException e)
		{
			try
			{
				getNamespace().delete(entry);
			}
			catch (Exception de)
			{
			}
			dn = null;
			throw e;
		}
		mCN.values = new Vector();
		mCN.values.addElement(cn);
		afterCreate();
	}

	/**
	 * Loads the attributes marked with markAttributeToBeRead() and uses the marks up. Code 3
	 * when the object does not exist.
	 */
	public void readAttributes() throws DNSDHCPException
	{
		read(false);
	}

	/**
	 * Loads every attribute. Code 3 when the object does not exist.
	 */
	public void readAllAttributes() throws DNSDHCPException
	{
		read(true);
	}

	/**
	 * Writes back the attributes read or changed (an attribute left without values is removed).
	 * Code 3 when the object does not exist, 10 when the write failed.
	 */
	public void update() throws DNSDHCPException
	{
		ObjectEntry entry = getEntry();
		beforeWrite();
		writeAttributes(entry, true);
	}

	/**
	 * Deletes the object. Code 3 when it does not exist, 10 when the directory refused.
	 */
	public void delete() throws DNSDHCPException
	{
		ObjectEntry entry = getEntry();
		try
		{
			getNamespace().delete(entry);
		}
		catch (Exception e)
		{
			throw new DNSDHCPException(10, dn);
		}
	}

	void read(boolean all) throws DNSDHCPException
	{
		ObjectEntry entry = getEntry();
		try
		{
			NSObject nso = getNamespace().getDetails(entry);
			for (int i = 0; i < attributes.size(); i++)
			{
				DNSDHCPAttribute a = (DNSDHCPAttribute) attributes.elementAt(i);
				if (all || a.marked)
				{
					a.fromDirectory(readValues(nso, a.name));
					a.marked = false;
				}
			}
			mCN.marked = false;
		}
		catch (Exception e)
		{
			throw new DNSDHCPException(5, dn);
		}
	}

	/**
	 * Writes the attributes to the entry: all that hold values (changedOnly false), or those read
	 * or changed.
	 */
	void writeAttributes(ObjectEntry entry, boolean changedOnly) throws DNSDHCPException
	{
		try
		{
			NSObject nso = getNamespace().getDetails(entry);
			for (int i = 0; i < attributes.size(); i++)
			{
				DNSDHCPAttribute a = (DNSDHCPAttribute) attributes.elementAt(i);
				Vector stored = a.toDirectory();
				if (changedOnly ? !a.touched : stored.isEmpty())
					continue;
				setValues(entry, nso, a.name, stored);
			}
			getNamespace().update(nso);
		}
		catch (Exception e)
		{
			throw new DNSDHCPException(10, dn);
		}
	}

	// ============================= Directory access ====================================

	/**
	 * The namespace of the tree the task context is logged into. Code 5 when it cannot be had.
	 */
	NDSNamespace getNamespace() throws DNSDHCPException
	{
		if (namespace == null)
		{
			try
			{
				treeEntry = (ObjectEntry) context.getAuthenticationBroker().getAPIObject("NDSNamespace");
				namespace = (NDSNamespace) treeEntry.getNamespace();
			}
			catch (Exception e)
			{
				throw new DNSDHCPException(5, e.getMessage());
			}
		}
		return namespace;
	}

	/**
	 * The entry of a DN, or null when there is none.
	 */
	ObjectEntry find(String objectDN) throws DNSDHCPException
	{
		NDSNamespace ns = getNamespace();
		if (objectDN == null || objectDN.equals(""))
			return null;
		try
		{
			return ns.getObjectEntry(treeEntry, objectDN);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * This object's entry; code 3 when it does not exist.
	 */
	ObjectEntry getEntry() throws DNSDHCPException
	{
		ObjectEntry entry = find(dn);
		if (entry == null)
			throw new DNSDHCPException(3, dn);
		return entry;
	}

	static String classOf(ObjectEntry entry) throws DNSDHCPException
	{
		try
		{
			return entry.getObjectType().getName();
		}
		catch (Exception e)
		{
			throw new DNSDHCPException(5, e.getMessage());
		}
	}

	/**
	 * The plain values of an attribute of a record (empty when it has none).
	 */
	static Vector readValues(NSObject nso, String attrName) throws Exception
	{
		Vector values = new Vector();
		ObjectAttribute oa = nso.getAttribute(attrName);
		if (oa != null)
		{
			Enumeration e = oa.getValueComponents();
			while (e != null && e.hasMoreElements())
				values.addElement(e.nextElement().toString());
		}
		return values;
	}

	/**
	 * Puts the values into the record (takes effect on namespace update); no values removes the
	 * attribute.
	 */
	void setValues(ObjectEntry entry, NSObject nso, String attrName, Vector values) throws Exception
	{
		if (values.isEmpty())
		{
			if (nso.getAttribute(attrName) != null)
				nso.deleteAttribute(attrName);
			return;
		}
		ObjectAttribute oa = new NDSObjectAttribute((NDSAttributeDefinition) getNamespace().getAttributeDefinition(entry, attrName));
		for (int i = 0; i < values.size(); i++)
			oa.addComponent(NDSSyntax.SYN_CI_STRING.createValueComponent((String) values.elementAt(i)));
		nso.addAttribute(oa);
	}

	/**
	 * Appends a value to an attribute of another object unless it is there already (ignoring
	 * case). Code 3 when that object does not exist, 10 when the write failed.
	 */
	void addListValue(String objectDN, String attrName, String value) throws DNSDHCPException
	{
		ObjectEntry entry = find(objectDN);
		if (entry == null)
			throw new DNSDHCPException(3, objectDN);
		try
		{
			NSObject nso = getNamespace().getDetails(entry);
			Vector values = readValues(nso, attrName);
			for (int i = 0; i < values.size(); i++)
				if (((String) values.elementAt(i)).equalsIgnoreCase(value))
					return;
			values.addElement(value);
			setValues(entry, nso, attrName, values);
			getNamespace().update(nso);
		}
		catch (Exception e)
		{
			throw new DNSDHCPException(10, objectDN);
		}
	}

	/**
	 * The names of the children of an object that are of the given class.
	 */
	Vector childNames(ObjectEntry entry, String className) throws DNSDHCPException
	{
		Vector names = new Vector();
		try
		{
			ObjectEntryEnumeration children = getNamespace().getChildren(entry);
			while (children.hasMoreElements())
			{
				ObjectEntry child = children.next();
				if (className.equalsIgnoreCase(classOf(child)))
					names.addElement(child.getName());
			}
		}
		catch (Exception e)
		{
			throw new DNSDHCPException(5, dn);
		}
		return names;
	}

	/**
	 * "FS1" of "FS1.Sales.Acme".
	 */
	static String firstLabel(String objectDN)
	{
		if (objectDN == null)
			return null;
		int dot = objectDN.indexOf('.');
		return dot < 0 ? objectDN : objectDN.substring(0, dot);
	}
}
