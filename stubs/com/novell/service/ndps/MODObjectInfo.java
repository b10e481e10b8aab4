package com.novell.service.ndps;

/**
 * Stand-in for the print service's listing entry of an object hosted by a print manager (the
 * print service is not on these machines).
 */
public class MODObjectInfo
{
  private Object id;

  MODObjectInfo( Object id )
  {
    this.id = id;
  }

  /**
   * The object's identifier, an ObjIdent_SimpleName.
   */
  public Object getId()
  {
    return id;
  }
}
