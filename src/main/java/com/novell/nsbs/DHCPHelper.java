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
import com.novell.imanage.dnsdhcp.DHCPMaker;
import com.novell.service.session.Session;
import com.novell.service.session.SessionManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

// handles page-specific processing, helps bizwiz gadget perform some operations
public class DHCPHelper implements BizWizHelper
{
    /**
     * The fields below are filled by init and initVars and reused by later pages.
     */
    SessionManager sessionManager;
    NDSNamespace namespace;
    ObjectEntry treeOE;
    String treeName;
    ObjectEntry serverOE;
    ObjectEntry userOE;
    String serverIPAddress;
    String serverContext;
    String organizationName;
    String serverDN;
    String serverName;
    String adminName;
    /**
     * Non-null only after init fails. It blocks every page from then on.
     */
    String initErrorMsg; // set if init fails
    List boards;
    String selectedBoardName; // selected board from XML doc
    /**
     * Set on the board page and consumed once on the settings page.
     */
    boolean createNewDefaults;

    public void init(BizWizGadget gadget) {
        if (gadget.isDebugEnabled()) {
            System.out.println("########## DHCPHelper.init called: " + gadget.getPageName());
        }

        try {
            AuthenticationBroker broker = gadget.context.getAuthenticationBroker();
            treeOE = (ObjectEntry)broker.getAPIObject("NDSNamespace");
            NDSNamespace namespace = (NDSNamespace)treeOE.getNamespace();

            sessionManager = getSessionManager( (Session)broker.getAPIObject("NDPS"));

            initVars(namespace, gadget.isDebugEnabled());


            // try to get server IP address from context
            String addr = gadget.getIPAddress();
            // Loopback is never taken. A valid context address replaces the one initVars set just
            // above, so initVars must run first.
            if (addr != null && !addr.equals("127.0.0.1")) {
                if (NetworkInfo.isValidIPAddress(addr)) {
                    serverIPAddress = addr;
                }
            }
        }
        catch (SPIException spie) {
            spie.printStackTrace();
            // Any init failure stores the message and returns early. Hostname nodes are then not
            // set, and isPageOkay rejects every page with this same message.
            initErrorMsg = gadget.getMessage(gadget.getModuleResources(), "getapiobj.error", new Object[] { spie.getMessage() });
            gadget.setErrorMessage(initErrorMsg);
            return;
        }
        catch (Throwable t) {
            t.printStackTrace();
            initErrorMsg = gadget.getMessage(gadget.getModuleResources(), "getapiobj.error", new Object[] { t.getMessage() } );
            gadget.setErrorMessage(initErrorMsg);
            return;
        }


        // set hostname node in xml
        String hostName = "<unknown>";
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException uhe) {
            // ignored
        }
        BizWizGadget.setNodeText(gadget.getWizardDoc(), "/current/hostname", hostName);
        // Also set initial host aliases string
        BizWizGadget.setNodeText(gadget.getWizardDoc(), "/current/host-aliases", hostName + "\n" + "www");

