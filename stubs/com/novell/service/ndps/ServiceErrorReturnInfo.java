package com.novell.service.ndps;

/**
 * Stand-in for the print service's extended error record (the print service is not on these
 * machines): the general error kind and the service's own error number.
 */
public class ServiceErrorReturnInfo
{
  public int otherError;
  public int serviceError;

  ServiceErrorReturnInfo( int otherError, int serviceError )
  {
    this.otherError = otherError;
    this.serviceError = serviceError;
  }
}
