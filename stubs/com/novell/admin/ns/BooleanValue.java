package com.novell.admin.ns;

/**
 * Stand-in for the console's boolean attribute value (the console API is not on these machines).
 */
public class BooleanValue implements ValueComponent
{
  private boolean value;

  public BooleanValue( boolean value )
  {
    this.value = value;
  }

  public boolean getValue()
  {
    return value;
  }

  public String toString()
  {
    return String.valueOf( value );
  }
}
