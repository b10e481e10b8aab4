/*
 * Sets up a print broker and manager, then creates, renames, configures, queries, controls and
 * deletes printer agents, their print jobs and their per-OS printer drivers through the NDPS
 * library. A caller builds the object from credentials or a shared factory. It calls
 * CreateBrokerAndManager when those services do not exist yet, then InitBrokerAndManager to obtain
 * the directory, manager and resource-manager handles, and only then uses the printer, job and
 * driver methods. Almost every per-printer method first calls GetPrinterAgent, which rewrites the
 * shared fields pa, paName and printerDN, so each call replaces the printer context left by the
 * previous one. Results come back as PrinterInfos, PrintJobInfos or PrintDriverInfos lists, and
 * failures surface as plain Exceptions with short messages such as "No Printer".
 */
package com.novell.nsbs;

import com.novell.service.jncp.NSIException;
import com.novell.service.ndps.JobInfo;
import com.novell.service.ndps.JobObject;
import com.novell.service.ndps.MODObjectInfo;
import com.novell.service.ndps.NDPSException;
import com.novell.service.ndps.NDPSExtendedException;
import com.novell.service.ndps.NDPSManager;
import com.novell.service.ndps.NDPSObjectFactory;
import com.novell.service.ndps.NDSObjectUtil;
import com.novell.service.ndps.ObjIdent_SimpleName;
import com.novell.service.ndps.Oid;
import com.novell.service.ndps.OidUtil;
import com.novell.service.ndps.PrinterAgent;
import com.novell.service.ndps.PrinterDriverInfo;
import com.novell.service.ndps.QualifiedName;
import com.novell.service.ndps.ResourceManager;
import com.novell.service.ndps.ResourcePrinterId;
import com.novell.service.ndps.ServiceErrorReturnInfo;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

public class BOAPrint
{
  /**
   * Security choices sit in the low byte and authentication choices in the second byte, so one of
   * each can be OR-ed into a single value. CreatePrinter combines AUTH_BASIC with SECURE_SSL into
   * 0x0202 and AUTH_NONE with SECURE_NONE into 0x0101.
   */
  static final int BOAPRINT_SECURE_NONE = 0x0001;
  static final int BOAPRINT_SECURE_SSL = 0x0002;
  static final int BOAPRINT_SECURE_TLS = 0x0004;

  static final int BOAPRINT_AUTH_NONE = 0x0100;
  static final int BOAPRINT_AUTH_BASIC = 0x0200;
  static final int BOAPRINT_AUTH_DIGEST = 0x0400;

  /**
   * Integer written to the IPP-enabled attribute; CreatePrinter always writes the enabled value.
   */
  static final int BOAPRINT_IPP_DISABLED = 0;
  static final int BOAPRINT_IPP_ENABLED = 1;

  /**
   * Sizes of the default name arrays that GetPrinter, GetPrintDriver and GetPrintJob build when
   * the caller passes null or an empty array. Each must equal the number of names those methods
   * write (12, 3 and 6); a smaller value would overrun the array, and a larger one would leave
   * null slots.
   */
  public static final int BOAPRINT_ALL_PRINTER_ATTRS_COUNT = 12;
  public static final int BOAPRINT_ALL_PRINTDRIVER_ATTRS_COUNT = 3;
  public static final int BOAPRINT_ALL_PRINTJOB_ATTRS_COUNT = 6;

  /**
   * Internal ids that GetPrinter gives each requested attribute name before it decides how to read
   * and convert the value; NAME is the only one with no server attribute behind it.
   */
  public static final int BOAPRINT_PRINTER_ATTR_NONE = 0;
  public static final int BOAPRINT_PRINTER_ATTR_NAME = 1;
  public static final int BOAPRINT_PRINTER_ATTR_ADDRESS = 2;
  public static final int BOAPRINT_PRINTER_ATTR_STATE = 3;
  public static final int BOAPRINT_PRINTER_ATTR_MAN = 4;
  public static final int BOAPRINT_PRINTER_ATTR_MODEL = 5;
  public static final int BOAPRINT_PRINTER_ATTR_LOC = 6;
  public static final int BOAPRINT_PRINTER_ATTR_DES = 7;
  public static final int BOAPRINT_PRINTER_ATTR_WIN9X = 8;
  public static final int BOAPRINT_PRINTER_ATTR_WINNT4 = 9;
  public static final int BOAPRINT_PRINTER_ATTR_WIN2000 = 10;
  public static final int BOAPRINT_PRINTER_ATTR_WINXP = 11;
  public static final int BOAPRINT_PRINTER_ATTR_VOLUME = 12;

  /**
   * Driver and job attribute ids; the shown methods match these attributes by their string names
   * instead.
   */
  public static final int BOAPRINT_PRINTDRIVER_ATTR_NONE = 0;
  public static final int BOAPRINT_PRINTDRIVER_ATTR_NAME = 1;
  public static final int BOAPRINT_PRINTDRIVER_ATTR_MAN = 2;
  public static final int BOAPRINT_PRINTDRIVER_ATTR_p1284 = 3;

  public static final int BOAPRINT_PRINTJOB_ATTR_NONE = 0;
  public static final int BOAPRINT_PRINTJOB_ATTR_JOBID = 1;
  public static final int BOAPRINT_PRINTJOB_ATTR_NAME = 2;
  public static final int BOAPRINT_PRINTJOB_ATTR_STATE = 3;
  public static final int BOAPRINT_PRINTJOB_ATTR_OWNER = 4;
  public static final int BOAPRINT_PRINTJOB_ATTR_SIZE = 5;
  public static final int BOAPRINT_PRINTJOB_ATTR_TIME = 6;

  /**
   * OS codes passed to resourceManager.getPrinterDrivers and compared with
   * ResourcePrinterId.getOSType. The keys "win9x", "winnt4", "win2000" and "winxp" map one-to-one
   * onto these four values.
   */
  public static final int OS_TYPE_WIN95 = 2;
  public static final int OS_TYPE_WINNT = 7;
  public static final int OS_TYPE_WIN2K = 8;
  public static final int OS_TYPE_WINXP = 10;

  /**
   * The same literals are repeated in InitBrokerAndManager, CreateBrokerAndManager and the load
   * commands, so changing one place alone would make the object names disagree.
   */
  public static final String MANAGER_NAME = "PrintManager";
  public static final String BROKER_NAME  = "PrintBroker";

  /**
   * Directory handed to ConfigFileHandler when CreateBrokerAndManager adds the load lines to
   * autoexec.ncf.
   */
  public static final String AUTOEXEC_BASE = "sys:/system";

  /**
   * Start value for the parsed job id in GetPrintJobs(String, String[]) before the first id is
   * read.
   */
  static final int BOAPRINT_JOB_ID_NONE = -1;

  /**
   * Source of every library handle the class uses; set by either constructor.
   */
  NDPSObjectFactory factory;

  /**
   * Agent handle for the printer last resolved by GetPrinterAgent or created by CreatePrinter.
   * Every per-printer operation acts on it, so it is meaningful only right after one of those
   * calls.
   */
  PrinterAgent pa;
  /**
   * Set by InitBrokerAndManager and null before it runs. Driver methods use resourceManager;
   * printer creation and deletion use objectManager and psm.
   */
  ResourceManager resourceManager;
  NDSObjectUtil objectManager;
  NDPSManager psm;

  /**
   * Built by InitBrokerAndManager as the fixed name, a dot, then serverContext.
   */
  String managerName;
  String brokerName;
  String printerName;
  String serverContext;
  /**
   * Directory name of the current printer, paName + "." + serverContext; it is rewritten together
   * with paName on every lookup.
   */
  String printerDN;
  String paName;
  /**
   * One OSDrvInfo per supported OS type, built by InitBrokerAndManager. The driver methods refresh
   * each entry's driverInfos from the resource manager before reading it, so the array serves only
   * as a per-call cache.
   */
  Vector osDrvInfos;
  String treeName;
  String serverName;

  /**
   * Creates a private factory that logs in to the named tree with the given administrator name and
   * password. No manager, broker or directory handles exist until InitBrokerAndManager is called.
   */
  public BOAPrint(String treeName, String adminName, String pwd, String serverContext, String serverName) {
    factory = new NDPSObjectFactory(adminName, pwd, treeName);

    if (factory != null) {
      DEBUG.snoop("factory = " + factory.toString(), 8);
    } else {
      DEBUG.snoop("factory is null", 3);
    }

    this.treeName = treeName;
    this.serverContext  = serverContext;
    this.serverName = serverName;
  }

  /**
   * Reuses a factory the caller already holds, so the login behind it is shared rather than
   * repeated.
   */
  public BOAPrint(NDPSObjectFactory f, String treeName, String serverContext, String serverName) {
    factory = f;

    this.treeName = treeName;
    this.serverContext  = serverContext;
    this.serverName = serverName;
  }

  /**
   * Fills the handles that every other operation needs and must run before any printer, job or
   * driver method. With serverContext "sales.corp" the manager becomes "PrintManager.sales.corp"
   * and the broker "PrintBroker.sales.corp". It also rebuilds osDrvInfos from scratch, which drops
   * any driver lists cached earlier. A handle that comes back null is only logged, so the failure
   * appears in the first method that uses it.
   */
  public void InitBrokerAndManager()
    throws Exception
  {
    managerName = new String("PrintManager." + serverContext);
    brokerName = new String("PrintBroker." + serverContext);

    osDrvInfos = new Vector();

    // This order sets the order of results in GetPrintDrivers() and of the lookups in SetPrinter.
    osDrvInfos.addElement (new OSDrvInfo ("driversW95", "driverW95", OS_TYPE_WIN95));
    osDrvInfos.addElement (new OSDrvInfo ("driversNT4", "driverNT4", OS_TYPE_WINNT));
    osDrvInfos.addElement (new OSDrvInfo ("driversW2000", "driverW2000", OS_TYPE_WIN2K));
    osDrvInfos.addElement (new OSDrvInfo ("driversWXP", "driverWXP", OS_TYPE_WINXP));

    try {
      objectManager = factory.createNDSObjectUtil();

      if (objectManager != null) {
        DEBUG.snoop("objectManager = " + objectManager.toString(), 8);
      } else {
        DEBUG.snoop("objectManager is null", 3);
      }

      psm = factory.createNDPSManager(managerName);

      if (psm != null) {
        DEBUG.snoop("psm = " + psm.toString(), 8);
      } else {
        DEBUG.snoop("psm is null", 3);
      }

      resourceManager = factory.createResourceManager(brokerName);

      if (resourceManager != null) {
        DEBUG.snoop("resourceManager = " + resourceManager.toString(), 8);
      } else {
        DEBUG.snoop("resourceManager is null", 3);
      }
    } catch (Exception e) {
      // Rethrown unchanged, so a failure partway leaves the handles created before it assigned and
      // the rest unchanged.
      throw e;
    }
  }
  /**
   * Creates the broker with all three services enabled, then the manager, both on the volume
   * "<serverName>_SYS.<serverContext>". For example, "FS1" and "sales.corp" give
   * "FS1_SYS.sales.corp". It then loads both and adds their load lines to autoexec.ncf. Objects
   * that already exist are accepted. The method does not fill the handles, so InitBrokerAndManager
   * still has to be called afterwards.
   */
  public void CreateBrokerAndManager()
    throws Exception
  {
    CreateBroker (serverContext, "PrintBroker", true, true, true, serverName + "_SYS." + serverContext);

    CreateManager (serverContext, "PrintManager", serverName + "_SYS." + serverContext);

    // Acts only on a host whose os.name starts with "NetWare"; its boolean result is not checked
    // here.
    LoadBrokerAndManager ();

    AddBrokerAndManagerToAutoexec (AUTOEXEC_BASE);
  }

  public NDPSObjectFactory GetObjectFactory () {
    return factory;
  }

