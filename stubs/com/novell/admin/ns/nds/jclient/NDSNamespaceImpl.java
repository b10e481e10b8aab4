/*
 * Calls that take an entry go through node(), which needs a login and rejects entries whose object
 * was deleted or dates from before a reset, so a stale entry gives an SPIException. Detail records
 * keep edits in memory until update; update then writes back only the attributes whose values
 * changed and removes those that were deleted.
 */
package com.novell.admin.ns.nds.jclient;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.BooleanValue;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.StringValue;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryEnumeration;
import com.novell.application.console.snapin.ObjectType;
import com.novell.application.console.snapin.SnapinVetoException;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Stand-in for the console's NDS namespace implementation (the console API is not on these
 * machines): a login to the in-memory tree (NDSTree) and every namespace operation on it. Each
 * operation needs a successful authenticate first.
 */
public class NDSNamespaceImpl implements NDSNamespace
{
  private NDSTree.Node user;

  public NDSNamespaceImpl()
  {
  }

  /**
   * Reads the seed again and forgets every login (tests call it between cases).
   */
  public static void reset()
  {
    NDSTree.reset();
  }

  public void authenticate( String user, String treeOrAddress, String password ) throws SPIException
  {
    // treeOrAddress names no host: the only tree is the one in this process, so nothing is contacted
    NDSTree.Node n = NDSTree.login( user, password );
    if ( n == null )
      throw new SPIException( "Login to the tree failed for " + user + ": unknown user or wrong password" );
    this.user = n;
  }

  public ObjectEntry[] getInitialObjectEntries() throws SPIException
  {
    if ( user == null )
      return new ObjectEntry[0];
    return new ObjectEntry[] { new Entry( this, NDSTree.root() ) };
  }

  public ObjectEntry getAuthenticatedIdentity( ObjectEntry initialEntry ) throws SPIException
  {
    checkLogin();
    if ( !NDSTree.attached( user ) )
      throw new SPIException( "The logged-in user no longer exists" );
    return new Entry( this, user );
  }

  public String getDefaultIpAddress( ObjectEntry tree ) throws SPIException
  {
    NDSTree.Node server = node( getObjectEntry( tree, "." + NDSTree.defaultServerDN() ) );
    Vector v = server.getValues( "Network Address" );
    if ( v == null )
      throw new SPIException( "The default server has no network address" );
    return v.get( 0 ).toString();
  }

  public String getDefaultServerDN( ObjectEntry tree ) throws SPIException
  {
    checkLogin();
    return NDSTree.defaultServerDN();
  }

  public ObjectEntry getObjectEntry( ObjectEntry base, String name ) throws SPIException
  {
    NDSTree.Node n = NDSTree.find( node( base ), name );
    if ( n == null )
      throw new SPIException( "Object not found: " + name );
    return new Entry( this, n );
  }

  public String getUnrootedName( ObjectEntry entry ) throws SPIException
  {
    return NDSTree.dn( node( entry ) );
  }

  public boolean doesExist( ObjectEntry parent, String name ) throws SPIException
  {
    return NDSTree.find( node( parent ), name ) != null;
  }

  public ObjectEntryEnumeration getChildren( ObjectEntry entry ) throws SPIException
  {
    Vector children = node( entry ).getChildren();
    Vector entries = new Vector();
    for ( int i = 0; i < children.size(); i++ )
      entries.add( new Entry( this, (NDSTree.Node) children.get( i ) ) );
    return new Entries( entries );
  }

  public void delete( ObjectEntry entry ) throws SPIException, SnapinVetoException
  {
    NDSTree.Node n = node( entry );
    if ( n.parent == null )
      throw new SnapinVetoException( "The tree root cannot be deleted" );
    if ( !n.getChildren().isEmpty() )
      throw new SPIException( "Cannot delete " + NDSTree.dn( n ) + ": the container is not empty" );
    NDSTree.remove( n );
  }

  public NSObject getDetails( ObjectEntry entry ) throws SPIException
  {
    return new Details( node( entry ) );
  }

  public Object getAttributeDefinition( ObjectEntry entry, String attrName ) throws SPIException
  {
    node( entry );
    return new NDSAttributeDefinition( attrName );
  }

  public void update( NSObject details ) throws SPIException
  {
    checkLogin();
    Details d = (Details) details;
    if ( !NDSTree.attached( d.node ) )
      throw new SPIException( "Object not found: " + NDSTree.dn( d.node ) );
    d.write();
  }

  public void setPassword( ObjectEntry user, String password ) throws SPIException
  {
    node( user ).setPassword( password );
  }

  public ObjectEntry create( ObjectEntry parent, String name, String className ) throws SPIException
  {
    NDSTree.Node p = node( parent );
    NDSTree.Node n = NDSTree.create( p, name, className );
    if ( n == null )
      throw new SPIException( "Object already exists: " + name + ( p.parent == null ? "" : "." + NDSTree.dn( p ) ) );
    return new Entry( this, n );
  }

  private void checkLogin() throws SPIException
  {
    if ( user == null )
      throw new SPIException( "Not logged in to the tree" );
  }

