package com.novell.service.ndps;

/**
 * Stand-in for the print service's simple-name object identifier (the print service is not on
 * these machines): the name of an object hosted by a print manager.
 */
public class ObjIdent_SimpleName
{
  private String name;

  ObjIdent_SimpleName( String name )
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }
}
