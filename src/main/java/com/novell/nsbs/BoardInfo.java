package com.novell.nsbs;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One logical board. Driver, frame and description come from its LOAD line; address, mask and
 * gateway come from a BIND IP line with the same name. isBound is set only when both were found.
 */
public class BoardInfo
{
    String name;
    String description;
    boolean isBound;
    String address;
    String mask;
    String gateway;
    String frame;
    String driver;

    // a static variables that save a copy of the last board list we found
    static List saveBoardList;  
    /**
     * The three paths the cached list was built from. getBoardList reuses saveBoardList only when
     * all three match.
     */
    static String saveAutoPath;
    static String saveNetinfoPath;
    static String saveSystemDir;

    /**
     * This just clears all information that has been calculated before regarding the boards
     * in the system.
     */
    public static void reset() {
        // The next getBoardList call then parses the config file again, even with the same paths.
        saveBoardList = null;
    }

    /**
     * This method extracts a List of BoardInfo objects from this server.  This is determined by
     * parsing the autoexec.ncf file or the netinfo.cfg file of the server.
     *
     * @param autoexecPath this is the path to the autoexec file on this server
     * @param netinfoPath this is the path to the netinfo.cfg file on this server
     * @param systemDir this is the location of the LDI driver files (c:/nwserver/drivers)
     * @return a list of BoardInfo objects
     */
    public static List getBoardList(String autoexecPath, String netinfoPath, String systemDir) {
        // See if we already have a list of boards
        if (saveBoardList != null) {
            // A cache hit needs all three arguments to match, ignoring case. A null argument never
            // matches.
            if ((saveAutoPath != null) && (saveAutoPath.equalsIgnoreCase(autoexecPath))) {
                if ((saveNetinfoPath != null) && (saveNetinfoPath.equalsIgnoreCase(netinfoPath))) {
                    if ((saveSystemDir != null) && (saveSystemDir.equalsIgnoreCase(systemDir))) {
                        return saveBoardList;
                    }
                }
            }
        }

        // Find out if we are using the autoexec file or the netinfo file
        boolean usesAutoexec = usesAutoexec(autoexecPath);
        String path;
        // Only one file is parsed: netinfo.cfg when autoexec runs initsys.ncf, otherwise autoexec
        // itself.
        if (usesAutoexec)
            path = autoexecPath;
        else
            path = netinfoPath;

        // Search through the file and return all of the drivers that are loaded by the 
        // server
        LineNumberReader lnr = null;
        File configFile = new File(path);
        List loads = new ArrayList();
        Map binds = new HashMap();
        boolean complete = false;
        try {
            lnr = new LineNumberReader(new FileReader(configFile));
            String line = null;
            while ((line = lnr.readLine()) != null) {
                line = line.trim();

                // If this is a blank line, continue
                if (line.equalsIgnoreCase("")) continue;
                // Lines are uppercased once, so keywords, FRAME= and NAME= match in any case, and
                // the stored driver, frame and name values are upper case. The ETHERNET_II test
                // below relies on this.
                line = line.toUpperCase();

                // Find driver load lines
                if (line.startsWith("LOAD ")) {
                    // Start looking for the stuff after the load command
                    int start = findNonSpace(line, "LOAD ".length());
                    if (start == -1) continue;

                    // Get the actual driver name
                    int end = findSpace(line, start);
                    // A LOAD line with nothing after the driver name has no FRAME= or NAME=, so it
                    // is skipped.
                    if (end == -1)  continue;
                    String driver = line.substring(start, end);

                    // Find the frame type that this board uses
                    int frameStart = line.indexOf("FRAME=");
                    // FRAME= and NAME= are both required. The name is what later joins this load
                    // to its BIND line.
                    if (frameStart == -1) continue;
                    start = frameStart + "FRAME=".length();
                    end = findSpace(line, start);
                    if (end == -1) 
                        end = line.length();
                    String frame = line.substring(start, end);

                    // Find the logical name of this board
                    int nameStart = line.indexOf("NAME=");
                    if (nameStart == -1) continue;
                    start = nameStart + "NAME=".length();
                    end = findSpace(line, start);
                    if (end == -1)
                        end = line.length();
                    String name = line.substring(start, end);

                    // Example: LOAD E100.LAN FRAME=ETHERNET_II NAME=E100_1EII gives driver
                    // E100.LAN, frame ETHERNET_II and name E100_1EII.
                    BoardInfo bi = new BoardInfo();
                    bi.name = name;
                    bi.driver = driver;
                    bi.frame = frame;
                    bi.description = getBoardDescription(systemDir, driver);
                    loads.add(bi);
                }

                // Now bind the boards to IP addresses
                if (line.startsWith("BIND ")) {
                    // Start looking for the stuff after the bind command
                    int start = findNonSpace(line, "BIND ".length());
                    if (start == -1) continue;

                    // Get the protocol subsystem that is being loaded
                    int end = findSpace(line, start);
                    // A BIND line with nothing after the protocol has no board name, so it is
                    // skipped.
                    if (end == -1) continue;
                    // If we are not loading the IP address subsystem, then continue
                    if (!line.substring(start, end).equals("IP")) continue;

                    // Get the binding name
                    start = findNonSpace(line, end);
                    if (start == -1) continue;
                    end = findSpace(line, start);
                    if (end == -1)
                        end = line.length();
                    String name = line.substring(start, end);

                    // Find the IP address of the board
                    String addrString = "ADDR=";
                    // ADDR= is tried first, then ADDRESS=. A bind with neither is dropped.
                    int addrStart = line.indexOf(addrString);
                    if (addrStart == -1) {
                        addrString = "ADDRESS=";
                        addrStart = line.indexOf(addrString);
                    }
                    if (addrStart == -1) continue;
                    start = addrStart + addrString.length();
                    end = findSpace(line, start);
                    if (end == -1) 
                        end = line.length();
                    String address = line.substring(start, end);

                    // Find the IP mask of the board
                    String maskString = "MASK=";
                    int maskStart = line.indexOf(maskString);
                    // MASK= is required, and its value goes through
                    // NetworkInfo.convertHexAddressToDec before it is stored.
                    if (maskStart == -1) continue;
                    start = maskStart + maskString.length();
                    end = findSpace(line, start);
                    if (end == -1)
                        end = line.length();
                    String mask = line.substring(start, end);
                    mask = NetworkInfo.convertHexAddressToDec(mask);

                    // Find the gateway address
                    String gateString = "GATE=";
                    int gateStart = line.indexOf(gateString);
                    if (gateStart == -1) {
                        gateString = "GATEWAY=";
                        gateStart = line.indexOf(gateString);
                    }
                    // The gateway is optional and stays null when neither GATE= nor GATEWAY=
                    // appears.
                    String gateway = null;
                    if (gateStart != -1) {
                        start = gateStart + gateString.length();
                        end = findSpace(line, start);
                        if (end == -1)
                            end = line.length();
                        gateway = line.substring(start, end);
                    }

                    BoardInfo bi = new BoardInfo();
                    bi.name = name;
                    bi.address = address;
                    bi.mask = mask;
                    bi.gateway = gateway;

                    // A later BIND IP for the same board name replaces the earlier one.
                    binds.put(name, bi);
                }
            }
            complete = true;
        }
        catch (Throwable t) {
            // On any read or parse failure, boards collected up to that point are still merged and
            // returned, but not cached.
            t.printStackTrace();
        }
        finally {
            try {
                if (lnr != null)
                    lnr.close();
            }
            catch (IOException ioe) {}
        }

        // Get the logical boards
        Map devices = new HashMap();
        // Each load entry is replaced by the bind entry with the same name. Binds with no matching
        // LOAD line are dropped.
        for (int i=0;i<loads.size();i++) {
            BoardInfo deviceBI = (BoardInfo) loads.get(i);
            BoardInfo bindBI = (BoardInfo) binds.get(deviceBI.name);
            if (bindBI != null) {
                // Copy what we saw at load time into the bind info
                bindBI.driver = deviceBI.driver;
                bindBI.frame = deviceBI.frame;
                bindBI.description = deviceBI.description;
                bindBI.isBound = true;

                // Replaced the loaded device info with the bind info 
                loads.set(i, bindBI);

                // Switch out so we can work with the bound BoardInfo
                deviceBI = bindBI;
            }

            // Get the logical name of this device
            String name = deviceBI.name;
            // Boards are grouped by the name up to the last underscore; for example, E100_1EII and
            // E100_1E83 both become E100. Only one board per group survives.
            int underline = name.lastIndexOf("_");
            if (underline != -1)
                name = name.substring(0, underline);

            BoardInfo existing = (BoardInfo) devices.get(name);
            if (existing == null)
                devices.put(name, deviceBI);
            else {
                // Within a group the first board is kept, unless a later one has frame
                // ETHERNET_II, which replaces it.
                if ((deviceBI.frame != null) && (deviceBI.frame.equals("ETHERNET_II")))
                    devices.put(name, deviceBI);
            }
        }
        // The result is built from a HashMap, so board order does not follow the order of the
        // config file.
        loads = new ArrayList();
        Iterator it = devices.values().iterator();
        while (it.hasNext()) {
            loads.add(it.next());
        }

        // save the list of boards that we found
        saveAutoPath = complete ? autoexecPath : null;
        saveNetinfoPath = netinfoPath;
        saveSystemDir = systemDir;
        saveBoardList = loads;

        return loads;
    }

