package com.novell.admin.ns;

import java.util.Enumeration;

/**
 * Stand-in for the console's object attribute (the console API is not on these machines): one
 * attribute of a detail record with its values.
 */
public interface ObjectAttribute
{
  /**
   * The values (ValueComponent; StringValue for strings, BooleanValue for booleans).
   */
  Enumeration getValueComponents();

  void removeAllComponents();

  void addComponent( ValueComponent value );
}
