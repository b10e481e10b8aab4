package com.novell.admin.ns.nds;

/**
 * Stand-in for the console's NDS attribute definition (the console API is not on these
 * machines): the schema entry a new attribute is built from.
 */
public class NDSAttributeDefinition
{
  private String name;

  public NDSAttributeDefinition( String name )
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }
}
