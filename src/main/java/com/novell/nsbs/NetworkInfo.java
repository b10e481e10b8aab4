package com.novell.nsbs;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class parses the Netware autoexec.ncf and /etc configuration files,
 * gathering interesting networking information.
 */
 
public class NetworkInfo
{
   String defaultGateway;
   String defaultDomain;
   String fileServerName;
   /**
    * After getNetworkInfo these four lists are never null; they are empty when the matching file
    * is missing or has no matching lines.
    */
   List ipAddresses;
   List hosts;
   List hostNames;
   List nameServers;

   /**
    * Single-entry cache of the last result, keyed by both paths compared ignoring case. A hit also
    * requires saveNetInfo to be non-null, so clearing it alone invalidates the cache.
    */
   static NetworkInfo saveNetInfo;
   static String saveAutoPath;
   static String saveEtcDir;

   /**
    * Forces the next getNetworkInfo call to reread the files, even with the same paths.
    */
   public static void reset() {
      saveNetInfo = null;
   }

   /**
    * Read the files and return the network information found.
    * 
    * These files are use for configuration info:
    * 
    * Netware autoexec.ncf file server name, /etc/gateways default gateway,
    * /etc/resolv.cfg includes domain and nameservers, /etc/hostname and /etc/hosts
    * various IP addresses/host names for servers
    * 
    * @return A NetworkInfo object holding whatever could be read. Files that cannot be
    *         read leave their values unset.
    */
   public static NetworkInfo getNetworkInfo(String autoexecPath, String etcDir)
   {
      // cache the network info for multiple call accesses
      if (    saveNetInfo != null
              && saveAutoPath != null
              && saveAutoPath.equalsIgnoreCase(autoexecPath)
              && saveEtcDir != null
              && saveEtcDir.equalsIgnoreCase(etcDir)
              )
      {
         // Returns the shared cached object itself, so changes a caller makes to its fields or
         // lists are seen by every later caller with the same paths. Edits to the files are not
         // seen until reset().
         return  saveNetInfo;
      }

      // Lists are created before any parsing so later sections can add without null checks, and a
      // failed file still leaves empty lists.
      NetworkInfo ni = new NetworkInfo();
      ni.hosts = new ArrayList();
      ni.nameServers = new ArrayList();
      ni.ipAddresses = new ArrayList();
      ni.hostNames = new ArrayList();

      // parse autoexec.ncf
      File file = new File(autoexecPath);
      LineNumberReader lr = null;
      try
      {
         lr = new LineNumberReader(new FileReader(file));
         String line = null;
         while ((line = lr.readLine()) != null)
         {
            line = line.trim(); // remove leading/trailing whitespace
            if (line.equalsIgnoreCase("")) continue;
            String upperLine = line.toUpperCase();
            // Only a space may follow FILE for the line to qualify. Tokens are matched as FILE
            // SERVER NAME <name>, keywords ignoring case; "file server name FS1" gives FS1.
            if (upperLine.startsWith("FILE "))
            {
               StringTokenizer st = new StringTokenizer(line, " \t");
               String s = null;
               int tokenCount = 0;
               boolean found = false;
               while (st.hasMoreTokens())
               {
                  s = st.nextToken();
                  if (tokenCount == 1)
                  {
                     if (s.toUpperCase().equals("SERVER"))
                     {
                        tokenCount++;
                        continue;
                     }
                     break;
                  }
                  else if (tokenCount == 2)
                  {
                     if (s.toUpperCase().equals("NAME"))
                     {
                        tokenCount++;
                        continue;
                     }
                     break;
                  }
                  else if (tokenCount == 3)
                  {
                     ni.fileServerName = s;
                     found = true;
                     break;
                  }
                  // Token 0 is the keyword already checked by the prefix test, so it is only
                  // counted.
                  tokenCount++;
               }
               if (found)
               {
                  // The first complete match wins; the rest of the file is not read.
                  break;
               }
            }
         }
      }
      catch (Throwable ioe)
      {
         // Any failure, including a missing file, is only printed. Parsing moves on to the next
         // file and keeps whatever this one already set.
         ioe.printStackTrace();
      }
      finally
      {
         try
         {
            // Close errors are ignored; the values read are already stored.
            if (lr != null) lr.close();
         }
         catch (IOException ioe2)
         {}
      }

      // parse /etc/gateways
      file = new File(etcDir + "/gateways");
      lr = null;
      try
      {
         lr = new LineNumberReader(new FileReader(file));
         String line = null;
         while ((line = lr.readLine()) != null)
         {
            line = line.trim(); // remove leading/trailing whitespace
            if (line.equalsIgnoreCase("")) continue;
            String upperLine = line.toUpperCase();
            if (upperLine.startsWith("NET "))
            {
               StringTokenizer st = new StringTokenizer(line, " \t");
               String s = null;
               int tokenCount = 0;
               boolean found = false;
               while (st.hasMoreTokens())
               {
                  s = st.nextToken();
                  if (tokenCount == 1)
                  {
                     if (s.startsWith("0"))
                     {
                        tokenCount++;
                        continue;
                     }
                     break;
                  }
                  else if (tokenCount == 2)
                  {
                     if (s.toUpperCase().equals("GATEWAY"))
                     {
                        tokenCount++;
                        continue;
                     }
                     break;
                  }
                  else if (tokenCount == 3)
                  {
                     ni.defaultGateway = s;
                     found = true;
                     break;
                  }
                  tokenCount++;
               }
               if (found)
               {
                  break;
               }
            }
         }
      }
      catch (Throwable ioe)
      {
         ioe.printStackTrace();
      }
      finally
      {
         try
         {
            if (lr != null) lr.close();
         }
         catch (IOException ioe2)
         {}
      }
      
      // parse /etc/resolv.cfg
      file = new File(etcDir + "/resolv.cfg");
      lr = null;
      try
      {
         lr = new LineNumberReader(new FileReader(file));
         String line = null;

         while ((line = lr.readLine()) != null)
         {
            line = line.trim(); // remove leading/trailing whitespace
            if (line.equalsIgnoreCase("")) continue;
            String upperLine = line.toUpperCase();
            // A later DOMAIN line overwrites an earlier one, so the last one in the file wins. A
            // bare DOMAIN with no value fails the prefix test after trimming and is skipped.
            if (upperLine.startsWith("DOMAIN "))
            {
               StringTokenizer st = new StringTokenizer(line, " \t");
               String s = null;
               int tokenCount = 0;
               while (st.hasMoreTokens())
               {
                  s = st.nextToken();
                  if (tokenCount == 1)
                  {
                     ni.defaultDomain = s;
                     break;
                  }
                  tokenCount++;
               }
            }
            else if (upperLine.startsWith("NAMESERVER "))
            {
               StringTokenizer st = new StringTokenizer(line, " \t");
               String s = null;
               int tokenCount = 0;
               while (st.hasMoreTokens())
               {
                  s = st.nextToken();
                  if (tokenCount == 1)
                  {
                     // Every NAMESERVER line adds its first value, in file order; duplicates are
                     // kept.
                     ni.nameServers.add(s);
                     break;
                  }
                  tokenCount++;
               }
            }
         }
      }
      catch (Throwable ioe)
      {
         ioe.printStackTrace();
      }
      finally
      {
         try
         {
            if (lr != null) lr.close();
         }
         catch (IOException ioe2)
         {}
      }

      // parse /etc/hostname
      file = new File(etcDir + "/hostname");
      lr = null;
      try
      {
         lr = new LineNumberReader(new FileReader(file));
         String line = null;

         while ((line = lr.readLine()) != null)
         {
            line = line.trim(); // remove leading/trailing whitespace
            if (line.equalsIgnoreCase("")) continue;
            if (line.startsWith("#")) continue;
            // Each line gives an address, then a name; further tokens are ignored.
            StringTokenizer st = new StringTokenizer(line, " \t");
            String s = null;
            int tokenCount = 0;
            while (st.hasMoreTokens())
            {
               s = st.nextToken();
               if (tokenCount == 0)
               {
                  // A line holding only an address adds no name, so ipAddresses and hostNames can
                  // differ in length and stop lining up by index.
                  ni.ipAddresses.add(s);
               }
               else if (tokenCount == 1)
               {
                  ni.hostNames.add(s);
                  break;
               }
               tokenCount++;
            }
         }
      }
      catch (Throwable ioe)
      {
         ioe.printStackTrace();
      }
      finally
      {
         try
         {
            if (lr != null)
            {
               lr.close();
            }
         }
         catch (IOException ioe2)
         {}
      }

      // parse /etc/hosts
      file = new File(etcDir + "/hosts");
      // This file must be parsed after hostname, because its lines are kept only for addresses
      // collected there.
      lr = null;
      try
      {
         lr = new LineNumberReader(new FileReader(file));
         String line = null;

         while ((line = lr.readLine()) != null)
         {
            line = line.trim(); // remove leading/trailing whitespace
            if (line.equalsIgnoreCase("")) continue;
            if (line.startsWith("#")) continue;
            StringTokenizer st = new StringTokenizer(line, " \t");
            String s = null;
            int tokenCount = 0;
            while (st.hasMoreTokens())
            {
               s = st.nextToken();
               if (tokenCount == 0)
               {
                  // Lines for any other address are skipped entirely.
                  if (!ni.ipAddresses.contains(s))
                  {
                     break;
                  }
               }
               else
               {
                  // Every token after the address, names and aliases alike, goes into hosts; a
                  // line listing two names adds both.
                  ni.hosts.add(s);
               }
               tokenCount++;
            }
         }
      }
      catch (Throwable ioe)
      {
         ioe.printStackTrace();
      }
      finally
      {
         try
         {
            if (lr != null)
            {
               lr.close();
            }
         }
         catch (IOException ioe2)
         {}
      }

      // cache the info for multiple access later
      saveNetInfo = ni;
      // The result is cached even when every file failed to read, so retrying with the same paths
      // needs reset() first.
      saveAutoPath = autoexecPath;
      saveEtcDir = etcDir;

      return ni;
   }

