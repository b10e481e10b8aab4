package com.novell.service.ndps;

import com.novell.admin.ns.nds.jclient.NDSTree;
import com.novell.service.jncp.NSIException;

import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Part of the stand-in for the print service (not on these machines): its state, one per
 * directory tree of the tree stand-in (a reset tree gets a fresh state): the printer agents each
 * print manager hosts and the printer drivers of each resource directory. It is read from the seed
 * /print-seed.xml on the classpath; the seed's managers that are not in the tree are skipped.
 * Brokers, managers and printers are objects of the tree (classes "NDPS Broker", "NDPS Manager",
 * "NDPS Printer"); a broker names its resource directory in the attributes "Resource Management
 * Volume" and "Resource Directory", a manager its database volume in "Database Volume".
 */
final class PrintService
{
  // completion codes of NSIException
  static final int NO_SUCH_ENTRY = -601;
  static final int FAILED_AUTHENTICATION = -669;
  static final int PSM_NOT_FOUND = 655369;
  static final int OBJECT_EXISTS = 720898;
  static final int NO_PRINTER_AGENT = 720899;
  static final int PRINTER_EXISTS = 983043;
  static final int ILLEGAL_NAME = 983044;

  static final String BROKER_CLASS = "NDPS Broker";
  static final String MANAGER_CLASS = "NDPS Manager";
  static final String PRINTER_CLASS = "NDPS Printer";
  static final String RESOURCE_VOLUME = "Resource Management Volume";
  static final String RESOURCE_DIRECTORY = "Resource Directory";

  /**
   * OS type codes and the folders of the resource directory holding their drivers.
   */
  static final int[] OS_TYPES = { 2, 7, 8, 10 };
  static final String[] OS_FOLDERS = { "WIN95", "WINNT4", "WIN2000", "WINXP" };

  private static PrintService current;

  NDSTree.Node root;
  // manager DN (lower case) -> Vector of PrinterAgent
  private Hashtable managers = new Hashtable();
  // "<volume DN>:<directory>" (lower case) -> Vector of PrinterDriverInfo
  private Hashtable resourceDirs = new Hashtable();

  /**
   * The state of the current tree, read from the seed when the tree is new.
   */
  static synchronized PrintService current()
  {
    NDSTree.Node root = NDSTree.root();
    if ( current == null || current.root != root )
      current = new PrintService( root );
    return current;
  }

  private PrintService( NDSTree.Node root )
  {
    this.root = root;
    try
    {
      SAXReader reader = new SAXReader();
      reader.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
      URL seed = PrintService.class.getResource( "/print-seed.xml" );
      if ( seed == null )
        throw new IllegalStateException( "print seed /print-seed.xml is not on the classpath" );
      load( reader.read( seed ).getRootElement() );
    } catch ( IllegalStateException e )
    {
      throw e;
    } catch ( Exception e )
    {
      throw new IllegalStateException( "cannot read the print seed /print-seed.xml: " + e.getMessage(), e );
    }
  }

  // ------------------------------------------------------------------ directory objects

  NDSTree.Node object( String dn )
  {
    return NDSTree.find( root, dn );
  }

  boolean exists( String dn )
  {
    return object( dn ) != null;
  }

  /**
   * The object if it is of that class, else an NSIException with the given code.
   */
  NDSTree.Node object( String dn, String className, int ccode )
  {
    NDSTree.Node n = object( dn );
    if ( n == null || !className.equals( n.getClassName() ) )
      throw new NSIException( "no " + className + " object " + dn, ccode );
    return n;
  }

  /**
   * A new object: its context must exist and hold no object of that name (code 720898).
   */
  NDSTree.Node createObject( String dn, String className )
  {
    int dot = dn.indexOf( '.' );
    while ( dot > 0 && dn.charAt( dot - 1 ) == '\\' )
      dot = dn.indexOf( '.', dot + 1 );
    NDSTree.Node parent = dot < 0 ? null : object( dn.substring( dot + 1 ) );
    if ( parent == null )
      throw new NSIException( "no context for " + dn, NO_SUCH_ENTRY );
    NDSTree.Node n = NDSTree.create( parent, dn.substring( 0, dot ).replace( "\\.", "." ), className );
    if ( n == null )
      throw new NSIException( "object " + dn + " already exists", OBJECT_EXISTS );
    return n;
  }

