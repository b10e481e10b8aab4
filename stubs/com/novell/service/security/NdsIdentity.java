package com.novell.service.security;

/**
 * Stand-in for a directory identity of the server's security API (not on these machines): a
 * user DN within a tree's scope.
 */
public class NdsIdentity
{
  private String name;
  private NdsIdentityScope scope;

  public NdsIdentity( String name, NdsIdentityScope scope )
  {
    this.name = name;
    this.scope = scope;
  }

  public String getName()
  {
    return name;
  }

  public NdsIdentityScope getScope()
  {
    return scope;
  }
}
