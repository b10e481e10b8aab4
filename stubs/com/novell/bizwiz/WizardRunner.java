package com.novell.bizwiz;

import com.novell.emframe.dev.TaskContext;

import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;

import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * Stand-in start for the wizard engine (a host these machines lack): does the engine's part for
 * one run of a wizard helper and no more.
 *
 *   java com.novell.bizwiz.WizardRunner <helper class> <wizard document file> [<page> | <node>=<value>]...
 *
 * It loads the document, builds the gadget and calls init. Then, for each page argument, it sets
 * the page, calls preparePage, applies the node=value arguments that follow it (what a user types
 * on that page; node is an xpath, taken under /current unless it starts with '/') and calls
 * isPageOkay. node=value arguments before the first page are applied right after init. A page is
 * named as the helpers compare it ("nsbs/NiceDialup.xsl") or in short ("NiceDialup"). Each call
 * prints one line with its result, the error message set and the nextState node the helper set.
 * At the end the document and the success message are printed.
 */
public class WizardRunner
{
  public static void main( String[] args ) throws Exception
  {
    if ( args.length < 2 )
    {
      System.out.println( "Usage: java com.novell.bizwiz.WizardRunner <helper class> <wizard document file> [<page> | <node>=<value>]..." );
      System.exit( 1 );
    }
    BizWizHelper helper = (BizWizHelper) Class.forName( args[0] ).getDeclaredConstructor().newInstance();
    String[] pageArgs = new String[args.length - 2];
    System.arraycopy( args, 2, pageArgs, 0, pageArgs.length );
    run( helper, new File( args[1] ), pageArgs, System.out );
  }

  /**
   * The whole run; returns the gadget so that a caller can look at the document and messages.
   */
  public static BizWizGadget run( BizWizHelper helper, File docFile, String[] pageArgs, PrintStream out ) throws Exception
  {
    BizWizGadget gadget = new BizWizGadget( docFile );
    // The task context of the user logged in to the directory tree stand-in (-Dnsbs.user, -Dnsbs.password;
    // default the seed's administrator).
    gadget.context = TaskContext.login( System.getProperty( "nsbs.user", "admin.sample" ),
      System.getProperty( "nsbs.password", "PASSWORD_PLACEHOLDER" ) );

    helper.init( gadget );
    report( out, "init", null, gadget );

    int i = 0;
    i = applyValues( gadget, pageArgs, i );
    while ( i < pageArgs.length )
    {
      String page = pageName( pageArgs[i++] );
      gadget.setPageName( page );
      gadget.setErrorMessage( (String) null );
      boolean prepared = helper.preparePage( gadget );
      report( out, "preparePage " + page, Boolean.valueOf( prepared ), gadget );
      // the engine takes the previous page's nextState before the user's choice on this page
      Node next = gadget.getWizardDoc().selectSingleNode( "/current/nextState" );
      if ( next != null )
        next.detach();
      i = applyValues( gadget, pageArgs, i );
      if ( !prepared )
        continue;
      gadget.setErrorMessage( (String) null );
      boolean okay = helper.isPageOkay( gadget );
      report( out, "isPageOkay " + page, Boolean.valueOf( okay ), gadget );
    }

    out.println( "Document:" );
    OutputFormat of = OutputFormat.createPrettyPrint();
    of.setSuppressDeclaration( true );
    of.setNewLineAfterDeclaration( false );
    PrintWriter pw = new PrintWriter( out );
    XMLWriter w = new XMLWriter( pw, of );
    w.write( gadget.getWizardDoc() );
    w.flush();
    pw.flush();
    out.println( "Success message: " + helper.getSuccessMessage( gadget ) );
    return gadget;
  }

  /**
   * Applies the node=value arguments from index i on; returns the index of the next page.
   */
  private static int applyValues( BizWizGadget gadget, String[] pageArgs, int i )
  {
    while ( i < pageArgs.length && pageArgs[i].indexOf( '=' ) > 0 )
    {
      String arg = pageArgs[i++];
      int eq = arg.indexOf( '=' );
      BizWizGadget.setNodeText( gadget.getWizardDoc(), arg.substring( 0, eq ), arg.substring( eq + 1 ) );
    }
    return i;
  }

  /**
   * "NiceDialup" -> "nsbs/NiceDialup.xsl"; a name with a '/' or ".xsl" is taken as it is.
   */
  private static String pageName( String arg )
  {
    if ( arg.indexOf( '/' ) >= 0 || arg.endsWith( ".xsl" ) )
      return arg;
    return "nsbs/" + arg + ".xsl";
  }

  private static void report( PrintStream out, String call, Boolean result, BizWizGadget gadget )
  {
    StringBuffer line = new StringBuffer( call );
    if ( result != null )
      line.append( ": " ).append( result );
    if ( gadget.getErrorMessage() != null )
      line.append( "; error: " ).append( gadget.getErrorMessage() );
    String next = BizWizGadget.getNodeText( gadget.getWizardDoc(), "nextState" );
    if ( next != null && call.startsWith( "isPageOkay" ) )
      line.append( "; nextState: " ).append( next );
    out.println( line );
  }
}
