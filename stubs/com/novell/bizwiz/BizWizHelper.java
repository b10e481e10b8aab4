package com.novell.bizwiz;

/**
 * Stand-in for the wizard engine's plug-in interface (the engine is a host these machines lack):
 * the five callbacks the engine makes on a wizard helper.
 */
public interface BizWizHelper
{
  /**
   * Called once when the wizard starts.
   */
  void init( BizWizGadget gadget );

  /**
   * Called before a page is shown; false means the page can't be shown.
   */
  boolean preparePage( BizWizGadget gadget );

  /**
   * Called when the user leaves a page (Next/OK); false keeps the page.
   */
  boolean isPageOkay( BizWizGadget gadget );

  /**
   * Field check of a page value; -1 asks the engine for its standard check.
   */
  int syntaxCheck( BizWizGadget gadget, String syntax, String value, String xpath, String description );

  /**
   * The text shown when the wizard ends well, or null for none.
   */
  String getSuccessMessage( BizWizGadget gadget );
}