  /**
   * Removes a printer by name. It deletes the directory object first and then the agent on the
   * manager.
   */
  public void DeletePrinter (String printerName)
    throws Exception
  {
    boolean isAPrinter = false;

    try {
      isAPrinter = GetPrinterAgent (printerName);
    } catch (Exception e) {
      throw e;
    }

    // A missing agent counts as success, so deleting the same name twice returns normally.
    if (!isAPrinter) {
      DEBUG.snoop ("deleting a non-existant printer, OK", 8);
      return;
    }

    // Failures in either step are logged and not rethrown, so the method can return normally after
    // only one of the two removals took effect.
    try {
      objectManager.deletePrinterObject (printerDN);
      psm.removePrinterAgent (paName);
    } catch (Exception e) {
      DEBUG.snoop (e, 3);
    }

    DEBUG.snoop ("OK", 8);
    return;
  }

  /**
   * Applies the key/value pairs in attrs to the named printer. The keys are name, description,
   * address, location, model, manufacturer, volume and the four driver keys. Plain values and
   * driver ids are collected into one attribute set and sent in a single modifyAttrs call. A
   * "name" key instead renames the printer by deleting it and creating it again, then recursing.
   * Unknown keys are ignored. Driver names that match no installed driver are reported only at the
   * end.
   */
  public void SetPrinter (String printerName, BOAAttrs attrs)
    throws Exception
  {
    int equalPos = 0;
    String description = null;
    String location = null;
    String volume = null;
    String manufacturer = null;
    String model = null;
    String win9x = null, win2000 = null, winnt4 = null, winxp = null;
    boolean foundwin9x = false, foundwinnt4 = false, foundwin2000 = false, foundwinxp = false;
    boolean firstOne = false;
    String driversStatus = null;
    BOAAttr a = null;
    Attributes newAttrs = new BasicAttributes();
    Attributes paAttrs = null;
    Attribute descriptionAttr, modelAttr, locAttr, manAttr, volAttr;
    Attribute gatewayExecAndParamsAttr, phExecAndParamsAttr;
    Attribute driversAttr = null;

    OSDrvInfo osDrvInfo = null;

    int i = 0;
    int j = 0;

    Oid[] driversAttrId = { Oid.NDPS_ATT_PRT_RESOURCE_PRT_ID };

    int k = 0;
    int m = 0;
    int r = 0;

    PrinterDriverInfo selectedDriver = null;
    ResourcePrinterId newrpi, oldrpi;

    // An empty request returns before the printer is looked up, so an unknown printer name with
    // nothing to change does not raise "No Printer".
    if (attrs == null) {
      DEBUG.snoop ("null attrs", 8);
      return;
    }

    if (attrs.items == null) {
      DEBUG.snoop ("null items", 8);
      return;
    }

    if (attrs.items.size() == 0) {
      DEBUG.snoop ("empty items", 8);
      return;
    }

    boolean isAPrinter = false;

    try {
      isAPrinter = GetPrinterAgent (printerName);
    } catch (Exception e) {
      throw e;
    }

    // Callers see the same "No Printer" message as from every other per-printer method.
    if (!isAPrinter) {
      DEBUG.snoop ("no printer " + printerName, 8);
      Exception noPrinterException = new Exception ("No Printer");
      throw noPrinterException;
    }

    // Refresh the driver list of every OS type. A failed fetch becomes an empty array, so a
    // requested driver of that type is reported as not found at the end instead of aborting here.
    for (k = 0; k < osDrvInfos.size(); k++) {
      osDrvInfo = (OSDrvInfo) osDrvInfos.elementAt (k);
      try {
        osDrvInfo.driverInfos = resourceManager.getPrinterDrivers (osDrvInfo.osType);
      } catch (Exception e) {
        osDrvInfo.driverInfos = new PrinterDriverInfo[0];
      }
    }
    // Start from the printer's current driver ids, so setting one OS's driver keeps the drivers of
    // the other OS types when the whole attribute is written back.
    paAttrs = pa.getAttributeSet (driversAttrId);
    if (paAttrs != null) {
      driversAttr = paAttrs.get (Oid.NDPS_ATT_PRT_RESOURCE_PRT_ID.getString());
    }

    // With no current drivers, an empty attribute with the same id is made so the loop can add to
    // it.
    if ((driversAttr == null) || (driversAttr.size() == 0)) {
      driversAttr = new BasicAttribute (Oid.NDPS_ATT_PRT_RESOURCE_PRT_ID.getString());
    }

    // Keys are matched exactly and case-sensitively, and each item is checked against every key in
    // turn.
    for (i = 0; i < attrs.items.size(); i++)
    {
      a = (BOAAttr) attrs.items.elementAt(i);
      // Rename: current values come from GetPrinter, and ToBOAAttrsFromPrinterInfo overlays any
      // values also given in this call. For example, a rename plus a new location recreates the
      // printer with the new location. The address is taken out and passed to CreatePrinter, and
      // everything else is reapplied by a recursive SetPrinter on the new name.
      if (a.key.equals ("name")) {
        String tmpAddress = null;

        DEBUG.snoop ("printer name = " + paName, 8);
        PrinterInfos ps = GetPrinter (paName);
        PrinterInfo p = null;

        // Exactly one PrinterInfo is expected. An empty list comes back when GetPrinter could not
        // read the agent's attributes.
        if (ps == null) {
          Exception e = new Exception ("null PrinterInfos");
          throw e;
        }

        if (ps.GetItems() == null) {
          Exception e = new Exception ("null items");
          throw e;
        }

        if (ps.GetItems().size() < 1) {
          Exception e = new Exception ("too few items");
          throw e;
        }

        if (ps.GetItems().size() > 1) {
          Exception e = new Exception ("too many items");
          throw e;
        }

        p = (PrinterInfo) ps.GetItems().elementAt(0);

        if (p == null) {
          Exception e = new Exception ("null PrinterInfo");
          throw e;
        }
        BOAAttrs newBoaAttrs = ToBOAAttrsFromPrinterInfo (p, attrs);

        BOAAttr tmpA = null;
        int aPos = -1;

        // If the address key appears more than once, the last one wins.
        for (k = 0; k < newBoaAttrs.items.size(); k++) {
          tmpA = (BOAAttr) newBoaAttrs.items.elementAt(k);
          if (tmpA.key.equals ("address")) {
            tmpAddress = tmpA.value;
            aPos = k;
          }
        }
        // Without an address the printer could not be created again, so it is kept as it is.
        if (aPos == -1) {
          // Raised before anything is deleted, so a printer without an address is left unchanged.
          Exception e = new Exception ("no printer address");
          throw e;
        }
        // CreatePrinter sets the gateway from this address itself, so the remaining items carry
        // only the other settings.
        newBoaAttrs.items.removeElementAt (aPos);

        DeletePrinter (p.name);

        DEBUG.snoop ("new name = " + a.value, 8);
        DEBUG.snoop ("new address = " + tmpAddress, 8);

        // CreatePrinter leaves paName and pa pointing at the new agent, with the name cut to 31
        // characters, so the check and the recursive call below act on the new printer.
        CreatePrinter (a.value, tmpAddress);

        if (!IsPrinterUp (paName)) {
          Exception e = new Exception ("Newly renamed printer is not coming up");
          DEBUG.snoop (e.toString(), 3);
          throw e;
        }
        // The recursion cannot repeat the rename, because ToBOAAttrsFromPrinterInfo never emits a
        // "name" key.
        SetPrinter (paName, newBoaAttrs);
        DEBUG.snoop ("name changed, now attrs", 8);
      }
      if (a.key.equals ("description")) {
        // Each plain value becomes a one-element attribute keyed by its Oid string. A repeated key
        // replaces the earlier attribute in newAttrs.
        descriptionAttr = new BasicAttribute( Oid.NDPS_ATT_NDS_DESCRIPTION.getString());
        newAttrs.put(descriptionAttr);
        descriptionAttr.add(new String (a.value));
        DEBUG.snoop ("Adding description = " + a.value, 8);
      }
      if (a.key.equals ("address")) {
        gatewayExecAndParamsAttr = new BasicAttribute( Oid.NDPS_ATT_PDS_EXEC_AND_PARAMS.getString());
        newAttrs.put(gatewayExecAndParamsAttr);
        if (a.value.equalsIgnoreCase("localhost") || a.value.equalsIgnoreCase("127.0.0.1")) {
          gatewayExecAndParamsAttr.add(new String ("PDS"));
          phExecAndParamsAttr = new BasicAttribute( Oid.NDPS_ATT_PH_EXEC_AND_PARAMS.getString());
          newAttrs.put(phExecAndParamsAttr);
          phExecAndParamsAttr.add(new String ("PH PORT=LPT1 IRQ=POLLED"));
          DEBUG.snoop ("Adding local port", 8);
        } else if (NetworkInfo.isValidIPAddress(a.value)) {
          gatewayExecAndParamsAttr.add(new String ("NDPSGW PORT=LPR HOSTADDRESS=" + a.value + " PRINTERNAME=PASSTHROUGH"));
          DEBUG.snoop ("Adding address = " + a.value, 8);
        } else {
          gatewayExecAndParamsAttr.add(new String ("NDPSGW PORT=LPR HOST=" + a.value + " PRINTERNAME=PASSTHROUGH"));
          DEBUG.snoop ("Adding address = " + a.value, 8);
        }
      }
      if (a.key.equals ("location")) {
        locAttr = new BasicAttribute( Oid.NDPS_ATT_PRINTER_LOCATIONS.getString());
        newAttrs.put(locAttr);
        locAttr.add(new String (a.value));
        DEBUG.snoop ("Adding location = " + a.value, 8);
      }
      if (a.key.equals ("model")) {
        modelAttr = new BasicAttribute( Oid.NDPS_ATT_PRINTER_MODEL.getString());
        newAttrs.put(modelAttr);
        modelAttr.add(new String (a.value));
        DEBUG.snoop ("Adding model = " + a.value, 8);
      }
      if (a.key.equals ("manufacturer")) {
        manAttr = new BasicAttribute( Oid.NDPS_ATT_PRINTER_MANUFACTURER.getString());
        newAttrs.put(manAttr);
        manAttr.add(new String (a.value));
        DEBUG.snoop ("Adding manufacturer = " + a.value, 8);
      }
      if (a.key.equals ("volume")) {
        // Stored as a qualified name paired with treeName; GetPrinter reads back only the name
        // part.
        volAttr = new BasicAttribute( Oid.NDPS_ATT_JOB_POOL.getString());
        newAttrs.put(volAttr);
        volAttr.add(new QualifiedName (new String (a.value), treeName));
        DEBUG.snoop ("Adding volume = " + a.value, 8);
      }
      // Drivers: replace any existing driver of the same OS type with the selected one
      if (a.key.equals ("win9x")) {
        // Search only the list for this OS type. On each case-insensitive name match, every
        // existing id of that OS type is removed and the matched driver is added, so the printer
        // ends up with one driver per OS type. For example, ids {W95:A, NT:B} with win9x "c"
        // matching driver "C" become {NT:B, W95:C}.
        try {
          win9x = a.value;
          foundwin9x = false;
          for (m = 0; m < osDrvInfos.size(); m++) {
            osDrvInfo = (OSDrvInfo) osDrvInfos.elementAt (m);
            if (osDrvInfo.osType == OS_TYPE_WIN95) {
              for (j = 0; j < osDrvInfo.driverInfos.length; j++) {
                if (osDrvInfo.driverInfos[j].getName().equalsIgnoreCase(a.value)) {
                  foundwin9x = true;
                  for (r = 0; r < driversAttr.size(); r++) {
                    oldrpi = (ResourcePrinterId) driversAttr.get(r);
                    if (oldrpi != null) {
                      if (oldrpi.getOSType() == OS_TYPE_WIN95) {
                        // r-- keeps the index on the element that shifted into the removed slot,
                        // so adjacent ids of the same OS type are all removed.
                        driversAttr.remove(r--);
                      }
                    }
                  }
                  selectedDriver = osDrvInfo.driverInfos[j];
                  newrpi = new ResourcePrinterId (selectedDriver.getName(),selectedDriver.getMfrName(),selectedDriver.getInfFileName (), osDrvInfo.osType);
                  driversAttr.add(newrpi);
                  DEBUG.snoop ("Adding win9x driver = " + selectedDriver.getName(), 8);
                }
              }
            }
          }
        } catch (Exception e) {
          // A lookup failure is logged and rethrown. The remaining keys are then skipped and
          // nothing is sent to the agent.
          DEBUG.snoop ("can't add win9x print driver (" + a.value + ")", 4);
          DEBUG.snoop (e, 4);
          throw e;
        }
      }
      if (a.key.equals ("winnt4")) {
        // Same steps as the win9x case, against the NT4 list and OS_TYPE_WINNT.
        try {
          winnt4 = a.value;
          foundwinnt4 = false;
          for (m = 0; m < osDrvInfos.size(); m++) {
            osDrvInfo = (OSDrvInfo) osDrvInfos.elementAt (m);
            if (osDrvInfo.osType == OS_TYPE_WINNT) {
              for (j = 0; j < osDrvInfo.driverInfos.length; j++) {
                if (osDrvInfo.driverInfos[j].getName().equalsIgnoreCase(a.value)) {
                  foundwinnt4 = true;
                  for (r = 0; r < driversAttr.size(); r++) {
                    oldrpi = (ResourcePrinterId) driversAttr.get(r);
                    if (oldrpi != null) {
                      if (oldrpi.getOSType() == OS_TYPE_WINNT) {
                        driversAttr.remove(r--);
                      }
                    }
                  }
                  selectedDriver = osDrvInfo.driverInfos[j];
                  newrpi = new ResourcePrinterId (selectedDriver.getName(),selectedDriver.getMfrName(),selectedDriver.getInfFileName (), osDrvInfo.osType);
                  driversAttr.add(newrpi);
                  DEBUG.snoop ("Adding winnt4 driver = " + selectedDriver.getName(), 8);
                }
              }
            }
          }
        } catch (Exception e) {
          DEBUG.snoop ("can't add winnt4 print driver (" + a.value + ")", 4);
          DEBUG.snoop (e, 4);
          throw e;
        }
      }
      if (a.key.equals ("win2000")) {
        // Same steps as the win9x case, against the Windows 2000 list and OS_TYPE_WIN2K.
        try {
          win2000 = a.value;
          foundwin2000 = false;
          for (m = 0; m < osDrvInfos.size(); m++) {
            osDrvInfo = (OSDrvInfo) osDrvInfos.elementAt (m);
            if (osDrvInfo.osType == OS_TYPE_WIN2K) {
              for (j = 0; j < osDrvInfo.driverInfos.length; j++) {
                if (osDrvInfo.driverInfos[j].getName().equalsIgnoreCase(a.value)) {
                  foundwin2000 = true;
                  for (r = 0; r < driversAttr.size(); r++) {
                    oldrpi = (ResourcePrinterId) driversAttr.get(r);
                    if (oldrpi != null) {
                      if (oldrpi.getOSType() == OS_TYPE_WIN2K) {
                        driversAttr.remove(r--);
                      }
                    }
                  }
                  selectedDriver = osDrvInfo.driverInfos[j];
                  newrpi = new ResourcePrinterId (selectedDriver.getName(),selectedDriver.getMfrName(),selectedDriver.getInfFileName (), osDrvInfo.osType);
                  driversAttr.add(newrpi);
                  DEBUG.snoop ("Adding win2000 driver = " + selectedDriver.getName(), 8);
                }
              }
            }
          }
        } catch (Exception e) {
          DEBUG.snoop ("can't add win2000 print driver (" + a.value + ")", 4);
          DEBUG.snoop (e, 4);
          throw e;
        }
      }
      if (a.key.equals ("winxp")) {
        // Same steps as the win9x case, against the XP list and OS_TYPE_WINXP.
        try {
          winxp = a.value;
          foundwinxp = false;
          for (m = 0; m < osDrvInfos.size(); m++) {
            osDrvInfo = (OSDrvInfo) osDrvInfos.elementAt (m);
            if (osDrvInfo.osType == OS_TYPE_WINXP) {
              for (j = 0; j < osDrvInfo.driverInfos.length; j++) {
                if (osDrvInfo.driverInfos[j].getName().equalsIgnoreCase(a.value)) {
                  foundwinxp = true;
                  for (r = 0; r < driversAttr.size(); r++) {
                    oldrpi = (ResourcePrinterId) driversAttr.get(r);
                    if (oldrpi != null) {
                      if (oldrpi.getOSType() == OS_TYPE_WINXP) {
                        driversAttr.remove(r--);
                      }
                    }
                  }
                  selectedDriver = osDrvInfo.driverInfos[j];
                  newrpi = new ResourcePrinterId (selectedDriver.getName(),selectedDriver.getMfrName(),selectedDriver.getInfFileName (), osDrvInfo.osType);
                  driversAttr.add(newrpi);
                  DEBUG.snoop ("Adding winXP driver = " + selectedDriver.getName(), 8);
                }
              }
            }
          }
        } catch (Exception e) {
          DEBUG.snoop ("can't add winXP print driver (" + a.value + ")", 4);
          DEBUG.snoop (e, 4);
          throw e;
        }
      }
    }
    // The driver attribute goes out only when it holds at least one id; an empty attribute is not
    // sent.
    if (driversAttr.size() > 0) {
      newAttrs.put(driversAttr);
      DEBUG.snoop ("Adding (" + driversAttr.size () + ") drivers", 8);
    } else {
      DEBUG.snoop ("Adding (0) drivers", 8);
    }

    // All collected attributes reach the agent in one modifyAttrs call. If nothing was collected,
    // no call is made.
    if (newAttrs.size() > 0) {
      DEBUG.snoop ("some changed attrs, make the change", 8);
      pa.modifyAttrs (2, newAttrs);
    } else {
      DEBUG.snoop ("no changed attrs, nothing to do", 8);
    }

    // Unmatched driver names are reported after the other changes have already been applied, so
    // this exception does not mean nothing changed. For example, win9x "A" and winxp "B", both
    // missing, give "One or more print drivers not found: A, B".
    if (((win9x != null) && !foundwin9x)
      || ((winnt4 != null) && !foundwinnt4)
      || ((win2000 != null) && !foundwin2000)
      || ((winxp != null) && !foundwinxp)) {
      firstOne = false;
      if ((win9x != null) && !foundwin9x) {
        driversStatus = win9x;
        firstOne = true;
      }
      if ((winnt4 != null) && !foundwinnt4) {
        if (firstOne) {
          driversStatus = driversStatus + ", " + winnt4;
        } else {
          driversStatus = winnt4;
          firstOne = true;
        }
      }
      if ((win2000 != null) && !foundwin2000) {
        if (firstOne) {
          driversStatus = driversStatus + ", " + win2000;
        } else {
          driversStatus = win2000;
          firstOne = true;
        }
      }
      if ((winxp != null) && !foundwinxp) {
        if (firstOne) {
          driversStatus = driversStatus + ", " + winxp;
        } else {
          driversStatus = winxp;
          firstOne = true;
        }
      }
      if (firstOne) {
        Exception e1 = new Exception("One or more print drivers not found: " + driversStatus);
        DEBUG.snoop (e1.toString(), 8);
        throw e1;
      }
    }

    DEBUG.snoop ("OK", 8);
    return;
  }

