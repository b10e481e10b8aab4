package com.novell.service.security;

/**
 * Stand-in for a password of the server's security API (not on these machines).
 */
public class Password
{
  private String text;

  public Password( String text )
  {
    this.text = text;
  }

  public String getText()
  {
    return text;
  }
}
