package com.novell.service.session;

/**
 * Stand-in for a session of the server's client API (not on these machines): a link in a chain
 * of sessions whose root is the SessionManager.
 */
public class Session
{
  private Session parent;

  public Session( Session parent )
  {
    this.parent = parent;
  }

  public boolean hasParent()
  {
    return parent != null;
  }

  public Session getParent()
  {
    return parent;
  }
}