  /**
   * Creates a printer in four steps. It adds the agent to the manager, creates the directory
   * object, binds the object to the agent, then enables IPP and sets the gateway for
   * printerAddress. Each failure after the first step removes what was created before it and
   * rethrows. It ends by waiting up to about ten seconds for the agent to answer. On success,
   * paName, printerDN and pa describe the new printer.
   */
  public void CreatePrinter (String printerName, String printerAddress)
    throws Exception
  {
    Attributes ippAttrs = null;
    Attribute gatewayExecAndParamsAttr = null, phExecAndParamsAttr = null;
    Attribute ippEnabledAttr = null, ippSecurityAttr = null;
    int tryCount = 0;

    try {
      // Agent names are cut to 31 characters; a 40-character name keeps its first 31.
      // GetPrinterAgent applies the same cut, so later lookups by the full name still find this
      // agent.
      if (printerName.length() > 31) {
        paName = printerName.substring (0, 31);
      } else {
        paName = printerName;
      }
      printerDN = paName + "." + serverContext;
      psm.addPrinterAgent (paName);
    } catch (NSIException e) {
      String errInfo;
      int CCode = e.getCCode ();
      switch (CCode) {
        case 655369:
        case 720899:
          errInfo = "CreatePrinter: PSM Not Found";
          break;
        case 720901:
          errInfo = "CreatePrinter: PSM Not Loaded";
          break;
        case 983043:
          errInfo = "CreatePrinter: Printer Already Exists";
          break;
        default:
          errInfo = e.toString ();
          break;
      }
      DEBUG.snoop (e, 3);
      Exception createPrinterException = new Exception (errInfo);
      DEBUG.snoop (createPrinterException, 3);
      throw createPrinterException;
    }
    DEBUG.snoop ("addPrinterAgent OK", 8);
    try {
      // A directory object that already exists under this name is accepted and reused. Any other
      // failure removes the agent just added before rethrowing.
      objectManager.createPrinterObject (printerDN);
    } catch (NSIException e) {
      String errInfo = null;
      boolean bOK = true;
      int CCode = e.getCCode ();
      switch (CCode) {
        case 720898:
          errInfo = "OBJECT EXISTS";
          bOK = true;
          break;
        default:
          errInfo = e.toString ();
          bOK = false;
          break;
      }
      if (!bOK) {
        DEBUG.snoop (e, 3);
        psm.removePrinterAgent (paName);
        Exception e1 = new Exception (errInfo);
        DEBUG.snoop(e1.toString(), 3);
        throw e1;
      }
    }
    DEBUG.snoop ("createPrinterObject OK", 8);
    pa = factory.createPrinterAgent (psm, paName);
    // Binding can fail with one particular extended service error while the new object is not yet
    // usable. That error waits one second and retries, up to 10 attempts. Any other NDPS error
    // deletes both the object and the agent and rethrows. A successful bind reaches the break.
    for (tryCount = 0; tryCount < 10; ++tryCount) {
      try {
        pa.addPrinterObjToPA (printerDN);
      } catch (NDPSExtendedException e) {
        // the printer object may not be bindable yet, retry after a short wait
        if (e.extended.otherError == 1
            && ((ServiceErrorReturnInfo) e.extended).serviceError == 16777221) {
          try {
            DEBUG.snoop ("waiting to add PO to PA...");
            Thread.sleep (1000);
          } catch (InterruptedException ie) {
          }
          continue;
        }
        DEBUG.snoop ("NDPS extended error: failed adding PO to PA", 3);
        DEBUG.snoop (e, 3);
        objectManager.deletePrinterObject (printerDN);
        psm.removePrinterAgent (paName);
        throw e;
      } catch (NDPSException e) {
        DEBUG.snoop ("NDPS error, failed adding PO to PA", 3);
        DEBUG.snoop (e, 3);
        objectManager.deletePrinterObject (printerDN);
        psm.removePrinterAgent (paName);
        throw e;
      }
      break;
    }
    // tryCount reaches 10 only when every attempt, including the last, hit the retry error,
    // because continue still increments it.
    if (tryCount >= 10) {
      DEBUG.snoop ("timed out adding PO to PA", 3);
      objectManager.deletePrinterObject (printerDN);
      psm.removePrinterAgent (paName);
      Exception eTimeOut = new Exception ("failed to bind NDPS Printer object in eDirectory to Printer Agent");
      throw eTimeOut;
    }
    DEBUG.snoop ("createPrinterAgent OK", 8);
    try {
      // Switches IPP on and lists two accepted security setups in one attribute: basic
      // authentication over SSL (0x0202) and none/none (0x0101). The gateway command is chosen
      // from the address by the same rules as SetPrinter.
      ippAttrs = new BasicAttributes ();
      ippEnabledAttr = new BasicAttribute (Oid.NDPS_ATT_IPP_ENABLED.getString ());
      ippAttrs.put (ippEnabledAttr);
      ippEnabledAttr.add (new Integer (BOAPRINT_IPP_ENABLED));
      ippSecurityAttr = new BasicAttribute (Oid.NDPS_ATT_IPP_SECURITY_CONFIGED.getString ());
      ippAttrs.put (ippSecurityAttr);
      ippSecurityAttr.add (new Integer (BOAPRINT_AUTH_BASIC|BOAPRINT_SECURE_SSL));
      ippSecurityAttr.add (new Integer (BOAPRINT_AUTH_NONE|BOAPRINT_SECURE_NONE));
      gatewayExecAndParamsAttr = new BasicAttribute (Oid.NDPS_ATT_PDS_EXEC_AND_PARAMS.getString ());
      ippAttrs.put (gatewayExecAndParamsAttr);
      if (printerAddress.equalsIgnoreCase("localhost") || printerAddress.equalsIgnoreCase("127.0.0.1")) {
        gatewayExecAndParamsAttr.add(new String ("PDS"));
        phExecAndParamsAttr = new BasicAttribute (Oid.NDPS_ATT_PH_EXEC_AND_PARAMS.getString ());
        ippAttrs.put (phExecAndParamsAttr);
        phExecAndParamsAttr.add(new String ("PH PORT=LPT1 IRQ=POLLED"));
      } else if (NetworkInfo.isValidIPAddress (printerAddress)) {
        gatewayExecAndParamsAttr.add (new String ("NDPSGW PORT=LPR HOSTADDRESS=" + printerAddress + " PRINTERNAME=PASSTHROUGH"));
      } else {
        gatewayExecAndParamsAttr.add (new String ("NDPSGW PORT=LPR HOST=" + printerAddress + " PRINTERNAME=PASSTHROUGH"));
      }
      pa.modifyAttrs (2, ippAttrs);
    } catch (NDPSException e) {
      DEBUG.snoop ("failed to changed attrs on " + printerDN, 3);
      DEBUG.snoop (e, 3);
      // Rolls back the directory object and the agent so a failed setup leaves neither behind.
      objectManager.deletePrinterObject (printerDN);
      psm.removePrinterAgent (paName);
      throw e;
    }
    DEBUG.snoop ("so far " + printerDN + " OK", 8);

    // wait for a bit to see if the printer
    // is going to come up
    if (!IsPrinterUp (paName)) {
      Exception e = new Exception ("Newly created printer is not coming up.");
      DEBUG.snoop (e.toString(), 3);
      throw e;
    }
    return;
  }

