/*
 * Callbacks for a DNS setup wizard, which connect to the directory tree, fill and check the
 * wizard's XML fields, and finally create the DNS objects and rewrite the server's resolver, hosts
 * and startup files. init must run first, because it resolves the namespace, tree root, server,
 * context and admin names into fields that the later callbacks read. isPageOkay fills default
 * values after the type selection page and checks the settings pages. preparePage builds the
 * summary and flags an existing DNS server object, and on the final page deletes the old objects,
 * creates the new ones and edits the config files. main runs only the default-filling step against
 * an XML file, for testing outside the wizard.
 */
package com.novell.nsbs;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.jclient.NDSNamespaceImpl;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryEnumeration;
import com.novell.application.console.snapin.SnapinVetoException;
import com.novell.bizwiz.BizWizGadget;
import com.novell.bizwiz.BizWizHelper;
import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.imanage.dnsdhcp.DNSMaker;
import com.novell.service.session.Session;
import com.novell.service.session.SessionManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
* DNSHelper -- class with callback methods for the wizard.
*/

public class DNSHelper implements BizWizHelper
{
	// Following are initialized at wizard startup
	SessionManager sessionManager;
	/**
	 * Directory namespace saved by initVars; the lookup, delete and attribute helpers below all go
	 * through it.
	 */
	NDSNamespace namespace;
	/**
	 * Root entry from the authentication broker, used as the base when a context or zone name is
	 * resolved. initVars has a local of the same name, which does not replace this field.
	 */
	ObjectEntry treeOE;
	String treeName;
	ObjectEntry serverOE;
	ObjectEntry userOE;
	/**
	 * Set first by initVars from the tree's default address, then possibly replaced in init by the
	 * wizard's own address.
	 */
	String serverIPAddress;
	/**
	 * Unrooted name of the server's parent container; the DNS server object, zone and A/MX records
	 * are placed here.
	 */
	String serverContext;
	/**
	 * Name of the container just below the tree root above the server, or the server name if the
	 * server's parent is the tree itself.
	 */
	String organizationName;
	/**
	 * Unrooted server name; the DNS server object is addressed as "DNS_" plus this value when
	 * forwarders and the zone are added.
	 */
	String serverDN;
	String serverName;
	String adminName;
	/**
	 * Left non-null only when init fails; isPageOkay then reports it on every page and blocks
	 * navigation.
	 */
	String initErrorMsg;
	List boards;

	String DNSServerName;

	/**
	* Initialize the wizard before the first page of it is displayed.
	*/

	public void init(BizWizGadget gadget)
	{
		// Debug traces go to standard output only when the wizard enables debugging.
		if (gadget.isDebugEnabled())
			System.out.println("########## DNSHelper.init called: " + gadget.getPageName());

		try
		{
			// Connect to the eDirectory tree
			AuthenticationBroker broker =  gadget.context.getAuthenticationBroker();

			// The tree entry and the session are fetched before initVars, which needs the
			// namespace taken from this entry.
			this.treeOE = (ObjectEntry)broker.getAPIObject("NDSNamespace");
			NDSNamespace local_ns = (NDSNamespace)this.treeOE.getNamespace();

			Session session = (Session)broker.getAPIObject("NDPS");
			// The broker's session may be a child session, so it is walked up to its root.
			this.sessionManager = getSessionManager( session );

			initVars( local_ns, gadget.isDebugEnabled() );

			String addr = gadget.getIPAddress();
			if ( addr != null && !addr.equals("127.0.0.1") && NetworkInfo.isValidIPAddress(addr) ) this.serverIPAddress = addr;
		}
		catch (SPIException spie)
		{
			// Any failure stores a localized message and returns early, so serverName and the
			// host-name fields below are never set; isPageOkay shows the message again on the next
			// navigation.
			spie.printStackTrace();
			this.initErrorMsg = gadget.getMessage( gadget.getModuleResources(), "getapiobj.error", new Object[]{spie.getMessage()} );
			gadget.setErrorMessage(this.initErrorMsg);
			return;
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			this.initErrorMsg = gadget.getMessage( gadget.getModuleResources(), "getapiobj.error", new Object[]{t.getMessage()} );
			gadget.setErrorMessage(this.initErrorMsg);
			return;
		}

		// Get the host name
		String hostName = "<unknown>";

		// If the local host name cannot be resolved, "<unknown>" is kept and written to the form.
		try
		{
			hostName = InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException uhe)
		{
		}

		// Initialize UI fields with the host name
		BizWizGadget.setNodeText(gadget.getWizardDoc(), "/current/hostname", hostName);

		// Aliases are newline-separated and later become A records. With serverName "FS1" and host
		// "fs1" the result is "fs1\nwww"; with host "web" it is "web\nFS1\nwww".
		if ( this.serverName.equalsIgnoreCase(hostName) )
			BizWizGadget.setNodeText(gadget.getWizardDoc(), "/current/host-aliases", hostName + "\nwww" );
		else
			BizWizGadget.setNodeText(gadget.getWizardDoc(), "/current/host-aliases", hostName + "\n" + this.serverName + "\nwww" );

		// Reset these two static structures for this run
		NetworkInfo.reset();
		BoardInfo.reset();
	}

