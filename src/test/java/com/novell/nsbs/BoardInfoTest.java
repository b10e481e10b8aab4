/*
 * Tests BoardInfo, which reads network boards from autoexec.ncf LOAD and BIND lines, or from
 * netinfo.cfg when autoexec hands off to an INITSYS script, and takes each board's description
 * from the LDI files in a driver folder. The "boards", "drivers" and "driver" modes of main are
 * run through Fixtures.runMain, and their printed text is matched by substring or suffix. The
 * static finders getBoardList, isLocalAddress, findLocalBoard and findNonLocalBoard are called
 * directly. Every test starts in a fresh temporary folder with BoardInfo and NetworkInfo reset, so
 * state that either class keeps from an earlier call cannot leak in.
 */
package com.novell.nsbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.novell.nsbs.Fixtures.runMain;
import static com.novell.nsbs.Fixtures.writeLines;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * BoardInfo's main modes, its board grouping and the local/non-local board choice.
 */
public class BoardInfoTest
{
  /**
   * Each test gets its own folder, removed afterwards, and every config file is written under it.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Path of the temporary root, used to build the file arguments for main and for the static
   * finders.
   */
  String root;

  @Before
  public void setUp()
  {
    root = tmp.getRoot().getPath();
    // Both resets are needed before each test; the local-board test also resets them before it
    // switches to a second set of files.
    BoardInfo.reset();
    NetworkInfo.reset();
  }

  /**
   * E100B's description is indirect: its DES line names $DESC, which a later assignment resolves.
   * $DESC2 is a near match that must not be taken, and text after ';' is a comment. CE100 states
   * its description directly in quotes.
   */
  void ldiFiles() throws Exception
  {
    writeLines( tmp.getRoot(), "sys/E100B.LDI", "; comment", "DES: $DESC          ; trailing comment",
           "$DESC2 = \"Not this\"", "$DESC = \"Intel PRO/100 Adapter\"" );
    writeLines( tmp.getRoot(), "sys/CE100.LDI", "DESCRIPTION: \"Fast NIC\"" );
  }

  @Test
  public void boardsFromAutoexecOrFromNetinfo() throws Exception
  {
    ldiFiles();
    // The BIND gives the mask in hex, FF.FF.FF.0, and the expected block shows it printed as
    // 255.255.255.0.
    String auto = writeLines( tmp.getRoot(), "autoexec.ncf", "LOAD E100B.LAN SLOT=2 FRAME=ETHERNET_II NAME=E100B_1_EII",
                         "bind ip E100B_1_EII addr=192.168.1.5 mask=FF.FF.FF.0 gate=192.168.1.1" ).getPath();
    String netinfo = writeLines( tmp.getRoot(), "netinfo.cfg", "LOAD CE100.LAN FRAME=ETHERNET_II NAME=CE100_1_EII",
                            "BIND IP CE100_1_EII ARP=Yes Mask=255.0.0.0 Address=10.1.1.5" ).getPath();
    String expected = "Board E100B_1_EII\n   description Intel PRO/100 Adapter\n   isBound true\n"
                      + "   address 192.168.1.5\n   mask 255.255.255.0\n   gateway 192.168.1.1\n"
                      + "   frame ETHERNET_II\n   driver E100B.LAN\n";
    // Arguments are the mode, the autoexec path, the netinfo path and the driver folder. Because
    // the output ends with the E100B block, autoexec's board is the one used here, not netinfo's.
    String out = runMain( BoardInfo::main, "boards", auto, netinfo, root + "/sys" );
    assertTrue( out, out.endsWith( expected ) );

    // This autoexec calls SYS:\ETC\INITSYS.NCF, so the boards come from netinfo.cfg and autoexec's
    // own LOAD line is ignored entirely.
    String initsys = writeLines( tmp.getRoot(), "initsys/autoexec.ncf", "FILE SERVER NAME FS1", "SYS:\\ETC\\INITSYS.NCF",
                            "LOAD E100B.LAN FRAME=ETHERNET_II NAME=E100B_1_EII" ).getPath();
    out = runMain( BoardInfo::main, "boards", initsys, netinfo, root + "/sys" );
    assertTrue( out, out.contains( "Board CE100_1_EII\n   description Fast NIC\n" ) );
    // netinfo.cfg binds no gateway, so it is printed as "null".
    assertTrue( out, out.contains( "   address 10.1.1.5\n   mask 255.0.0.0\n   gateway null\n" ) );
    assertFalse( out, out.contains( "E100B_1_EII" ) );
  }

  @Test
  public void driversAndDriverReadLdiDescriptions() throws Exception
  {
    ldiFiles();
    // The drivers mode lists every LDI file in the folder. The driver mode takes a folder and a
    // file name: the lower-case "ce100.ldi" is still found and is printed upper case, without its
    // extension.
    String out = runMain( BoardInfo::main, "drivers", root + "/sys" );
    assertTrue( out, out.contains( "Driver E100B\n   description: Intel PRO/100 Adapter\n" ) );
    assertTrue( out, out.contains( "Driver CE100\n   description: Fast NIC\n" ) );

    out = runMain( BoardInfo::main, "driver", root + "/sys", "ce100.ldi" );
    assertTrue( out, out.endsWith( "Driver CE100\n   description: Fast NIC\n" ) );
  }