  static void setValue( NDSTree.Node n, String attrName, String value )
  {
    Vector v = new Vector();
    if ( value != null )
      v.addElement( value );
    n.setValues( attrName, v );
  }

  static String value( NDSTree.Node n, String attrName )
  {
    Vector v = n.getValues( attrName );
    return v == null ? null : v.elementAt( 0 ).toString();
  }

  // ------------------------------------------------------------------ printer agents

  /**
   * The agents of the manager (an empty list for a new manager).
   */
  Vector agents( String managerDN )
  {
    Vector v = (Vector) managers.get( managerDN.toLowerCase() );
    if ( v == null )
    {
      v = new Vector();
      managers.put( managerDN.toLowerCase(), v );
    }
    return v;
  }

  /**
   * A new manager object starts with no agents.
   */
  void newManager( String managerDN )
  {
    managers.put( managerDN.toLowerCase(), new Vector() );
  }

  static PrinterAgent agent( Vector agents, String name )
  {
    for ( int i = 0; i < agents.size(); i++ )
    {
      PrinterAgent pa = (PrinterAgent) agents.elementAt( i );
      if ( pa.name.equalsIgnoreCase( name ) )
        return pa;
    }
    return null;
  }

  PrinterAgent boundAgent( String printerDN )
  {
    for ( Iterator it = managers.values().iterator(); it.hasNext(); )
    {
      Vector agents = (Vector) it.next();
      for ( int i = 0; i < agents.size(); i++ )
      {
        PrinterAgent pa = (PrinterAgent) agents.elementAt( i );
        if ( printerDN.equalsIgnoreCase( pa.printerDN ) )
          return pa;
      }
    }
    return null;
  }

  /**
   * The agent bound to the printer object "<name>.<context>", else the agent of that name hosted
   * by a manager of that context; null when none.
   */
  PrinterAgent findAgent( String printerDN )
  {
    PrinterAgent pa = boundAgent( printerDN );
    if ( pa != null )
      return pa;
    int dot = printerDN.indexOf( '.' );
    if ( dot < 0 )
      return null;
    String context = printerDN.substring( dot + 1 );
    for ( Iterator it = managers.keySet().iterator(); it.hasNext(); )
    {
      String managerDN = (String) it.next();
      int mdot = managerDN.indexOf( '.' );
      if ( mdot < 0 || !managerDN.substring( mdot + 1 ).equalsIgnoreCase( context ) || !exists( managerDN ) )
        continue;
      pa = agent( (Vector) managers.get( managerDN ), printerDN.substring( 0, dot ) );
      if ( pa != null && pa.printerDN == null )
        return pa;
    }
    return null;
  }

  // ------------------------------------------------------------------ drivers

  /**
   * The drivers of a resource directory (all OS types).
   */
  Vector drivers( String volumeDN, String directory )
  {
    String key = ( volumeDN + ":" + directory ).toLowerCase();
    Vector v = (Vector) resourceDirs.get( key );
    if ( v == null )
    {
      v = new Vector();
      resourceDirs.put( key, v );
    }
    return v;
  }

  static String osFolder( int osType )
  {
    for ( int i = 0; i < OS_TYPES.length; i++ )
      if ( OS_TYPES[i] == osType )
        return OS_FOLDERS[i];
    return null;
  }

  static int osType( String folder )
  {
    for ( int i = 0; i < OS_FOLDERS.length; i++ )
      if ( OS_FOLDERS[i].equalsIgnoreCase( folder ) )
        return OS_TYPES[i];
    return -1;
  }

  /**
   * Stores a driver in the folder <directory>/<OS folder>/<driver folder>, replacing the driver
   * of that folder.
   */
  static void putDriver( Vector drivers, String directory, int osType, String folder, String infFile,
    String name, String mfrName, String deviceId )
  {
    for ( int i = 0; i < drivers.size(); i++ )
    {
      PrinterDriverInfo d = (PrinterDriverInfo) drivers.elementAt( i );
      if ( d.osType == osType && d.dirName.equalsIgnoreCase( folder ) )
        drivers.removeElementAt( i-- );
    }
    String inf = directory + "/" + osFolder( osType ) + "/" + folder + "/" + infFile;
    drivers.addElement( new PrinterDriverInfo( osType, folder, name, mfrName, inf, deviceId ) );
  }

