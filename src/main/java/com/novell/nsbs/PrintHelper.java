package com.novell.nsbs;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.StringValue;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.admin.ns.nds.jclient.NDSNamespaceImpl;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.SnapinVetoException;
import com.novell.bizwiz.BizWizGadget;
import com.novell.bizwiz.BizWizHelper;
import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.service.ndps.NDPSObjectFactory;
import com.novell.service.session.Session;
import com.novell.service.session.SessionManager;

import java.io.File;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class PrintHelper implements BizWizHelper
{
	private static final String HOST_VOLUME = "Host Resource Name";
	
	// Variables used during page processing:
	String treeName;
	String serverContext;
	String serverName;
	String serverIPAddress;
	String adminName;
	NDPSObjectFactory ndpsObjectFactory;
	NDSNamespace namespace;
	ObjectEntry treeOE;
	
	// NDPS interface:
	BOAPrint bp;

	// Error message from init:
	String initErrorMsg;
	
	// Error message from initializing the broker and manager:
	String initBrokerErrorMessage;
	
	/**
	 * init
	 * This is called when page processing starts.
	 */
	public void init(
		BizWizGadget gadget	)
	{
		// Any failure is kept in initErrorMsg, which isPageOkay then reports on every page.
		if (gadget.isDebugEnabled())
			System.out.println( "########## PrintHelper.init called: " + gadget.getPageName() );
		try
		{
			// Get API objects:
			// Get a authentication manager:
			AuthenticationBroker broker = gadget.context.getAuthenticationBroker();
			
			// Get the naming namespace APIs:
			treeOE = (ObjectEntry) broker.getAPIObject( "NDSNamespace" );
			NDSNamespace namespace = (NDSNamespace) treeOE.getNamespace();
			initVars( namespace, gadget.isDebugEnabled() );
			
			// Use the gadget's IP address if it is a valid non-loopback address:
			String s = gadget.getIPAddress();
			// A loopback or invalid address keeps the one initVars read from the tree's default
			// server.
			if ( s != null && !s.equals("127.0.0.1") && NetworkInfo.isValidIPAddress( s ) )
				serverIPAddress = s;
			
			// Get the iPrint interface:
			Object objectSession = broker.getAPIObject( "NDPS" );
			// Print objects are built on the session from the broker's "NDPS" API object.
			ndpsObjectFactory = new NDPSObjectFactory( (Session)objectSession );
		} catch ( SPIException spie )
		{
			spie.printStackTrace();
			initErrorMsg = gadget.getMessage( gadget.getModuleResources(), "getapiobj.error",
				new Object[] { spie.getMessage()} );
			gadget.setErrorMessage( initErrorMsg );
		} catch ( Throwable t )
		{
			t.printStackTrace();
			initErrorMsg = gadget.getMessage( gadget.getModuleResources(), "getapiobj.error",
				new Object[] { t.getMessage()} );
			gadget.setErrorMessage( initErrorMsg );
		}
	}

	/**
	 * preparePage
	 * This method is called before each page is displayed.
	 * This method populates the XML document for the page.
	 * This method returns:
	 *    true  - Continue
	 */
	public boolean preparePage(
		BizWizGadget gadget	)
	{
		if (gadget.isDebugEnabled())
			System.out.println( "########## PrintHelper.preparePage called: " + gadget.getPageName() );
		Document doc = gadget.getWizardDoc();
		ResourceBundle res = gadget.getModuleResources();
	
		// The main page:
		if ( gadget.getPageName().equals( "nsbs/SBPrintMain.xsl" ) )
		{
			// Create the print service broker and manager object:
			if ( bp == null && initErrorMsg == null )
			{
				// Any failure leaves bp null. The printer list then stays empty, and choosing Add
				// goes through SBPrintInitBroker. Construction is not tried after an init error or
				// once bp is set.
				try
				{
					bp = new BOAPrint( ndpsObjectFactory, treeName, serverContext, serverName );
					if ( bp != null )
						bp.InitBrokerAndManager();
				} catch ( Exception e )
				{
					bp = null;
				}
			}

			createPrinterList( bp, doc, res, gadget.isDebugEnabled() );
			
			// Removes the delete list left from an earlier pass so deletePrinters does not read it
			// again.
			destroyDeleteList( doc );
			
			setNodeText( doc, "SBPrint_Tree", treeName );
			setNodeText( doc, "SBPrint_ServerIPAddress", serverIPAddress );
			setNodeText( doc, "SBPrint_Context", serverContext );
			// The broker name is derived from the context, e.g. context "ou.org" gives
			// "PrintBroker.ou.org".
			setNodeText( doc, "SBPrint_Broker", "PrintBroker." + serverContext );
		}
		
		if ( gadget.getPageName().equals( "nsbs/SBPrintAdd.xsl" ) )
		{
			String defaultVol = createVolumeList( bp, doc, res );

			createDriverList( bp, doc, res, BOAPrint.OS_TYPE_WIN95,
				gadget.isDebugEnabled() );
			
			createDriverList( bp, doc, res, BOAPrint.OS_TYPE_WINNT,
				gadget.isDebugEnabled() );
			
			createDriverList( bp, doc, res, BOAPrint.OS_TYPE_WIN2K,
					gadget.isDebugEnabled() );
				
			createDriverList( bp, doc, res, BOAPrint.OS_TYPE_WINXP,
					gadget.isDebugEnabled() );
				
			setNodeText( doc, "SBPrint_Volume", defaultVol );
		}
		
		return true;
	}
	
	/**
	 * isPageOkay
	 * This method is called after the user clicks the Next or OK button.
	 * This method returns:
	 *    true  - Continue
	 *    false - Not okay. The resend must display the current page.
	 */
	public boolean isPageOkay(
		BizWizGadget gadget	)
	{
		if (gadget.isDebugEnabled())
			System.out.println( "########## PrintHelper.isPageOkay called: " + gadget.getPageName() );
		Document doc = gadget.getWizardDoc();
		ResourceBundle res = gadget.getModuleResources();

		// A failed init blocks every page, not just the first one.
		if ( initErrorMsg != null )
		{
			// An error occurred during init, so skip the next page:
			gadget.setErrorMessage( initErrorMsg );
			return false;
		}
		
		// The main page:
		if ( gadget.getPageName().equals( "nsbs/SBPrintMain.xsl" ) )
		{
			// The installed-files check runs only when a broker path was given.
			String softwarePath = getNodeText( doc, "Print_BrokerPath" );
			if ( !softwarePath.equals( "" ) )
			{
				File f = new File( softwarePath );
				if ( !f.exists() )
				{
					gadget.setErrorMessage( "print.filesNotInstalled", new Object[0] );
					return false;
				}
			}

			String  nextState = getNodeText( doc, "nextState" );
			if ( nextState.equals( "nsbs/SBPrintRemove.xsl" ) )
			{
				// Printers are deleted before leaving the page. "refresh" brings back the main
				// page with a rebuilt list.
				deletePrinters( bp, doc, gadget.isDebugEnabled() );
				// Go back to the main state so note that printers have been deleted:
				setNodeText( doc, "nextState", "refresh" );
			} else if ( nextState.equals( "nsbs/SBPrintAdd.xsl" ) )
			{
				// Without a broker object the add page has no volumes or drivers to list, so the
				// user is routed through broker initialization first.
				if ( bp == null )
				{
					setNodeText( doc, "nextState", "nsbs/SBPrintInitBroker.xsl" );
				}
			}
		}
		
		// The broker initialization page:
		if ( gadget.getPageName().equals( "nsbs/SBPrintInitBroker.xsl" ) )
		{
			// Re-direct to a wait page:
	        String waitMessagePage = getString( gadget.getModuleResources(), "print.broker.initializing.page" );
	        String waitMessageWindow = getString( gadget.getModuleResources(), "print.broker.initializing.window" );
			setNodeText( doc, "wait-state", "start" );
			setNodeText( doc, "wait-message-page", waitMessagePage );
			setNodeText( doc, "wait-message-window", waitMessageWindow );
		}

		if ( gadget.getPageName().equals( "nsbs/PleaseWait.xsl" ) )
		{
			String s = getNodeText( doc, "wait-state" );
			if ( s.equals( "start" ) )
			{
				// The state moves to "end" before the long wait below. However this pass ends, the
				// next showing of the wait page then takes the "end" branch and reports the
				// outcome instead of starting another wait.
				setNodeText( doc, "wait-state", "end" );

				// Wait for the broker to initialize:
				String waitSecStr = getNodeText( doc, "Print_TimeoutSecs" );
				int waitSecs = 600; // 10 minutes
				initBrokerErrorMessage = null;
				// An empty or non-numeric Print_TimeoutSecs keeps the 600-second default.
				try { waitSecs = Integer.parseInt( waitSecStr ); } catch ( NumberFormatException nfe ) {} 

				if ( bp == null )
				{
					bp = new BOAPrint( ndpsObjectFactory, treeName, serverContext, serverName );
					try
					{
						bp.InitBrokerAndManager();
					} catch ( Exception e1 )
					{
						// The manager doesn't seem to exist, so try to create
						// the print broker and manager:
						
						try
						{
							// Create the print broker and manager:
							bp.CreateBrokerAndManager();
							
							// Wait for the broker to initialize:
							bp.InitBrokerAndManager();
						} catch ( Exception e )
						{
							// With bp null again, a later pass retries from scratch. The stored
							// message is reported by the "end" branch.
							bp = null;
							e.printStackTrace();
							initBrokerErrorMessage = e.getMessage();
							return false;
						}
					}
				}
				
				int seconds = 0;
				// Polls every 5 seconds until the broker reports drivers or the limit passes. With
				// the default of 600 the limit first trips at 605 seconds, after 121 sleeps. Every
				// exit returns false, which resends the current wait page.
				while ( true )
				{
					try
					{
						// Any driver of type 8 (the type listed under print-drivers-w2k) is taken
						// as the sign that the broker is ready. Errors count as not ready yet.
						PrintDriverInfos ps = bp.GetPrintDrivers( BOAPrint.OS_TYPE_WIN2K );
						Vector v = ps.GetItems();
						if ( v.size() != 0 )
							return false;
					} catch ( Exception e )
					{
						// Just ignore all errors and check again later:
					}
					
					try
					{
						Thread.sleep(5000);
						seconds += 5;
						if ( seconds > waitSecs )
							throw new InterruptedException( gadget.getMessage( res, "print.broker.timeout", new Object[] {new Integer( waitSecs ) } ) );
					} catch( InterruptedException ie )
					{
						initBrokerErrorMessage = ie.getMessage();
						break;
					}
				}
				return false;
			}
			if ( s.equals( "end" ) )
			{
				// Done waiting for the broker and manager to be initialized.
				// If there were any errors, tell the user then go back to the main page.
				if ( initBrokerErrorMessage != null )
				{
					// On a broker error the user sees the message and returns true with
					// "cancel;refresh". Without an error, and in any state other than "start",
					// flow falls through to the install page.
					gadget.setErrorMessage( "print.errorCantInitBrokerManager", new Object[] { initBrokerErrorMessage } );
					setNodeText( doc, "nextState", "cancel;refresh" );
					return true;
				}
			}
				
			// Go to the install print page.
			setNodeText( doc, "nextState", "cancel;nsbs/SBPrintAdd.xsl" );
		}

		// The install page:
		if ( gadget.getPageName().equals( "nsbs/SBPrintAdd.xsl" ) )
		{
			String nextState = getNodeText( doc, "nextState" );
			
			if ( nextState.equals( "nsbs/SBPrintAddDriver.xsl" ) )
			{
				// They clicked the add a driver button.
				// We will display the add a driver page.
				// After the add driver page completes, we will return to this page.
				
				// Keep displaying page SBPrintAdd.xsl:
				return true;
			}
			
			// They clicked the install button.
			// We will install this print printer.
			// After installing the print, we will return to the SBPrintMain.xsl page:

			// Get rid of the stuff built for this page:
			destroyVolumeList( doc );
			// The lists are removed before the fields are checked. If a check fails, the page is
			// shown again and preparePage rebuilds them.
			destroyDriverList( doc, BOAPrint.OS_TYPE_WIN95 );
			destroyDriverList( doc, BOAPrint.OS_TYPE_WINNT );
			destroyDriverList( doc, BOAPrint.OS_TYPE_WIN2K );
			destroyDriverList( doc, BOAPrint.OS_TYPE_WINXP );

			// Install the new NDPS printer, if the user didn't clicked the Cancel button:
			String name = getNodeText( doc, "SBPrint_Name" );
			String location = getNodeText( doc, "SBPrint_Location" );
			String description = getNodeText( doc, "SBPrint_Description" );
			String type = getNodeText( doc, "SBPrint_Type" );
			String ipAddr = getNodeText( doc, "SBPrint_IPAddress" );
			String volume = getNodeText( doc, "SBPrint_Volume" );
			String wxpDriver = getNodeText( doc, "SBPrint_WxpDriver" );
			String w2kDriver = getNodeText( doc, "SBPrint_W2kDriver" );
			String wntDriver = getNodeText( doc, "SBPrint_WntDriver" );
			String w9xDriver = getNodeText( doc, "SBPrint_W9xDriver" );
			String noSelection = getString( res, "print.noselection" );
			// The "no selection" text is always the first entry of each driver list. Turning it
			// into null makes createPrinter skip that driver attribute.
			if ( wxpDriver.equals( noSelection ) )
				wxpDriver = null;
			if ( w2kDriver.equals( noSelection ) )
				w2kDriver = null;
			if ( wntDriver.equals( noSelection ) )
				wntDriver = null;
			if ( w9xDriver.equals( noSelection ) )
				w9xDriver = null;
			
			if ( name.equals( "" ) )
			{
				gadget.setErrorMessage( "print.needName", new Object[0] );
				return false;
			}
			// Names over 31 characters, or containing a space or an apostrophe, all get this same
			// message. A 32-character name is rejected.
			if ( name.length() > 31 || name.indexOf( ' ' ) != -1 || name.indexOf( '\'' ) != -1 )
			{
				gadget.setErrorMessage( "print.errorNameTooLong", new Object[] { name } );
				return false;
			}
			// 63 characters is the limit for description and location alike.
			if ( description.length() > 63 )
			{
				gadget.setErrorMessage( "print.errorDescriptionTooLong", new Object[] { description } );
				return false;
			}
			if ( location.length() > 63 )
			{
				gadget.setErrorMessage( "print.errorLocationTooLong", new Object[] { location } );
				return false;
			}
			if ( type.equals( "Local" ) )
			{
				// A Local printer is stored with the loopback address, which createPrinterList
				// displays as the print.local text.
				ipAddr = "127.0.0.1";
			} else
			{
				if ( ipAddr.equals( "" ) )
				{
					gadget.setErrorMessage( "print.needAddress", new Object[0] );
					return false;
				}
				// The trimmed address is used only for validation. The untrimmed value is passed
				// on.
				if ( !NetworkInfo.isValidIPAddress( ipAddr.trim() ) && !NetworkInfo.isValidHostName( ipAddr.trim() ) )
				{
					gadget.setErrorMessage( "print.addressNotValid", new Object[] { ipAddr } );
					return false;
				}
			}
			
			try
			{
				createPrinter( bp, name, ipAddr, location, null, null, description,
					volume, wxpDriver, w2kDriver, wntDriver, w9xDriver );
			} catch ( Exception e )
			{
				e.printStackTrace();
				gadget.setErrorMessage( "print.errorCantCreatePrinter",
					new Object[] { e.getMessage() } );
				return false;
			}
				
			// Fields are cleared only after a successful create, so a failed attempt keeps the
			// user's input.
			setNodeText( doc, "SBPrint_Name", "" );
			setNodeText( doc, "SBPrint_Location", "" );
			setNodeText( doc, "SBPrint_Description", "" );
			setNodeText( doc, "SBPrint_IPAddress", "" );
			setNodeText( doc, "SBPrint_WxpDriver", "" );
			setNodeText( doc, "SBPrint_W2kDriver", "" );
			setNodeText( doc, "SBPrint_WntDriver", "" );
			setNodeText( doc, "SBPrint_W9xDriver", "" );
			
			return true;
		}
		
		// Skip this page:
		return true;
	}
	
	/**
	 * syntaxCheck
	 * If this method returns -1, then the wizard control will perform the standard
	 * syntax check.  If this method returns something else, then this method
	 * must perform the syntax check and the return value is used as the status
	 * of the syntax check.
	 * This method always forces the standard syntax check.
	 */
	public int syntaxCheck(
		BizWizGadget	gadget,
		String			syntax,			// The syntax of the field being checked
		String			value,			// The value specified by the user
		String			xpath,			// The xml tree element of the field being checked
		String			description )	// The description of the field being checked
	{
		if (gadget.isDebugEnabled())
			System.out.println( "########## PrintHelper.syntaxCheck called: " + gadget.getPageName() +
			", " + syntax + ", " + value + ", " + xpath + ", '" + description + "'." );
		// Returning -1 always hands every field to the standard check.
		return -1;
	}
	
	/**
	 * getSuccessMessage
	 * This method is called after the user clicks the OK button.
	 * This method may return null to specify no success message.
	 */
	public String getSuccessMessage(
		BizWizGadget gadget	)
	{
		return null;
	}
	
	/**
	 * Fills treeName, serverIPAddress, serverContext, serverName and adminName. The first initial
	 * object entry is used to find the authenticated user, and later entries are ignored. Must run
	 * before any printer DN or broker name is built.
	 */
	public void initVars( NDSNamespace ndsns, boolean debug ) throws SPIException
	{
		// Get the authenticated user:
		NDSNamespaceImpl ndsni = (NDSNamespaceImpl)ndsns;
		namespace = ndsns;
		
		ObjectEntry[] ioes = ndsni.getInitialObjectEntries();
		ObjectEntry objEntry = null; 
		for ( int i = 0; i < ioes.length; i++ )
		{
			if ( objEntry == null )
				objEntry = ioes[i];
		}
		ObjectEntry userOE = ndsns.getAuthenticatedIdentity( objEntry );

		// Save the tree name in short form:
		treeOE = userOE.getRoot();
		System.out.println( "tree: " + treeOE.getFullName() );
		treeName = treeOE.getName();
		// Strips one leading and one trailing dot: ".TREE." becomes "TREE".
		if ( treeName.startsWith( "." ) )
			treeName = treeName.substring( 1 );
		if ( treeName.endsWith( "." ) )
			treeName = treeName.substring( 0, treeName.length() - 1 );
		System.out.println( "tree name: " + treeName );
		
		// Get the host server's IP address:
		serverIPAddress = ndsni.getDefaultIpAddress( treeOE );
		System.out.println( "serverIPAddress: " + serverIPAddress );
		
		// Save the host server context in relative form:
		String defaultServerDN = ndsni.getDefaultServerDN( treeOE );
		ObjectEntry serverOE = ndsns.getObjectEntry( treeOE, defaultServerDN );
		System.out.println( "server: " + serverOE.getFullName() );
		// serverContext is the server's parent without the root. Printer DNs are built as name +
		// "." + serverContext.
		serverContext = ndsns.getUnrootedName( serverOE.getParent() );
		System.out.println( "serverContext: " + serverContext );
	
		serverName = serverOE.getName();
		System.out.println( "serverName: " + serverName );
	
		// Save the user name in relative form:
		adminName = ndsns.getUnrootedName( userOE );
		System.out.println( "adminName: " + adminName );
	}
	
	//============================================================================
	public void createPrinterList( BOAPrint bp, Document doc, ResourceBundle res,
		boolean debug )
	{
		// Blow away the old list and recreate it:
		Element parent = (Element)doc.selectSingleNode( "/current" );
		// Rebuilds /current/printer-list on every call. The empty element is kept even when bp is
		// null, so the page always finds it.
		Element oldPrinterList = (Element)parent.selectSingleNode( "printer-list" );
		if ( oldPrinterList != null )
			parent.remove( oldPrinterList );
		Element printerList = parent.addElement( "printer-list" );
		
		if ( bp == null )
		{
			// Don't populate the list of printers if the print broker and manager don't exist:
			return;
		}
		
		// An exception ends the loop but keeps the entries added so far.
		try
		{
			// Get the list of printers running on this host:
			PrinterInfos ps = bp.GetPrinters();
			Vector v = ps.GetItems();
			for ( int i = 0; i < v.size(); i++ )
			{
				PrinterInfo pi = (PrinterInfo)v.elementAt( i );
				if ( debug ) System.out.println( "   Printer " + pi.name );
				
				// Get the details of this printer:
				if ( pi.name == null )
					continue;
				// Details are fetched per printer. A printer with no name or a failed lookup is
				// left out, and only the first item of the result is used.
				PrinterInfos pis = null;
				try
				{
					pis = bp.GetPrinter( pi.name );
				} catch ( Exception e ) {}
				if ( pis == null )
					continue;
				pi = (PrinterInfo)pis.GetItems().elementAt( 0 );

				// Create the new printer entry:
				Element printer = printerList.addElement( "printer" );
				printer.addElement( "name" ).setText( pi.name );
				String addressString = pi.address;
				if ( pi.address != null && pi.address.equals( "127.0.0.1" ) )
					addressString = getString( res, "print.local" );
				printer.addElement( "address" ).setText( addressString );
				if ( pi.location == null )
					pi.location = "";
				printer.addElement( "location" ).setText( pi.location );
				if ( pi.description == null )
					pi.description = "";
				printer.addElement( "description" ).setText( pi.description );
				// Same DN form that createPrinter uses to find a new printer in the directory.
				printer.addElement( "dn" ).setText( pi.name + "." + serverContext );
				
				if ( pi.volume != null )
				{
					// The spool volume is the first value of the volume's Host Resource Name
					// attribute. When it has none, null is passed as the text.
					ObjectEntry volumeOE = namespace.getObjectEntry( treeOE, pi.volume );
					NSObject nsObject = namespace.getDetails( volumeOE );
					ObjectAttribute attrHostVolume = nsObject.getAttribute( HOST_VOLUME );
					String hostVolume = null;
					if ( attrHostVolume != null )
					{
						Enumeration values = attrHostVolume.getValueComponents();
						if ( values != null && values.hasMoreElements() )
						{
							StringValue value = (StringValue)values.nextElement();
							hostVolume = value.getValue();
						}
					}
					printer.addElement( "spool-volume" ).setText( hostVolume );
				} else
				{
					printer.addElement( "spool-volume" );
				}
			}
		} catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	//============================================================================
	public void destroyPrinterList( Document doc )
	{
		// Get rid of the printer list:
		Element parent = (Element)doc.selectSingleNode( "/current" );
		Element printerList = (Element)parent.selectSingleNode( "printer-list" );
		if ( printerList != null )
			parent.remove( printerList );
	}
		
	//============================================================================
	public String createVolumeList( BOAPrint bp, Document doc, ResourceBundle res )
	{
		// Blow away the old list and recreate it:
		String defaultVolumeName = "SYS";
		// The default stays "SYS" unless the server has a usable volume not named SYS; then the dn
		// of the last such volume wins. E.g. SYS, VOL1, DATA gives DATA's dn. Volumes missing a
		// name or dn are skipped. A failure keeps the partial list and the default reached so far.
		Element parent = (Element)doc.selectSingleNode( "/current" );
		Element oldVolumeList = (Element)parent.selectSingleNode( "volume-list" );
		if ( oldVolumeList != null )
			parent.remove( oldVolumeList );
		try
		{
			Element volumeList = parent.addElement( "volume-list" );
			SessionManager sm = bp.GetObjectFactory().getSessionManager();
			List volumes = VolumeInfo.getVolumeList( serverName, sm );
			for ( int i = 0; i < volumes.size(); i++ )
			{
				VolumeInfo vol = (VolumeInfo)volumes.get(i);
				if ( vol.name == null || vol.name.equals( "" ) || vol.dsName == null || vol.dsName.equals( "" ) )
					continue;
				Element volume = volumeList.addElement( "volume" );
				volume.addElement( "name" ).setText( vol.name );
				if ( !"SYS".equalsIgnoreCase( vol.name ) )
					defaultVolumeName = vol.dsName;
				volume.addElement( "dn" ).setText( vol.dsName );
			}
		} catch ( Exception e )
		{
			e.printStackTrace();
		}
		return defaultVolumeName;
	}
	
	//============================================================================
	public void destroyVolumeList( Document doc )
	{
		// Get rid of the volume list:
		Element parent = (Element)doc.selectSingleNode( "/current" );
		Element volumeList = (Element)parent.selectSingleNode( "volume-list" );
		if ( volumeList != null )
			parent.remove( volumeList );
	}
	
	//============================================================================
	String getPrintDriverListName( int osType )
	{
		// Maps an OS type to its list element: 2 w9x, 7 wnt, 8 w2k, 10 wxp. Any other value gives
		// null, and the callers then do nothing.
		String listName = null;
		switch ( osType )
		{
			case BOAPrint.OS_TYPE_WIN95:
				listName = "print-drivers-w9x";
				break;
			case BOAPrint.OS_TYPE_WINNT:
				listName = "print-drivers-wnt";
				break;
			case BOAPrint.OS_TYPE_WIN2K:
				listName = "print-drivers-w2k";
				break;
			case BOAPrint.OS_TYPE_WINXP:
				listName = "print-drivers-wxp";
				break;
		}
		return listName;
	}

	//============================================================================
	public void createDriverList( BOAPrint bp, Document doc, ResourceBundle res,
		int osType, boolean debug )
	{
		// Determine the name of the driver list node based on the requested type:
		String listName = getPrintDriverListName( osType );
		if ( listName == null )
		{
			System.out.println( "No print driver list name for os type " + osType );
			return;
		}
		
		// Blow away the old list and recreate it.
		Element parent = (Element)doc.selectSingleNode( "/current" );
		Element oldDriverList = (Element)parent.selectSingleNode( listName );
		if ( oldDriverList != null )
			parent.remove( oldDriverList );
		// The no-selection entry is added first, so it exists even when the server lookup fails
		// and the list has nothing else.
		String noSelection = getString( res, "print.noselection" );
		Element driverList = parent.addElement( listName );
		driverList.addElement( "driver" ).setText( noSelection );
		
		try
		{
			// Get the list of driver from the server:
			PrintDriverInfos ps = bp.GetPrintDrivers( osType );
			Vector v = ps.GetItems();
			for ( int i = 0; i < v.size(); i++ )
			{
				PrintDriverInfo pi = (PrintDriverInfo)v.elementAt( i );
				if ( debug ) System.out.println( "   Driver " + pi.name );
				driverList.addElement( "driver" ).setText( pi.name );
			}
		} catch ( Exception e )
		{
			System.out.println( "No drivers found of type " + osType + "; error: " +
				e.getMessage() );
		}
	}

	//============================================================================
	public void destroyDriverList( Document doc, int osType )
	{
		// Determine the name of the driver list node based on the requested type:
		String listName = getPrintDriverListName( osType );
		if ( listName == null )
			return;
		
		// Get rid of the driver list:
		Element parent = (Element)doc.selectSingleNode( "/current" );
		Element driverList = (Element)parent.selectSingleNode( listName );
		if ( driverList != null )
			parent.remove( driverList );
	}
	
	//============================================================================
	public void destroyDeleteList( Document doc )
	{
		// Get rid of the delete list:
		Element parent = (Element)doc.selectSingleNode( "/current" );
		Element deleteList = (Element)parent.selectSingleNode( "delete-list" );
		if ( deleteList != null )
			parent.remove( deleteList );
	}
	
	//============================================================================
	public void deletePrinters( BOAPrint bp, Document doc, boolean debug )
	{
		// Each delete-list/printer text is taken as a printer DN. Blank entries are skipped, and a
		// failure on one printer doesn't stop the rest.
		List deleteList = doc.selectNodes( "/current/delete-list/printer" );
		if ( deleteList != null )
		{
			for ( int i = 0; i < deleteList.size(); i++ )
			{
				Element printer =  (Element)deleteList.get(i);
				String dn = printer.getText();
				if ( dn != null && !dn.trim().equals( "" ) )
				{
					if ( debug ) System.out.println( "Deleting printer " + dn );
					try { bp.DeletePrinter( dn ); } catch ( Exception e ) {}
				}
			}
		}
	}	
	
	//============================================================================
	public void createPrinter( BOAPrint bp, String name, String addr,
		String location, String manufacturer, String model, String description, String volume,
		String wxpDriver, String w2kDriver, String wntDriver, String w9xDriver ) throws Exception
	{
		// Create a new printer:
		bp.CreatePrinter( name, addr );

		// Build the attributes:
		BOAAttrs attrs = new BOAAttrs();
		// The printer is created, given its attributes and started. Only then are L and
		// Description written to its directory object. A failure in that last step is only logged,
		// and the printer stays created. Location is sent even when empty, unlike model,
		// description, volume and drivers.
		BOAAttr attr;
		if ( location != null )
		{
			attr = new BOAAttr( "location", location, null );
			attrs.add( attr );
		}
		if ( manufacturer != null )
		{
			attr = new BOAAttr( "manufacturer", manufacturer, null );
			attrs.add( attr );
		}
		if ( model != null && !model.equals( "" ) )
		{
			attr = new BOAAttr( "model", model, null );
			attrs.add( attr );
		}
		if ( description != null && !description.equals( "" ) )
		{
			attr = new BOAAttr( "description", description, null );
			attrs.add( attr );
		}
		if ( volume != null && !volume.equals( "" ) )
		{
			attr = new BOAAttr( "volume", volume, null );
			attrs.add( attr );
		}
		if ( wxpDriver != null && !wxpDriver.equals( "" ) )
		{
			attr = new BOAAttr( "winxp", wxpDriver, null );
			attrs.add( attr );
		}
		if ( w2kDriver != null && !w2kDriver.equals( "" ) )
		{
			attr = new BOAAttr( "win2000", w2kDriver, null );
			attrs.add( attr );
		}
		if ( wntDriver != null && !wntDriver.equals( "" ) )
		{
			attr = new BOAAttr( "winnt4", wntDriver, null );
			attrs.add( attr );
		}
		if ( w9xDriver != null && !w9xDriver.equals( "" ) )
		{
			attr = new BOAAttr( "win9x", w9xDriver, null );
			attrs.add( attr );
		}
		attrs.display();

		// Set the attributes of the printer:
		bp.SetPrinter( name, attrs );
			
		// Start up the printer:
		bp.StartupPrinter( name );
		try
		{
			ObjectEntry printerOE =
				namespace.getObjectEntry( treeOE, name + "." + serverContext );
			setAttribute( printerOE, "L", location );
			setAttribute( printerOE, "Description", description );
		} catch ( Exception e2 )
		{
			e2.printStackTrace();
		}
	}
	
	//============================================================================
	public static void setNodeText( Document doc, String xpath, String value )
	{
		BizWizGadget.setNodeText( doc, xpath, value );
	}

	//============================================================================
	String getNodeText( Document doc, String xpath )
	{
		// Missing nodes read as "", so callers can use equals without a null check.
		String text = BizWizGadget.getNodeText( doc, xpath );
		if ( text == null )
			return "";
		return text;
	}
	
	//============================================================================
	String getString( ResourceBundle res, String key )
	{
		try
		{
			// A missing key yields null instead of an exception.
			return res.getString( key );
		} catch ( MissingResourceException mre )
		{
			return null;
		}
	}

	//============================================================================
	// Set the specified attribute to the specified constant string value
	// and update the object in the namespace.
    //============================================================================
    void setAttribute( ObjectEntry oe, String attribute, String value )
		throws SPIException, ComponentCreationException, NamespaceException,
			SnapinVetoException
    {
		// Get the details of the object:
		NDSNamespace ns = (NDSNamespace)oe.getObjectType().getNamespace();
		// Leaves the attribute with exactly one case-insensitive string value, replacing any
		// existing ones. A missing attribute is created from its definition. The directory is
		// changed only by ns.update.
		ValueComponent vc = NDSSyntax.SYN_CI_STRING.createValueComponent( value );
		NSObject nso = ns.getDetails( oe );
		ObjectAttribute attr = nso.getAttribute( attribute );
		if ( attr != null )
		{
			// Attribute already exists. Replace its value components:
			attr.removeAllComponents();
			attr.addComponent( vc );
		} else
		{
			// Attribute doesn't exist.
			// Create the attribute definition, the attribute, and the value component:
			NDSAttributeDefinition def = (NDSAttributeDefinition)ns.getAttributeDefinition( oe, attribute );
			attr = new NDSObjectAttribute( def );
			attr.addComponent( vc );
			nso.addAttribute( attr );
		}
		ns.update( nso );
    }

	/**
	 * Writes with a two-space indent, new lines and no XML declaration. It flushes rather than
	 * closes, so System.out stays open.
	 */
	public static void printDoc( Document doc ) throws Exception
	{
		OutputFormat of = new OutputFormat( "  ", true );
		of.setSuppressDeclaration( true );
		PrintWriter pw = new PrintWriter( System.out );
		XMLWriter xmlw = new XMLWriter( pw, of );
		xmlw.write( doc );
		pw.flush();
	}
	
	/**
	 * args[0] selects a mode, compared case-insensitively. The modes are separate ifs, and those
	 * reading a file take its path from args[1].
	 */
	public static void main( String[] args ) throws Exception
	{
		if ( args.length < 1 )
		{
			System.out.println( "Usage: java PrintHelper response <xml file>\n" );
			System.exit(0);
		}

		if ( args[0].equalsIgnoreCase( "response" ) )
		{
			PrintHelper ph = new PrintHelper();
			File f = new File( args[1] );
			System.out.println( "File: " + f );

			// Load the XML documents:
			SAXReader reader = new SAXReader();
			Document xmlDoc = reader.read( f );
			
			ResourceBundle res = ResourceBundle.getBundle( "NSBSResources" );
		}
		
		if ( args[0].equalsIgnoreCase( "printers" ) )
		{
			PrintHelper ph = new PrintHelper();
			NDSNamespace ndsns = new NDSNamespaceImpl();
			ndsns.authenticate( "admin.sample", "203.0.113.56", "PASSWORD_PLACEHOLDER" );
			ph.initVars( ndsns, true );
			
			BOAPrint bp = new BOAPrint( ph.treeName, ph.adminName, "PASSWORD_PLACEHOLDER", ph.serverContext, ph.serverName );
			bp.InitBrokerAndManager();

			// Get the list of printers running on this host:
			PrinterInfos ps = bp.GetPrinters();
			Vector v = ps.GetItems();
			for ( int i = 0; i < v.size(); i++ )
			{
				PrinterInfo pi = (PrinterInfo)v.elementAt( i );
				System.out.println( "   Printer " + pi.name );
				
				// Get the details of this printer:
				PrinterInfos pis;
				pis = bp.GetPrinter( pi.name );
				pis.display();
			}
		}
		
		if ( args[0].equalsIgnoreCase( "drivers" ) )
		{
			PrintHelper ph = new PrintHelper();
			NDSNamespace ndsns = new NDSNamespaceImpl();
			ndsns.authenticate( "admin.sample", "203.0.113.56", "PASSWORD_PLACEHOLDER" );
			ph.initVars( ndsns, true );
			
			BOAPrint bp = new BOAPrint( ph.treeName, ph.adminName, "PASSWORD_PLACEHOLDER", ph.serverContext, ph.serverName );
			bp.InitBrokerAndManager();
			
			PrintDriverInfos pds = bp.GetPrintDrivers();
			pds.display();
		}
		
		if ( args[0].equalsIgnoreCase( "autoexec" ) )
		{
			PrintHelper ph = new PrintHelper();
			NDSNamespace ndsns = new NDSNamespaceImpl();
			ndsns.authenticate( "admin.sample", "203.0.113.56", "PASSWORD_PLACEHOLDER" );
			ph.initVars( ndsns, true );
			
			BOAPrint bp = new BOAPrint( ph.treeName, ph.adminName, "PASSWORD_PLACEHOLDER", ph.serverContext, ph.serverName );
			bp.AddBrokerAndManagerToAutoexec( "e:\\system" );
		}

		if ( args[0].equalsIgnoreCase( "createbroker" ) )
		{
			PrintHelper ph = new PrintHelper();
			NDSNamespace ndsns = new NDSNamespaceImpl();
			ndsns.authenticate( "admin.sample", "203.0.113.56", "PASSWORD_PLACEHOLDER" );
			ph.initVars( ndsns, true );
			
			BOAPrint bp = new BOAPrint( ph.treeName, ph.adminName, "PASSWORD_PLACEHOLDER", ph.serverContext, ph.serverName );
			bp.CreateBrokerAndManager();
		}

		if ( args[0].equalsIgnoreCase( "create" ) )
		{
			if ( args.length < 3 )
			{
				System.out.println( "Usage: java PrintHelper create <name> <addr>\n" );
				System.exit(0);
			}
			PrintHelper ph = new PrintHelper();
			NDSNamespace ndsns = new NDSNamespaceImpl();
			ndsns.authenticate( "admin.sample", "203.0.113.56", "PASSWORD_PLACEHOLDER" );
			ph.initVars( ndsns, true );
			
			BOAPrint bp = new BOAPrint( ph.treeName, ph.adminName, "PASSWORD_PLACEHOLDER", ph.serverContext, ph.serverName );
			bp.InitBrokerAndManager();
	
			String name = args[1];
			String addr = args[2];
			ph.createPrinter( bp, name, addr, "Somewhere in the world", "HP", "8000N", "Boma printer",
					"SAMPLE_DATA.SAMPLE", null, "HP Color LaserJet 8550 PS", "HP 2000C Printer", "HP Color LaserJet" );
			PrinterInfos ps = bp.GetPrinters();
			ps.display();
		}
		
		if ( args[0].equalsIgnoreCase( "xmlprinters" ) )
		{
			PrintHelper ph = new PrintHelper();
			File f = new File( args[1] );
			System.out.println( "File: " + f );

			// Load the XML documents:
			SAXReader reader = new SAXReader();
			Document xmlDoc = reader.read( f );
			
			ResourceBundle res = ResourceBundle.getBundle( "NSBSResources" );
			
			NDSNamespace ndsns = new NDSNamespaceImpl();
			ndsns.authenticate( "admin.sample", "203.0.113.56", "PASSWORD_PLACEHOLDER" );
			ph.initVars( ndsns, true );
		
			BOAPrint bp = new BOAPrint( ph.treeName, ph.adminName, "PASSWORD_PLACEHOLDER", ph.serverContext, ph.serverName );
			bp.InitBrokerAndManager();

			ph.createPrinterList( bp, xmlDoc, res, true );
			ph.createVolumeList( bp, xmlDoc, res );
			ph.createDriverList( bp, xmlDoc, res, BOAPrint.OS_TYPE_WIN95, true );
			ph.createDriverList( bp, xmlDoc, res, BOAPrint.OS_TYPE_WINNT, true );
			ph.createDriverList( bp, xmlDoc, res, BOAPrint.OS_TYPE_WIN2K, true );
			ph.createDriverList( bp, xmlDoc, res, BOAPrint.OS_TYPE_WINXP, true );

			printDoc( xmlDoc );
		}

		if ( args[0].equalsIgnoreCase( "delete" ) )
		{
			PrintHelper ph = new PrintHelper();
			File f = new File( args[1] );
			System.out.println( "File: " + f );

			// Load the XML documents:
			SAXReader reader = new SAXReader();
			Document xmlDoc = reader.read( f );
			
			ResourceBundle res = ResourceBundle.getBundle( "NSBSResources" );
			
			NDSNamespace ndsns = new NDSNamespaceImpl();
			ndsns.authenticate( "admin.sample", "203.0.113.56", "PASSWORD_PLACEHOLDER" );
			ph.initVars( ndsns, true );

			BOAPrint bp = new BOAPrint( ph.treeName, ph.adminName, "PASSWORD_PLACEHOLDER", ph.serverContext, ph.serverName );
			bp.InitBrokerAndManager();
			
			ph.deletePrinters( bp, xmlDoc, true );
		}

		if ( args[0].equalsIgnoreCase( "set" ) )
		{
			PrintHelper ph = new PrintHelper();
			File f = new File( args[1] );
			System.out.println( "File: " + f );

			// Load the XML documents:
			SAXReader reader = new SAXReader();
			Document xmlDoc = reader.read( f );
			
			ResourceBundle res = ResourceBundle.getBundle( "NSBSResources" );
			
			setNodeText( xmlDoc, "delete-list/printer[4]", "printer_4"  );
			setNodeText( xmlDoc, "delete-list/printer[0]", "printer_0"  );
			setNodeText( xmlDoc, "delete-list/printer[1]", "printer_1"  );
			setNodeText( xmlDoc, "delete-list/printer[2]", "printer_2"  );
			setNodeText( xmlDoc, "delete-list/printer[3]", "printer_3"  );
			setNodeText( xmlDoc, "delete-list/printer[5]", "printer_5"  );
			setNodeText( xmlDoc, "delete-list/printer[6]", "printer_6"  );
			setNodeText( xmlDoc, "delete-list/printer[9]", "printer_9"  );
			setNodeText( xmlDoc, "delete-list/printer[7]", "printer_7"  );

			printDoc( xmlDoc );
		}
	}
}