    /**
     * This method gets the logical board this machine with it principal IP address.  Boards with
     * private (non-routable) addresses are preferred.
     *
     * @param autoexecPath This is the autoexec.ncf file that is responsible for loading any boards
     *                     on the system.
     * @param netinfoPath This is the netinfo.cfg file that may be responsible for loading the 
     *                    boards on the system.
     * @param systemDir This is the dir that holds the LDI files for the drivers. (c:/nwserver/drivers)
     * @param etcDir This is where we can find the gateway information.
     * @return the chosen board, or null if none qualifies
     */
    public static BoardInfo findLocalBoard(String autoexecPath, String netinfoPath, String systemDir, String etcDir) {
        // Get all the cards on the server
        List boardList = getBoardList(autoexecPath, netinfoPath, systemDir);

        // Get information about this server
        NetworkInfo ni = null;
        // A non-null defaultGateway from NetworkInfo overrides the gateway guessed from the boards
        // below.
        ni = NetworkInfo.getNetworkInfo(autoexecPath, etcDir);

        // Get the default gateway
        String gateway = null;
        // This guesses a single gateway. If two or more qualifying boards carry one, gateway ends
        // up null.
        for (int i=0;i<boardList.size();i++) {
            BoardInfo ib = (BoardInfo) boardList.get(i);
            if (ib.name == null) continue;
            if (ib.name.trim().equals("")) continue;

            if (ib.address == null) continue;
            if (ib.mask == null) continue;
            if (!ib.isBound) continue;
            if (ib.gateway == null) continue;

            if (gateway != null) {
                // if we found a gateway before, then there is no single default gateway
                gateway = null;
                break;
            }
            gateway = ib.gateway;
        }

        // If we found a default gateway in the NetworkInfo, then use that one
        if (ni.defaultGateway != null)
            gateway = ni.defaultGateway;

        // Now search for boards that are bound to IPs
        BoardInfo ib = null;
        // Three passes in falling preference: a private address off the gateway's network, then
        // any private address, then any qualifying board. Within a pass, the first board in list
        // order wins.
        for (int i=0;i<3;i++) {
            for (int j=0;j<boardList.size();j++) {
                ib = (BoardInfo) boardList.get(j);
                // A board qualifies only with a non-blank name, an address, a mask and a matching
                // BIND.
                if (ib.name == null) continue;
                if (ib.name.trim().equals("")) continue;
                if (ib.address == null) continue;
                if (ib.mask == null) continue;
                if (!ib.isBound) continue;

                boolean isPrivate = false;
                // An address is private when it lies in one of these network/mask pairs.
                if (NetworkInfo.compareNetwork("10.0.0.0", ib.address, "255.0.0.0"))
                    isPrivate = true;
                else if (NetworkInfo.compareNetwork("172.16.0.0", ib.address, "255.240.0.0"))
                    isPrivate = true;
                else if (NetworkInfo.compareNetwork("169.254.0.0", ib.address, "255.255.0.0"))
                    isPrivate = true;
                else if (NetworkInfo.compareNetwork("192.168.0.0", ib.address, "255.255.0.0"))
                    isPrivate = true;

                if (i == 0) {
                    // first pass: a private board that is not on the gateway's network
                    if ((gateway == null) || (!NetworkInfo.compareNetwork(gateway, ib.address, ib.mask))) {
                        if (isPrivate)
                            return ib;
                    }
                }
                else if (i == 1) {
                    if (isPrivate)
                        return ib;
                }
                else if (i == 2) {
                    return ib;
                }
            }
        }
        
        // we didn't find a board and address that met our needs
        return null;
    }


