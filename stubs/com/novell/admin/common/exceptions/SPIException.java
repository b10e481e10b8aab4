package com.novell.admin.common.exceptions;

/**
 * Stand-in for the console's service-provider exception (the console API is not on these
 * machines): a directory operation failed, e.g. a lookup of a missing object or a login with a
 * wrong password.
 */
public class SPIException extends Exception
{
  public SPIException( String message )
  {
    super( message );
  }
}
