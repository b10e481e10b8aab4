/*
 * Command-line tool that makes setup changes on one server volume: it edits adminserv.conf,
 * restarts and rebinds the HTTP stack with SSL, inserts a block into consoleone.ncf, writes a new
 * index.html into the web document root, adds a client caching setting to autoexec.ncf, and edits
 * the welcome servlet's web.xml. The text edits follow the ConfigFileHandler cycle of read,
 * getContents, editing the list, putContents and write. The volume field, normalised in the
 * constructor to end with a colon, is the prefix for most paths. main runs the first five fixups
 * only while marker.dat is absent and then creates it, so they run once per volume, while the
 * web.xml edit runs on every selected call.
 */
package com.novell.nsbs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;

public class SBSetup
{
   /**
    * Page name that the DefaultXML parameter is set to; fixupAdminServerHomePage also compares the
    * current default against it, ignoring case.
    */
   final static String NSBS_XML_NAME = "AAANSBS.xml";

   /**
    * Always ends in a colon, so appending "\\system" gives a path such as "sys:\\system".
    */
   String volume = null;
   String oldXMLName = null;

   public SBSetup( String volume )
   {
     // Calls endsWith directly, so a null volume throws NullPointerException; "vol1" becomes
     // "vol1:" while "vol1:" is kept unchanged.
     if ( volume.endsWith(":") == true )
     {
       this.volume = volume;
     }
     else
     {
       this.volume = volume + ":";
     }
   }

   // This routine will only need to be fixed once for a given server...
   public void fixupAdminServer()
   {
     // If read returns false the method does nothing and writes no file.
     ConfigFileHandler ch =
        new ConfigFileHandler( volume + "\\adminsrv\\conf", "adminserv.conf" );
     boolean ccode = ch.read();

     if ( ccode == true )
     {
       List lines = ch.getContents();
       boolean changed = false;
       // Cleared by the first pass when a Polish AddLanguage line already exists, so a rerun does
       // not add a second copy.
       boolean needToAddPolish = true;

       // first search for the existence of Polish language settings in the adminserv.conf file
       // We'll need this later...
       for ( int i=0; i<lines.size(); i++)
       {
         String line = (String)lines.get( i );

         if ( line != null )
         {
           line = line.trim();

             if ( line.indexOf("AddLanguage pl .po") != -1 )
             {
                needToAddPolish = false;
             }
         }
       }   // end of for

       //  now add the Polish language and the SSL connection to the adminserv.conf file if needed

       for ( int i=0; i<lines.size(); i++)
       {
         String line = (String)lines.get( i );

         if ( line != null )
         {
           line = line.trim();

           // Lines starting with AddLanguage take this branch only while Polish still has to be
           // added; once it has been, they fall through to the SecureListen and VirtualHost
           // checks, which do not match them.
           if ( line.indexOf("AddLanguage") == 0 && needToAddPolish )
           {
             // the Polish entry goes after the last AddLanguage statement of the block
             boolean foundNext = false;
             // A line that is itself an AddLanguage pl entry, or the file's last line, counts as
             // the end of the block. Example: "AddLanguage de .de", "AddLanguage fr .fr", "Alias
             // ..." puts the Polish line after the fr line.
             if ( line.indexOf("AddLanguage pl") == -1 && (i+1) < lines.size() )
             {
                String nextLine = (String)lines.get( i + 1 );
                if ( nextLine != null )
                {
                  if ( nextLine.indexOf("AddLanguage") != -1 )
                  {
                    // another AddLanguage follows, so set flag
                    foundNext = true;
                  }
                }
             }

             if ( foundNext == false )
             {
                // Inserts just after the current line and steps i past it so the new line is not
                // visited; clearing the flag keeps any later AddLanguage block from getting
                // another copy.
                lines.add( i+1, "AddLanguage pl .po" );
                i++;
                changed = true;
                needToAddPolish = false;
             }
           }
           else
           {
             // make SecureListen listen on all addresses
             if ( line.indexOf("SecureListen") != -1 )
             {
                if ( line.indexOf("0.0.0.0") == -1 )
                {
                   line = "SecureListen 0.0.0.0:2200 \"SSL CertificateDNS\"";
                   lines.set( i, line );
                   changed = true;
                }
             }

             // replace a <VirtualHost> bound to a specific address
             //  with <VirtualHost 0.0.0.0:2200> instead
             if ( line.indexOf("<VirtualHost") != -1 )
             {
               if ( line.indexOf("0.0.0.0") == -1 )
               {
                 line = "<VirtualHost 0.0.0.0:2200>";
                 lines.set( i, line );
                 changed = true;
               }
             }
           }
         }
       }  // end of for

       // On a second run over an already edited file nothing is added or replaced, so the file is
       // not rewritten.
       if ( changed == true )
       {
          ch.putContents( lines );
          ch.write();
       }  // end of if
     }
   }  // end of method fixupAdminServer

