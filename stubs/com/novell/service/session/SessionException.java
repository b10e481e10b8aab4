package com.novell.service.session;

/**
 * Stand-in for the session exception of the server's client API (not on these machines).
 */
public class SessionException extends Exception
{
  public SessionException( String message )
  {
    super( message );
  }
}