    /**
     * This method gets a bound logical board other than the one returned by findLocalBoard,
     * falling back to any bound board.
     *
     * @param autoexecPath This is the autoexec.ncf file that is responsible for loading any boards
     *                     on the system.
     * @param netinfoPath This is the netinfo.cfg file that may be responsible for loading the 
     *                    boards on the system.
     * @param systemDir This is the dir that holds the LDI files for the drivers. (c:/nwserver/drivers)
     * @param etcDir This is where we can find the gateway information.
     * @return the chosen board, or null if none qualifies
     */
    public static BoardInfo findNonLocalBoard(String autoexecPath, String netinfoPath, String systemDir, String etcDir) {
        // Get all the cards on the server
        List boardList = getBoardList(autoexecPath, netinfoPath, systemDir);

        // Get the local board
        BoardInfo localBoard = findLocalBoard(autoexecPath, netinfoPath, systemDir, etcDir);

        // Now search for other boards that are bound to IPs; the last match wins
        BoardInfo candidate = null;
        // Pass 0 takes the last qualifying board that is not the local one. Pass 1 runs only if
        // there is none, and takes the last qualifying board, which may be the local board.
        for (int i=0;i<2;i++) {
            for (int j=0;j<boardList.size();j++) {
                BoardInfo ib = (BoardInfo) boardList.get(j);
                if (ib.name == null) continue;
                if (ib.name.trim().equals("")) continue;
                if (ib.address == null) continue;
                if (ib.mask == null) continue;
                if (!ib.isBound) continue;

                if (i == 0) {
                    // This is a reference comparison. findLocalBoard called getBoardList with the
                    // same paths, which returns the same cached objects.
                    if (ib != localBoard)
                        candidate = ib;
                }
                else {
                    candidate = ib;
                }
            }
            if (candidate != null)
                return candidate;
        }
        
        // we didn't find a board and address that met our needs
        return null;
    }

