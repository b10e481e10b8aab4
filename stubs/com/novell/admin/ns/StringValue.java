package com.novell.admin.ns;

/**
 * Stand-in for the console's string attribute value (the console API is not on these machines).
 */
public class StringValue implements ValueComponent
{
  private String value;

  public StringValue( String value )
  {
    this.value = value;
  }

  public String getValue()
  {
    return value;
  }

  public String toString()
  {
    return value;
  }
}
