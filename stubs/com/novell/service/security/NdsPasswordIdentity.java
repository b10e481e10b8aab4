package com.novell.service.security;

/**
 * Stand-in for a password identity of the server's security API (not on these machines): an
 * identity with the password its credentials are to be made from.
 */
public class NdsPasswordIdentity extends NdsIdentity
{
  private Password password;

  public NdsPasswordIdentity( String name, NdsIdentityScope scope )
  {
    super( name, scope );
  }

  public void setPassword( Password password )
  {
    this.password = password;
  }

  public Password getPassword()
  {
    return password;
  }
}