   /**
    * Points the welcome servlet at NSBS_XML_NAME by editing or adding its DefaultXML and IgnoreXML
    * init-params in webXmlFile under path. It first finds the servlet block that names the welcome
    * page class, then reads the current values, then rewrites them and inserts any missing param
    * blocks.
    */
   public void fixupAdminServerHomePage( String path, String webXmlFile )
   {
      String DEFAULT = new String("DefaultXML");
      String IGNORE = new String("IgnoreXML");

      ConfigFileHandler ch = new ConfigFileHandler( path, webXmlFile );
      boolean ccode = ch.read();

      if ( ccode == true )
      {
          List lines = ch.getContents();
          boolean changed = false;
          boolean foundDefaultXML = false;
          boolean foundIgnoreXML = false;
          boolean classFound = false;
          // servletStart is the first line of the current block, servletEnd the line of its
          // closing tag, and lastServletClassOrInitParam the last </servlet-class> or
          // </init-param> line, which is where new params are inserted.
          int servletStart = 0;
          int servletEnd = -1;
          int lastServletClassOrInitParam = -1;

          for ( int i=0; i<lines.size(); i++)
          {
             String line = (String)lines.get( i );

             if ( line != null )
             {
                if ( line.indexOf("<servlet>") != -1 )
                {
                   servletStart = i;
                }

                if ( line.indexOf("com.novell.application.welcome.WelcomePage") != -1 )
                {
                   classFound = true;
                }

                if ( (line.indexOf("</servlet-class>") != -1) ||
                     (line.indexOf("</init-param>") != -1) )
                {
                   lastServletClassOrInitParam = i;
                }

                // At the closing tag of the block holding the class, the scan stops with the
                // bounds set; after any other block, the start and the anchor both move to the
                // next line, so nothing from an earlier servlet is reused.
                if ( line.indexOf("</servlet>") != -1 )
                {
                   servletEnd = i;

                   if ( classFound )
                   {
                      break;
                   }
                   else
                   {
                      servletStart = servletEnd + 1;
                      lastServletClassOrInitParam = servletStart;
                   }
                }
             }       // end of if
          }      // end of for

          if ( classFound )
          {
             // The class was found but no closing tag followed it, so the search runs to the last
             // line of the file.
             if ( servletEnd == -1 )
             {
                servletEnd = lines.size() - 1;
             }

             if ( servletEnd == -1 )
             {
                servletEnd = 0;
             }
             // look for DefaultXML/param-value
             String defaultPage = null;
             String ignorePage = null;

             // Searches lines servletStart up to servletEnd - 1; each value is read from the line
             // after its param-name line, and that line must also lie inside this range.
             for ( int i=servletStart; i < servletEnd; i++ )
             {
                String line = (String)lines.get(i);

                if ( line != null )
                {
                   if ( (line.indexOf(DEFAULT) != -1) &&
                        (i+1 < servletEnd) )
                   {
                      // Splitting on spaces, tabs and angle brackets turns "
                      // <param-value>page.xml</param-value>" into param-value, page.xml,
                      // /param-value; the first token is skipped and the second is the value.
                      StringTokenizer st = new StringTokenizer( (String)( lines.get(i+1) ),
                                                                " \t<>" );
                      if ( st.hasMoreElements() )
                      {
                         st.nextElement();
                      }

                      if ( st.hasMoreElements() )
                      {
                         defaultPage = (String)st.nextElement();
                         continue;
                      }
                   }

                   if ( (line.indexOf(IGNORE) != -1) &&
                        (i+1 < servletEnd) )
                   {
                      StringTokenizer st = new StringTokenizer( (String)( lines.get(i+1) ),
                                                                " \t<>" );
                      if ( st.hasMoreElements() )
                      {
                         st.nextElement();
                      }

                      if ( st.hasMoreElements() )
                      {
                         ignorePage =  (String)st.nextElement();
                      }
                      continue;
                   }
                }
             }

             // When no value could be read, the fixed page name below is used as the current
             // default.
             if ( defaultPage == null || defaultPage.equals("") )
             {
                defaultPage = "AAANW65.xml";
             }

             // keep the ignore page only when the default is already NSBS
             if ( ignorePage == null || ignorePage.equals("") || !defaultPage.equalsIgnoreCase(NSBS_XML_NAME) )
             {
                // Example: default page.xml with ignore other.xml gives ignorePage page.xml, so
                // the replaced default becomes the ignored page; a default already equal to
                // NSBS_XML_NAME with ignore other.xml keeps other.xml.
                ignorePage = defaultPage;
             }

             // swap out these two xml page names
             for ( int i=servletStart; i < servletEnd; i++ )
             {
                String line = (String)lines.get(i);

                if ( line != null )
                {
                   if ( (line.indexOf(DEFAULT) != -1) &&
                        (i+1 < servletEnd) )
                   {
                      // The value line after the DefaultXML name is replaced with fixed
                      // indentation, whatever indentation the file used.
                      lines.set( i+1, "            <param-value>" +
                                      NSBS_XML_NAME + "</param-value>" );
                      foundDefaultXML = true;
                      changed = true;
                   }

                   if ( (line.indexOf(IGNORE) != -1) &&
                        (i+1 < servletEnd)
                         && defaultPage != null
                       )
                   {
                      // The IgnoreXML value becomes the page chosen above.
                      lines.set( i+1, "            <param-value>" +
                                     ignorePage + "</param-value>" );
                      foundIgnoreXML = true;
                      changed = true;
                   }
                }  // end if line != null
             }  // end for

             // add init-params if not found

             int insertLine = lastServletClassOrInitParam + 1;

             // An anchor of -1 means no </servlet-class> or </init-param> was seen, which gives 0
             // here, so the new params go just before the closing tag instead.
             if ( insertLine == 0 ) insertLine = servletEnd;

             if ( !foundDefaultXML )
             {
                lines.add( insertLine, "        <init-param>" );
                lines.add( insertLine + 1, "            <param-name>" + DEFAULT + "</param-name>" );
                lines.add( insertLine + 2, "            <param-value>" + NSBS_XML_NAME +
                                           "</param-value>" );
                lines.add( insertLine + 3, "        </init-param>" );
                changed = true;
             }

             // Inserted at the same index after the DefaultXML block, so when both are missing the
             // IgnoreXML block ends up above the DefaultXML block.
             if ( !foundIgnoreXML )
             {
                lines.add( insertLine, "        <init-param>" );
                lines.add( insertLine + 1, "            <param-name>" + IGNORE + "</param-name>" );
                lines.add( insertLine + 2, "            <param-value>" + ignorePage +
                                           "</param-value>" );
                lines.add( insertLine + 3, "        </init-param>" );
                changed = true;
             }
          }  // end if

          // changed is set by every value line that is rewritten, even when it already held the
          // same text, so a run that finds the class always writes the file.
          if ( changed == true )
          {
            ch.putContents( lines );
            ch.write();
          }
      }
   }  // end of method fixupAdminServerHomePage