   /**
    * Check whether a particular string is a valid hostname.
    *
    * @param name
    *          The name to check.
    * @return Is the string a valid hostname.
    */
   public static boolean isValidHostName(String name)
   {
      // parse the string, checking each substring for
      // a syntactically valid domain name.
      boolean nextName = true;
      // The only rule enforced is that no dot-separated label starts with a digit: "host.1net"
      // fails, while "a..b" and any other characters pass. A null name throws
      // NullPointerException.
      for (int i = 0; i < name.length(); i++)
      {
         char c = name.charAt(i);
         if (c == '.')
         {
            nextName = true;
            continue;
         }
         else if (nextName)
         {
            nextName = false;
            // don't allow names to start with 0-9 char
            if (Character.isDigit(c)) return false;
         }
      }
      return true;
   }

   /*
    * This function returns true if its passed a valid IP address. Returns
    * false otherwise.
    *
    * @param address A string that's maybe a valid IP address.
    * @return true if address is valid. False otherwise.
   */

   public static boolean isValidIPAddress(String address)
   {
      int dotCount = 0;
      StringBuffer octet = new StringBuffer();
      int x;
      for (int i = 0; i < address.length(); i++)
      {
         char c = address.charAt(i);
         if (c == '.')
         {
            dotCount++;
            // An empty part, as in "1..2.3", parses to -1 and is rejected.
            x = getOctetValue(octet.toString());
            if (x < 0 || x > 255)
            {
               return false;
            }

            // prepare for new octet
            octet.setLength(0);
         }
         else if (Character.isDigit(c) && octet.length() <= 3)
         {
            octet.append(c);
         }
         else
         {
            return false;
         }
      }

      // make sure there were 3 dots
      if (dotCount != 3)
      {
         return false;
      }

      // check valid value for the last octet
      x = getOctetValue(octet.toString());
      if (x < 0 || x > 255)
      {
         return false;
      }

      // success!
      return true;
   }

