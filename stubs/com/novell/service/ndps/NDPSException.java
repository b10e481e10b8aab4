package com.novell.service.ndps;

/**
 * Stand-in for the print service's checked failure (the print service is not on these machines):
 * a refused or failed print service operation.
 */
public class NDPSException extends Exception
{
  public NDPSException( String message )
  {
    super( message );
  }
}