    /**
     * This method determines if the given IP address is associated with a local server card or
     * if the address can only be reached through one of the gateway cards
     *
     * @param address the IP address of a card
     * @param autoexecPath This is the autoexec.ncf file that is responsible for loading any boards
     *                     on the system.
     * @param netinfoPath This is the netinfo.cfg file that may be responsible for loading the 
     *                    boards on the system.
     * @param systemDir This is the dir that holds the LDI files for the drivers. (c:/nwserver/drivers)
     * @return true if a bound board has this address
     */
     public static boolean isLocalAddress(String address, String autoexecPath, String netinfoPath, String systemDir) {
        // Get all the cards on the server
        List boardList = getBoardList(autoexecPath, netinfoPath, systemDir);

        // Search through the list for a bound board with this address
        for (int i=0;i<boardList.size();i++) {
            BoardInfo ib = (BoardInfo) boardList.get(i);
            if (ib.name == null) continue;
            if (ib.name.trim().equals("")) continue;
            if (ib.address == null) continue;
            if (ib.mask == null) continue;
            if (!ib.isBound) continue;
            // Exact string match against the address as parsed, which is upper case. Only bound
            // boards with a mask count.
            if (!ib.address.equals(address)) continue;
            return true;
        }
        return false;
     }

    // =========================================================================
    // Helper methods
    // =========================================================================

    /**
     * Finds the first non white space character after the given index
     */
    public static int findNonSpace(String buf, int index)
    {
        // Returns -1 when index is at or past the end, or when only whitespace follows.
        if (index > buf.length())
            return -1;

        for (int i=index;i<buf.length();i++) {
            char ch = buf.charAt(i);
            if (!Character.isWhitespace(ch))
                return i;
        }
        return -1;
    }

