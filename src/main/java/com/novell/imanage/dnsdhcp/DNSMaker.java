package com.novell.imanage.dnsdhcp;

import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;
import com.novell.imanage.dnsdhcp.base.DNSDHCPException;

import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * This class implements the methods for the operation which are
 * performed on DNS Server
 *
 */
public class DNSMaker {

	String CONSTANT_PERIOD = null;
	String CONSTANT_BLANK = null;
	public static final String DNSDHCPConsts_CONSTANT_PERIOD = ".";
	public static final String CONSTANT_ZERO = "0";
	public static final String CONSTANT_ONE = "1";
	public static final String CONSTANT_ZEROONE = "01";
	public static final String CONSTANT_FOUR = "4";
	public static final String CONSTANT_TRUE = "true";
	public static final String CONSTANT_FALSE = "false";
	public static final String CONST_PRIMARY = "Primary";
	public static final String CONST_SECONDARY = "Secondary";
	public static final String CONST_ROOT_ADMIN_MAILBOX = "root.";
	public static final String CONST_SOA_ZONE_MASTER = "ns.";
	public static final String HTMLPARAM_ZONETYPE = "ZoneType";
	public static final String HTMLPARAM_NORMALZONE = "ZoneNormal";
	public static final String HTMLPARAM_ARPAZONE = "ZoneARPA";
	public static final String HTMLPARAM_NDSCONTEXT = "txtContextName";
	public static final String HTMLPARAM_ZONEDOMAINNAME = "txtZoneDomainName";
	public static final String HTMLPARAM_SECONDARYZONE = "radZoneType";
	public static final String HTMLPARAM_NAMESERVER_IP = "txtIP";
	public static final String HTMLPARAM_NAMESERVER_IPV6 = "txtIPv6";
	public static final String HTMLPARAM_NAMESERVER_IPV6CHECK = "chkIPv6";
	public static final String HTMLPARAM_ZONESERVER = "selZoneServer";
	public static final String HTMLPARAM_HOSTNAME = "txtHostName";
	public static final String HTMLPARAM_ZONEMASTER = "selZoneMaster";

	String createDNSServerTitle = null;
	String createDNSServerMessage = null;
	String DNSServerName;
	TaskContext context = null;
	String errorMessage;
	String[] strZoneServers = null;
	// GlobalObjectManager instance
	GlobalObjectManager objGlobalObjectManager = null;
	Locator objLocator = null;
	DNSServer objDNSServer = null;
	Vector vecAvailableDNSServers = null;
	Vector vecDNSZones = null;
	String strException = null;
	String strFailure = null;
	String strSuccess = null;

	/**
	 * Constructor for the class DNSMaker which takes taskContetxt as an input
	 * parameter
	 */
	public DNSMaker(TaskContext context) {
		this.context = context;
	}

	/**
	 * This method returns the error messaged
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * This method creates a DNS Server
	 * 
	 * @param serverObject :
	 *            Full DN of the DNS Server
	 * @param strHostName :
	 *            Hostname of the Server
	 * @param strDomainName :
	 *            Domain name associated with the NDS DNS Server object
	 * @returns boolean : True for success, False for failure
	 */
	public boolean doCreateDNS(String serverObject, String strHostName,
			String strDomainName) {

		String strNDSContext = null;
		// Only a dot after the first character splits the DN. A DN with no dot or with a leading
		// dot is used whole as the name and leaves the context null.
		int position = serverObject.indexOf(DNSDHCPConsts_CONSTANT_PERIOD);
		if (position > 0) {
			DNSServerName = serverObject.substring(0, position);
			strNDSContext = serverObject.substring(position + 1);
		} else {
			DNSServerName = serverObject;
		}

		// Without a host name the domain alone becomes the server's DNS name. For example, host
		// "ns1" and domain "example.com" give "ns1.example.com".
		String ServerDNSNames = strDomainName;
		if (strHostName != null && !strHostName.equals("")) {
			ServerDNSNames = strHostName + DNSDHCPConsts_CONSTANT_PERIOD + strDomainName;
		}

		DNSServer objDNSServer = null;
		try {
			objDNSServer = new DNSServer(strNDSContext, context,
					serverObject);
			objDNSServer.mServerDN.addStringValue(serverObject);
			objDNSServer.mServerDNSNames.addStringValue(ServerDNSNames);
			objDNSServer.createInDirectory();
		} catch (DNSDHCPException e) {
			return CreateDNSException(e);
		}
		// This replaces the name taken from the DN with the first CN value of the created object.
		// It runs only after createInDirectory succeeded.
		DNSServerName = (String) objDNSServer.mCN.getVectorValue().elementAt(
				0);
		return true;
	}