   // This routine will only need to be fixed once for a given server...
   public void fixupRemoteManager()
   {
      // Resets BoardInfo and then builds the board list from autoexec.ncf, netinfo.cfg and the
      // system directory before the HTTP stack is restarted; each board with an address is rebound
      // below.
      BoardInfo.reset();
      List boards = BoardInfo.getBoardList( volume + "\\system\\autoexec.ncf",
                                            volume + "\\etc\\netinfo.cfg",
                                            volume + "\\system" );

      try
      {
         // First, unload the HTTP stack and load nile
         Runtime rt = Runtime.getRuntime();
         Process p = rt.exec( "unload httpstk" );
         // exec starts each command without waiting for it to finish, so the fixed five-second
         // sleeps are what keep the unload, the load and the SSL restart in order.
         Thread.sleep( 5000 );
         p = rt.exec( "load nile.nlm" );
         Thread.sleep( 5000 );

         // Then, restart on SSL...
         p = rt.exec( "load httpstk.nlm /SSL /keyfile:\"SSL CertificateIP\"" );
         Thread.sleep( 5000 );
      }
      catch ( java.io.IOException ioe )
      {
         // A failure here is only printed; the per-board rebinding below still runs.
         ioe.printStackTrace();
      }
      catch ( InterruptedException ie )
      {
         ie.printStackTrace();
      }

      for ( int i=0; i < boards.size(); i++ )
      {
         BoardInfo bi = (BoardInfo)boards.get( i );

         String address = "";
         // Boards with a null address are skipped; each of the others is unbound and then bound
         // again with the SSL key file, one second apart.
         if ( bi.address != null )
         {
            address = bi.address;

            try
            {
               Runtime rt = Runtime.getRuntime();
               Process p = rt.exec( "httpunbind " + address );
               Thread.sleep( 1000 );
               p = rt.exec( "httpbind " + address + " /KEYFILE:\"SSL CertificateIP\"" );
               Thread.sleep( 1000 );
            }
            catch ( java.io.IOException ioe )
            {
               // Errors are printed and the loop goes on to the next board.
               ioe.printStackTrace();
            }
            catch ( InterruptedException ie )
            {
               ie.printStackTrace();
            }
         }
      }

   }  // end of method fixupRemoteManager