    /**
     * Finds the first white space character after the given index
     */
    public static int findSpace(String buf, int index)
    {
        // -1 means no whitespace follows, so the token runs to the end of the line. Callers either
        // treat that as the end or skip the line.
        if (index > buf.length())
            return -1;

        for (int i=index;i<buf.length();i++) {
            char ch = buf.charAt(i);
            if (Character.isWhitespace(ch))
                return i;
        }
        return -1;
    }

    /**
     * Determines wether or not the server is using the autoexec.ncf or the netinfo.cfg
     * file to load it boards.
     */
    public static boolean usesAutoexec(String autoexecPath)
    {
        LineNumberReader lnr = null;
        File file = new File(autoexecPath);
        try {
            lnr = new LineNumberReader(new FileReader(file));

            String line = null;
            while ((line = lnr.readLine()) != null) {
                line = line.trim();

                // If this is a blank line, continue
                if (line.equalsIgnoreCase("")) continue;

                // A line naming initsys.ncf in any of these four spellings, ignoring case, means
                // the boards are loaded via netinfo.cfg.
                if (line.equalsIgnoreCase("sys:etc\\initsys.ncf")) 
                    return false;
                else if (line.equalsIgnoreCase("sys:\\etc\\initsys.ncf")) 
                    return false;
                else if (line.equalsIgnoreCase("sys:etc/initsys.ncf")) 
                    return false;
                else if (line.equalsIgnoreCase("sys:/etc/initsys.ncf")) 
                    return false;
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        finally {
            try {
                if (lnr != null)
                    lnr.close();
            }
            catch (IOException ioe) {}
        }
        // Also true when no such line exists or the file cannot be read.
        return true;
    }

    // =========================================================================
    // Debug flag
    // =========================================================================

    static boolean debug = false;

    /**
     * Gets the board description from the ldi file in the system
     * directory.
     */
    public static String getBoardDescription(String systemDir, String driver)
    {
        // If this driver name is LAN driver, strip off the suffix
        int lan = driver.indexOf(".LAN");
        // For example, E100.LAN becomes E100 and is looked up as E100.LDI.
        if (lan != -1)
            driver = driver.substring(0, lan);

        // Check in the normal directory for the LDI file
        File file = new File(systemDir + "/" + driver + ".LDI");
        if (debug)
            System.out.println("File "+file+" exists: "+file.exists());
        // Search order is systemDir, then c:/nwserver/drivers, then d:/nwserver/drivers. Returns
        // null if none has the file.
        if (!file.exists()) {
            // Check the C drive
            file = new File("c:/nwserver/drivers/" + driver + ".LDI");
            if (debug)
                System.out.println("File "+file+" exists: "+file.exists());
            if (!file.exists()) {
                // Check the D drive
                file = new File("d:/nwserver/drivers/" + driver + ".LDI");
                if (debug)
                    System.out.println("File "+file+" exists: "+file.exists());
                if (!file.exists())
                    return null;
            }
        }

        // Now read the file for the DES: 'description' line
        LineNumberReader lnr = null;
        // First find a DES: or DESCRIPTION: line. If its value starts with $, then find the line
        // that defines that key.
        int state = LOOK_FOR_DESCRIPTION;
        String description = null;
        try {
            lnr = new LineNumberReader(new FileReader(file));
            String line = null;
            while((line = lnr.readLine()) != null) {
                line = line.trim();

                // See if this is a blank line
                if (line.equalsIgnoreCase(""))
                    continue;

                // See if this is a comment
                if (line.startsWith(";"))
                    continue;

                // Markers are matched case-insensitively; values keep their case
                String upperLine = line.toUpperCase();

                // Look for DES: or DESCRIPTION:
                if (state == LOOK_FOR_DESCRIPTION) {
                    String marker = "DES:";
                    // DESCRIPTION: does not start with DES:, so the second test is still reached.
                    boolean matches = upperLine.startsWith(marker);
                    if (!matches) {
                        marker = "DESCRIPTION:";
                        matches = upperLine.startsWith(marker);
                    }
                    if (matches) {
                        int start = findNonSpace(line, marker.length());
                        if (start == -1) continue;
                        // Text after the last ';' is treated as a trailing comment and cut off.
                        int semicolon = line.lastIndexOf(';');
                        if (semicolon == -1) semicolon = line.length();
                        description = line.substring(start, semicolon).trim();

                        // if this is not a translation, then just remove the quotes around it        
                        if (!description.startsWith("$")) {
                            if (description.startsWith("\"")) 
                                description = description.substring(1);
                            if (description.endsWith("\""))
                                description = description.substring(0, description.length() - 1);
                            return description;
                        }

                        // otherwise, get the value based upon its translation
                        description = description.toUpperCase();
                        state = LOOK_FOR_TRANSLATION;
                    }
                }
                else if (state == LOOK_FOR_TRANSLATION) {
                    boolean matches = upperLine.startsWith(description);
                    if (!matches) continue;
                    int start = findNonSpace(line, description.length());
                    if (start == -1) continue;
                    // The key must be followed, after optional spaces, by '='. So $DESC = "Fast
                    // NIC" gives Fast NIC, while a line starting $DESC2 is skipped.
                    if (line.charAt(start) != '=') continue;
                    start++;
                    start = findNonSpace(line, start);
                    if (start == -1) continue;
                    description = line.substring(start).trim();
                    if (description.startsWith("\""))
                        description = description.substring(1);
                    if (description.endsWith("\""))
                        description = description.substring(0, description.length() - 1);

                    return description;
                }
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        finally {
            try {
                if (lnr != null)
                    lnr.close();
            }
            catch (IOException ioe) {}
        }
        // Null also when the key's line is never found or the file cannot be read.
        return null;
    }

    /**
     * This is the main method for testing this class
     */
    public static void main(String[] args) throws Exception
    {
        if (args.length < 1) {
            System.out.println("Usage: java BoardInfo <autoPath> <netinfoPath> <systemDir>\n");
            System.exit(0);
        }
        // Makes getBoardDescription print each LDI path it tries. A first argument other than
        // boards, drivers or driver prints nothing more.
        debug = true;

        if (args[0].equals("boards")) {
            if (args.length < 4) {
                System.out.println("Usage: java BoardInfo boards <autoPath> <netinfoPath> <systemDir>\n");
                System.exit(0);
            }
            List boards = getBoardList(args[1], args[2], args[3]);
            for (int i=0;i<boards.size();i++) {
                BoardInfo bi = (BoardInfo) boards.get(i);
                System.out.println("Board "+bi.name);
                System.out.println("   description "+bi.description);
                System.out.println("   isBound "+bi.isBound);
                System.out.println("   address "+bi.address);
                System.out.println("   mask "+bi.mask);
                System.out.println("   gateway "+bi.gateway);
                System.out.println("   frame "+bi.frame);
                System.out.println("   driver "+bi.driver);
            }
        }

        if (args[0].equals("drivers")) {
            if (args.length < 2) {
                System.out.println("Usage: java BoardInfo drivers <systemDir>\n");
                System.exit(0);
            }

            File dir = new File(args[1]);
            String[] files = dir.list();
            for (int i=0;i<files.length;i++) {
                String file = files[i].toUpperCase();

                // get the driver name
                int ldi = file.indexOf(".LDI");
                if (ldi == -1) continue;

                String driver = file.substring(0, ldi);
                String description = getBoardDescription(args[1], driver);
                System.out.println("Driver "+driver);
                System.out.println("   description: "+description);
            }
        }

        if (args[0].equals("driver")) {
            if (args.length < 3) {
                System.out.println("Usage: java BoardInfo driver <systemDir> <driverName>\n");
                System.exit(0);
            }

            String file = args[2].toUpperCase();

            // get the driver name
            int ldi = file.indexOf(".LDI");
            // The driver argument must contain .LDI, or nothing is printed.
            if (ldi == -1) return;

            String driver = file.substring(0, ldi);
            String description = getBoardDescription(args[1], driver);
            System.out.println("Driver "+driver);
            System.out.println("   description: "+description);
        }
    }

    // parser states for getBoardDescription
    public static final int LOOK_FOR_DESCRIPTION = 1;
    public static final int LOOK_FOR_TRANSLATION = 2;
}