        // clear network info blocks, force it to re-scan
        NetworkInfo.reset();
        // Clearing the caches makes the next board or network lookup read the system files again.
        BoardInfo.reset();
    }

    public boolean preparePage(BizWizGadget gadget) {
        if (gadget.isDebugEnabled()) {
            System.out.println("########## DHCPHelper.preparePage called: " + gadget.getPageName());
        }

        Document doc = gadget.getWizardDoc();
        ResourceBundle res = gadget.getModuleResources();

        if (gadget.getPageName().equals("nsbs/DHCPBoard.xsl")) {
            String autoPath = getNodeText(doc, "AutoexecPath");
            String netinfoPath = getNodeText(doc, "NetinfoPath");
            String systemDir = getNodeText(doc, "SystemDir");
            String etcDir = getNodeText(doc, "EtcDir");

            // create list of boards        
            createBoardList(doc, autoPath, netinfoPath, systemDir);

            // set boards combo
            BoardInfo bi = BoardInfo.findLocalBoard(autoPath, netinfoPath, systemDir, etcDir);
            if (bi != null) {
                // Only preselects the local board when DHCP_Board is still blank, so an earlier
                // choice is kept.
                checkAndSetNodeText(doc, "DHCP_Board", bi.name);
            }

        } else if (gadget.getPageName().equals("nsbs/DHCPSettings.xsl")) {
            // Defaults are built once per board choice. Clearing the flag keeps user edits when
            // the page is shown again.
            if (createNewDefaults) {
                createDHCPDefaults(gadget, doc);
                createNewDefaults = false;
            }

        } else if (gadget.getPageName().equals("nsbs/DHCPSummary.xsl")) {
            createSummary(gadget);
            checkForExistingSetup(gadget);

        } else if (gadget.getPageName().equals("nsbs/FinalClose.xsl")) {
            // force network info to rebuild
            NetworkInfo.reset();
            // Board and network data may change once DHCP is set up, so the cached scans are
            // dropped before anything is deleted or created.
            BoardInfo.reset();

            // delete any existing dhcp-related objects from NDS, ignoring errors
            deleteExistingSetup(gadget);

            // create DHCP server and objects in NDS
            String dhcpBoard = getNodeText(doc, "DHCP_Board");
            boolean addServerToAuto = false;

            // "__None" means no DHCP service. No NDS objects are created, and the autoexec edit
            // below only removes earlier DHCP lines.
            if (!dhcpBoard.equalsIgnoreCase("__None")) {
                addServerToAuto = true;
                // If NDS creation fails, the page fails before autoexec.ncf is touched and before
                // the wizard doc is saved.
                if (!doCreateDHCP(gadget, this.serverDN)) {
                    return false;
                }
            }
            if (dhcpBoard.equalsIgnoreCase("__Entry")) {
                dhcpBoard = getNodeText(doc, "DHCP_BoardEnter");
            }
            String systemDir = getNodeText(doc, "SystemDir");
            // removeOnly is the inverse of addServerToAuto, so a chkdhcp line is written only when
            // a board was chosen and the NDS objects were made.
            if (!modifyAutoexec(systemDir, !addServerToAuto, dhcpBoard)) {
                String autoPath = systemDir + "\\" + "autoexec.ncf";
                gadget.setErrorMessage("nsbs.editauto.failed", new Object[] { autoPath });
                return false;
            }

            // save the wizard doc
            gadget.saveWizardDoc();
            // set restart message
            setNodeText(doc, "Restart_Message", getString(res, "restart.message"));
            // set success message
            setNodeText(doc, "Success_Message", getSuccessMessage(gadget));

        } else if (gadget.getPageName().equals("nsbs/RestartConfirm.xsl")) {
            // reboot after 5 seconds
            new RebootSoon().reboot(5000);
        }

        // true lets the wizard go on. Only the final page can return false.
        return true;
    }

    public boolean isPageOkay(BizWizGadget gadget) {
        if (gadget.isDebugEnabled()) {
            System.out.println("########## DHCPHelper.isPageOkay called: " + gadget.getPageName());
        }

        Document doc = gadget.getWizardDoc();

        // check for early error
        if (initErrorMsg != null) {
            // this error message is remembered, so we can re-use it
            gadget.setErrorMessage(initErrorMsg);
            return false;
        }

        if (gadget.getPageName().equals("nsbs/DHCPStart.xsl")) {
            DHCPMaker dm = new DHCPMaker(gadget.getTaskContext());
            if (!dm.locatorExists()) {
                gadget.setErrorMessage("dnsdhcp.filesNotInstalled", new Object[0]);
                return false;
            }
        } else if (gadget.getPageName().equals("nsbs/DHCPBoard.xsl")) {
            String dhcpBoard = getNodeText(doc, "DHCP_Board");
            // "__Entry" means the board name is typed in. A blank or whitespace-only entry is
            // rejected.
            if (dhcpBoard.equalsIgnoreCase("__Entry")) {
                // get entered board and verify it is not empty
                String dhcpBoardEntry = getNodeText(doc, "DHCP_BoardEnter");
                if (dhcpBoardEntry.trim().equals("")) {
                    gadget.setErrorMessage("dhcp.needBoard", new Object[0]);
                    return false;
                }
            }

            // New defaults are built unless the chosen board matches selectedBoardName. A null
            // selectedBoardName always forces new defaults.
            if ((selectedBoardName != null) && selectedBoardName.equals(dhcpBoard)) {
                createNewDefaults = false;
            } else {
                createNewDefaults = true;
            }
            selectedBoardName = dhcpBoard;

            // The board list is only needed to fill the combo. Removing it here keeps it out of
            // the document once the page is accepted.
            destroyBoardList(doc);

        } else if (gadget.getPageName().equals("nsbs/DHCPSettings.xsl")) {
            // subnet address, make sure it is not empty
            String address = getNodeText(doc, "DHCP_SubnetAddr");
            String mask = getNodeText(doc, "DHCP_SubnetMask");
            String startAddr = getNodeText(doc, "DHCP_StartAddr");
            String endAddr = getNodeText(doc, "DHCP_EndAddr");
            String gateway = getNodeText(doc, "DHCP_DefaultGateway");
            String showDomain = getNodeText(doc, "DHCP_ShowDefaultDomain");
            String domain = getNodeText(doc, "DHCP_DefaultDomain");
            String ns1 = getNodeText(doc, "DNS_NSIPAddress1");
            String ns2 = getNodeText(doc, "DNS_NSIPAddress2");
            String ns3 = getNodeText(doc, "DNS_NSIPAddress3");

            if (address.trim().equals("")) {
                gadget.setErrorMessage("dhcp.addressNotSpecified", new Object[0]);
                return false;
            } else if (!NetworkInfo.isValidIPAddress(address.trim())) {
                gadget.setErrorMessage("dhcp.addressNotValid", new Object[] { address });
                return false;
            }

            // same with mask
            if (mask.trim().equals("")) {
                gadget.setErrorMessage("dhcp.maskNotSpecified", new Object[0]);
                return false;
            } else if (!NetworkInfo.isValidIPAddress(mask.trim())) {
                gadget.setErrorMessage("dhcp.maskNotValid", new Object[] { mask });
                return false;
            }

            // same with start address
            if (startAddr.trim().equals("")) {
                gadget.setErrorMessage("dhcp.startAddrNotSpecified", new Object[0]);
                return false;
            } else if (!NetworkInfo.isValidIPAddress(startAddr.trim())) {
                gadget.setErrorMessage("dhcp.startAddrNotValid", new Object[] { startAddr });
                return false;
            }

            // same with end address
            if (endAddr.trim().equals("")) {
                gadget.setErrorMessage("dhcp.endAddrNotSpecified", new Object[0]);
                return false;
            } else if (!NetworkInfo.isValidIPAddress(endAddr.trim())) {
                gadget.setErrorMessage("dhcp.endAddrNotValid", new Object[] { endAddr });
                return false;
            }

            // make sure subnet address is sensible with the start/end addresses
            int iAddress = NetworkInfo.convertStringAddressToInt(address);
            int iMask = NetworkInfo.convertStringAddressToInt(mask);
            int iStartAddr = NetworkInfo.convertStringAddressToInt(startAddr);
            int iEndAddr = NetworkInfo.convertStringAddressToInt(endAddr);
            if (((iAddress & iMask) != (iStartAddr & iMask)) || ((iAddress & iMask) != (iEndAddr & iMask))) {
                gadget.setErrorMessage("dhcp.rangeNotOnSameSubnet", new Object[] { startAddr, endAddr, address } );
                return false;
            }

            // gateway is required and must be valid
            if (gateway.trim().equals("")) {
                gadget.setErrorMessage("dhcp.gatewayNotSpecified", new Object[0]);
                return false;
            } else if (!NetworkInfo.isValidIPAddress(gateway.trim())) {
                gadget.setErrorMessage("dhcp.gatewayNotValid", new Object[] { gateway });
                return false;
            }

            // domain is required if specified so
            if (showDomain.equals("yes") && domain.trim().equals("")) {
                // A domain is needed only when DHCP_ShowDefaultDomain is exactly "yes".
                gadget.setErrorMessage("dhcp.domainNotSpecified", new Object[0]);
                return false;
            }

            // first name server is required, others are optional, but if specified, should be valid
            if (ns1.trim().equals("")) {
                // Name server 1 is required. Servers 2 and 3 may be blank, but a non-blank value
                // must be a valid address.
                gadget.setErrorMessage("dns.ns1NotSpecified", new Object[0]);
                return false;
            }
            if (!ns1.trim().equals("") && !NetworkInfo.isValidIPAddress(ns1.trim())) {
                gadget.setErrorMessage("dns.ns1NotValid", new Object[] { ns1 });
                return false;
            }
            if (!ns2.trim().equals("") && !NetworkInfo.isValidIPAddress(ns2.trim())) {
                gadget.setErrorMessage("dns.ns2NotValid", new Object[] { ns2 });
                return false;
            }
            if (!ns3.trim().equals("") && !NetworkInfo.isValidIPAddress(ns3.trim())) {
                gadget.setErrorMessage("dns.ns3NotValid", new Object[] { ns3 });
                return false;
            }
        }

        return true;
    }

    public int syntaxCheck(BizWizGadget gadget, String syntax, String value, String xpath, String description) {
        if (gadget.isDebugEnabled()) {
            System.out.println("########## DHCPHelper.syntaxCheck called: " + gadget.getPageName()
                + ", " + syntax + ", " + value + ", " + xpath + ", '" + description + "'.");
        }

        // Always -1 for every syntax, value and path.
        return -1;
    }

    public String getSuccessMessage(BizWizGadget gadget) {
        ResourceBundle res = gadget.getModuleResources();

        return getString(res, "dhcp.success");
    }

    /**
     * Fills the settings page from the selected board, the system files and the DNS wizard.
     * Gateway, domain and name servers are only written into empty nodes, but the subnet, mask and
     * range nodes are overwritten.
     */
    public void createDHCPDefaults(BizWizGadget gadget, Document doc)
    {
        // get system dir, autoexec, netinfo.cfg, config.sys file
        String autoPath = getNodeText(doc, "AutoexecPath");
        String netinfoPath = getNodeText(doc, "NetinfoPath");
        String systemDir = getNodeText(doc, "SystemDir");
        String etcDir = getNodeText(doc, "EtcDir");

        // default gateway and domains may come from etc directory
        String defaultGateway = null;
        String defaultDomain = null;
        
        NetworkInfo netInfo = NetworkInfo.getNetworkInfo(autoPath, etcDir);    
        if (netInfo.defaultGateway != null) {
            defaultGateway = netInfo.defaultGateway;
        }
        if (netInfo.defaultDomain != null) {
            defaultDomain = netInfo.defaultDomain;
        }

        // if this is a DNS server, use its IP address for the first name server
        boolean isDNSServer = false;
        // Counts as a DNS server when any trimmed line starts with "named" or "load named",
        // ignoring case. This is a prefix match only.
        ConfigFileHandler ch = new ConfigFileHandler(systemDir, "autoexec.ncf");
        boolean ccode = ch.read();
        if (ccode) {
            List lines = ch.getContents();
            for (int i = 0; i < lines.size(); i++) {
                String line = (String)lines.get(i);
                if (line != null) {
                    line = line.trim();
                    String token = "named";
                    if (line.regionMatches(true, 0, token, 0, token.length())) {
                        isDNSServer = true;
                        break;
                    }
                    token = "load named";
                    if (line.regionMatches(true, 0, token, 0, token.length())) {
                        isDNSServer = true;
                        break;
                    }
                }
            }
        }

        // if board selected, use board IP address
        String boardName = getNodeText(doc, "DHCP_Board");
        // With no board or a typed-in board there is no address to derive from, so gateway, domain
        // and name server defaults are also skipped.
        if (boardName.equalsIgnoreCase("__None") ||
            boardName.equalsIgnoreCase("__Entry")) {
            return;
        }

        // get list of boards, then find name
        List boards = BoardInfo.getBoardList(autoPath, netinfoPath, systemDir);
        BoardInfo boardInfo = null;

        // see if we have a bound board
        boolean isRouter = false;
        // isRouter becomes true when a named board other than the selected one is bound.
        for (int i = 0; i < boards.size(); i++) {
            BoardInfo bi = (BoardInfo)boards.get(i);
            if (bi.name == null || bi.name.trim().equals("")) {
                continue;
            }
            if (bi.isBound && !bi.name.equals(boardName)) {
                isRouter = true;
            }
        }

        // find our board        
        for (int i = 0; i < boards.size(); i++) {
            BoardInfo bi = (BoardInfo)boards.get(i);
            if (bi.name == null || bi.name.trim().equals("")) {
                continue;
            }
            // No break here, so if two boards share a name, the last one wins.
            if (bi.name.equals(boardName)) {
                boardInfo = bi;
            }
        }

        String thisAddress = null;
        // An unbound board gives no address, so thisAddress stays null and no subnet or range is
        // derived.
        if (boardInfo != null && boardInfo.isBound) {
            thisAddress = boardInfo.address;

            // set subnet address, subnet mask
            if (boardInfo.address != null) {
                setNodeText(doc, "DHCP_SubnetAddr", boardInfo.address);
            }
            if (boardInfo.mask != null) { 
                setNodeText(doc, "DHCP_SubnetMask", boardInfo.mask);
            }

            // if we are a router, use our IP address as gateway
            if (isRouter) {
                // As a router, this board's own address is used as the gateway, ahead of the
                // board's gateway and the one from netInfo.
                defaultGateway = boardInfo.address;
            } else if (boardInfo.gateway != null) {
                defaultGateway = boardInfo.gateway;
            }

            // if address/mask are valid, set start/end address
            if (boardInfo.address != null && boardInfo.mask != null) {
                int addr = NetworkInfo.convertStringAddressToInt(boardInfo.address);
                int mask = NetworkInfo.convertStringAddressToInt(boardInfo.mask);
                // calc subnet address
                addr = (addr & mask);
                // range
                int range = ~mask;

                // set new address using this computed address
                String subnetAddr = NetworkInfo.convertIntAddressToString(addr);
                setNodeText(doc, "DHCP_SubnetAddr", subnetAddr);

                // if enough range, set start/end addresses
                if (range > 2) {
                    int start = 2;
                    if (range > 10) {
                        // give space for other machines
                        start = 10;
                    }
                    int low = addr + start;
                    int high = addr + range - 2;
                    // if small range, at least have something
                    if (high < low) {
                        high = low;
                    }
                    // if large range, use something "reasonable"
                    if (range > 256) {
                        // This cap applies only above 256, so a /24 (range 255) keeps its computed
                        // high. Anything larger always ends 244 addresses after low.
                        high = low + 244;
                    }
                    String startAddr = NetworkInfo.convertIntAddressToString(low);
                    String endAddr = NetworkInfo.convertIntAddressToString(high);

                    setNodeText(doc, "DHCP_StartAddr", startAddr);
                    setNodeText(doc, "DHCP_EndAddr", endAddr);
                }
            }
        }

        // set default gateway
        if (defaultGateway != null) {
            // only set this if there is no existing value
            checkAndSetNodeText(doc, "DHCP_DefaultGateway", defaultGateway);
        }

        // if no domain, may like to use dns domain if it is set
        String myDomain = getNodeText(doc, "DHCP_DefaultDomain");
        // The DNS wizard's domain replaces the netInfo domain only while this document's domain is
        // empty. The offline defaults mode has no gadget to ask.
        if (myDomain.equals("") && gadget != null) {
            Document dnsDoc = gadget.findWizardDoc("nsbs.dns");
            if (dnsDoc != null) {
                String dnsDomain = BizWizGadget.getNodeText(dnsDoc, "DNS_DomainName");
                if (dnsDomain != null && !dnsDomain.equals("")) {
                    defaultDomain = dnsDomain;
                }
            }
        }

        // if we have a default domain, set it
        if (defaultDomain != null) {
            // only set this if there is no existing values
            checkAndSetNodeText(doc, "DHCP_ShowDefaultDomain", "yes");
            checkAndSetNodeText(doc, "DHCP_DefaultDomain", defaultDomain);
        }

        // Slot counter for DNS_NSIPAddress1..3. It advances even when checkAndSetNodeText keeps an
        // existing value.
        int nameServerCount = 1;

        // if we are a name server with current bound IP address, use ours as first server
        if (isDNSServer && thisAddress != null) {
            // A DNS server with a bound board takes slot 1 with its own address.
            checkAndSetNodeText(doc, "DNS_NSIPAddress" + (nameServerCount++), thisAddress );
        }

        // loop over other name servers
        for (int i = 0; i < netInfo.nameServers.size(); i++) {
            String ns = (String)netInfo.nameServers.get(i);
            if (ns == null) {
                continue;
            }

            // don't include our own addresses again, also if too many
            if (!BoardInfo.isLocalAddress(ns, autoPath, netinfoPath, systemDir)
                && (nameServerCount <= 3)) {
                // Local addresses are skipped, and nothing is written past slot 3.
                checkAndSetNodeText(doc, "DNS_NSIPAddress" + (nameServerCount++), ns );
            }
        }
    }

    // create/modify xml doc routines
    public static void setNodeText(Document doc, String xpath, String value) {
        BizWizGadget.setNodeText(doc, xpath, value);
    }

    String getNodeText(Document doc, String xpath) {
        String text = BizWizGadget.getNodeText(doc, xpath);
        // Never returns null: a missing node reads as "", so callers can call equals and trim
        // directly.
        if (text == null) {
            text = "";
        }
        return text;
    }

    // only set text in xml if existing value is empty
    public static void checkAndSetNodeText(Document doc, String xpath, String value) {
        String text = BizWizGadget.getNodeText(doc, xpath);
        // Whitespace-only text counts as empty and gets replaced.
        if (text == null || text.trim().equals("")) {
            BizWizGadget.setNodeText(doc, xpath, value);
        }
    }

    String getString(ResourceBundle res, String key) {
        try {
            return res.getString(key);
        } catch (MissingResourceException mre) {
            mre.printStackTrace();
            // Returns null on a missing key. getMessage turns that into the key itself.
            return null;
        }
    }
    // sets elements in xml document so they may be selected by the gadget
    public void createBoardList(Document doc, String autoPath, String netinfoPath, String systemDir) {
        // Needs a /current element in the document, or the remove and add below fail.
        Element parent = (Element)doc.selectSingleNode("/current");

        // delete existing board list if it exists
        Element oldBoardList = (Element)parent.selectSingleNode("lan-boards");
        // Any earlier list is replaced, so repeated visits never duplicate board entries.
        if (oldBoardList != null) {
            parent.remove(oldBoardList);
        }

        // now create new tree
        Element boardList = parent.addElement("lan-boards");


        // loop over boards
        boards = BoardInfo.getBoardList(autoPath, netinfoPath, systemDir);
        // The boards field keeps the list from the last scan.
        for (int i = 0; i < boards.size(); i++) {
            BoardInfo bi = (BoardInfo)boards.get(i);
            // Boards with no usable name are left out of the combo. A null description or address
            // is written as "".
            if (bi.name == null || bi.name.trim().equals("")) {
                continue;
            }

            Element board = boardList.addElement("board");
            String description = "";
            if (bi.description != null) {
                description = bi.description;
            }
            String address = "";
            if (bi.address != null) {
                address = bi.address;
            }

            board.addElement("name").setText(bi.name);
            board.addElement("description").setText(description);
            board.addElement("ipaddress").setText(address);
        }
    }

    // deletes elements in xml that were created for combo list
    public void destroyBoardList(Document doc) {
        Element parent = (Element)doc.selectSingleNode("/current");
        // delete existing board list if it exists
        Element oldBoardList = (Element)parent.selectSingleNode("lan-boards");
        if (oldBoardList != null) {
            parent.remove(oldBoardList);
        }
    }

    // formats a resource message, falling back to the key if it is missing
    public String getMessage(ResourceBundle res, String keyName, Object[] args) {
        String s = getString(res, keyName);
        if (s == null)
            s = keyName;
        // The fallback key is used as the MessageFormat pattern, so apostrophes and braces in
        // resource text follow MessageFormat rules.
        return MessageFormat.format(s, args);
    }

    public void createSummary(BizWizGadget gadget) {
        Document doc = gadget.getWizardDoc();
        ResourceBundle res = gadget.getModuleResources();

        java.io.StringWriter sw = new java.io.StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        // create the summary message, just list (line by line) settings that user may modify
        pw.println( gadget.getMessage(res, "nsbs.serverName", new Object[] { serverName }) );

        String dhcpBoard = getNodeText(doc, "DHCP_Board");
        // With "__None" the summary shows only the server name and the no-DHCP line.
        if (dhcpBoard.equalsIgnoreCase("__None")) {
            pw.println(getMessage(res, "DHCP_None", new Object[] { } ) );

        } else {
            // For a typed-in board, the entered name is shown instead of the "__Entry" marker.
            if (dhcpBoard.equalsIgnoreCase("__Entry")) {
                String dhcpBoardEntry = getNodeText(doc, "DHCP_BoardEnter");
                pw.println(getMessage(res, "DHCP_Board", new Object[] { dhcpBoardEntry } ) );
            } else {
                pw.println(getMessage(res, "DHCP_Board", new Object[] { dhcpBoard } ) );
            }

            String address = getNodeText(doc, "DHCP_SubnetAddr");
            String mask = getNodeText(doc, "DHCP_SubnetMask");
            String startAddr = getNodeText(doc, "DHCP_StartAddr");
            String endAddr = getNodeText(doc, "DHCP_EndAddr");
            String gateway = getNodeText(doc, "DHCP_DefaultGateway");
            String showDomain = getNodeText(doc, "DHCP_ShowDefaultDomain");
            String domain = getNodeText(doc, "DHCP_DefaultDomain");
            String ns1 = getNodeText(doc, "DNS_NSIPAddress1");
            String ns2 = getNodeText(doc, "DNS_NSIPAddress2");
            String ns3 = getNodeText(doc, "DNS_NSIPAddress3");                

            pw.println(getMessage(res, "DHCP_SubnetAddr", new Object[] { address } ) );
            pw.println(getMessage(res, "DHCP_SubnetMask", new Object[] { mask } ) );
            pw.println(getMessage(res, "DHCP_StartAddr", new Object[] { startAddr } ) );
            pw.println(getMessage(res, "DHCP_EndAddr", new Object[] { endAddr } ) );
            pw.println(getMessage(res, "DHCP_DefaultGateway", new Object[] { gateway } ) );
            if (showDomain.equals("yes")) {
                pw.println(getMessage(res, "DHCP_DefaultDomain", new Object[] { domain } ) );
            }
            if (!ns1.trim().equals("")) {
                pw.println(getMessage(res, "DHCP_NSIPAddress1", new Object[] { ns1 } ) );
            }
            if (!ns2.trim().equals("")) {
                pw.println(getMessage(res, "DHCP_NSIPAddress2", new Object[] { ns2 } ) );
            }
            if (!ns3.trim().equals("")) {
                pw.println(getMessage(res, "DHCP_NSIPAddress3", new Object[] { ns3 } ) );
            }
        }
        // Flush so the StringWriter holds every line before it is copied into the document.
        pw.flush();

        // set summary text
        setNodeText(doc, "DHCP_Summary", sw.toString());
    }

    // for debugging only
    public static void printDoc(Document doc)  throws Exception {
        // Two-space indent, new lines on, no XML declaration, written to standard output.
        org.dom4j.io.OutputFormat of = new org.dom4j.io.OutputFormat("  ", true);
        of.setSuppressDeclaration(true);
        java.io.PrintWriter pw = new java.io.PrintWriter(System.out);
        org.dom4j.io.XMLWriter xmlw = new org.dom4j.io.XMLWriter(pw, of);    
        xmlw.write(doc);
        pw.flush();     
    }

    // walk up to the root session, which is the session manager
    public synchronized SessionManager getSessionManager(Session treeSession) {
        Session session = treeSession; 
        // The top of the parent chain is cast to SessionManager. A root of any other type throws
        // ClassCastException.
        while (session.hasParent()) {
            session = session.getParent();
        }
        return (SessionManager)session;
    }

    /**
     * Initialize handler variables
     */
    public void initVars(NDSNamespace ndsns, boolean debug)
      throws SPIException {
        // set data according to current tree stuff        
        NDSNamespaceImpl ndsni = (NDSNamespaceImpl)ndsns;
        namespace = ndsns;

        ObjectEntry objEntry = null;
        // use the first initial object entry
        ObjectEntry[] ioes = ndsni.getInitialObjectEntries();
        // Only the first entry is kept. An empty array leaves objEntry null for
        // getAuthenticatedIdentity.
        for (int i = 0; i < ioes.length; i++) {
            if (objEntry == null) {
                objEntry = ioes[i];
            }
        }

        userOE = ndsns.getAuthenticatedIdentity(objEntry);
        if (debug) {
            System.out.println("user: " + userOE.getFullName());
        }

        ObjectEntry treeOE = userOE.getRoot();
        if (debug) {
            System.out.println("tree: " + treeOE.getFullName());
        }

        treeName = treeOE.getName();    
        // strip leading, trailing "."
        if (treeName.startsWith(".")) {
            // A name such as ".TREE." becomes "TREE".
            treeName = treeName.substring(1);
        }
        if (treeName.endsWith(".")) {
            treeName = treeName.substring(0, treeName.length() - 1);
        }
        if (debug) {
            System.out.println("tree name: " + treeName);
        }

        serverIPAddress = ndsni.getDefaultIpAddress(treeOE);
        if (debug) {
            System.out.println("serverIPAddress: " + serverIPAddress);
        }

        String defaultServerDN = ndsni.getDefaultServerDN(treeOE);
        serverOE = ndsns.getObjectEntry(treeOE, defaultServerDN);
        if (debug) {
            System.out.println("server: " + serverOE.getFullName());
        }

        serverContext = ndsns.getUnrootedName(serverOE.getParent());
        if (debug) {
            System.out.println("serverContext: " + serverContext);
        }

        serverName = serverOE.getName();
        if (debug) {
            System.out.println("serverName: " + serverName);
        }

        serverDN = ndsns.getUnrootedName(serverOE);
        if (debug) {
            System.out.println("serverDN: " + serverDN);
        }

        // get full admin name
        adminName = ndsns.getUnrootedName(userOE);
        if (debug) {
            System.out.println("adminName: " + adminName);
        }

        // attempt to get context above server and default to this
        ObjectEntry thisOE = serverOE;
        ObjectEntry lastOE = null;
        for (int i = 0; i < 100; i++) {
            thisOE = thisOE.getParent();
            if (thisOE.getName().equalsIgnoreCase(treeOE.getName())) {
                break;
            }
            lastOE = thisOE;
        }
        // default, just in case our method didn't work
        organizationName = serverName;
        // lastOE stays null when the server's direct parent is the tree root, so the organization
        // name falls back to the server name.
        if (lastOE != null) {
            organizationName = lastOE.getName();
        }
        if (debug) {
            System.out.println("organizationName: " + organizationName);
        }
    }

    boolean doCreateDHCP(BizWizGadget gadget, String serverObjectDN) {
        Document doc = gadget.getWizardDoc();

        DHCPMaker dm = new DHCPMaker(gadget.getTaskContext());

        // create DHCP Server
        if (!dm.doCreateDHCPServer(serverObjectDN)) {
            // Each step below depends on the one before and stops at the first failure. Objects
            // made by earlier steps are not removed here.
            gadget.setErrorMessage("dhcp.errorCreateDHCPServer", new Object[] { serverObjectDN, dm.getErrorMessage() });
            return false;
        }

        // create Subnet records

        // first create subnet object, using parent of server object for its context        
        String subnetName = getNodeText(doc, "DHCP_SubnetName");
        String address = getNodeText(doc, "DHCP_SubnetAddr");
        String mask = getNodeText(doc, "DHCP_SubnetMask");
        String dhcpServerName = "DHCP_" + this.serverDN;
        // The subnet is created in serverContext, so its full name is subnetName.serverContext,
        // e.g. "SUB1.ou1.o1".
        String subnetObjectName = subnetName + "." + this.serverContext;
        String domainName = getNodeText(doc, "DHCP_DefaultDomain");

        if (!dm.doCreateSubnet(subnetName, this.serverContext, address, mask, dhcpServerName, domainName)) {
            gadget.setErrorMessage("dhcp.errorCreateDHCPSubnet", new Object[] { subnetName, this.serverContext, address, mask, dhcpServerName, dm.getErrorMessage() });
            return false;
        }

        // Now add DNS, default gateway info

        // first get DNS servers
        Vector nsList = new Vector();
        String ns1 = this.getNodeText(doc, "DNS_NSIPAddress1");
        String ns2 = this.getNodeText(doc, "DNS_NSIPAddress2");
        String ns3 = this.getNodeText(doc, "DNS_NSIPAddress3");
        // Blank name servers are dropped and order is kept. If only ns1 and ns3 are set, the array
        // has two entries.
        if (!ns1.equals("")) {
            nsList.addElement(ns1);
        }
        if (!ns2.equals("")) {
            nsList.addElement(ns2);
        }
        if (!ns3.equals("")) {
            nsList.addElement(ns3);
        }

        String[] nameServers = new String[nsList.size()];
        nsList.copyInto(nameServers);
        // add name server attribute to subnet object
        if (!dm.addSubnetAttribute(subnetObjectName, "6", "Domain Name Server", nameServers)) {
            // The option code and its label are passed together: "6" for name servers, "3" for the
            // router.
            gadget.setErrorMessage("dhcp.errorCreateNSRecords", new Object[] { dm.getErrorMessage() });
            return false;
        }

        // get default gateway
        String gateway = this.getNodeText(doc, "DHCP_DefaultGateway");
        // The gateway is optional at this step. A blank value adds no router option.
        if ((gateway != null) && (!gateway.equals(""))) {
            if (!dm.addSubnetAttribute(subnetObjectName, "3", "Router", new String[] { gateway } )) {
            gadget.setErrorMessage("dhcp.errorCreateGWRecords", new Object[] { dm.getErrorMessage() });
            return false;
            }
        }

        // create subnet address range
        String subnetRangeName = getNodeText(doc, "DHCP_SubnetRangeName");
        String startAddr = getNodeText(doc, "DHCP_StartAddr");
        String endAddr = getNodeText(doc, "DHCP_EndAddr");

        if (!dm.doCreateSubnetAddressRange(subnetObjectName, subnetRangeName, startAddr, endAddr)) {
            gadget.setErrorMessage("dhcp.errorCreateDHCPSubnetRange", new Object[] { subnetObjectName, subnetRangeName, startAddr, endAddr, dm.getErrorMessage() });
            return false;
        }

        return true;
    }

    public void checkForExistingSetup(BizWizGadget gadget) {
        Document doc = gadget.getWizardDoc();

        // If we can find our server, but not a dhcpcfg5Subnet object next to it,
        // warn that the existing setup will be overwritten
        String serverObjName = "DHCP_" + this.serverName;
        String dhcpcfg5Subnet = serverObjName + "_subnet";

        // A warning is raised only when the server object exists but its _subnet object does not.
        if (ndsObjExists(serverContext, serverObjName)
            && !ndsObjExists(serverContext, dhcpcfg5Subnet)) {

            setNodeText(doc, "DHCP_ExistsFlag", "yes");

            // set xml message
            ResourceBundle res = gadget.getModuleResources();
            String message = getString(res, "dhcp.OverwriteMessage");
            setNodeText(doc, "DHCP_ExistsMessage", message);

        } else {
            // no warning
            setNodeText(doc, "DHCP_ExistsFlag", "no");
        }
    }

    // method to delete existing dhcp server + related objects
    public void deleteExistingSetup(BizWizGadget gadget) {
        Document doc = gadget.getWizardDoc();

        // delete the following objects:
        // DHCP_<serverName>
        //   DHCP_<serverName>_subnet
        //   <subnetName>
        // and the subnets listed in the DNS-DHCP Locator object
        String serverObjName = "DHCP_" + this.serverName;

        String subnetName = getNodeText(doc, "DHCP_SubnetName");

        // before deleting server, delete all ranges referenced by the server
        ObjectEntry serverOE = getNdsObj(serverContext, serverObjName);
        // get attribute value, find entry for each attr, remove it!
        if (serverOE != null) {
            // Range references are read from the server object before it is deleted, because they
            // cannot be read once it is gone. Each range that cannot be found or deleted is
            // skipped.
            List ranges = getStringAttributes(namespace, serverOE, "DNIP:Subnet Address Range Attr");
            for (int i = 0; i < ranges.size(); i++) {
                String range = (String)ranges.get(i);
                ObjectEntry rangeOE = null;
                try {
                    rangeOE = namespace.getObjectEntry(treeOE, range);
                    deleteNdsObj(rangeOE);
                } catch (Exception spie) {
                    // ignore
                }
            }
        }
        // Deletion order is server_subnet, then the subnet named on the page, then the server,
        // then every subnet listed on the DNS-DHCP object. Errors on one object do not stop the
        // rest.
        deleteNdsObj(serverContext, serverObjName+"_subnet");

        deleteNdsObj(serverContext, subnetName);
        deleteNdsObj(serverContext, serverObjName);

        ObjectEntry locatorOE = getNdsObj(serverContext, "DNS-DHCP");
        if (locatorOE != null) {
            // delete all objects in this attribute
            List subnets = getStringAttributes(namespace, locatorOE, "DNIP:Subnet Attr");
            for (int i = 0; i < subnets.size(); i++) {
                String subnet = (String)subnets.get(i);
                ObjectEntry subnetOE = null;
                try {
                    subnetOE = namespace.getObjectEntry(treeOE, subnet);
                    // delete children, then this
                    deleteNdsObj(subnetOE);
                } catch (Exception spie) {
                    // ignore
                }
            }
        }
    }

    // finds an NDS object below the given context, with the given relative DN specified
    boolean ndsObjExists(String context, String objName) {
        try {
            ObjectEntry parentOE = namespace.getObjectEntry(treeOE, context);
            // A context that cannot be resolved reads as "does not exist".
            if (namespace.doesExist(parentOE, objName)) {
                return true;
            }
        } catch (SPIException spie) {
            spie.printStackTrace();
        }
        return false;
    }

    // get object entry for given context, object name
    ObjectEntry getNdsObj(String context, String objName) {
        try {
            ObjectEntry parentOE = namespace.getObjectEntry(treeOE, context);
            return namespace.getObjectEntry(parentOE, objName);
        } catch (SPIException spie) {
            // Any lookup failure gives null, so callers must check before use.
            return null;
        }
    }

    // delete NDS object, keep deleting until children all gone
    void deleteNdsObj(ObjectEntry objectOE) throws SPIException, SnapinVetoException {
        // Depth-first delete: remove the first child and look again until no child is reported,
        // then delete this object. If getChildren fails, the object is treated as childless. A
        // failing delete throws out of the whole recursion.
        while (true) {
            ObjectEntry childOE = null;
            try {
                ObjectEntryEnumeration children = namespace.getChildren(objectOE);
                if (children.hasMoreElements()) {
                    childOE = (ObjectEntry)children.next();
                }
            } catch (SPIException spie) {
                // ignored
            }
            if (childOE == null) {
                namespace.delete(objectOE);
                return;
            } else {
                this.deleteNdsObj(childOE);
            }
        }
    }

    // finds an NDS object in the given context, with the given relative DN specified, then delete it
    void deleteNdsObj(String context, String objName) {
        try {
            // A context or object that cannot be found is ignored, so deleting something that does
            // not exist does nothing. A veto is only printed.
            ObjectEntry parentOE = namespace.getObjectEntry(treeOE, context);
            ObjectEntry childOE = namespace.getObjectEntry(parentOE, objName);
            this.deleteNdsObj(childOE);
        } catch (SPIException spie) {
            // ignore
        } catch (SnapinVetoException sve) {
            sve.printStackTrace();
        }
    }    


    // get string attribute values (non distinguished, must be strings)
    List getStringAttributes(NDSNamespace ns, ObjectEntry oe, String attrName) {
        ArrayList valueList = new ArrayList();
        try {
            NSObject nsObj = ns.getDetails(oe);
            ObjectAttribute oa = nsObj.getAttribute(attrName);
            if(oa != null) {
                Enumeration enumValue = oa.getValueComponents();
                if(enumValue != null) {
                    while (enumValue.hasMoreElements()) {
                        String s = (enumValue.nextElement()).toString();
                        valueList.add(s);
                    }
                    return valueList;
                }
            }
        } catch (SPIException spie) {
            // ignored
        }
        // Never null: a missing attribute or a failed read gives an empty list. Each value is
        // taken via toString.
        return valueList;
    }

    /**
    * Modify autoexec to add DHCP line
    * Returns true if successful
    */
    public boolean modifyAutoexec(String systemDir, boolean removeOnly, String boardName) {
        // edit autoexec.ncf file using stored values
    	// Strings to indicate start of new block of autoexec.ncf to be added
    	// Also use this to remove strings

        ConfigFileHandler cfh = new ConfigFileHandler(systemDir, "autoexec.ncf");
        // The same marker strings are passed to read here whether lines are only removed or also
        // added.
        boolean ccode = cfh.read(new String[] { "chkdhcp", "load chkdhcp", "dhcpsvr", "load dhcpsvr", "#Run DHCPSRVR" } );
        if (!ccode) {
            // If the file cannot be read, nothing is written and false is returned.
            return ccode;    
        }

        // if removal of DHCP requested, we're done
        if (removeOnly) {
            // Removal-only path: write back the file without adding a chkdhcp line.
            return cfh.write();
        }

        // now write the modified string
        return cfh.write(new String[] { "chkdhcp name=" + boardName, });
    }

    public static void main(String args[]) throws Exception {

        if (args.length < 4) {
            System.out.println( "Usage: java DHCPHelper defaults <xml file> <type> <server drive letter>\n");
            System.exit(0);
        }

        File f;
        DHCPHelper dh = new DHCPHelper();

        // Offline test path: reads an XML file, builds defaults with no gadget and prints the
        // result.
        if (args[0].equalsIgnoreCase("defaults")) {
            f = new File(args[1]);
            String type = args[2];
            String drive = args[3];


            System.out.println("File: " + f);
            SAXReader reader = new SAXReader();
            Document xmlDoc = reader.read(f);

            dh.createDHCPDefaults(null, xmlDoc);
            printDoc(xmlDoc);
        }

    }

}