  /**
   * Creates the printer, then assigns only the drivers that were given, through SetPrinter's
   * driver keys. With all four null it stops after creation. An unknown driver name makes
   * SetPrinter throw even though the printer itself now exists.
   */
  public void CreatePrinter (String printerName, String printerAddress, String win9x, String winnt4, String win2000, String winxp)
    throws Exception
  {
    BOAAttr a = null;
    BOAAttrs attrs = new BOAAttrs ();
    int attrCount = 0;

    CreatePrinter (printerName, printerAddress);

    if ((win9x == null) && (winnt4 == null) && (win2000 == null) && (winxp == null)) {
      return;
    }

    if (win9x != null) {
      a = new BOAAttr("win9x", win9x, null);
      attrs.add(a);
    }
    if (winnt4 != null) {
      a = new BOAAttr("winnt4", winnt4, null);
      attrs.add(a);
    }
    if (win2000 != null) {
      a = new BOAAttr("win2000", win2000, null);
      attrs.add(a);
    }
    if (winxp != null) {
      a = new BOAAttr("winxp", winxp, null);
      attrs.add(a);
    }

    SetPrinter (printerName, attrs);
    return;
  }

  /**
   * Lists every printer object the manager holds and returns one PrinterInfo per object, carrying
   * only the name from its simple-name id.
   */
  public PrinterInfos GetPrinters ()
    throws Exception
  {
    PrinterInfo p = null;
    PrinterInfos ps = null;
    Oid[] requestedAttrs = { Oid.NDPS_ATT_IPP_ENABLED };
    MODObjectInfo pas[] = null;
    int i = 0;

    ps = new PrinterInfos ();
    try {
      pas = psm.getMODObjects (Oid.NDPS_OC_PRINTER, requestedAttrs);
    } catch (Exception e) {
      DEBUG.snoop (e, 3);
      throw e;
    }
    for (i = 0; i < pas.length; i++) {
      p = new PrinterInfo ();
      p.name = ((ObjIdent_SimpleName)pas[i].getId()).getName ();
      ps.add (p);
    }
    return ps;
  }

  /**
   * Two passes: the name list from GetPrinters(), then one GetPrinter call per name with the
   * requested attributes. Each entry is replaced by the detailed PrinterInfo when exactly one
   * comes back. Otherwise the name-only entry is kept with a state, so the result always has as
   * many entries as the listing.
   */
  public PrinterInfos GetPrinters (String[] attrs)
    throws Exception
  {
    PrinterInfo p = null;
    PrinterInfos oldps = null;
    PrinterInfos newps = new PrinterInfos ();
    PrinterInfos tmpps = null;

    int pIdx = 0;
    boolean bFoundOne = false;

    // Null, missing or empty listings are returned as they are, with no second pass.
    oldps = GetPrinters ();
    if (oldps == null) {
      DEBUG.snoop ("null PrinterInfos from GetPrinters()", 8);
      return oldps;
    }
    if (oldps.items == null) {
      DEBUG.snoop ("null items from GetPrinters()", 8);
      return oldps;
    }
    if (oldps.items.size() == 0) {
      DEBUG.snoop ("empty items from GetPrinters()", 8);
      return oldps;
    }

    for (pIdx = 0; pIdx < oldps.items.size(); pIdx++) {
      bFoundOne = false;
      p = (PrinterInfo) oldps.items.elementAt (pIdx);
      try {
        tmpps = GetPrinter (p.name, attrs);
        bFoundOne = true;
      } catch (Exception e) {
        String exceptionMessage = e.getMessage ();
        boolean handled = false;

        // A printer deleted between the listing and this lookup shows up as "No Printer" and stays
        // in the result with state "Unknown". Any other error aborts the whole list.
        if ((exceptionMessage != null) && exceptionMessage.equals ("No Printer")) {
          DEBUG.snoop ("GetPrinter showed No Printer after GetPrinters found it", 4);
          handled = true;
        }

        if (!handled) {
          DEBUG.snoop ("GetPrinter failed after GetPrinters succeeded", 3);
          DEBUG.snoop (e, 3);
          throw e;
        }
      }
      if (!bFoundOne) {
        DEBUG.snoop ("could not find printer = " + p.name, 4);
        p.state = "Unknown";
      } else if (tmpps == null) {
        DEBUG.snoop ("null PrinterInfos", 8);
        p.state = "Shutdown";
      } else if (tmpps.items == null) {
        DEBUG.snoop ("null items", 8);
        p.state = "Shutdown";
      } else if (tmpps.items.size() < 1) {
        DEBUG.snoop ("too few items", 8);
        p.state = "Unknown";
      } else if (tmpps.items.size() > 1) {
        DEBUG.snoop ("too many items", 8);
        p.state = "Unknown";
      } else {
        p = (PrinterInfo) tmpps.items.elementAt (0);
      }
      newps.add (p);
    }
    return newps;
  }

  /**
   * Deletes every printer the manager lists, in listing order. The first exception stops the loop
   * and propagates, so printers later in the list remain.
   */
  public void DeletePrinters ()
    throws Exception
  {
    PrinterInfo p = null;
    PrinterInfos ps = null;
    int pIdx = -1;

    Oid[] requestedAttrs = { Oid.NDPS_ATT_IPP_ENABLED };

    ps = GetPrinters ();

    for (pIdx = 0; pIdx < ps.GetItems().size(); pIdx++) {
      p = (PrinterInfo) ps.GetItems().elementAt (pIdx);
      try {
        DeletePrinter(p.name);
      } catch (Exception e) {
          DEBUG.snoop ("DeletePrinter(" + p.name + ") exception", 3);
          DEBUG.snoop (e, 3);
        throw e;
      }
    }
  }

  /**
   * Asks for every attribute by passing an empty array.
   */
  public PrinterInfos GetPrinter (String printerName)
    throws Exception
  {
    PrinterInfos ps = null;
    String[] allAttrs;

    allAttrs = new String[0];
    ps = GetPrinter (printerName, allAttrs);
    return ps;
  }

