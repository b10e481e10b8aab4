/*
 * Creates a DNS resource record as an RRSet object in eDirectory for one zone, and keeps the
 * matching reverse PTR or forward A record in step with it. The public create methods fill the
 * parameter table and zone fields, then doCreateResourceRecord turns the parameters into an RR
 * data vector (type number, TTL, then type-specific fields), works out which RRSet object to add
 * to or create, and writes it. For A and PTR records it also finds the counterpart zone through
 * hashDNSZoneDecodes, writes the counterpart record there and queues that zone in
 * ReverseSOAUpdate. Afterwards the SOA serial of the selected zone and of every queued zone is
 * raised by 10. Failures are reported through errorMessage and resultStrings rather than thrown
 * exceptions.
 */
package com.novell.imanage.dnsdhcp;

import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;
import com.novell.imanage.dnsdhcp.base.DNSDHCPException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *	ResourceMaker.java 
 *
 * This class contains the methods for
 *	1.	Creating a resource record in eDirectory
 */

public class ResourceMaker
{
	/**
	 * Last failure text or message key, set by whichever step failed and read through
	 * getErrorMessage after a create call returns false. Nothing here clears it at the start of a
	 * call, so a value can remain from an earlier step that did not stop the create.
	 */
	String errorMessage;
	/**
	 * Form-style inputs keyed by parameter name. Values are either a String (putParameter) or a
	 * String[] (putParameterValues), and each getter casts to its own kind, so reading a key with
	 * the other getter throws ClassCastException.
	 */
	Hashtable params;
	String CONSTANT_PERIOD = null; 
	String CONSTANT_BLANK  = null;

	// //////////////////////////////////////////////
	// VARIABLES RELATED TO consts THROUGHOUT CLASS.//
	// //////////////////////////////////////////////

	/**
	*	'CONSTANT PERIOD' used throughout the class.
	*/
		public static final String DNSDHCPConsts_CONSTANT_PERIOD =  ".";
		/**
		 * Default TTL written into every new RR data vector. checkPTRandA also compares it against
		 * the zone type, and with that type it removes the PTR records of the zone's A records.
		 */
		public static final String CONSTANT_ZERO = "0";
		/**
		 * Zone-type value for which checkPTRandA removes the forward A records that the zone's PTR
		 * records point to.
		 */
		public static final String CONSTANT_FOUR = "4";
	/**
	*	Suffix of all reverse lookup domains, appended to reversed ip addresses.
	*/
		public static final String CONSTANT_INADDRARPA = ".IN-ADDR.ARPA";


	// //////////////////////////////////////////////////////////////////
	// HTML PARAMETERS
	// //////////////////////////////////////////////////////////////////

	/**
	*	Dns Zone Name.
	*/
		public static final String HTMLPARAM_RESOURCERECORDNAME = "selDNSZoneName";
		/**
	*	Resource Record Set Host Name.
	*/
	   public static final String HTMLPARAM_RRSETHOSTNAME = "selRRSetName";
	   
	   /**
	    * Parameter naming the domain part of the new RRSet. doCreateResourceRecord compares it
	    * with the selected zone to decide how the RRSet CN, DN and domain name are built.
	    */
	   public static final String HTMLPARAM_RESOURCERECORDNAMENEW = "NewDomainName";
	   
	   /**
	    * Parameter naming the host part of the new RRSet. An empty value means the zone apex,
	    * which is stored under the CN '@'.
	    */
	   public static final String HTMLPARAM_DNSHOSTNAMENEW = "NewHostName";

	/**
	*	Type of the Resource Record.
	*/
		public static final String HTMLPARAM_RRTYPE = "RRType";

	/**
	*	Next state values.
	*/
		public static final String HTMLPARAM_NEXTSTATE_SELECTZONE = "selectZone";
		public static final String HTMLPARAM_NEXTSTATE_SELECTRRSET = "selectRRSet";
		public static final String HTMLPARAM_NEXTSTATE_CREATERR = "doCreateResourceRecord";

	// //////////////////////////////////////
	// RESOURCE RECORD TYPES.
	// //////////////////////////////////////

	/**
	*	Address mapping.
	*/
		public static final String DNSDHCPConsts_RR_A = "A";

	/**
	*	Name server.
	*/
		public static final String DNSDHCPConsts_RR_NS = "NS";

	/**
	*	Canonical name.
	*/
		public static final String DNSDHCPConsts_RR_CNAME = "CNAME";

	/**
	*	Start of zone of authority.
	*/
		public static final String DNSDHCPConsts_RR_SOA = "SOA";

	/**
	*	Mailbox domain name.
	*/
		public static final String DNSDHCPConsts_RR_MB = "MB";

	/**
	*	Mail group member.
	*/
		public static final String DNSDHCPConsts_RR_MG = "MG";

	/**
	*	Mail rename domain name.
	*/
		public static final String DNSDHCPConsts_RR_MR = "MR";

	/**
	*	Well known service description.
	*/
		public static final String DNSDHCPConsts_RR_WKS = "WKS";

	/**
	*	Domain name pointer.
	*/
		public static final String DNSDHCPConsts_RR_PTR = "PTR";

	/**
	*	Host information.
	*/
		public static final String DNSDHCPConsts_RR_HINFO = "HINFO";

	/**
	*	Mailbox information.
	*/
		public static final String DNSDHCPConsts_RR_MINFO = "MINFO";

	/**
	*	Mail routing information.
	*/
		public static final String DNSDHCPConsts_RR_MX = "MX";

	/**
	*	Text information.
	*/
		public static final String DNSDHCPConsts_RR_TXT = "TXT";

	/**
	*	Responsible person.
	*/
		public static final String DNSDHCPConsts_RR_RP = "RP";

	/**
	*	AFS database location.
	*/
		public static final String DNSDHCPConsts_RR_AFSDB = "AFSDB";

	/**
	*	X.25 address.
	*/
		public static final String DNSDHCPConsts_RR_X25 = "X25";

	/**
	*	ISDN address.
	*/
		public static final String DNSDHCPConsts_RR_ISDN = "ISDN";

	/**
	*	Route-through.
	*/
		public static final String DNSDHCPConsts_RR_RT = "RT";

	/**
	*	X.400 mapping information.
	*/
		public static final String DNSDHCPConsts_RR_PX = "PX";

	/**
	*	IP6 Address.
	*/
		public static final String DNSDHCPConsts_RR_AAAA = "AAAA";

	/**
	*	Server Selection.
	*/
		public static final String DNSDHCPConsts_RR_SRV = "SRV";

	/**
	*	Non-terminal DNS name redirection.
	*/
		public static final String DNSDHCPConsts_RR_DNAME = "DNAME";

	/**
	*	IPV6 specific address type (returns A6 records).
	*/
		public static final String DNSDHCPConsts_RR_A6 = "A6";

	/**
	*	Geographical location record.
	*/
		public static final String DNSDHCPConsts_RR_LOC = "LOC";

	/**
	*	RR LOC .
	*/
		public static final String DNSDHCPConsts_Latitude = "Latitude";

	/**
	*	RR LOC .
	*/
		public static final String DNSDHCPConsts_LatitudeDir = "LatitudeDir";

	/**
	*	RR LOC .
	*/
		public static final String DNSDHCPConsts_Longitude = "Longitude";

	/**
	*	RR LOC.
	*/
		public static final String DNSDHCPConsts_LongitudeDir = "LongitudeDir";

	/**
	*	RR LOC .
	*/
		public static final String DNSDHCPConsts_LOCOtherData = "LOCOtherData";

	// ////////////////////////////
	// PROCESSING OF SESSIONS.
	// ////////////////////////////

	/**
	*	Indicates that the resource record to be created at zone tree level (invoked from manage zones).
	*/
		public static final String DNSDHCPConsts_RR_CREATION_ZONE_LEVEL = "Tree-UnderZone";

	/**
	*	Indicates that the resource record to be created at RRSet tree level (invoked from column heading).
	*/
		public static final String DNSDHCPConsts_RR_CREATION_RRSET_LEVEL = "Tree-UnderRRSet";

	/**
	*	Indicates the Resource Record type to be created.
	*/
		public static final String DNSDHCPConsts_RR_TYPE = "RRType";

	/**
	*	Indicates a default name.
	*/
		public static final String DNSDHCPConsts_RRSET_DEFAULT = "@";

	public static final int DO_NOT_APPEND_A = 0;
	//* Value of the "appendA" flag when an A record already exists and is not to be appended to;
	//* when it is 1, the A record is appended to the existing A record at the resource record name given for the PTR record
	
	public static final int DO_NOT_DELETE_RRs = 0;
	//* Value of the "deleteRRs" flag when the existing A/PTR records are kept;
	//* any other value deletes them and adds the new data at the same place
          
	// ////////////////////////////
	// VARIABLES.
	// ////////////////////////////

		TaskContext context = null;

	/**
	*	Result strings for the HTML page.
	*/
		Properties resultStrings = new Properties();

	/**
	* The DN of the Zone, as a string.
	*/
		String strZoneDomainNameDN = null;

	/**
	 * Maps an encoded zone name (see encodeName) to that zone's DN. Every counterpart-zone lookup
	 * and the DN override in constructDNSZone go through it, so a zone missing from this map is
	 * treated as if it did not exist.
	 */
	Hashtable hashDNSZoneDecodes = null;

	/**
	* The Zone Domain Name selected from the GUI.
	*/
		String strZoneDomainNameSelected = null;

	/**
	*	The Resource Record Set hostName as a string.
	*/
		String strRRSetHostNameSelected = null;

	/**
	*	The handle to the DNS Zone object.
	*/
		DNSZone objDNSZone = null;

	/**
	* The Resource Record type to be created, as string.
	*/
		String strRRType = null;

	/**
	* The zone type.
	*/
		String strZoneType = null;

	/**
	* The exception message returned by exceptionManipulation().
	*/
		String strException = null;

	/**
	* The failure Message displayed at the HTMl page.
	*/
		String strFailure = null;

	/**
	* The Success Message displayed at the HTMl page.
	*/
		String strSuccess = null;

	/**
	* Whether the zone data has been modified.
	*/
		boolean isZoneDataModified = false;

	/**
	* SOA serial number of the selected zone.
	*/
		String strSOASerialNo = null;

	/**
	* RRSet CNs of the selected zone.
	*/
		Vector vecRRSets = null;
		
	
	/**
	*	Zones whose SOA serial numbers are to be updated.
	*/
	Vector ReverseSOAUpdate = new Vector();
	
	/**
	 * First value of the selected zone's secondary-zone attribute, read by constructDNSZone.
	 */
	String secondary = null;

	// //////////////////////////////////////
	// RESOURCE RECORD TYPES MAPPED TO HASH.
	// //////////////////////////////////////

	/**
	*	Resource record type names mapped to type numbers.
	*/
	protected static final Hashtable hashRRTypeRef = new Hashtable();

	/**
	*	Resource record type numbers mapped to type names.
	*/
	protected static final Hashtable hashRRTypeRefBack = new Hashtable();

