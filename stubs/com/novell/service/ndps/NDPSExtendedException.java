package com.novell.service.ndps;

/**
 * Stand-in for the print service's failure with extended error information (the print service is
 * not on these machines). The field extended tells the kind of failure: otherError 1 with
 * serviceError 16777221 means the directory object cannot be bound yet.
 */
public class NDPSExtendedException extends NDPSException
{
  public ServiceErrorReturnInfo extended;

  public NDPSExtendedException( String message, int otherError, int serviceError )
  {
    super( message );
    extended = new ServiceErrorReturnInfo( otherError, serviceError );
  }
}