  /**
   * Resolves the named agent and reads its attributes in one getAttributeSet call. It then
   * converts each requested name into a field of a single PrinterInfo. Unknown, null or unreadable
   * names are skipped and leave their field null. The result holds that one PrinterInfo, or none
   * when the attribute read fails. A missing printer raises "No Printer", which
   * GetPrinters(String[]) matches by exact text.
   */
  public PrinterInfos GetPrinter (String printerName, String[] attrs)
    throws Exception
  {
    PrinterInfo p = new PrinterInfo ();
    PrinterInfos ps = null;
    String wholeAddr = null;
    boolean addAllAttrs = false;
    int i = 0;
    Attributes paAttrs = null;
    Attribute attrAttr = null;
    String sAttrName = null;
    int iAttrId = 0;
    String sAttrKey = null;
    String sAttrValue = null;
    Oid oAttrValue = null;
    // These eight ids cover every requested name, so each name below is a lookup in paAttrs rather
    // than another call to the agent.
    Oid[] requestedAttrsIds = {
      Oid.NDPS_ATT_NDS_DESCRIPTION,
      Oid.NDPS_ATT_PRINTER_LOCATIONS,
      Oid.NDPS_ATT_PRINTER_MODEL,
      Oid.NDPS_ATT_PRINTER_MANUFACTURER,
      Oid.NDPS_ATT_PDS_EXEC_AND_PARAMS,
      Oid.NDPS_ATT_PRT_RESOURCE_PRT_ID,
      Oid.NDPS_ATT_JOB_POOL,
      Oid.NDPS_ATT_PRINTER_STATE};

    ps = new PrinterInfos ();

    boolean isAPrinter = false;
    try {
      isAPrinter = GetPrinterAgent (printerName);
    } catch (Exception e) {
      throw e;
    }
    if (!isAPrinter) {
      DEBUG.snoop ("no printer " + printerName, 8);
      Exception noPrinterException = new Exception ("No Printer");
      throw noPrinterException;
    }

    DEBUG.snoop ("GetPrinterAgent(" + printerName + "): OK", 8);

    // Null and an empty array both mean all twelve names, written in a fixed order.
    if (attrs == null) {
      attrs = new String[BOAPRINT_ALL_PRINTER_ATTRS_COUNT];
      addAllAttrs = true;
      DEBUG.snoop ("null attrs, addAllAttrs == TRUE", 8);
    } else if (attrs.length == 0) {
      attrs = new String[BOAPRINT_ALL_PRINTER_ATTRS_COUNT];
      addAllAttrs = true;
      DEBUG.snoop ("no attrs, addAllAttrs == TRUE", 8);
    } else {
      DEBUG.snoop ("some attrs, addAllAttrs == FALSE", 8);
    }

    if (addAllAttrs) {
      attrs[0] = "name";
      attrs[1] = "state";
      attrs[2] = "address";
      attrs[3] = "manufacturer";
      attrs[4] = "model";
      attrs[5] = "location";
      attrs[6] = "description";
      attrs[7] = "win9x";
      attrs[8] = "winnt4";
      attrs[9] = "win2000";
      attrs[10] = "winxp";
      attrs[11] = "volume";
    }
    DEBUG.snoop ("attrs is good and has length = " + attrs.length, 8);
    for (i = 0; i < attrs.length; i++) {
      DEBUG.snoop ("attrs[" + i + "] = " + attrs[i], 8);
    }
    try {
      // A failed or null read returns the list with no PrinterInfo rather than throwing.
      paAttrs = pa.getAttributeSet (requestedAttrsIds);
    } catch (Exception e) {
      DEBUG.snoop ("getAttributeSet exception", 3);
      DEBUG.snoop (e, 3);
      return ps;
    }
    if (paAttrs == null) {
      DEBUG.snoop ("paAttrs is null", 3);
      return ps;
    } else {
      DEBUG.snoop ("paAttrs is good", 8);
    }
    // The name always comes from paName, truncated if needed, even when "name" is not requested.
    p.name = paName;
    DEBUG.snoop ("paName = " + paName, 8);
    for (i = 0; i < attrs.length; i++) {
      sAttrValue = null;
      oAttrValue = null;
      sAttrKey = null;
      iAttrId = 0;

      sAttrName = attrs[i];
      if (sAttrName == null) {
          DEBUG.snoop ("null attrs[" + i + "]", 3);
          continue;
      }

      // The four driver names share one attribute and are told apart later by OS type.
      if (sAttrName.equals ("name")) {
        sAttrKey = null;
        iAttrId = BOAPRINT_PRINTER_ATTR_NAME;
      } else if (sAttrName.equals ("state")) {
        sAttrKey = Oid.NDPS_ATT_PRINTER_STATE.getString ();
        iAttrId = BOAPRINT_PRINTER_ATTR_STATE;
      } else if (sAttrName.equals ("address")) {
        sAttrKey = Oid.NDPS_ATT_PDS_EXEC_AND_PARAMS.getString ();
        iAttrId = BOAPRINT_PRINTER_ATTR_ADDRESS;
      } else if (sAttrName.equals ("manufacturer")) {
        sAttrKey = Oid.NDPS_ATT_PRINTER_MANUFACTURER.getString ();
        iAttrId = BOAPRINT_PRINTER_ATTR_MAN;
      } else if (sAttrName.equals ("model")) {
        sAttrKey = Oid.NDPS_ATT_PRINTER_MODEL.getString ();
        iAttrId = BOAPRINT_PRINTER_ATTR_MODEL;
      } else if (sAttrName.equals ("location")) {
        sAttrKey = Oid.NDPS_ATT_PRINTER_LOCATIONS.getString ();
        iAttrId = BOAPRINT_PRINTER_ATTR_LOC;
      } else if (sAttrName.equals ("description")) {
        sAttrKey = Oid.NDPS_ATT_NDS_DESCRIPTION.getString ();
        iAttrId = BOAPRINT_PRINTER_ATTR_DES;
      } else if (sAttrName.equals ("win9x")) {
        sAttrKey = Oid.NDPS_ATT_PRT_RESOURCE_PRT_ID.getString ();
        iAttrId = BOAPRINT_PRINTER_ATTR_WIN9X;
      } else if (sAttrName.equals ("winnt4")) {
        sAttrKey = Oid.NDPS_ATT_PRT_RESOURCE_PRT_ID.getString ();
        iAttrId = BOAPRINT_PRINTER_ATTR_WINNT4;
      } else if (sAttrName.equals ("win2000")) {
        sAttrKey = Oid.NDPS_ATT_PRT_RESOURCE_PRT_ID.getString ();
        iAttrId = BOAPRINT_PRINTER_ATTR_WIN2000;
      } else if (sAttrName.equals ("winxp")) {
        sAttrKey = Oid.NDPS_ATT_PRT_RESOURCE_PRT_ID.getString ();
        iAttrId = BOAPRINT_PRINTER_ATTR_WINXP;
      } else if (sAttrName.equals ("volume")) {
        sAttrKey = Oid.NDPS_ATT_JOB_POOL.getString ();
        iAttrId = BOAPRINT_PRINTER_ATTR_VOLUME;
      } else {
        DEBUG.snoop ("bad attr at attrs[" + i + "] = " + sAttrName, 3);
        continue;
      }
      // "name" needs no server value. Every other id needs a non-empty attribute, or the name is
      // skipped.
      if (iAttrId == BOAPRINT_PRINTER_ATTR_NAME) {
        oAttrValue = null;
        sAttrValue = paName;
      } else {
        if (sAttrKey == null) {
          DEBUG.snoop ("bad key for attrs[" + i + "] = " + sAttrName, 3);
          continue;
        }

        try {
          attrAttr = paAttrs.get(sAttrKey);
        } catch (Exception e) {
          DEBUG.snoop ("attr " + sAttrName + " exception", 3);
          DEBUG.snoop (e, 3);
          attrAttr = null;
          oAttrValue = null;
          sAttrValue = null;
        }
        if ((attrAttr == null) || (attrAttr.size() <= 0)) {
          DEBUG.snoop ("attr " + sAttrName + " is null", 3);
          oAttrValue = null;
          sAttrValue = null;
          continue;
        }
        try {
          // Five ids hold a single string, state holds an Oid, and volume holds a qualified name.
          // Driver ids are read later entry by entry. A value of the wrong type only skips this
          // one attribute.
          if ((iAttrId == BOAPRINT_PRINTER_ATTR_MAN)
            || (iAttrId == BOAPRINT_PRINTER_ATTR_MODEL)
            || (iAttrId == BOAPRINT_PRINTER_ATTR_DES)
            || (iAttrId == BOAPRINT_PRINTER_ATTR_LOC)
            || (iAttrId == BOAPRINT_PRINTER_ATTR_ADDRESS)) {
            oAttrValue = null;
            sAttrValue = (String) attrAttr.get ();
          } else if (iAttrId == BOAPRINT_PRINTER_ATTR_STATE) {
            oAttrValue = (Oid) attrAttr.get ();
            sAttrValue = null;
          } else if (iAttrId == BOAPRINT_PRINTER_ATTR_VOLUME) {
            QualifiedName qn = (QualifiedName) attrAttr.get();
            oAttrValue = null;
            sAttrValue = qn.getName();
          } else if ((iAttrId == BOAPRINT_PRINTER_ATTR_WIN9X)
                    || (iAttrId == BOAPRINT_PRINTER_ATTR_WINNT4)
                    || (iAttrId == BOAPRINT_PRINTER_ATTR_WINXP)
                    || (iAttrId == BOAPRINT_PRINTER_ATTR_WIN2000)) {
            oAttrValue = null;
            sAttrValue = null;
          } else {
            throw new Exception ("unknown attribute");
          }
        } catch (Exception eAttrException) {
          DEBUG.snoop ("attr " + sAttrName + " value exception", 3);
          DEBUG.snoop (eAttrException, 3);
          sAttrValue = null;
          oAttrValue = null;
          continue;
        }
      }

      if (iAttrId == BOAPRINT_PRINTER_ATTR_NAME) {
        DEBUG.snoop ("setting name = " + sAttrValue, 8);
        p.name = sAttrValue;
      } else if (iAttrId == BOAPRINT_PRINTER_ATTR_STATE) {
        // Each known state Oid becomes display text. An unrecognised or null Oid becomes
        // "Unknown".
        if (oAttrValue != null) {
          if (oAttrValue.compareTo (Oid.ID_VAL_PSTATE_CONNECTING) == 0) {
            sAttrValue = "Connecting";
          } else if (oAttrValue.compareTo (Oid.ID_VAL_PSTATE_IDLE) == 0) {
            sAttrValue = "Idle";
          } else if (oAttrValue.compareTo (Oid.ID_VAL_PSTATE_NEEDS_ATTENTION) == 0) {
            sAttrValue = "Needs Attention";
          } else if (oAttrValue.compareTo (Oid.ID_VAL_PSTATE_PAUSED) == 0) {
            sAttrValue = "Paused";
          } else if (oAttrValue.compareTo (Oid.ID_VAL_PSTATE_PRINTING) == 0) {
            sAttrValue = "Printing";
          } else if (oAttrValue.compareTo (Oid.ID_VAL_PSTATE_SHUTDOWN) == 0) {
            sAttrValue = "Shutdown";
          } else if (oAttrValue.compareTo (Oid.ID_VAL_PSTATE_TIMED_OUT) == 0) {
            sAttrValue = "Timed Out";
          } else if (oAttrValue.compareTo (Oid.ID_VAL_PSTATE_UNKNOWN) == 0) {
            sAttrValue = "Unknown";
          } else {
            DEBUG.snoop ("state OID exists, but is unknown", 3);
            sAttrValue = "Unknown";
          }
        } else {
          DEBUG.snoop ("state OID is null", 3);
          sAttrValue = "Unknown";
        }
        DEBUG.snoop ("setting state = " + sAttrValue, 8);
        p.state = sAttrValue;
      } else if (iAttrId == BOAPRINT_PRINTER_ATTR_ADDRESS) {
        wholeAddr = sAttrValue;
        if (wholeAddr != null) {
          int startPos = wholeAddr.indexOf ("HOSTADDRESS=");
          if (startPos != -1) {
            startPos += "HOSTADDRESS=".length();
          } else {
            startPos = wholeAddr.indexOf ("HOST=");
            if (startPos != -1) {
              startPos += "HOST=".length();
            }
          }
          if (startPos != -1) {
            int endPos = wholeAddr.indexOf (' ', startPos);
            if (endPos == -1) {
              endPos = wholeAddr.length ();
            }
            p.address = wholeAddr.substring (startPos, endPos);
            if (p.address != null) {
              p.address = p.address.trim ();
            }
          } else {
            // Neither key appears in the "PDS" setup written for a local printer, so the address
            // is reported as 127.0.0.1. SetPrinter and CreatePrinter map that value back to the
            // same setup.
            p.address = "127.0.0.1";
          }
          DEBUG.snoop ("setting address = " + p.address, 8);
        } else {
          DEBUG.snoop ("error with address = " + wholeAddr, 3);
          p.address = null;
        }
      } else if (iAttrId == BOAPRINT_PRINTER_ATTR_MAN) {
        DEBUG.snoop ("setting manufacturer = " + sAttrValue, 8);
        p.manufacturer = sAttrValue;
      } else if (iAttrId == BOAPRINT_PRINTER_ATTR_MODEL) {
        DEBUG.snoop ("setting model = " + sAttrValue, 8);
        p.model = sAttrValue;
      } else if (iAttrId == BOAPRINT_PRINTER_ATTR_DES) {
        DEBUG.snoop ("setting description = " + sAttrValue, 8);
        p.description = sAttrValue;
      } else if (iAttrId == BOAPRINT_PRINTER_ATTR_LOC) {
        DEBUG.snoop ("setting location = " + sAttrValue, 8);
        p.location = sAttrValue;
      } else if (iAttrId == BOAPRINT_PRINTER_ATTR_VOLUME) {
        DEBUG.snoop ("setting volume = " + sAttrValue, 8);
        p.volume = sAttrValue;
      } else if ((iAttrId == BOAPRINT_PRINTER_ATTR_WIN9X)
                || (iAttrId == BOAPRINT_PRINTER_ATTR_WINNT4)
                || (iAttrId == BOAPRINT_PRINTER_ATTR_WINXP)
                || (iAttrId == BOAPRINT_PRINTER_ATTR_WIN2000))
      {
        // Every id in the driver attribute is scanned, and the key name of each one whose OS type
        // matches is taken. If several match, the last one wins; if none match, the field stays
        // null.
        int iTypeId;
        if (iAttrId == BOAPRINT_PRINTER_ATTR_WIN9X) {
          iTypeId = OS_TYPE_WIN95;
        } else if (iAttrId == BOAPRINT_PRINTER_ATTR_WINNT4) {
          iTypeId = OS_TYPE_WINNT;
        } else if (iAttrId == BOAPRINT_PRINTER_ATTR_WIN2000) {
          iTypeId = OS_TYPE_WIN2K;
        } else if (iAttrId == BOAPRINT_PRINTER_ATTR_WINXP) {
          iTypeId = OS_TYPE_WINXP;
        } else {
          DEBUG.snoop ("bad", 2);
          continue;
        }
        ResourcePrinterId rpi = null;
        for (int r = 0; r < attrAttr.size(); r++) {
          try {
            rpi = (ResourcePrinterId) attrAttr.get (r);
          } catch (Exception eDriverException) {
            DEBUG.snoop ("driver (" + sAttrName + ") exception", 3);
            rpi = null;
          }
          if (rpi == null) {
            continue;
          }
          if (rpi.getOSType() == iTypeId) {
            sAttrValue = rpi.getKeyName ();
          } else {
            continue;
          }
          if (iAttrId == BOAPRINT_PRINTER_ATTR_WIN9X) {
            DEBUG.snoop ("Setting win9x = " + sAttrValue, 8);
            p.win9x = sAttrValue;
          }
          if (iAttrId == BOAPRINT_PRINTER_ATTR_WINNT4) {
            DEBUG.snoop ("Setting winnt4 = " + sAttrValue, 8);
            p.winnt4 = sAttrValue;
          }
          if (iAttrId == BOAPRINT_PRINTER_ATTR_WIN2000) {
            DEBUG.snoop ("Setting win2000 = " + sAttrValue, 8);
            p.win2000 = sAttrValue;
          }
          if (iAttrId == BOAPRINT_PRINTER_ATTR_WINXP) {
            DEBUG.snoop ("Setting winXP = " + sAttrValue, 8);
            p.winxp = sAttrValue;
          }
        }
      } else {
        DEBUG.snoop ("unknown attr", 3);
      }
    }
    DEBUG.snoop ("adding printer to PrinterInfos", 8);
    ps.add (p);

    return ps;
  }