   /**
    * Retrieve the integer value of the specified string. If the string is not
    * formated as an integer, the function returns -1.
    *
    * @param s
    *          The string to parse into an integer.
    * @return The value of <i>s</i>. -1 if s is not formatted correctly.
    */
   public static int getOctetValue(String s)
   {
      // Unparsable input, including empty and null, gives -1. Negative text such as "-5" parses as
      // is, so callers check for any value below 0.
      int x = -1;

      try
      {
         x = Integer.parseInt(s);
      }
      catch (NumberFormatException nfe)
      {}
      return x;
   }

   /**
    * Compare two string addresses for network equivalence using a network mask
    * value.
    *
    * @param ip1
    *          The first IP address string to compare.
    * @param ip2
    *          The second IP address string to compare.
    * @param mask
    *          The IP network mask address for the comparison.
    * @return true If the IP addresses are in the same network. False otherwise.
    */
   public static boolean compareNetwork(String ip1, String ip2, String mask)
   {
      int a1 = convertStringAddressToInt(ip1);
      int a2 = convertStringAddressToInt(ip2);
      int m = convertStringAddressToInt(mask);

      // -1 is also the value of the valid address 255.255.255.255.
      if (a1 == -1 && !isValidIPAddress(ip1))
      {
         return false;
      }

      if (a2 == -1 && !isValidIPAddress(ip2))
      {
         return false;
      }

      if (m == -1 && !isValidIPAddress(mask))
      {
         return false;
      }

      return ((a1 & m) == (a2 & m));
   }

