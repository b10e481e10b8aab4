package com.novell.emframe.dev;

/**
 * Stand-in for the management framework's task context (a host these machines lack): the
 * hosting task, which hands out the authentication broker of the logged-in user.
 */
public class TaskContext
{
  private AuthenticationBroker broker;

  public TaskContext( AuthenticationBroker broker )
  {
    this.broker = broker;
  }

  public AuthenticationBroker getAuthenticationBroker()
  {
    return broker;
  }
}
