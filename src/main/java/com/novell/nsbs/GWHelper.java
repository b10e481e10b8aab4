/*
 * Drives a multi-page setup wizard for the GW components (GW, SBA, GWIA, WA, NM and PFA) by
 * implementing the BizWizHelper callbacks. init reads the directory tree, server, admin and
 * organization into fields. preparePage fills or consumes the shared wizard XML document for the
 * page about to be shown, and isPageOkay checks the page being left. Almost all state passes
 * between pages through named nodes of that document: getNodeText and getBooleanVar read them, and
 * setNodeText or checkAndSetNodeText write them. Methods that read the fields need init or
 * initVars to have run first. The exec page writes response files and deletes old directory
 * objects, the final page edits NCF and config files on the server, and main runs single steps
 * from the command line.
 */
package com.novell.nsbs;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.BooleanValue;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.admin.ns.nds.jclient.NDSNamespaceImpl;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryEnumeration;
import com.novell.application.console.snapin.SnapinVetoException;
import com.novell.bizwiz.BizWizGadget;
import com.novell.bizwiz.BizWizHelper;
import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.service.session.Session;
import com.novell.service.session.SessionManager;
import com.novell.service.session.SessionManagerFactory;
import com.novell.service.session.SessionEnv;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class GWHelper implements BizWizHelper {
	/**
	 * Directory namespace set by initVars; every object lookup, delete and update below goes
	 * through it.
	 */
	NDSNamespace	namespace;
	/**
	 * Set by init from the broker, and used as the base against which contexts are resolved;
	 * initVars has a local of the same name, so it does not change this field.
	 */
	ObjectEntry		treeOE;
	String			treeName;
	ObjectEntry		serverOE;
	/**
	 * Identity the session is authenticated as; its root gives the tree and its unrooted name
	 * becomes adminName.
	 */
	ObjectEntry		userOE;
	/**
	 * Starts as the namespace's default address for the tree; init replaces it with the gadget's
	 * address when that address is valid and not loopback. Used to build the UNC paths and agent
	 * addresses in the defaults.
	 */
	String			serverIPAddress;
	/**
	 * Unrooted name of the server's parent container; the default context for new objects and the
	 * base of the pfa user's name.
	 */
	String			serverContext;
	ObjectEntry		serverContextOE;
	/**
	 * Name of the container just below the tree root on the server's path, or the server name when
	 * the server sits directly under the root; see initVars.
	 */
	String			organizationName;
	ObjectEntry		organizationOE;
	String			serverName;
	String			adminName;
	/**
	 * Maps each supported language code to its comma-separated info string from the resources;
	 * built lazily by createLanguageHash.
	 */
	HashMap			languageHash;
	/**
	 * Volume name captured when the data page is prepared; isPageOkay compares it with the node to
	 * detect that the user picked another volume.
	 */
	String			domainVolName;
	SessionManager	sessionManager;
	/**
	 * Holds the exception message when setupPFA fails.
	 */
	String			errorMessage;
	
	public GWHelper() {
	}
	
	/*-----------------------------------------------------------------------
		Implement BizWizHelper methods
	  -----------------------------------------------------------------------*/
	
	String	initErrorMsg;
	
	// Called when the wizard is first initialized.
	public void init(BizWizGadget gadget) {
		if (gadget.isDebugEnabled()) {
			System.out.println("########## GWHelper.init called: " + gadget.getPageName());
		}
		// Any failure here is stored in initErrorMsg, and isPageOkay then refuses every page, so a
		// broken start stops the wizard instead of running on unset fields.
		try {
			AuthenticationBroker	broker = gadget.context.getAuthenticationBroker();
			treeOE = (ObjectEntry) broker.getAPIObject("NDSNamespace");
			NDSNamespace        ns = (NDSNamespace)treeOE.getNamespace();
			
			// The session manager is the top of the session chain behind the broker's session
			// object; see getSessionManager.
			sessionManager = getSessionManager((Session)broker.getAPIObject("NDPS"));
			
			// Fills the tree, server, admin and organization fields that every later default uses.
			initVars(ns, gadget.isDebugEnabled());
			
			String	addr = gadget.getIPAddress();
			if ((addr != null) && !addr.equals("127.0.0.1")) {
				if (NetworkInfo.isValidIPAddress(addr)) {
					serverIPAddress = addr;
				}
			}
			
			// Runs after initVars because the defaults use treeName, serverName, adminName and
			// organizationName.
			createGeneralDefaults(gadget);
		}
		catch (SPIException spie) {
			spie.printStackTrace();
			initErrorMsg = gadget.getMessage(gadget.getModuleResources(),
				"getapiobj.error", new Object[]{ spie.getMessage() });
			gadget.setErrorMessage(initErrorMsg);
		}
		catch (Throwable t) {
			t.printStackTrace();
			initErrorMsg = gadget.getMessage(gadget.getModuleResources(),
				"getapiobj.error", new Object[]{ t.getMessage() });
			gadget.setErrorMessage(initErrorMsg);
		}
	}
	
	// Called before displaying a wizard page.
	public boolean preparePage(BizWizGadget gadget) {
		if (gadget.isDebugEnabled()) {
			System.out.println("########## GWHelper.preparePage called: " + gadget.getPageName());
		}
		
		Document		doc = gadget.getWizardDoc();
		ResourceBundle	res = gadget.getModuleResources();
		
		// Each branch keys on the stylesheet name of the page about to be shown; a page with no
		// branch returns true with nothing changed.
		if (gadget.getPageName().equals("nsbs/GWSetupData.xsl")) {
			// Get the domain volume name selected on the prereq page.
			domainVolName = getNodeText(doc, "GW_DomainVolName");
		}
		else if (gadget.getPageName().equals("nsbs/GWSetupForm.xsl")) {
			// Create the language and time zone lists.
			createLanguageList(doc, res);
			createTimeZoneList(doc, res);
		}
		else if (gadget.getPageName().equals("nsbs/GWSetupSummary.xsl")) {
			// Create the summary text for the summary page.
			createSummaryText(gadget);
		}
		else if (gadget.getPageName().equals("nsbs/GWSetupMap.xsl")) {
			// Create the variables for the exec plugin.
			createMapAndExecVariables(gadget);
			// See if a GW install or NM setup already exists.
			checkForExistingSetup(gadget);
		}
		else if (gadget.getPageName().equals("nsbs/GWSetupExec.xsl")) {
			// Unload start-up NLMs.
			boolean	ccode = unloadAgentNLMs();
			// If the agents cannot be stopped, nothing below runs, so no directory objects are
			// deleted and no response files are written.
			if (!ccode) {
				gadget.setErrorMessage("gw.error.unloadmodulefailed", new Object[]{});
				return false;
			}
			
			// Remove existing GW/NM objects.
			deleteExistingSetup(gadget);
			
			// Create the response files.
			ccode = true;
			// The steps run in order and each one runs only if every step before it succeeded; the
			// first failure shows a single response-file error.
			if (ccode) {
				// GW_C1Path names a directory; writeC1ResponseFile appends the marker and response
				// file names itself.
				String	rfDir = getNodeText(doc, "GW_C1Path");
				ccode = writeC1ResponseFile(doc, res, rfDir);
			}
			if (ccode) {
				// GW_RFPath is the full path of the second response file, not a directory.
				String	otherrf = getNodeText(doc, "GW_RFPath");
				ccode = writeOtherResponseFile(doc, res, otherrf);
			}
			
			// Create the GWIA authentication file.
			if (ccode) {
				ccode = createGWAuth(gadget);
			}
			
			if (!ccode) {
				gadget.setErrorMessage("gw.error.writeResponse", new Object[]{});
				return false;
			}
		}
		else if (gadget.getPageName().equals("nsbs/FinalClose.xsl")) {
			// The autoexec edit, the PFA files and the config fixups below all resolve their files
			// against this system directory.
			String	systemDir = getNodeText(doc, "GW_SystemDir");
			
			boolean	installGW = getBooleanVar(doc, "GW_GW");
			if (installGW) {
				// Remove the GW ID attributes from each user.
				removeGWIDFromUsers();
			}
			
			boolean	installPFA = getBooleanVar(doc, "GW_PFA");
			if (installPFA) {
				// Set up POP Forwarding Agent.
				boolean	ccode = setupPFA(gadget, systemDir);
				if (!ccode) {
					gadget.setErrorMessage("gw.errorCreatePFA", new Object[]{});
					return false;
				}
			}
			// Add/remove GroupWise NCF files
			// to the autoexec.ncf.
			boolean changedAutoexec = modifyAutoexec(doc, systemDir);
			
			// modifyAutoexec gives false when the file could not be read or written; the message
			// names the full path, e.g. a system directory D gives D\autoexec.ncf.
			if (!changedAutoexec) {
				String autoPath = systemDir + "\\autoexec.ncf";
				
				gadget.setErrorMessage("nsbs.editauto.failed", new Object[] { autoPath });
				return false;
			}
			
			// Perform any post install steps to GW files.
			fixupGroupWiseFiles(doc);
			
			// Reached only when the PFA setup, if chosen, and the autoexec edit both succeeded.
			gadget.saveWizardDoc();
			
			setNodeText(doc, "Restart_Message",
				getString(res, "restart.message"));
			
			setNodeText(doc, "Success_Message",
				getSuccessMessage(gadget));
		}
		else if (gadget.getPageName().equals("nsbs/RestartConfirm.xsl")) {
			RebootSoon	rs = new RebootSoon();
			rs.reboot(5000);
		}
		
		return true;
	}
	
	// Called before moving to the next page.
	public boolean isPageOkay(BizWizGadget gadget) {
		if (gadget.isDebugEnabled()) {
			System.out.println("########## GWHelper.isPageOkay called: " + gadget.getPageName());
		}
		
		Document	doc = gadget.getWizardDoc();
		
		// If the init method got an exception stop the install.
		if (initErrorMsg != null) {
			gadget.setErrorMessage(initErrorMsg);
			return false;
		}
		
		// Each branch checks the page being left and returns false after setting an error message
		// when a check fails.
		if (gadget.getPageName().equals("nsbs/GWSetupPrereq.xsl")) {
			// Check if the user entered a software path.
			String	softwarePath = getNodeText(doc, "GW_SoftwareDistPath");
			// An empty path skips the check; only a non-empty path that does not exist is refused.
			if (!softwarePath.equals("")) {
				File	f = new File(softwarePath);
				// Does the software directory exist?
				if (!f.exists()) {
					gadget.setErrorMessage("gw.errorNoGWInstalled", new Object[]{});
					return false;
				}
			}
		}
		else if (gadget.getPageName().equals("nsbs/GWSetupData.xsl")) {
			boolean	installGWIA = getBooleanVar(doc, "GW_GWIA");
			boolean	installPFA = getBooleanVar(doc, "GW_PFA");
			// PFA needs GWIA chosen as well; this is refused before the login check runs.
			if (installPFA && !installGWIA) {
				gadget.setErrorMessage("gw.errorPFANeedsGWIA", new Object[]{});
				return false;
			}
			
			String	adminName = getNodeText(doc, "GW_AdminName");
			String	password = getNodeText(doc, "GW_AdminPassword");
			if (adminName.equals("")) {
				gadget.setErrorMessage("gw.errorNoAdminUser", new Object[]{});
				return false;
			}
			if (password == null) {
				password = "";
			}
			// Authenticates with a fresh namespace against treeName from initVars, so a wrong name
			// or password shows the validate error naming the entered user.
			boolean	validated = verifyPassword(adminName, password);
			if (!validated) {
				gadget.setErrorMessage("gw.errorAdminUserValidate", new Object[]{adminName});
				return false;
			}
			
			String	volumeName = getNodeText(doc, "GW_DomainVolName");
			// domainVolName is null if the data page was never prepared, and
			// equalsIgnoreCase(null) is false, so that case also counts as a changed volume.
			if (!volumeName.equalsIgnoreCase(domainVolName)) {
				// Both paths are emptied because createDetailedDefaults fills only blank nodes;
				// without this the paths built for the previous volume would stay.
				setNodeText(doc, "GW_DomainPath", "");
				setNodeText(doc, "GW_POPath", "");
				// If the user selected a different volume, keep only the part before the colon.
				int	idx = volumeName.indexOf(':');
				// A value such as DATA:, with a colon, is stored as DATA, so the UNC paths built
				// later contain no colon.
				if (idx != -1) {
					volumeName = volumeName.substring(0, idx);
					setNodeText(doc, "GW_DomainVolName", volumeName);
				}
			}
			
			// Create any defaults that couldn't be read until
			// the volume name and login were checked on this page.
			createDetailedDefaults(doc, gadget.getModuleResources());
		}
		else if (gadget.getPageName().equals("nsbs/GWSetupDomain.xsl")) {
			String	dnsName = getNodeText(doc, "GW_InternetDomain");
			// A blank or whitespace-only domain is refused before any MX lookup.
			if (dnsName.trim().equalsIgnoreCase("")) {
				gadget.setErrorMessage("gw.errorNoDomainName", new Object[]{});
				return false;
			}
			
			String	checkDomain = getNodeText(doc, "GW_CheckDomain");
			String	bypassTest = getNodeText(doc, "GW_BypassDNSCheck");
			
			// The MX lookup runs only when GW_CheckDomain is yes and GW_BypassDNSCheck is not yes,
			// both ignoring case; a missing check flag reads as empty and turns the lookup off,
			// and a missing bypass flag leaves the bypass off.
			if (checkDomain.equalsIgnoreCase("yes") &&
				!bypassTest.equalsIgnoreCase("yes")) {
				
				MXTest	mxt = new MXTest();
				// The domain must first have an MX record at all and then one that MXTest reports
				// as matching; each failure has its own message naming the domain.
				boolean	nameExists = mxt.recordExists(dnsName);
				if (!nameExists) {
					gadget.setErrorMessage("gw.errorNoMXRecord", new Object[]{dnsName});
					return false;
				}
				boolean	nameMatches = mxt.recordMatches(dnsName);
				if (!nameMatches) {
					gadget.setErrorMessage("gw.errorMismatchMXRecord", new Object[]{dnsName});
					return false;
				}
			}
		}
		else if (gadget.getPageName().equals("nsbs/GWSetupPFA.xsl")) {
			String	mailHost = getNodeText(doc, "GW_PFAHost");
			String	mailUser = getNodeText(doc, "GW_PFAUser");
			String	mailPassword = getNodeText(doc, "GW_PFAPass");
			String	mailPasswordRetype = getNodeText(doc, "GW_PFAPassRetype");
			if (mailHost.equals("")) {
				gadget.setErrorMessage("gw.errorNoPFAHost", new Object[]{});
				return false;
			}
			if (mailUser.equals("")) {
				gadget.setErrorMessage("gw.errorNoPFAUser", new Object[]{});
				return false;
			}
			// The password may be empty; only a mismatch with the retyped value is refused.
			if (!mailPassword.equals(mailPasswordRetype)) {
				gadget.setErrorMessage("gw.errorPFAPasswordMismatch", new Object[]{});
				return false;
			}
			// The relay nodes are filled only when GWIA is chosen; otherwise they keep whatever
			// they held.
			boolean	installGWIA = getBooleanVar(doc, "GW_GWIA");
			if (installGWIA) {
				// GW_IARelayHost is written as yes or no on every pass, so unchecking the relay on
				// a later visit clears an earlier yes.
				boolean	useRelay = getBooleanVar(doc, "GW_PFAUseRelay");
				if (useRelay) {
					setNodeText(doc, "GW_IARelayHost", "yes");
					
					String	host = getNodeText(doc, "GW_PFAOutHost");
					// A blank outgoing host falls back to the incoming PFA host, e.g. an empty
					// GW_PFAOutHost with GW_PFAHost H gives relay address H.
					if (host.trim().equals("")) {
						host = getNodeText(doc, "GW_PFAHost");
					}
					setNodeText(doc, "GW_IARelayAddress", host);
				}
				else {
					setNodeText(doc, "GW_IARelayHost", "no");
				}
				
				boolean	useAuth = getBooleanVar(doc, "GW_PFARelayAuth");
				if (useAuth) {
					setNodeText(doc, "GW_IARelayHostAuth", "yes");
					
					String	user = getNodeText(doc, "GW_PFAOutUser");
					String	pass = getNodeText(doc, "GW_PFAOutPass");
					// User and password fall back together: when the outgoing user is blank both
					// come from the incoming PFA account, while a set user with a blank password
					// keeps the blank password.
					if (user.trim().equals("")) {
						user = getNodeText(doc, "GW_PFAUser");
						pass = getNodeText(doc, "GW_PFAPass");
					}
					setNodeText(doc, "GW_IARelayHostUser", user);
					setNodeText(doc, "GW_IARelayHostPass", pass);
				}
			}
		}
		else if (gadget.getPageName().equals("nsbs/GWSetupForm.xsl")) {
			String		domPath = getNodeText(doc, "GW_DomainPath");
			String		poPath = getNodeText(doc, "GW_POPath");
			
			// Only the last path component is checked. findLastSlash ignores a separator at index
			// 0, so a path with no later separator is checked whole; e.g. \\H\VOL\grpwise\gwdom
			// gives gwdom.
			int			idx = findLastSlash(domPath);
			String		domainDir = domPath;
			if (idx != -1) {
				domainDir = domPath.substring(idx + 1);
			}
			idx = findLastSlash(poPath);
			String		poDir = poPath;
			if (idx != -1) {
				poDir = poPath.substring(idx + 1);
			}
			
			// A last directory name over 8 characters or containing a space is refused, e.g.
			// gwdomain01 (10 characters) fails while gwdom (5) passes.
			if (domainDir.length() > 8 || (domainDir.indexOf(' ') != -1)) {
				gadget.setErrorMessage("gw.errorDomainNameTooLong", new Object[]{domainDir, domPath});
				return false;
			}
			if (poDir.length() > 8 || (poDir.indexOf(' ') != -1)) {
				gadget.setErrorMessage("gw.errorPONameTooLong", new Object[]{poDir, poPath});
				return false;
			}
			
			Integer	x = getIntegerVar(doc, "GW_PFAPollMinutes");
			// Empty or non-numeric input gives null; the accepted range is 2 to 120 minutes
			// inclusive, so 1 and 121 fail while 2 and 120 pass.
			if (x == null ||
				x.intValue() < 2 ||
				x.intValue() > 120) {
				
				String	pfaInterval = getNodeText(doc, "GW_PFAPollMinutes");
				gadget.setErrorMessage("gw.errorPFAInterval", new Object[]{pfaInterval, new Integer(2), new Integer(120)});
				return false;
			}
			
			// Remove the language and time zone lists from the DOM.
			destroyLanguageList(doc);
			// The returns above come first, so the drop-down lists stay in the DOM whenever a
			// check fails.
			destroyTimeZoneList(doc);
		}
		
		return true;
	}
	
	// Called in response to a live syntax check.
	public int syntaxCheck(BizWizGadget gadget, String syntax, String value, String xpath, String description) {
		if (gadget.isDebugEnabled()) {
			System.out.println("########## GWHelper.syntaxCheck called: " + gadget.getPageName() + ", " +
				syntax + ", " + value + ", " + xpath + ", '" + description + "'.");
		}
		
		// Returns -1 for every call, whatever the syntax or value; the arguments are only echoed
		// in debug output.
		return -1;
	}
	
	// Get the message shown at the end of the setup.
	public String getSuccessMessage(BizWizGadget gadget) {
		ResourceBundle	res = gadget.getModuleResources();
		// Goes through getString, so a missing gw.success key prints a stack trace and yields
		// null.
		return getString(res, "gw.success");
	}
	
	/**
	 * True only if a new namespace can authenticate user with password in treeName; any
	 * SPIException, such as a bad password, gives false. treeName must have been set by initVars.
	 */
	public boolean verifyPassword(String user, String password) {
		try {
			NDSNamespace	ndsns = new NDSNamespaceImpl();
			ndsns.authenticate(user, treeName, password);
			return true;
		}
		catch (SPIException spie) {
			spie.printStackTrace();
			return false;
		}
	}
	
	/*-----------------------------------------------------------------------
		Miscellaneous methods.
	  -----------------------------------------------------------------------*/
	
	public static void setNodeText(Document doc, String xpath, String value) {
		BizWizGadget.setNodeText(doc, xpath, value);
	}
	
	/**
	 * Turns a missing node into the empty string, so callers can use equals or trim on the result
	 * without a null check.
	 */
	String getNodeText(Document doc, String xpath) {
		String	text = BizWizGadget.getNodeText(doc, xpath);
		if (text == null) {
			return "";
		}
		return text;
	}
	
	/**
	 * Writes value only when the node is missing or blank, so values already entered survive. When
	 * several calls target one node, the first non-blank value wins.
	 */
	public static void checkAndSetNodeText(Document doc, String xpath, String value) {
		String	text = BizWizGadget.getNodeText(doc, xpath);
		if (text == null || text.trim().equals("")) {
			BizWizGadget.setNodeText(doc, xpath, value);
		}
	}
	
	/**
	 * True only for yes or true in any case; a missing node, no, false or any other text gives
	 * false.
	 */
	boolean getBooleanVar(Document doc, String varName) {
		String	text = getNodeText(doc, varName);
		if (text.equalsIgnoreCase("yes") || text.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Null for an empty or non-numeric node, e.g. abc or 2.5, and for a value outside the int
	 * range.
	 */
	Integer getIntegerVar(Document doc, String varName) {
		String	text = getNodeText(doc, varName);
		try {
			return new Integer(Integer.parseInt(text));
		}
		catch (NumberFormatException nfe) {
			return null;
		}
	}
	
	/**
	 * Prints the document to standard output with two-space indentation and line breaks and
	 * without the XML declaration; main uses it to inspect results.
	 */
	public static void printDoc(Document doc) throws Exception {
		OutputFormat	of = new OutputFormat("  ", true);
		of.setSuppressDeclaration(true);
		PrintWriter		pw = new PrintWriter(System.out);
		XMLWriter		xmlw = new XMLWriter(pw, of);
		xmlw.write(doc);
		pw.flush();
	}
	
	/*-----------------------------------------------------------------------
		Methods to create defaults.
	  -----------------------------------------------------------------------*/
	
	// Get general values from the system and the DNS install data.
	public void createGeneralDefaults(BizWizGadget gadget) {
		Document	doc = gadget.getWizardDoc();
		
		// This local shadows the field of the same name and is used only for the GW_DomainVolName
		// default below; the field is not changed here.
		String		domainVolName = createVolumeList(doc);
		
		// Create a default internet domain name from the DNS setup program.
		String	myDomain = getNodeText(doc, "GW_InternetDomain");
		
		// The domain name from the DNS wizard's document is consulted only when GW_InternetDomain
		// is still empty.
		if (gadget != null &&
			myDomain.equals("")) {
			
			// If the user has not already entered a domain name, check the DNS install data.
			Document	dnsDoc = gadget.findWizardDoc("nsbs.dns");
			if (dnsDoc != null) {
				String	dnsDomain = BizWizGadget.getNodeText(dnsDoc, "DNS_DomainName");
				if (dnsDomain != null) {
					checkAndSetNodeText(doc, "GW_InternetDomain", dnsDomain);
				}
			}
		}
		// Runs after the DNS lookup and fills only a still-blank node, so the organization name
		// plus .com is the last fallback, e.g. ORG gives ORG.com.
		checkAndSetNodeText(doc, "GW_InternetDomain", organizationName + ".com");
		
		// Provide general default values.
		checkAndSetNodeText(doc, "GW_Tree", treeName);
		checkAndSetNodeText(doc, "GW_Server", serverName);
		checkAndSetNodeText(doc, "GW_AdminName", adminName);
		checkAndSetNodeText(doc, "GW_DomainVolName", domainVolName);
	}
	
	// Get more values from the system.
	// These are set after the user has verified
	// the volume name and the login.
	public void createDetailedDefaults(Document doc, ResourceBundle res) {
		boolean	installGW = getBooleanVar(doc, "GW_GW");
		boolean	installSBA = getBooleanVar(doc, "GW_SBA");
		boolean	installWA = getBooleanVar(doc, "GW_WA");
		boolean	installNM = getBooleanVar(doc, "GW_NM");
		
		// Read after isPageOkay may have cut the volume down to the part before its colon.
		String	volumeName = getNodeText(doc, "GW_DomainVolName");
		
		// With serverIPAddress H and volume VOL the paths become \\H\sys, \\H\VOL\grpwise\gwdom
		// and \\H\VOL\grpwise\gwpo.
		checkAndSetNodeText(doc, "GW_SysVolPath", "\\\\" + serverIPAddress + "\\sys");
		checkAndSetNodeText(doc, "GW_DomainPath", "\\\\" + serverIPAddress + "\\" + volumeName + "\\grpwise\\gwdom");
		checkAndSetNodeText(doc, "GW_POPath", "\\\\" + serverIPAddress + "\\" + volumeName + "\\grpwise\\gwpo");
		
		// Language and time zone are worked out once and shared by the domain, post office and WA
		// defaults; the time zone comes from the autoexec file named in GW_AutoexecPath.
		String	lang = getDefaultLanguageCode(res);
		String	autoPath = getNodeText(doc, "GW_AutoexecPath");
		String	tz = getDefaultTimeZoneCode(autoPath, res);
		
		// The GW defaults put the domain and post office in the server's container and on the
		// server's address.
		if (installGW) {
			checkAndSetNodeText(doc, "GW_DomainContext", serverContext);
			checkAndSetNodeText(doc, "GW_DomainLang", lang);
			checkAndSetNodeText(doc, "GW_DomainTZ", tz);
			
			checkAndSetNodeText(doc, "GW_POContext", serverContext);
			checkAndSetNodeText(doc, "GW_POLang", lang);
			checkAndSetNodeText(doc, "GW_POTZ", tz);
			checkAndSetNodeText(doc, "GW_POIPAddress", serverIPAddress);
			
			// Default the PO to LDAP authentication if the SBA is to be installed.
			if (installSBA) {
				checkAndSetNodeText(doc, "GW_POUseLDAPAuth", "yes");
			}
			else {
				checkAndSetNodeText(doc, "GW_POUseLDAPAuth", "no");
			}
			
			// The post office's LDAP defaults point at the local machine and a root certificate on
			// the SYS volume.
			checkAndSetNodeText(doc, "GW_POLDAPAddr", "127.0.0.1");
			checkAndSetNodeText(doc, "GW_POLDAPSSLKey", "sys:\\public\\RootCert.der");
			
			// See if SSL is turned off on the LDAP server.
			// If it is disable SSL on the PO.
			boolean	usesSSL = !isLDAPSSLDisabled();
			if (usesSSL) {
				checkAndSetNodeText(doc, "GW_POLDAPSSLEnabled", "yes");
				checkAndSetNodeText(doc, "GW_POLDAPPort", "636");
			}
			else {
				checkAndSetNodeText(doc, "GW_POLDAPSSLEnabled", "no");
				checkAndSetNodeText(doc, "GW_POLDAPPort", "389");
			}
		}
		if (installWA) {
			checkAndSetNodeText(doc, "GW_WALang", lang);
			checkAndSetNodeText(doc, "GW_WAAddress", serverIPAddress);
			checkAndSetNodeText(doc, "GW_WAURL", "http://" + serverIPAddress + "/servlet/webacc");
			checkAndSetNodeText(doc, "GW_WAContext", serverContext);
		}
		
		// NM objects and users default to the server's container and address.
		if (installNM) {
			checkAndSetNodeText(doc, "GW_NMContext", serverContext);
			checkAndSetNodeText(doc, "GW_NMUserContext", serverContext);
			checkAndSetNodeText(doc, "GW_NMIPAddr", serverIPAddress);
		}
	}
	
	// Get a list of volumes on the server.
	// Default to the last non-SYS volume, or to SYS.
	public String	createVolumeList(Document doc) {
		// Starts at SYS so a server with only SYS, or with no usable volumes, still gets a
		// default.
		String			defaultVolumeName = "SYS";
		
		Element	parent = (Element) doc.selectSingleNode("/current");
		
		// Remove any existing volume list from a previous login.
		Element	oldVolumeList = (Element) parent.selectSingleNode("volume-list");
		if (oldVolumeList != null) {
			parent.remove(oldVolumeList);
		}
		Element	volumeList = parent.addElement("volume-list");
		
		try {
			// Asks for the volumes of serverName through the session manager that init obtained.
			List	volumes = VolumeInfo.getVolumeList(serverName, sessionManager);
			
			for (int i=0; i<volumes.size(); i++) {
				VolumeInfo	vol = (VolumeInfo)volumes.get(i);
				// Only include volumes with a name and a DN.
				if ((vol.name == null) || vol.name.equals("")) {
					continue;
				}
				if ((vol.dsName == null) || vol.dsName.equals("")) {
					continue;
				}
				
				Element	volume = volumeList.addElement("volume");
				
				Element	e = volume.addElement("name");
				e.setText(vol.name);
				
				// Each non-SYS volume overwrites the default, so the last one in list order wins,
				// e.g. SYS, DATA, APPS gives APPS.
				if (!"SYS".equalsIgnoreCase(vol.name)) {
					defaultVolumeName = vol.name;
				}
				
				e = volume.addElement("dn");
				e.setText(vol.dsName);
			}
		}
		catch (Exception ex) {
			// Volumes added before the failure stay in the list, and a SYS entry is appended after
			// them; with server context ORG its DN becomes SYS.ORG.
			ex.printStackTrace();
			
			// If volumes can't be read, default to just the SYS volume.
			Element	volume = volumeList.addElement("volume");
			
			Element	e = volume.addElement("name");
			e.setText("SYS");
			
			e = volume.addElement("dn");
			e.setText("SYS." + serverContext);
			
			defaultVolumeName = "SYS";
		}
		
		return defaultVolumeName;
	}
	
	/*-----------------------------------------------------------------------
		Methods to create mapping and exec variables.
	  -----------------------------------------------------------------------*/
	
	public void setMessage(BizWizGadget gadget, String key, String name, Object[] args) {
		// Formats the resource key with args through the gadget and stores the text in the node
		// called name, or in one named after the key when name is null. This lets one pattern,
		// such as GW_WaitMapping, be stored under several node names with different arguments.
		Document		doc = gadget.getWizardDoc();
		ResourceBundle	res = gadget.getModuleResources();
		String			text = gadget.getMessage(res, key, args);
		if (name == null) {
			name = key;
		}
		setNodeText(doc, name, text);
	}
	
	// Get values needed for the exec plugin.
	// Break out the volume and directory from the GroupWise paths read from the previous page.
	// Create the messages and copy them to the DOM.
	public void createMapAndExecVariables(BizWizGadget gadget) {
		Document		doc = gadget.getWizardDoc();
		ResourceBundle	res = gadget.getModuleResources();
		String			arg = null;
		
		// Splits each path at findMapVolIndex into the share that gets mapped and the directory
		// below it, e.g. \\H\VOL\grpwise\gwdom splits at 7 into \\H\VOL and \grpwise\gwdom.
		String			domPath = getNodeText(doc, "GW_DomainPath");
		int				idx = findMapVolIndex(domPath);
		String			domVol = domPath.substring(0, idx);
		String			domDir = domPath.substring(idx);
		// A path with a volume colon, e.g. VOL:grpwise, leaves a directory without a leading
		// separator, so one is added to give \grpwise.
		if (!domDir.startsWith("\\") && !domDir.startsWith("/")) {
			domDir = "\\" + domDir;
		}
		
		// writeOtherResponseFile and modifyAutoexec read these directory nodes, so those steps
		// rely on this page having been prepared.
		setNodeText(doc, "GW_DomVolPath", domVol);
		setNodeText(doc, "GW_DomDirPath", domDir);
		
		if (gadget.isDebugEnabled()) System.out.println("domVol: " + domVol);
		if (gadget.isDebugEnabled()) System.out.println("domDir: " + domDir);
		
		String			poPath = getNodeText(doc, "GW_POPath");
		idx = findMapVolIndex(poPath);
		String			poVol = poPath.substring(0, idx);
		String			poDir = poPath.substring(idx);
		if (!poDir.startsWith("\\") && !poDir.startsWith("/")) {
			poDir = "\\" + poDir;
		}
		
		setNodeText(doc, "GW_POVolPath", poVol);
		setNodeText(doc, "GW_PODirPath", poDir);
		
		if (gadget.isDebugEnabled()) System.out.println("poVol: " + poVol);
		if (gadget.isDebugEnabled()) System.out.println("poDir: " + poDir);
		
		boolean	installGW = getBooleanVar(doc, "GW_GW");
		boolean	installGWIA = getBooleanVar(doc, "GW_GWIA");
		boolean	installWA = getBooleanVar(doc, "GW_WA");
		boolean	installNM = getBooleanVar(doc, "GW_NM");
		
		// Each mapped share gets its own wait and error text, formatted from the shared
		// GW_WaitMapping and GW_ErrorCantMap patterns with the share path as the argument.
		arg = getNodeText(doc, "GW_SysVolPath");
		setMessage(gadget, "GW_WaitMapping", "GW_WaitMappingSys", new Object[] { arg });
		setMessage(gadget, "GW_ErrorCantMap", "GW_ErrorCantMapSys", new Object[] { arg });
		
		arg = getNodeText(doc, "GW_DomVolPath");
		setMessage(gadget, "GW_WaitMapping", "GW_WaitMappingDom", new Object[] { arg });
		setMessage(gadget, "GW_ErrorCantMap", "GW_ErrorCantMapDom", new Object[] { arg });
		
		arg = getNodeText(doc, "GW_POVolPath");
		setMessage(gadget, "GW_WaitMapping", "GW_WaitMappingPO", new Object[] { arg });
		setMessage(gadget, "GW_ErrorCantMap", "GW_ErrorCantMapPO", new Object[] { arg });
		
		// Messages without arguments are stored under their own key names.
		setMessage(gadget, "GW_WaitUnMappingDrive", null, new Object[] { });
		setMessage(gadget, "GW_ContinueWaiting", null, new Object[] { });
		
		setMessage(gadget, "GW_ErrorWrongBrowserType", null, new Object[] { });
		setMessage(gadget, "GW_ErrorWrongBrowserVersion", null, new Object[] { });
		setMessage(gadget, "GW_ErrorNoHelper", null, new Object[] { });
		setMessage(gadget, "GW_ErrorNoClient", null, new Object[] { });
		
		if (installGW) {
			setMessage(gadget, "GW_ErrorGW", null, new Object[] { });
			setMessage(gadget, "GW_WarnGW", null, new Object[] { });
			setMessage(gadget, "GW_WaitGW", null, new Object[] { });
			
			// The domain's chosen language becomes token 3 of its info string; an unknown code
			// yields null.
			arg = getNodeText(doc, "GW_DomainLang");
			arg = findLanguageWPMnemonic(arg, res);
			setNodeText(doc, "GW_LanguageGW", arg);
			
			// The agent language follows the system locale, not any page choice.
			arg = getDefaultLanguageCode(res);
			arg = findLanguageWPMnemonic(arg, res);
			setNodeText(doc, "GW_LanguageAgent", arg);
		}
		
		if (installGWIA) {
			setMessage(gadget, "GW_ErrorGWIA", null, new Object[] { });
			setMessage(gadget, "GW_WarnGWIA", null, new Object[] { });
			setMessage(gadget, "GW_WaitGWIA", null, new Object[] { });
			
			arg = getDefaultLanguageCode(res);
			arg = findLanguageWPMnemonic(arg, res);
			setNodeText(doc, "GW_LanguageGWIA", arg);
		}
		
		if (installWA) {
			setMessage(gadget, "GW_ErrorWA", null, new Object[] { });
			setMessage(gadget, "GW_WarnWA", null, new Object[] { });
			setMessage(gadget, "GW_WaitWA", null, new Object[] { });
			
			// WA uses token 1 of the info string, while the GW and GWIA nodes use token 3.
			arg = getNodeText(doc, "GW_WALang");
			arg = findLanguageISCode(arg, res);
			setNodeText(doc, "GW_LanguageWA", arg);
		}
		
		if (installNM) {
			setMessage(gadget, "GW_ErrorNM", null, new Object[] { });
			setMessage(gadget, "GW_WarnNM", null, new Object[] { });
			setMessage(gadget, "GW_WaitNM", null, new Object[] { });
			
			arg = getDefaultLanguageCode(res);
			arg = findLanguageISCode(arg, res);
			setNodeText(doc, "GW_LanguageNM", arg);
		}
	}
	
	/*-----------------------------------------------------------------------
		Methods to initialize constants by examining the environment.
	  -----------------------------------------------------------------------*/
	
	public void initVars(NDSNamespace ndsns, boolean debug) throws SPIException {
		// The cast needs the jclient implementation, which supplies the initial entries, the
		// default address and the default server.
		NDSNamespaceImpl	ndsni = (NDSNamespaceImpl)ndsns;
		namespace = ndsns;
		
		// The loop keeps the first non-null initial entry, which is used to ask which identity is
		// authenticated.
		ObjectEntry[]	ioes = ndsni.getInitialObjectEntries();
		ObjectEntry		objEntry = null;
		for (int i=0; i<ioes.length; i++) {
			if (objEntry == null) {
				objEntry = ioes[i];
			}
		}
		
		userOE = ndsns.getAuthenticatedIdentity(objEntry);
		if (debug) System.out.println("user: " + userOE.getFullName());
		
		ObjectEntry	treeOE = userOE.getRoot();
		if (debug) System.out.println("tree: " + treeOE.getFullName());
		
		// Surrounding dots are stripped, e.g. .TREE. becomes TREE.
		treeName = treeOE.getName();
		if (treeName.startsWith(".")) {
			treeName = treeName.substring(1);
		}
		if (treeName.endsWith(".")) {
			treeName = treeName.substring(0, treeName.length()-1);
		}
		if (debug) System.out.println("tree name: " + treeName);
		
		// init may later replace this with the gadget's address.
		serverIPAddress = ndsni.getDefaultIpAddress(treeOE);
		if (debug) System.out.println("serverIPAddress: " + serverIPAddress);
		
		String	defaultServerDN = ndsni.getDefaultServerDN(treeOE);
		serverOE = ndsns.getObjectEntry(treeOE, defaultServerDN);
		if (debug) System.out.println("server: " + serverOE.getFullName());
		
		// The server's container, unrooted, gives serverContext; it is resolved again from the
		// tree to get its entry.
		serverContext = ndsns.getUnrootedName(serverOE.getParent());
		serverContextOE = ndsns.getObjectEntry(treeOE, serverContext);
		if (debug) System.out.println("serverContext: " + serverContext);
		
		serverName = serverOE.getName();
		if (debug) System.out.println("serverName: " + serverName);
		
		adminName = ndsns.getUnrootedName(userOE);
		if (debug) System.out.println("adminName: " + adminName);
		
		// Walks up from the server until a parent's name equals the tree root's name; lastOE then
		// holds the container right below the root. E.g. server S in OU in ORG under tree T
		// records OU, then ORG, and stops at T, so ORG becomes the organization. At most 100 steps
		// are taken.
		ObjectEntry	thisOE = serverOE;
		ObjectEntry	lastOE = null;
		for (int i=0; i<100; i++) {
			thisOE = thisOE.getParent();
			if (thisOE.getName().equalsIgnoreCase(treeOE.getName())) {
				break;
			}
			lastOE = thisOE;
		}
		// When the server's parent is the root itself, lastOE stays null and the server name and
		// the server's container are used instead.
		organizationName = serverName;
		organizationOE = serverContextOE;
		if (lastOE != null) {
			organizationName = lastOE.getName();
			organizationOE = lastOE;
		}
		if (debug) System.out.println("organizationName: " + organizationName);
	}
		
	/**
	 * Returns the text after = on the first line that starts with set time zone, ignoring case and
	 * leading blanks, e.g. SET TIME ZONE = ABC5 gives ABC5. A missing file, a read error or no
	 * such line gives null.
	 */
	String readTimeZoneCode(String autoexecPath) {
        String  timezone = null;
        LineNumberReader  lr = null;
        try {
            File    f = new File(autoexecPath);
            lr = new LineNumberReader(new FileReader(f));
            String  line = null;
            while ((line = lr.readLine()) != null) {
                line = line.trim();
                String  prefix = "set time zone";
                if (line.regionMatches(true, 0, prefix, 0, prefix.length())) {
                    int idx = line.indexOf('=');
                    // A matching line without = is skipped and the search goes on.
                    if (idx != -1) {
                        timezone = line.substring(idx+1).trim();
                        break;
                    }
                }
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
        finally {
            // Closing is attempted even after a failed read; an error while closing is ignored.
            try {
                if (lr != null) lr.close();
            }
            catch (IOException ioe) {
            }
        }
        return timezone;
    }
    
    /**
     * Maps a raw autoexec value to a resource key by trying NW_ plus the value, then NW_ plus the
     * part before the first digit or minus, then PST. E.g. ABC3:30DEF becomes ABC3_30DEF, is
     * looked up as NW_ABC3_30DEF and, if missing, as NW_ABC.
     */
    String  translateTimeZoneCode(String timezone, ResourceBundle res) {
        String  newTZ = null;
        if (timezone != null) {
            timezone = timezone.replace(':', '_');
            newTZ = getStringNoStackTrace(res, "NW_" + timezone);
            if (newTZ == null) {
                for (int i=0; i<timezone.length(); i++) {
                    char    c = timezone.charAt(i);
                    if (Character.isDigit(c) || (c == '-')) {
                        timezone = timezone.substring(0, i);
                        break;
                    }
                }
                newTZ = getStringNoStackTrace(res, "NW_" + timezone);
            }
        }
        // A null input, or no key found either way, falls back to PST.
        if (newTZ == null) {
            newTZ = "PST";
        }
        return newTZ;
    }

    String  getDefaultTimeZoneCode(String autoexecPath, ResourceBundle res) {
        String  timezone = readTimeZoneCode(autoexecPath);
        return  translateTimeZoneCode(timezone, res);
    }

	public String	getDefaultLanguageCode(ResourceBundle res) {
		if (languageHash == null) {
			createLanguageHash(res);
		}
		
		// Tries the locale as lang_COUNTRY, then lang alone, then en_US, then en, against
		// languageHash; e.g. de_AT with only de in the hash gives de. If nothing matches, en is
		// still returned after a console note.
		String		langCode = Locale.getDefault().getLanguage();
		String		countryCode = Locale.getDefault().getCountry();
		String		combinedCode = langCode + "_" + countryCode;
		String		foundCode = combinedCode;
		String		name = (String)languageHash.get(foundCode);
		
		if (name == null) {
			foundCode = langCode;
			name = (String)languageHash.get(foundCode);
		}
		if (name == null) {
			foundCode = "en_US";
			name = (String)languageHash.get(foundCode);
		}
		if (name == null) {
			foundCode = "en";
			name = (String)languageHash.get(foundCode);
		}
		if (name == null) {
			System.out.println("No code found for lang=" + langCode + ", country=" + countryCode);
		}
		return foundCode;
	}
	
	/*-----------------------------------------------------------------------
		Methods to support the language and time zone drop-down lists.
	  -----------------------------------------------------------------------*/
	
	public void createLanguageList(Document doc, ResourceBundle resources) {
		if (languageHash == null) {
			createLanguageHash(resources);
		}
		
		List	nameTable = new ArrayList();
		List	codeTable = new ArrayList();
		
		// supportedLanguages is a comma-separated list of codes, and each code is also the
		// resource key of its info string.
		String	indexes = getString(resources, "supportedLanguages");
		if (indexes == null) {
			System.out.println("Can't create language table.");
			return;
		}
		
		StringTokenizer	sti = new StringTokenizer(indexes, ",");
		while (sti.hasMoreElements()) {
			String	idx = (String)sti.nextElement();
			if (idx != null) idx = idx.trim();
			
			String	info = getString(resources, idx);
			// The first code without info ends the method before the DOM is touched, so an earlier
			// languages element stays and none of the collected names are added.
			if (info == null) {
				System.out.println("Language " + idx + " has no info.");
				return;
			}
			
			// The display name is token 0 of the info string.
			String	name = findLanguageName(idx, resources);
			nameTable.add(name);
			codeTable.add(idx);
		}
		
		// Names and codes are gathered in parallel lists first, then written as languages/language
		// elements with name and code children under /current, replacing any earlier list.
		Element	parent = (Element) doc.selectSingleNode("/current");
		Element	oldLanguages = (Element)parent.selectSingleNode("languages");
		if (oldLanguages != null) {
			parent.remove(oldLanguages);
		}
		Element	languages = parent.addElement("languages");
		
		for (int i=0; i<nameTable.size(); i++) {
			Element	language = languages.addElement("language");
			Element	name = language.addElement("name");
			name.setText((String)nameTable.get(i));
			Element	code = language.addElement("code");
			code.setText((String)codeTable.get(i));
		}
	}
	
	// Remove the language list from the DOM.
	public void destroyLanguageList(Document doc) {
		Element	parent = (Element) doc.selectSingleNode("/current");
		Element	languages = (Element)parent.selectSingleNode("languages");
		if (languages != null) {
			parent.remove(languages);
		}
	}
	
	public void createTimeZoneList(Document doc, ResourceBundle resources) {
		List	nameTable = new ArrayList();
		List	codeTable = new ArrayList();
		
		// Works like createLanguageList: codes come from supportedTimeZones, and each code's own
		// resource entry is its display name.
		String	indexes = getString(resources, "supportedTimeZones");
		if (indexes == null) {
			System.out.println("Can't create time zone table.");
			return;
		}
		
		StringTokenizer	sti = new StringTokenizer(indexes, ",");
		while (sti.hasMoreElements()) {
			String	idx = (String)sti.nextElement();
			if (idx != null) idx = idx.trim();
			
			String	name = findTimeZoneName(idx, resources);
			// A code without an entry ends the method before the DOM changes, leaving any earlier
			// timezones element in place.
			if (name == null) {
				System.out.println("Time zone " + idx + " has no name.");
				return;
			}
			nameTable.add(name);
			codeTable.add(idx);
		}
		
		Element	parent = (Element) doc.selectSingleNode("/current");
		Element	oldTimeZones = (Element)parent.selectSingleNode("timezones");
		if (oldTimeZones != null) {
			parent.remove(oldTimeZones);
		}
		Element	tzs = parent.addElement("timezones");
		
		for (int i=0; i<nameTable.size(); i++) {
			Element	tz = tzs.addElement("tz");
			Element	name = tz.addElement("name");
			name.setText((String)nameTable.get(i));
			Element	code = tz.addElement("code");
			code.setText((String)codeTable.get(i));
		}
	}
	
	// Remove the time zone list from the DOM.
	public void destroyTimeZoneList(Document doc) {
		Element	parent = (Element) doc.selectSingleNode("/current");
		Element	timeZones = (Element)parent.selectSingleNode("timezones");
		if (timeZones != null) {
			parent.remove(timeZones);
		}
	}
	
	public void createLanguageHash(ResourceBundle resources) {
		// Built only once. The map exists before the key is read, so a missing supportedLanguages
		// or a code without info leaves an empty or partial map that later calls do not rebuild.
		if (languageHash != null) {
			return;
		}
		
		languageHash = new HashMap();
		
		String	indexes = getString(resources, "supportedLanguages");
		if (indexes == null) {
			System.out.println("Can't create language hash table.");
			return;
		}
		
		StringTokenizer	sti = new StringTokenizer(indexes, ",");
		while (sti.hasMoreElements()) {
			String	idx = (String)sti.nextElement();
			if (idx != null) idx = idx.trim();
			
			String	info = getString(resources, idx);
			if (info == null) {
				System.out.println("Language " + idx + " has no info.");
				return;
			}
			languageHash.put(idx, info);
			
			findLanguageName(idx, resources);
		}
	}
	
	/**
	 * Returns the trimmed token at position index, counted from 0, in the code's comma-separated
	 * info string; null for a null or unknown code or an index past the last token. E.g. info A,
	 * b, c, d with index 2 gives c.
	 */
	String	findLanguageToken(String code, int index, ResourceBundle res) {
		if (languageHash == null) {
			createLanguageHash(res);
		}
		if (code == null) {
			return null;
		}
		
		String	info = (String)languageHash.get(code);
		if (info == null) {
			return null;
		}
		
		StringTokenizer	st = new StringTokenizer(info, ",");
		int	idx = 0;
		while (st.hasMoreElements()) {
			String	token = (String)st.nextElement();
			if (token != null) token = token.trim();
			if (idx == index) {
				return token;
			}
			idx++;
		}
		
		return null;
	}
	
	/**
	 * These four wrappers fix the token position: 0 for the name, 1 for the IS code, 2 for the WP
	 * code and 3 for the WP mnemonic.
	 */
	String	findLanguageName(String code, ResourceBundle res) {
		return findLanguageToken(code, 0, res);
	}
	
	String	findLanguageISCode(String code, ResourceBundle res) {
		return findLanguageToken(code, 1, res);
	}
	
	String	findLanguageWPCode(String code, ResourceBundle res) {
		return findLanguageToken(code, 2, res);
	}
	
	String	findLanguageWPMnemonic(String code, ResourceBundle res) {
		return findLanguageToken(code, 3, res);
	}
	
	// The passed code is the key to a resource entry that contains the drop-down name of the time zone.
	String	findTimeZoneName(String code, ResourceBundle res) {
		if (code == null) {
			return null;
		}
		
		// A missing key gives null quietly, which createTimeZoneList treats as a reason to stop.
		return getStringNoStackTrace(res, code);
	}
	
	/*-----------------------------------------------------------------------
		Methods to read from resource bundles.
	  -----------------------------------------------------------------------*/
	  
	String getString(ResourceBundle res, String key) {
		// Prints a stack trace and returns null for a missing key; used where the key is expected
		// to exist.
		try {
			return res.getString(key);
		}
		catch (MissingResourceException mre) {
			mre.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same as getString without the trace; used for lookups that may miss, such as the time zone
	 * probes.
	 */
	String getStringNoStackTrace(ResourceBundle res, String key) {
		try {
			return res.getString(key);
		}
		catch (MissingResourceException mre) {
			return null;
		}
	}
	
	/**
	 * A missing key is itself used as the pattern, so the output shows the key name; MessageFormat
	 * replaces {0} and the like with args and treats single quotes as quoting.
	 */
	public String getMessage(ResourceBundle res, String key, Object[] args) {
		String	text = getString(res, key);
		if (text == null) {
			text = key;
		}
		return MessageFormat.format(text, args);
	}
	
	/*-----------------------------------------------------------------------
		Method to generate the summary text.
	  -----------------------------------------------------------------------*/

	public void createSummaryText(BizWizGadget gadget) {
		Document		doc = gadget.getWizardDoc();
		ResourceBundle	res = gadget.getModuleResources();
		
		StringBuffer	summary = new StringBuffer();

		boolean	installGW = getBooleanVar(doc, "GW_GW");
		boolean	installSBA = getBooleanVar(doc, "GW_SBA");
		boolean	installGWIA = getBooleanVar(doc, "GW_GWIA");
		boolean	installWA = getBooleanVar(doc, "GW_WA");
		boolean	installNM = getBooleanVar(doc, "GW_NM");
		boolean	installPFA = getBooleanVar(doc, "GW_PFA");
		
		// The yes and no labels come from the resources and are reused for every boolean line.
		String	yes = getString(res, "GW_Yes");
		String	no = getString(res, "GW_No");
		
		// The lines collect in memory through a PrintWriter over a StringWriter; println ends each
		// with the system line separator.
		StringWriter	sw = new StringWriter();
		PrintWriter		pw = new PrintWriter(sw);
		// Only the server line goes through the gadget's formatter; the rest use this class's
		// getMessage, which falls back to the key.
		pw.println(gadget.getMessage(res, "nsbs.serverName", new Object[]{ serverName }));
		pw.println(getMessage(res, "GW_GWInstall", new Object[]{ installGW ? yes : no }));
		pw.println(getMessage(res, "GW_SBAInstall", new Object[]{ installSBA ? yes : no }));
		pw.println(getMessage(res, "GW_GWIAInstall", new Object[]{ installGWIA ? yes : no }));
		pw.println(getMessage(res, "GW_WAInstall", new Object[]{ installWA ? yes : no }));
		pw.println(getMessage(res, "GW_NMInstall", new Object[]{ installNM ? yes : no }));
		pw.println(getMessage(res, "GW_PFAInstall", new Object[]{ installPFA ? yes : no }));
		
		String	GW_Tree = getNodeText(doc, "GW_Tree");
		String	GW_Server = getNodeText(doc, "GW_Server");
		boolean	GW_UpdateAuto = getBooleanVar(doc, "GW_UpdateAuto");
		boolean	GW_Clustering = getBooleanVar(doc, "GW_Clustering");
		String	GW_SysVolPath = getNodeText(doc, "GW_SysVolPath");
		String	GW_DomainPath = getNodeText(doc, "GW_DomainPath");
		String	GW_POPath = getNodeText(doc, "GW_POPath");
		String	GW_DomainName = getNodeText(doc, "GW_DomainName");
		String	GW_POName = getNodeText(doc, "GW_POName");
		
		pw.println();
		pw.println(getMessage(res, "gw.general.title", new Object[0]));
		pw.println(getMessage(res, "GW_Tree", new Object[]{ GW_Tree }));
		pw.println(getMessage(res, "GW_Server", new Object[]{ GW_Server }));
		pw.println(getMessage(res, "GW_UpdateAuto", new Object[]{ GW_UpdateAuto ? yes : no}));
		pw.println(getMessage(res, "GW_Clustering", new Object[]{ GW_Clustering ? yes : no}));
		pw.println(getMessage(res, "GW_SysVolPath", new Object[]{ GW_SysVolPath }));
		pw.println(getMessage(res, "GW_DomainPath", new Object[]{ GW_DomainPath }));
		pw.println(getMessage(res, "GW_POPath", new Object[]{ GW_POPath }));
		pw.println(getMessage(res, "GW_DomainName", new Object[]{ GW_DomainName }));
		pw.println(getMessage(res, "GW_POName", new Object[]{ GW_POName }));

		// Each component section is added only when that component is chosen, after a blank line
		// and its title.
		if (installGW) {
			String	GW_System = getNodeText(doc, "GW_System");
			String	GW_DomainContext = getNodeText(doc, "GW_DomainContext");
			String	GW_DomainLang = getNodeText(doc, "GW_DomainLang");
			String	GW_DomainTZ = getNodeText(doc, "GW_DomainTZ");
			String	GW_POContext = getNodeText(doc, "GW_POContext");
			String	GW_POLang = getNodeText(doc, "GW_POLang");
			String	GW_POTZ = getNodeText(doc, "GW_POTZ");
			String	GW_POIPAddress = getNodeText(doc, "GW_POIPAddress");
			String	GW_POClientPort = getNodeText(doc, "GW_POClientPort");
			String	GW_POXferPort = getNodeText(doc, "GW_POXferPort");
			String	GW_POHTTPPort = getNodeText(doc, "GW_POHTTPPort");
			boolean	GW_POUseLDAPAuth = getBooleanVar(doc, "GW_POUseLDAPAuth");
			String	GW_POLDAPAddr = getNodeText(doc, "GW_POLDAPAddr");
			String	GW_POLDAPPort = getNodeText(doc, "GW_POLDAPPort");
			boolean	GW_POLDAPSSLEnabled = getBooleanVar(doc, "GW_POLDAPSSLEnabled");
			String	GW_POLDAPSSLKey = getNodeText(doc, "GW_POLDAPSSLKey");
			String	GW_MTAIPAddress = getNodeText(doc, "GW_MTAIPAddress");
			String	GW_MTAXferPort = getNodeText(doc, "GW_MTAXferPort");
			String	GW_MTAPort = getNodeText(doc, "GW_MTAPort");
			
			pw.println();
			pw.println(getMessage(res, "gw.basic.title", new Object[0]));
			pw.println(getMessage(res, "GW_System", new Object[]{ GW_System }));
			pw.println(getMessage(res, "GW_DomainContext", new Object[]{ GW_DomainContext }));
			pw.println(getMessage(res, "GW_DomainLang", new Object[]{ GW_DomainLang }));
			pw.println(getMessage(res, "GW_DomainTZ", new Object[]{ GW_DomainTZ }));
			pw.println(getMessage(res, "GW_POContext", new Object[]{ GW_POContext }));
			pw.println(getMessage(res, "GW_POLang", new Object[]{ GW_POLang }));
			pw.println(getMessage(res, "GW_POTZ", new Object[]{ GW_POTZ }));
			pw.println(getMessage(res, "GW_POIPAddress", new Object[]{ GW_POIPAddress }));
			pw.println(getMessage(res, "GW_POClientPort", new Object[]{ GW_POClientPort }));
			pw.println(getMessage(res, "GW_POXferPort", new Object[]{ GW_POXferPort }));
			pw.println(getMessage(res, "GW_POHTTPPort", new Object[]{ GW_POHTTPPort }));
			pw.println(getMessage(res, "GW_POUseLDAPAuth", new Object[]{ GW_POUseLDAPAuth ? yes : no }));
			pw.println(getMessage(res, "GW_POLDAPAddr", new Object[]{ GW_POLDAPAddr }));
			pw.println(getMessage(res, "GW_POLDAPPort", new Object[]{ GW_POLDAPPort }));
			pw.println(getMessage(res, "GW_POLDAPSSLEnabled", new Object[]{ GW_POLDAPSSLEnabled ? yes : no }));
			pw.println(getMessage(res, "GW_POLDAPSSLKey", new Object[]{ GW_POLDAPSSLKey }));
			pw.println(getMessage(res, "GW_MTAIPAddress", new Object[]{ GW_MTAIPAddress }));
			pw.println(getMessage(res, "GW_MTAXferPort", new Object[]{ GW_MTAXferPort }));
			pw.println(getMessage(res, "GW_MTAPort", new Object[]{ GW_MTAPort }));
		}
		if (installSBA) {
			String	GW_SBAPollMinutes = getNodeText(doc, "GW_SBAPollMinutes");
			
			pw.println();
			pw.println(getMessage(res, "gw.sba.title", new Object[0]));
			pw.println(getMessage(res, "GW_SBAPollMinutes", new Object[]{ GW_SBAPollMinutes }));
		}
		if (installGWIA) {
			String	GW_InternetDomain = getNodeText(doc, "GW_InternetDomain");
			boolean	GW_IAWebEnable = getBooleanVar(doc, "GW_IAWebEnable");
			String	GW_IAWebUser = getNodeText(doc, "GW_IAWebUser");
			String	GW_IAWebPort = getNodeText(doc, "GW_IAWebPort");
			boolean	GW_IARelayHost = getBooleanVar(doc, "GW_IARelayHost");
			String	GW_IARelayAddress = getNodeText(doc, "GW_IARelayAddress");
			boolean	GW_IARelayHostAuth = getBooleanVar(doc, "GW_IARelayHostAuth");
			String	GW_IARelayHostUser = getNodeText(doc, "GW_IARelayHostUser");
			String	GW_IADir = getNodeText(doc, "GW_IADir");
			String	GW_IANDSName = getNodeText(doc, "GW_IANDSName");
			
			pw.println();
			pw.println(getMessage(res, "gw.gwia.title", new Object[0]));
			pw.println(getMessage(res, "GW_InternetDomain", new Object[]{ GW_InternetDomain }));
			pw.println(getMessage(res, "GW_IADir", new Object[]{ GW_IADir }));
			pw.println(getMessage(res, "GW_IANDSName", new Object[]{ GW_IANDSName }));
			pw.println(getMessage(res, "GW_IARelayHost", new Object[]{ GW_IARelayHost ? yes : no }));
			pw.println(getMessage(res, "GW_IARelayAddress", new Object[]{ GW_IARelayAddress }));
			pw.println(getMessage(res, "GW_IARelayHostAuth", new Object[]{ GW_IARelayHostAuth ? yes : no }));
			pw.println(getMessage(res, "GW_IARelayHostUser", new Object[]{ GW_IARelayHostUser }));
			pw.println(getMessage(res, "GW_IAWebEnable", new Object[]{ GW_IAWebEnable ? yes : no }));
			pw.println(getMessage(res, "GW_IAWebUser", new Object[]{ GW_IAWebUser }));
			pw.println(getMessage(res, "GW_IAWebPort", new Object[]{ GW_IAWebPort }));
		}
		if (installWA) {
			String	GW_WALang = getNodeText(doc, "GW_WALang");
			String	GW_WAIPAddress = getNodeText(doc, "GW_WAAddress");
			String	GW_WAPort = getNodeText(doc, "GW_WAPort");
			String	GW_WAURL = getNodeText(doc, "GW_WAURL");
			boolean	GW_WAReplace = getBooleanVar(doc, "GW_WAReplace");
			String	GW_WADir = getNodeText(doc, "GW_WADir");
			String	GW_WANDSName = getNodeText(doc, "GW_WANDSName");
			String	GW_WAContext = getNodeText(doc, "GW_WAContext");
			boolean	GW_WAWebEnable = getBooleanVar(doc, "GW_WAWebEnable");
			String	GW_WAWebUser = getNodeText(doc, "GW_WAWebUser");
			String	GW_WAWebPort = getNodeText(doc, "GW_WAWebPort");
			
			pw.println();
			pw.println(getMessage(res, "gw.wa.title", new Object[0]));
			pw.println(getMessage(res, "GW_WADir", new Object[]{ GW_WADir }));
			pw.println(getMessage(res, "GW_WANDSName", new Object[]{ GW_WANDSName }));
			pw.println(getMessage(res, "GW_WAContext", new Object[]{ GW_WAContext }));
			pw.println(getMessage(res, "GW_WAIPAddress", new Object[]{ GW_WAIPAddress }));
			pw.println(getMessage(res, "GW_WAPort", new Object[]{ GW_WAPort }));
			pw.println(getMessage(res, "GW_WALang", new Object[]{ GW_WALang }));
			pw.println(getMessage(res, "GW_WAURL", new Object[]{ GW_WAURL }));
			pw.println(getMessage(res, "GW_WAReplace", new Object[]{ GW_WAReplace ? yes : no }));
			pw.println(getMessage(res, "GW_WAWebEnable", new Object[]{ GW_WAWebEnable ? yes : no }));
			pw.println(getMessage(res, "GW_WAWebUser", new Object[]{ GW_WAWebUser }));
			pw.println(getMessage(res, "GW_WAWebPort", new Object[]{ GW_WAWebPort }));
		}
		if (installNM) {
			String	GW_NMContext = getNodeText(doc, "GW_NMContext");
			String	GW_NMContainer = getNodeText(doc, "GW_NMContainer");
			String	GW_NMServer = getNodeText(doc, "GW_NMServer");
			String	GW_NMUserContext = getNodeText(doc, "GW_NMUserContext");
			String	GW_NMIPAddr = getNodeText(doc, "GW_NMIPAddr");
			String	GW_NMXferPort = getNodeText(doc, "GW_NMXferPort");
			String	GW_NMArchivePort = getNodeText(doc, "GW_NMArchivePort");
			boolean	GW_NMEnableLDAP = getBooleanVar(doc, "GW_NMEnableLDAP");
			String	GW_NMLDAPHost = getNodeText(doc, "GW_NMLDAPHost");
			String	GW_NMLDAPPort = getNodeText(doc, "GW_NMLDAPPort");
			String	GW_NMLDAPCert = getNodeText(doc, "GW_NMLDAPCert");
			boolean	GW_NMEnableSSL = getBooleanVar(doc, "GW_NMEnableSSL");
			String	GW_NMCertFile = getNodeText(doc, "GW_NMCertFile");
			String	GW_NMKeyFile = getNodeText(doc, "GW_NMKeyFile");
			String	GW_NMKeyPassword = getNodeText(doc, "GW_NMKeyPassword");
			
			pw.println();
			pw.println(getMessage(res, "gw.nm.title", new Object[0]));
			pw.println(getMessage(res, "GW_NMContext", new Object[]{ GW_NMContext }));
			pw.println(getMessage(res, "GW_NMContainer", new Object[]{ GW_NMContainer }));
			pw.println(getMessage(res, "GW_NMServer", new Object[]{ GW_NMServer }));
			pw.println(getMessage(res, "GW_NMUserContext", new Object[]{ GW_NMUserContext }));
			pw.println(getMessage(res, "GW_NMIPAddr", new Object[]{ GW_NMIPAddr }));
			pw.println(getMessage(res, "GW_NMXferPort", new Object[]{ GW_NMXferPort }));
			pw.println(getMessage(res, "GW_NMArchivePort", new Object[]{ GW_NMArchivePort }));
			pw.println(getMessage(res, "GW_NMEnableLDAP", new Object[]{ GW_NMEnableLDAP ? yes : no }));
			pw.println(getMessage(res, "GW_NMLDAPHost", new Object[]{ GW_NMLDAPHost }));
			pw.println(getMessage(res, "GW_NMLDAPPort", new Object[]{ GW_NMLDAPPort }));
			pw.println(getMessage(res, "GW_NMLDAPCert", new Object[]{ GW_NMLDAPCert }));
			pw.println(getMessage(res, "GW_NMEnableSSL", new Object[]{ GW_NMEnableSSL ? yes : no }));
			pw.println(getMessage(res, "GW_NMCertFile", new Object[]{ GW_NMCertFile }));
			pw.println(getMessage(res, "GW_NMKeyFile", new Object[]{ GW_NMKeyFile }));
			pw.println(getMessage(res, "GW_NMKeyPassword", new Object[]{ GW_NMKeyPassword }));
		}
		if (installPFA) {
			String	GW_PFAHost = getNodeText(doc, "GW_PFAHost");
			String	GW_PFAUser = getNodeText(doc, "GW_PFAUser");
			String	GW_PFAPollMinutes = getNodeText(doc, "GW_PFAPollMinutes");
			
			pw.println();
			pw.println(getMessage(res, "gw.pfa.title", new Object[0]));
			pw.println(getMessage(res, "GW_PFAHost", new Object[]{ GW_PFAHost }));
			pw.println(getMessage(res, "GW_PFAUser", new Object[]{ GW_PFAUser }));
			pw.println(getMessage(res, "GW_PFAPollMinutes", new Object[]{ GW_PFAPollMinutes }));
		}
		
		pw.flush();
		
		// The whole text is stored as one string in GW_Summary.
		setNodeText(doc, "GW_Summary", sw.toString());
	}
	
	/*-----------------------------------------------------------------------
		Methods to write response files.
	  -----------------------------------------------------------------------*/
	
	public boolean writeC1ResponseFile(Document doc, ResourceBundle res, String rfDir) {
		// rfDir is a directory, and the two fixed names are appended with a backslash, e.g. D
		// gives D\NewSysInstall.txt and D\GWNewSys.cfg.
		String	rfPath = rfDir + "\\NewSysInstall.txt";
		String	markerFilePath = rfDir + "\\GWNewSys.cfg";
		
		boolean	installGW = getBooleanVar(doc, "GW_GW");
		
		PrintWriter	pw = null;
		
		// Without GW chosen nothing is written and the step counts as a success.
		if (!installGW) {
			return true;
		}
		
		// Create the marker file for ConsoleOne.
		try {
			// The marker file holds one empty line. It is written and closed before the response
			// file is opened, and a failure here returns before the response file is touched.
			pw = new PrintWriter(new BufferedWriter(new FileWriter(markerFilePath)));
			pw.println();
			pw.flush();
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		}
		finally {
			if (pw != null) {
				pw.close();
				pw = null;
			}
		}
		
		try {
			// FileWriter replaces any earlier file at rfPath.
			pw = new PrintWriter(new BufferedWriter(new FileWriter(rfPath)));
			
			String	GW_SoftwareDir = getNodeText(doc, "GW_SoftwareDir");
			String	GW_Tree = getNodeText(doc, "GW_Tree");
			String	GW_UpdateAuto = getNodeText(doc, "GW_UpdateAuto");
			String	GW_Clustering = getNodeText(doc, "GW_Clustering");
			String	GW_SysVolPath = getNodeText(doc, "GW_SysVolPath");
			String	GW_DomainPath = getNodeText(doc, "GW_DomainPath");
			String	GW_POPath = getNodeText(doc, "GW_POPath");
			String	GW_C1SFName = getNodeText(doc, "GW_C1SFName");
			
			if (installGW) {
				String	GW_DomainContext = getNodeText(doc, "GW_DomainContext");
				String	GW_DomainLang = getNodeText(doc, "GW_DomainLang");
				String	GW_DomainTZ = getNodeText(doc, "GW_DomainTZ");
				String	GW_System = getNodeText(doc, "GW_System");
				String	GW_DomainName = getNodeText(doc, "GW_DomainName");
				String	GW_POContext = getNodeText(doc, "GW_POContext");
				String	GW_POLang = getNodeText(doc, "GW_POLang");
				String	GW_POTZ = getNodeText(doc, "GW_POTZ");
				String	GW_POName = getNodeText(doc, "GW_POName");
				String	GW_POIPAddress = getNodeText(doc, "GW_POIPAddress");
				String	GW_POClientPort = getNodeText(doc, "GW_POClientPort");
				String	GW_POXferPort = getNodeText(doc, "GW_POXferPort");
				String	GW_POHTTPPort = getNodeText(doc, "GW_POHTTPPort");
				String	GW_MTAIPAddress = getNodeText(doc, "GW_MTAIPAddress");
				String	GW_MTAXferPort = getNodeText(doc, "GW_MTAXferPort");
				String	GW_MTAPort = getNodeText(doc, "GW_MTAPort");
				boolean	GW_POUseLDAPAuth = getBooleanVar(doc, "GW_POUseLDAPAuth");
				String	GW_POLDAPAddr = getNodeText(doc, "GW_POLDAPAddr");
				String	GW_POLDAPPort = getNodeText(doc, "GW_POLDAPPort");
				String	GW_POLDAPSSLEnabled = getNodeText(doc, "GW_POLDAPSSLEnabled");
				String	GW_POLDAPSSLKey = getNodeText(doc, "GW_POLDAPSSLKey");
				
				// The software location joins the SYS share and the software directory, e.g.
				// \\H\sys and \dist give \\H\sys\dist.
				pw.println("SoftwareDistUNC=" + GW_SysVolPath + GW_SoftwareDir);
				pw.println("SysName=" + GW_System);
				pw.println("TreeName=" + GW_Tree);
				pw.println("DomName=" + GW_DomainName);
				pw.println("DomContext=" + GW_DomainContext);
				pw.println("DomUNC=" + GW_DomainPath);
				pw.println("DomTimeZoneCode=" + GW_DomainTZ);
				// The language nodes hold wizard codes; the file gets token 2 of each code's info
				// string.
				pw.println("DomLangCode=" + findLanguageWPCode(GW_DomainLang, res));
				pw.println("POName=" + GW_POName);
				pw.println("POContext=" + GW_POContext);
				pw.println("POUNC=" + GW_POPath);
				pw.println("POTimeZoneCode=" + GW_POTZ);
				pw.println("POLangCode=" + findLanguageWPCode(GW_POLang, res));
				pw.println("MTA_IPAddr=" + GW_MTAIPAddress);
				pw.println("MTA_MTPort=" + GW_MTAXferPort);
				pw.println("MTA_HttpPort=" + GW_MTAPort);
				pw.println("POA_IPAddr=" + GW_POIPAddress);
				pw.println("POA_MTPort=" + GW_POXferPort);
				pw.println("POA_HttpPort=" + GW_POHTTPPort);
				pw.println("POA_CSPort=" + GW_POClientPort);
				// The four LDAP keys are written only when LDAP authentication is chosen for the
				// post office.
				if (GW_POUseLDAPAuth) {
					pw.println("POLDAPAddr=" + GW_POLDAPAddr);
					pw.println("POLDAPPort=" + GW_POLDAPPort);
					pw.println("POLDAPSSLEnabled=" + GW_POLDAPSSLEnabled);
					pw.println("POLDAPSSLKeyFile=" + GW_POLDAPSSLKey);
				}
				pw.println("LogFileName=" + GW_C1SFName);
				
				pw.println();
			}
			// Only opening the file can raise the IOException caught below; PrintWriter records
			// later write errors for checkError instead of throwing.
			pw.flush();
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		}
		finally {
			if (pw != null) {
				pw.close();
				pw = null;
			}
		}
		
		return true;
	}
	
	public boolean writeOtherResponseFile(Document doc, ResourceBundle res, String outputPath) {
		boolean	installGW = getBooleanVar(doc, "GW_GW");
		boolean	installGWIA = getBooleanVar(doc, "GW_GWIA");
		boolean	installWA = getBooleanVar(doc, "GW_WA");
		boolean	installNM = getBooleanVar(doc, "GW_NM");
		
		PrintWriter	pw = null;
		try {
			// One file holds an INI-style section for each chosen component; sections for unchosen
			// ones are left out, and the file is still created when none is chosen.
			pw = new PrintWriter(new BufferedWriter(new FileWriter(outputPath)));
			
			String	GW_ApacheDir = getNodeText(doc, "GW_ApacheDir");
			String	GW_NovellDir = getNodeText(doc, "GW_NovellDir");
			String	GW_NMDir = getNodeText(doc, "GW_NMDir");
			String	GW_TomcatDir = getNodeText(doc, "GW_TomcatDir");
			String	GW_WebServerType = getNodeText(doc, "GW_WebServerType");
			String	GW_ServletEngine = getNodeText(doc, "GW_ServletEngine");
			String	GW_InternetDomain = getNodeText(doc, "GW_InternetDomain");
			String	GW_Tree = getNodeText(doc, "GW_Tree");
			String	GW_Server = getNodeText(doc, "GW_Server");
			String	GW_AdminName = getNodeText(doc, "GW_AdminName");
			String	GW_AdminPassword = getNodeText(doc, "GW_AdminPassword");
			String	GW_DomainVolName = getNodeText(doc, "GW_DomainVolName");
			String	GW_UpdateAuto = getNodeText(doc, "GW_UpdateAuto");
			String	GW_Clustering = getNodeText(doc, "GW_Clustering");
			// Paths are written as drive letter, colon and directory, using the directory parts
			// split off by createMapAndExecVariables, e.g. drive F and \grpwise\gwdom give
			// F:\grpwise\gwdom.
			String	GW_DomDirPath = getNodeText(doc, "GW_DomDirPath");
			String	GW_PODirPath = getNodeText(doc, "GW_PODirPath");
			String	GW_SysDriveLetter = getNodeText(doc, "GW_SysDriveLetter");
			String	GW_DomDriveLetter = getNodeText(doc, "GW_DomDriveLetter");
			String	GW_PODriveLetter = getNodeText(doc, "GW_PODriveLetter");
			
			// The [Agent] section is written when either GW or GWIA is chosen.
			if (installGW || installGWIA) {
				String	GW_DomainName = getNodeText(doc, "GW_DomainName");
				String	GW_POName = getNodeText(doc, "GW_POName");
				
				pw.println("[Agent]");
				// Install on the SYS volume, not the domain volume.
				pw.println("InstallPath=" + GW_SysDriveLetter + ":\\system");
				pw.println("ConfigureCluster=" + GW_Clustering);
				pw.println("DomainName=" + GW_DomainName);
				pw.println("DomainPath=" + GW_DomDriveLetter + ":" + GW_DomDirPath);
				pw.println("PostOfficeName=" + GW_POName);
				pw.println("PostOfficePath=" + GW_PODriveLetter + ":" + GW_PODirPath);
				pw.println("UpdateAutoExec=" + GW_UpdateAuto);
				pw.println();
			}
			
			if (installGWIA) {
				String	GW_IAWebEnable = getNodeText(doc, "GW_IAWebEnable");
				String	GW_IAWebUser = getNodeText(doc, "GW_IAWebUser");
				String	GW_IAWebPassword = getNodeText(doc, "GW_IAWebPassword");
				String	GW_IAWebPort = getNodeText(doc, "GW_IAWebPort");
				String	GW_IARelayHost = getNodeText(doc, "GW_IARelayHost");
				String	GW_IARelayAddress = getNodeText(doc, "GW_IARelayAddress");
				String	GW_IADir = getNodeText(doc, "GW_IADir");
				String	GW_IANDSName = getNodeText(doc, "GW_IANDSName");
				
				pw.println("[GWIA]");
				// Install on the SYS volume, not the domain volume.
				pw.println("InstallPath=" + GW_SysDriveLetter + ":\\system");
				pw.println("ConfigureCluster=" + GW_Clustering);
				pw.println("UpdateAutoExec=" + GW_UpdateAuto);
				pw.println("EnableWebConsole=" + GW_IAWebEnable);
				pw.println("WebConsoleUserName=" + GW_IAWebUser);
				pw.println("WebConsolePassword=" + GW_IAWebPassword);
				pw.println("WebConsolePort=" + GW_IAWebPort);
				pw.println("UseRelayHost=" + GW_IARelayHost);
				pw.println("RelayHostIP=" + GW_IARelayAddress);
				pw.println("DomainPath=" + GW_DomDriveLetter + ":" + GW_DomDirPath);
				pw.println("GatewaySubdirectory=" + GW_IADir);
				pw.println("NDSObjectName=" + GW_IANDSName);
				// DomainName in this section is the Internet domain, not the domain name written
				// in [Agent].
				pw.println("DomainName=" + GW_InternetDomain);
				pw.println();
			}

			if (installWA) {
				String	GW_WALang = getNodeText(doc, "GW_WALang");
				String	GW_WAAddress = getNodeText(doc, "GW_WAAddress");
				String	GW_WAURL = getNodeText(doc, "GW_WAURL");
				String	GW_WAPort = getNodeText(doc, "GW_WAPort");
				String	GW_WADir = getNodeText(doc, "GW_WADir");
				String	GW_WANDSName = getNodeText(doc, "GW_WANDSName");
				String	GW_WAReplace = getNodeText(doc, "GW_WAReplace");
				String	GW_WAContext = getNodeText(doc, "GW_WAContext");
				String	GW_WAWebEnable = getNodeText(doc, "GW_WAWebEnable");
				String	GW_WAWebUser = getNodeText(doc, "GW_WAWebUser");
				String	GW_WAWebPassword = getNodeText(doc, "GW_WAWebPassword");
				String	GW_WAWebPort = getNodeText(doc, "GW_WAWebPort");
				
				pw.println("[WebAccess]");
				pw.println("Agent=yes");
				pw.println("Application=yes");
				pw.println("agent.os=netware");
				// Install on the SYS volume, not the domain volume.
				pw.println("agent.path=" + GW_SysDriveLetter + ":\\system");
				pw.println("agent.stopagents=yes");
				pw.println("agent.address.type=" + (isIPAddress(GW_WAAddress) ? "ip" : "dns"));
				pw.println("agent.address.ip=" + GW_WAAddress);
				pw.println("agent.address.dns=" + GW_WAAddress);
				pw.println("agent.address.port=" + GW_WAPort);
				pw.println("agent.cluster=" + GW_Clustering);
				pw.println("gateway.domain.path=" + GW_DomDriveLetter + ":" + GW_DomDirPath);
				pw.println("gateway.directory.path=" + GW_WADir);
				pw.println("gateway.object.name=" + GW_WANDSName);
				// The admin password is not written.
				pw.println("gateway.ndsusername=" + GW_AdminName);
				pw.println("gateway.ndsuserpass=password");
				pw.println("agent.webconsole.enable=" + GW_WAWebEnable);
				pw.println("agent.webconsole.user=" + GW_WAWebUser);
				pw.println("agent.webconsole.pass=" + GW_WAWebPassword);
				pw.println("agent.webconsole.port=" + GW_WAWebPort);
				pw.println("app.webserver.type=" + GW_WebServerType);
				pw.println("app.webserver.root=" + GW_SysDriveLetter + ":" + GW_ApacheDir);
				pw.println("app.webserver.url=" + GW_WAURL);
				pw.println("app.webserver.replacedefaultwebpage=" + GW_WAReplace);
				pw.println("app.novellrootdir=" + GW_SysDriveLetter + ":" + GW_NovellDir);
				pw.println("app.servlet.path=" + GW_SysDriveLetter + ":" + GW_TomcatDir);
				pw.println("app.servlet=" + GW_ServletEngine);
				pw.println("app.defaultlanguage=" + GW_WALang);
				pw.println("app.object.tree=" + GW_Tree);
				pw.println("app.object.context=" + GW_WAContext);
				pw.println();
			}
			
			if (installNM) {
				String	GW_NMContext = getNodeText(doc, "GW_NMContext");
				String	GW_NMContainer = getNodeText(doc, "GW_NMContainer");
				String	GW_NMServer = getNodeText(doc, "GW_NMServer");
				String	GW_NMUserContext = getNodeText(doc, "GW_NMUserContext");
				String	GW_NMIPAddr = getNodeText(doc, "GW_NMIPAddr");
				String	GW_NMXferPort = getNodeText(doc, "GW_NMXferPort");
				String	GW_NMArchivePort = getNodeText(doc, "GW_NMArchivePort");
				String	GW_NMEnableLDAP = getNodeText(doc, "GW_NMEnableLDAP");
				String	GW_NMLDAPHost = getNodeText(doc, "GW_NMLDAPHost");
				String	GW_NMLDAPPort = getNodeText(doc, "GW_NMLDAPPort");
				String	GW_NMLDAPCert = getNodeText(doc, "GW_NMLDAPCert");
				String	GW_NMEnableSSL = getNodeText(doc, "GW_NMEnableSSL");
				String	GW_NMCertFile = getNodeText(doc, "GW_NMCertFile");
				String	GW_NMKeyFile = getNodeText(doc, "GW_NMKeyFile");
				String	GW_NMKeyPassword = getNodeText(doc, "GW_NMKeyPassword");
				
				pw.println("[NMServerSetup]");
				pw.println("InstallType=System");
				pw.println("OS=NetWare");
				// Install on the SYS volume, not the domain volume.
				pw.println("AgentPath=" + GW_SysDriveLetter + ":" + GW_NMDir);
				pw.println("Tree=" + GW_Tree);
				pw.println("Context=" + GW_NMContext);
				pw.println("SystemObjName=" + GW_NMContainer);
				pw.println("ServerObjName=" + GW_NMServer);
				pw.println("MessagingAgent=Yes");
				pw.println("ArchiveAgent=Yes");
				pw.println("AdminFiles=No");
				// The yes/no nodes are capitalised for this section, e.g. yes becomes Yes.
				pw.println("EnableLDAP=" + cap(GW_NMEnableLDAP));
				pw.println("LDAPHost=" + GW_NMLDAPHost);
				pw.println("LDAPPort=" + GW_NMLDAPPort);
				pw.println("LDAPCert=" + GW_NMLDAPCert);
				pw.println("DirUser=" + GW_AdminName);
				// UseIP is Yes only when the address is made of digits and dots alone.
				pw.println("UseIP=" + (isIPAddress(GW_NMIPAddr) ? "Yes" : "No"));
				pw.println("IPAddr=" + GW_NMIPAddr);
				pw.println("DNSName=" + GW_NMIPAddr);
				pw.println("MessagingAgentPort=" + GW_NMXferPort);
				pw.println("ArchiveAgentPort=" + GW_NMArchivePort);
				pw.println("NetWareCluster=" + cap(GW_Clustering));
				pw.println("EnableSSL=" + cap(GW_NMEnableSSL));
				pw.println("SSLCert=" + GW_NMCertFile);
				pw.println("SSLKeyFile=" + GW_NMKeyFile);
				pw.println("SSLKeyPassword=" + GW_NMKeyPassword);
				pw.println("EditAUTOEXEC=" + cap(GW_UpdateAuto));
				pw.println("LaunchAgents=No");
				pw.println("ViewReadme=No");
				pw.println("UserContext=" + GW_NMUserContext);
			}
			pw.flush();
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		}
		finally {
			if (pw != null) {
				pw.close();
			}
		}
		
		return true;
	}
	
	/**
	 * Checks characters only: digits and dots pass and anything else fails. An empty string counts
	 * as an address, and 999.1 passes too, since no range or count is checked.
	 */
	public boolean	isIPAddress(String text) {
		for (int i=0; i<text.length(); i++) {
			char	c = text.charAt(i);
			if (c != '.' && !Character.isDigit(c)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Upper-cases only the first character, e.g. no gives No; an empty string comes back
	 * unchanged.
	 */
	public String	cap(String text) {
		StringBuffer	sb = new StringBuffer(text);
		if (sb.length() > 0) {
			char	c = text.charAt(0);
			sb.setCharAt(0, Character.toUpperCase(c));
		}
		return sb.toString();
	}
	
	/**
	 * Index of the first character at or after index that is neither / nor \, or -1 if there is
	 * none; an index past the end also gives -1.
	 */
	public int	findNonSlash(String text, int index) {
		if (index > text.length()) {
			return -1;
		}
		for (int i=index; i<text.length(); i++) {
			if (text.charAt(i) != '/' && text.charAt(i) != '\\') {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Index of the first / or \ at or after index, or -1; used with findNonSlash to step over one
	 * path segment at a time.
	 */
	public int	findSlash(String text, int index) {
		if (index > text.length()) {
			return -1;
		}
		for (int i=index; i<text.length(); i++) {
			if (text.charAt(i) == '/' || text.charAt(i) == '\\') {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Scans back only to index 1, so a separator at index 0 is never returned, e.g. /x gives -1
	 * and a/b gives 1.
	 */
	public int	findLastSlash(String text) {
		for (int i=text.length()-1; i>0; i--) {
			if (text.charAt(i) == '/' || text.charAt(i) == '\\') {
				return i;
			}
		}
		return -1;
	}
	
	// Passed a UNC path, find the index of the character after the volume name.
	// For a path with a colon, return the index after the colon.
	public int	findMapVolIndex(String text) {
		// With a colon the volume part runs through it, e.g. VOL:grpwise gives 4 and the volume
		// part VOL:.
		int	idx = text.indexOf(':');
		if (idx != -1) {
			return idx + 1;
		}
		
		// Without a colon the scan starts at the first backslash, or at 0 if there is none, and
		// twice skips a run of separators and the name after it, first the server and then the
		// volume. E.g. \\H\VOL\grpwise gives 7, so the volume part is \\H\VOL. If no separator
		// follows the volume, the full length is returned, e.g. \\H\VOL also gives 7.
		idx = text.indexOf("\\");
		if (idx == -1) {
			idx = 0;
		}
		for (int i=0; i<2; i++) {
			idx = findNonSlash(text, idx);
			if (idx == -1) {
				return text.length();
			}
			idx = findSlash(text, idx);
			if (idx == -1) {
				return text.length();
			}
		}
		
		return idx;
	}
	
	/*-----------------------------------------------------------------------
		Methods to check for previous setup.
	  -----------------------------------------------------------------------*/
	
	boolean ndsObjExists(String context, String objName) {
		// Any directory error, such as a missing context, counts as not existing.
		try {
			ObjectEntry	parentOE = namespace.getObjectEntry(treeOE, context);
			if (namespace.doesExist(parentOE, objName)) {
				return true;
			}
		}
		catch (SPIException spie) {
		}
		return false;
	}
	
	public void checkForExistingSetup(BizWizGadget gadget) {
		Document	doc = gadget.getWizardDoc();
		
		boolean	installGW = getBooleanVar(doc, "GW_GW");
		// Without GW the flag is set to no and nothing else is checked.
		if (!installGW) {
			setNodeText(doc, "GW_ExistsFlag", "no");
			return;
		}
		
		boolean	exists = false;
		
		// Check for a post office and domain in the NDS tree.
		String	context = getNodeText(doc, "GW_DomainContext");
		String	objName = getNodeText(doc, "GW_DomainName");
		// The post office is checked only if the domain was not found; either one is enough.
		if (ndsObjExists(context, objName)) {
			exists = true;
		}
		else {
			context = getNodeText(doc, "GW_POContext");
			objName = getNodeText(doc, "GW_POName");
			if (ndsObjExists(context, objName)) {
				exists = true;
			}
		}
		
		if (!exists) {
			// Check if the autoexec.ncf file has an entry to load the GW NCF files.
			String			systemDir = getNodeText(doc, "GW_SystemDir");
			// As a last test the autoexec file is scanned for an uncommented line ending in
			// grpwise.ncf.
			ConfigFileHandler	cfh = new ConfigFileHandler(systemDir, "autoexec.ncf");
			boolean		ccode = cfh.read();
			if (ccode) {
				List	lines = cfh.getContents();
				for (int i=0; i<lines.size(); i++) {
					String	line = (String) lines.get(i);
					if (line != null) {
						line = line.trim();
						if (!line.startsWith("#") && !line.startsWith(";")) {
							// Only all-lowercase or all-uppercase file names match; a mixed-case
							// ending is not recognised.
							if (line.endsWith("grpwise.ncf") ||
								line.endsWith("GRPWISE.NCF"))
							{
								exists = true;
								break;
							}
						}
					}
				}
			}
		}
		
		// When nothing is found, the flag goes back to "no", so an earlier visit's "yes" does not
		// stay.
		if (exists) {
			setNodeText(doc, "GW_ExistsFlag", "yes");
			// The overwrite text from the resources is copied into the document next to the flag.
			String	message = getString(gadget.getModuleResources(), "GW_OverwriteMessage");
			setNodeText(doc, "GW_ExistsMessage", message);
		}
		else {
			setNodeText(doc, "GW_ExistsFlag", "no");
		}
	}
	
	/*-----------------------------------------------------------------------
		Methods to clean up previous setup.
	  -----------------------------------------------------------------------*/
	  
	void deleteNdsObj(ObjectEntry objectOE) throws SPIException, SnapinVetoException {
		// Deletes depth first: each pass takes the first child and deletes its subtree, and the
		// object itself is deleted once no child is left. Children are listed again on each pass
		// because the previous child is gone. A failed listing counts as having no children, so
		// the delete of this object is then tried directly.
		while (true) {
			ObjectEntry	childOE = null;
			
			try {
				ObjectEntryEnumeration	children = namespace.getChildren(objectOE);
				if (children.hasMoreElements()) {
					childOE = children.next();
				}
			}
			catch (SPIException spie) {
			}
			
			if (childOE == null) {
				namespace.delete(objectOE);
				break;
			}
			else {
				// An exception thrown anywhere in the subtree ends the whole call, leaving this
				// object and its remaining children in place.
				deleteNdsObj(childOE);
			}
		}
	}
	
	// Recursively delete the named object and all of its children.
	void deleteNdsObj(String context, String objName) {
		// A missing context or object raises SPIException, which is ignored, so deleting something
		// absent does nothing; vetoes are printed and also ignored.
		try {
			ObjectEntry	parentOE = namespace.getObjectEntry(treeOE, context);
			ObjectEntry	childOE = namespace.getObjectEntry(parentOE, objName);
			deleteNdsObj(childOE);
		}
		catch (SPIException spie) {
		}
		catch (SnapinVetoException sve) {
			sve.printStackTrace();
		}
	}
	
	public void deleteExistingSetup(BizWizGadget gadget) {
		Document	doc = gadget.getWizardDoc();
		
		boolean	installGW = getBooleanVar(doc, "GW_GW");
		boolean	installGWIA = getBooleanVar(doc, "GW_GWIA");
		boolean	installWA = getBooleanVar(doc, "GW_WA");
		boolean	installNM = getBooleanVar(doc, "GW_NM");
		
		// Delete the post office and domain from the NDS tree.
		if (installGW) {
			String	context = getNodeText(doc, "GW_DomainContext");
			String	objName = getNodeText(doc, "GW_DomainName");
			deleteNdsObj(context, objName);
			
			context = getNodeText(doc, "GW_POContext");
			objName = getNodeText(doc, "GW_POName");
			deleteNdsObj(context, objName);
			
			// Also delete the post office's library object.
			objName = objName + " Library";
			deleteNdsObj(context, objName);
			
			// The agent objects are found through the load lines of grpwise.ncf in the system
			// directory.
			String			systemDir = getNodeText(doc, "GW_SystemDir");
			ConfigFileHandler	cfh = new ConfigFileHandler(systemDir, "grpwise.ncf");
			
			// Delete the MTA and POA objects loaded in grpwise.ncf.
			boolean		ccode = cfh.read();
			if (ccode) {
				List	lines = cfh.getContents();
				for (int i=0; i<lines.size(); i++) {
					String	line = (String) lines.get(i);
					if (line != null) {
						line = line.trim();
						if (line.equals("")) continue;
						
						// Ignore commented lines.
						if (!line.startsWith("#") && !line.startsWith(";")) {
							// If the line starts with load or LOAD, look for an "@" character.
							if (line.startsWith("load") ||
								line.startsWith("LOAD"))
							{
								// E.g. load gwmta @NAME.mta takes NAME, from after the @ up to the
								// next dot, and deletes it; a .poa ending also deletes NAME
								// Library. Both are looked up in the post office context, which
								// context still holds.
								int	start = line.indexOf("@");
								if (start != -1) {
									start++;
									// The object name ends before ".mta" or ".poa".
									int	end = line.indexOf(".", start);
									if (end != -1) {
										objName = line.substring(start, end);
										// The extension is compared ignoring case, so .MTA matches
										// as well.
										if (line.regionMatches(true, end, ".mta", 0, 4)) {
											deleteNdsObj(context, objName);
										}
										else if (line.regionMatches(true, end, ".poa", 0, 4)) {
											deleteNdsObj(context, objName);
											objName = objName + " Library";
											deleteNdsObj(context, objName);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Delete the gateway from the NDS tree.
		if (installGWIA) {
			// The gateway object is looked up in the domain context.
			String	context = getNodeText(doc, "GW_DomainContext");
			String	objName = getNodeText(doc, "GW_IANDSName");
			deleteNdsObj(context, objName);
		}
		
		// Delete the WebAccess object from the NDS tree.
		if (installWA) {
			String	context = getNodeText(doc, "GW_WAContext");
			String	objName = getNodeText(doc, "GW_WANDSName");
			deleteNdsObj(context, objName);
		}
		
		// Delete the message and archive agents from the NDS tree.
		if (installNM) {
			String	context = getNodeText(doc, "GW_NMContext");
			String	objName = getNodeText(doc, "GW_NMContainer");
			deleteNdsObj(context, objName);
		}
	}
	
	/*-----------------------------------------------------------------------
		Methods to handle files that GroupWise setup usually handles.
	  -----------------------------------------------------------------------*/
	  
	boolean groupWiseFilesAreInstalled(String softwarePath) {
		// True when the path exists, whether it is a file or a directory.
		File	f = new File(softwarePath);
		if (f.exists()) {
			return true;
		}
		return false;
	}
	
	// Add the GW snapin paths to the main C1 NCF file if they aren't already there,
	// and update the GWIA and PortalServlet settings.
	public void fixupGroupWiseFiles(Document doc) {
		boolean	installGW = getBooleanVar(doc, "GW_GW");
		boolean	installGWIA = getBooleanVar(doc, "GW_GWIA");
		
		if (installGW) {
			String	systemDir = getNodeText(doc, "GW_SystemDir");
			
			// The first string is the marker searched for on later runs, so the block is added at
			// most once.
			String[]	gwStrings = {
				"#GroupWise",
				"envset c1path=$c1path;sys:\\public\\mgmt\\ConsoleOne\\1.2\\ConsoleOneExt\\GroupWiseRes.jar",
				"envset c1path=$c1path;sys:\\public\\mgmt\\ConsoleOne\\1.2\\ConsoleOneExt\\GWAdminDirectory.jar",
				"envset c1path=$c1path;sys:\\public\\mgmt\\ConsoleOne\\1.2\\ConsoleOneExt\\GWAdminUtil.jar",
				"envset c1path=$c1path;sys:\\public\\mgmt\\ConsoleOne\\1.2\\ConsoleOneExt\\njweb.jar"
			};
			
			// The ncf file is reached from the system directory through ..\public\mgmt.
			ConfigFileHandler	cfh = new ConfigFileHandler(systemDir, "..\\public\\mgmt\\consoleone\\1.2\\consoleone.ncf");
			boolean	ccode = cfh.read();
			
			if (ccode) {
				boolean	gwFound = false;
				int		javaLineNumber = 0;
				List	lines = cfh.getContents();
				for (int i=0; i<lines.size(); i++) {
					// The scan stops at the first java line, so a marker placed below that line is
					// not seen.
					if (((String) lines.get(i)).startsWith(gwStrings[0])) {
						// We've already added our commands to the ncf.
						gwFound = true;
						break;
					}
					if (((String) lines.get(i)).startsWith("java")) {
						// Insert our statements above all commented lines that are above the java statement.
						int	j = 0;
						// Steps back over '#' lines above the java line, down to line 0.
						for (j=i-1; j>=0; j--) {
							if (!((String) lines.get(j)).startsWith("#")) {
								break;
							}
						}
						// E.g. for lines a, #c, java x the step back stops at a, so the block is
						// inserted at index 1, between a and #c.
						javaLineNumber = j + 1;
						break;
					}
				}
				
				if (!gwFound) {
					// Inserting in reverse at one index keeps the strings in their listed order,
					// and the blank line inserted last ends up above them. With no java line the
					// index stays 0 and the block goes at the top.
					for (int i=gwStrings.length-1; i>=0; i--) {
						lines.add(javaLineNumber, gwStrings[i]);
					}
					lines.add(javaLineNumber, "");
					cfh.putContents(lines);
					ccode = cfh.write();
				}
			}
		}
		
		if (installGWIA) {
			String	systemDir = getNodeText(doc, "GW_SystemDir");
			String	internetDomain = getNodeText(doc, "GW_InternetDomain");
			
			// Set the /HN host name in gwia.cfg to the Internet domain and remove the /HTTP lines.
			ConfigFileHandler	cfh = new ConfigFileHandler(systemDir, "gwia.cfg");
			boolean				ccode = cfh.read();
			if (ccode) {
				List	lines = cfh.getContents();
				for (int i=0; i<lines.size(); i++) {
					// Every /HN- line is replaced, e.g. domain D gives /HN-"D".
					if (((String) lines.get(i)).startsWith("/HN-")) {
						// Overwrite the line with the Internet domain.
						lines.set(i, "/HN-\"" + internetDomain + "\"");
					}
					if (((String) lines.get(i)).startsWith("/HTTP")) {
						// Remove the HTTP line.
						lines.remove(i);
						// Stepping i back makes the line that moved into this slot get checked
						// too, instead of being skipped.
						i--;
					}
				}
				cfh.putContents(lines);
				ccode = cfh.write();
			}
			
			// Set the Internet domain name in PortalServlet.properties under both the nps and vo web apps.
			for (int j=0; j<2; j++) {
				if (j == 0) {
					cfh = new ConfigFileHandler(systemDir + "\\..\\tomcat\\4\\webapps\\nps\\WEB-INF", "PortalServlet.properties");
				}
				else {
					cfh = new ConfigFileHandler(systemDir + "\\..\\tomcat\\4\\webapps\\vo\\WEB-INF", "PortalServlet.properties");
				}
				
				ccode = cfh.read();
				if (ccode) {
					String	propString = "Macro.NSBS.Email.Name=" + internetDomain;
					
					List	lines = cfh.getContents();
					boolean	found = false;
					for (int i=0; i<lines.size(); i++) {
						String	line = (String) lines.get(i);
						// The first line starting with the key is replaced; if there is none, the
						// property is appended at the end.
						if (line.trim().startsWith("Macro.NSBS.Email.Name")) {
							lines.set(i, propString);
							found = true;
							break;
						}
					}
					if (!found) {
						lines.add(propString);
					}
					
					cfh.putContents(lines);
					ccode = cfh.write();
				}
			}
		}
	}
	
	// Unload the GroupWise and messenger agent NLMs when running on NetWare.
	boolean	unloadAgentNLMs() {
		String	platform = System.getProperty("os.name");
		try {
			// On any platform other than NetWare nothing is unloaded and true is returned.
			if (!platform.startsWith("NetWare")) {
				return true;
			}
			
			Process	p = null;
			
			// Each unload runs as its own process and is awaited before the next is started; exit
			// codes are not read, so an agent that was not loaded does not cause a failure.
			p = Runtime.getRuntime().exec("unload gwpoa");
			p.waitFor();
			
			p = Runtime.getRuntime().exec("unload gwmta");
			p.waitFor();
			
			p = Runtime.getRuntime().exec("unload gwia");
			p.waitFor();
			
			p = Runtime.getRuntime().exec("unload gwinter");
			p.waitFor();
			
			p = Runtime.getRuntime().exec("unload nmma");
			p.waitFor();
			
			p = Runtime.getRuntime().exec("unload nmaa");
			p.waitFor();
			
			p = Runtime.getRuntime().exec("unload gwsba");
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		}
		catch (InterruptedException ie) {
			return false;
		}
		
		return true;
	}
	
	/*-----------------------------------------------------------------------
		Methods to get the GroupWise session manager.
	  -----------------------------------------------------------------------*/
	  
	public synchronized SessionManager getSessionManager(Session treeSession) {
		// Climbs to the top session and casts it; the cast throws ClassCastException if that
		// session is not a SessionManager.
		Session	session = treeSession;
		while (session.hasParent()) {
			session = session.getParent();
		}
		return (SessionManager) session;
	}
	
	/*-----------------------------------------------------------------------
		Methods to read NDS objects and attributes.
	  -----------------------------------------------------------------------*/
	
	ObjectEntry getNdsObj(String context, String objName) {
		// Null on any directory error, including a missing context or object.
		try {
			ObjectEntry		parentOE = namespace.getObjectEntry(treeOE, context);
			return namespace.getObjectEntry(parentOE, objName);
		}
		catch (SPIException spie) {
		}
		return null;
	}
	
	/**
	 * Returns the attribute's value components in order, or an empty list when the object cannot
	 * be read, the attribute is absent or it has no values.
	 */
	List getAttributes(NDSNamespace ns, ObjectEntry oe, String attrName) {
		ArrayList	valueList = new ArrayList();
		
		try {
			NSObject	nsObj = ns.getDetails( oe );
		    ObjectAttribute	oa = nsObj.getAttribute( attrName );
			
			if (oa != null) {
				Enumeration	enumValue = oa.getValueComponents();
				if (enumValue != null) {
			        while (enumValue.hasMoreElements()) {
						valueList.add(enumValue.nextElement());
					}
					return valueList;
				}
			}
		}
		catch (SPIException spie) {
		}
		
		return valueList;
	}
	
	public boolean isLDAPSSLDisabled() {
	  	// The LDAP group is named after the server and looked up in the server's container, e.g.
	  	// server S gives LDAP Group - S. Only the first value of its clear-text password attribute
	  	// is returned; a missing object or attribute gives false.
	  	String			objName = "LDAP Group - " + serverName;
		ObjectEntry		ldapGroupOE = getNdsObj(serverContext, objName);
		if (ldapGroupOE != null) {
			List	attrs = getAttributes(namespace, ldapGroupOE, "LDAP Allow Clear Text Password");
			for (int i=0; i<attrs.size(); i++) {
				BooleanValue	val = (BooleanValue) attrs.get(i);
				return val.getValue();
			}
		}
		
		return false;
	}

	/*-----------------------------------------------------------------------
		Set up the POP Forwarding Agent.
	  -----------------------------------------------------------------------*/
	  
	public boolean setupPFA(BizWizGadget gadget, String systemDir) {
		Document		doc = gadget.getWizardDoc();
		
		String	mailHost = getNodeText(doc, "GW_PFAHost");
		String	mailUser = getNodeText(doc, "GW_PFAUser");
		String	mailPassword = getNodeText(doc, "GW_PFAPass");
		// A new random password for the pfa user on each run; pfa.ncf below hands it to the agent.
		String	pfaPassword = new BigInteger(130, new SecureRandom()).toString(32);
		
		// The generated password is 130 random bits written in base 32, so it has at most 26
		// characters (130 / 5).
		try {
			// The steps run in order: PFAInstall, then the new password for pfa in the server
			// context, then the POP Account attribute on the organization object as
			// host:user:password. Any exception stops the setup, and its message is kept in
			// errorMessage.
			PFAInstall pi = new PFAInstall(sessionManager, treeName, serverContext, adminName);
			if (!pi.doInstall()) {
				return false;
			}
			
			// Set the pfa password.
			ObjectEntry		pfaUserOE = namespace.getObjectEntry(treeOE, "pfa." + serverContext);
			namespace.setPassword(pfaUserOE, pfaPassword);
			
			setAttribute(organizationOE, "POP Account", mailHost + ":" + mailUser + ":" + mailPassword);
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}
		
		// pfa.ncf gets a comment line and one java command; the agent's object name has a leading
		// dot, and the generated password is its last argument.
		ConfigFileHandler	cfh = new ConfigFileHandler(systemDir, "pfa.ncf");
		
		List	contents = new ArrayList();
		
		String	pfaName = getString(gadget.getModuleResources(), "pfa.name");
		
		contents.add("# POP Forwarding Agent configuration");
		
		// E.g. server context ORG ends the command with .pfa.ORG followed by the password.
		String	cmd = "java -nsac -sn\"" + pfaName + "\" " +
			"-classpath /java/lib/pfa.jar;" +
			"/java/lib/pfa_res.jar;" +
			"/java/njclv2/lib/njclv2.jar;" +
			"$classpath " +
			"com.novell.popford.pfa " +
			".pfa." + serverContext + " " + pfaPassword;
		contents.add(cmd);
		
		cfh.putContents(contents);
		if (!cfh.write()) {
			return false;
		}
		
		// Create a schedule.
		String	pollInterval = getNodeText(doc, "GW_PFAPollMinutes");
		createPFASchedule(pollInterval);
		
		return true;
	}
	
	boolean	createPFASchedule(String pollIntervalMinutes) {
		// Only on NetWare; on other platforms it returns true without scheduling anything.
		String	platform = System.getProperty("os.name");
		try {
			if (!platform.startsWith("NetWare")) {
				return true;
			}
			
			Process	p = null;
			// The process is started but not awaited; the fixed 0 24 arguments come before the
			// poll interval in minutes.
			p = Runtime.getRuntime().exec("java -classpath sys:\\java\\lib\\pfa.jar com.novell.nwsb.schedDaily sys:\\mail\\gwdom\\pfa\\sched.ser 0 24 " + pollIntervalMinutes);
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/*-----------------------------------------------------------------------
		Create the authentication file used by the SMTP gateway.
	  -----------------------------------------------------------------------*/
	  
	public boolean createGWAuth(BizWizGadget gadget) {
		Document		doc = gadget.getWizardDoc();
		
		boolean	installGWIA = getBooleanVar(doc, "GW_GWIA");
		String	etcDir = getNodeText(doc, "GW_EtcDir");
		
		if (!installGWIA) {
			return true;
		}
		
		// Any earlier file is removed first, so when relay authentication is off no old entry
		// remains.
		File	f = new File(etcDir + "\\gwauth.cfg");
		if (f.exists()) {
			f.delete();
		}
		
		boolean	installRelay = getBooleanVar(doc, "GW_IARelayHost");
		boolean	installAuth = getBooleanVar(doc, "GW_IARelayHostAuth");
		String	host = getNodeText(doc, "GW_IARelayAddress");
		String	user = getNodeText(doc, "GW_IARelayHostUser");
		String	pass = getNodeText(doc, "GW_IARelayHostPass");
		
		// The file is written only when relay and relay authentication are both on and host and
		// user are non-blank; the password may be empty.
		if (installRelay && installAuth && !host.trim().equals("") && !user.trim().equals("")) {
			ConfigFileHandler	cfh = new ConfigFileHandler(etcDir, "gwauth.cfg");
			List				contents = new ArrayList();
		
			contents.add(";------------------------------------------------------------------");
			contents.add(";");
			contents.add("; GWIA AUTH configuration file");
			contents.add(";");
			contents.add("; domain      \t  AuthID        password");
			contents.add(";");
			contents.add("; Example");
			contents.add(";");
			contents.add("; remotehost.com  AuthUserID    AuthPassword");
			contents.add(";------------------------------------------------------------------");
		
			// E.g. host H, user U and password P give the line H   U   P.
			contents.add(host + "   " + user + "   " + pass);
		
			cfh.putContents(contents);
			if (!cfh.write()) {
				return false;
			}
		}
		
		return true;
	}
	
	void setAttribute(ObjectEntry oe, String attribute, String value)
		throws SPIException, ComponentCreationException,
		NamespaceException, SnapinVetoException
	{
		// Uses the namespace of the entry's object type and builds one case-insensitive string
		// value.
		NDSNamespace			ns = (NDSNamespace)oe.getObjectType().getNamespace();
		ValueComponent			vc = NDSSyntax.SYN_CI_STRING.createValueComponent(value);
		
		NSObject				nso = ns.getDetails(oe);
		ObjectAttribute			attr = nso.getAttribute(attribute);
		// An existing attribute loses all of its values and gets this one; otherwise one is
		// created from the schema's definition for the object. The change is sent by the update at
		// the end.
		if (attr != null) {
			attr.removeAllComponents();
			attr.addComponent(vc);
		}
		else {
			NDSAttributeDefinition	def = (NDSAttributeDefinition)ns.getAttributeDefinition(oe, attribute);
			attr = new NDSObjectAttribute(def);
			attr.addComponent(vc);
			nso.addAttribute(attr);
		}
		
		ns.update(nso);
	}

	void removeGWIDFromUsers() {
		try {
			// Looks only at the direct children of the server's container, not inside deeper
			// containers.
			ObjectEntryEnumeration oee = namespace.getChildren(serverContextOE);
			while (oee.hasMoreElements()) {
				ObjectEntry oe = (ObjectEntry)oee.nextElement();
				String typeName = oe.getObjectType().getName();
				// Only update User objects.
				
				if (!typeName.equals("User")) continue;
				// An error for one user is printed and the loop moves on to the next.
				try {
					NSObject nso = namespace.getDetails( oe );
					ObjectAttribute attr = nso.getAttribute("NGW: Post Office");
					if (attr == null) {
						// Only remove the GroupWise ID attributes from users
						// that have no Post Office attribute.
						nso.deleteAttribute("NGW: Object ID");
						nso.deleteAttribute("NGW: GroupWise ID");
						nso.deleteAttribute("NGW: File ID");
						nso.deleteAttribute("NGW: Visibility");
						namespace.update(nso);
					}
				}
				catch (Exception e1) { e1.printStackTrace(); }
			}
		}
		catch (SPIException e) { e.printStackTrace(); }
	}

	public boolean modifyAutoexec(Document doc, String systemDir) {
		boolean	installGW = getBooleanVar(doc, "GW_GW");
		boolean	installWA = getBooleanVar(doc, "GW_WA");
		boolean	installSBA = getBooleanVar(doc, "GW_SBA");
		boolean	installPFA = getBooleanVar(doc, "GW_PFA");
		
		ConfigFileHandler	cfh = new ConfigFileHandler(systemDir, "autoexec.ncf");
		
		// Keep track of the lines to remove from the autoexec.ncf file.
		Vector		removeStrings = new Vector();
		
		// Remove any previous entries for the components being set up.
		if (installGW || installWA) {
			removeStrings.addElement("strtweb.ncf");
			removeStrings.addElement("sys:\\system\\strtweb.ncf");
		}
		if (installGW || installSBA) {
			removeStrings.addElement("load gwsba");
			removeStrings.addElement("gwsba");
		}
		if (installGW || installPFA) {
			removeStrings.addElement("pfa.ncf");
			removeStrings.addElement("java startpfa");
			removeStrings.addElement("sys:\\system\\pfa.ncf");
		}
		String[]	removeArray = null;
		removeArray = new String[removeStrings.size()];
		removeStrings.copyInto(removeArray);
		
		// The remove list is handed to read; if reading fails nothing is written and false is
		// returned, which the final page reports.
		boolean	ccode = cfh.read(removeArray);
		if (ccode) {
			// Keep track of the lines to add to the autoexec.ncf file.
			Vector	addStrings = new Vector();
			
			if (installWA) {
				addStrings.addElement("strtweb.ncf");
			}
			if (installSBA) {
				// Load GWSBA for the post office.
				String	pollMinutes = getNodeText(doc, "GW_SBAPollMinutes");
				String	poName = getNodeText(doc, "GW_POName");
				String	domVol = getNodeText(doc, "GW_DomainVolName");
				String	domDir = getNodeText(doc, "GW_DomDirPath");
				
				// E.g. server S, volume VOL, directory \grpwise\gwdom, post office PO and 10
				// minutes give load gwsba /home=\\S\VOL\grpwise\gwdom /po=PO /scan=10 /local
				// /excl=\\S\sys\system\gwsba.xcl.
				addStrings.addElement("load gwsba /home=\\\\" + serverName + "\\" + domVol + domDir +
					" /po=" + poName +
					" /scan=" + pollMinutes +
					" /local" +
					" /excl=\\\\" + serverName + "\\sys\\system\\gwsba.xcl");
			}
			if (installPFA) {
				// Start the POP Forwarding Agent.
				addStrings.addElement("PFA.NCF");
			}
			
			String[]	autoLines = new String[addStrings.size()];
			addStrings.copyInto(autoLines);
			// The file is rewritten when there are lines to add or when cfh reports a change;
			// otherwise ccode keeps the true from the read.
			if ((autoLines.length > 0) || cfh.hasChanged()) {
				ccode = cfh.write(autoLines);
			}
		}
		
		return ccode;
	}

	/*-----------------------------------------------------------------------
		main
	  -----------------------------------------------------------------------*/
	  
	public static void main(String[] args) throws Exception {
		// Command-line harness that runs single steps; the first argument picks the branch, and
		// later arguments are used without checks.
		if (args.length < 1) {
			System.out.println("Usage: java GWHelper response <xml file>\n");
			System.out.println("Usage: java GWHelper nds <tree ip address>\n");
			System.out.println("Usage: java GWHelper pwd <tree> <user> <pwd>\n");
			System.out.println("Usage: java GWHelper vol <nsbsinst_path>\n");
			System.out.println("Usage: java GWHelper tz <autoexec_path>\n");
			System.out.println("Usage: java GWHelper tzx\n");
			System.out.println("Usage: java GWHelper langtz <xml file>\n");
			System.out.println("Usage: java GWHelper summary <xml file>\n");
			System.out.println("Usage: java GWHelper response <xml file>\n");
			System.out.println("Usage: java GWHelper fixup <xml file>\n");
			System.out.println("Usage: java GWHelper map <path>\n");
			System.exit(0);
		}
		
		// Each branch is a separate if rather than an else-if, but the names differ, so at most
		// one branch runs.
		if (args[0].equalsIgnoreCase("nds")) {
			String	treeName = null;
			if (args.length > 1) {
				treeName = args[1];
			}
			GWHelper			gh = new GWHelper();
			NDSNamespace		ndsns = new NDSNamespaceImpl();
			ndsns.authenticate("testuser.org1", treeName, "PASSWORD_PLACEHOLDER");
			// With debug on, initVars prints the tree, server, admin and organization it derives.
			gh.initVars(ndsns, true);
		}
		
		if (args[0].equalsIgnoreCase("pwd")) {
			String	treeName = null;
			if (args.length > 1) {
				treeName = args[1];
			}
			GWHelper			gh = new GWHelper();
			NDSNamespace		ndsns = new NDSNamespaceImpl();
			ndsns.authenticate("testuser.org1", treeName, "PASSWORD_PLACEHOLDER");
			gh.initVars(ndsns, true);
			boolean				ccode = gh.verifyPassword(args[2], args[3]);
			System.out.println("ccode: " + ccode);
			gh.initVars(ndsns, true);
		}
		
		if (args[0].equalsIgnoreCase("tz")) {
			GWHelper			gh = new GWHelper();
			ResourceBundle		res = ResourceBundle.getBundle("NSBSResources");
			System.out.println("Time zone: " + gh.getDefaultTimeZoneCode(args[1], res));
		}
		
		// Feeds a fixed list of raw values through translateTimeZoneCode and prints each value,
		// its code and the code's display name.
		if (args[0].equalsIgnoreCase("tzx")) {
			GWHelper			gh = new GWHelper();
			ResourceBundle		res = ResourceBundle.getBundle("NSBSResources");
			String[]			list = new String[] {
				"KJT12",
				"MIT11",
				"HST10HDT",
				"AKST9AKDT",
				"PST8PDT",
				"TPST8TPDT",
				"MST7MDT",
				"PNT7",
				"CST6CDT",
				"CST6",
				"CST6",
				"EST5EDT",
				"IET5",
				"IET5",
				"AST4ADT",
				"PRT4",
				"CNT3:30NDT",
				"BET3BETD",
				"AGT3",
				"MAT2",
				"WAT1",
				"CGMT0CBST",
				"GMT0BST",
				"CET-1CEST",
				"CET-1CEST",
				"CET-1CEST",
				"CET-1CEST",
				"ECT-1ECTD",
				"IST-2",
				"EET-2EETD",
				"EET-2EETD",
				"ART-2",
				"EAT-3EATD",
				"EAT-3",
				"MET-3:30METD",
				"NET-4",
				"KST-4:30",
				"PLT-5",
				"IST-5:30",
				"BST-6",
				"VST-7",
				"CTT-8",
				"CTT-8",
				"CTT-8",
				"JST-9",
				"CST-9:30",
				"CST-9:30CSuT",
				"EAST-10ESuT",
				"EST-10",
				"AET-10ESuT",
				"AET-10",
				"SST-11",
				"NZST-12NZDT",
				"KST-12"
			};
			for (int i=0; i<list.length; i++) {
				String	code = gh.translateTimeZoneCode(list[i], res);
				System.out.println(list[i] + ": " + code + " " + gh.findTimeZoneName(code, res));
			}
		}
		
		if (args[0].equalsIgnoreCase("vol")) {
			GWHelper			gh = new GWHelper();
			File				f = new File(args[1]);
			System.out.println("File: " + f);
			SAXReader			reader = new SAXReader();
			// This feature makes the parser reject any document that has a DOCTYPE declaration.
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document			xmlDoc = reader.read(f);
			
			NDSNamespace		ndsns = new NDSNamespaceImpl();
			ndsns.authenticate("testuser.org1", "203.0.113.56", "PASSWORD_PLACEHOLDER");
			gh.initVars(ndsns, true);
			// The harness builds its own session manager instead of the one init gets from the
			// broker.
			gh.sessionManager = SessionManagerFactory.getSessionManager(new SessionEnv());
			String				defaultVol = gh.createVolumeList(xmlDoc);
			printDoc(xmlDoc);
			System.out.println("Volume: " + defaultVol);
		}
		
		if (args[0].equalsIgnoreCase("langtz")) {
			GWHelper			gh = new GWHelper();
			File				f = new File(args[1]);
			System.out.println("File: " + f);
			SAXReader			reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document			xmlDoc = reader.read(f);
			
			ResourceBundle		res = ResourceBundle.getBundle("NSBSResources");
			gh.createLanguageList(xmlDoc, res);
			gh.createTimeZoneList(xmlDoc, res);
			printDoc(xmlDoc);
			System.out.println("Default language: " + gh.getDefaultLanguageCode(res));
		}
		
		if (args[0].equalsIgnoreCase("response")) {
			GWHelper			gh = new GWHelper();
			File				f = new File(args[1]);
			System.out.println("File: " + f);
			SAXReader			reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document			xmlDoc = reader.read(f);
			
			ResourceBundle		res = ResourceBundle.getBundle("NSBSResources");
			String				cwrf = gh.getNodeText(xmlDoc, "GW_C1Path");
			cwrf = cwrf + "\\" + gh.getNodeText(xmlDoc, "GW_C1RFName");
			gh.writeC1ResponseFile(xmlDoc, res, cwrf);
			String				otherrf = gh.getNodeText(xmlDoc, "GW_RFPath");
			gh.writeOtherResponseFile(xmlDoc, res, otherrf);
		}
		
		if (args[0].equalsIgnoreCase("map")) {
			String			path = args[1];
			GWHelper		gh = new GWHelper();
			
			// Repeats the split done in createMapAndExecVariables, e.g. \\H\VOL\grpwise prints idx
			// 7, vol \\H\VOL and dir \grpwise.
			int				idx = gh.findMapVolIndex(path);
			System.out.println("idx: " + idx);
			
			System.out.println("vol: " + path.substring(0, idx));
			String			dir = path.substring(idx);
			
			if (!dir.startsWith("\\") && !dir.startsWith("/")) {
				dir = "\\" + dir;
			}
			
			System.out.println("dir: " + dir);
		}
		
		if (args[0].equalsIgnoreCase("fixup")) {
			GWHelper		gh = new GWHelper();
			File			f = new File(args[1]);
			System.out.println("File: " + f);
			SAXReader		reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document		xmlDoc = reader.read(f);
			// Edits the files under the GW_SystemDir named in the given XML.
			gh.fixupGroupWiseFiles(xmlDoc);
		}
	}
}