	/**
	 * Fills the two static type tables with the standard DNS type numbers in both directions (A is
	 * "1", PTR "12", SRV "33"). RR data vectors can then carry the number, and the search helpers
	 * can map it back to a name. The tables are static, so each construction puts the same pairs
	 * again and leaves them unchanged.
	 */
	public ResourceMaker(TaskContext context)
	{
		hashRRTypeRef.put(DNSDHCPConsts_RR_A, "1");
		hashRRTypeRef.put(DNSDHCPConsts_RR_NS, "2");
		hashRRTypeRef.put(DNSDHCPConsts_RR_CNAME, "5");
		hashRRTypeRef.put(DNSDHCPConsts_RR_SOA, "6");
		hashRRTypeRef.put(DNSDHCPConsts_RR_MB, "7");
		hashRRTypeRef.put(DNSDHCPConsts_RR_MG, "8");
		hashRRTypeRef.put(DNSDHCPConsts_RR_MR, "9");
		hashRRTypeRef.put(DNSDHCPConsts_RR_WKS, "11");
		hashRRTypeRef.put(DNSDHCPConsts_RR_PTR, "12");
		hashRRTypeRef.put(DNSDHCPConsts_RR_HINFO, "13");
		hashRRTypeRef.put(DNSDHCPConsts_RR_MINFO, "14");
		hashRRTypeRef.put(DNSDHCPConsts_RR_MX, "15");
		hashRRTypeRef.put(DNSDHCPConsts_RR_TXT, "16");
		hashRRTypeRef.put(DNSDHCPConsts_RR_RP, "17");
		hashRRTypeRef.put(DNSDHCPConsts_RR_AFSDB, "18");
		hashRRTypeRef.put(DNSDHCPConsts_RR_X25, "19");
		hashRRTypeRef.put(DNSDHCPConsts_RR_ISDN, "20");
		hashRRTypeRef.put(DNSDHCPConsts_RR_RT, "21");

		hashRRTypeRef.put(DNSDHCPConsts_RR_PX, "26");

		hashRRTypeRef.put(DNSDHCPConsts_RR_AAAA, "28");

		hashRRTypeRef.put(DNSDHCPConsts_RR_LOC, "29");

		hashRRTypeRef.put(DNSDHCPConsts_RR_SRV, "33");

		hashRRTypeRef.put(DNSDHCPConsts_RR_DNAME, "39");

		hashRRTypeRef.put(DNSDHCPConsts_RR_A6, "38");

		hashRRTypeRefBack.put("1", DNSDHCPConsts_RR_A);
		hashRRTypeRefBack.put("2", DNSDHCPConsts_RR_NS);
		hashRRTypeRefBack.put("5", DNSDHCPConsts_RR_CNAME);
		hashRRTypeRefBack.put("6", DNSDHCPConsts_RR_SOA);
		hashRRTypeRefBack.put("7", DNSDHCPConsts_RR_MB);
		hashRRTypeRefBack.put("8", DNSDHCPConsts_RR_MG);
		hashRRTypeRefBack.put("9", DNSDHCPConsts_RR_MR);
		hashRRTypeRefBack.put("11", DNSDHCPConsts_RR_WKS);
		hashRRTypeRefBack.put("12", DNSDHCPConsts_RR_PTR);
		hashRRTypeRefBack.put("13", DNSDHCPConsts_RR_HINFO);
		hashRRTypeRefBack.put("14", DNSDHCPConsts_RR_MINFO);
		hashRRTypeRefBack.put("15", DNSDHCPConsts_RR_MX);
		hashRRTypeRefBack.put("16", DNSDHCPConsts_RR_TXT);
		hashRRTypeRefBack.put("17", DNSDHCPConsts_RR_RP);
		hashRRTypeRefBack.put("18", DNSDHCPConsts_RR_AFSDB);
		hashRRTypeRefBack.put("19", DNSDHCPConsts_RR_X25);
		hashRRTypeRefBack.put("20", DNSDHCPConsts_RR_ISDN);
		hashRRTypeRefBack.put("21", DNSDHCPConsts_RR_RT);
		hashRRTypeRefBack.put("26", DNSDHCPConsts_RR_PX);
		hashRRTypeRefBack.put("28", DNSDHCPConsts_RR_AAAA);
		hashRRTypeRefBack.put("33", DNSDHCPConsts_RR_SRV);
		hashRRTypeRefBack.put("39", DNSDHCPConsts_RR_DNAME);
		hashRRTypeRefBack.put("38", DNSDHCPConsts_RR_A6);
		hashRRTypeRefBack.put("29", DNSDHCPConsts_RR_LOC);
		// Each instance gets its own empty parameter table and zone-decode map, so inputs given to
		// one instance never reach another.
		params = new Hashtable();
		this.context = context;
		hashDNSZoneDecodes = new Hashtable();
	}


	public String getErrorMessage(){
		return errorMessage;
	}

	public void putParameter(String name, String value){
		params.put(name, value);
	}

	public String getParameter(String name){
		return (String)params.get(name);
	}

        /**
         * Arrays share the table with single values, so a later putParameter under the same name
         * replaces the array.
         */
        public void putParameterValues(String name, String[] values){
                params.put(name, values);
        }

        public String[] getParameterValues(String name){
                return (String[])params.get(name);
        }

	//use this for creating a forward zone A record
	public boolean createARecord(String eDirContext, String domainName, String hostName, String ipAddress){		

		// Fills in the parameters a form would send for an A record. The new-RRSet domain equals
		// the selected zone and the host is hostName, so the RRSet name is built in the branch
		// where the new domain matches the zone.
		putParameter("SelectedZone", domainName);
		putParameter(HTMLPARAM_RESOURCERECORDNAMENEW, domainName);
		putParameter(HTMLPARAM_DNSHOSTNAMENEW, hostName);
		// An empty selected RRSet host sends doCreateResourceRecord into the default-record
		// branch, which builds the name from NewHostName and NewDomainName.
		strRRSetHostNameSelected = "";
		strZoneDomainNameSelected = domainName;
		strRRType = DNSDHCPConsts_RR_A;
		// The zone DN is the encoded domain name under the given eDirectory context. Domain
		// example.com with context ctx gives example_com.ctx; underscores in the domain become '#'
		// first so they are not read as the separator.
		strZoneDomainNameDN = new StringBuffer().append(domainName.replace('_', '#').replace('.', '_')).append(".").append(eDirContext).toString();

		// constructDNSZone may swap this DN for an entry in hashDNSZoneDecodes. It also reads the
		// zone type, the secondary flag and the SOA serial, and updateSOASerialNo needs that
		// serial later.
		if(!constructDNSZone()){
			return false;	
		}

		//Read the Vector of RRSets for the selected zone.//
		try
		{
			// The RRSet CN list decides later whether the record is added to an existing RRSet or
			// a new RRSet object is created.
			vecRRSets = objDNSZone.getAllRRSetCNs();
		}
		catch (DNSDHCPException dde)
		{
			errorMessage = dde.getMessage();
			return false;
		}

		//Set the RRtype to A
		putParameter("SelectedRRSet", DNSDHCPConsts_RR_A);
		putParameter("txtDTDomainName", domainName);
		StringTokenizer st = new StringTokenizer(ipAddress, DNSDHCPConsts_CONSTANT_PERIOD);
	
		String ad1 = null;
		String ad2 = null;
		String ad3 = null;
		String ad4 = null;
		if(st.hasMoreTokens()){
			ad1 = st.nextToken();
		}	
		if(st.hasMoreTokens()){
			ad2 = st.nextToken();
		}	
		if(st.hasMoreTokens()){
			ad3 = st.nextToken();
		}	
		if(st.hasMoreTokens()){
			ad4 = st.nextToken();
		}	
		putParameterValues("txtDTAddress", new String[] {ad1, ad2, ad3, ad4});
		return doCreateResourceRecord();
	}


	//use this for creating an MX record
	public boolean createMXRecord(String eDirContext, String domainName, String hostName, String mailHostName){		
		// Same setup as createARecord, but for an MX record: the record data is a preference
		// number followed by the mail host name.
		putParameter("SelectedZone", domainName);
		putParameter(HTMLPARAM_RESOURCERECORDNAMENEW, domainName);
		putParameter(HTMLPARAM_DNSHOSTNAMENEW, hostName);
		strRRSetHostNameSelected = "";
		strZoneDomainNameSelected = domainName;
		strRRType = DNSDHCPConsts_RR_MX;
		strZoneDomainNameDN = new StringBuffer().append(domainName.replace('_', '#').replace('.', '_')).append(".").append(eDirContext).toString();

		if(!constructDNSZone()){
			return false;	
		}

		//Read the Vector of RRSets for the selected zone.//
		try
		{
			vecRRSets = objDNSZone.getAllRRSetCNs();
		}
		catch (DNSDHCPException dde)
		{
			errorMessage = dde.getMessage();
			return false;
		}

		//Set the RRtype to MX
		putParameter("SelectedRRSet", DNSDHCPConsts_RR_MX);
		putParameter("txtDTDomainName", mailHostName);
		// The preference is always 0 on this path, so the MX data vector becomes ["15", "0", "0",
		// mailHostName]: type number, TTL, preference, host.
		putParameter("txtDTNumber", "0");
		return doCreateResourceRecord();
	}


	/**
	* Constructs the DNSZone object to prepare to create resource record.
	*/
	private boolean constructDNSZone()
	{
		Vector vecZoneType = null;

		// A zone DN set beforehand is required. An entry for the selected zone in
		// hashDNSZoneDecodes overrides the DN the caller built.
		if ((strZoneDomainNameSelected != null) && hashDNSZoneDecodes.containsKey(encodeName(strZoneDomainNameSelected)))
		{                                      // to get the distinguished name of the selected zone.
			strZoneDomainNameDN = (String) hashDNSZoneDecodes.get(encodeName(strZoneDomainNameSelected));
		}

		//Construct DNSZone object to work on.//
		try
		{
			// Each attribute used below is marked before the single readAttributes call that
			// fetches them.
			objDNSZone = new DNSZone(context, strZoneDomainNameDN);
			objDNSZone.mZoneType.markAttributeToBeRead();
			objDNSZone.mSecondaryZone.markAttributeToBeRead();
			objDNSZone.mSOASerial.markAttributeToBeRead();
			objDNSZone.readAttributes();
			//populate strZoneType from mZoneType
			vecZoneType = objDNSZone.mZoneType.getVectorValue();
			// Only the first value of each multi-valued attribute is used. An attribute with no
			// values makes nextElement throw NoSuchElementException, which the DNSDHCPException
			// handler below does not catch.
			secondary = (String)objDNSZone.mSecondaryZone.getVectorValue().elements().nextElement();
                        strSOASerialNo = (String)objDNSZone.mSOASerial.getVectorValue().elements().nextElement();

		}
		catch (DNSDHCPException e)
		{
			e.printStackTrace();
			// The exception becomes a localized message. The page title and body are set only when
			// both strings are found, but false is returned in either case.
			strException = DNSDHCPExceptionHandle.exceptionManipulation(e, context);
			strFailure = eMFrameUtils.getLocalizedString("DNSDHCPResources", "DNSDHCPConsts.RES_CREATERESOURCERECORD_FAILURE", context);
		
			if ((strFailure != null) && (strException != null))
			{
				resultStrings.put("GeneralMsg.MsgTitle", strFailure);
				resultStrings.put("GeneralMsg.MsgBodyPlainText", strException);
				errorMessage = strException;
			}

			return false;
		}
		// When the zone-type attribute is empty, strZoneType keeps its previous value.
		if (!vecZoneType.isEmpty())
		{
			Enumeration enumZoneType = vecZoneType.elements();
			strZoneType = (String) (enumZoneType.nextElement());
		}
		return true;
	}

