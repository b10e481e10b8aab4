/*
 * Creates and configures DHCP directory objects (a server, a subnet, a subnet address range) and
 * edits one subnet option. Each public method builds the needed object from the TaskContext given
 * to the constructor, sets its attributes, and writes it with createInDirectory() or update(). A
 * DNSDHCPException is caught inside each method, which then returns false. The only thing shared
 * between calls is the errorMessage field, which holds the text of the last failure;
 * getErrorMessage() reads it. Failure text comes from the "DNSDHCPResources" bundle, looked up
 * through the same context.
 */
package com.novell.imanage.dnsdhcp;

import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;
import com.novell.imanage.dnsdhcp.base.DNSDHCPException;

import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class DHCPMaker {
	
	public final static String HTMLPARAM_SERVEROBJECT = "DHCPServer";
	/**
	 * Prefix put in front of the part of the server DN before the first period to form a server
	 * name.
	 */
	public final static String CONSTANT_SERVERPREFIX = "DHCP_";
	public final static String STR_NONE = "None";
	
	HttpServletRequest req = null;
	TaskContext context = null;
	/**
	 * Message keys ("GeneralMsg.MsgTitle", "GeneralMsg.MsgBodyPlainText",
	 * "GeneralMsg.MsgBodyBoldText") are put here only on some failure paths of doCreateDHCPServer
	 * and doCreateSubnetAddressRange.
	 */
	Properties resultStrings = new Properties();
	
	String strServerObject = null;
	String strException = null;
	String strFailure = null;
	String strSuccess = null;
	String CONSTANT_PERIOD = "."; 
	/**
	 * Separator used to split a dotted object name into its first part and the context after it.
	 */
	public final static String DNSDHCPConsts_CONSTANT_PERIOD = ".";
	
	GlobalObjectManager mObjGlobalObjectManager = null;
	Locator mObjLocator = null;
	/**
	 * Joins the localized pieces of each composed error message.
	 */
	String CONSTANT_BLANK = " ";
	
	/**
	 * The context given here is used by every directory object and every localized string lookup
	 * in this class, so it must be set before any method is called.
	 */
	public DHCPMaker(TaskContext context)
	{
		this.context = context;
	}

	/**
	 * Returns false both when the locator lookup throws DNSDHCPException (the exception is
	 * swallowed) and when it returns null.
	 */
	public boolean locatorExists(){
		Locator objLocator = null;
		try
		{
			GlobalObjectManager objGlobalObjectManager = new GlobalObjectManager(context);
			objLocator = objGlobalObjectManager.getLocatorObject();
		}
		catch(DNSDHCPException dde)
		{
		}
		
		return objLocator != null;
	}
	
	/**
	 * Set only in catch blocks and never cleared, so after a later success it still holds the
	 * message of an earlier failure.
	 */
	String errorMessage;
	public String getErrorMessage(){
		return errorMessage;
	}
	
	/**
	 * Expects a dotted DN with at least one period; with none, indexOf gives -1 and substring(0,
	 * -1) throws StringIndexOutOfBoundsException, which the catch below does not handle.
	 */
	public boolean doCreateDHCPServer(String ncpServerObject) {
		int position = 0;
		String strDHCPServerName = null;
		String strPrimarySrvReference = null;
		String strNDSContext = null;
		DHCPServer dHCPServer = null;
		
		strServerObject = ncpServerObject;
		
		strPrimarySrvReference = strServerObject;
		position = strServerObject.indexOf(DNSDHCPConsts_CONSTANT_PERIOD);
		strDHCPServerName = strServerObject.substring(0, position);
		strDHCPServerName = CONSTANT_SERVERPREFIX + strDHCPServerName;
		// Everything after the first period becomes the context, e.g. "srv1.east.org" gives
		// "east.org"; the full DN is still passed on as the primary server reference.
		strNDSContext = strServerObject.substring(position + 1);

		try {
			dHCPServer = new DHCPServer(strNDSContext, context,strPrimarySrvReference);
			dHCPServer.createInDirectory();
		} catch (DNSDHCPException e) {
			e.printStackTrace();
			strException = DNSDHCPExceptionHandle.exceptionManipulation(e, context);
			strFailure = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_CREATEDHCPSERVER_FAILURE", context);
			// errorMessage is updated only when both the exception text and the localized title
			// were found; otherwise it keeps its earlier value while the method still returns
			// false.
			if (strFailure != null && strException != null) {
				resultStrings.put("GeneralMsg.MsgTitle", strFailure);
				resultStrings.put("GeneralMsg.MsgBodyPlainText", strException);
				errorMessage = strException;
			}
			return false;
		}
		strDHCPServerName = (String) dHCPServer.mCN.getVectorValue().elementAt(0);
		
		strSuccess = eMFrameUtils.getLocalizedString("DNSDHCPResources", "DNSDHCPConsts.RES_CREATEDHCPSERVER_SUCCESS", context);
		eMFrameUtils.getLocalizedString("DNSDHCPResources", "DNSDHCPConsts.RES_CREATEDHCPSERVER_SUCCESSFORDHCPSERVER", context);
		new StringBuffer().append(strDHCPServerName).append(CONSTANT_PERIOD).append(strNDSContext).toString();
		return true;
	}

	/**
	 * Replaces the subnet option with the given code: the stored subnet is loaded, the existing
	 * option for that code is removed, the new one is added, and update() writes the result back;
	 * values must be non-null.
	 */
	public boolean addSubnetAttribute(String subnetObjectDN, String code, String name, String[] values){
		try{
			DHCPSubnet objSubnet = new DHCPSubnet(context, subnetObjectDN);
				// Loads the stored attributes first, so mConfigOptions holds the subnet's current
				// options before one is replaced.
				objSubnet.readAllAttributes();
	
			Vector vecDHCPOption = objSubnet.mConfigOptions.getOption(code);
				objSubnet.mConfigOptions.deleteOption(vecDHCPOption);
			Vector vecOption = new Vector();
				// The option vector is laid out as code, name, then each value in order, e.g. code
				// "15", name "n", values {"a","b"} gives ["15","n","a","b"].
				vecOption.addElement(code);
				vecOption.addElement(name);
				for(int i = 0 ; i < values.length ; i++)
					vecOption.addElement(values[i]);
			objSubnet.mConfigOptions.addOption(vecOption);
		
			objSubnet.update();
			return true;
		}
		catch(DNSDHCPException e){
			errorMessage = e.getMessage();
			return false;
		}
	}
	
	
	/**
	 * Builds a subnet under strNDSContext from name, address, mask, default server and domain
	 * name, then creates it in one createInDirectory() call; on failure errorMessage is set
	 * according to the exception code.
	 */
	public boolean doCreateSubnet(String strSubnetName, String strNDSContext, String strSubnetAddress, String strSubnetMask,
	String strDefaultDHCPServer, String strDomainName) {
			
		String strSuccessTitle = null;
		String strSuccessForUser = null;
		String strHtmlNDSContext = null;
		String strHtmlSubnet = null;
		
		try {
			DHCPSubnet objDHCPSubnet = new DHCPSubnet(strNDSContext, context);
			objDHCPSubnet.mCN.addStringValue(strSubnetName);
			objDHCPSubnet.mSubnetAddress.setAddressStringValue(strSubnetAddress);
			objDHCPSubnet.mSubnetMask.setAddressStringValue(strSubnetMask);

			Vector vecDefaultDHCPServer = new Vector();
			// A null server or the literal "None" both end up as a single null element, which
			// leaves the subnet without a default DHCP server.
			if (strDefaultDHCPServer != null && strDefaultDHCPServer.equals(STR_NONE))
				vecDefaultDHCPServer.addElement(null);
			else
				vecDefaultDHCPServer.addElement(strDefaultDHCPServer);
			objDHCPSubnet.mDefaultDHCPServer.setVectorValue(vecDefaultDHCPServer);

			// A null or empty domain name is stored as a single null element, the same way as an
			// absent default server.
			if (strDomainName != null && strDomainName.equals("") != true) {
				Vector vecDomainName = new Vector();
				vecDomainName.addElement(strDomainName);
				objDHCPSubnet.mDomainName.setVectorValue(vecDomainName);
			}
			else {
				Vector vecDomainName = new Vector();
				vecDomainName.addElement(null);
				objDHCPSubnet.mDomainName.setVectorValue(vecDomainName);
			}
			// Creation runs only after every attribute is set, since attributes are written
			// together with the new object.
			objDHCPSubnet.createInDirectory();
		} catch (DNSDHCPException de) {
			int exceptCode = de.getExceptionCode();

			strSuccessTitle = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_CREATESUBNET_FAILURE", context);
			strHtmlNDSContext = eMFrameUtils.toDisplay(strNDSContext);
			strHtmlSubnet = eMFrameUtils.toDisplay(strSubnetName);
			
			String strMsgBody = null;
			String strBoldText = null;
			
			// exception codes as reported by DNSDHCPException
			switch (exceptCode) {
				// Codes 0 and 1 share the container-not-found text; errorMessage keeps a literal
				// "{0}" placeholder, e.g. text "T" gives "T {0}", not the container name.
				case 0 :
				case 1 :
						strSuccessForUser = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_COMMON_CONTAINERNOTFOUND", context);
						strBoldText = strHtmlNDSContext;
						errorMessage = strSuccessForUser + CONSTANT_BLANK + "{0}";
						break;
				case 2 :
						strSuccessForUser = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_COMMON_NOTACONTAINER", context);
						strBoldText = strHtmlNDSContext;
						errorMessage = strSuccessForUser + CONSTANT_BLANK + "{0}";
						break;
				// For a subnet that already exists, the message names the container directly but
				// leaves "{0}" in place of the subnet name: "S {0} D ctx".
				case 7 :
						strSuccessForUser = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_CREATESUBNET_SUBNET", context);
						String strDetail = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_COMMON_ALREADYINTHECONTAINER", context);
						strBoldText = strHtmlSubnet;
						errorMessage = strSuccessForUser + CONSTANT_BLANK + "{0}" + CONSTANT_BLANK + strDetail + CONSTANT_BLANK + strHtmlNDSContext;
						break;
				// An overlapping subnet address gives a message with no placeholder at all.
				case 58 :
						strSuccessForUser = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_CREATESUBNET_OVERLAP_WITH_EXISTING_SUBNET_ADDRESS",context);
						strMsgBody = strSuccessForUser;
						errorMessage = strSuccessForUser;
						break;
				// Any other code falls back to a generic create error that includes the container
				// but keeps "{0}" for the subnet name.
				default :
						strSuccessForUser = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_CREATESUBNET_CREATEERROR", context);
						String strInContainer = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_COMMON_INTHECONTAINER", context);
																		
						strBoldText = strHtmlSubnet;
						errorMessage = strSuccessForUser + CONSTANT_BLANK + "{0}" + CONSTANT_BLANK + strInContainer + CONSTANT_BLANK + strHtmlNDSContext;
			}
			return false;
		}

		//subnet create success
		strSuccessTitle = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_CREATESUBNET_SUCCESS", context);
		strSuccessForUser = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_CREATESUBNET_SUBNET", context);
		strHtmlSubnet = strSubnetName;
		String strCreated = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_COMMON_CREATEDINTHECONTAINER", context);
		strHtmlNDSContext = eMFrameUtils.toDisplay(strNDSContext);
		strCreated = strCreated.trim();

		return true;
	}


	/**
	 * Creates an address range under the subnet named by strSubnetName, with a name and start and
	 * end addresses; on failure errorMessage is set according to the exception code.
	 */
	public boolean doCreateSubnetAddressRange(String strSubnetName, String strSubnetAddressRangeName, String StartAddress, String EndAddress) {
		String strException = null;
		String strSuccessTitle = null;
		String strSuccessForUser = null;
		String strHtmlSubnetAddressRange = null;
		String strMsgBody = null;
		String strHtmlContainer = null;
		try {
			DHCPSubnetAddressRange objDHCPSubnetAddressRange = new DHCPSubnetAddressRange(strSubnetName, context);
			objDHCPSubnetAddressRange.mCN.addStringValue(strSubnetAddressRangeName);
			objDHCPSubnetAddressRange.mStartAddressNumber.setAddressStringValue(StartAddress);
			objDHCPSubnetAddressRange.mEndAddressNumber.setAddressStringValue(EndAddress);
			objDHCPSubnetAddressRange.createInDirectory();
		} catch (DNSDHCPException de) {
			int exceptCode = de.getExceptionCode();
			strHtmlContainer = eMFrameUtils.toDisplay(strSubnetName);

			strSuccessTitle = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_CREATESUBNETADDRESSRANGE_FAILURE", context);
			
	
			// exception codes as reported by DNSDHCPException
			switch (exceptCode) {
				// Codes 0 and 1 both mean the parent subnet was not found; like code 2, the
				// message ends with an unfilled "{0}".
				case 0 :
				case 1 :
					strSuccessForUser = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_COMMON_SUBNETNOTFOUND", context);
					errorMessage = strSuccessForUser + CONSTANT_BLANK + "{0}";
					break;
					
				case 2 :
					strSuccessForUser = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_COMMON_NOTASUBNET", context);
					errorMessage = strSuccessForUser + CONSTANT_BLANK + "{0}";
					break;
					
				// These five codes all map to the same directory update failure text.
				case 5 :
				case 6 :
				case 8 :
				case 9 :
				case 10 :
					strSuccessForUser = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_COMMON_NDSUPDATEFAILURE", context);				
					strMsgBody = strSuccessForUser;
					errorMessage = strSuccessForUser;
					break;
					
				case 7 :
					strSuccessForUser = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_CREATESUBNETADDRESSRANGE_ADDRESSRANGE", context);
					strHtmlSubnetAddressRange = eMFrameUtils.toDisplay(strSubnetAddressRangeName);
					String strSubnetDetail = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_COMMON_ALREADYINTHESUBNET", context);
					errorMessage = strSuccessForUser + CONSTANT_BLANK + "{0}" + CONSTANT_BLANK + strSubnetDetail + CONSTANT_BLANK + strHtmlContainer;
					break;

				// Codes 23, 54 and 55 report an overlapping range, an invalid range and an address
				// outside the subnet, each as a message with no placeholder.
				case 23:
					strSuccessForUser = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_SAR_OVERLAPPING_RANGE", context);
					strMsgBody = strSuccessForUser;
					errorMessage = strSuccessForUser;
					break;
					
				case 54:
					strSuccessForUser = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_SAR_INVALID_IPADDRESS_RANGE", context);
					strMsgBody = strSuccessForUser;
					errorMessage = strSuccessForUser;
					break;
					
				case 55:
					strSuccessForUser = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_SAR_IPADDRESS_OUT_OF_SUBNET", context);
					strMsgBody = strSuccessForUser;
					errorMessage = strSuccessForUser;
					break;
				// Only this branch also puts the message into resultStrings, with the range name
				// as the bold text meant for "{0}".
				default :
					strSuccessForUser = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_CREATESUBNETADDRESSRANGE_CREATEERROR", context);
					String strInSubnet = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_COMMON_INTHESUBNET", context);
					strHtmlSubnetAddressRange = eMFrameUtils.toDisplay(strSubnetAddressRangeName);

					resultStrings.put("GeneralMsg.MsgBodyPlainText", strSuccessForUser + CONSTANT_BLANK + "{0}" + CONSTANT_BLANK + strInSubnet + CONSTANT_BLANK + strHtmlContainer);
					resultStrings.put("GeneralMsg.MsgBodyBoldText", strHtmlSubnetAddressRange);
					errorMessage = strSuccessForUser + CONSTANT_BLANK + "{0}" + CONSTANT_BLANK + strInSubnet + CONSTANT_BLANK + strHtmlContainer;
			}
			return false;
		}
	
		//subnet address range create success
		strSuccessTitle = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_CREATESUBNETADDRESSRANGE_SUCCESS", context);		
		strSuccessForUser = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_CREATESUBNETADDRESSRANGE_ADDRESSRANGE", context);
		strHtmlSubnetAddressRange = eMFrameUtils.toDisplay(strSubnetAddressRangeName);
		String strCreated = eMFrameUtils.getLocalizedString("DNSDHCPResources","DNSDHCPConsts.RES_COMMON_CREATEDINTHESUBNET", context);
		strHtmlContainer = eMFrameUtils.toDisplay(strSubnetName);	

		return true;
	}
}
