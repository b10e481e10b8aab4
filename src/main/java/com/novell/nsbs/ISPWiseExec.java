package com.novell.nsbs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Runs the Internet connection configuration on the server: issues the console command that
 * loads the ISPWise module, which reads its response file, and waits for it. The command's exit
 * status is kept as the message number (0 = done) and its output as the message; a command that
 * can't be started or doesn't end in time gives a non-zero number and a message that says so.
 */
public class ISPWiseExec
{
  public static final String COMMAND = "load ispwise.nlm";
  public static final int NOT_STARTED = -1;
  public static final int TIMED_OUT = -2;

  private int messageNumber = 0;
  private String message = "";

  /**
   * Issues the command and waits at most waitSecs seconds for it to end.
   */
  public void exec( int waitSecs )
  {
    final Process p;
    try
    {
      p = new ProcessBuilder( COMMAND.split( " " ) ).redirectErrorStream( true ).start();
    }
    catch ( IOException ioe )
    {
      messageNumber = NOT_STARTED;
      message = "The command \"" + COMMAND + "\" could not be started: " + ioe.getMessage();
      return;
    }
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    Thread reader = new Thread( new Runnable() {
      public void run()
      {
        try
        {
          InputStream in = p.getInputStream();
          byte[] buf = new byte[1024];
          int n;
          while ( (n = in.read( buf )) > 0 )
          {
            synchronized ( output )
            {
              output.write( buf, 0, n );
            }
          }
        }
        catch ( IOException ioe )
        {
        }
      }
    } );
    reader.setDaemon( true );
    reader.start();
    try
    {
      if ( !p.waitFor( Math.max( waitSecs, 0 ), TimeUnit.SECONDS ) )
      {
        messageNumber = TIMED_OUT;
        message = "The command \"" + COMMAND + "\" did not end within " + waitSecs + " seconds.";
        return;
      }
      reader.join( 1000 );
    }
    catch ( InterruptedException ie )
    {
      messageNumber = TIMED_OUT;
      message = "The wait for \"" + COMMAND + "\" was interrupted.";
      return;
    }
    messageNumber = p.exitValue();
    synchronized ( output )
    {
      message = output.toString().trim();
    }
    if ( messageNumber != 0 && message.equals( "" ) )
      message = "The command \"" + COMMAND + "\" ended with status " + messageNumber + ".";
  }

  /**
   * 0 when the command ended well, else its exit status or NOT_STARTED / TIMED_OUT.
   */
  public int getMessageNumber()
  {
    return messageNumber;
  }

  /**
   * The command's output, or what went wrong.
   */
  public String getMessage()
  {
    return message;
  }
}