	/**
	* Creates resource record given the distinguished name.
	*/
	private boolean doCreateResourceRecord()
	{

		//Parameters of RR creation for this session.//
		String strRRSetHostNameDN = null;
		// Builds and writes one RR from the parameter table in four stages. It collects inputs
		// into vecRRData, cleans up counterpart records when deleteRRs is set, resolves the RRSet
		// CN, DN and domain name, then writes the record and its PTR or A counterpart. It needs
		// strRRType, strZoneDomainNameSelected, strZoneDomainNameDN, strRRSetHostNameSelected,
		// vecRRSets and objDNSZone set first, as the create methods do. It returns false when
		// cleanup fails, when the main write fails, or at the existing-A prompt for PTR; other
		// counterpart failures only set errorMessage.
		String strRRSetHostNameCN = null; //either normalized or encoded name

		String strRRSetDomainName = null;

		String[] strRRDTAddresses = null;
		String strRRDTAddress = null; //substitutes strRRDTAddresses to make the dn.
		String strRRDTDomainName = null;
		String strRRDTDomainName1 = null;
		String strRRDTCharacterString = null;
		String strRRDTCharacterString1 = null;
		String[] strRRDTBitMap = null;
		String strRRDTNumber = null;
		String strRRDTNumber1 = null;
		String strRRDTNumber2 = null;
		String strRRDTAddressIPV6 = null;
		String strService = null;
		String strProtocol = null;

		DNSRRSet dNSRRSet = null;

		String strRRSetHostNameNew = null;
		String strZoneDomainNameNew = null;
		Vector vecRRData = new Vector();
		String strTTL = CONSTANT_ZERO;                // '0' is the default.
		String strRRTypeNo = null;

		//to hold details of the corresponding A/PTR record
		Vector vecMapAtoPTR = null;
		Vector vecRRDataAtoPTR = new Vector();
		boolean flagAexists = false;
                boolean flagPTRexists = false;
		boolean flagSecZone = false;
		int appendA = DO_NOT_APPEND_A;
                boolean validPTR_A = true;

		int deleteRRs =DO_NOT_DELETE_RRs;

		// Every RR data vector starts with the type number and the TTL, and type-specific fields
		// follow from index 2. checkPTRandA and the search helpers rely on that layout when they
		// read elementAt(2) as the record data. A type missing from the table puts null in slot 0.
		strRRTypeNo = (String) hashRRTypeRef.get(strRRType);
		vecRRData.addElement(strRRTypeNo);
		vecRRData.addElement(strTTL);

		strRRDTAddresses = getParameterValues("txtDTAddress");
		strRRDTDomainName = getParameter("txtDTDomainName");
		
		//an empty second domain name stands for the root
		strRRDTDomainName1 = getParameter("txtDTDomainName1");
		if((strRRDTDomainName1 != null) && (strRRDTDomainName1.equals(""))){
			strRRDTDomainName1 = DNSDHCPConsts_CONSTANT_PERIOD;
		}

		strRRDTCharacterString = getParameter("txtDTCharacterString");
		strRRDTCharacterString1 = getParameter("txtDTCharacterString1");	

		strRRDTBitMap = getParameterValues("txtDTBitmap");
		strRRDTNumber = getParameter("txtDTNumber");
		strRRDTNumber1 = getParameter("txtDTNumber1");
		strRRDTNumber2 = getParameter("txtDTNumber2");
		strRRDTAddressIPV6 = getParameter("txtDTAddressIPV6");
		strService = getParameter("selServices");
		strProtocol = getParameter("selProtocol");
		strZoneDomainNameNew = getParameter(HTMLPARAM_RESOURCERECORDNAMENEW);
		strRRSetHostNameNew = getParameter(HTMLPARAM_DNSHOSTNAMENEW);

		// To set the Address hostName value to strRRDTAddress.
		if (strRRDTAddresses != null)
		{
			int arrayLength = strRRDTAddresses.length;

			if (!strRRType.equals(DNSDHCPConsts_RR_PTR))
			{
				strRRDTAddress = strRRDTAddresses[0];

				for (int i = 1; i < arrayLength; i++)
				{
					strRRDTAddress = new StringBuffer().append(strRRDTAddress).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strRRDTAddresses[i]).toString();
				}
			}
			else
			{                      // PTR
				strRRDTAddress = strRRDTAddresses[arrayLength - 1];

				for (int i = arrayLength - 2; i >= 0; i--)
				{
					strRRDTAddress = new StringBuffer().append(strRRDTAddress).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strRRDTAddresses[i]).toString();
				}
			}
		}

		String strDeleteRRs = null;
		// Check if the Old RR record is to be deleted.
		strDeleteRRs = getParameter("deleteRRs");
		// Both option flags come from optional integer parameters. A value that is not a number
		// makes Integer.parseInt throw NumberFormatException out of this method.
		if(strDeleteRRs != null)
			deleteRRs = Integer.parseInt(strDeleteRRs); 
	
                // With deleteRRs set, the counterpart records of every A or PTR already in the
                // target RRSet are removed before that RRSet's data is replaced further down. If
                // the RRSet cannot be read, the whole create stops with the delete-failure
                // message.
                if (deleteRRs != DO_NOT_DELETE_RRs){
			//delete the corresponding A/PTR records of the existing RRSet first
                       boolean done = false;
			done = checkPTRandA(strRRSetHostNameNew, strZoneDomainNameNew);
			if(!done){
				strException = eMFrameUtils.getLocalizedString("DNSDHCPResources", "RR.Delete.Error", context);
				strFailure = eMFrameUtils.getLocalizedString("DNSDHCPResources", "DNSDHCPConsts.RES_DELETERESOURCERECORD_FAILURE", context);
				if ((strFailure != null) && (strException != null))
				{
					resultStrings.put("GeneralMsg.MsgTitle", strFailure);
					resultStrings.put("GeneralMsg.MsgBodyPlainText", strException);
					errorMessage = strException;
				}

				return false;	
			}
		}

		// An A record's data is the joined address, and the reverse zone for that address is
		// looked up. When its PTR RRSet already exists, any PTR record in it sets flagPTRexists;
		// later that stops a second PTR from being added.
		if (strRRType.equals(DNSDHCPConsts_RR_A))
		{
			vecRRData.addElement(strRRDTAddress);
			// checkPTRinARPAZone indexes the address array 0 to 3, so an A record needs all four
			// parts supplied.
			vecMapAtoPTR = checkPTRinARPAZone(strRRDTAddresses);
			if ((vecMapAtoPTR != null) && (!vecMapAtoPTR.isEmpty()))
				{
					boolean flagZoneExists = false;
					boolean flagCreateNew = true;
					flagZoneExists = ((Boolean) vecMapAtoPTR.elementAt(0)).booleanValue();
					if (flagZoneExists)
					{
						flagCreateNew = ((Boolean) vecMapAtoPTR.elementAt(1)).booleanValue();
						//checking for PTR record when an "A" record is created in eDirectory
						// and PTR record already exists in the reverse zone
						if (!flagCreateNew)
						{
							try
                                                        {
                                                                Vector rrs = null;
                                                                
                                                                Vector filter = new Vector();
                                                                String strDNAtoPTR = null;
                                                                filter.addElement((String) hashRRTypeRef.get(DNSDHCPConsts_RR_PTR));
                                                                // Index 4 of the lookup result is the DN of the
                                                                // existing PTR RRSet. Its records are filtered by
                                                                // the PTR type number, and any match sets
                                                                // flagPTRexists. A read failure clears validPTR_A,
                                                                // which aborts the counterpart step later.
                                                                strDNAtoPTR = (String) vecMapAtoPTR.elementAt(4);
                                                                DNSRRSet objDNSRRSet = new DNSRRSet(context, strDNAtoPTR);
                                                                objDNSRRSet.mRRs.markAttributeToBeRead();
                                                                objDNSRRSet.readAttributes();
                                                                objDNSRRSet.mRRs.setFilter(filter);
                                                                rrs = objDNSRRSet.mRRs.getFilteredData();
                                                                if (rrs.size() > 0){
                                                                        flagPTRexists = true;
                                                                }
							}
							catch (DNSDHCPException e)
							{
                                                                validPTR_A = false;
							}
						}
					}
				}
		}
		else if (strRRType.equals(DNSDHCPConsts_RR_CNAME))
		{
			vecRRData.addElement(strRRDTDomainName);
		}
                /**
		* LOC record data is sent as separate vector elements.
        	*/
		else if (strRRType.equals(DNSDHCPConsts_RR_LOC))
		{
			// LOC data is flattened in a fixed order: three latitude parts, latitude direction,
			// three longitude parts, longitude direction, then four further values. That makes 12
			// fields after type and TTL, and shorter arrays throw ArrayIndexOutOfBoundsException.
			String[] arrLatitude = getParameterValues(DNSDHCPConsts_Latitude);
			for (int i = 0; i < 3; i++)
			{
				vecRRData.addElement(arrLatitude[i]);
			}

			String strLatitudeDir = getParameter(DNSDHCPConsts_LatitudeDir);
			vecRRData.addElement(strLatitudeDir);

			String[] arrLongitude = getParameterValues(DNSDHCPConsts_Longitude);
			for (int i = 0; i < 3; i++)
			{
				vecRRData.addElement(arrLongitude[i]);
			}

			String strLongitudeDir = getParameter(DNSDHCPConsts_LongitudeDir);
			vecRRData.addElement(strLongitudeDir);

			String[] arrLOCOtherData = getParameterValues(DNSDHCPConsts_LOCOtherData);

			for (int i = 0; i < 4; i++)
			{
				vecRRData.addElement(arrLOCOtherData[i]);
			}
		}
		else if (strRRType.equals(DNSDHCPConsts_RR_DNAME))
		{
			vecRRData.addElement(strRRDTDomainName);
		}
		else if (strRRType.equals(DNSDHCPConsts_RR_A6))
		{
			// A6 always carries the number field. The IPv6 address and the domain name are
			// appended only when present, so the vector holds between 3 and 5 elements.
			vecRRData.addElement(strRRDTNumber);

			if (strRRDTAddressIPV6 != null)
			{
				vecRRData.addElement(strRRDTAddressIPV6);
			}

			if (strRRDTDomainName != null)
			{
				vecRRData.addElement(strRRDTDomainName);
			}
		}
		else if (strRRType.equals(DNSDHCPConsts_RR_AAAA))
		{
			vecRRData.addElement(strRRDTAddressIPV6);
		}
		else if (strRRType.equals(DNSDHCPConsts_RR_AFSDB))
		{
			vecRRData.addElement(strRRDTNumber);
			vecRRData.addElement(strRRDTDomainName);
		}
		else if (strRRType.equals(DNSDHCPConsts_RR_HINFO))
		{
			vecRRData.addElement(strRRDTCharacterString);
			vecRRData.addElement(strRRDTCharacterString1);
		}
		else if (strRRType.equals(DNSDHCPConsts_RR_ISDN))
		{
			vecRRData.addElement(strRRDTCharacterString);
			vecRRData.addElement(strRRDTCharacterString1);
		}
		else if (strRRType.equals(DNSDHCPConsts_RR_MB))
		{
			vecRRData.addElement(strRRDTDomainName);
		}
		else if (strRRType.equals(DNSDHCPConsts_RR_MG))
		{
			vecRRData.addElement(strRRDTDomainName);
		}
		else if (strRRType.equals(DNSDHCPConsts_RR_MINFO))
		{
			vecRRData.addElement(strRRDTDomainName);
			vecRRData.addElement(strRRDTDomainName1);
		}
		else if (strRRType.equals(DNSDHCPConsts_RR_MR))
		{
			vecRRData.addElement(strRRDTDomainName);
		}
		else if (strRRType.equals(DNSDHCPConsts_RR_MX))
		{
			vecRRData.addElement(strRRDTNumber);
			vecRRData.addElement(strRRDTDomainName);
		}
		else if (strRRType.equals(DNSDHCPConsts_RR_NS))
		{
			vecRRData.addElement(strRRDTDomainName);
		}
		else if (strRRType.equals(DNSDHCPConsts_RR_PTR))
		{
			String strPTRRRData = null;

			if (strRRDTDomainName1.equals(DNSDHCPConsts_CONSTANT_PERIOD))
			{
				strPTRRRData = new StringBuffer().append(strRRDTDomainName).append(DNSDHCPConsts_CONSTANT_PERIOD).toString();
			}
			else
			{
				strPTRRRData = new StringBuffer().append(strRRDTDomainName).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strRRDTDomainName1).toString();
			}
			vecRRData.addElement(strPTRRRData);
			//look for the corresponding A record in the forward zone only for reverse zones
			if(strZoneDomainNameSelected.toLowerCase().endsWith("in-addr.arpa") == false)
				vecMapAtoPTR = new Vector();
			else
			{
				vecMapAtoPTR = checkAinForwardZone(strRRDTDomainName, strRRDTDomainName1);

				String strAppendA = null;
				strAppendA = getParameter("appendA");
				if(strAppendA != null)
					appendA = Integer.parseInt(strAppendA); 

				// When appendA is not 0, the check for an existing A record is skipped, so
				// flagAexists stays false and the later prompt cannot be raised.
				if ((vecMapAtoPTR != null) && (!vecMapAtoPTR.isEmpty())  && (appendA == DO_NOT_APPEND_A))
				{
					boolean flagZoneExists = false;
					boolean flagCreateNew = true;
					flagZoneExists = ((Boolean) vecMapAtoPTR.elementAt(0)).booleanValue();
					if (flagZoneExists)
					{
					    flagCreateNew = ((Boolean) vecMapAtoPTR.elementAt(1)).booleanValue();
						//checking for A record when a "PTR" record is created in eDirectory
						// and A record already exists in the forward zone
						if (!flagCreateNew)
						{
							try
                            {
                                Vector rrs = null;
                                Vector filter = new Vector();
                                String strDNAtoPTR = null;
                                // Same check as in the A branch, but filtered by the A type
                                // number. A match sets flagAexists, which later makes the method
                                // return the CrtRRPTR_Check prompt instead of adding the A record.
                                filter.addElement((String) hashRRTypeRef.get(DNSDHCPConsts_RR_A));
                                strDNAtoPTR = (String) vecMapAtoPTR.elementAt(4);
                                DNSRRSet objDNSRRSet = new DNSRRSet(context, strDNAtoPTR);
                                objDNSRRSet.mRRs.markAttributeToBeRead();
                                objDNSRRSet.readAttributes();
                                objDNSRRSet.mRRs.setFilter(filter);
                                rrs = objDNSRRSet.mRRs.getFilteredData();
                                if (rrs.size() > 0){
                                        flagAexists = true;
                                }
                            }
							catch (DNSDHCPException e)
							{
                                validPTR_A = false;
							}
						}
                        
					}
				}
			}

		}
		else if (strRRType.equals(DNSDHCPConsts_RR_PX))
		{
			vecRRData.addElement(strRRDTNumber);
			vecRRData.addElement(strRRDTDomainName);
			vecRRData.addElement(strRRDTDomainName1);
		}
		else if (strRRType.equals(DNSDHCPConsts_RR_RP))
		{
			vecRRData.addElement(strRRDTDomainName);
			vecRRData.addElement(strRRDTDomainName1);
		}
		else if (strRRType.equals(DNSDHCPConsts_RR_RT))
		{
			vecRRData.addElement(strRRDTNumber);
			vecRRData.addElement(strRRDTDomainName);
		}
		else if (strRRType.equals(DNSDHCPConsts_RR_SRV))
		{
			vecRRData.addElement(strRRDTNumber);
			vecRRData.addElement(strRRDTNumber1);
			vecRRData.addElement(strRRDTNumber2);
			vecRRData.addElement(strRRDTDomainName);
		}

		else if (strRRType.equals(DNSDHCPConsts_RR_TXT))
		{
			vecRRData.addElement(strRRDTCharacterString);
		}
		else if (strRRType.equals(DNSDHCPConsts_RR_X25))
		{
			vecRRData.addElement(strRRDTCharacterString);
		}
		else if (strRRType.equals(DNSDHCPConsts_RR_WKS))
		{
			// WKS carries the address, the number, then one element per bitmap entry, so its
			// length follows the bitmap array.
			vecRRData.addElement(strRRDTAddress);
			vecRRData.addElement(strRRDTNumber);

			if (strRRDTBitMap != null)
			{
				for (int i = 0; i < strRRDTBitMap.length; i++)
					vecRRData.addElement(strRRDTBitMap[i]);
			}
		}

		/************************
		 * To extract DNSRRSet object from selected RRset hostName.
		 * Note: '@' is used to denote Zone Domain Name and is saved in schema.
		 *       There are situations, when '@' will be saved along with
		 *       concatenation of Host and Services e.g. for _ldap._tcp.@
		 *       saved value is _ldap._tcp.@ and corresponding domainname
         *       will be the zone domainname; and
		 *       _ldap._tcp is hostname and not servicename.protocolname
         *************************/

		if (!strRRSetHostNameSelected.equals(""))
		{                // not a default record.
			if (!strRRType.equals(DNSDHCPConsts_RR_SRV))
			{                      // for Non SRV.
				strRRSetHostNameCN = encodeName(strRRSetHostNameSelected);

				strRRSetDomainName = readDomainName(strRRSetHostNameCN);
				strRRSetHostNameDN = new StringBuffer().append(strRRSetHostNameCN).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strZoneDomainNameDN).toString();
			}

			// for SRV.
			if (strRRType.equals(DNSDHCPConsts_RR_SRV))
			{
				// a leading '@' stands for the zone itself
				if (strRRSetHostNameSelected.charAt(0) == '@')
				{
					// SRV RRSet CNs join the encoded service, protocol and host with '_'. Service
					// _ldap, protocol _tcp and host www give #ldap_#tcp_www. A selected host that
					// begins with '@' leaves the host out, so the record sits at the zone itself.
					strRRSetHostNameCN = new StringBuffer().append(encodeName(strService)).append("_").append(encodeName(strProtocol)).toString();
				}
				else
				{
					strRRSetHostNameCN = new StringBuffer().append(encodeName(strService)).append("_").append(encodeName(strProtocol)).append("_").append(encodeName(strRRSetHostNameSelected)).toString();
				}

				// An existing SRV RRSet is added to. Otherwise the domain name is the decoded CN
				// plus the zone (#ldap_#tcp in example.com gives _ldap._tcp.example.com), and the
				// zone DN is passed as the DN of the new RRSet while its CN is set separately.
				if (vecRRSets.contains(strRRSetHostNameCN))
				{
					strRRSetDomainName = readDomainName(strRRSetHostNameCN);
					strRRSetHostNameDN = new StringBuffer().append(strRRSetHostNameCN).append(".").append(strZoneDomainNameDN).toString();
				}
				else
				{
					strRRSetDomainName = new StringBuffer().append(decodeName(strRRSetHostNameCN)).append(".").append(strZoneDomainNameSelected).toString();
					strRRSetHostNameDN = strZoneDomainNameDN;
				}
			}
		}

		//finding out the DN
		//for the default record @.
		if (strRRSetHostNameSelected.equals(""))
		{
			// The new domain equals the selected zone, which is how createARecord and
			// createMXRecord call in. The new host is then taken as relative to the zone.
			if (strZoneDomainNameNew.equals(strZoneDomainNameSelected))
			{
				if (strRRSetHostNameNew.equals(""))
				{
					if (!strRRType.equals(DNSDHCPConsts_RR_SRV))
					{
						// An empty new host means the apex RRSet '@'. When that RRSet does not
						// exist yet, the zone's own domain name and DN are used for it.
						strRRSetHostNameCN = DNSDHCPConsts_RRSET_DEFAULT;

						if (vecRRSets.contains(DNSDHCPConsts_RRSET_DEFAULT))
						{
							strRRSetDomainName = readDomainName(strRRSetHostNameCN);
							strRRSetHostNameDN = new StringBuffer().append(strRRSetHostNameCN).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strZoneDomainNameDN).toString();
						}
						else
						{
							strRRSetDomainName = strZoneDomainNameSelected;
							strRRSetHostNameDN = strZoneDomainNameDN;
						}
					}

					if (strRRType.equals(DNSDHCPConsts_RR_SRV))
					{
						strRRSetHostNameCN = new StringBuffer().append(encodeName(strService)).append("_").append(encodeName(strProtocol)).toString();

						if (vecRRSets.contains(strRRSetHostNameCN))
						{
							strRRSetDomainName = readDomainName(strRRSetHostNameCN);
							strRRSetHostNameDN = new StringBuffer().append(strRRSetHostNameCN).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strZoneDomainNameDN).toString();
						}
						else
						{
							strRRSetDomainName = new StringBuffer().append(decodeName(strRRSetHostNameCN)).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strZoneDomainNameSelected).toString();
							strRRSetHostNameDN = strZoneDomainNameDN;
						}
					}
				}

				if (!strRRSetHostNameNew.equals(""))
				{
					if (!strRRType.equals(DNSDHCPConsts_RR_SRV))
					{
						// A named host reuses its RRSet when one exists. Otherwise the domain name
						// is host.zone, except in the root zone '.', where the host alone is the
						// domain name; PTR always takes host.zone, so host 3 in
						// 2.1.10.in-addr.arpa gives 3.2.1.10.in-addr.arpa.
						strRRSetHostNameCN = encodeName(strRRSetHostNameNew);

						if (vecRRSets.contains(strRRSetHostNameCN))
						{
							strRRSetDomainName = readDomainName(strRRSetHostNameCN);
							strRRSetHostNameDN = new StringBuffer().append(strRRSetHostNameCN).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strZoneDomainNameDN).toString();
						}
						else
						{
							if (strRRType.equals(DNSDHCPConsts_RR_PTR))
							{
								strRRSetDomainName = new StringBuffer().append(strRRSetHostNameNew).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strZoneDomainNameSelected).toString();
							}
							else
							{
								if (strZoneDomainNameSelected.equals(DNSDHCPConsts_CONSTANT_PERIOD))
								{
									strRRSetDomainName = strRRSetHostNameNew;
								}
								else
								{
									strRRSetDomainName = new StringBuffer().append(strRRSetHostNameNew).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strZoneDomainNameSelected).toString();
								}
							}

							strRRSetHostNameDN = strZoneDomainNameDN;
						}
					}

					if (strRRType.equals(DNSDHCPConsts_RR_SRV))
					{
						strRRSetHostNameCN = new StringBuffer().append(encodeName(strService)).append("_").append(encodeName(strProtocol)).append("_").append(encodeName(strRRSetHostNameNew)).toString();

						if (vecRRSets.contains(strRRSetHostNameCN))
						{
							strRRSetDomainName = readDomainName(strRRSetHostNameCN);
							strRRSetHostNameDN = new StringBuffer().append(strRRSetHostNameCN).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strZoneDomainNameDN).toString();
						}
						else
						{
							strRRSetDomainName = new StringBuffer().append(decodeName(strRRSetHostNameCN)).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strZoneDomainNameSelected).toString();
							strRRSetHostNameDN = strZoneDomainNameDN;
						}
					}
				}
			}

			// A new domain that differs from the selected zone. An empty one is treated as
			// relative to the zone; a non-empty one is folded into the CN, so the RRSet still
			// lives under the selected zone's DN.
			if (!strZoneDomainNameNew.equals(strZoneDomainNameSelected))
			{
				if (strZoneDomainNameNew.equals(DNSDHCPConsts_RRSET_DEFAULT))
				{
				}

				if (strRRSetHostNameNew.equals(""))
				{
				}

				if (strRRSetHostNameNew.equals(DNSDHCPConsts_RRSET_DEFAULT))
				{
				}

				if (strZoneDomainNameNew.equals(""))
				{
					if (!strRRType.equals(DNSDHCPConsts_RR_SRV))
					{
						strRRSetHostNameCN = encodeName(strRRSetHostNameNew);

						if (vecRRSets.contains(strRRSetHostNameCN))
						{
							strRRSetDomainName = readDomainName(strRRSetHostNameCN);
							strRRSetHostNameDN = new StringBuffer().append(strRRSetHostNameCN).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strZoneDomainNameDN).toString();
						}
						else
						{
							strRRSetDomainName = new StringBuffer().append(strRRSetHostNameNew).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strZoneDomainNameSelected).toString();
							strRRSetHostNameDN = strZoneDomainNameDN;
						}
					}

					if (strRRType.equals(DNSDHCPConsts_RR_SRV))
					{
						strRRSetHostNameCN = new StringBuffer().append(encodeName(strService)).append("_").append(encodeName(strProtocol)).append("_").append(encodeName(strRRSetHostNameNew)).toString();

						if (vecRRSets.contains(strRRSetHostNameCN))
						{
							strRRSetDomainName = readDomainName(strRRSetHostNameCN);
							strRRSetHostNameDN = new StringBuffer().append(strRRSetHostNameCN).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strZoneDomainNameDN).toString();
						}
						else
						{
							strRRSetDomainName = new StringBuffer().append(decodeName(strRRSetHostNameCN)).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strZoneDomainNameSelected).toString();
							strRRSetHostNameDN = strZoneDomainNameDN;
						}
					}
				}

				if (!strZoneDomainNameNew.equals(""))
				{
					if (!strRRType.equals(DNSDHCPConsts_RR_SRV))
					{
						// host.newDomain is encoded as one CN. Host mail with new domain sub gives
						// CN mail_sub, and a new RRSet gets the domain name mail.sub.
						strRRSetHostNameCN = new StringBuffer().append(strRRSetHostNameNew).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strZoneDomainNameNew).toString().replace('_', '#').replace('.', '_');

						if (vecRRSets.contains(strRRSetHostNameCN))
						{
							strRRSetDomainName = readDomainName(strRRSetHostNameCN);
							strRRSetHostNameDN = new StringBuffer().append(strRRSetHostNameCN).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strZoneDomainNameDN).toString();
						}
						else
						{
							strRRSetDomainName = new StringBuffer().append(strRRSetHostNameNew).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strZoneDomainNameNew).toString();
							strRRSetHostNameDN = strZoneDomainNameDN;
						}
					}

					// for SRV.
					if (strRRType.equals(DNSDHCPConsts_RR_SRV))
					{
						strRRSetHostNameCN = new StringBuffer().append(encodeName(strService)).append("_").append(encodeName(strProtocol)).append("_").append(encodeName(new StringBuffer().append(strRRSetHostNameNew).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strZoneDomainNameNew).toString())).toString();

						if (vecRRSets.contains(strRRSetHostNameCN))
						{
							strRRSetDomainName = readDomainName(strRRSetHostNameCN);
					strRRSetHostNameDN = new StringBuffer().append(strRRSetHostNameCN).append(".").append(strZoneDomainNameDN).toString();
						}
						else
						{
							strRRSetDomainName = decodeName(strRRSetHostNameCN);
							strRRSetHostNameDN = strZoneDomainNameDN;
						}
					}
				}
			}
		}
		
		// prepare the data of the corresponding PTR (for A) or A (for PTR) record

		boolean flagZoneExists = false;
		boolean flagCreateNew = true;
		String strCNAtoPTR = null;
		String strDNAtoPTR = null;
		String strDomainNameAtoPTR = null;
		String strRRTypeAtoPTRNo = null;
		String strRRTypeAtoPTR=null;

		// Unpacks the six-element lookup result: zone found, create-new flag, counterpart CN,
		// domain name, DN, and (used further down) the counterpart zone DN. An A record gets a PTR
		// whose data is the A's RRSet domain name. A PTR gets an A whose data is the address
		// recovered from the PTR's own RRSet domain name.
		if ((vecMapAtoPTR != null) && (!vecMapAtoPTR.isEmpty()))
			{
				flagZoneExists = ((Boolean)vecMapAtoPTR.elementAt(0)).booleanValue();	
				if(flagZoneExists)
				{
					flagCreateNew = ((Boolean)vecMapAtoPTR.elementAt(1)).booleanValue();
					strCNAtoPTR   = (String)vecMapAtoPTR.elementAt(2)	;
					strDomainNameAtoPTR = (String)vecMapAtoPTR.elementAt(3);
					strDNAtoPTR = (String)vecMapAtoPTR.elementAt(4);
					if(strRRType.equals(DNSDHCPConsts_RR_A))
					{
						strRRTypeAtoPTR = DNSDHCPConsts_RR_PTR;         
						strRRTypeAtoPTRNo = (String)hashRRTypeRef.get(DNSDHCPConsts_RR_PTR);
						vecRRDataAtoPTR.addElement(strRRTypeAtoPTRNo);
						vecRRDataAtoPTR.addElement(strTTL);
						vecRRDataAtoPTR.addElement(strRRSetDomainName);
					}
					if(strRRType.equals(DNSDHCPConsts_RR_PTR))
					{
						strRRTypeAtoPTR = DNSDHCPConsts_RR_A;         
						strRRTypeAtoPTRNo = (String)hashRRTypeRef.get(DNSDHCPConsts_RR_A);
						vecRRDataAtoPTR.addElement(strRRTypeAtoPTRNo);
						vecRRDataAtoPTR.addElement(strTTL);
						// The RRSet domain name must contain .IN-ADDR.ARPA in some case, or
						// substring receives -1 and throws. With 4.3.2.1.in-addr.arpa the prefix
						// is 4.3.2.1.
						String strRRAData = strRRSetDomainName.substring(0, strRRSetDomainName.toUpperCase().indexOf(CONSTANT_INADDRARPA));

						// reverse the labels of the in-addr name to get the ip address
						String strRRDataParse = new String("");
						// Tokenizing with the delimiters returned and prepending each token
						// reverses the labels while keeping the dots. The tokens 4 . 3 . 2 . 1
						// become 1.2.3.4.
						StringTokenizer st = new StringTokenizer(strRRAData, DNSDHCPConsts_CONSTANT_PERIOD, true);
						while (st.hasMoreTokens())
						{
							strRRDataParse = new StringBuffer().append(st.nextToken()).append(strRRDataParse).toString();
						}
						vecRRDataAtoPTR.addElement(strRRDataParse);
					}
				}
			}

		boolean generalBlock = true;
		try{
			// With appendA set, the main record is not written at all; only the counterpart step
			// below runs.
			if(appendA == DO_NOT_APPEND_A){
	            // The RRSet is matched by CN against the list read for the zone. With deleteRRs
	            // set, its whole data is replaced by the one new record; otherwise the record is
	            // appended to what is there.
	            if (vecRRSets.contains(strRRSetHostNameCN))
				{
					dNSRRSet = new DNSRRSet(context, strRRSetHostNameDN,false);
					dNSRRSet.mRRs.markAttributeToBeRead();
					dNSRRSet.readAttributes();
					//either add to the existing RRs or replace them with the new data.
	    			if(deleteRRs == DO_NOT_DELETE_RRs){
						dNSRRSet.mRRs.addValue(vecRRData);
					}else{
						Vector vecData = new Vector();
						vecData.addElement(vecRRData);
						dNSRRSet.mRRs.setData(vecData);	
					}
					dNSRRSet.update();
				}
				else
				{
					// A new RRSet gets its CN, its domain name and its first record before
					// createInDirectory. This constructor takes DN and context in the opposite
					// order from the one used for existing RRSets.
					dNSRRSet = new DNSRRSet(strRRSetHostNameDN, context);
					dNSRRSet.mCN.addStringValue(strRRSetHostNameCN);
					dNSRRSet.mDNSDomainName.addStringValue(strRRSetDomainName);
					dNSRRSet.mRRs.addValue(vecRRData);
					dNSRRSet.createInDirectory();
				}
			}
        }catch (DNSDHCPException e)
		{
			generalBlock = false;

			// Exception code 107 is handled on its own. Every submitted field that is set is
			// copied into resultStrings under its form name, with array elements suffixed by index
			// (txtDTAddress0 to txtDTAddress3), so the page can be shown again with the input.
			// errorMessage is set to a message key rather than text.
			if (e.getExceptionCode() == 107)
			{
				errorMessage = "dnsdhcp.CrtRRCNAME_Check";
				resultStrings.put("strRRType", strRRType);

				if (strZoneDomainNameNew != null)
					resultStrings.put(HTMLPARAM_RESOURCERECORDNAMENEW, strZoneDomainNameNew);

				if (strRRSetHostNameNew != null)
					resultStrings.put(HTMLPARAM_DNSHOSTNAMENEW, strRRSetHostNameNew);

				if (strRRDTAddresses != null)
				{
					int addrLength = strRRDTAddresses.length;

					for (int i = 0; i < addrLength; i++)
					{
						resultStrings.put(new StringBuffer().append("txtDTAddress").append(i).toString(), strRRDTAddresses[i]);
					}
				}

				if (strRRDTDomainName != null)
					resultStrings.put("txtDTDomainName", strRRDTDomainName);

				if (strRRDTDomainName1 != null)
					resultStrings.put("txtDTDomainName1", strRRDTDomainName1);

				if (strRRDTCharacterString != null)
					resultStrings.put("txtDTCharacterString", strRRDTCharacterString);

				if (strRRDTCharacterString1 != null)
					resultStrings.put("txtDTCharacterString1", strRRDTCharacterString1);

				if (strRRDTBitMap != null)
				{
					int mapLength = strRRDTBitMap.length;
					// bitMapLength tells the page how many txtDTBitmapN entries to read back.
					resultStrings.put("bitMapLength", Integer.toString(mapLength));

					for (int i = 0; i < mapLength; i++)
					{
						resultStrings.put(new StringBuffer().append("txtDTBitmap").append(i).toString(), strRRDTBitMap[i]);
					}
				}

				if (strRRDTNumber != null)
					resultStrings.put("txtDTNumber", strRRDTNumber);

				if (strRRDTNumber1 != null)
					resultStrings.put("txtDTNumber1", strRRDTNumber1);

				if (strRRDTNumber2 != null)
					resultStrings.put("txtDTNumber2", strRRDTNumber2);

				if (strRRDTAddressIPV6 != null)
					resultStrings.put("txtDTAddressIPV6", strRRDTAddressIPV6);

				if (strService != null)
					resultStrings.put("selServices", strService);

				if (strProtocol != null)
					resultStrings.put("selProtocol", strProtocol);

				if (strRRType.equals(DNSDHCPConsts_RR_LOC))
				{
					String[] arrLatitude = getParameterValues(DNSDHCPConsts_Latitude);
					int arrLength = arrLatitude.length;

					for (int i = 0; i < arrLength; i++)
						resultStrings.put(new StringBuffer().append(DNSDHCPConsts_Latitude).append(i).toString(), arrLatitude[i]);

					resultStrings.put(DNSDHCPConsts_LatitudeDir, getParameter(DNSDHCPConsts_LatitudeDir));

					String[] arrLongitude = getParameterValues(DNSDHCPConsts_Longitude);
					arrLength = arrLongitude.length;

					for (int i = 0; i < arrLength; i++)
						resultStrings.put(new StringBuffer().append(DNSDHCPConsts_Longitude).append(i).toString(), arrLongitude[i]);

					resultStrings.put(DNSDHCPConsts_LongitudeDir, getParameter(DNSDHCPConsts_LongitudeDir));

					String[] arrLOCOtherData = getParameterValues(DNSDHCPConsts_LOCOtherData);
					arrLength = arrLOCOtherData.length;

					for (int i = 0; i < arrLength; i++)
						resultStrings.put(new StringBuffer().append(DNSDHCPConsts_LOCOtherData).append(i).toString(), arrLOCOtherData[i]);
				}

				return false;
			}

			// Other failures map to a localized title and body in error mode. strFailure and
			// strException are cleared afterwards, so a later step's null check starts from
			// nothing.
			strException = DNSDHCPExceptionHandle.exceptionManipulation(e, context);
			strFailure = eMFrameUtils.getLocalizedString("DNSDHCPResources", "DNSDHCPConsts.RES_CREATERESOURCERECORD_FAILURE", context);

			if ((strFailure != null) && (strException != null))
			{
				resultStrings.put("GeneralMsg.MsgTitle", strFailure);
				resultStrings.put("GeneralMsg.MsgBodyPlainText", strException);
				resultStrings.put("GeneralMsg.Mode", "error");
				errorMessage = strException;
				strFailure = null;
				strException = null;
			}

			return false;
		}

		// create or update the corresponding PTR (for A) or A (for PTR) record
		
		boolean APTRBlock = true;
		try
		{
			// A failed existence check for the counterpart aborts this step with code 85. The main
			// record written above is left in place.
			if(validPTR_A == false){
				throw new DNSDHCPException(85);
			}

			// records are not added to a secondary zone
			if (flagZoneExists){
		       	// Index 5 is the counterpart zone's DN. When that zone's secondary attribute is
		       	// the string true, the step aborts with code 109, and flagSecZone records why.
		       	String strEncodedZone = (String)vecMapAtoPTR.elementAt(5);
		       	DNSZone objZone = null;
		        String sec = null;
		        objZone = new DNSZone(context, strEncodedZone);
        	    objZone.mSecondaryZone.markAttributeToBeRead();
           		objZone.readAttributes();
           		sec = (String)objZone.mSecondaryZone.getVectorValue().elements().nextElement();
           		if (sec.equals("true")) {
				   	flagSecZone = true;
					throw new DNSDHCPException(109);
				   }	
			}

			if ((flagZoneExists)  && (!flagCreateNew ))
			 {
				// For a PTR whose forward A RRSet already holds A records, nothing more is
				// written. The method returns false with the key dnsdhcp.CrtRRPTR_Check and the
				// values needed to ask the user, although the PTR itself was already written
				// above. Calling again with appendA set skips the main write and adds the A
				// record.
				if (strRRType.equals(DNSDHCPConsts_RR_PTR) && flagAexists && (appendA == DO_NOT_APPEND_A)){
					//--generate the validation message
						String strPTRRRData = null;
						String strHostData = strRRDTDomainName;
						if (strHostData != null){
								if(strHostData.equals("")){
									strHostData = DNSDHCPConsts_RRSET_DEFAULT;
								}
					  	}
						if (strRRDTDomainName1.equals(DNSDHCPConsts_CONSTANT_PERIOD))
					  	{
						     	strPTRRRData = new StringBuffer().append(strHostData).append(DNSDHCPConsts_CONSTANT_PERIOD).toString();
					  	}
					  	else
					  	{
   								strPTRRRData = new StringBuffer().append(strHostData).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strRRDTDomainName1).toString();
					  	}
						errorMessage = "dnsdhcp.CrtRRPTR_Check";
						resultStrings.put("txtDTDomainName", strHostData);
						resultStrings.put("txtDTDomainName1", strRRDTDomainName1);
						resultStrings.put("fullDomainName", strPTRRRData);
						resultStrings.put(HTMLPARAM_RESOURCERECORDNAMENEW, strZoneDomainNameNew);
						resultStrings.put(HTMLPARAM_DNSHOSTNAMENEW, strRRSetHostNameNew);
						return false;
				}else{

					// An A record whose PTR RRSet already has PTR records gets no new PTR. Code 57
					// is raised and caught below, which leaves the A record in place.
					if (strRRType.equals(DNSDHCPConsts_RR_A) && flagPTRexists){
							throw new DNSDHCPException(57);
					}else{

						// Otherwise the counterpart record is appended to the existing RRSet at
						// the DN from index 4.
						dNSRRSet = new DNSRRSet(context, strDNAtoPTR,false);         
						dNSRRSet.mRRs.markAttributeToBeRead();
						dNSRRSet.readAttributes();
						dNSRRSet.mRRs.addValue(vecRRDataAtoPTR);
						dNSRRSet.update();   //modification mode.
					}	
				}			
			}
			else if ((flagZoneExists) && (flagCreateNew))
			{ 
				// With no counterpart RRSet yet, one is created under the counterpart zone DN,
				// using the CN and domain name the lookup computed.
				dNSRRSet = new DNSRRSet(strDNAtoPTR, context);
				dNSRRSet.mCN.addStringValue(strCNAtoPTR);
				dNSRRSet.mDNSDomainName.addStringValue(strDomainNameAtoPTR);
				dNSRRSet.mRRs.addValue(vecRRDataAtoPTR);
				dNSRRSet.createInDirectory();
			}
		}
       
		catch (DNSDHCPException e)
		{	
			// Counterpart failures only fill errorMessage and resultStrings. The method still goes
			// on to the SOA updates and returns true.
			APTRBlock = false;		
			strException = DNSDHCPExceptionHandle.exceptionManipulation(e, context);
			strFailure = eMFrameUtils.getLocalizedString("DNSDHCPResources", "DNSDHCPConsts.RES_CREATERESOURCERECORD_FAILURE", context);
			if (strFailure != null){
				if(strException != null){
				 resultStrings.put("GeneralMsg.MsgTitle", strFailure);
				 resultStrings.put("GeneralMsg.MsgBodyPlainText", strException);
				 resultStrings.put("GeneralMsg.Mode", "error");
				 errorMessage = strException;
				 strFailure = null;
				 strException = null;
                }
			}
		}
		strSuccess = eMFrameUtils.getLocalizedString("DNSDHCPResources", "DNSDHCPConsts.RES_CREATERESOURCERECORD_SUCCESS", context);
		
		String strSuccessForResourceRecord = null;
		String strSuccessForResourceRecord1= null;
		String strHtmlResourceRecordName   = null;

		strSuccessForResourceRecord = eMFrameUtils.getLocalizedString("DNSDHCPResources", "DNSDHCPConsts.RES_CREATERESOURCERECORD_SUCCESSFORRESOURCERECORD", context);
		strSuccessForResourceRecord1= eMFrameUtils.getLocalizedString("DNSDHCPResources", "DNSDHCPConsts.RES_CREATERESOURCERECORD_SUCCESSFORRESOURCERECORD1", context);
		//success string for the HTML page.//
		if(generalBlock && !APTRBlock && flagZoneExists){
			if(flagPTRexists && !flagSecZone){
				strHtmlResourceRecordName = new StringBuffer().append(strRRType).append(" ").append(strSuccessForResourceRecord1).append(strZoneDomainNameSelected).append(".").toString();
				strHtmlResourceRecordName = new StringBuffer().append(strHtmlResourceRecordName).append(" ").append(eMFrameUtils.getLocalizedString("DNSDHCPResources", "ResourceRecordCreate.PTR_AlreadyExists",context)).toString();
			}else{
				strHtmlResourceRecordName = new StringBuffer().append(strRRType).append(" ").append(strSuccessForResourceRecord1).append(strZoneDomainNameSelected).toString();
			}
		}else if(generalBlock && APTRBlock && flagZoneExists){		
			strHtmlResourceRecordName = new StringBuffer().append(strRRType).append(" ").append(strSuccessForResourceRecord1).append(strZoneDomainNameSelected).append("  ").append(eMFrameUtils.getLocalizedString("DNSDHCPResources", "DNSDHCPConsts.CONSTANT_AND",context)).toString();
			strHtmlResourceRecordName = new StringBuffer().append(strHtmlResourceRecordName).append(" ").append(strRRTypeAtoPTR).append(" ").append(strSuccessForResourceRecord1).append(strDomainNameAtoPTR).toString();
		}else{
			strHtmlResourceRecordName = new StringBuffer().append(strRRType).append(" ").append(strSuccessForResourceRecord1).append(strZoneDomainNameSelected).toString();
		}	

		vecRRData = null;
		dNSRRSet = null;

		// The zone and the counterpart zones collected above get a new SOA serial, so their
		// secondaries see the change.
		updateSOASerialNo();
		// The results of both serial updates are ignored, so a failed update does not change this
		// method's return value.
		updateSOAForReverseZone();

		return true;
	}

	/**
	*
	* To check for any corresponding PTR record in the reverse zone
	* defined to clear up the reverse resolution for the ip addresses
	*
	* @return details of the reverse zone and PTR RRSet, empty if no reverse zone is known.
	*/
	private Vector checkPTRinARPAZone(String[] strRRDTAddresses)
	{
		// Finds the most specific reverse zone in hashDNSZoneDecodes that covers the four-part
		// address, then works out the PTR RRSet within it. A found zone gives [0] Boolean zone
		// found, [1] Boolean RRSet must be created, [2] RRSet CN, [3] domain name, [4] DN to
		// update or create under, [5] zone DN. An empty vector means no reverse zone is known.
		boolean flagZoneExists = false;
		boolean flagCreateNew = true;

		//...for the notation of IN-ADDR.ARPA
		String[] strARPA = new String[4];
		String strParent = null;
		String strCNAtoPTRSelected = null;

		//existing or to be created PTR details
		String strDNAtoPTR = null;                // also the RDN
		String strCNAtoPTR = null;
		String strDomainNameAtoPTR = null;                // also CN name
		String strEncodedZone = null;
		Vector passElement = new Vector(); // all the values needed to add the PTR for the A record

		//build the reverse lookup names from the address parts, in reverse order
		strARPA[0] = new StringBuffer().append(strRRDTAddresses[0]).append(CONSTANT_INADDRARPA).toString();
		strARPA[1] = new StringBuffer().append(strRRDTAddresses[1]).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strRRDTAddresses[0]).append(CONSTANT_INADDRARPA).toString();
		strARPA[2] = new StringBuffer().append(strRRDTAddresses[2]).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strRRDTAddresses[1]).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strRRDTAddresses[0]).append(CONSTANT_INADDRARPA).toString();
		strARPA[3] = new StringBuffer().append(strRRDTAddresses[3]).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strRRDTAddresses[2]).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strRRDTAddresses[1]).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strRRDTAddresses[0]).append(CONSTANT_INADDRARPA).toString();

		// The search starts from the full name and stops at the first known zone, so 2.1.10 wins
		// over 1.10 when both exist. The loop condition ends it after one match, so the result
		// holds at most one set of six elements.
		for (int i = 3; !flagZoneExists && i >= 0; i--)
		{
			//check for each and break if found	
			if (hashDNSZoneDecodes.containsKey(encodeName(strARPA[i])))
			{
				flagZoneExists = true;
				strParent = (String) hashDNSZoneDecodes.get(encodeName(strARPA[i]));
				strEncodedZone = strParent;
				Vector vecARPARRSets = null;
				vecARPARRSets = getVectorRRSets(strParent);
				// The RRSet CN is the part of the full reverse name above the found zone. With
				// zone 2.1.10.IN-ADDR.ARPA the length difference is 2, giving 3; with
				// 1.10.IN-ADDR.ARPA it is 4, giving 3.2 (encoded 3_2). A zone equal to the full
				// name means the apex '@'.
				int diffLength = strARPA[3].length() - strARPA[i].length();

				// special case of when strARPA is itself a Zone
				if (diffLength == 0)
				{
					strCNAtoPTRSelected = DNSDHCPConsts_RRSET_DEFAULT;
				}
				else
				{
					strCNAtoPTRSelected = strARPA[3].substring(0, (diffLength - 1));
				}

				// The zone is queued for the SOA update only when its RRSet list was read and is
				// non-empty, and never twice.
				if ((vecARPARRSets != null) && (!vecARPARRSets.isEmpty()))
				{
					Enumeration enumARPARRSetNames = vecARPARRSets.elements();
					while (enumARPARRSetNames.hasMoreElements())
					{
						strCNAtoPTR = (String) enumARPARRSetNames.nextElement();
						if (strCNAtoPTR.equals(encodeName(strCNAtoPTRSelected)))
						{
							flagCreateNew = false;
							break;
						}
					}
					
					// remember the zone for the SOA serial update
					if(!ReverseSOAUpdate.contains(strParent))
						ReverseSOAUpdate.addElement(strParent);
				}

				if (!flagCreateNew)
				{                      // RRSet exists.
					// For an existing RRSet, the domain name is read from the directory and the DN
					// is CN.zoneDN. For a new one, the domain name is the full reverse name as
					// built above, ending in upper-case .IN-ADDR.ARPA, and the zone DN is where it
					// is created.
					strDomainNameAtoPTR = readDomainName(strCNAtoPTR, strParent);
					strDNAtoPTR = new StringBuffer().append(strCNAtoPTR).append(".").append(strParent).toString();
				}
				else
				{
					strCNAtoPTR = encodeName(strCNAtoPTRSelected);
					strDomainNameAtoPTR = strARPA[3];
					strDNAtoPTR = strParent;
				}

				passElement.addElement(new Boolean(flagZoneExists));
				passElement.addElement(new Boolean(flagCreateNew));
				passElement.addElement(strCNAtoPTR);
				passElement.addElement(strDomainNameAtoPTR);
				passElement.addElement(strDNAtoPTR);
				passElement.addElement(strEncodedZone);		// the encoded parent zone name
			}//if zone check
		}//for loop
		return passElement;
	}



	/**
	 * Returns the RRSet CNs of the zone at the given DN, or null when reading fails. A failure
	 * still fills errorMessage and resultStrings, even though callers treat null as having no
	 * RRSets and carry on.
	 */
	private Vector getVectorRRSets(String strParent)
	{
		DNSZone objARPAZone = null;
		Vector vecRRSetCNs = null;

		//Construct DNSZone object to work on.//
		try
		{
			objARPAZone = new DNSZone(context, strParent);
			vecRRSetCNs = objARPAZone.getAllRRSetCNs();
		}
		catch (DNSDHCPException e)
		{
			strException = DNSDHCPExceptionHandle.exceptionManipulation(e, context);
			strFailure = eMFrameUtils.getLocalizedString("DNSDHCPResources", "DNSDHCPConsts.RES_CREATERESOURCERECORD_FAILURE", context);
			if ((strFailure != null) && (strException != null))
			{
				resultStrings.put("GeneralMsg.MsgTitle", strFailure);
				resultStrings.put("GeneralMsg.MsgBodyPlainText", strException);
				errorMessage = strException;
				strFailure = null;
				strException = null;
			}
		}
		return vecRRSetCNs;
	}

	/**
	* To check for any corresponding A record in the forward zone.
	*
	* @return details of the forward zone and A RRSet, empty if no forward zone is known.
	*/
	private Vector checkAinForwardZone(String strHostName, String strDomainName)
	{
		// Forward counterpart of checkPTRinARPAZone. The domain from the PTR data must itself be a
		// zone in hashDNSZoneDecodes; parent zones are not tried. The result uses the same
		// six-element layout, and an empty host name maps to the apex '@'.
		boolean flagZoneExists = false;
		boolean flagCreateNew = true;

		String strParent = null;
		String strCNAtoPTRSelected = null;

		//existing or to be created A details
		String strDNAtoPTR = null;                // also the RDN
		String strCNAtoPTR = null;                // also CN name
		String strDomainNameAtoPTR=null;
		Vector passElement = new Vector(); // all the values needed to add the A for the PTR record
		String strEncodedZone = null;		

		if (hashDNSZoneDecodes.containsKey(encodeName(strDomainName)))
		{
			flagZoneExists = true;
			strParent = (String) hashDNSZoneDecodes.get(encodeName(strDomainName));
			strEncodedZone = strParent;
			Vector vecForwardZoneRRSets = null;
       	 	vecForwardZoneRRSets = getVectorRRSets(strParent);
			
				if (strHostName.equals(""))
				{
					strCNAtoPTRSelected = DNSDHCPConsts_RRSET_DEFAULT;
				}
				else
				{
					strCNAtoPTRSelected = strHostName;
				}

			if ((vecForwardZoneRRSets != null) && (!vecForwardZoneRRSets.isEmpty()))
			{
				Enumeration enumForwardZoneRRSetNames = vecForwardZoneRRSets.elements();
				while (enumForwardZoneRRSetNames.hasMoreElements())
				{
					strCNAtoPTR= (String) enumForwardZoneRRSetNames.nextElement();
					if (strCNAtoPTR.equals(encodeName(strCNAtoPTRSelected)))
					{
						flagCreateNew = false;
						break;
					}
				}
				// remember the zone for the SOA serial update
				if(!ReverseSOAUpdate.contains(strParent))
					ReverseSOAUpdate.addElement(strParent);				
			}

			if (!flagCreateNew)
			{                      // RRSet exists.
				strDomainNameAtoPTR = readDomainName(strCNAtoPTR, strParent);
				strDNAtoPTR = new StringBuffer().append(strCNAtoPTR).append(".").append(strParent).toString();
			}
			else
			{
				strCNAtoPTR = encodeName(strCNAtoPTRSelected);
				if(!strDomainName.equals("."))
					strDomainNameAtoPTR = new StringBuffer().append(strCNAtoPTRSelected).append(".").append(strDomainName).toString();
				else
					strDomainNameAtoPTR = new StringBuffer().append(strCNAtoPTRSelected).append(".").toString();
					
				strDNAtoPTR = strParent;
			}

			passElement.addElement(new Boolean(flagZoneExists));
			passElement.addElement(new Boolean(flagCreateNew));
			passElement.addElement(strCNAtoPTR);
			passElement.addElement(strDomainNameAtoPTR);
			passElement.addElement(strDNAtoPTR);
			passElement.addElement(strEncodedZone);		// the encoded parent zone name
		}
		return passElement;
	}

	/** to encode '_' as '#', get normalized zone name.
	*  also replace '.' with '_' as internal separator.
	*/
	public String encodeName(String strDecodedName)
	{
		// The order matters: underscores become '#' before dots become '_'. _ldap._tcp.example.com
		// therefore encodes to #ldap_#tcp_example_com without clashing with the separator.
		return strDecodedName.replace('_', '#').replace('.', '_');
	}

	/**
	* decode '_' to '.' and '#' to '_' to get domain name.
	*/
	public String decodeName(String strEncodedName)
	{
		// Undoes encodeName in the reverse order, '_' to '.' first and then '#' to '_', so
		// #ldap_#tcp decodes to _ldap._tcp. A name that held '#' before encoding comes back with
		// '_' in its place.
		return strEncodedName.replace('_', '.').replace('#', '_');
	}

	/**
	* Extract the DomainName attribute given the RRSetHostName.
	*
	* @param       strRRSetHostNameCN The RRSet Host Name.
	*
	* @return      The DomainName value.
	*/
	public String readDomainName(String strRRSetHostNameCN)
	{
		DNSRRSet objDNSRRSet = null;
		// Reads the stored DNS domain name of an RRSet CN under the current zone DN. A read
		// failure returns null and sets errorMessage and resultStrings; callers then use that null
		// as the RRSet's domain name.
		String strRRSetHostNameDN = new StringBuffer().append(strRRSetHostNameCN).append(".").append(strZoneDomainNameDN).toString();
		// RRSet hostName DN.
		String strRRSetDomainName = null;

		try
		{
			objDNSRRSet = new DNSRRSet(context, strRRSetHostNameDN,false);
			objDNSRRSet.mDNSDomainName.markAttributeToBeRead();
			objDNSRRSet.readAttributes();
			strRRSetDomainName = (String) (objDNSRRSet.mDNSDomainName.getVectorValue().elementAt(0));
		}
		catch (DNSDHCPException e)
		{
			strException = DNSDHCPExceptionHandle.exceptionManipulation(e, context);
			strFailure = eMFrameUtils.getLocalizedString("DNSDHCPResources", "DNSDHCPConsts.RES_CREATERESOURCERECORD_FAILURE", context);			
			if ((strFailure != null) && (strException != null))
			{
				resultStrings.put("GeneralMsg.MsgTitle", strFailure);
				resultStrings.put("GeneralMsg.MsgBodyPlainText", strException);
				errorMessage = strException;
				strFailure = null;
				strException = null;
			}
		}

		return strRRSetDomainName;
	}


	public String readDomainName(String strRRSetHostNameCN, String strParent)
	{
		DNSRRSet objDNSRRSet = null;
		// Same as the one-argument form, but under the given zone DN, for RRSets in counterpart
		// zones.
		String strRRSetHostNameDN = new StringBuffer().append(strRRSetHostNameCN).append(".").append(strParent).toString();
		// RRSet hostName DN.
		String strRRSetDomainName = null;

		try
		{
			objDNSRRSet = new DNSRRSet(context, strRRSetHostNameDN,false);
			objDNSRRSet.mDNSDomainName.markAttributeToBeRead();
			objDNSRRSet.readAttributes();
			strRRSetDomainName = (String) (objDNSRRSet.mDNSDomainName.getVectorValue().elementAt(0));
		}
		catch (DNSDHCPException e)
		{
			strException = DNSDHCPExceptionHandle.exceptionManipulation(e, context);
			strFailure = eMFrameUtils.getLocalizedString("DNSDHCPResources", "DNSDHCPConsts.RES_CREATERESOURCERECORD_FAILURE", context);
			if ((strFailure != null) && (strException != null))
			{
				resultStrings.put("GeneralMsg.MsgTitle", strFailure);
				resultStrings.put("GeneralMsg.MsgBodyPlainText", strException);
				errorMessage = strException;
				strFailure = null;
				strException = null;
			}
		}

		return strRRSetDomainName;
	}

	/**
	* This method updates the zone SOASerial No and returns true
	* if successful else returns false.
	*/
	private boolean updateSOASerialNo()
	{
		// Raises the serial by 10 and wraps to 0 above 4294967295, the largest 32-bit unsigned
		// value, so 4294967290 becomes 0 rather than 4294967300. strSOASerialNo and objDNSZone
		// must come from constructDNSZone; a null serial makes parseLong throw
		// NumberFormatException.
		long intSOASerialNo = (Long.parseLong(strSOASerialNo) + 10);

		if (intSOASerialNo > 4294967295L)
		{
			intSOASerialNo = 0;
		}

		Vector vecSerialNo = new Vector();
		vecSerialNo.addElement(String.valueOf(intSOASerialNo));
		// The new serial is set before the journal log is read. The log is then emptied, and a
		// single update writes the zone.
		objDNSZone.mSOASerial.setVectorValue(vecSerialNo);

		try
		{
			objDNSZone.mJournalLog.markAttributeToBeRead();
			objDNSZone.readAttributes();
			objDNSZone.mJournalLog.setVectorValue(new Vector());
			objDNSZone.update();
		}
		catch (DNSDHCPException e)
		{
			return false;
		}

		isZoneDataModified = false;

		strSOASerialNo = null;
		vecSerialNo = null;
		// objDNSZone and strSOASerialNo are dropped after a successful update, so any further
		// create on this instance has to run constructDNSZone first, as the public create methods
		// do.
		objDNSZone = null;

		return true;
	}

        /**
        * This method updates the Reverse zones SOASerial Nos and returns true
        * if successful else returns false.
        */
        private boolean updateSOAForReverseZone()
        {
		// Applies the same +10-and-wrap serial bump to each zone DN queued in ReverseSOAUpdate,
		// reading that zone's current serial first. The first read or update failure stops the
		// loop and returns false, which leaves later zones unchanged. The queue is not emptied, so
		// zones stay queued for later calls on this instance.
		int index =0;
		String strParent = null;
		DNSZone objDNSZone_Rev = null;
		String strSOASerialNo=null;
		Enumeration enumZoneDNs = ReverseSOAUpdate.elements();
		int i=0;
		while (enumZoneDNs.hasMoreElements())
		{
				strParent     = (String) enumZoneDNs.nextElement();
                        try {
                                objDNSZone_Rev = new DNSZone(context,strParent);
                                objDNSZone_Rev.mZoneType.markAttributeToBeRead();
                                objDNSZone_Rev.mSOASerial.markAttributeToBeRead();
                                objDNSZone_Rev.readAttributes();
			        strSOASerialNo = (String)objDNSZone_Rev.mSOASerial.getVectorValue().elements().nextElement();
                        }

                        catch (DNSDHCPException e)
                        {
                                e.printStackTrace();
                                strException = DNSDHCPExceptionHandle.exceptionManipulation(e, context);
                                strFailure = eMFrameUtils.getLocalizedString("DNSDHCPResources", "DNSDHCPConsts.RES_DELETERESOURCERECORD_FAILURE", context);
                                if ((strFailure != null) && (strException != null))
                                {
                                        resultStrings.put("GeneralMsg.MsgTitle", strFailure);
                                        resultStrings.put("GeneralMsg.MsgBodyPlainText", strException);
                                }

                                return false;
                        }
			//updating the zone SOASerial No

        	long intSOASerialNo = (Long.parseLong(strSOASerialNo) + 10);
        	
	 	if (intSOASerialNo > 4294967295L){
                	intSOASerialNo = 0;
        	}
	
              	Vector vecSerialNo = new Vector();
        	vecSerialNo.addElement(String.valueOf(intSOASerialNo));
        	objDNSZone_Rev.mSOASerial.setVectorValue(vecSerialNo);
		try 
		{ 
				objDNSZone_Rev.mJournalLog.markAttributeToBeRead();                     
				objDNSZone_Rev.readAttributes();
                     
                        	objDNSZone_Rev.mJournalLog.setVectorValue(new Vector());
				objDNSZone_Rev.update();

			strSOASerialNo = null;
                        vecSerialNo = null;
			objDNSZone_Rev = null;
        	} 
		catch (DNSDHCPException e){ 
				return false; 
		}
		
      	} 
        return true;
	}//function ends

	/**
	* reads rrs for RRSet and returns
	*
	*/
		private Vector readRRs(DNSRRSet objDNSRRSet) throws DNSDHCPException
		{
			// Returns the RRSet's full RR list, each entry a vector laid out as type number, TTL,
			// then data. Callers edit this list and write it back with setData.
			Vector vecSelectedRRs = null;

			objDNSRRSet.mRRs.markAttributeToBeRead();
			objDNSRRSet.readAttributes();
			vecSelectedRRs = objDNSRRSet.mRRs.getData();
			return vecSelectedRRs;
		}


	/**
	* Constructs the DNSRRSet object for the given RRSet CN in the zone.
	*/
		private DNSRRSet constructRRSet(String strRRSetHostNameCN, String zoneNameDN)	throws DNSDHCPException
		{

			// Only builds the CN.zoneDN handle; readRRs performs the directory read.
			String strRRSetHostNameDN = new StringBuffer().append(strRRSetHostNameCN).append(".").append(zoneNameDN).toString();
			DNSRRSet objDNSRRSet = null;
			objDNSRRSet = new DNSRRSet(context, strRRSetHostNameDN, false);
			return objDNSRRSet;
		}

