package com.novell.admin.ns.nds.jclient;

import com.novell.service.nds.NdsObjectACL;

import java.io.File;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Stand-in for the server's directory tree (NDS), which these machines lack: one tree in memory
 * per process, read at first use from the seed file (the classpath resource /tree-seed.xml, or
 * the file the system property nsbs.tree.seed names) and never written back. Every view of the
 * tree (the console namespace, the two naming providers, the security classes) works on it.
 * Names are dotted and unrooted ("FS1.sample"), leaf first; a leading dot roots a name, "\."
 * is a dot inside a name, and names compare without case.
 */
public class NDSTree
{
  /**
   * One directory object: class, name, children and multi-valued attributes (values are String,
   * Boolean or NdsObjectACL). An NCP Server also holds its file system's volumes.
   */
  public static class Node
  {
    String name;
    String className;
    Node parent;
    Vector children = new Vector();
    TreeMap attributes = new TreeMap( String.CASE_INSENSITIVE_ORDER );
    String password;
    Vector volumes = new Vector();

    Node( String name, String className, Node parent )
    {
      this.name = name;
      this.className = className;
      this.parent = parent;
      if ( parent != null )
        parent.children.add( this );
    }

    public String getName()
    {
      return name;
    }

    public String getClassName()
    {
      return className;
    }

    public Node getParent()
    {
      return parent;
    }

    public synchronized Vector getChildren()
    {
      return new Vector( children );
    }

    public synchronized Node getChild( String childName )
    {
      for ( int i = 0; i < children.size(); i++ )
      {
        Node c = (Node) children.get( i );
        if ( c.name.equalsIgnoreCase( childName ) )
          return c;
      }
      return null;
    }

    public synchronized Vector getAttributeNames()
    {
      return new Vector( attributes.keySet() );
    }

    /**
     * A copy of the values, or null when the object has no such attribute.
     */
    public synchronized Vector getValues( String attrName )
    {
      Vector v = (Vector) attributes.get( attrName );
      return v == null ? null : new Vector( v );
    }

    /**
     * Replaces the values; null or no values remove the attribute.
     */
    public synchronized void setValues( String attrName, Vector values )
    {
      if ( values == null || values.isEmpty() )
        attributes.remove( attrName );
      else
        attributes.put( attrName, new Vector( values ) );
    }

    public synchronized void setPassword( String password )
    {
      this.password = password;
    }

    synchronized boolean passwordMatches( String given )
    {
      if ( password == null )
        return given == null || given.length() == 0;
      return password.equals( given );
    }

    /**
     * The volumes of a server's file system, in seed order.
     */
    public Vector getVolumes()
    {
      return new Vector( volumes );
    }
  }

  /**
   * A volume of a server's file system; figures is null when the volume is not mounted, else
   * { sectors per cluster, sector size, clusters, free clusters, sub-allocation freeable clusters,
   * freeable limbo sectors }.
   */
  public static class Volume
  {
    public String name;
    public int[] figures;
  }

  private static Node root;
  private static String treeName;
  private static String defaultServerDN;
  private static HashSet logins = new HashSet();
  private static String lastLogin;

  /**
   * Drops the tree and every login of the process; the next use reads the seed again.
   */
  public static synchronized void reset()
  {
    root = null;
    logins.clear();
    lastLogin = null;
  }

  public static synchronized Node root()
  {
    if ( root == null )
      load();
    return root;
  }

  public static String treeName()
  {
    root();
    return treeName;
  }

  public static String defaultServerDN()
  {
    root();
    return defaultServerDN;
  }

  /**
   * Whether the object is still in the current tree (not deleted, not from before a reset).
   */
  public static synchronized boolean attached( Node n )
  {
    Node r = root();
    while ( n != null && n != r )
    {
      if ( n.parent != null && !n.parent.children.contains( n ) )
        return false;
      n = n.parent;
    }
    return n == r;
  }

  /**
   * Resolves a name relative to base (from the root when it starts with a dot); null when missing.
   */
  public static synchronized Node find( Node base, String name )
  {
    if ( name.startsWith( "." ) )
    {
      base = root();
      name = name.substring( 1 );
    }
    if ( name.endsWith( "." ) && !name.endsWith( "\\." ) )
      name = name.substring( 0, name.length() - 1 );
    Vector parts = split( name );
    Node n = base;
    for ( int i = parts.size() - 1; i >= 0 && n != null; i-- )
      n = n.getChild( (String) parts.get( i ) );
    return n;
  }

  /**
   * The dotted unrooted name; "" for the root.
   */
  public static synchronized String dn( Node n )
  {
    StringBuffer sb = new StringBuffer();
    for ( ; n != null && n.parent != null; n = n.parent )
    {
      if ( sb.length() > 0 )
        sb.append( '.' );
      sb.append( n.name.replace( ".", "\\." ) );
    }
    return sb.toString();
  }

