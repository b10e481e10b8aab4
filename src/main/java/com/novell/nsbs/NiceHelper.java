/*
 * Runs a network-connection wizard: init, preparePage and isPageOkay each get the BizWizGadget and
 * branch on its page name, reading and writing named text fields in the shared wizard document.
 * preparePage fills the page's choice lists (a modem list from .mdc files, a LAN board list, IP
 * defaults taken from the detected network setup), and isPageOkay checks the entered fields and
 * removes those temporary lists again. On the summary page the collected fields are written to a
 * response file, and the PleaseWait page then runs ISPWiseExec over two calls before routing on to
 * the final page or to cancel. The boards field carries the detected boards from the board-list
 * page to the IP-route defaults, and the iwe field keeps the exec result between the two
 * PleaseWait calls.
 */
package com.novell.nsbs;

import com.novell.bizwiz.BizWizGadget;
import com.novell.bizwiz.BizWizHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class NiceHelper implements BizWizHelper, FileFilter {
    /**
     * Every board from the last createBoardList call, nameless ones included;
     * createOtherIPDefaults searches it by name, so the board list must be built before IP
     * defaults are created.
     */
    List boards;
    /**
     * Created on the first PleaseWait pass and read on the second, so both passes must reach the
     * same NiceHelper instance for the exec result to be seen.
     */
    ISPWiseExec iwe;
    /**
     * Records the local host name in the wizard document and resets NetworkInfo and BoardInfo, as
     * the summary page also does before the response file is written.
     */
    public void init(BizWizGadget bw) {
        if (bw.isDebugEnabled()) {
            System.out.println("########## NiceHelper.init called: " + bw.getPageName());
        }
        // Stays as the placeholder if the local host lookup throws; the exception is swallowed, so
        // init never fails on name resolution.
        String hostName = "<unknown>";
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException uhe) {
        }
        BizWizGadget.setNodeText(bw.getWizardDoc(), "/current/hostname", hostName);
        NetworkInfo.reset();
        BoardInfo.reset();
    }

    /**
     * Runs the set-up step for the current page, chosen by exact stylesheet name; returns false
     * only after setting an error key, when the dialup or ISDN software path is set but does not
     * exist, and true on every other path, including unknown page names.
     */
    public boolean preparePage(BizWizGadget bw) {
        if (bw.isDebugEnabled()) {
            System.out.println("########## NiceHelper.preparePage called: " + bw.getPageName());
        }
        Document doc = bw.getWizardDoc();

        if (bw.getPageName().equals("nsbs/NiceDialup.xsl")) {
            String softwarePath = getNodeText(doc, "Nice_AIOPath");
            // An empty path skips the existence check, so the modem list is still built when no
            // software path is configured.
            if (!softwarePath.equals("")) {
                File f = new File(softwarePath);
                if (!f.exists()) {
                    bw.setErrorMessage("nice.dialupFilesNotInstalled", new Object[0]);
                    return false;
                }
            }
            // rebuild modem-list in xml doc
            Branch parent = (Branch)doc.selectSingleNode("/current");
            if (parent == null) {
                System.out.println("Node current not found.");
                return true;
            }
            // The old list is dropped before a new one is added, so returning to this page does
            // not add a second modem-list element or duplicate entries.
            Branch modemList = (Branch)doc.selectSingleNode("/current/modem-list");
            if (modemList != null) {
                parent.remove(modemList);
            }
            modemList = parent.addElement("modem-list");
            // The first entry is always an empty modem name, followed by the sorted names; for
            // example files holding "Zeta" and "Alpha" give "", "Alpha", "Zeta".
            modemList.addElement("modem").setText("");
            String systemDir = getNodeText(doc, "Nice_SystemDir");
            List list = readModemList(systemDir);
            Iterator it = list.iterator();
            while (it.hasNext()) {
                modemList.addElement("modem").setText((String)it.next());
            }
        } else if (bw.getPageName().equals("nsbs/NiceISDN.xsl")) {
            String softwarePath = getNodeText(doc, "Nice_ISDNPath");
            if (!softwarePath.equals("")) {
                File f = new File(softwarePath);
                if (!f.exists()) {
                    bw.setErrorMessage("nice.isdnFilesNotInstalled", new Object[0]);
                    return false;
                }
            }            
        } else if (bw.getPageName().equals("nsbs/NiceOther.xsl")) {
            String autoPath = getNodeText(doc, "Nice_AutoexecPath");
            String netinfoPath = getNodeText(doc, "Nice_NetinfoPath");
            String systemDir = getNodeText(doc, "Nice_SystemDir");
            String etcDir = getNodeText(doc, "Nice_EtcDir");
            createBoardList(doc, autoPath, netinfoPath, systemDir, etcDir);
        } else if (bw.getPageName().equals("nsbs/NiceIPRoute.xsl")) {
            String autoPath = getNodeText(doc, "Nice_AutoexecPath");
            String netinfoPath = getNodeText(doc, "Nice_NetinfoPath");
            String systemDir = getNodeText(doc, "Nice_SystemDir");
            String etcDir = getNodeText(doc, "Nice_EtcDir");
            String type = getNodeText(doc, "Nice_ConnectType");
            // Detected IP defaults are loaded only for the LAN ("Other") connection type; dialup
            // and ISDN pages keep what the user typed.
            if (type.equals("Other")) {
                createOtherIPDefaults(doc, autoPath, netinfoPath, systemDir, etcDir);
            }
        } else if (bw.getPageName().equals("nsbs/FinalClose.xsl")) {
            ResourceBundle res = bw.getModuleResources();
            bw.saveWizardDoc();
            setNodeText(doc, "Restart_Message", getString(res, "restart.message"));
            setNodeText(doc, "Success_Message", getSuccessMessage(bw));
        } else if (bw.getPageName().equals("nsbs/RestartConfirm.xsl")) {
            new RebootSoon().reboot(5000);
        }
        return true;
    }

    /**
     * Checks the fields of the page being left; a false return comes with an error key (and
     * sometimes the offending value) set on the gadget, except for the first PleaseWait pass,
     * which returns false with no error to run the exec step.
     */
    public boolean isPageOkay(BizWizGadget bw) {
        if (bw.isDebugEnabled()) {
            System.out.println("########## NiceHelper.isPageOkay called: " + bw.getPageName());
        }
        Document doc = bw.getWizardDoc();
        if (bw.getPageName().equals("nsbs/NiceDialup.xsl")) {
            String modemType = getNodeText(doc, "Nice_ModemType");
            if ((modemType == null) || modemType.trim().equals("")) {
                bw.setErrorMessage("nice.needModemType", new Object[0]);
                return false;
            }
            // The modem list is only needed while the dialup page is shown, so it is removed once
            // a modem type has been picked.
            Node modemList = doc.selectSingleNode("/current/modem-list");
            if (modemList != null) {
                ((Branch)modemList.getParent()).remove(modemList);
            }
        } else if (bw.getPageName().equals("nsbs/NicePhone.xsl")) {
            String phoneNumber = getNodeText(doc, "Nice_PhoneNumber");
            if (phoneNumber.trim().equals("")) {
                bw.setErrorMessage("nice.needPhoneNumber", new Object[0]);
                return false;
            }
            String userName = getNodeText(doc, "Nice_UserName");
            if (userName.trim().equals("")) {
                bw.setErrorMessage("nice.needUserName", new Object[0]);
                return false;
            }
            String pwd1 = getNodeText(doc, "Nice_Password");
            String pwd2 = getNodeText(doc, "Nice_ConfirmPassword");
            // Both passwords are trimmed before comparing, so "abc " and "abc" count as matching,
            // while two empty fields also pass.
            if (!pwd1.trim().equals(pwd2.trim())) {
                bw.setErrorMessage("nice.passwordsDontMatch", new Object[0]);
                return false;
            }
        } else if (bw.getPageName().equals("nsbs/NiceIPRoute.xsl")) {
            String addressType = getNodeText(doc, "Nice_AddressType");
            String connectType = getNodeText(doc, "Nice_ConnectType");
            String address = getNodeText(doc, "Nice_Address");
            String address2 = getNodeText(doc, "Nice_SecondaryAddress");
            String mask = getNodeText(doc, "Nice_Netmask");
            String gateway = getNodeText(doc, "Nice_Gateway");
            String domain = getNodeText(doc, "Nice_DefaultDomain");
            String ns1 = getNodeText(doc, "Nice_DNSIPAddress1");
            String ns2 = getNodeText(doc, "Nice_DNSIPAddress2");
            String ns3 = getNodeText(doc, "Nice_DNSIPAddress3");
            // For a static address, all presence checks run before any format check, so a missing
            // mask is reported before a badly formed address; the gateway is required only for the
            // "Other" connection type.
            if (addressType.trim().equals("Static")) {
                if (address.trim().equals("")) {
                    bw.setErrorMessage("nice.addressNotSpecified", new Object[0]);
                    return false;
                }
                if (mask.trim().equals("")) {
                    bw.setErrorMessage("nice.maskNotSpecified", new Object[0]);
                    return false;
                }
                if (gateway.trim().equals("") && connectType.equals("Other")) {
                    bw.setErrorMessage("nice.gatewayNotSpecified", new Object[0]);
                    return false;
                }
                if (domain.trim().equals("")) {
                    bw.setErrorMessage("nice.domainNotSpecified", new Object[0]);
                    return false;
                }
                if (ns1.trim().equals("")) {
                    bw.setErrorMessage("nice.ns1NotSpecified", new Object[0]);
                    return false;
                }
                // Error arguments carry the untrimmed value as the user typed it, while validation
                // uses the trimmed form.
                if (!address.trim().equals("")) {
                    if (!isValidIPAddress(address.trim())) {
                        bw.setErrorMessage("nice.addressNotValid", new Object[]{address});
                        return false;
                    }
                }
                if (!mask.trim().equals("")) {
                    if (!isValidIPAddress(mask.trim())) {
                        bw.setErrorMessage("nice.maskNotValid", new Object[]{mask});
                        return false;
                    }
                }
                // The secondary address is only validated for ISDN and only when not blank; other
                // connection types ignore it.
                if (!address2.trim().equals("") && connectType.equals("ISDN")) {
                    if (!isValidIPAddress(address2.trim())) {
                        bw.setErrorMessage("nice.secondaryAddressNotValid", new Object[]{address2});
                        return false;
                    }
                }
            }
            // Gateway and name server formats are checked whenever they are filled in, for static
            // and non-static address types alike; blank optional fields pass.
            if (!gateway.trim().equals("")) {
                if (!isValidIPAddress(gateway.trim())) {
                    bw.setErrorMessage("nice.gatewayNotValid", new Object[]{gateway});
                    return false;
                }
            }
            if (!ns1.trim().equals("")) {
                if (!isValidIPAddress(ns1.trim())) {
                    bw.setErrorMessage("nice.ns1NotValid", new Object[]{ns1});
                    return false;
                }
            }
            if (!ns2.trim().equals("")) {
                if (!isValidIPAddress(ns2.trim())) {
                    bw.setErrorMessage("nice.ns2NotValid", new Object[]{ns2});
                    return false;
                }
            }
            if (!ns3.trim().equals("")) {
                if (!isValidIPAddress(ns3.trim())) {
                    bw.setErrorMessage("nice.ns3NotValid", new Object[]{ns3});
                    return false;
                }
            }
        } else if (bw.getPageName().equals("nsbs/NiceISDN.xsl")) {
            String driver = getNodeText(doc, "Nice_ISDNType");
            if (driver.trim().equals("")) {
                bw.setErrorMessage("nice.needISDNType", new Object[0]);
                return false;
            }
            String protocol = getNodeText(doc, "Nice_ISDNProtocol");
            if (protocol.trim().equals("")) {
                bw.setErrorMessage("nice.needISDNProtocol", new Object[0]);
                return false;
            }
            String number1 = getNodeText(doc, "Nice_ISDNNumber1");
            if (number1.trim().equals("")) {
                bw.setErrorMessage("nice.needISDNNumber1", new Object[0]);
                return false;
            }
        } else if (bw.getPageName().equals("nsbs/NiceOther.xsl")) {
            String board = getNodeText(doc, "Nice_Board");
            String boardStr = getNodeText(doc, "Nice_BoardEnter");
            // "__Entry" means the board was typed in rather than picked, and then Nice_BoardEnter
            // must hold a name.
            if (board.trim().equals("__Entry") && boardStr.trim().equals("")) {
                bw.setErrorMessage("nice.needBoard", new Object[0]);
                return false;
            }
            // Removed only after the check passes, so a failed check leaves the board list in
            // place for the page to show again.
            destroyBoardList(doc);
        } else if (bw.getPageName().equals("nsbs/NiceSummary.xsl")) {
            // Detection state is reset before the response file is written, the same reset init
            // performs.
            NetworkInfo.reset();
            BoardInfo.reset();
            String cfgPath = getNodeText(doc, "Nice_CfgPath");
            if (!writeResponseFile(doc, cfgPath)) {
                bw.setErrorMessage("nsbs.editauto.failed", new Object[]{cfgPath});
                return false;
            }
            String waitMessagePage = getString(bw.getModuleResources(), "nice.executing.page");
            String waitMessageWindow = getString(bw.getModuleResources(), "nice.executing.window");
            // Arms the PleaseWait state machine: "start" makes its next check run the exec step,
            // and the wait messages are looked up from module resources for that page.
            setNodeText(doc, "wait-state", "start");
            setNodeText(doc, "wait-message-page", waitMessagePage);
            setNodeText(doc, "wait-message-window", waitMessageWindow);
        } else if (bw.getPageName().equals("nsbs/PleaseWait.xsl")) {
            String execYesNoStr = getNodeText(doc, "Nice_Exec");
            // Only the exact word "yes" in any case enables the exec step; any other value,
            // including empty, skips it and goes straight to the final page on the second pass.
            boolean execFlag = execYesNoStr.equalsIgnoreCase("yes");
            String waitState = getNodeText(doc, "wait-state");
            if (waitState.equals("start")) {
                String waitSecStr = getNodeText(doc, "Nice_TimeoutSecs");
                // Falls back to 300 when Nice_TimeoutSecs is empty or not a whole number; "60"
                // gives 60, "60s" gives 300.
                int waitSecs = 300;
                try {
                    waitSecs = Integer.parseInt(waitSecStr);
                } catch (NumberFormatException nfe) { }
                if (execFlag) {
                    iwe = new ISPWiseExec();
                    iwe.exec(waitSecs);
                }
                setNodeText(doc, "wait-state", "end");
                // Returning false after switching to "end" holds the wizard on this page so the
                // next check takes the "end" branch below.
                return false;
            }
            if (waitState.equals("end")) {
                // A non-zero message number from the exec step is treated as failure: the exec
                // message becomes the error argument and nextState is set to cancel and refresh
                // instead of the final page.
                if (execFlag && iwe.getMessageNumber() != 0) {
                    bw.setErrorMessage("nice.executeError", new Object[]{iwe.getMessage()});
                    setNodeText(doc, "nextState", "cancel;refresh");                    
                    return true;
                }
            }
            // Reached on success, when exec is disabled, or when wait-state is neither "start" nor
            // "end".
            setNodeText(doc, "nextState", "nsbs/FinalClose.xsl");
        }
        return true;
    }

    /**
     * Does no syntax checking of its own; after optional debug output it returns -1 for every
     * input.
     */
    public int syntaxCheck(BizWizGadget bw, String syntax, String value, String xpath, String description) {
        if (bw.isDebugEnabled()) {
            System.out.println("########## NiceHelper.syntaxCheck called: " + bw.getPageName() + ", " + syntax + ", " + value + ", " + xpath + ", '" + description + "'.");
        }
        return -1;
    }
    
    public String getSuccessMessage(BizWizGadget bw) {
        ResourceBundle res = bw.getModuleResources();
        return getString(res, "nice.success");
    }

    /**
     * Fills IP-route fields from the detected setup: a bound board's address and mask replace the
     * current values, while its gateway, the default gateway, domain and name servers are written
     * only into fields that are still blank.
     */
    public void createOtherIPDefaults(Document doc, String autoPath, String netinfoPath, String systemDir, String etcDir) {
        NetworkInfo netInfo = NetworkInfo.getNetworkInfo(autoPath, etcDir);    
        String boardName = getNodeText(doc, "Nice_Board");
        BoardInfo boardInfo = null;
        // The loop does not break, so if several boards share the selected name the last one in
        // the list is used.
        for (int i = 0; i<boards.size(); i++) {
            BoardInfo bi = (BoardInfo)boards.get(i);
            if (bi.name != null && !bi.name.trim().equals("")) {
                if (bi.name.equals(boardName)) {
                    boardInfo = bi;
                }
            }
        }

        if (boardInfo != null) {
            if (boardInfo.isBound) {
                if (boardInfo.address != null) setNodeText(doc, "Nice_Address", boardInfo.address);
                if (boardInfo.mask != null) setNodeText(doc, "Nice_Netmask", boardInfo.mask);
                // Because gateway is only set when blank, a bound board's gateway takes priority
                // over the network default gateway written just below.
                if (boardInfo.gateway != null) checkAndSetNodeText(doc, "Nice_Gateway", boardInfo.gateway);
            }
        }
        if (netInfo.defaultGateway != null) checkAndSetNodeText(doc, "Nice_Gateway", netInfo.defaultGateway);
        if (netInfo.defaultDomain != null) checkAndSetNodeText(doc, "Nice_DefaultDomain", netInfo.defaultDomain);
        int nsCount = 0;
        // Null and local name server entries are skipped; the first three remaining fill DNS
        // fields 1 to 3. For example [local, A, B, C, D] gives A, B, C and D is dropped.
        for (int i = 0; i < netInfo.nameServers.size(); i++) {
            String ns = (String)netInfo.nameServers.get(i);
            if (ns != null) {
                if (!BoardInfo.isLocalAddress(ns, autoPath, netinfoPath, systemDir)) {
                    if (nsCount < 3) checkAndSetNodeText(doc, "Nice_DNSIPAddress" + (nsCount+1), ns);
                    nsCount++;
                }
            }
        }        
    }

    /**
     * Replaces the lan-boards element with one board entry (name, description, address) per named
     * board, keeps the full list in boards, and preselects the first non-local board only when no
     * board is chosen yet.
     */
    public void createBoardList(Document doc, String autoPath, String netinfoPath, String systemDir, String etcDir) {
        Element parent = (Element)doc.selectSingleNode("/current");
        
        Element oldBoardList;
        Element boardList;
        oldBoardList = (Element)parent.selectSingleNode("lan-boards");
        if (oldBoardList != null) {
            parent.remove(oldBoardList);
        }

        boardList = parent.addElement("lan-boards");
        boards = BoardInfo.getBoardList(autoPath, netinfoPath, systemDir);
        for (int i = 0; i<boards.size(); i++) {
            BoardInfo bi = (BoardInfo)boards.get(i);
            // Boards with a null or blank name are kept in boards but not listed; a null
            // description or address is written as empty text.
            if (bi.name != null && !bi.name.trim().equals("")) {
                Element b = boardList.addElement("board");
                String description = "";
                if (bi.description != null) {
                    description = bi.description;
                }
                String address = "";
                if (bi.address != null) {
                    address = bi.address;
                }
                b.addElement("name").setText(bi.name);
                b.addElement("description").setText(description);
                b.addElement("ipaddress").setText(address);
            }
        }
        BoardInfo bi = BoardInfo.findNonLocalBoard(autoPath, netinfoPath, systemDir, etcDir);
        if (bi != null) {
            checkAndSetNodeText(doc, "Nice_Board", bi.name);
        }        
    }

    public void destroyBoardList(Document doc) {
        Element parent = (Element)doc.selectSingleNode("/current");
        Element boardList;

        boardList = (Element)parent.selectSingleNode("lan-boards");
        if (boardList != null) {
            parent.remove(boardList);
        }
    }

    /**
     * Appends the modem names found in one .mdc file to list and returns that same list; read
     * errors are printed and whatever names were read so far are kept.
     */
    public List readModemFile(List list, File file) {
        RandomAccessFile raf = null;

        try {            
            raf = new RandomAccessFile(file, "r");
            byte[] buf = new byte[2048];
            int currentPos = 0;
            // Only the first read fills the header, so the modem count comes from the start of the
            // file; an empty file returns -1 and adds nothing.
            int bufSize = raf.read(buf);
            if (bufSize >= 0) {
                // modem count is a big-endian 16-bit value in the file header; names start at offset 192
                int numModems = ((buf[175] & 0xff) << 8) | (buf[176] & 0xff);
                int i = 192;
                int x = 0;
                int ctr = 0;
                // Each pass either takes one name from the buffer or, if the name is too close to
                // the buffer end, reloads and retries the same name.
                while (ctr < numModems) {
                    int start = i;
                    StringBuffer tempStr  = new StringBuffer();
                    // Stops at a zero byte or the end of the buffer; bytes with the high bit set
                    // are dropped, so only 7-bit characters reach the name.
                    while (i < 2048 && buf[i] != 0) {
                        if ((buf[i] & 0x80) == 0) {
                            tempStr.append((char)(buf[i] & 0xff));
                        }
                        i++;
                    }
                    // A name ending before index 2000 is taken; one ending later may be cut off,
                    // so it is reread. For example a name starting at 1990 and ending at 2010
                    // triggers a reload.
                    if (i < 2000) {
                        list.add(tempStr.toString());
                        // an "MDMD" marker after the name ends the modem list
                        if (i+4 < bufSize && buf[i+1] == 0x4d && buf[i+2] == 0x44 && buf[i+3] == 0x4d && buf[i+4] == 0x44) {
                            ctr = numModems;
                        }
                        // Steps from the terminating zero to the start of the next entry, a fixed
                        // 7 bytes on.
                        i = i+7;
                        ctr++;
                    } else {
                        // name runs past the buffer end: reload the buffer starting at this name
                        raf.seek(currentPos + start);
                        currentPos += start;
                        bufSize = raf.read(buf);
                        i = 0;
                    }
                }
            }
        } catch (IOException ioe) {
            // Only printed; the caller gets back the names added before the failure.
            ioe.printStackTrace();
        } finally {
          try {
            if (raf != null) {
              raf.close();
            }
          } catch (IOException ioe1) { }
        }
        return list;
    }

    /**
     * Collects names from every .mdc file in the folder into one list sorted by String order,
     * which is case-sensitive and keeps duplicates.
     */
    public List readModemList(String path) {
        File f = new File(path);
        // Uses this class as the FileFilter, so only names ending in ".mdc" or ".MDC" are read.
        File[] files = f.listFiles(this);
        List list = new ArrayList();
        // A missing folder gives an empty list.
        for (int i = 0; files != null && i < files.length; i++) {
            list = readModemFile(list, files[i]);
        }
        // Sorting makes the result independent of the order in which listFiles returns the files.
        Collections.sort(list);
        return list;
    }

    public static void setNodeText(Document doc, String xpath, String value) {
        BizWizGadget.setNodeText(doc, xpath, value);
    }

    /**
     * Turns a null from the gadget into "", so callers can trim and compare without null checks.
     */
    String getNodeText(Document doc, String xpath) {
        String text = BizWizGadget.getNodeText(doc, xpath);
        if (text == null) return "";
        return text;
    }

    /**
     * Writes only when the field is null or whitespace, so values the user already entered always
     * win over detected defaults.
     */
    public static void checkAndSetNodeText(Document doc, String xpath, String value) {
        String text = BizWizGadget.getNodeText(doc, xpath);
        if (text == null || text.trim().equals("")) {
            BizWizGadget.setNodeText(doc, xpath, value);
        }
    }

    /**
     * Maps a driver name to its short name by position: the child at the same index under
     * isdn-drivers and isdn-shortdrivers, matched ignoring case. An empty driver or no match gives
     * "".
     */
    String getISDNShort(Document doc, String isdnDriver) {
        String isdnShort = "";
        if ((isdnDriver == null) || (isdnDriver.equals(""))) return isdnShort;
        Branch driverList = (Branch)doc.selectSingleNode("/current/isdn-drivers");
        Branch shortList = (Branch)doc.selectSingleNode("/current/isdn-shortdrivers");
        for (int i = 0; i<driverList.nodeCount(); i++) {
            Node node = driverList.node(i);
            if (node.getText().equalsIgnoreCase(isdnDriver)) {
                isdnShort = shortList.node(i).getText();
                break;
            }
        }
        return isdnShort;
    }

    /**
     * FileWriter replaces any existing file. Every field is written as a key line followed by a
     * value line, and missing fields become empty lines. False when the file cannot be opened.
     */
    public boolean writeResponseFile(Document doc, String outputPath) {
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(new BufferedWriter(new FileWriter(outputPath)));
            String type = getNodeText(doc, "Nice_ConnectType");
            String isdnProtocol = getNodeText(doc, "Nice_ISDNProtocol");
            String isdnDriver = getNodeText(doc, "Nice_ISDNType");
            String isdnNumber1 = getNodeText(doc, "Nice_ISDNNumber1");
            String isdnNumber2 = getNodeText(doc, "Nice_ISDNNumber2");
            String isdnSPID1 = getNodeText(doc, "Nice_SPID1");
            String isdnSPID2 = getNodeText(doc, "Nice_SPID2");
            
            String netMask = getNodeText(doc, "Nice_Netmask");
            String ipAddress = getNodeText(doc, "Nice_Address");
            String ipAddress2 = getNodeText(doc, "Nice_SecondaryAddress");
            String dnsIPAddress1 = getNodeText(doc, "Nice_DNSIPAddress1");
            String dnsIPAddress2 = getNodeText(doc, "Nice_DNSIPAddress2");
            String dnsIPAddress3 = getNodeText(doc, "Nice_DNSIPAddress3");
            String gatewayAddress = getNodeText(doc, "Nice_Gateway");
            String enableNAT = getNodeText(doc, "Nice_EnableNAT");
            String defaultDomain = getNodeText(doc, "Nice_DefaultDomain");
            String addressType = getNodeText(doc, "Nice_AddressType");
            
            String ioPort = getNodeText(doc, "Nice_IOPort");
            String interrupt = getNodeText(doc, "Nice_Interrupt");

            String modemType = getNodeText(doc, "Nice_ModemType");
            String modemBaud = getNodeText(doc, "Nice_ModemBaud");
            String userName = getNodeText(doc, "Nice_UserName");
            String phoneNumber = getNodeText(doc, "Nice_PhoneNumber");
            String password = getNodeText(doc, "Nice_Password");

            String boardName = getNodeText(doc, "Nice_Board");
            // A typed-in board name replaces the "__Entry" marker, so the file always carries the
            // real name.
            if (boardName.equals("__Entry")) boardName = getNodeText(doc, "Nice_BoardEnter");
            String isdnShort = getISDNShort(doc, isdnDriver);

            // The three layouts share the General Info and ISP1 sections; "Dialup" adds a Modem1
            // section, "ISDN" an ISDN section, and any other type a router address and a LAN1
            // board section.
            if (type.equals("Dialup")) {
                pw.println("@[General Info]");
                pw.println("[Config Version]");
                pw.println("2.01");
                pw.println("[Device Count]");
                pw.println("1");
                pw.println("[Config Type]");
                pw.println(addressType);
                pw.println("[REBOOT]");
                pw.println("0");
                pw.println("[EN_FATPIPE]");
                pw.println("0");
                pw.println("@[ISP1]");
                pw.println("[Phone Number]");
                pw.println(phoneNumber);
                pw.println("[User Name]");
                pw.println(userName);
                pw.println("[Password]");
                pw.println(password);
                pw.println("[User Addr]");
                pw.println(ipAddress);
                pw.println("[ISP Addr]");
                pw.println(dnsIPAddress1);
                pw.println("[ISP Addr2]");
                pw.println(dnsIPAddress2);
                pw.println("[ISP Addr3]");
                pw.println(dnsIPAddress3);
                pw.println("[Domain]");
                pw.println(defaultDomain);
                pw.println("[Subnet Mask]");
                pw.println(netMask);
                pw.println("[Enable NAT]");
                // NAT is written as 1 only for "yes" in any case; anything else, including empty,
                // becomes 0.
                pw.println(enableNAT.equalsIgnoreCase("yes") ? "1" : "0");
                pw.println("@[Modem1]");
                pw.println("[Name]");
                pw.println(modemType);
                pw.println("[Baud Rate]");
                pw.println(modemBaud);
                pw.println("[Interrupt]");
                pw.println(interrupt);
                pw.println("[IO Port]");
                pw.println(ioPort);
            } else if (type.equals("ISDN")) {
                pw.println("@[General Info]");
                pw.println("[Config Version]");
                pw.println("2.01");
                pw.println("[Device Count]");
                pw.println("1");
                pw.println("[Config Type]");
                pw.println(addressType);
                pw.println("[REBOOT]");
                pw.println("0");
                pw.println("[EN_FATPIPE]");
                pw.println("0");
                pw.println("@[ISP1]");
                pw.println("[Phone Number]");
                pw.println(phoneNumber);
                pw.println("[User Name]");
                pw.println(userName);
                pw.println("[Password]");
                pw.println(password);
                pw.println("[User Addr]");
                pw.println(ipAddress);
                pw.println("[ISP Addr]");
                pw.println(dnsIPAddress1);
                pw.println("[ISP Addr2]");
                pw.println(dnsIPAddress2);
                pw.println("[ISP Addr3]");
                pw.println(dnsIPAddress3);
                pw.println("[Domain]");
                pw.println(defaultDomain);
                pw.println("[Subnet Mask]");
                pw.println(netMask);
                pw.println("[Enable NAT]");
                pw.println(enableNAT.equalsIgnoreCase("yes") ? "1" : "0");
                pw.println("@[ISDN]");
                pw.println("[User Addr2]");
                pw.println(ipAddress2);
                pw.println("[BOARD]");
                pw.println(isdnDriver);
                pw.println("[PROTOCOL]");
                pw.println(isdnProtocol);
                pw.println("[NUMBER1]");
                pw.println(isdnNumber1);
                pw.println("[NUMBER2]");
                pw.println(isdnNumber2);
                pw.println("[SPID1]");
                pw.println(isdnSPID1);
                pw.println("[SPID2]");
                pw.println(isdnSPID2);
                pw.println("[SHORTNAME]");
                pw.println(isdnShort);
            } else {
                pw.println("@[General Info]");
                pw.println("[Config Version]");
                pw.println("2.01");
                pw.println("[Device Count]");
                pw.println("1");
                pw.println("[Config Type]");
                pw.println(addressType);
                pw.println("[REBOOT]");
                pw.println("0");
                pw.println("[EN_FATPIPE]");
                pw.println("0");
                pw.println("@[ISP1]");
                pw.println("[Phone Number]");
                pw.println(phoneNumber);
                pw.println("[User Name]");
                pw.println(userName);
                pw.println("[Password]");
                pw.println(password);
                pw.println("[User Addr]");
                pw.println(ipAddress);
                pw.println("[ISP Addr]");
                pw.println(dnsIPAddress1);
                pw.println("[ISP Addr2]");
                pw.println(dnsIPAddress2);
                pw.println("[ISP Addr3]");
                pw.println(dnsIPAddress3);
                pw.println("[Domain]");
                pw.println(defaultDomain);
                pw.println("[Subnet Mask]");
                pw.println(netMask);
                pw.println("[Router Addr]");
                pw.println(gatewayAddress);
                pw.println("[Enable NAT]");
                pw.println(enableNAT.equalsIgnoreCase("yes") ? "1" : "0");
                pw.println("@[LAN1]");
                pw.println("[Board Name]");
                pw.println(boardName);
            }
            // PrintWriter never throws IOException from println. The catch only sees a failure to
            // open the file, which is printed and reported as false.
            pw.flush();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        } finally {
            if (pw != null) pw.close();
        }
        return true;
    }

    /**
     * File filter used by readModemList; matches only the exact endings ".mdc" and ".MDC", so
     * "modem.Mdc" is skipped.
     */
    public boolean accept(File file) {
        String name = file.getName();
        if (name != null && (name.endsWith(".mdc") || name.endsWith(".MDC"))) return true;
        return false;
    }

    boolean isValidIPAddress(String address) {
        int dotCount = 0;
        for (int i = 0; i<address.length(); i++) {
            char c = address.charAt(i);
            if (c == '.') {
                dotCount++;
            } else if (!Character.isDigit(c)) {
                return false;
            }
        }
        if (dotCount != 3) return false;
        // each part must also be a number from 0 to 255
        return NetworkInfo.isValidIPAddress(address);
    }

    /**
     * Returns null instead of throwing when the key is missing from the bundle.
     */
    String getString(ResourceBundle res, String key) {
        try {
            return res.getString(key);
        } catch (MissingResourceException mre) {
            return null;
        }
    }

    // for standalone utilities

    public static void printDoc(Document doc) throws Exception {
        // Pretty-prints with two-space indent and no XML declaration; System.out is flushed but
        // not closed.
        OutputFormat of = new OutputFormat("  ", true);
        of.setSuppressDeclaration(true);
        PrintWriter pw = new PrintWriter(System.out);
        XMLWriter xmlw = new XMLWriter(pw, of);
        xmlw.write(doc);
        pw.flush();
    }

    /**
     * Command-line entry for trying the helpers: "modem" lists modem names, "netinfo" builds the
     * board list and IP defaults into an XML file read from args[1] and prints it, and "response"
     * writes a response file from an XML file in args[1].
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("Usage: java NiceHelper modem [directory path for *.mdc files]\n");
            System.out.println("Usage: java NiceHelper board\n");
            System.out.println("Usage: java NiceHelper response <xml file>\n");
            System.exit(0);
        }
        NiceHelper nh = new NiceHelper();
        if (args[0].equalsIgnoreCase("modem")) {
            // Used when no directory is given after "modem".
            String dirPath = "sys:/system";
            if (args.length > 1) dirPath = args[1];
            List list = nh.readModemList(dirPath);
            System.out.println("Modem list:");
            Iterator it = list.iterator();
            while (it.hasNext()) {
                System.out.println((String)it.next());
            }            
        }
        if (args[0].equalsIgnoreCase("netinfo")) {
            File f = new File(args[1]);
            System.out.println("File: " + f);
            SAXReader reader = new SAXReader();
            Document xmlDoc = reader.read(f);    
            // createBoardList runs first because createOtherIPDefaults searches the boards field
            // it fills; the paths are fixed in this mode.
            nh.createBoardList(xmlDoc, "e:\\system\\autoexec.ncf", "e:\\etc\\netinfo.cfg", "e:\\system", "e:\\etc");
            nh.createOtherIPDefaults(xmlDoc, "e:\\system\\autoexec.ncf", "e:\\etc\\netinfo.cfg", "e:\\system", "e:\\etc");
            printDoc(xmlDoc);
        }
        
        if (args[0].equalsIgnoreCase("response")) {
            File f = new File(args[1]);
            System.out.println("File: " + f);
            SAXReader reader = new SAXReader();
            Document xmlDoc = reader.read(f);
            // Written to "ispwise.cfg" in the working directory, replacing any file already there.
            nh.writeResponseFile(xmlDoc, "ispwise.cfg");
        }

        if (args[0].equalsIgnoreCase("summary")) {
            
        }
    }
}