/**	
*	removes the first PTR record pointing to the given host and domain from the RR data	
*/
private void searchReverseZoneRRs(Vector vecSelectedRRs, String strHostLevel, String strDomainLevel)
{
	if (!vecSelectedRRs.isEmpty())
	{
		Vector vecResourceRecord = null;
		Enumeration enumRRs = vecSelectedRRs.elements();
		String strRRTypeNo = null;
		String strRRType = null;
		while (enumRRs.hasMoreElements())
		{
			vecResourceRecord = (Vector)enumRRs.nextElement();	
			strRRTypeNo = (String)vecResourceRecord.elementAt(0);
			strRRType = (String)hashRRTypeRefBack.get(strRRTypeNo);
			String strPTRRRHost = null;
			String strPTRRRDomain = null;
			if(strRRType.equals(DNSDHCPConsts_RR_PTR))
			{
				String strPTRRRData = (String)vecResourceRecord.elementAt(2);
				int index = strPTRRRData.indexOf(DNSDHCPConsts_CONSTANT_PERIOD);
				if(index == -1)
				{	
					strPTRRRHost = DNSDHCPConsts_RRSET_DEFAULT;
					strPTRRRDomain = strPTRRRData;
				}else{
					strPTRRRHost = strPTRRRData.substring(0,index);
					strPTRRRDomain = strPTRRRData.substring(index+1);
				}	
				if(strHostLevel.equals(strPTRRRHost) && strDomainLevel.equals(strPTRRRDomain))
				{
					 // Returning right after removeElement stops the enumeration from carrying on
					 // over the changed vector.
					 vecSelectedRRs.removeElement(vecResourceRecord);
					return;
				}
			}
		}
		return ;
	}
}

