package com.novell.admin.ns;

/**
 * Stand-in for the console's exception for a value that cannot be built (the console API is not
 * on these machines).
 */
public class ComponentCreationException extends Exception
{
  public ComponentCreationException( String message )
  {
    super( message );
  }
}