	/**
	 * This method handles the Exception and returns the ErrorMessage
	 * 
	 * @param de :
	 *            DNSDHCPExceptionHandle
	 * @returns boolean : False
	 */
	private boolean CreateDNSException(DNSDHCPException de) {

		createDNSServerTitle = eMFrameUtils.getLocalizedString(
				"DNSDHCPResources", "DNSDHCPConsts.RES_CREATEDNS_FAILURE",
				context);
		// Codes that are not listed fall to the generic interaction-type message.
		switch (de.getExceptionCode()) {
		case 0:
		case 1:
		case 15:
		case 16:
		case 17:
			createDNSServerMessage = eMFrameUtils.getLocalizedString(
					"DNSDHCPResources", "DNSDHCPConsts.RES_COMMON_CONTAINERNOTFOUND",
					context);
			break;
		case 2:
			createDNSServerMessage = eMFrameUtils.getLocalizedString(
					"DNSDHCPResources", "DNSDHCPConsts.RES_COMMON_NOTACONTAINER",
					context);
			break;
		case 7:
			createDNSServerMessage = eMFrameUtils.getLocalizedString(
					"DNSDHCPResources", "DNSDHCPConsts.RES_OBJECT_EXISTS",
					context);
			break;
		case 31:
			createDNSServerMessage = eMFrameUtils.getLocalizedString(
					"DNSDHCPResources",
					"DNSDHCPConsts.RES_RESOURCE_BUNDLE_NOT_FOUND", context);
			break;
		// Partition Move Errors
		case 98:
			createDNSServerMessage = eMFrameUtils.getLocalizedString(
					"DNSDHCPResources", "MoveDNSServerTask.TargetFailoverAbsent",
					context);
			break;
		case 100:
			createDNSServerMessage = eMFrameUtils.getLocalizedString(
					"DNSDHCPResources", "MoveDNSServerTask.OldNodeInFailoverPath",
					context);
			break;
		case 99:
			createDNSServerMessage = eMFrameUtils.getLocalizedString(
					"DNSDHCPResources", "MoveDNSServerTask.InvalidFailoverNode",
					context);
			break;
		case 101:
			createDNSServerMessage = eMFrameUtils.getLocalizedString(
					"DNSDHCPResources", "MoveDNSServerTask.NodeVersionMismatch",
					context);
			break;
		case 102:
			createDNSServerMessage = eMFrameUtils.getLocalizedString(
					"DNSDHCPResources", "MoveDNSServerTask.InvalidNodeVersion",
					context);
			break;
		case 103:
			createDNSServerMessage = eMFrameUtils.getLocalizedString(
					"DNSDHCPResources", "MoveDNSServerTask.NodeHasDNS",
					context);
			break;

		case 105:
			createDNSServerMessage = eMFrameUtils.getLocalizedString(
					"DNSDHCPResources", "MoveDNSServerTask.InvalidResource",
					context);
			break;
		default:
			createDNSServerMessage = eMFrameUtils.getLocalizedString(
					"DNSDHCPResources",
					"DNSDHCPConsts.DNSDHCP_EC_INCORRECT_NDSINTERACTION_TYPE",
					context);
			break;
		}

		errorMessage = createDNSServerMessage;
		return false;
	}

