package com.novell.application.console.snapin;

import java.util.Enumeration;

/**
 * Stand-in for the console's enumeration of object entries (the console API is not on these
 * machines), e.g. the children of a container.
 */
public interface ObjectEntryEnumeration extends Enumeration
{
  ObjectEntry next();
}
