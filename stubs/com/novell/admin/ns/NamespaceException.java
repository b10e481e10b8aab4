package com.novell.admin.ns;

/**
 * Stand-in for the console's namespace exception (the console API is not on these machines).
 */
public class NamespaceException extends Exception
{
  public NamespaceException( String message )
  {
    super( message );
  }
}
