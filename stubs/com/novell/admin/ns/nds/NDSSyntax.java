package com.novell.admin.ns.nds;

import com.novell.admin.ns.StringValue;
import com.novell.admin.ns.ValueComponent;

/**
 * Stand-in for the console's NDS attribute syntaxes (the console API is not on these machines).
 */
public class NDSSyntax
{
  /**
   * Case-ignore string.
   */
  public static final NDSSyntax SYN_CI_STRING = new NDSSyntax();

  public ValueComponent createValueComponent( String value )
  {
    return new StringValue( value );
  }
}