  // ------------------------------------------------------------------ seed

  /**
   * <print-service> holds resource-directory elements (volume, path) with driver elements (os,
   * folder, inf, name, manufacturer, device-id) and manager elements (dn) with printer elements
   * (name, object, up) holding attr (oid = the Oid constant's name, the text the value), driver
   * (os, name, manufacturer, inf) and job (id, name, owner, size, submitted, state = waiting,
   * printing or paused) elements.
   */
  private void load( Element top ) throws Exception
  {
    for ( Iterator it = top.elementIterator( "resource-directory" ); it.hasNext(); )
    {
      Element rd = (Element) it.next();
      String dir = rd.attributeValue( "path" );
      Vector drivers = drivers( rd.attributeValue( "volume" ), dir );
      for ( Iterator d = rd.elementIterator( "driver" ); d.hasNext(); )
      {
        Element e = (Element) d.next();
        putDriver( drivers, dir, Integer.parseInt( e.attributeValue( "os" ) ), e.attributeValue( "folder" ),
          e.attributeValue( "inf" ), e.attributeValue( "name" ), e.attributeValue( "manufacturer" ),
          e.attributeValue( "device-id" ) );
      }
    }
    for ( Iterator it = top.elementIterator( "manager" ); it.hasNext(); )
    {
      Element m = (Element) it.next();
      String managerDN = m.attributeValue( "dn" );
      if ( !exists( managerDN ) )
        continue;
      Vector agents = agents( managerDN );
      for ( Iterator p = m.elementIterator( "printer" ); p.hasNext(); )
      {
        Element e = (Element) p.next();
        PrinterAgent pa = new PrinterAgent( this, e.attributeValue( "name" ), managerDN );
        pa.printerDN = e.attributeValue( "object" );
        pa.up = !"false".equals( e.attributeValue( "up" ) );
        loadAttributes( pa, e );
        agents.addElement( pa );
      }
    }
  }

  private void loadAttributes( PrinterAgent pa, Element printer ) throws Exception
  {
    for ( Iterator it = printer.elementIterator(); it.hasNext(); )
    {
      Element e = (Element) it.next();
      Object value;
      Oid oid;
      if ( e.getName().equals( "attr" ) )
      {
        oid = (Oid) Oid.class.getField( e.attributeValue( "oid" ) ).get( null );
        String text = e.getText();
        if ( oid.valueType == Integer.class )
          value = Integer.decode( text.trim() );
        else if ( oid.valueType == QualifiedName.class )
          value = new QualifiedName( text, NDSTree.treeName() );
        else
          value = text;
      } else if ( e.getName().equals( "driver" ) )
      {
        oid = Oid.NDPS_ATT_PRT_RESOURCE_PRT_ID;
        value = new ResourcePrinterId( e.attributeValue( "name" ), e.attributeValue( "manufacturer" ),
          e.attributeValue( "inf" ), Integer.parseInt( e.attributeValue( "os" ) ) );
      } else
      {
        String state = e.attributeValue( "state" );
        pa.jobs.addElement( new JobInfo( Integer.parseInt( e.attributeValue( "id" ) ), e.attributeValue( "name" ),
          e.attributeValue( "owner" ), "printing".equals( state ) ? Oid.JOB_STATE_PRINTING
          : "paused".equals( state ) ? Oid.JOB_STATE_PAUSED : Oid.JOB_STATE_WAITING,
          Integer.parseInt( e.attributeValue( "size" ) ), Integer.parseInt( e.attributeValue( "submitted" ) ) ) );
        continue;
      }
      Vector values = (Vector) pa.attributes.get( oid.getString() );
      if ( values == null )
      {
        values = new Vector();
        pa.attributes.put( oid.getString(), values );
      }
      values.addElement( value );
    }
  }
}
