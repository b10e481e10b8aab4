package com.novell.nsbs;

/**
 * Debug trace to System.out. A message shows when its level is at or below the threshold set by
 * the system property nsbs.debug (default 0: nothing shows). Levels: 2 bad, 3 errors, 4 warnings,
 * 8 trace. It never throws.
 */
public class DEBUG
{
  private static final int DEFAULT_LEVEL = 8;

  private static int threshold()
  {
    try
    {
      return Integer.parseInt( System.getProperty( "nsbs.debug", "0" ).trim() );
    }
    catch ( Exception e )
    {
      return 0;
    }
  }

  public static void snoop( String msg )
  {
    snoop( msg, DEFAULT_LEVEL );
  }

  public static void snoop( String msg, int level )
  {
    if ( level <= threshold() )
      System.out.println( msg );
  }

  public static void snoop( Throwable t, int level )
  {
    if ( level <= threshold() && t != null )
    {
      System.out.println( t.toString() );
      t.printStackTrace( System.out );
    }
  }
}
