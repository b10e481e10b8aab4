package com.novell.service.ndps;

/**
 * Stand-in for the print service's Oid helper (the print service is not on these machines): turns
 * a state value into its display text.
 */
public class OidUtil
{
  public OidUtil()
  {
  }

  /**
   * The display text of the value, "Unknown" for null.
   */
  public String interpret( Oid o )
  {
    if ( o == null )
      return "Unknown";
    return o.label;
  }
}
