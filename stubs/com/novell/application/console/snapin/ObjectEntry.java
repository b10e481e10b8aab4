package com.novell.application.console.snapin;

/**
 * Stand-in for the console's object entry (the console API is not on these machines): one object
 * of the directory tree as seen through a namespace.
 */
public interface ObjectEntry
{
  /**
   * The namespace the entry was found through (an NDSNamespace).
   */
  Object getNamespace();

  /**
   * The tree root entry.
   */
  ObjectEntry getRoot();

  /**
   * Unrooted name plus the tree name, for display.
   */
  String getFullName();

  /**
   * The leaf name; the tree name for the root.
   */
  String getName();

  /**
   * The container; null for the root.
   */
  ObjectEntry getParent();

  ObjectType getObjectType();
}
