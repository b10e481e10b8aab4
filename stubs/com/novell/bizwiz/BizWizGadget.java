package com.novell.bizwiz;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

import com.novell.emframe.dev.TaskContext;

/**
 * Stand-in for the wizard engine's gadget (the engine is a host these machines lack): what the
 * engine hands to every helper callback. It holds the wizard document (root element "current"),
 * loaded from and saved to one file, the page being shown, the module resources (the
 * NSBSResources bundle) and the last error message.
 */
public class BizWizGadget
{
  /**
   * The hosting task (its authentication broker); null until a login sets it.
   */
  public TaskContext context;

  private File docFile;
  private Document doc;
  private String pageName = "";
  private String errorMessage;

  /**
   * Loads the wizard document from docFile; an unreadable file gives an IllegalArgumentException.
   */
  public BizWizGadget( File docFile )
  {
    this.docFile = docFile;
    try
    {
      doc = new SAXReader().read( docFile );
    }
    catch ( DocumentException de )
    {
      throw new IllegalArgumentException( "Cannot read the wizard document " + docFile + ": " + de.getMessage(), de );
    }
  }

  /**
   * True when the system property nsbs.wizard.debug is "true".
   */
  public boolean isDebugEnabled()
  {
    return Boolean.getBoolean( "nsbs.wizard.debug" );
  }

  public void setPageName( String page )
  {
    pageName = page;
  }

  /**
   * The stylesheet path of the page, e.g. "nsbs/NiceDialup.xsl".
   */
  public String getPageName()
  {
    return pageName;
  }

  /**
   * The address the server is reached at: the system property nsbs.ipaddress, null when unset.
   */
  public String getIPAddress()
  {
    return System.getProperty( "nsbs.ipaddress" );
  }

  public Document getWizardDoc()
  {
    return doc;
  }

  /**
   * Writes the wizard document back to its file.
   */
  public void saveWizardDoc()
  {
    try
    {
      OutputStream out = new FileOutputStream( docFile );
      try
      {
        XMLWriter w = new XMLWriter( out );
        w.write( doc );
        w.flush();
      }
      finally
      {
        out.close();
      }
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
  }

  /**
   * The saved document of another wizard: the file "<wizardId>.xml" beside this wizard's
   * document, or null when there is none.
   */
  public Document findWizardDoc( String wizardId )
  {
    File f = new File( docFile.getAbsoluteFile().getParentFile(), wizardId + ".xml" );
    if ( !f.isFile() )
      return null;
    try
    {
      return new SAXReader().read( f );
    }
    catch ( Exception e )
    {
      e.printStackTrace();
      return null;
    }
  }

  public TaskContext getTaskContext()
  {
    return context;
  }

  /**
   * The module's resource bundle, NSBSResources.
   */
  public ResourceBundle getModuleResources()
  {
    return ResourceBundle.getBundle( "NSBSResources" );
  }

  /**
   * The text of key in res formatted with args (MessageFormat); the key itself is the pattern when
   * the bundle lacks it.
   */
  public String getMessage( ResourceBundle res, String key, Object[] args )
  {
    String pattern = key;
    try
    {
      pattern = res.getString( key );
    }
    catch ( MissingResourceException mre )
    {
    }
    return MessageFormat.format( pattern, args );
  }

  /**
   * Shows an already formatted message (null clears it).
   */
  public void setErrorMessage( String message )
  {
    errorMessage = message;
  }

  /**
   * Shows the module resources' text of key formatted with args.
   */
  public void setErrorMessage( String key, Object[] args )
  {
    errorMessage = getMessage( getModuleResources(), key, args );
  }

  /**
   * The last message set, or null.
   */
  public String getErrorMessage()
  {
    return errorMessage;
  }

  /**
   * Resolves xpath against doc; a path without a leading '/' is taken under /current.
   */
  private static String absolute( String xpath )
  {
    return xpath.startsWith( "/" ) ? xpath : "/current/" + xpath;
  }

  /**
   * The text of the node at xpath, or null when there is no such node.
   */
  public static String getNodeText( Document doc, String xpath )
  {
    Node node = doc.selectSingleNode( absolute( xpath ) );
    return node == null ? null : node.getText();
  }

  /**
   * Sets the text of the element at xpath (a plain element path such as "a/b[2]/c"), creating
   * the missing elements on the way; an index n means the n-th element of that name, counted
   * from 1 (0 is taken as 1), and the missing ones up to it are added.
   */
  public static void setNodeText( Document doc, String xpath, String value )
  {
    Node node = doc.selectSingleNode( absolute( xpath ) );
    if ( node == null )
    {
      String[] steps = absolute( xpath ).substring( 1 ).split( "/" );
      Element e = doc.getRootElement();
      if ( e == null || !e.getName().equals( steps[0] ) )
        throw new IllegalArgumentException( "No element /" + steps[0] + " in the wizard document" );
      for ( int i = 1; i < steps.length; i++ )
      {
        String name = steps[i];
        int index = 1;
        int b = name.indexOf( '[' );
        if ( b >= 0 )
        {
          index = Math.max( 1, Integer.parseInt( name.substring( b + 1, name.indexOf( ']' ) ).trim() ) );
          name = name.substring( 0, b );
        }
        List children = e.elements( name );
        for ( int n = children.size(); n < index; n++ )
          e.addElement( name );
        e = (Element) e.elements( name ).get( index - 1 );
      }
      node = e;
    }
    node.setText( value == null ? "" : value );
  }
}
