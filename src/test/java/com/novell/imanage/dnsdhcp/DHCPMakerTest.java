/*
 * Each test starts from a reset tree, logs in, and through DHCPMaker creates the DHCP server for
 * FS1.sample, subnet NET1.sample served by it, and range R1 inside NET1. The tests then make
 * failing and succeeding maker calls and compare getErrorMessage() with the exact text of each
 * failure, including messages whose {0} stays unfilled. Objects are removed straight through the
 * NDS namespace, so the maker meets a tree where listed objects are gone.
 */
package com.novell.imanage.dnsdhcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.jclient.NDSNamespaceImpl;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.emframe.dev.TaskContext;

/**
 * The DHCP maker on the DHCP model and the seed tree: the codes the model raises and the messages
 * the maker makes of them.
 */
public class DHCPMakerTest
{
  private TaskContext ctx;
  private DHCPMaker dm;

  @Before
  public void setUp() throws Exception
  {
    // The reset comes before the login so each test sees the same tree, whatever an earlier test
    // created or deleted.
    NDSNamespaceImpl.reset();
    ctx = TaskContext.login( "admin.sample", "PASSWORD_PLACEHOLDER" );
    dm = new DHCPMaker( ctx );
    assertTrue( dm.doCreateDHCPServer( "FS1.sample" ) );
    assertTrue( dm.doCreateSubnet( "NET1", "sample", "192.168.1.0", "255.255.255.0", "DHCP_FS1.sample", "x.com" ) );
    assertTrue( dm.doCreateSubnetAddressRange( "NET1.sample", "R1", "192.168.1.10", "192.168.1.99" ) );
  }

  /**
   * Deletes an object by DN through the namespace the authentication broker hands out, past the
   * maker, so a later maker call meets the tree without it.
   */
  private void delete( String dn ) throws Exception
  {
    ObjectEntry tree = (ObjectEntry) ctx.getAuthenticationBroker().getAPIObject( "NDSNamespace" );
    NDSNamespace ns = (NDSNamespace) tree.getNamespace();
    ns.delete( ns.getObjectEntry( tree, dn ) );
  }

  /**
   * Looks the locator up afresh on each call, so it reflects deletions; it returns null once
   * DNS-DHCP.sample is gone.
   */
  private Locator locator() throws Exception
  {
    return new GlobalObjectManager( ctx ).getLocatorObject();
  }

  @Test
  public void serverExistsOnce() throws Exception
  {
    // A second server for the same host fails, and the DN in the message shows the server object
    // is the host's name with "DHCP_" in front.
    assertFalse( dm.doCreateDHCPServer( "FS1.sample" ) );
    assertEquals( "An object with this name already exists: DHCP_FS1.sample", dm.getErrorMessage() );
  }

  @Test
  public void locatorIsTheOneInTheServersContainer() throws Exception
  {
    assertTrue( dm.locatorExists() );
    // getLocatorObject appends everything from the first '.' of the default server's DN to
    // "DNS-DHCP": a server DN ending in ".sample" gives DNS-DHCP.sample.
    assertEquals( "DNS-DHCP.sample", locator().dn );
    delete( "DNS-DHCP.sample" );
    assertFalse( dm.locatorExists() );
  }

  @Test
  public void subnetCodesGiveTheirMessages() throws Exception
  {
    assertFalse( dm.doCreateSubnet( "NET1", "sample", "10.0.0.0", "255.0.0.0", "None", "" ) );
    // Refused by name alone: the 8-bit network given here overlaps no listed subnet.
    assertEquals( "Subnet {0} already exists in the container sample", dm.getErrorMessage() );
    // overlapping a listed subnet, whatever its container
    assertFalse( dm.doCreateSubnet( "NET2", "org1", "192.168.0.0", "255.255.0.0", "None", "" ) );
    // The 16-bit network takes in all of NET1's network, so it overlaps although it lies in
    // another container, org1; overlap is checked across containers.
    assertEquals( "The subnet overlaps an existing subnet.", dm.getErrorMessage() );
    // The upper half of NET1's network, with a 25-bit mask, lies inside NET1 and is refused too,
    // while the next 24-bit network is accepted.
    assertFalse( dm.doCreateSubnet( "NET2", "org1", "192.168.1.128", "255.255.255.128", "None", "" ) );
    assertTrue( dm.doCreateSubnet( "NET2", "org1", "192.168.2.0", "255.255.255.0", "None", "" ) );

    assertFalse( dm.doCreateSubnet( "NET3", "nowhere", "10.0.0.0", "255.0.0.0", "None", "" ) );
    // A missing container and a DN that names a leaf object give different texts, both with {0}
    // left in.
    assertEquals( "The container was not found. {0}", dm.getErrorMessage() );
    assertFalse( dm.doCreateSubnet( "NET3", "admin.sample", "10.0.0.0", "255.0.0.0", "None", "" ) );
    assertEquals( "The object is not a container. {0}", dm.getErrorMessage() );
    // A three-part address is not reported as a bad address but with the general could-not-create
    // text.
    assertFalse( dm.doCreateSubnet( "NET3", "sample", "10.0.0", "255.0.0.0", "None", "" ) );
    assertEquals( "Could not create the subnet {0} in the container sample", dm.getErrorMessage() );

    // a listed subnet that is gone no longer counts, and a name is listed once
    delete( "R1.NET1.sample" );
    // R1 is deleted before NET1, and NET1's DN stays on the locator's list after the object is
    // gone.
    delete( "NET1.sample" );
    // Recreating the same subnet succeeds, so the stale listed DN no longer counts in the overlap
    // check.
    assertTrue( dm.doCreateSubnet( "NET1", "sample", "192.168.1.0", "255.255.255.0", "None", "" ) );
    // NET1.sample appears once, in its first place, next to NET2.org1: the new subnet's DN is not
    // listed twice, and the failed attempts above added nothing.
    assertEquals( Arrays.asList( "NET1.sample", "NET2.org1" ), locator().getSubnetDNs() );
  }