	/**
	* Initialize the page with default values.
	*/

	public boolean preparePage(BizWizGadget gadget)
	{
		if (gadget.isDebugEnabled())
			System.out.println("########## DNSHelper.preparePage called: " + gadget.getPageName());

		Document doc = gadget.getWizardDoc();
		ResourceBundle res = gadget.getModuleResources();

		// On entry to the summary page a plain-text description of the chosen setup is built and
		// stored in DNS_Summary.
		if ( gadget.getPageName().equals("nsbs/DNSSummary.xsl") )
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);

			// Set server name field
			pw.println(gadget.getMessage( res, "nsbs.serverName", new Object[]{this.serverName}));

			// Add summary
			String dnsType = getNodeText(doc, "DNS_Type");
			// Each of the three DNS types gives its own summary line; only LocalDomain also prints
			// the domain name.
			if ( dnsType.equalsIgnoreCase("LocalDomain") )
			{
				String domain = getNodeText(doc, "DNS_DomainName");
				pw.println( getString(res,"dns.local") );
				pw.println( gadget.getMessage( res, "dns.localdomain", new Object[]{domain}));
			}
			else if ( dnsType.equalsIgnoreCase("Cache") )
				pw.println( getString(res,"dns.nolocal") );
			else
				pw.println( getString(res,"dns.none") );

			// The writer must be flushed before the StringWriter's text is read, or buffered lines
			// would be missing.
			pw.flush();

			setNodeText(doc, "DNS_Summary", sw.toString());