	/**
	 * This method creates a DNS Zone. Creates a NDS DNS/DHCP Zone object in the
	 * context specified by strNDSContext with the properties given
	 * 
	 * @param strZoneType :
	 *            Normal or ARPA Zone
	 * @param strNDSContext :
	 *            DN of Container where the zone is to be created
	 * @param strZoneDomainName :
	 *            Domain Name the Zone represents
	 * @param strSecondaryZone :
	 *            Primary or Secondary
	 * @param strNameServerIP :
	 *            IP Address of the Name servers for secondary zone
	 * @param strNameServerIPv6 :
	 *            IPv6 Addresses of name server for secondary zone
	 * @param strNameServerIPv6Chk :
	 *            `chkIPv6` if IPv6address given, else null
	 * @param strZoneServer :
	 *            Full DN of the designated server for the zone as well as zone
	 *            server
	 * @param strHostName :
	 *            Hostname part of the Zone master
	 * @param strZoneMaster :
	 *            Domanin name part of the Zone Master
	 * @returns boolean : True for success, False for failure
	 */
	public boolean doCreateDNSZone(String strZoneType, String strNDSContext,
			String strZoneDomainName, String strSecondaryZone,
			String[] strNameServerIP, String strNameServerIPv6,
			String strNameServerIPv6Chk, String strZoneServer,
			String strHostName, String strZoneMaster) {

		DNSZone dNSZone = null;
		String strSOASerial = null;
		String strDNIPSecondaryZone = null;
		String strSOAAdminMailBox = null;
		String strSOAZoneMaster = null;
		Vector vecSOAZoneMaster = null;
		String strDesignatedServer = null;
		String strMasterServerIPAddr = null;
		String RRCount = null;
		String strComment = null;
		Vector vecZoneOptions = null;
		Vector vecZoneOutFilter = null;
		String strZoneDomainNameEncode = null;

		// Admin mailbox of the SOA record
		if (!strZoneDomainName.equals(DNSDHCPConsts_CONSTANT_PERIOD)) {
			strSOAAdminMailBox = CONST_ROOT_ADMIN_MAILBOX + strZoneDomainName;
		} else {
			strSOAAdminMailBox = CONST_ROOT_ADMIN_MAILBOX;
		}
		// The server attributes are read only when a zone server is chosen. A read failure ends
		// the method before any zone object is created.
		if (strZoneServer != null && !strZoneServer.equals("")) {
			strDesignatedServer = strZoneServer;
			//Read the DNS Server properties only when it has to be used in the further process.
			try {
				objDNSServer = new DNSServer(context, strZoneServer);
				objDNSServer.mServerDNSNames.markAttributeToBeRead();
				objDNSServer.readAttributes();
				vecSOAZoneMaster = objDNSServer.mServerDNSNames.getVectorValue();
			} catch (DNSDHCPException e) {
				e.printStackTrace();
				strException = DNSDHCPExceptionHandle.exceptionManipulation(e,
						context);
				strFailure = eMFrameUtils.getLocalizedString(
						"DNSDHCPResources",
						"DNSDHCPConsts.RES_CREATEDNSZONE_FAILURE", context);
				if (strFailure != null && strException != null) {
					errorMessage = strException;
					strFailure = null;
					strException = null;
				}
				return false;
			}

			// The server's first DNS name becomes the default SOA zone master. A host name given
			// below overrides it.
			if (!vecSOAZoneMaster.isEmpty()) {
				Enumeration enumSOAZoneMaster = vecSOAZoneMaster.elements();
				strSOAZoneMaster = (String) enumSOAZoneMaster.nextElement();
			}

			RRCount = CONSTANT_ONE;
		}
		// In case Zone Master is specified - This field can br left empty
		if (strHostName != null && !strHostName.equals("")) {
			strSOAZoneMaster = strHostName;

			if (strZoneMaster != null && !strZoneMaster.equals("")) {
				strSOAZoneMaster = strSOAZoneMaster + DNSDHCPConsts_CONSTANT_PERIOD
						+ strZoneMaster;
			}

			RRCount = CONSTANT_ONE;
		}
		// Only the exact values "Primary" and "Secondary" set the secondary flag, to "false" and
		// "true" respectively.
		if (strSecondaryZone.equals(CONST_PRIMARY))
			strDNIPSecondaryZone = CONSTANT_FALSE;
		if (strSecondaryZone.equals(CONST_SECONDARY)) {
			strDNIPSecondaryZone = CONSTANT_TRUE;
			// If SecondaryZone, Get the NameServer IP address
			if (strNameServerIP != null) {
				strMasterServerIPAddr = strNameServerIP[0];
				for (int i = 1; i < strNameServerIP.length; i++) {
					strMasterServerIPAddr = strMasterServerIPAddr
							+ DNSDHCPConsts_CONSTANT_PERIOD + strNameServerIP[i];
				}
			}
			// In case Zone Master is not specified
			if ((strZoneServer == null || strZoneServer.equals(""))
					&& (strHostName == null || strHostName
							.equals(""))) {
				// Assigns this value to SOAZoneMaster
				strSOAZoneMaster = CONST_SOA_ZONE_MASTER + strZoneDomainName;
				RRCount = CONSTANT_ZERO;
			}
		}
		//Get the date for serial no
		GregorianCalendar gCalendar = new GregorianCalendar();
		int year = gCalendar.get(GregorianCalendar.YEAR);
		// GregorianCalendar.MONTH is zero-based, hence the +1. For example, MONTH 2 becomes month
		// 3, written "03".
		int month = gCalendar.get(GregorianCalendar.MONTH) + 1;
		int date = gCalendar.get(GregorianCalendar.DATE);

		String strmonth = null;
		String strdate = null;

		if (month < 10) {
			strmonth = CONSTANT_ZERO + String.valueOf(month);
		} else {
			strmonth = String.valueOf(month);
		}

		if (date < 10) {
			strdate = CONSTANT_ZERO + String.valueOf(date);
		} else {
			strdate = String.valueOf(date);
		}
		// The serial has the form year, two-digit month, two-digit day, then "01". Every zone
		// created on the same day starts with the same serial.
		strSOASerial = String.valueOf(year) + strmonth + strdate
				+ CONSTANT_ZEROONE;

		try {
			dNSZone = new DNSZone(strNDSContext, context);
			/*
			 * The zone CN is derived from the domain name: existing '_' are
			 * first replaced by '#', then every '.' is replaced by '_'
			 */
			strZoneDomainNameEncode = strZoneDomainName.replace('_', '#');
			// The order matters. Underscores are turned into '#' first, so the '_' produced from
			// each '.' stays distinct from underscores in the name. For example, "a_b.example.com"
			// becomes "a#b_example_com".
			strZoneDomainNameEncode = strZoneDomainNameEncode.replace('.', '_');
			dNSZone.mCN.addStringValue(strZoneDomainNameEncode);
			dNSZone.mZoneDomainName.addStringValue(strZoneDomainName);
			dNSZone.mSOASerial.addStringValue(strSOASerial);
			dNSZone.mSOAAdminMailbox.addStringValue(strSOAAdminMailBox);
			dNSZone.mSOAZoneMaster.addStringValue(strSOAZoneMaster);
			if (strSOAZoneMaster == null && strZoneServer != null
					&& !strZoneServer.equals("")) {
			}
			if (strZoneServer != null && !strZoneServer.equals("")) {
				// mZoneServers & mDesignatedServer
				// are set only when the user selects either of
				// these two
				strZoneServers = new String[1];
				strZoneServers[0] = strZoneServer;
				// mZoneServers and mDesignatedServer both hold the same DN.
				dNSZone.mZoneServers.addStringValues(strZoneServers);
				dNSZone.mDesignatedServer.addStringValue(strDesignatedServer);
			}
			Vector vecZoneType = new Vector();
			vecZoneType.addElement(strZoneType);
			// setVectorValue replaces the attribute value, whereas the addStringValue calls above
			// add to it.
			dNSZone.mZoneType.setVectorValue(vecZoneType);

			Vector vecDNIPSecondaryZone = new Vector();
			vecDNIPSecondaryZone.addElement(strDNIPSecondaryZone);
			dNSZone.mSecondaryZone.setVectorValue(vecDNIPSecondaryZone);

			if (strMasterServerIPAddr != null) {
				dNSZone.mMasterServerIPAddr
						.setAddressStringValue(strMasterServerIPAddr);
			}
			// RRCount stays null when no server, no host name and no secondary fallback applied.
			dNSZone.mRRCount.addStringValue(RRCount);
			dNSZone.createInDirectory();
		} catch (DNSDHCPException e) {
			strException = DNSDHCPExceptionHandle.exceptionManipulation(e,
					context);
			strFailure = eMFrameUtils.getLocalizedString("DNSDHCPResources",
					"DNSDHCPConsts.RES_CREATEDNSZONE_FAILURE", context);
			// The exception text goes to errorMessage only if the failure resource also resolved.
			// The shared fields are then cleared so the next call starts empty.
			if (strFailure != null && strException != null) {
				errorMessage = strException;
				strFailure = null;
				strException = null;
			}
			dNSZone = null;
			strSOASerial = null;
			strDNIPSecondaryZone = null;
			strSOAAdminMailBox = null;
			strSOAZoneMaster = null;
			vecSOAZoneMaster = null;
			strDesignatedServer = null;
			strMasterServerIPAddr = null;
			RRCount = null;
			strComment = null;
			vecZoneOptions = null;
			vecZoneOutFilter = null;
			strZoneDomainNameEncode = null;
			return false;
		}
		strSuccess = eMFrameUtils.getLocalizedString("DNSDHCPResources",
				"DNSDHCPConsts.RES_CREATEDNSZONE_SUCCESS", context);
		String strSuccessForDNSZone = eMFrameUtils.getLocalizedString(
				"DNSDHCPResources",
				"DNSDHCPConsts.RES_CREATEDNSZONE_SUCCESSFORDNSZONE", context);
		String strHtmlDNSZoneName = strZoneDomainName;
		// On success errorMessage carries the success text, so callers read it for both outcomes.
		// Secondary zones get an extra localized note.
		if (strSuccess != null && strSuccessForDNSZone != null) {
			String secZone = eMFrameUtils.getLocalizedString("DNSDHCPResources", "DNS.SecZoneCreate", context);
			// strDNIPSecondaryZone is non-null here only when strSecondaryZone was "Primary" or
			// "Secondary".
			if (strDNIPSecondaryZone.equals(CONSTANT_TRUE)) {
				errorMessage = strSuccessForDNSZone + " "
						+ strHtmlDNSZoneName + " " + secZone;
			} else
				errorMessage = strSuccessForDNSZone + " "
						+ strHtmlDNSZoneName;
		}

		dNSZone = null;
		strSOASerial = null;
		strDNIPSecondaryZone = null;
		strSOAAdminMailBox = null;
		strSOAZoneMaster = null;
		vecSOAZoneMaster = null;
		strDesignatedServer = null;
		strMasterServerIPAddr = null;
		RRCount = null;
		strComment = null;
		vecZoneOptions = null;
		vecZoneOutFilter = null;
		strZoneDomainNameEncode = null;

		return true;
	}