  /**
   * Resolves the agent by name, then shuts it down.
   */
  public void ShutdownPrinter (String printerName)
    throws Exception
  {
    boolean isAPrinter = false;
    try {
      isAPrinter = GetPrinterAgent (printerName);
    } catch (Exception e) {
      throw e;
    }
    if (!isAPrinter) {
      DEBUG.snoop ("no printer " + printerName, 8);
      Exception noPrinterException = new Exception ("No Printer");
      throw noPrinterException;
    }

    pa.shutdown (1);

    return;
  }

  /**
   * Always shuts the agent down before starting it, so a running printer is restarted rather than
   * left alone.
   */
  public void StartupPrinter (String printerName)
    throws Exception
  {
    boolean isAPrinter = false;
    try {
      isAPrinter = GetPrinterAgent (printerName);
    } catch (Exception e) {
      throw e;
    }
    if (!isAPrinter) {
      DEBUG.snoop ("no printer " + printerName, 8);
      Exception noPrinterException = new Exception ("No Printer");
      throw noPrinterException;
    }

    pa.shutdown (1);
    pa.startup ();
    return;
  }

  /**
   * Resolves the agent and sends the resume-input control; the other three control methods below
   * differ only in the Oid sent.
   */
  public void InputResumePrinter (String printerName)
    throws Exception
  {
    boolean isAPrinter = false;
    try {
      isAPrinter = GetPrinterAgent (printerName);
    } catch (Exception e) {
      throw e;
    }
    if (!isAPrinter) {
      DEBUG.snoop ("no printer " + printerName, 8);
      Exception noPrinterException = new Exception ("No Printer");
      throw noPrinterException;
    }

    pa.control (Oid.NDPS_VAL_DEV_CTRL_RESUME_INPUT);
    return;
  }

  public void InputPausePrinter (String printerName)
    throws Exception
  {
    boolean isAPrinter = false;
    try {
      isAPrinter = GetPrinterAgent (printerName);
    } catch (Exception e) {
      throw e;
    }
    if (!isAPrinter) {
      DEBUG.snoop ("no printer " + printerName, 8);
      Exception noPrinterException = new Exception ("No Printer");
      throw noPrinterException;
    }

    pa.control (Oid.NDPS_VAL_DEV_CTRL_PAUSE_INPUT);
    return;
  }

  public void OutputResumePrinter (String printerName)
    throws Exception
  {
    boolean isAPrinter = false;
    try {
      isAPrinter = GetPrinterAgent (printerName);
    } catch (Exception e) {
      throw e;
    }
    if (!isAPrinter) {
      DEBUG.snoop ("no printer " + printerName, 8);
      Exception noPrinterException = new Exception ("No Printer");
      throw noPrinterException;
    }

    pa.control (Oid.NDPS_VAL_DEV_CTRL_RESUME_OUTPUT);

    return;
  }

  public void OutputPausePrinter (String printerName)
    throws Exception
  {
    boolean isAPrinter = false;
    try {
      isAPrinter = GetPrinterAgent (printerName);
    } catch (Exception e) {
      throw e;
    }
    if (!isAPrinter) {
      DEBUG.snoop ("no printer " + printerName, 8);
      Exception noPrinterException = new Exception ("No Printer");
      throw noPrinterException;
    }

    pa.control (Oid.NDPS_VAL_DEV_CTRL_PAUSE_OUTPUT);

    return;
  }

  /**
   * Builds a job handle from the agent and the numeric id and cancels it. The id is not looked up
   * in the queue first.
   */
  public void DeletePrintJob (String printerName, int id)
    throws Exception
  {
    JobObject j = null;
    boolean isAPrinter = false;
    try {
      isAPrinter = GetPrinterAgent (printerName);
    } catch (Exception e) {
      throw e;
    }
    if (!isAPrinter) {
      DEBUG.snoop ("no printer " + printerName, 8);
      Exception noPrinterException = new Exception ("No Printer");
      throw noPrinterException;
    }

    j = factory.createJobObject (pa, id);

    j.cancel (0);

    return;
  }

  /**
   * Cancels every job the agent reports. The first failure stops the loop and propagates, leaving
   * later jobs queued.
   */
  public void DeletePrintJobs (String printerName)
    throws Exception
  {
    boolean isAPrinter = false;
    try {
      isAPrinter = GetPrinterAgent (printerName);
    } catch (Exception e) {
      throw e;
    }
    if (!isAPrinter) {
      DEBUG.snoop ("no printer " + printerName, 8);
      Exception noPrinterException = new Exception ("No Printer");
      throw noPrinterException;
    }

    JobInfo jis[] = null;
    JobInfo j = null;
    int jobId = -1;
    int i = 0;

    jis = pa.getJobs (false);
    for (i = 0; i < jis.length; i++) {
      j = jis[i];
      jobId = j.getId ();

      try {
        JobObject jo = null;

        jo = factory.createJobObject (pa, jobId);
        jo.cancel (0);
      } catch (Exception e) {
        throw e;
      }
    }
    return;
  }

  public void PauseJob (String printerName, int id)
    throws Exception
  {
    JobObject j = null;
    boolean isAPrinter = false;
    try {
      isAPrinter = GetPrinterAgent (printerName);
    } catch (Exception e) {
      throw e;
    }
    if (!isAPrinter) {
      DEBUG.snoop ("no printer " + printerName, 8);
      Exception noPrinterException = new Exception ("No Printer");
      throw noPrinterException;
    }

    j = factory.createJobObject (pa, id);

    j.pause ();

    return;
  }

  public void ResumeJob (String printerName, int id)
    throws Exception
  {
    JobObject j = null;
    boolean isAPrinter = false;
    try {
      isAPrinter = GetPrinterAgent (printerName);
    } catch (Exception e) {
      throw e;
    }
    if (!isAPrinter) {
      DEBUG.snoop ("no printer " + printerName, 8);
      Exception noPrinterException = new Exception ("No Printer");
      throw noPrinterException;
    }

    j = factory.createJobObject (pa, id);
    j.resume ();

    return;
  }

  /**
   * Returns only the id of each queued job, as a decimal string.
   */
  public PrintJobInfos GetPrintJobs (String printerName)
    throws Exception
  {
    PrintJobInfos pjs = new PrintJobInfos ();
    PrintJobInfo pj = null;
    boolean isAPrinter = false;
    try {
      isAPrinter = GetPrinterAgent (printerName);
    } catch (Exception e) {
      throw e;
    }
    if (!isAPrinter) {
      DEBUG.snoop ("no printer " + printerName, 8);
      Exception noPrinterException = new Exception ("No Printer");
      throw noPrinterException;
    }

    JobInfo jis[] = null;
    JobInfo j = null;
    int i = 0;

    jis = pa.getJobs (false);

    for (i = 0; i < jis.length; i++) {
      pj = new PrintJobInfo ();
      j = jis[i];
      pj.id = Integer.toString (j.getId ());
      pjs.add (pj);
    }
    return pjs;
  }

