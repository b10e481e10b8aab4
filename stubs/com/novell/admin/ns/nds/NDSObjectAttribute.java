package com.novell.admin.ns.nds;

import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.ValueComponent;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the console's NDS attribute (the console API is not on these machines): a named
 * attribute of a detail record with its values.
 */
public class NDSObjectAttribute implements ObjectAttribute
{
  private String name;
  private Vector values = new Vector();

  public NDSObjectAttribute( NDSAttributeDefinition def )
  {
    this.name = def.getName();
  }

  public String getName()
  {
    return name;
  }

  public Enumeration getValueComponents()
  {
    return new Vector( values ).elements();
  }

  public void removeAllComponents()
  {
    values.clear();
  }

  public void addComponent( ValueComponent value )
  {
    values.add( value );
  }
}