  /**
   * The tree object behind an entry of this process's tree; an SPIException for a deleted one.
   */
  private NDSTree.Node node( ObjectEntry entry ) throws SPIException
  {
    checkLogin();
    if ( entry == null )
      throw new SPIException( "No object entry given" );
    NDSTree.Node n = ( (Entry) entry ).node;
    if ( !NDSTree.attached( n ) )
      throw new SPIException( "Object not found: " + NDSTree.dn( n ) );
    return n;
  }

  /**
   * An object of the tree seen through this namespace.
   */
  static class Entry implements ObjectEntry
  {
    final NDSNamespaceImpl ns;
    final NDSTree.Node node;

    Entry( NDSNamespaceImpl ns, NDSTree.Node node )
    {
      this.ns = ns;
      this.node = node;
    }

    public Object getNamespace()
    {
      return ns;
    }

    public ObjectEntry getRoot()
    {
      return new Entry( ns, NDSTree.root() );
    }

    public String getFullName()
    {
      return node.parent == null ? NDSTree.treeName() : NDSTree.dn( node ) + "." + NDSTree.treeName();
    }

    public String getName()
    {
      return node.name;
    }

    public ObjectEntry getParent()
    {
      return node.parent == null ? null : new Entry( ns, node.parent );
    }

    public ObjectType getObjectType()
    {
      return new ObjectType()
      {
        public String getName()
        {
          return node.className;
        }

        public Object getNamespace()
        {
          return ns;
        }
      };
    }

    public boolean equals( Object o )
    {
      return o instanceof Entry && ( (Entry) o ).node == node;
    }

    public int hashCode()
    {
      return node.hashCode();
    }

    public String toString()
    {
      return getFullName();
    }
  }

  static class Entries implements ObjectEntryEnumeration
  {
    private Enumeration e;

    Entries( Vector entries )
    {
      e = entries.elements();
    }

    public boolean hasMoreElements()
    {
      return e.hasMoreElements();
    }

    public Object nextElement()
    {
      return e.nextElement();
    }

    public ObjectEntry next()
    {
      return (ObjectEntry) e.nextElement();
    }
  }

  /**
   * A value of another kind than string or boolean (an ACL entry), shown by its toString().
   */
  static class OtherValue implements ValueComponent
  {
    final Object value;

    OtherValue( Object value )
    {
      this.value = value;
    }

    public String toString()
    {
      return value.toString();
    }
  }

  /**
   * The detail record: the attributes as read, and their editable copies; write() stores those
   * whose values differ from what was read.
   */
  static class Details implements NSObject
  {
    final NDSTree.Node node;
    private TreeMap read = new TreeMap( String.CASE_INSENSITIVE_ORDER );
    private TreeMap current = new TreeMap( String.CASE_INSENSITIVE_ORDER );

    Details( NDSTree.Node node )
    {
      this.node = node;
      Vector names = node.getAttributeNames();
      for ( int i = 0; i < names.size(); i++ )
      {
        String name = (String) names.get( i );
        Vector values = node.getValues( name );
        NDSObjectAttribute attr = new NDSObjectAttribute( new NDSAttributeDefinition( name ) );
        for ( int j = 0; j < values.size(); j++ )
          attr.addComponent( component( values.get( j ) ) );
        read.put( name, values );
        current.put( name, attr );
      }
    }

    public ObjectAttribute getAttribute( String attrName )
    {
      return (ObjectAttribute) current.get( attrName );
    }

    public void addAttribute( ObjectAttribute attribute )
    {
      current.put( ( (NDSObjectAttribute) attribute ).getName(), attribute );
    }

    public void deleteAttribute( String attrName )
    {
      current.remove( attrName );
    }

    void write()
    {
      for ( Iterator it = read.keySet().iterator(); it.hasNext(); )
      {
        String name = (String) it.next();
        if ( !current.containsKey( name ) )
          node.setValues( name, null );
      }
      TreeMap now = new TreeMap( String.CASE_INSENSITIVE_ORDER );
      for ( Iterator it = current.keySet().iterator(); it.hasNext(); )
      {
        String name = (String) it.next();
        Vector values = new Vector();
        for ( Enumeration e = ( (ObjectAttribute) current.get( name ) ).getValueComponents(); e.hasMoreElements(); )
          values.add( raw( e.nextElement() ) );
        if ( !values.equals( read.get( name ) ) )
          node.setValues( name, values );
        now.put( name, values );
      }
      read = now;
    }

    private static ValueComponent component( Object value )
    {
      if ( value == null || value instanceof String )
        return new StringValue( (String) value );
      if ( value instanceof Boolean )
        return new BooleanValue( ( (Boolean) value ).booleanValue() );
      return new OtherValue( value );
    }

    private static Object raw( Object component )
    {
      if ( component instanceof StringValue )
        return ( (StringValue) component ).getValue();
      if ( component instanceof BooleanValue )
        return Boolean.valueOf( ( (BooleanValue) component ).getValue() );
      if ( component instanceof OtherValue )
        return ( (OtherValue) component ).value;
      return String.valueOf( component );
    }
  }
}