			// Runs after the summary is built, so the page can show whether an existing DNS server
			// object will be overwritten.
			checkForExistingSetup(gadget);
		}
		else
		if ( gadget.getPageName().equals("nsbs/FinalClose.xsl") )
		{
			// Reset these two static structures for this run
			NetworkInfo.reset();
			BoardInfo.reset();

			// Old zones and the old server object are removed before anything is created, so
			// creation does not collide with them.
			deleteExistingSetup(gadget);

			String dnsType = getNodeText(doc, "DNS_Type");
			boolean addNamedToAuto = false;
			// For "None" no directory objects are made and addNamedToAuto stays false, so
			// autoexec.ncf only has its named lines removed.
			if ( !dnsType.equalsIgnoreCase("None") )
			{
				String ns1 = getNodeText(doc, "DNS_NSIPAddress1");
				String ns2 = getNodeText(doc, "DNS_NSIPAddress2");
				String ns3 = getNodeText(doc, "DNS_NSIPAddress3");
				String domain = getNodeText(doc, "DNS_DomainName");

				addNamedToAuto = true;
				// The server object is created with an empty host name. Each DNSMaker wrapper sets
				// its own error message, so returning false here just stops the wizard before any
				// file is edited.
				if (!doCreateDNS(gadget, this.serverDN, "", domain))
					return false;

				Vector nsList = new Vector();

				if ( !ns1.trim().equals("") ) nsList.addElement(ns1);
				if ( !ns2.trim().equals("") ) nsList.addElement(ns2);
				if ( !ns3.trim().equals("") ) nsList.addElement(ns3);

				if (!addNSList( gadget, "DNS_" + this.serverDN, nsList))
					return false;

				if ( dnsType.equalsIgnoreCase("LocalDomain") )
				{
					String address = getNodeText(doc, "DNS_IPAddress");

					// A primary zone is made in the server's context, with this server's local
					// address as name server and the "DNS_" server object as zone server.
					if (! doCreateDNSZone( gadget, "0", this.serverContext, domain, "Primary",
						address, null, null, "DNS_"+this.serverDN, null, null) ) return false;

					getNodeText(doc, "DNS_DomainIsHost");

					getNodeText(doc, "DNS_DomainIsEmail");

					String otherHosts = getNodeText(doc, "host-aliases");

					// The empty host name puts the A record on the domain itself, and the MX
					// record names the domain as its own mail server; either failure stops the
					// wizard.
					if (!addARecord(gadget, this.serverContext, domain, "", address)) return false;

					if (!addMXRecord(gadget, this.serverContext, domain, "", domain)) return false;

					// Aliases are split on any whitespace, and each one gets an A record at the
					// server address. Failures in this loop do not stop the wizard, though the
					// wrapper still sets an error message.
					StringTokenizer st = new StringTokenizer( otherHosts, " \t\n\r" );
					while ( st.hasMoreTokens() )
					{
						String token = st.nextToken();
						addARecord(gadget, this.serverContext, domain, token, address);
					}
				}
			}

			// Change /etc/resolv.cfg and /etc/hosts
			String etcDir = getNodeText(doc, "EtcDir");

			// The files are edited in a fixed order (resolv.cfg, hosts, autoexec.ncf), and the
			// first failure reports the full path built with a backslash separator.
			if ( !modifyResolv(doc, etcDir) )
			{
				gadget.setErrorMessage("nsbs.editauto.failed", new Object[]{etcDir + "\\resolv.cfg"});
				return false;
			}
			if ( !modifyHosts(doc, etcDir) )
			{
				gadget.setErrorMessage("nsbs.editauto.failed", new Object[]{etcDir + "\\hosts"});
				return false;
			}

			String systemDir = getNodeText(doc, "SystemDir");
			// removeOnly is the inverse of addNamedToAuto, so "named" is appended only when a DNS
			// type other than None was set up.
			if ( ! modifyAutoexec(systemDir, !addNamedToAuto) )
			{
				String autoPath = systemDir + "\\autoexec.ncf";
				gadget.setErrorMessage("nsbs.editauto.failed", new Object[]{autoPath});
				return false;
			}

			// The wizard document is saved only after every directory and file change has
			// succeeded.
			gadget.saveWizardDoc();

			setNodeText(doc, "Restart_Message", getString(res, "restart.message"));

			setNodeText(doc, "Success_Message", getSuccessMessage(gadget));
		}
		else if ( gadget.getPageName().equals("nsbs/RestartConfirm.xsl") )
		{
			// Entering the restart confirmation page calls RebootSoon.reboot with 5000 and still
			// returns true.
			new RebootSoon().reboot(5000);
		}

		return true;
	}

	/**
	* Validate the current page; set an error message and return false
	* if the user may not leave this page yet.
	*/

	public boolean isPageOkay(BizWizGadget gadget)
	{
		if ( gadget.isDebugEnabled() )
			System.out.println("########## DNSHelper.isPageOkay called: " + gadget.getPageName() );

		Document doc = gadget.getWizardDoc();

		// Set this message if there was a failure during startup
		if ( this.initErrorMsg != null )
		{
			gadget.setErrorMessage(this.initErrorMsg);
			return false;
		}

		// Defaults are filled when the user leaves the selection page, since they depend on the
		// chosen type; checkAndSetNodeText keeps any values the user already entered.
		if ( gadget.getPageName().equals("nsbs/DNSSelection.xsl") )
		{
			// Create defaults for most of the remaining pages
			String dnsType = getNodeText(doc, "DNS_Type");
			String autoPath = getNodeText(doc, "AutoexecPath");
			String netinfoPath = getNodeText(doc, "NetinfoPath");
			String systemDir = getNodeText(doc, "SystemDir");
			String etcDir = getNodeText(doc, "EtcDir");

			createDNSDefaults(doc, dnsType, autoPath, netinfoPath, systemDir, etcDir);
		}
		else if ( gadget.getPageName().equals("nsbs/DNSLocalSettings.xsl") )
		{
			getNodeText(doc, "DNS_Type");
			String address = getNodeText(doc, "DNS_IPAddress");
			String domain = getNodeText(doc, "DNS_DomainName");

			// Checks run in order (address empty, address invalid, domain empty), and only the
			// first failure is reported. The trimmed address is validated, but the raw text is
			// shown in the message.
			if (address.trim().equals(""))
			{
				gadget.setErrorMessage( "dns.addressNotSpecified", new Object[0] );
				return false;
			}
			if (!NetworkInfo.isValidIPAddress(address.trim()))
			{
				gadget.setErrorMessage( "dns.addressNotValid", new Object[]{address} );
				return false;
			}
			if (domain.trim().equals(""))
			{
				gadget.setErrorMessage( "dns.domainNotSpecified", new Object[0] );
				return false;
			}
		}
		else if ( gadget.getPageName().equals("nsbs/DNSRemoteSettings.xsl") )
		{
			String dnsType = getNodeText(doc, "DNS_Type");
			String domain = getNodeText(doc, "DNS_DomainName");
			String ns1 = getNodeText(doc, "DNS_NSIPAddress1");
			String ns2 = getNodeText(doc, "DNS_NSIPAddress2");
			String ns3 = getNodeText(doc, "DNS_NSIPAddress3");

			// A domain is required here unless the type is LocalDomain, whose domain is entered on
			// the local settings page.
			if ( !dnsType.equalsIgnoreCase("LocalDomain") && domain.trim().equals("") )
			{
				gadget.setErrorMessage( "dns.domainNotSpecified", new Object[0] );
				return false;
			}
			// The first name server is required; the second and third are optional but must be
			// valid when filled in.
			if (ns1.trim().equals(""))
			{
				gadget.setErrorMessage( "dns.ns1NotSpecified", new Object[0] );
				return false;
			}
			if ( ! ns1.trim().equals("") && !NetworkInfo.isValidIPAddress(ns1.trim()) )
			{
				gadget.setErrorMessage( "dns.ns1NotValid", new Object[]{ns1} );
				return false;
			}
			if ( !ns2.trim().equals("") && !NetworkInfo.isValidIPAddress(ns2.trim()) )
			{
				gadget.setErrorMessage( "dns.ns2NotValid", new Object[]{ns2} );
				return false;
			}
			if ( !ns3.trim().equals("") && !NetworkInfo.isValidIPAddress(ns3.trim()) )
			{
				gadget.setErrorMessage( "dns.ns3NotValid", new Object[]{ns3} );
				return false;
			}
		}
 
		return true;
	}

	/**
	* Syntax check on a field.
	*/

	public int syntaxCheck(BizWizGadget gadget, String syntax, String value, String xpath, String description)
	{
		if ( gadget.isDebugEnabled() )
			System.out.println("########## DNSHelper.syntaxCheck called: " + gadget.getPageName() + ", " + syntax + ", " + value + ", " + xpath + ", '" + description + "'.");

		// Returns -1 for every input; the only other effect is the debug trace.
		return -1;
	}

	/**
	* Get the final success message for the wizard summary page.
	*/

	public String getSuccessMessage(BizWizGadget gadget)
	{
		ResourceBundle res = gadget.getModuleResources();

		// Can return null if the "dns.success" key is missing, since getString maps a missing key
		// to null.
		return getString(res, "dns.success");
	}


	// ============================= Helper methods ====================================

	/**
	* Create default values for DNS, based on the current network configuration.
	*/

	public void createDNSDefaults(Document doc, String type, String autoPath, String netinfoPath, String systemDir, String etcDir )
	{
		// NetworkInfo is built from the autoexec path and etc directory; its defaultDomain and
		// nameServers supply the defaults below.
		NetworkInfo netInfo = NetworkInfo.getNetworkInfo(autoPath, etcDir);

		if ( type.equalsIgnoreCase("LocalDomain") )
		{
			// Use first non-local IP address
			String ipAddress = "";
			// Only LocalDomain needs a server address, which comes from the first non-local board.
			// It falls back to an empty string when there is none.
			BoardInfo bi = BoardInfo.findNonLocalBoard(autoPath, netinfoPath, systemDir, etcDir);

			if ( bi != null )
				ipAddress = bi.address;

			checkAndSetNodeText(doc, "DNS_IPAddress", ipAddress);
		}

		String defaultDomain = "";

		if ( netInfo.defaultDomain != null )
			defaultDomain = netInfo.defaultDomain;

		checkAndSetNodeText(doc, "DNS_DomainName", defaultDomain);

		// Set up to three nameservers
		int nsCount = 0;
		// Null and local entries are skipped, and only the first three others fill
		// DNS_NSIPAddress1 to 3. For [local, B, C, D, E], B, C and D are set and E is dropped,
		// since nsCount keeps counting past three but no further field is written.
		for ( int i = 0; i < netInfo.nameServers.size(); i++ )
		{
			String ns = (String)netInfo.nameServers.get(i);

			if ( ns != null && !BoardInfo.isLocalAddress(ns, autoPath, netinfoPath, systemDir) )
			{
				// Not a local IP address, so add it to list
				if ( nsCount < 3 )
					checkAndSetNodeText(doc, "DNS_NSIPAddress" + (nsCount + 1), ns);

				nsCount++;
			}
		}
	}

	/**
	* Set the text contained in a specific node identified by an xpath.
	*/

	public static void setNodeText(Document doc, String xpath, String value)
	{
		BizWizGadget.setNodeText(doc, xpath, value);
	}

	/**
	* Get the text contained in a specific node identified by an xpath.
	*/

	String getNodeText(Document doc, String xpath)
	{
		String str = BizWizGadget.getNodeText(doc, xpath);

		// Missing nodes become "", so callers can call trim and equalsIgnoreCase without null
		// checks.
		if (str == null) return "";
		else return str;
	}

	/**
	* Set the node text only if it was not already set.
	*/

	public static void checkAndSetNodeText(Document doc, String xpath, String value)
	{
		String str = BizWizGadget.getNodeText(doc, xpath);

		// A node holding only whitespace counts as unset and is overwritten.
		if ((str == null) || (str.trim().equals(""))) BizWizGadget.setNodeText(doc, xpath, value);
	}

	/**
	* Get a localized string from the resource bundle.
	*/

	String getString(ResourceBundle res, String key)
	{
		try
		{
			return res.getString(key);
		}
		catch (MissingResourceException mre)
		{
			// A missing key yields null instead of throwing, so callers receive null text.
			return null;
		}
	}

	/**
	* Print the contents of the document tree.  For debugging purposes.
	*/

	public static void printDoc(Document doc) throws Exception
	{
		// Two-space indentation with new lines and no XML declaration. The writer wraps System.out
		// and is flushed but not closed, so standard output stays open.
		OutputFormat of = new OutputFormat("  ", true);
		of.setSuppressDeclaration(true);

		PrintWriter pw = new PrintWriter(System.out);
		XMLWriter xmlw = new XMLWriter(pw, of);
		xmlw.write(doc);
		pw.flush();
	}

	// ============================= Wrapper methods ====================================

	public synchronized SessionManager getSessionManager(Session treeSession)
	{
		Session session = treeSession;

		// traverse up the session tree to get the root session
		while (session.hasParent())
		{
			session = session.getParent();
		}

		return (SessionManager)session;
	}

	public void initVars(NDSNamespace ndsns, boolean debug)
	throws SPIException
	{
		// The implementation class is needed for the initial entries, default IP address and
		// default server DN, which the interface does not offer here.
		NDSNamespaceImpl ndsni = (NDSNamespaceImpl)ndsns;

		this.namespace = ndsns;

		// Get the root as the user whose identity was established
		// when authentication was done.

		ObjectEntry[] ioes = ndsni.getInitialObjectEntries();
		ObjectEntry objEntry = null;

		// Keeps the first initial entry; with an empty array objEntry stays null and is passed on
		// as is.
		for (int i = 0; i < ioes.length; i++)
		{
			if (objEntry == null)
			{
				objEntry = ioes[i];
			}
		}

		this.userOE = ndsns.getAuthenticatedIdentity(objEntry);
		if ( debug ) System.out.println("user: " + this.userOE.getFullName());

		ObjectEntry treeOE = this.userOE.getRoot();
		if ( debug ) System.out.println("tree: " + treeOE.getFullName());

		// One leading and one trailing dot are removed, so ".TREE." becomes "TREE".
		this.treeName = treeOE.getName();

		// Strip leading and trailing dots
		if (this.treeName.startsWith("."))
		{
			this.treeName = this.treeName.substring(1);
		}

		if (this.treeName.endsWith("."))
		{
			this.treeName = this.treeName.substring(0, this.treeName.length() - 1);
		}

		if ( debug ) System.out.println("tree name: " + this.treeName );

		this.serverIPAddress = ndsni.getDefaultIpAddress(treeOE);
		if ( debug ) System.out.println("serverIPAddress: " + this.serverIPAddress );

		// Go from the distinguished name to the ObjectEntry on the server
		String defaultServerDN = ndsni.getDefaultServerDN(treeOE);
		this.serverOE = ndsns.getObjectEntry(treeOE, defaultServerDN);
		if ( debug ) System.out.println("server: " + this.serverOE.getFullName());

		this.serverContext = ndsns.getUnrootedName(this.serverOE.getParent());
		if ( debug ) System.out.println("serverContext: " + this.serverContext);

		this.serverName = this.serverOE.getName();
		if ( debug ) System.out.println("serverName: " + this.serverName);

		this.serverDN = ndsns.getUnrootedName(this.serverOE);
		if ( debug ) System.out.println("serverDN: " + this.serverDN);

		this.adminName = ndsns.getUnrootedName(this.userOE);
		if ( debug ) System.out.println("adminName: " + this.adminName);

		// Step up to the 'organization' name -- which is the last parent before the tree level
		ObjectEntry thisOE = this.serverOE;
		ObjectEntry lastOE = null;

		// Walks up from the server until a parent's name matches the tree name (case ignored), for
		// at most 100 steps. For a server under containers "east" then "org1" then the tree,
		// lastOE ends as "org1".
		for ( int i = 0; i < 100; i++ )
		{
			thisOE = thisOE.getParent();

			if ( thisOE.getName().equalsIgnoreCase(treeOE.getName()) ) break;
			lastOE = thisOE;
		}

		this.organizationName = this.serverName;
		if ( lastOE != null ) this.organizationName = lastOE.getName();

		if (debug) System.out.println("organizationName: " + this.organizationName);
	}

	// ============================= DNSMaker methods ====================================

	/**
	* Create the DNS server object.
	*/

	boolean doCreateDNS(BizWizGadget gadget, String serverObject, String strHostName, String strDomainName)
	{
		// Each wrapper makes a fresh DNSMaker from the task context. On failure it puts DNSMaker's
		// error text into a localized wizard message and returns the same boolean.
		DNSMaker dm = new DNSMaker(gadget.getTaskContext());

		boolean worked = dm.doCreateDNS(serverObject, strHostName, strDomainName);

		if (!worked)
			gadget.setErrorMessage("dns.errorCreateDNSServer", new Object[]{strHostName, strDomainName, dm.getErrorMessage()} );

		return worked;
	}

	/**
	* Add a new zone to DNS.
	*/

	boolean doCreateDNSZone(BizWizGadget gadget, String strZoneType, String strNDSContext, String strZoneDomainName, String strSecondaryZone,
		String strNameServerIP, String strNameServerIPv6, String strNameServerIPv6Chk, String strZoneServer, String strHostName, String strZoneMaster)
	{
		DNSMaker dm = new DNSMaker(gadget.getTaskContext());

		// The single IPv4 name-server address is wrapped in a one-element array.
		boolean worked = dm.doCreateDNSZone(strZoneType, strNDSContext, strZoneDomainName, strSecondaryZone,
			new String[]{strNameServerIP}, strNameServerIPv6, strNameServerIPv6Chk, strZoneServer, strHostName, strZoneMaster);

		if (!worked)
			gadget.setErrorMessage("dns.errorCreateDNSZone", new Object[]{strNDSContext, strNameServerIP, strZoneServer, strHostName, dm.getErrorMessage()} );

		return worked;
	}

	/**
	* Add the list of NS servers.
	*/

	boolean addNSList(BizWizGadget gadget, String dnsServerDN, Vector nsList)
	{
		// dnsServerDN is the full object name, for example "DNS_" plus the server DN, and nsList
		// holds the forwarder addresses.
		DNSMaker dm = new DNSMaker(gadget.getTaskContext());
		boolean worked = dm.AddForwardList(dnsServerDN, nsList);

		if (!worked)
			gadget.setErrorMessage("dns.errorAddNSServer", new Object[]{dnsServerDN, dm.getErrorMessage()} );

		return worked;
	}

	boolean addMXRecord(BizWizGadget gadget, String eDirContext, String domain, String host, String mailServer)
	{
		DNSMaker dm = new DNSMaker(gadget.getTaskContext());
		boolean worked = dm.createMXRecord(eDirContext, domain, host, mailServer);

		if (!worked)
			gadget.setErrorMessage("dns.errorAddMXRecord", new Object[]{domain, host, mailServer, dm.getErrorMessage()} );

		return worked;
	}

	boolean addARecord(BizWizGadget gadget, String eDirContext, String domain, String host, String ipAddress)
	{
		DNSMaker dm = new DNSMaker(gadget.getTaskContext());
		boolean worked = dm.createARecord(eDirContext, domain, host, ipAddress);

		if (!worked)
			gadget.setErrorMessage("dns.errorAddARecord", new Object[]{domain, host, ipAddress, dm.getErrorMessage()} );

		return worked;
	}

	// ============================= eDir utility methods ====================================

	/**
	* Check for existing DNS setup.
	*/

	public void checkForExistingSetup(BizWizGadget gadget)
	{
		Document doc = gadget.getWizardDoc();
		// Looks for "DNS_" plus the short server name inside the server's context.
		// DNS_ExistsMessage is written only when the object is found.
		String serverObjName = "DNS_" + this.serverName;

		if ( ndsObjExists( this.serverContext, serverObjName ) )
		{
			setNodeText(doc, "DNS_ExistsFlag", "yes");
			String message = getString(gadget.getModuleResources(), "dns.OverwriteMessage");
			setNodeText(doc, "DNS_ExistsMessage", message);
		}
		else
			setNodeText(doc, "DNS_ExistsFlag", "no");
	}

	/**
	* Actually delete old DNS objects.
	*/

	public void deleteExistingSetup(BizWizGadget gadget)
	{
		gadget.getWizardDoc();
		String serverObjName = "DNS_" + this.serverName;

		// Get all zones on the server.  Then delete them before deleting server obj
		ObjectEntry dnsServerOE = getNdsObj( this.serverContext, serverObjName );

		if ( dnsServerOE != null )
		{
			// Zone names are read as strings from the server object's "DNIP:Zone List" attribute
			// and resolved from the tree root.
			List zones = getStringAttributes( this.namespace, dnsServerOE, "DNIP:Zone List" );

			for ( int i = 0; i < zones.size(); i++ )
			{
				String zone = (String)zones.get(i);
				ObjectEntry zoneOE = null;

				// A failure on one zone is ignored, so the remaining zones are still tried.
				try
				{
					zoneOE = namespace.getObjectEntry( treeOE, zone );
					deleteNdsObj( zoneOE );
				}
				catch (Exception spie)
				{
				}
			}
		}

		// Now that all zones are gone, we can delete the server
		deleteNdsObj( this.serverContext, serverObjName );
	}

	/**
	* Return true if an object exists.
	*/

	boolean ndsObjExists( String context, String objName )
	{
		try
		{
			// Returns false both when the object is absent and when the context lookup throws.
			ObjectEntry parentOE = this.namespace.getObjectEntry( this.treeOE, context );

			if ( this.namespace.doesExist( parentOE, objName ) ) return true;
		}
		catch ( SPIException spie )
		{
			spie.printStackTrace();
		}

		return false;
	}

	/**
	* Get an object.
	*/

	ObjectEntry getNdsObj( String context, String objName )
	{
		try
		{
			ObjectEntry parentOE = this.namespace.getObjectEntry( this.treeOE, context );

			return namespace.getObjectEntry( parentOE, objName );
		}
		catch ( SPIException spie )
		{
			// Lookup errors become null, which deleteExistingSetup takes to mean that no server
			// object exists.
			return null;
		}
	}

	/**
	* Recursive deletion of all objects under a parent object.  Last thing we
	* attempt to delete is the object itself.
	*/

	void deleteNdsObj(ObjectEntry objectOE)
	throws SPIException, SnapinVetoException
	{
		// Deletes depth-first. The first child is fetched again after each recursive deletion,
		// until the listing is empty or fails, and then the object itself is deleted. A listing
		// error counts as having no children, while delete errors reach the caller.
		while (true)
		{
			ObjectEntry childOE = null;

			try
			{
				ObjectEntryEnumeration children = this.namespace.getChildren(objectOE);

				if (children.hasMoreElements())
				{
					childOE = children.next();
				}
			}
			catch (SPIException spie)
			{
			}

			if (childOE == null)
			{
				this.namespace.delete(objectOE);
				return;
			}

			deleteNdsObj(childOE);
		}
	}

	void deleteNdsObj(String context, String objName)
	{
		// Resolves context then object from the tree root; any lookup or delete error is dropped
		// silently.
		try
		{
			ObjectEntry parentOE = this.namespace.getObjectEntry( this.treeOE, context );
			ObjectEntry childOE = this.namespace.getObjectEntry( parentOE, objName );

			deleteNdsObj(childOE);
		}
		catch ( SPIException spie ) { }
		catch ( SnapinVetoException sve ) { }
	}

	/**
	* Get attribute from an eDirectory object.  No matter what the
	* type, return all values as strings.
	*/

	List getStringAttributes( NDSNamespace ns, ObjectEntry oe, String attrName )
	{
		// Returns an empty list when the attribute is absent, has no values, or the read throws;
		// each value is turned into a string with toString.
		ArrayList valueList = new ArrayList();

		try
		{
			NSObject nsObj = ns.getDetails(oe);

			ObjectAttribute oa = nsObj.getAttribute(attrName);

			if (oa != null)
			{
				Enumeration enumValue = oa.getValueComponents();

				if ( enumValue != null )
				{
					while (enumValue.hasMoreElements())
					{
						String s = enumValue.nextElement().toString();
						valueList.add( s );
					}
					return valueList;
				}
			}
		}
		catch ( SPIException spie ) { }

		return valueList;
	}

	// ============================= ConfigFileHandler methods ====================================

	/**
	* Remove existing 'named' lines from autoexec.ncf and, unless removeOnly, add 'named'.
	*/

	public boolean modifyAutoexec( String systemDir, boolean removeOnly )
	{
		ConfigFileHandler cfh = new ConfigFileHandler( systemDir, "autoexec.ncf" );

		String[] searchSubstrings = {"load named", "named"};

		// If reading fails, the method returns false before anything is written.
		boolean ccode = cfh.read( searchSubstrings );

		if ( !ccode ) return ccode;

		if ( removeOnly )
			return cfh.write();

		// When not removeOnly, a single "named" line is appended as the file is written.
		String[] appendLines = {"named"};

		return cfh.write( appendLines );
	}

	/**
	* Modify /etc/resolv.cfg.
	*/

	public boolean modifyResolv( Document doc, String etcDir )
	{
		String dnsType = getNodeText(doc, "DNS_Type");
		String ns1 = getNodeText(doc, "DNS_NSIPAddress1");
		String ns2 = getNodeText(doc, "DNS_NSIPAddress2");
		String ns3 = getNodeText(doc, "DNS_NSIPAddress3");
		String domain = getNodeText(doc, "DNS_DomainName");

		ConfigFileHandler cfh = new ConfigFileHandler( etcDir, "resolv.cfg" );

		List contents = new ArrayList();

		// The domain line is written even when the domain field is empty.
		contents.add("domain " + domain);

		if ( dnsType.equalsIgnoreCase("LocalDomain") )
		{
			String address = getNodeText(doc, "DNS_IPAddress");

			contents.add("nameserver " + address);
		}

		if ( !ns1.trim().equals("") ) contents.add("nameserver " + ns1);

		if ( !ns2.trim().equals("") ) contents.add("nameserver " + ns2);

		if ( !ns3.trim().equals("") ) contents.add("nameserver " + ns3);

		cfh.putContents( contents );

		return cfh.write();
	}

	/**
	* Add domain name and host to proper line in /etc/hosts.
	*/

	public boolean modifyHosts( Document doc, String etcDir )
	{
		String dnsType = getNodeText(doc, "DNS_Type");

		// Only LocalDomain changes the hosts file; other types return true without touching it.
		if ( dnsType.equalsIgnoreCase("LocalDomain") )
		{
			String domain = getNodeText(doc, "DNS_DomainName");
			String address = getNodeText(doc, "DNS_IPAddress");

			ConfigFileHandler cfh = new ConfigFileHandler( etcDir, "hosts" );

			if (!cfh.read()) return false;

			List lines = cfh.getContents();

			boolean found = false;

			for ( int i = 0; i < lines.size(); i++ )
			{
				String line = (String)lines.get(i);

				// Blank lines are skipped because nextToken throws on a line with no tokens.
				if ( line != null && !line.trim().equals("") )
				{
					// Only the first line whose address is the server's is changed. The domain is
					// appended there unless one of its tokens already equals it, case ignored.
					if ( new StringTokenizer(line, " \t").nextToken().equals(address) )
					{
						StringTokenizer st = new StringTokenizer(line, " \t");
						while ( st.hasMoreTokens() )
						{
							String token = st.nextToken();
							if ( token.equalsIgnoreCase(domain) )
							{
								found = true;
								// If the domain is already listed, the method returns true at once
								// and the file is not rewritten.
								return true;
							}
						}

						if ( !found )
						{
							line = line + " " + domain;
							lines.set(i, line);
							found = true;
							break;
						}
					}
				}
			}

			// If no line is for the address, a new "address   domain" line is added at the end.
			if ( !found )
				lines.add(address + "   " + domain);

			cfh.putContents( lines );

			return cfh.write();
		}
		else
			return true;
	}

	public static void main(String[] args) throws Exception
	{
		// Fewer than four arguments prints usage and exits with status 0; a first argument other
		// than "defaults" does nothing.
		if ( args.length < 4 )
		{
			System.out.println("Usage: java DNSHelper defaults <xml file> <type> <server drive letter>\n");
			System.exit(0);
		}

		DNSHelper dh = new DNSHelper();

		if ( args[0].equalsIgnoreCase("defaults") )
		{
			File f = new File(args[1]);

			String type = args[2];
			String drive = args[3];

			System.out.println("File: " + f);

			SAXReader reader = new SAXReader();
			Document xmlDoc = reader.read(f);

			// Paths are built from the drive letter: "D" gives "D:\system\autoexec.ncf",
			// "D:\etc\netinfo.cfg", "D:\system" and "D:\etc". The filled document is then printed.
			dh.createDNSDefaults(xmlDoc, type, drive + ":\\system\\autoexec.ncf", drive + ":\\etc\\netinfo.cfg", drive + ":\\system", drive + ":\\etc");

			printDoc(xmlDoc);
		}
	}
}
