package com.novell.service.session;

/**
 * Stand-in for the session environment of the server's client API (not on these machines): the
 * default environment of a new session manager; it holds no settings.
 */
public class SessionEnv
{
  public SessionEnv()
  {
  }
}
