/*
 * The ModificationItem[] form of modifyAttributes, search and list are not overridden, so they
 * fail with OperationNotSupportedException, while a JNDI directory provider's context carries them
 * out.
 */
package com.novell.service.nds.naming;

import com.novell.admin.ns.nds.jclient.NDSTree;
import com.novell.service.nds.NdsCaseIgnoreString;

import java.util.Vector;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SchemaViolationException;

/**
 * Part of the stand-in directory naming provider: one object of the in-memory tree as a
 * directory context. Names are dotted and relative to this object ("" is the object itself).
 * String values are given as NdsCaseIgnoreString, ACL values as NdsObjectACL.
 */
public class NdsDirContext extends BaseDirContext
{
  private NDSTree.Node node;

  public NdsDirContext( NDSTree.Node node )
  {
    this.node = node;
  }

  private NDSTree.Node resolve( String name ) throws NamingException
  {
    NDSTree.Node n = NDSTree.attached( node ) ? NDSTree.find( node, name ) : null;
    if ( n == null )
      throw new NameNotFoundException( "Object not found: " + name );
    return n;
  }

  public Object lookup( String name ) throws NamingException
  {
    return new NdsDirContext( resolve( name ) );
  }

  public String getNameInNamespace() throws NamingException
  {
    return NDSTree.dn( node );
  }

  /**
   * Creates the object; its class is the "Object Class" value, the other attributes are stored.
   */
  public DirContext createSubcontext( String name, Attributes attrs ) throws NamingException
  {
    Attribute cls = attrs.get( "Object Class" );
    if ( cls == null || cls.size() == 0 )
      throw new SchemaViolationException( "No Object Class given for " + name );
    NDSTree.Node n = NDSTree.create( resolve( "" ), name, cls.get().toString() );
    if ( n == null )
      throw new NameAlreadyBoundException( "Object already exists: " + name );
    for ( NamingEnumeration e = attrs.getAll(); e.hasMore(); )
    {
      Attribute a = (Attribute) e.next();
      if ( !a.getID().equalsIgnoreCase( "Object Class" ) )
        n.setValues( a.getID(), values( a ) );
    }
    return new NdsDirContext( n );
  }

  public Attributes getAttributes( String name, String[] attrIds ) throws NamingException
  {
    NDSTree.Node n = resolve( name );
    Vector names = n.getAttributeNames();
    BasicAttributes result = new BasicAttributes( true );
    for ( int i = 0; i < names.size(); i++ )
    {
      String id = (String) names.get( i );
      if ( attrIds != null && !contains( attrIds, id ) )
        continue;
      Attribute a = new SnapshotAttribute( id );
      Vector v = n.getValues( id );
      for ( int j = 0; j < v.size(); j++ )
        a.add( v.get( j ) instanceof String ? new NdsCaseIgnoreString( (String) v.get( j ) ) : v.get( j ) );
      result.put( a );
    }
    return result;
  }

  public void modifyAttributes( String name, int modOp, Attributes attrs ) throws NamingException
  {
    NDSTree.Node n = resolve( name );
    for ( NamingEnumeration e = attrs.getAll(); e.hasMore(); )
    {
      Attribute a = (Attribute) e.next();
      Vector v = values( a );
      Vector old = n.getValues( a.getID() );
      if ( old == null )
        old = new Vector();
      // Only ADD_ATTRIBUTE and REPLACE_ATTRIBUTE are handled; REMOVE_ATTRIBUTE, which DirContext
      // defines as a standard change, fails here with OperationNotSupportedException.
      if ( modOp == DirContext.ADD_ATTRIBUTE )
        old.addAll( v );
      else if ( modOp == DirContext.REPLACE_ATTRIBUTE )
        old = v;
      else
        throw unsupported();
      n.setValues( a.getID(), old );
    }
  }

  /**
   * The tree's values of a naming attribute: NdsCaseIgnoreString becomes its string.
   */
  private static Vector values( Attribute a ) throws NamingException
  {
    Vector v = new Vector();
    for ( NamingEnumeration e = a.getAll(); e.hasMore(); )
    {
      Object o = e.next();
      v.add( o instanceof NdsCaseIgnoreString ? o.toString() : o );
    }
    return v;
  }

  private static boolean contains( String[] ids, String id )
  {
    for ( int i = 0; i < ids.length; i++ )
      if ( ids[i].equalsIgnoreCase( id ) )
        return true;
    return false;
  }
}
