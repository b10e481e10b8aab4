/*
 * Only the Name-to-String forwarding, getEnvironment and close are given bodies here; every other
 * operation fails with OperationNotSupportedException until a subclass overrides it, whereas a
 * JNDI directory provider's context carries out operations such as listBindings, search and
 * getSchema.
 */
package com.novell.service.nds.naming;

import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Part of the stand-ins for the server's naming providers (not on these machines): a directory
 * context that supports nothing; the two providers' contexts override what the tools use. Names
 * given as Name objects are taken by their string form.
 */
public abstract class BaseDirContext implements DirContext
{
  protected NamingException unsupported()
  {
    return new OperationNotSupportedException( "not supported by the stand-in provider" );
  }

  public Object lookup( Name name ) throws NamingException
  {
    return lookup( name.toString() );
  }

  public Object lookup( String name ) throws NamingException
  {
    throw unsupported();
  }

  public void bind( Name name, Object obj ) throws NamingException
  {
    throw unsupported();
  }

  public void bind( String name, Object obj ) throws NamingException
  {
    throw unsupported();
  }

  public void rebind( Name name, Object obj ) throws NamingException
  {
    throw unsupported();
  }

  public void rebind( String name, Object obj ) throws NamingException
  {
    throw unsupported();
  }

  public void unbind( Name name ) throws NamingException
  {
    throw unsupported();
  }

  public void unbind( String name ) throws NamingException
  {
    throw unsupported();
  }

  public void rename( Name oldName, Name newName ) throws NamingException
  {
    throw unsupported();
  }

  public void rename( String oldName, String newName ) throws NamingException
  {
    throw unsupported();
  }

  public NamingEnumeration<NameClassPair> list( Name name ) throws NamingException
  {
    return list( name.toString() );
  }

  public NamingEnumeration<NameClassPair> list( String name ) throws NamingException
  {
    throw unsupported();
  }

  public NamingEnumeration<Binding> listBindings( Name name ) throws NamingException
  {
    throw unsupported();
  }

  public NamingEnumeration<Binding> listBindings( String name ) throws NamingException
  {
    throw unsupported();
  }

  public void destroySubcontext( Name name ) throws NamingException
  {
    throw unsupported();
  }

  public void destroySubcontext( String name ) throws NamingException
  {
    throw unsupported();
  }

  public Context createSubcontext( Name name ) throws NamingException
  {
    throw unsupported();
  }

  public Context createSubcontext( String name ) throws NamingException
  {
    throw unsupported();
  }

  public Object lookupLink( Name name ) throws NamingException
  {
    throw unsupported();
  }

  public Object lookupLink( String name ) throws NamingException
  {
    throw unsupported();
  }

  public NameParser getNameParser( Name name ) throws NamingException
  {
    throw unsupported();
  }

  public NameParser getNameParser( String name ) throws NamingException
  {
    throw unsupported();
  }

  public Name composeName( Name name, Name prefix ) throws NamingException
  {
    throw unsupported();
  }

  public String composeName( String name, String prefix ) throws NamingException
  {
    throw unsupported();
  }

  public Object addToEnvironment( String propName, Object propVal ) throws NamingException
  {
    throw unsupported();
  }

  public Object removeFromEnvironment( String propName ) throws NamingException
  {
    throw unsupported();
  }

  /**
   * Each call builds a new empty table, so the settings a context was created with cannot be read
   * back, whereas a JNDI context returns the environment in effect for it.
   */
  public Hashtable<?, ?> getEnvironment() throws NamingException
  {
    return new Hashtable();
  }

  public void close() throws NamingException
  {
  }

  public String getNameInNamespace() throws NamingException
  {
    throw unsupported();
  }

  public Attributes getAttributes( Name name ) throws NamingException
  {
    return getAttributes( name.toString(), null );
  }

  public Attributes getAttributes( String name ) throws NamingException
  {
    return getAttributes( name, null );
  }

  public Attributes getAttributes( Name name, String[] attrIds ) throws NamingException
  {
    return getAttributes( name.toString(), attrIds );
  }

  public Attributes getAttributes( String name, String[] attrIds ) throws NamingException
  {
    throw unsupported();
  }

  public void modifyAttributes( Name name, int modOp, Attributes attrs ) throws NamingException
  {
    modifyAttributes( name.toString(), modOp, attrs );
  }

  public void modifyAttributes( String name, int modOp, Attributes attrs ) throws NamingException
  {
    throw unsupported();
  }

  public void modifyAttributes( Name name, ModificationItem[] mods ) throws NamingException
  {
    throw unsupported();
  }

  public void modifyAttributes( String name, ModificationItem[] mods ) throws NamingException
  {
    throw unsupported();
  }

  public void bind( Name name, Object obj, Attributes attrs ) throws NamingException
  {
    throw unsupported();
  }

  public void bind( String name, Object obj, Attributes attrs ) throws NamingException
  {
    throw unsupported();
  }

  public void rebind( Name name, Object obj, Attributes attrs ) throws NamingException
  {
    throw unsupported();
  }

  public void rebind( String name, Object obj, Attributes attrs ) throws NamingException
  {
    throw unsupported();
  }

  public DirContext createSubcontext( Name name, Attributes attrs ) throws NamingException
  {
    return createSubcontext( name.toString(), attrs );
  }

  public DirContext createSubcontext( String name, Attributes attrs ) throws NamingException
  {
    throw unsupported();
  }

  public DirContext getSchema( Name name ) throws NamingException
  {
    throw unsupported();
  }

  public DirContext getSchema( String name ) throws NamingException
  {
    throw unsupported();
  }

  public DirContext getSchemaClassDefinition( Name name ) throws NamingException
  {
    throw unsupported();
  }

  public DirContext getSchemaClassDefinition( String name ) throws NamingException
  {
    throw unsupported();
  }

  public NamingEnumeration<SearchResult> search( Name name, Attributes matchingAttributes, String[] attributesToReturn ) throws NamingException
  {
    throw unsupported();
  }

  public NamingEnumeration<SearchResult> search( String name, Attributes matchingAttributes, String[] attributesToReturn ) throws NamingException
  {
    throw unsupported();
  }

  public NamingEnumeration<SearchResult> search( Name name, Attributes matchingAttributes ) throws NamingException
  {
    throw unsupported();
  }

  public NamingEnumeration<SearchResult> search( String name, Attributes matchingAttributes ) throws NamingException
  {
    throw unsupported();
  }

  public NamingEnumeration<SearchResult> search( Name name, String filter, SearchControls cons ) throws NamingException
  {
    throw unsupported();
  }

  public NamingEnumeration<SearchResult> search( String name, String filter, SearchControls cons ) throws NamingException
  {
    throw unsupported();
  }

  public NamingEnumeration<SearchResult> search( Name name, String filterExpr, Object[] filterArgs, SearchControls cons ) throws NamingException
  {
    throw unsupported();
  }

  public NamingEnumeration<SearchResult> search( String name, String filterExpr, Object[] filterArgs, SearchControls cons ) throws NamingException
  {
    throw unsupported();
  }
}
