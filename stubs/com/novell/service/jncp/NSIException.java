package com.novell.service.jncp;

/**
 * Stand-in for the native-interface exception of the server's client API (not on these machines):
 * an unchecked failure carrying the server's completion code. The print service stand-in
 * (com.novell.service.ndps) throws it with the codes the print tools react to.
 */
public class NSIException extends RuntimeException
{
  private int ccode;

  public NSIException( String message, int ccode )
  {
    super( message + " (completion code " + ccode + ")" );
    this.ccode = ccode;
  }

  /**
   * The completion code of the failed call.
   */
  public int getCCode()
  {
    return ccode;
  }
}