  @Test
  public void boardsGroupedByNamePreferringEthernetII() throws Exception
  {
    // E100B is loaded with two frames and CE100 with two others. NE2000 has no NAME, and GHOST_1
    // is bound without ever being loaded.
    String auto = writeLines( tmp.getRoot(), "autoexec.ncf",
                         "LOAD E100B.LAN FRAME=ETHERNET_802.2 NAME=E100B_1_E82",
                         "LOAD E100B.LAN FRAME=ETHERNET_II NAME=E100B_1_EII",
                         "BIND IP E100B_1_EII ADDR=10.0.0.5 MASK=255.0.0.0",
                         "LOAD CE100.LAN FRAME=ETHERNET_802.3 NAME=CE100_1_E83",
                         "LOAD CE100.LAN FRAME=TOKEN-RING NAME=CE100_1_TR",
                         "BIND IP CE100_1_TR ADDR=10.0.0.6",
                         "LOAD NE2000.LAN",
                         "BIND IP GHOST_1 ADDR=10.0.0.7 MASK=255.0.0.0" ).getPath();
    // No netinfo.cfg exists at this path, so the list comes from autoexec alone.
    List boards = BoardInfo.getBoardList( auto, root + "/netinfo.cfg", root );
    // The two E100B frames give one entry and the two CE100 frames give another; the unnamed
    // NE2000 load and the GHOST_1 binding add none.
    assertEquals( 2, boards.size() );
    for ( int i = 0; i < boards.size(); i++ )
    {
      BoardInfo bi = (BoardInfo) boards.get( i );
      // E100B keeps its ETHERNET_II frame together with that frame's binding. CE100 has no
      // ETHERNET_II frame, so it stays under its 802.3 name, and the BIND on its token-ring name
      // does not make it bound.
      if ( bi.name.equals( "E100B_1_EII" ) )
        assertTrue( bi.isBound && bi.address.equals( "10.0.0.5" ) );
      else
        assertEquals( "CE100_1_E83 false", bi.name + " " + bi.isBound );
    }
    assertTrue( BoardInfo.isLocalAddress( "10.0.0.5", auto, root + "/netinfo.cfg", root ) );
    assertFalse( BoardInfo.isLocalAddress( "10.0.0.7", auto, root + "/netinfo.cfg", root ) );
  }

  /** Two bound boards; the gateway sits on the second board's network. */
  String twoBoards( String dir, String address1, String address2, String gateway ) throws Exception
  {
    // The gateways file gives the default route ("net 0"). The empty resolv.cfg, hostname and
    // hosts files complete the etc folder the finders read. Each scenario passes its own dir, so
    // the second one never sees the first one's files.
    writeLines( tmp.getRoot(), dir + "/etc/gateways", "net 0 gateway " + gateway );
    writeLines( tmp.getRoot(), dir + "/etc/resolv.cfg" );
    writeLines( tmp.getRoot(), dir + "/etc/hostname" );
    writeLines( tmp.getRoot(), dir + "/etc/hosts" );
    // Both boards use a /24 mask, so "network" below means the first three octets.
    return writeLines( tmp.getRoot(), dir + "/autoexec.ncf",
                  "LOAD A.LAN FRAME=ETHERNET_II NAME=A_1_EII",
                  "BIND IP A_1_EII ADDR=" + address1 + " MASK=255.255.255.0",
                  "LOAD B.LAN FRAME=ETHERNET_II NAME=B_1_EII",
                  "BIND IP B_1_EII ADDR=" + address2 + " MASK=255.255.255.0" ).getPath();
  }

  @Test
  public void localBoardIsPrivateAndOffTheGatewayNetwork() throws Exception
  {
    // 172.20.0.5 lies in 172.16.0.0/12; 10.0.0.5 is private too but on the gateway's network
    String auto = twoBoards( "one", "172.20.0.5", "10.0.0.5", "10.0.0.1" );
    // The etc folder is where findLocalBoard and findNonLocalBoard read the gateway.
    String etc = root + "/one/etc";
    BoardInfo local = BoardInfo.findLocalBoard( auto, root + "/netinfo.cfg", root, etc );
    assertEquals( "172.20.0.5", local.address );
    // The non-local board is the other one, the board on the gateway's network.
    assertEquals( "10.0.0.5", BoardInfo.findNonLocalBoard( auto, root + "/netinfo.cfg", root, etc ).address );

    // 172.48.0.5 is public, so the private board wins although it is on the gateway's network
    BoardInfo.reset();
    // NetworkInfo is reset too, so the gateway is read from "two/etc" rather than reused from
    // "one/etc".
    NetworkInfo.reset();
    auto = twoBoards( "two", "172.48.0.5", "192.168.1.5", "192.168.1.1" );
    etc = root + "/two/etc";
    assertEquals( "192.168.1.5", BoardInfo.findLocalBoard( auto, root + "/netinfo.cfg", root, etc ).address );
    assertEquals( "172.48.0.5", BoardInfo.findNonLocalBoard( auto, root + "/netinfo.cfg", root, etc ).address );
  }
}