   public void fixupVirtualOffice()
   {
     // check for VirtualOffice
     // in both nps and vo folders
     String markerFilePath1 = volume + "\\tomcat\\4\\webapps\\nps\\packages\\VirtualOffice.npm";
     File f1 = new File( markerFilePath1 );

     String markerFilePath2 = volume + "\\tomcat\\4\\webapps\\vo\\packages\\VirtualOffice.npm";
     File f2 = new File( markerFilePath2 );

     // Proceeds only when the marker package file exists in either webapp folder; then index.html
     // in the document root is given the contents of indexvo.html from the volume's system\\nsbs
     // folder.
     if ( f1.exists() || f2.exists() )
     {
        // Install index.html for VO

        ConfigFileHandler oldFile = new ConfigFileHandler( findDocumentRoot(), "index.html" );
        ConfigFileHandler newFile = new ConfigFileHandler( volume + "\\system\\nsbs", "indexvo.html" );

        // If indexvo.html cannot be read, index.html in the document root is not written.
        boolean ccode = newFile.read();

        if ( ccode == true )
        {
          List lines = newFile.getContents();

          oldFile.putContents( lines );

          ccode = oldFile.write();
        }
     }
   }  // end of method fixupVirtualOffice

   /**
    * Returns the first DocumentRoot value in httpd.conf, with the key matched case-insensitively,
    * that names an existing directory; otherwise, or on any IOException including a missing file,
    * it returns volume + "/Apache2/htdocs".
    */
   private String findDocumentRoot() {

      String retValue = null;

      try (BufferedReader br = new BufferedReader( new FileReader(
                                                 volume + "/Apache2/conf/httpd.conf")))
      {

         // Get "DocumentRoot" location
         String documentroot = new String( "documentroot" );

         boolean docRootFound  = false;
         String inLine = br.readLine();
         while ((inLine != null) && (!docRootFound))
         {
            String testLine = inLine.toLowerCase().trim();

            if ( testLine.startsWith( documentroot ) )
            {
               // Cuts from the original line, not the lowercased copy, so the path keeps its case:
               // the keyword and the one separator after it are dropped, then quotes are removed,
               // e.g. DocumentRoot "sys:/web" gives sys:/web.
               testLine = inLine.trim().substring( documentroot.length() + 1).trim();
               // if the DocumentRoot is in quotes, then chop off
               // first quote and last quote
               if (testLine.charAt(0) == '\"')
                  testLine = testLine.substring(1);
               if (testLine.endsWith("\""))
                  testLine = testLine.substring(0,testLine.length()-1);
               // confirm (roughly) that doc root is valid directory
               File docRootDir = new File( testLine );
               // A value that is not an existing directory is passed over and the search goes on
               // with later DocumentRoot lines.
               if (docRootDir.isDirectory())
               {

                 retValue = testLine;
                 docRootFound = true;
                 break;
               }
            }
            inLine = br.readLine();
         }
      } catch (java.io.IOException ioe)
      {}
      if (retValue == null)
          retValue = volume + "/Apache2/htdocs";

      return retValue;
   }

