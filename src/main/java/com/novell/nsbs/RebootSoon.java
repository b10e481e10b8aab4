/*
 * Starts a background thread that sleeps for the given milliseconds and then runs a load command;
 * an interrupt during the sleep quietly skips the command.
 */
package com.novell.nsbs;

import java.io.IOException;

public class RebootSoon
{
  public void reboot( final int waitMillisecs )
  {
    Runnable r = new Runnable() {
      public void run()
      {
        try
        {
          Thread.sleep( waitMillisecs );

          Runtime rt = Runtime.getRuntime();
          rt.exec( "load nsbsrst.nlm" );
        }
        catch ( InterruptedException ie )
        {
        }
        catch ( IOException ioe )
        {
          ioe.printStackTrace();
        }
      }
    };

    Thread t = new Thread( r );
    t.start();
  }
}
