package com.novell.admin.ns;

/**
 * Stand-in for the console's detail record of a directory object (the console API is not on
 * these machines): an editable copy of its attributes; the namespace's update writes it back.
 */
public interface NSObject
{
  /**
   * The attribute of that name, or null when the object has none.
   */
  ObjectAttribute getAttribute( String attrName );

  /**
   * Adds the attribute, replacing one of the same name.
   */
  void addAttribute( ObjectAttribute attribute );

  void deleteAttribute( String attrName );
}