/** to delete the PTR records in IN-ADDR.ARPA zone
*/
private void deletePTRinARPAZone(String[] strRRDTAddresses, String hostName, String zoneName)
        {
                // Removes, for an A record that is being replaced, the PTR that points back to it.
                // The reverse zone and PTR RRSet are found the same way checkPTRinARPAZone finds
                // them, the PTR naming hostName in zoneName is taken out, and the RRSet is deleted
                // when nothing is left or rewritten otherwise.
                boolean flagZoneExists = false;
                boolean flagDeleteNew = true;

                //...for the notation of IN-ADDR.ARPA
		String[] strARPA = new String[4];
                String strParent = null;
                String ReverseContext = null;
                String strCNAtoPTRSelected = null;

            String strCNAtoPTR = null;
            int index =0;

                strARPA[0] = new StringBuffer().append(strRRDTAddresses[0]).append(CONSTANT_INADDRARPA).toString();
                strARPA[1] = new StringBuffer().append(strRRDTAddresses[1]).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strRRDTAddresses[0]).append(CONSTANT_INADDRARPA).toString();
                strARPA[2] = new StringBuffer().append(strRRDTAddresses[2]).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strRRDTAddresses[1]).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strRRDTAddresses[0]).append(CONSTANT_INADDRARPA).toString();
                strARPA[3] = new StringBuffer().append(strRRDTAddresses[3]).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strRRDTAddresses[2]).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strRRDTAddresses[1]).append(DNSDHCPConsts_CONSTANT_PERIOD).append(strRRDTAddresses[0]).append(CONSTANT_INADDRARPA).toString();

        for (int i =3;!flagZoneExists && i>=0; i--)
        {
                        if (hashDNSZoneDecodes.containsKey(encodeName(strARPA[i])))
                        {
                                flagZoneExists = true;
                                strParent = (String) hashDNSZoneDecodes.get(encodeName(strARPA[i]));
                                //special case of when strARPA is itself a Zone
				Vector vecARPARRSets = null;
				vecARPARRSets = getVectorRRSets(strParent);
                                int diffLength = strARPA[3].length() - strARPA[i].length();
                                if (diffLength == 0)
                                {
                                        strCNAtoPTRSelected = DNSDHCPConsts_RRSET_DEFAULT;
                                }
                                else
                                {
                                        strCNAtoPTRSelected = strARPA[3].substring(0, (diffLength - 1));
                                }

				if ((vecARPARRSets != null) && (!vecARPARRSets.isEmpty()))
                		{
		    		Enumeration enumARPARRSetNames = vecARPARRSets.elements();
                    		while (enumARPARRSetNames.hasMoreElements())
                    		{
                        	strCNAtoPTR = (String) enumARPARRSetNames.nextElement();
                        	if (strCNAtoPTR.equals(encodeName(strCNAtoPTRSelected)))
                        	{
                                	flagDeleteNew = false;
                                	break;
                        	}
                    		}
				}
                // The zone is queued for the SOA bump before the edit, so even a failed edit
                // leaves it queued. Any directory error is swallowed as meaning there was nothing
                // to delete.
                if (!flagDeleteNew)    //the RRSet exists, remove the PTR record from it
		{
			DNSRRSet objDNSRRSet = null;
    	    Vector vecSelectedRRs = null;
		try {	
			// remember the zone for the SOA serial update
	 		if(!ReverseSOAUpdate.contains(strParent))
				ReverseSOAUpdate.addElement(strParent);
			objDNSRRSet = 	constructRRSet(encodeName(strCNAtoPTRSelected),strParent);
			if(objDNSRRSet != null){
				vecSelectedRRs = readRRs(objDNSRRSet);
				if(vecSelectedRRs != null){
					searchReverseZoneRRs(vecSelectedRRs,hostName,zoneName);
					// An RRSet emptied by the removal is deleted instead of being left with no
					// records.
					if(vecSelectedRRs.isEmpty()){	//when no rrs left for the RRSet
						objDNSRRSet.delete();
					}else{							// otherwise update the RR set
							objDNSRRSet.mRRs.setData(vecSelectedRRs);			
							objDNSRRSet.update();
					}
				}
			}
		} catch (DNSDHCPException e){	
			//if exception, no such record to be deleted
		}	
		}
			}// if zone found
	  }//for loop
    }//function ends

	/** to return the ip address from in-addr domain string
	 */
	private String getIPfromARPADomain(String strHostLevel, String strDomainLevel)
	{
                // Host 4 with domain 3.2.1.in-addr.arpa gives 4.3.2.1.in-addr.arpa, then the part
                // before .IN-ADDR.ARPA, then the labels reversed into 1.2.3.4. Host '@' uses the
                // domain alone. The domain must contain in-addr.arpa in some case, or substring
                // receives -1 and throws.
                String strHostDomain = null;
		if(strHostLevel.equals(DNSDHCPConsts_RRSET_DEFAULT))
                        strHostDomain = strDomainLevel;
                else
                        strHostDomain = new StringBuffer().append(strHostLevel).append(".").append(strDomainLevel).toString();
                strHostDomain = strHostDomain.substring(0,strHostDomain.toUpperCase().indexOf(CONSTANT_INADDRARPA));
                StringTokenizer st= new StringTokenizer(strHostDomain,".");
                String strIPAddress = st.nextToken();
                while (st.hasMoreTokens())
                {
                	strIPAddress = new StringBuffer().append(st.nextToken()).append(".").append(strIPAddress).toString();
                }
		return strIPAddress;
		
	}	
	
	/** removes the first A record holding the ip address of the given in-addr domain from the RR data
         */
        private void searchForwardZoneRRs(Vector vecSelectedRRs, String strHostLevel, String strDomainLevel)
        {
                // Removes the first A record whose address equals the address encoded by the given
                // in-addr host and domain. Returning right after the removal keeps the enumeration
                // off the changed vector.
                if (!vecSelectedRRs.isEmpty())
                {
                        Vector vecResourceRecord = null;
                        Enumeration enumRRs = vecSelectedRRs.elements();
            		String strRRTypeNo = null;
                     	String strRRType = null;
                     	while (enumRRs.hasMoreElements())
                     	{
                        	vecResourceRecord = (Vector)enumRRs.nextElement();
                        	strRRTypeNo = (String)vecResourceRecord.elementAt(0);
                        	strRRType = (String)hashRRTypeRefBack.get(strRRTypeNo);
				if(strRRType.equals(DNSDHCPConsts_RR_A))
				{
					String strARRData = (String)vecResourceRecord.elementAt(2);
					// need to get ip address from the string 
					String strIPAddress = getIPfromARPADomain(strHostLevel,strDomainLevel);
					if(strARRData.equals(strIPAddress))
					{
       	 	                        	vecSelectedRRs.removeElement(vecResourceRecord);
					
                                			return;
					}
				}
			   }//while
	      	return ;	
	      	}
	}	
	
	
	/** to parse the address to {A1,A2,A3,A4} for A records and 
	 * 	the PTR data to {Host,<Domain>} for PTR records
	*/
	public String[] parseAddressHostName(String strIPAddress, String strRRType){
		int i=0;
		String[] parsedAddresses = new String[] {"","","",""};
		if(strRRType.equals(DNSDHCPConsts_RR_PTR))
		{	
			int index = strIPAddress.indexOf(DNSDHCPConsts_CONSTANT_PERIOD);
			try{
				parsedAddresses[0] = strIPAddress.substring(0,index);
				parsedAddresses[1] = strIPAddress.substring(index+1);
			}catch (StringIndexOutOfBoundsException se){
			
			}
		}else if(strRRType.equals(DNSDHCPConsts_RR_A)){
			if(strIPAddress != null && strIPAddress.length() != 0){
				StringTokenizer st = new StringTokenizer(strIPAddress,".");
				while (st.hasMoreTokens())
				{
					parsedAddresses[i++] = st.nextToken();		
				}
			 return parsedAddresses;
			}
		}
		return parsedAddresses;	
	}	

	/** to delete the A records in forward zone
	*/
	private void deleteAinForwardZone(String strHostName, String strDomainName, String selectedHostName, String selectedZoneName)
	{
                // Removes, for a PTR that is being replaced, the forward A record it points to.
                // The PTR data's host and domain name the A RRSet and its zone, and the replaced
                // PTR's in-addr name (selectedHostName in selectedZoneName) gives the address to
                // remove.
                boolean flagZoneExists = false;
                boolean flagDeleteNew = true;

                String strParent = null;

		if(strDomainName.equals(""))	//when only one name is given, it is the zone itself
		{	
			strDomainName = strHostName;
			strHostName = DNSDHCPConsts_RRSET_DEFAULT;
		}
                	String strCNAtoPTR = null;
                // Only an exact zone match in hashDNSZoneDecodes is tried; parent zones are not
                // searched.
                if (hashDNSZoneDecodes.containsKey(encodeName(strDomainName)))
                {
                        flagZoneExists = true;
                        strParent = (String) hashDNSZoneDecodes.get(encodeName(strDomainName));
			Vector vecForwardZoneRRSets = null;
                    vecForwardZoneRRSets = getVectorRRSets(strParent);
                if ((vecForwardZoneRRSets != null) && (!vecForwardZoneRRSets.isEmpty()))
                {
                    Enumeration enumForwardZoneRRSetNames = vecForwardZoneRRSets.elements();
                    while (enumForwardZoneRRSetNames.hasMoreElements())
                    {
                        strCNAtoPTR= (String) enumForwardZoneRRSetNames.nextElement();
                        if (strCNAtoPTR.equals(encodeName(strHostName)))
                        {
                                flagDeleteNew = false;
                                break;
                        }
                    }
                }
                // As in the reverse case, the zone is queued before the edit, directory errors are
                // swallowed, and an emptied RRSet is deleted rather than rewritten.
                if (!flagDeleteNew)    //the RRSet exists, remove the A record from it
                {
                        DNSRRSet objDNSRRSet = null;
    	    		Vector vecSelectedRRs = null;
                try 
		{       // remember the zone for the SOA serial update
                        if(!ReverseSOAUpdate.contains(strParent))
                                ReverseSOAUpdate.addElement(strParent);
                        objDNSRRSet =   constructRRSet(strHostName,strParent);
                        if(objDNSRRSet != null)
			{
                                vecSelectedRRs = readRRs(objDNSRRSet);
                                if(vecSelectedRRs != null)
				{
                                        searchForwardZoneRRs(vecSelectedRRs,selectedHostName,selectedZoneName);
                                        if(vecSelectedRRs.isEmpty())
					{       	//when no rrs left for the RRSet
                                                objDNSRRSet.delete();
                                        }else
					{                       // otherwise update the RR set
                                                        objDNSRRSet.mRRs.setData(vecSelectedRRs);
                                                        objDNSRRSet.update();
                                        }
                                }
                        }
                } catch (DNSDHCPException e)
		{       
					//if exception, no such record to be deleted
                }
                }
                }// if zone found
        }//function ends

	/** to check for the corresponding PTR or A records of the records in the given RRSet
	 * and delete them.
	 * A records of a forward zone have their PTR records removed from the reverse zone,
	 * PTR records of a reverse zone have their A records removed from the forward zone.
	* 
        * @return false if the RRSet could not be read, else true.
        */
	private boolean checkPTRandA(String hostName, String zoneName){
		// Cleans up counterparts for each A or PTR in the RRSet hostName under zoneName before
		// that RRSet is overwritten. Zone type "0" with A records removes the matching PTRs, and
		// type "4" with PTR records removes the matching A records; other records and zone types
		// are left alone. It returns false only when the RRSet or zone cannot be read.
		String strRRData = null;
		String strRRType = null;
		String strRRTypeNo = null;
		boolean checkedRRs = true;		
		DNSRRSet objDNSRRSet = null;
    		Vector vecSelectedRREntries = null;	
		// An empty host means the apex RRSet '@'.
		if(hostName.equals("")){
			hostName = DNSDHCPConsts_RRSET_DEFAULT;
		}
		try{
			String zoneNameDN = null;
			if (hashDNSZoneDecodes.containsKey(encodeName(zoneName))){
				zoneNameDN = (String)hashDNSZoneDecodes.get(encodeName(zoneName));
			}
			objDNSRRSet = constructRRSet(encodeName(hostName), zoneNameDN);
			
			if(objDNSRRSet != null)	
			{
				vecSelectedRREntries = readRRs(objDNSRRSet);
				if (!vecSelectedRREntries.isEmpty()){
					Vector vecResourceRecord = null;
					Enumeration enumRRs = vecSelectedRREntries.elements();
					DNSZone objZone = null;
					String strZoneTypeNo = null;
		
					objZone = new DNSZone(context, zoneNameDN);
					objZone.mZoneType.markAttributeToBeRead();
					objZone.readAttributes();
					// Only the zone's first type value is used to choose the cleanup direction.
					strZoneTypeNo = (String)objZone.mZoneType.getVectorValue().elements().nextElement();
					while (enumRRs.hasMoreElements())
					{
						vecResourceRecord = (Vector)enumRRs.nextElement();	
						strRRTypeNo = (String)vecResourceRecord.elementAt(0);
						strRRType = (String)hashRRTypeRefBack.get(strRRTypeNo);

						if(strRRType.equals(DNSDHCPConsts_RR_A)||strRRType.equals(DNSDHCPConsts_RR_PTR))
						{
							// Index 2 holds the record data in the type, TTL, data layout that
							// doCreateResourceRecord builds.
							strRRData = (String)vecResourceRecord.elementAt(2);

							String[] strAddrHostName = parseAddressHostName(strRRData,strRRType);
							if(strZoneTypeNo.equals(CONSTANT_ZERO)&& strRRType.equals(DNSDHCPConsts_RR_A))
							{
								deletePTRinARPAZone(strAddrHostName, hostName, zoneName);
							}else if(strZoneTypeNo.equals(CONSTANT_FOUR)&& strRRType.equals(DNSDHCPConsts_RR_PTR)){
								deleteAinForwardZone(strAddrHostName[0], strAddrHostName[1], hostName, zoneName);								
							}	
						}
					}
					return checkedRRs;
				}
			}else{
				checkedRRs=false;
			}	
		}catch(DNSDHCPException e){
			e.printStackTrace();
			checkedRRs=false;
		}	
		return checkedRRs;	
	}//function ends
	
 
}