   /**
    * Convert an address string with format "xxx.xxx.xxx.xxx" to an integer, for
    * the purpose of fast arithmetic.
    * 
    * @param addr
    *          The address string to convert.
    * @return An integer representation of the IP address string. A -1 defined
    *         value is return on error.
    */
   public static int convertStringAddressToInt(String addr)
   {
      StringTokenizer st = new StringTokenizer(addr, ".");
      int address = 0;
      while (st.hasMoreTokens())
      {
         String token = st.nextToken();
         try
         {
            address <<= 8;
            address |= Integer.parseInt(token) & 0x000000FF;
         }
         catch (NumberFormatException nfe)
         {
            return -1;
         }
      }

      return address;
   }

   /**
    * Convert an int representation of an IP address to a string format. This
    * function exists as a counterpart to the convertStringAddressToInt()
    * function.
    * 
    * @param addr
    *          The integer address representation to convert.
    * @return A string formated IP address.
    */
   public static String convertIntAddressToString(int addr)
   {
      StringBuffer sb = new StringBuffer();
      for (int i = 3; i >= 0; i--)
      {
         sb.append(Integer.toString((addr >> (i * 8)) & 0xFF));
         if (i > 0)
         {
            sb.append(".");
         }
      }
      return sb.toString();
   }

   /**
    * Test a string to determine if it's a hex formatted IP address (e.g.
    * FF.0C.11.1A). If it's an HEX formatted then convert it to decimal. If not
    * then leave it as it is.
    * 
    * @param address
    *          An address string to test.
    */
   public static String convertHexAddressToDec(String address)
   {
      boolean isHex = false;
      String token;

      for (int i = 0; i < address.length(); i++)
      {
         char c = address.charAt(i);
         if (c >= 'a' && c <= 'f' || c >= 'A' && c <= 'F')
         {
            isHex = true;
            break;
         }
      }

      if (isHex)
      {
         String output = "";
         int end;
         for (int i = 0, start = 0; i < 4 && start < address.length(); i++, start = end + 1)
         {
            end = address.indexOf('.', start);
            if (end == -1)
            {
               end = address.length();
            }
            token = address.substring(start, end);
            try
            {
               int x = Integer.parseInt(token, 16);
               token = Integer.toString(x);
               if (i == 0)
               {
                  output = token;
               }
               else
               {
                  output = output + "." + token;
               }
            }
            catch (NumberFormatException nfe)
            {
               // One unparsable part, including an empty one, returns the whole input unchanged.
               return address;
            }
         }
         return output;
      }
      else
      {
         return address;
      }
   }

   static boolean debug = false;

   /**
    * Command-line test of the network info parsing and the address and host
    * name validation functions.
    */
   public static void main(String[] args) throws Exception
   {
      if (args.length < 1)
      {
         System.out.println("Usage: java NetworkInfo info|ip|host ...\n");
         System.exit(0);
      }
      if (args[0].equals("info"))
      {
         // Each mode prints its usage and exits with status 0 when its arguments are missing.
         if (args.length < 3)
         {
            System.out.println("Usage: java NetworkInfo info <autoPath> <etcDir>\n");
            System.exit(0);
         }
         NetworkInfo info = getNetworkInfo(args[1], args[2]);
         System.out.println("Default gateway: " + info.defaultGateway);
         System.out.println("Default domain: " + info.defaultDomain);
         System.out.println("File server name: " + info.fileServerName);
         System.out.println("Hostname IP Addresses: ");
         for (int i = 0; i < info.ipAddresses.size(); i++)
         {
            System.out.println("    " + (String) info.ipAddresses.get(i));
         }
         System.out.println("Hostname names: ");
         for (int i = 0; i < info.hostNames.size(); i++)
         {
            System.out.println("    " + (String) info.hostNames.get(i));
         }
         System.out.println("Nameservers: ");
         for (int i = 0; i < info.nameServers.size(); i++)
         {
            System.out.println("    " + (String) info.nameServers.get(i));
         }
         System.out.println("Hosts: ");
         for (int i = 0; i < info.hosts.size(); i++)
         {
            System.out.println("    " + (String) info.hosts.get(i));
         }
      }
      if (args[0].equals("ip"))
      {
         if (args.length < 2)
         {
            System.out.println("Usage: java NetworkInfo ip <string>\n");
            System.exit(0);
         }
         System.out.println("Is a valid address? " + ((isValidIPAddress(args[1])) ? "yes" : "no"));
      }
      if (args[0].equals("host"))
      {
         if (args.length < 2)
         {
            System.out.println("Usage: java NetworkInfo host <string>\n");
            System.exit(0);
         }
         System.out.println("Is a valid host? " + ((isValidHostName(args[1])) ? "yes" : "no"));
      }

   }
}