  @Test
  public void rangeCodesGiveTheirMessages() throws Exception
  {
    // R1 spans .10 to .99, so a range from .50 to .150 overlaps it.
    assertFalse( dm.doCreateSubnetAddressRange( "NET1.sample", "R2", "192.168.1.50", "192.168.1.150" ) );
    assertEquals( "The address range overlaps an existing range.", dm.getErrorMessage() );
    // A start above the end and an end address of three parts give the same invalid-range text.
    assertFalse( dm.doCreateSubnetAddressRange( "NET1.sample", "R2", "192.168.1.150", "192.168.1.100" ) );
    assertEquals( "The address range is not valid.", dm.getErrorMessage() );
    assertFalse( dm.doCreateSubnetAddressRange( "NET1.sample", "R2", "192.168.1.100", "192.168.1" ) );
    assertEquals( "The address range is not valid.", dm.getErrorMessage() );
    // The end lies in the next 24-bit network, outside NET1.
    assertFalse( dm.doCreateSubnetAddressRange( "NET1.sample", "R2", "192.168.1.100", "192.168.2.10" ) );
    assertEquals( "The address range is not inside the subnet.", dm.getErrorMessage() );
    // R1 is refused by name although .100 to .110 overlaps nothing; the subnet DN is filled in,
    // {0} is not.
    assertFalse( dm.doCreateSubnetAddressRange( "NET1.sample", "R1", "192.168.1.100", "192.168.1.110" ) );
    assertEquals( "Address range {0} already exists in the subnet NET1.sample", dm.getErrorMessage() );
    assertFalse( dm.doCreateSubnetAddressRange( "NET9.sample", "R2", "192.168.1.100", "192.168.1.110" ) );
    assertEquals( "The subnet was not found. {0}", dm.getErrorMessage() );
    // "sample" exists but is a container, which gives the not-a-subnet text rather than not-found.
    assertFalse( dm.doCreateSubnetAddressRange( "sample", "R2", "192.168.1.100", "192.168.1.110" ) );
    assertEquals( "The object is not a subnet. {0}", dm.getErrorMessage() );

    // the next range up is fine; the DHCP server lists both
    assertTrue( dm.doCreateSubnetAddressRange( "NET1.sample", "R2", "192.168.1.100", "192.168.1.150" ) );
    // The server's range list is read from the directory details, not through the maker, to show
    // both ranges were appended to DHCP_FS1.sample in creation order.
    ObjectEntry tree = (ObjectEntry) ctx.getAuthenticationBroker().getAPIObject( "NDSNamespace" );
    NDSNamespace ns = (NDSNamespace) tree.getNamespace();
    assertEquals( Arrays.asList( "R1.NET1.sample", "R2.NET1.sample" ),
        DNSDHCPObject.readValues( ns.getDetails( ns.getObjectEntry( tree, "DHCP_FS1.sample" ) ), DHCPServer.RANGE_LIST ) );
  }

  @Test
  public void subnetOptionIsReplacedNotAdded() throws Exception
  {
    // Options are keyed by code: the second option 6 replaces the first instead of adding to it,
    // so two options remain and option 6 holds only the last value.
    assertTrue( dm.addSubnetAttribute( "NET1.sample", "3", "Router", new String[] { "192.168.1.1" } ) );
    assertTrue( dm.addSubnetAttribute( "NET1.sample", "6", "Domain Name Server", new String[] { "192.168.1.2", "192.168.1.3" } ) );
    assertTrue( dm.addSubnetAttribute( "NET1.sample", "6", "Domain Name Server", new String[] { "192.168.1.4" } ) );
    // A fresh read of the subnet; each stored option is a list of its code, its name, then its
    // values.
    DHCPSubnet subnet = new DHCPSubnet( ctx, "NET1.sample" );
    subnet.readAllAttributes();
    assertEquals( Arrays.asList( "3", "Router", "192.168.1.1" ), subnet.mConfigOptions.getOption( "3" ) );
    assertEquals( Arrays.asList( "6", "Domain Name Server", "192.168.1.4" ), subnet.mConfigOptions.getOption( "6" ) );
    assertEquals( 2, subnet.mConfigOptions.getVectorValue().size() );

    // An unknown subnet gives the plain not-found text with the DN, unlike the {0} texts the
    // subnet and range makers give.
    assertFalse( dm.addSubnetAttribute( "NET9.sample", "3", "Router", new String[] { "192.168.1.1" } ) );
    assertEquals( "The object was not found: NET9.sample", dm.getErrorMessage() );
  }
}