  /**
   * A new object under parent; null when parent already holds that name.
   */
  public static synchronized Node create( Node parent, String name, String className )
  {
    if ( parent.getChild( name ) != null )
      return null;
    return new Node( name, className, parent );
  }

  public static synchronized void remove( Node n )
  {
    if ( n.parent != null )
      n.parent.children.remove( n );
  }

  /**
   * Checks the user's password; the user on success (it then counts as logged in for the
   * process), else null.
   */
  public static synchronized Node login( String user, String password )
  {
    if ( user == null )
      return null;
    Node n = find( root(), user );
    if ( n == null || !n.passwordMatches( password ) )
      return null;
    lastLogin = dn( n );
    logins.add( lastLogin.toLowerCase() );
    return n;
  }

  /**
   * DN of the last user logged in by this process, or null.
   */
  public static synchronized String lastLogin()
  {
    root();
    return lastLogin;
  }

  public static synchronized boolean loggedIn( String dn )
  {
    root();
    return dn != null && logins.contains( dn.toLowerCase() );
  }

  /**
   * The NCP Server object of that name, anywhere in the tree; null when none.
   */
  public static synchronized Node findServer( String serverName )
  {
    return findServer( root(), serverName );
  }

  private static Node findServer( Node n, String serverName )
  {
    if ( "NCP Server".equals( n.className ) && n.name.equalsIgnoreCase( serverName ) )
      return n;
    for ( int i = 0; i < n.children.size(); i++ )
    {
      Node s = findServer( (Node) n.children.get( i ), serverName );
      if ( s != null )
        return s;
    }
    return null;
  }

  private static Vector split( String name )
  {
    Vector parts = new Vector();
    StringBuffer sb = new StringBuffer();
    for ( int i = 0; i < name.length(); i++ )
    {
      char c = name.charAt( i );
      if ( c == '\\' && i + 1 < name.length() )
        sb.append( name.charAt( ++i ) );
      else if ( c == '.' )
      {
        parts.add( sb.toString() );
        sb.setLength( 0 );
      }
      else
        sb.append( c );
    }
    if ( sb.length() > 0 || !parts.isEmpty() )
      parts.add( sb.toString() );
    return parts;
  }

  private static void load()
  {
    String file = System.getProperty( "nsbs.tree.seed" );
    try
    {
      SAXReader reader = new SAXReader();
      reader.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
      Document doc;
      if ( file != null )
        doc = reader.read( new File( file ) );
      else
      {
        URL seed = NDSTree.class.getResource( "/tree-seed.xml" );
        if ( seed == null )
          throw new IllegalStateException( "tree seed /tree-seed.xml is not on the classpath" );
        doc = reader.read( seed );
      }
      Element top = doc.getRootElement();
      treeName = top.attributeValue( "name" );
      defaultServerDN = top.attributeValue( "default-server" );
      Node r = new Node( treeName, "Tree Root", null );
      fill( r, top );
      root = r;
    }
    catch ( Exception e )
    {
      throw new IllegalStateException( "cannot read the tree seed " + ( file != null ? file : "/tree-seed.xml" ) + ": " + e.getMessage(), e );
    }
  }

  private static void fill( Node n, Element el )
  {
    for ( Iterator it = el.elementIterator(); it.hasNext(); )
    {
      Element e = (Element) it.next();
      String kind = e.getName();
      if ( kind.equals( "object" ) )
      {
        Node c = new Node( e.attributeValue( "name" ), e.attributeValue( "class" ), n );
        c.password = e.attributeValue( "password" );
        fill( c, e );
      }
      else if ( kind.equals( "attr" ) )
      {
        Object value = e.getText();
        if ( "boolean".equals( e.attributeValue( "type" ) ) )
          value = Boolean.valueOf( e.getTextTrim() );
        add( n, e.attributeValue( "name" ), value );
      }
      else if ( kind.equals( "acl" ) )
        add( n, "ACL", new NdsObjectACL( e.attributeValue( "attribute" ), e.attributeValue( "subject" ),
          Integer.parseInt( e.attributeValue( "privileges" ) ) ) );
      else if ( kind.equals( "volume" ) )
      {
        Volume v = new Volume();
        v.name = e.attributeValue( "name" );
        if ( e.attributeValue( "clusters" ) != null )
        {
          String[] keys = { "sectors-per-cluster", "sector-size", "clusters", "free-clusters",
            "suballoc-freeable-clusters", "freeable-limbo-sectors" };
          v.figures = new int[keys.length];
          for ( int i = 0; i < keys.length; i++ )
            v.figures[i] = Integer.parseInt( e.attributeValue( keys[i] ) );
        }
        n.volumes.add( v );
      }
    }
  }

  private static void add( Node n, String attrName, Object value )
  {
    Vector v = n.getValues( attrName );
    if ( v == null )
      v = new Vector();
    v.add( value );
    n.setValues( attrName, v );
  }
}
