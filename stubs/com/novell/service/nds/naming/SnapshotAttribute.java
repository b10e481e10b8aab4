package com.novell.service.nds.naming;

import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;

/**
 * Part of the stand-in directory naming provider: an attribute whose getAll() walks a copy of
 * the values, so that a caller may remove values while walking them.
 */
public class SnapshotAttribute extends BasicAttribute
{
  public SnapshotAttribute( String id )
  {
    super( id, true );
  }

  public NamingEnumeration getAll() throws NamingException
  {
    final Vector copy = new Vector( values );
    return new NamingEnumeration()
    {
      int i = 0;

      public boolean hasMore()
      {
        return i < copy.size();
      }

      public Object next()
      {
        return copy.get( i++ );
      }

      public boolean hasMoreElements()
      {
        return hasMore();
      }

      public Object nextElement()
      {
        return next();
      }

      public void close()
      {
      }
    };
  }
}
