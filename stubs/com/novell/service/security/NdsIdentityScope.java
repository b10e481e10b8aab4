package com.novell.service.security;

/**
 * Stand-in for an identity scope of the server's security API (not on these machines): the
 * directory tree identities belong to.
 */
public class NdsIdentityScope
{
  private String treeName;

  /**
   * The default scope (no tree).
   */
  public NdsIdentityScope()
  {
  }

  public NdsIdentityScope( String treeName, NdsIdentityScope parent )
  {
    this.treeName = treeName;
  }

  public String getTreeName()
  {
    return treeName;
  }
}
