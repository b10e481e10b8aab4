package com.novell.emframe.dev;

/**
 * Stand-in for the management framework's authentication broker: hands out the API objects of
 * the logged-in user by name.
 */
public interface AuthenticationBroker
{
  Object getAPIObject( String name ) throws Exception;
}
