package com.novell.java.security;

/**
 * Stand-in for the key-management exception of the server's security API (not on these
 * machines): credentials could not be made.
 */
public class KeyManagementException extends Exception
{
  public KeyManagementException( String message )
  {
    super( message );
  }
}