   public void fixupGroupWiseFiles()
   {
      // if the GroupWise Administration files were installed (via "SOFTWARE"),
      //   then we need to update consoleone.ncf so that the right paths get added

      String markerFilePath = volume + "\\grpwise\\software\\nsbs";
      File f = new File( markerFilePath );

      // Proceeds only when the marker path under grpwise\\software exists.
      if ( f.exists() == true )
      {
         String systemDir = volume + "\\system";
         // The first entry is the marker line; a script line starting with it means the block was
         // added earlier.
         String[] gwStrings =
                 { "#GroupWise",
                   "envset c1path=$c1path;sys:\\public\\mgmt\\ConsoleOne\\1.2\\ConsoleOneExt\\GroupWiseRes.jar",
                   "envset c1path=$c1path;sys:\\public\\mgmt\\ConsoleOne\\1.2\\ConsoleOneExt\\GWAdminDirectory.jar",
                   "envset c1path=$c1path;sys:\\public\\mgmt\\ConsoleOne\\1.2\\ConsoleOneExt\\GWAdminUtil.jar",
                   "envset c1path=$c1path;sys:\\public\\mgmt\\ConsoleOne\\1.2\\ConsoleOneExt\\njweb.jar" };

         // The file name is relative to the system directory and reaches consoleone.ncf under the
         // volume's public tree through "..".
         ConfigFileHandler cfh = new ConfigFileHandler( systemDir, "..\\public\\mgmt\\consoleone\\1.2\\consoleone.ncf" );
         boolean ccode = cfh.read();

         if ( ccode == true )
         {
            boolean gwFound = false;
            int javaLineNumber = 0;

            List lines = cfh.getContents();

            for ( int i=0; i < lines.size(); i++ )
            {
               // The scan stops at the first line that is either the marker or starts with "java",
               // whichever comes first.
               if ( ( (String)lines.get(i) ).startsWith( gwStrings[0] ) )
               {
                  gwFound = true;
                  break;
               }
               else
               {
                  // figure out where we're going to insert GW Admin scripting stuff
                  if ( ( (String)lines.get(i) ).startsWith( "java" ) )
                  {
                     // now, search upward for all the "#" comments...
                     int j = 0;

                     // Walks up past the "#" lines directly above the first java line, down to
                     // line 0. If no java line exists, javaLineNumber stays 0 and the block goes
                     // at the top.
                     for ( j = i-1; ( j >= 0 ) && ( ( (String)lines.get(j) ).startsWith( "#" ) );
                             j-- )
                     {
                     }

                     javaLineNumber = j + 1;
                     break;
                  }
               }
            }

            if ( gwFound == false )
            {
               // Inserting from last to first at one index leaves the strings in array order, and
               // the blank line added afterwards lands above the whole block.
               for ( int i = gwStrings.length - 1; i >= 0; i-- )
               {
                  lines.add( javaLineNumber, gwStrings[ i ] );
               }

               lines.add( javaLineNumber, "" );
               cfh.putContents( lines );
               cfh.write();
            }
         }
      }
   }  // end of method fixupGroupWiseFiles