	/**
	 * This method adds a DNS Forwarder to the DNS Server
	 * 
	 * @param dnsServerDN :
	 *            DN of DNS Server
	 * @param vecAddDNSFwdList :
	 *            Vector of IP Addresses of DNS Forwarders to be added
	 * @returns boolean : True for success, False for failure
	 */
	public boolean AddForwardList(String dnsServerDN, Vector vecAddDNSFwdList) {
		try {
			// Both forwarder attributes are read before modification, so update writes back the
			// values as read plus the added addresses.
			objDNSServer = new DNSServer(context, dnsServerDN);
			objDNSServer.mNoFwdList.markAttributeToBeRead();
			objDNSServer.mFwdList.markAttributeToBeRead();
			objDNSServer.readAttributes();

			if (vecAddDNSFwdList != null && !vecAddDNSFwdList.isEmpty()) {
				String dnsFwdList[] = new String[vecAddDNSFwdList.size()];
				// Each element is stored through toString, so the vector may hold address objects
				// or strings.
				for (int i = 0; dnsFwdList != null && i < dnsFwdList.length; i++) {
					dnsFwdList[i] = vecAddDNSFwdList.elementAt(i).toString();
				}
				objDNSServer.mFwdList.addIPAddresses(dnsFwdList);
			}
			// update runs even when nothing was added, so the server object is still written back.
			objDNSServer.update();
		} catch (DNSDHCPException e) {
			return ModifyDNSException(e, dnsServerDN);
		}
		return true;
	}

