package com.novell.imanage.dnsdhcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import com.novell.admin.ns.nds.jclient.NDSNamespaceImpl;
import com.novell.emframe.dev.TaskContext;
import com.novell.imanage.dnsdhcp.base.DNSDHCPException;

/**
 * The DNS makers on the DNS/DHCP model and the seed tree (server FS1.sample): zone names, record
 * sets, and the texts of the failures that reach the maker's caller.
 */
public class DNSMakerTest
{
	private TaskContext ctx;
	private DNSMaker dm;

	@Before
	public void setUp() throws Exception
	{
		NDSNamespaceImpl.reset();
		ctx = TaskContext.login("admin.sample", "PASSWORD_PLACEHOLDER");
		dm = new DNSMaker(ctx);
		assertTrue(dm.doCreateDNS("FS1.sample", "", "my_lab.example.com"));
		assertTrue(dm.doCreateDNSZone("0", "sample", "my_lab.example.com", "Primary", new String[] { "10.0.0.1" },
				null, null, "DNS_FS1.sample", null, null));
	}

	private Vector records(String rrSetDN) throws Exception
	{
		DNSRRSet set = new DNSRRSet(ctx, rrSetDN);
		set.mRRs.markAttributeToBeRead();
		set.mDNSDomainName.markAttributeToBeRead();
		set.readAttributes();
		Vector v = set.mRRs.getData();
		v.insertElementAt(set.mDNSDomainName.getVectorValue().elementAt(0), 0);
		return v;
	}

	private long serial() throws Exception
	{
		DNSZone zone = new DNSZone(ctx, "my#lab_example_com.sample");
		zone.mSOASerial.markAttributeToBeRead();
		zone.readAttributes();
		return Long.parseLong((String) zone.mSOASerial.getVectorValue().elementAt(0));
	}

	@Test
	public void recordsJoinAnExistingSetOrCreateOne() throws Exception
	{
		long serial = serial();
		assertTrue(dm.createARecord("sample", "my_lab.example.com", "", "10.0.0.1"));
		assertTrue(dm.createMXRecord("sample", "my_lab.example.com", "", "mail.my_lab.example.com"));
		assertTrue(dm.createARecord("sample", "my_lab.example.com", "www", "10.0.0.2"));
		assertTrue(dm.createARecord("sample", "my_lab.example.com", "www", "10.0.0.3"));
		// each record moves the zone's SOA serial on by 10
		assertEquals(serial + 40, serial());
		// the zone: CN the domain with '_' as '#' and '.' as '_'
		DNSZone zone = new DNSZone(ctx, "my#lab_example_com.sample");
		zone.mZoneDomainName.markAttributeToBeRead();
		zone.readAttributes();
		assertEquals(Arrays.asList("my_lab.example.com"), zone.mZoneDomainName.getVectorValue());
		assertEquals(Arrays.asList("@", "www"), zone.getAllRRSetCNs());
		// the zone's own set ("" host) is named by the domain itself
		assertEquals(Arrays.asList("my_lab.example.com", Arrays.asList("1", "0", "10.0.0.1"),
				Arrays.asList("15", "0", "0", "mail.my_lab.example.com")), records("@.my#lab_example_com.sample"));
		assertEquals(Arrays.asList("www.my_lab.example.com", Arrays.asList("1", "0", "10.0.0.2"),
				Arrays.asList("1", "0", "10.0.0.3")), records("www.my#lab_example_com.sample"));
	}

	@Test
	public void failuresCarryTheirCodeAndText() throws Exception
	{
		// a second zone of the same domain: code 7, and the maker hands its text on
		assertFalse(dm.doCreateDNSZone("0", "sample", "my_lab.example.com", "Primary", new String[] { "10.0.0.1" },
				null, null, "DNS_FS1.sample", null, null));
		assertEquals("An object with this name already exists: my#lab_example_com.sample", dm.getErrorMessage());

		// a record for a zone that is not there: the text reaches the DNSMaker caller
		assertFalse(dm.createARecord("sample", "other.example.com", "", "10.0.0.1"));
		assertEquals("The object was not found: other_example_com.sample", dm.getErrorMessage());
		assertFalse(dm.createMXRecord("sample", "other.example.com", "", "other.example.com"));
		assertEquals("The object was not found: other_example_com.sample", dm.getErrorMessage());

		// a forwarder that is no address: code 54
		assertFalse(dm.AddForwardList("DNS_FS1.sample", new Vector(Arrays.asList("10.0.0.300"))));
		assertEquals("The IP address is not valid. DNS_FS1.sample", dm.getErrorMessage());

		try
		{
			new DNSServer(ctx, "DNS_FS9.sample").readAttributes();
			fail();
		}
		catch (DNSDHCPException e)
		{
			assertEquals(3, e.getExceptionCode());
		}
	}
}