  /**
   * Two passes: list the ids, then fetch each job again with the requested attributes. A job that
   * ends between the passes returns no entry and is dropped, so the result can be shorter than the
   * id list. Each GetPrintJob call resolves the printer and reads the whole queue again, so n jobs
   * cost n+1 queue reads.
   */
  public PrintJobInfos GetPrintJobs (String printerName, String[] attrs)
    throws Exception
  {
    PrintJobInfo pj = null;
    PrintJobInfos oldpjs = null;
    PrintJobInfos newpjs = new PrintJobInfos ();
    PrintJobInfos tmppjs = null;
    int jobId = BOAPRINT_JOB_ID_NONE;
    int pjIdx = 0;

    oldpjs = GetPrintJobs (printerName);
    if (oldpjs == null) {
      return oldpjs;
    }
    if (oldpjs.items.size() == 0) {
      return oldpjs;
    }
    try {
      for (pjIdx = 0; pjIdx < oldpjs.items.size(); pjIdx++) {
        pj = (PrintJobInfo) oldpjs.items.elementAt (pjIdx);
        jobId = Integer.parseInt (pj.id);
        tmppjs = GetPrintJob (printerName, jobId, attrs);
        if (tmppjs != null) {
          if (tmppjs.items.size() == 1) {
            pj = (PrintJobInfo) tmppjs.items.elementAt (0);
            newpjs.add (pj);
          }
        }
      }
      return newpjs;
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Asks for every job attribute by passing an empty array.
   */
  public PrintJobInfos GetPrintJob (String printerName, int id)
    throws Exception
  {
    PrintJobInfos pjs = new PrintJobInfos();
    String[] allAttrs;

    allAttrs = new String[0];
    pjs = GetPrintJob (printerName, id, allAttrs);
    return pjs;
  }

  /**
   * Finds the job with this id in the agent's queue and copies the requested attributes into a
   * PrintJobInfo. A job that is not queued gives an empty list, not an exception. Defaults are
   * chosen before the printer lookup, so "No Printer" still wins over a bad attrs array.
   */
  public PrintJobInfos GetPrintJob (String printerName, int id, String[] attrs)
    throws Exception
  {
    PrintJobInfos pjs = new PrintJobInfos ();
    PrintJobInfo pj = null;
    JobInfo jis[] = null;
    JobInfo j = null;
    int i = 0, k = 0;

    boolean addAllAttrs = false;

    if (attrs == null) {
      attrs = new String[BOAPRINT_ALL_PRINTJOB_ATTRS_COUNT];
      addAllAttrs = true;
    } else if (attrs.length == 0) {
      attrs = new String[BOAPRINT_ALL_PRINTJOB_ATTRS_COUNT];
      addAllAttrs = true;
    }

    if (addAllAttrs) {
      attrs[0] = "jobid";
      attrs[1] = "name";
      attrs[2] = "state";
      attrs[3] = "owner";
      attrs[4] = "size";
      attrs[5] = "time";
    }

    boolean isAPrinter = false;

    try {
      isAPrinter = GetPrinterAgent (printerName);
    } catch (Exception e) {
      throw e;
    }

    if (!isAPrinter) {
      DEBUG.snoop ("no printer " + printerName, 8);
      Exception noPrinterException = new Exception ("No Printer");
      throw noPrinterException;
    }

    jis = pa.getJobs (false);

    for (i = 0; i < jis.length; i++) {
      j = jis[i];
      if (j.getId() != id) {
        continue;
      }

      pj = new PrintJobInfo ();
      pj.id = Integer.toString (j.getId ());

      // id is always filled, so "jobid" needs no branch, and unknown names are ignored. State is
      // turned into text by OidUtil.interpret; size and submit time become decimal strings.
      for (k = 0; k < attrs.length; k++) {
        if (attrs[k].equals ("name")) {
          pj.name = j.getName ();
        } else if (attrs[k].equals ("owner")) {
          pj.owner = j.getOwner ();
        } else if (attrs[k].equals ("state")) {
          Oid o = j.getStatus ();
          pj.state = new OidUtil ().interpret (o);
        } else if (attrs[k].equals ("size")) {
          pj.size = Integer.toString (j.getSize ());
        } else if (attrs[k].equals ("time")) {
          pj.time = Integer.toString (j.getSubmitTime ());
        }
      }
      pjs.add (pj);
    }
    return pjs;
  }

  /**
   * Refreshes the driver list of each OS type and returns one entry per driver, with its OS key,
   * name, manufacturer and device id. Unlike SetPrinter, a failed fetch for any OS type fails the
   * whole call.
   */
  public PrintDriverInfos GetPrintDrivers ()
    throws Exception
  {
    OSDrvInfo osDrvInfo = null;
    PrintDriverInfos ps = new PrintDriverInfos ();
    PrintDriverInfo p = null;

    try {
      for (int i = 0; i < osDrvInfos.size (); i++) {
        osDrvInfo = (OSDrvInfo) osDrvInfos.elementAt (i);
        osDrvInfo.driverInfos = resourceManager.getPrinterDrivers (osDrvInfo.osType);
      }

      for (int i = 0; i < osDrvInfos.size (); i++) {
        osDrvInfo = (OSDrvInfo) osDrvInfos.elementAt (i);
        if (osDrvInfo.driverInfos == null) {
          continue;
        }
        for (int j = 0; j < osDrvInfo.driverInfos.length; j++) {
          p = new PrintDriverInfo ();
          // OS codes are mapped back to the same keys that SetPrinter and GetPrinter use; any
          // other code is shown as "unknown".
          if (osDrvInfo.osType == OS_TYPE_WIN95) {
            p.ostype = "win9x";
          } else if (osDrvInfo.osType == OS_TYPE_WINNT) {
            p.ostype = "winnt4";
          } else if (osDrvInfo.osType == OS_TYPE_WIN2K) {
            p.ostype = "win2000";
          } else if (osDrvInfo.osType == OS_TYPE_WINXP) {
            p.ostype = "winxp";
          } else {
            p.ostype = "unknown";
          }
          p.name = osDrvInfo.driverInfos[j].getName ();
          p.manufacturer = osDrvInfo.driverInfos[j].getMfrName ();
          p.p1284id = osDrvInfo.driverInfos[j].getPrinterDeviceId ();
          ps.add (p);
        }
      }
      return ps;
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Same as GetPrintDrivers() for one OS type, but it fills only names. An ostype outside the four
   * known codes gives an empty list.
   */
  public PrintDriverInfos GetPrintDrivers (int ostype)
    throws Exception
  {
    OSDrvInfo osDrvInfo = null;
    PrintDriverInfos ps = new PrintDriverInfos ();
    PrintDriverInfo p = null;

    try {
      for (int i = 0; i < osDrvInfos.size (); i++) {
        osDrvInfo = (OSDrvInfo) osDrvInfos.elementAt (i);
        if (osDrvInfo.osType == ostype) {
          osDrvInfo.driverInfos = resourceManager.getPrinterDrivers (osDrvInfo.osType);
        }
      }

      for (int i = 0; i < osDrvInfos.size (); i++) {
        osDrvInfo = (OSDrvInfo) osDrvInfos.elementAt (i);
        if ((osDrvInfo.osType != ostype) || (osDrvInfo.driverInfos == null)) {
          continue;
        }
        for (int j = 0; j < osDrvInfo.driverInfos.length; j++) {
          p = new PrintDriverInfo ();
          if (osDrvInfo.osType == OS_TYPE_WIN95) {
              p.ostype = "win9x";
          } else if (osDrvInfo.osType == OS_TYPE_WINNT) {
            p.ostype = "winnt4";
          } else if (osDrvInfo.osType == OS_TYPE_WIN2K) {
            p.ostype = "win2000";
          } else if (osDrvInfo.osType == OS_TYPE_WINXP) {
            p.ostype = "winxp";
          } else {
            p.ostype = "unknown";
          }
          p.name = osDrvInfo.driverInfos[j].getName ();
          ps.add (p);
        }
      }
      return ps;
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Two passes: list the names for ostype, then look each one up again with the requested
   * attributes. An entry is kept only when exactly one driver matches, so two drivers whose names
   * differ only in case both disappear from the result.
   */
  public PrintDriverInfos GetPrintDrivers (int ostype, String[] attrs)
    throws Exception
  {
    PrintDriverInfo pd = null;
    PrintDriverInfos oldpds = null;
    PrintDriverInfos newpds = new PrintDriverInfos ();
    PrintDriverInfos tmppds = null;
    int pdIdx = 0;

    oldpds = GetPrintDrivers (ostype);
    if (oldpds == null) {
      return oldpds;
    }
    if (oldpds.items.size() == 0) {
      return oldpds;
    }
    try {
      for (pdIdx = 0; pdIdx < oldpds.items.size(); pdIdx++) {
        pd = (PrintDriverInfo) oldpds.items.elementAt (pdIdx);
        tmppds = GetPrintDriver (ostype, pd.name, attrs);
        if (tmppds != null) {
          if (tmppds.items.size() == 1) {
            pd = (PrintDriverInfo) tmppds.items.elementAt (0);
            newpds.add (pd);
          }
        }
      }
      return newpds;
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * A null attrs array asks for all three driver attributes.
   */
  public PrintDriverInfos GetPrintDriver (int ostype, String name)
    throws Exception
  {
    PrintDriverInfos ps = null;
    String[] attrs = null;

    ps = GetPrintDriver (ostype, name, attrs);
    return ps;
  }

  /**
   * Refreshes the list for ostype and returns every driver whose name equals name, ignoring case.
   * The name is always filled; manufacturer and device id are filled only when requested.
   */
  public PrintDriverInfos GetPrintDriver (int ostype, String name, String[] attrs)
    throws Exception
  {
    OSDrvInfo osDrvInfo = null;
    PrintDriverInfos ps = new PrintDriverInfos ();
    PrintDriverInfo p = null;
    String driverNameFromList = null;

    boolean addAllAttrs = false;
    int attrIdx = -1;

    if (attrs == null) {
      attrs = new String[BOAPRINT_ALL_PRINTDRIVER_ATTRS_COUNT];
      addAllAttrs = true;
    } else if (attrs.length == 0) {
      attrs = new String[BOAPRINT_ALL_PRINTDRIVER_ATTRS_COUNT];
      addAllAttrs = true;
    }

    if (addAllAttrs) {
      attrs[0] = "name";
      attrs[1] = "manufacturer";
      attrs[2] = "p1284id";
    }

    try {
      for (int i = 0; i < osDrvInfos.size (); i++) {
        osDrvInfo = (OSDrvInfo) osDrvInfos.elementAt (i);
        if (osDrvInfo.osType == ostype) {
          osDrvInfo.driverInfos = resourceManager.getPrinterDrivers (osDrvInfo.osType);
        }
      }

      for (int i = 0; i < osDrvInfos.size (); i++) {
        osDrvInfo = (OSDrvInfo) osDrvInfos.elementAt (i);
        if ((osDrvInfo.osType != ostype) || (osDrvInfo.driverInfos == null)) {
          continue;
        }
        for (int j = 0; j < osDrvInfo.driverInfos.length; j++) {
          driverNameFromList = osDrvInfo.driverInfos[j].getName ();
          if (!driverNameFromList.equalsIgnoreCase (name)) {
            continue;
          }

          p = new PrintDriverInfo ();
          if (osDrvInfo.osType == OS_TYPE_WIN95) {
            p.ostype = "win9x";
          } else if (osDrvInfo.osType == OS_TYPE_WINNT) {
            p.ostype = "winnt4";
          } else if (osDrvInfo.osType == OS_TYPE_WIN2K) {
            p.ostype = "win2000";
          } else if (osDrvInfo.osType == OS_TYPE_WINXP) {
            p.ostype = "winxp";
          } else {
            p.ostype = "unknown";
          }

          p.name = osDrvInfo.driverInfos[j].getName ();

          for (attrIdx = 0; attrIdx < attrs.length; attrIdx++) {
            if (attrs[attrIdx].equals ("manufacturer")) {
              p.manufacturer = osDrvInfo.driverInfos[j].getMfrName ();
            }
            if (attrs[attrIdx].equals ("p1284id")) {
              p.p1284id = osDrvInfo.driverInfos[j].getPrinterDeviceId ();
            }
          }
          ps.add (p);
        }
      }
      return ps;
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Deletes every driver installed for ostype. Each deletion is keyed by the directory that holds
   * the driver's inf file. The first failure stops the loop and propagates.
   */
  public void DeletePrintDrivers (int ostype)
    throws Exception
  {
    OSDrvInfo osDrvInfo = null;
    PrintDriverInfos ps = new PrintDriverInfos ();
    PrintDriverInfo p = null;
    String driverNameFromList = null;
    int i = 0, j = 0;
    String dirPathFull = null, dirPath = null;
    int beginIndex = -1, endIndex = -1;

    try {
      for (i = 0; i < osDrvInfos.size (); i++) {
        osDrvInfo = (OSDrvInfo) osDrvInfos.elementAt (i);
        if (osDrvInfo.osType == ostype) {
          osDrvInfo.driverInfos = resourceManager.getPrinterDrivers (osDrvInfo.osType);
        }
      }

      for (i = 0; i < osDrvInfos.size (); i++) {
        osDrvInfo = (OSDrvInfo) osDrvInfos.elementAt (i);
        if ((osDrvInfo.osType != ostype) || (osDrvInfo.driverInfos == null)) {
          continue;
        }
        for (j = 0; j < osDrvInfo.driverInfos.length; j++) {
          driverNameFromList = osDrvInfo.driverInfos[j].getName ();
          dirPathFull = osDrvInfo.driverInfos[j].getInfFileName ();
          // The directory is the last path element before the file name. For
          // "sys/resdir/drivers/ABC/abc.inf", endIndex is the last slash and beginIndex follows
          // the slash before it, giving "ABC".
          endIndex = dirPathFull.lastIndexOf ('/');
          beginIndex = dirPathFull.lastIndexOf ('/', endIndex-1) + 1;
          dirPath = dirPathFull.substring (beginIndex, endIndex);
          resourceManager.deletePrinterDriver (osDrvInfo.osType, dirPath);
        }
      }
      return;
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Same as DeletePrintDrivers but only for drivers whose name matches, ignoring case; every match
   * is deleted.
   */
  public void DeletePrintDriver (int ostype, String name)
    throws Exception
  {
    OSDrvInfo osDrvInfo = null;
    PrintDriverInfos ps = new PrintDriverInfos ();
    PrintDriverInfo p = null;
    String driverNameFromList = null;
    int i = 0, j = 0;
    String dirPathFull = null, dirPath = null;
    int beginIndex = -1, endIndex = -1;

    try {
      for (i = 0; i < osDrvInfos.size (); i++) {
        osDrvInfo = (OSDrvInfo) osDrvInfos.elementAt (i);
        if (osDrvInfo.osType == ostype) {
          osDrvInfo.driverInfos = resourceManager.getPrinterDrivers (osDrvInfo.osType);
        }
      }

      for (i = 0; i < osDrvInfos.size (); i++) {
        osDrvInfo = (OSDrvInfo) osDrvInfos.elementAt (i);
        if ((osDrvInfo.osType != ostype) || (osDrvInfo.driverInfos == null)) {
          continue;
        }
        for (j = 0; j < osDrvInfo.driverInfos.length; j++) {
          driverNameFromList = osDrvInfo.driverInfos[j].getName ();
          if (driverNameFromList.equalsIgnoreCase (name)) {
            dirPathFull = osDrvInfo.driverInfos[j].getInfFileName ();
            endIndex = dirPathFull.lastIndexOf ('/');
            beginIndex = dirPathFull.lastIndexOf ('/', endIndex-1) + 1;
            dirPath = dirPathFull.substring (beginIndex, endIndex);
            resourceManager.deletePrinterDriver (osDrvInfo.osType, dirPath);
          }
        }
      }
      return;
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Checks that the path names an existing readable file and not a directory, then installs the
   * drivers from that archive through the resource manager. Failed checks become an Exception with
   * a short message.
   */
  public void AddPrintDriver (String zipFileName)
    throws Exception
  {
    boolean noFileName = false;
    boolean noFile = false;
    boolean cantRead = false;
    boolean doMore = true;
    File f = null;
    try {
      if (doMore && (zipFileName == null)) {
        noFileName = true;
        doMore = false;
      }
      if (doMore) {
        f = new File (zipFileName);
        if (f == null) {
          noFile = true;
          doMore = false;
        }
      }
      if (doMore && f.isDirectory()) {
        noFile = true;
        doMore = false;
      }
      if (doMore && !f.exists()) {
        noFile = true;
        doMore = false;
      }
      if (doMore && !f.canRead()) {
        cantRead = true;
        doMore = false;
      }
      // Only one flag can be set, because each failed check clears doMore and skips the checks
      // after it.
      if (!doMore) {
        String ioProbMsg = null;
        if (noFileName) {
          ioProbMsg = new String("NO FILE NAME");
        }
        if (noFile) {
          ioProbMsg = new String("FILE DOES NOT EXIST");
        }
        if (cantRead) {
          ioProbMsg = new String("FILE CAN NOT BE READ");
        }
        Exception ioProb = new Exception (ioProbMsg);
        throw ioProb;
      }
      resourceManager.addPrinterDriverFromArchive (zipFileName);
      return;
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Polls the agent's driver attribute up to 10 times and sleeps one second after each failure. It
   * returns true on the first successful read, or false after about ten seconds. It resolves the
   * agent again first, so pa and paName now refer to this printer.
   */
  public boolean IsPrinterUp (String printerName)
    throws Exception
  {
    int count = 0;
    int maxCount = 10;
    long sleepTime = 1;
    boolean retval = false;
    boolean isAPrinter = false;

    Attributes paAttrs = null;
    Oid[] driversAttrId = { Oid.NDPS_ATT_PRT_RESOURCE_PRT_ID };

    try {
      isAPrinter = GetPrinterAgent (printerName);
    } catch (Exception e) {
      throw e;
    }
    if (!isAPrinter) {
      DEBUG.snoop ("no printer " + printerName, 8);
      Exception noPrinterException = new Exception ("No Printer");
      throw noPrinterException;
    }

    count = 1;
    retval = false;
    while (!retval && (count <= maxCount)) {
      try {
        paAttrs = pa.getAttributeSet (driversAttrId);
        retval = true;
      } catch (Exception e) {
        ++count;
        try {
          Thread.sleep (sleepTime * 1000);
        } catch (Exception mt) {}
      }
    }
    return retval;
  }

  /**
   * Same lookup as GetPrinterAgent, but any error is logged and reported as false instead of
   * thrown.
   */
  public boolean IsAPrinter (String printerName)
  {
    boolean isAPrinter = false;

    try {
      isAPrinter = GetPrinterAgent (printerName);
    } catch (Exception e) {
      DEBUG.snoop (e, 3);
      isAPrinter = false;
    }

    DEBUG.snoop ("returning " + isAPrinter, 8);
    return isAPrinter;
  }

  /**
   * Truncates the name to 31 characters, sets paName and printerDN, and creates the agent handle
   * into pa. It returns true on success, and false only for the completion code mapped to "NO PA".
   * Other library codes are rethrown as a plain Exception with a short message. paName and
   * printerDN change even when lookup fails, while pa then keeps the previous handle.
   */
  private boolean GetPrinterAgent (String printerName)
    throws Exception
  {
    String errInfo = null;
    boolean retVal = false;
    try {
      if (printerName.length() > 31) {
        paName = printerName.substring (0, 31);
      } else {
        paName = printerName;
      }
      printerDN = paName + "." + serverContext;
      pa = factory.createPrinterAgent (printerDN);
      retVal = true;
    } catch (NSIException e) {
      int CCode = e.getCCode ();
      switch (CCode) {
        case 655369:
          errInfo = "PSM Not Found";
          break;
        case 720899:
          errInfo = "NO PA";
          break;
        case 720901:
          errInfo = "PSM Not Loaded";
          break;
        default:
          errInfo = e.toString ();
          break;
      }
      if (!errInfo.equals ("NO PA")) {
        StringWriter sw = new StringWriter ();
        PrintWriter pw = new PrintWriter (sw, true);
        e.printStackTrace (pw);
        DEBUG.snoop (sw.toString (), 3);
        DEBUG.snoop ("Throwing exception: " + errInfo, 3);
        Exception paException = new Exception (errInfo);
        throw paException;
      } else {
        DEBUG.snoop ("no PA for " + printerDN, 8);
      }
    }
    return retVal;
  }

  /**
   * Builds the attribute list that SetPrinter replays after a rename. It starts from the printer's
   * current values and overlays any values from oldAttrs, where the last duplicate key wins. It
   * emits them in a fixed order and drops nulls. "name" is never emitted, which stops SetPrinter's
   * recursion from renaming again.
   */
  private BOAAttrs ToBOAAttrsFromPrinterInfo (PrinterInfo p, BOAAttrs oldAttrs)
  {
    String address = null;
    String manufacturer = null;
    String location = null;
    String description = null;
    String model = null;
    String volume = null;

    String win9x = null, winnt4 = null, win2000 = null, winxp = null;

    BOAAttrs newAttrs = new BOAAttrs();
    BOAAttr a = null;

    int i;

    address = p.address;
    manufacturer = p.manufacturer;
    location = p.location;
    description = p.description;
    model = p.model;
    volume = p.volume;
    win9x = p.win9x;
    winnt4 = p.winnt4;
    win2000 = p.win2000;
    winxp = p.winxp;

    // Change the above defaults to use those that were passed in. The
    // value(s) passed in may be the same as those from the object, but
    // may also be a different value(s).
    for (i = 0; i < oldAttrs.items.size(); i++) {
      a = (BOAAttr)oldAttrs.items.elementAt(i);
      if (a.key.equals("address"))
        address = a.value;
      else if (a.key.equals("manufacturer"))
        manufacturer = a.value;
      else if (a.key.equals("location"))
        location = a.value;
      else if (a.key.equals("description"))
        description = a.value;
      else if (a.key.equals("model"))
        model = a.value;
      else if (a.key.equals("volume"))
        volume = a.value;
      else if (a.key.equals("win9x"))
        win9x = a.value;
      else if (a.key.equals("winnt4"))
        winnt4 = a.value;
      else if (a.key.equals("win2000"))
        win2000 = a.value;
      else if (a.key.equals("winxp"))
        winxp = a.value;
    }

    if (address != null) {
      a = new BOAAttr("address", address, null);
      newAttrs.add(a);
    }
    if (manufacturer != null) {
      a = new BOAAttr("manufacturer", manufacturer, null);
      newAttrs.add(a);
    }
    if (location != null) {
      a = new BOAAttr("location", location, null);
      newAttrs.add(a);
    }
    if (description != null) {
      a = new BOAAttr("description", description, null);
      newAttrs.add(a);
    }
    if (model != null) {
      a = new BOAAttr ("model", model, null);
      newAttrs.add(a);
    }
    if (volume != null) {
      a = new BOAAttr ("volume", volume, null);
      newAttrs.add(a);
    }
    if (win9x != null) {
      a = new BOAAttr ("win9x", win9x, null);
      newAttrs.add(a);
    }
    if (winnt4 != null) {
      a = new BOAAttr ("winnt4", winnt4, null);
      newAttrs.add(a);
    }
    if (win2000 != null) {
      a = new BOAAttr ("win2000", win2000, null);
      newAttrs.add(a);
    }
    if (winxp != null) {
      a = new BOAAttr ("winxp", winxp, null);
      newAttrs.add(a);
    }

    return newAttrs;
  }

  /**
   * Creates the broker directory object and ignores the code for an object that already exists.
   * The flags OR one bit per enabled service: 1 for the first flag, 4 for the second and 2 for the
   * third, so all three give 7. With the third service enabled, the call also passes the volume
   * and "/ndps/resdir".
   */
  private void CreateBroker (String brokerContext, String brokerName, boolean enableSrs, boolean enableNot, boolean enableRms, String rmsVolume)
    throws NSIException
  {
    DEBUG.snoop ("CreateBroker: " +
      "Context: " + brokerContext + ", " +
      "Name: " + brokerName + ", " +
      "Srs: " + enableSrs + ", " +
      "Not: " + enableNot + ", " +
      "Rms: " + enableRms + ", " +
      "Vol: " + rmsVolume, 8);
    // A leading backslash on the context is dropped, so "\sales.corp" becomes "sales.corp" before
    // the dotted name is built.
    if (brokerContext.indexOf ("\\") == 0) {
       brokerContext = brokerContext.substring (1);
    }
    try {
      int flags = 0x0000;
      NDSObjectUtil objectManager = factory.createNDSObjectUtil();

      if (enableSrs) flags |= 1;
      if (enableNot) flags |= 4;

      if (enableRms) {
        flags |= 2;
        objectManager.createBrokerObject (brokerName + "." + brokerContext,
        rmsVolume, "/ndps/resdir", flags);
      } else {
        objectManager.createBrokerObject (brokerName + "." + brokerContext, flags);
      }
    } catch (NSIException e) {
      switch (e.getCCode()) {
        // the broker object already exists
        case 720898:
          break;
        default:
          throw e;
      }
    }
  }

  /**
   * Creates the manager directory object on managerVolume and ignores the code for an object that
   * already exists.
   */
  private void CreateManager (String managerContext, String managerName, String managerVolume)
  {
    DEBUG.snoop ("CreateManager: " +
      "Context: " + managerContext + ", " +
      "Name: " + managerName + ", " +
      "Vol: " + managerVolume, 8);
    if (managerContext.indexOf ("\\") == 0) {
       managerContext = managerContext.substring (1);
    }
    try {
      NDSObjectUtil objectManager = factory.createNDSObjectUtil();
      objectManager.createPsmObject (managerName + "." + managerContext, managerVolume);
    } catch (NSIException e) {
      switch (e.getCCode()) {
        // the manager object already exists
        case 720898:
          break;
        default:
          // Rethrown with no throws clause, which compiles only because NSIException is unchecked.
          throw e;
      }
    }
  }

  /**
   * Runs the console load commands for broker and manager only when os.name starts with "NetWare".
   * It waits 15 seconds after loading the broker and 5 after the manager, so the broker starts
   * first. It returns false on other platforms or when exec or the sleep fails.
   */
  private boolean LoadBrokerAndManager ()
  {
    String platform = System.getProperty ("os.name");
    try {
      if (!platform.startsWith ("NetWare")) {
        return false;
      }
      Process p = null;
      p = Runtime.getRuntime ().exec ("load broker .PrintBroker." + serverContext);
      Thread.sleep (15 * 1000);
      p = Runtime.getRuntime ().exec ("load ndpsm .PrintManager." + serverContext);
      Thread.sleep (5 * 1000);
    } catch (IOException ioe) {
      return false;
    } catch (InterruptedException ie) {
      return false;
    }
    return true;
  }

  /**
   * Hands the config handler the two command prefixes to look for and then the two full load
   * lines. It returns false without writing when read reports false; otherwise it returns the
   * result of write.
   */
  public boolean AddBrokerAndManagerToAutoexec (String autoexecBase)
  {
    ConfigFileHandler cfh = new ConfigFileHandler (autoexecBase, "autoexec.ncf");
    String brokerLine = "load broker .PrintBroker." + serverContext;
    String managerLine = "load ndpsm .PrintManager." + serverContext;
    boolean ccode = cfh.read (new String[] {"load broker", "load ndpsm"});

    if (!ccode) {
      return ccode;
    }

    return cfh.write (new String[] {brokerLine, managerLine});
  }
}
