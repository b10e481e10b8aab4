package com.novell.emframe.dev;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the management framework's utilities (a host these machines lack): localized
 * texts and message formatting.
 */
public class eMFrameUtils
{
  /**
   * The text of key in the named resource bundle; the key itself when the bundle or key is
   * missing.
   */
  public static String getLocalizedString( String bundle, String key, TaskContext context )
  {
    try
    {
      return ResourceBundle.getBundle( bundle ).getString( key );
    }
    catch ( MissingResourceException e )
    {
      return key;
    }
  }

  public static String formatMessage( String pattern, Object[] args )
  {
    return MessageFormat.format( pattern, args );
  }

  /**
   * The display form of a directory name: escaped characters ("\.") shown plain.
   */
  public static String toDisplay( String name )
  {
    if ( name == null )
      return "";
    return name.replaceAll( "\\\\(.)", "$1" );
  }
}
