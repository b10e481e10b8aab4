package com.novell.application.console.snapin;

/**
 * Stand-in for the console's object type (the console API is not on these machines): the schema
 * class of an entry ("User", "NCP Server", ...) and the namespace it belongs to.
 */
public interface ObjectType
{
  String getName();

  Object getNamespace();
}
