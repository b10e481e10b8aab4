package com.novell.nsbs;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Checks the mail exchanger (MX) records of an Internet domain through the JDK's JNDI DNS
 * provider. The DNS server is the one named by the standard JNDI property
 * java.naming.provider.url (for example dns://127.0.0.1:5353) when it is set, else the system's
 * resolver. A failed lookup counts as "no record".
 */
public class MXTest
{
  /**
   * True when DNS holds at least one MX record for the domain.
   */
  public boolean recordExists( String domain )
  {
    return getMXHosts( domain ).size() > 0;
  }

  /**
   * True when an MX host of the domain resolves to an address of this machine, so that the mail
   * agent set up here receives the domain's mail.
   */
  public boolean recordMatches( String domain )
  {
    Vector hosts = getMXHosts( domain );
    for ( int i = 0; i < hosts.size(); i++ )
    {
      Vector addresses = lookup( (String) hosts.get( i ), new String[] { "A", "AAAA" } );
      for ( int j = 0; j < addresses.size(); j++ )
      {
        if ( isLocalAddress( (String) addresses.get( j ) ) )
          return true;
      }
    }
    return false;
  }

  /**
   * The host names of the domain's MX records ("10 mail.example.com." gives "mail.example.com.", the dot kept).
   */
  Vector getMXHosts( String domain )
  {
    Vector hosts = new Vector();
    Vector records = lookup( domain, new String[] { "MX" } );
    for ( int i = 0; i < records.size(); i++ )
    {
      StringTokenizer st = new StringTokenizer( (String) records.get( i ) );
      String host = null;
      while ( st.hasMoreTokens() )
        host = st.nextToken();
      if ( host != null )
        hosts.add( host );
    }
    return hosts;
  }

  /**
   * The values of the given record types of a name; empty when the lookup fails.
   */
  Vector lookup( String name, String[] types )
  {
    Vector values = new Vector();
    DirContext ctx = null;
    try
    {
      // The provider URL is left to JNDI, which takes java.naming.provider.url from the system
      // properties when it is set; without one the DNS provider uses the system's resolver.
      Hashtable env = new Hashtable();
      env.put( Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory" );
      ctx = new InitialDirContext( env );
      Attributes attrs = ctx.getAttributes( name.trim(), types );
      for ( int i = 0; i < types.length; i++ )
      {
        Attribute attr = attrs.get( types[i] );
        if ( attr == null )
          continue;
        NamingEnumeration e = attr.getAll();
        while ( e.hasMore() )
          values.add( String.valueOf( e.next() ) );
      }
    }
    catch ( Exception e )
    {
      values.clear();
    }
    finally
    {
      try
      {
        if ( ctx != null )
          ctx.close();
      }
      catch ( Exception e )
      {
      }
    }
    return values;
  }

  /**
   * True when the address belongs to one of this machine's network interfaces.
   */
  boolean isLocalAddress( String address )
  {
    try
    {
      InetAddress target = InetAddress.getByName( address );
      Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
      while ( interfaces.hasMoreElements() )
      {
        Enumeration addrs = ( (NetworkInterface) interfaces.nextElement() ).getInetAddresses();
        while ( addrs.hasMoreElements() )
        {
          if ( target.equals( addrs.nextElement() ) )
            return true;
        }
      }
    }
    catch ( Exception e )
    {
    }
    return false;
  }
}