   public void turnOffClientFileCaching()
   {
      // Uses the fixed sys: volume rather than the volume field.
      ConfigFileHandler cfh = new ConfigFileHandler( "sys:\\system", "autoexec.ncf" );
      boolean ccode = cfh.read();

      if ( ccode == true )
      {
         List lines = cfh.getContents();
         boolean exists = false;

         for ( int i=0; i < lines.size(); i++ )
         {
             String line = (String)lines.get( i );

             if ( line != null )
             {
                line = line.trim();

                // Only uncommented lines count, and the setting is matched only in all-lowercase
                // or all-uppercase form, so mixed-case text is not treated as present.
                if ( ( !line.startsWith( "#" ) ) &&
                     ( !line.startsWith( ";" ) ) &&
                     ( (line.indexOf("set client file caching enabled")!=-1) ||
                       (line.indexOf("SET CLIENT FILE CACHING ENABLED")!=-1)
                     )
                   )
                {
                   exists = true;
                   break;
                }
             }
         }

         if ( exists == false )
         {
            // The blank line, the comment and the off setting are passed to the String[] form of
            // write only when no active setting was found.
            ccode = cfh.write( new String[]
                  {"",
                   "# Change the following line to \"on\" to improve client performance:",
                   "set client file caching enabled = off"} );
         }  // end if
      }
   }  // end of method turnOffClientFileCaching

   public void markAsDone()
   {
      ConfigFileHandler newFile = new ConfigFileHandler( volume + "\\system\\nsbs",
                                                         "marker.dat" );
      // Creates the file that markedAsDone looks for; only its existence matters, not its text.
      newFile.write( new String []{ "The existence of this file indicates the NSBS fix-ups have already occurred." } );
   }

   public boolean markedAsDone()
   {
      // The same volume\\system\\nsbs\\marker.dat path that markAsDone writes.
      File f = new File( volume + "\\system\\nsbs\\marker.dat" );
      return f.exists();
   }

  public static void main( String [] args )
  {
     // With only the volume argument every fixup runs; any further argument turns all flags off
     // and only the listed options back on, so an unknown option such as -x leaves every fixup
     // off.
     boolean adminFlag = true;
     boolean remoteFlag = true;
     boolean gwFlag = true;
     boolean voFlag = true;
     boolean cacheFlag = true;
     boolean welcomeFlag = true;

     try
     {
        if ( args.length < 1 )
        {
           System.out.println( "Usage: SBSetup <volume> [-a] [-r] [-g] [-v] [-c] [-w]" );
           System.exit( 1 );
        }

        SBSetup sb = new SBSetup( args[0] );

        if ( args.length > 1 )
        {
           adminFlag = false;
           remoteFlag = false;
           gwFlag = false;
           voFlag = false;
           cacheFlag = false;
           welcomeFlag = false;

           for (int i = 1; i < args.length; i++)
           {
              if ( args[ i ].equalsIgnoreCase( "-a" ) )
              {
                 adminFlag = true;
              }
              else if ( args[i].equalsIgnoreCase( "-r" ) )
              {
                 remoteFlag = true;
              }
              else if ( args[i].equalsIgnoreCase( "-g" ) )
              {
                 gwFlag = true;
              }
              else if ( args[i].equalsIgnoreCase( "-v" ) )
              {
                 voFlag = true;
              }
              else if ( args[i].equalsIgnoreCase( "-c" ) )
              {
                 cacheFlag = true;
              }
              else if ( args[i].equalsIgnoreCase( "-w" ) )
              {
                 welcomeFlag = true;
              }
           }
        }

        // The fixups run in this fixed order, and since none returns a status the marker is
        // written after them regardless; the welcome page edit below is outside this check and
        // runs on every call with -w or with no options.
        if ( sb.markedAsDone() == false )
        {
           if ( adminFlag )
              sb.fixupAdminServer();

           if ( remoteFlag )
              sb.fixupRemoteManager();

           if ( gwFlag )
              sb.fixupGroupWiseFiles();

           if ( voFlag )
              sb.fixupVirtualOffice();

           if ( cacheFlag )
              sb.turnOffClientFileCaching();

           sb.markAsDone();
        }

        if ( welcomeFlag )
           sb.fixupAdminServerHomePage( sb.volume + "\\adminsrv\\webapps" +
                                        "\\welcome\\WEB-INF", "web.xml" );
     }
     catch ( Throwable t )
     {
        // Any error, including a runtime exception from a fixup, is printed and main ends; if it
        // came before markAsDone, the marker is not written and the fixups run again next time.
        t.printStackTrace();
     }
  }  // end of main
}
