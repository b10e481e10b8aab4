package com.novell.emframe.dev;

import com.novell.admin.common.exceptions.SPIException;

/**
 * Stand-in for the management framework's authentication broker: hands out the API objects of
 * the logged-in user by name ("NDSNamespace": the tree root ObjectEntry of the user's
 * namespace; "NDPS": a Session whose root is a SessionManager acting as the user).
 */
public interface AuthenticationBroker
{
  Object getAPIObject( String name ) throws SPIException;
}
