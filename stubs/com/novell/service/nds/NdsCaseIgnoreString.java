package com.novell.service.nds;

/**
 * Stand-in for the case-ignore-string attribute value of the server's directory naming API (not
 * on these machines).
 */
public class NdsCaseIgnoreString
{
  private String value;

  public NdsCaseIgnoreString( String value )
  {
    this.value = value;
  }

  public String toString()
  {
    return value;
  }
}