	/**
	 * This method handles the Exception and returns the ErrorMessage
	 * 
	 * @param de :
	 *            DNSDHCPExceptionHandle
	 * @param dnsServerDN :
	 *            Full DN of the server that param de concerns
	 * @returns boolean : False
	 */
	private boolean ModifyDNSException(DNSDHCPException de, String dnsServerDN) {

		de.printStackTrace();
		int exceptionCode = de.getExceptionCode();
		String modifyDNSServerTitle = eMFrameUtils.getLocalizedString(
				"DNSDHCPResources", "DNSDHCPConsts.RES_MODIFYDNSSERVER_FAILURE",
				context);
		String modifyDNSServerMessage = null;
		// The position of the default label does not affect matching, so codes 7 and 54 below are
		// still handled by their own cases.
		switch (exceptionCode) {
		case 0:
		case 1:
		case 2:
			modifyDNSServerMessage = eMFrameUtils.getLocalizedString(
					"DNSDHCPResources",
					"DNSDHCPConsts.DNSDHCP_EC_NOT_A_VALID_CONTAINER", context);
			break;
		case 3:
		case 13:
			modifyDNSServerMessage = eMFrameUtils.getLocalizedString(
					"DNSDHCPResources",
					"DNSDHCPConsts.DNSDHCP_EC_OBJECT_NOT_FOUND", context);
			break;
		case 4:
		case 11:
			modifyDNSServerMessage = eMFrameUtils.getLocalizedString(
					"DNSDHCPResources", "DNSDHCPConsts.DNSDHCP_EC_CN_ABSENT",
					context);
			break;
		case 6:
		case 8:
		case 9:
		case 10:
			modifyDNSServerMessage = eMFrameUtils.getLocalizedString(
					"DNSDHCPResources",
					"DNSDHCPConsts.DNSDHCP_EC_COMPONENTCREATION_EXCEPTION",
					context);
			break;
		case 87:
			modifyDNSServerMessage = eMFrameUtils.getLocalizedString(
					"DNSDHCPResources", "Common.ServerVersion.ReadError",
					context);
			break;
		default:
			modifyDNSServerMessage = eMFrameUtils.getLocalizedString(
					"DNSDHCPResources",
					"DNSDHCPConsts.DNSDHCP_EC_INCORRECT_NDSINTERACTION_TYPE",
					context);
			break;
		case 7:
			modifyDNSServerMessage = eMFrameUtils.getLocalizedString(
					"DNSDHCPResources", "DNSDHCPConsts.RES_OBJECT_EXISTS",
					context);
			break;
		case 54:
			modifyDNSServerMessage = eMFrameUtils
					.getLocalizedString("DNSDHCPResources",
							"DNSDHCPConsts.RES_IMP_INVALID_IP_ADDRESS",
							context);
			break;
		}

		// errorMessage is left unchanged when either resource fails to resolve.
		if (modifyDNSServerTitle != null && modifyDNSServerMessage != null) {
			// The "{0}" placeholder is appended so that formatMessage puts dnsServerDN after the
			// localized text.
			errorMessage = eMFrameUtils.formatMessage(modifyDNSServerMessage
					+ " " + "{0}", new Object[] { dnsServerDN });
		}

		return false;
	}
	
	 /*
     * Creates an A record through ResourceMaker
     *  
     */	
	
    public boolean createARecord(String eDirContext, String domainName, String hostName, String ipAddress)
    {
        // A new ResourceMaker is created per call with this context; its result is returned and
        // its error text handed on.
        ResourceMaker rm = new ResourceMaker(context);
        boolean created = rm.createARecord(eDirContext, domainName, hostName, ipAddress);
        errorMessage = rm.getErrorMessage();
        return created;
    } 
   
    /*
     * Creates an MX record through ResourceMaker
     *  
     */	
    public boolean createMXRecord(String eDirContext, String domainName, String hostName, String mailHostName)
    {
        // A new ResourceMaker is created per call with this context; its result is returned and
        // its error text handed on.
        ResourceMaker rm = new ResourceMaker(context);
        boolean created = rm.createMXRecord(eDirContext, domainName, hostName, mailHostName);
        errorMessage = rm.getErrorMessage();
        return created;
    } 

    
    
}
