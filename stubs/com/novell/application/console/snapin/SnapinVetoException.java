package com.novell.application.console.snapin;

/**
 * Stand-in for the console's veto exception (the console API is not on these machines): the
 * directory refused an operation, e.g. deleting the tree root.
 */
public class SnapinVetoException extends Exception
{
  public SnapinVetoException( String message )
  {
    super( message );
  }
}
