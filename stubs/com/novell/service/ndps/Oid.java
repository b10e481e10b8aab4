package com.novell.service.ndps;

/**
 * Stand-in for the print service's object identifier (the print service is not on these
 * machines). The identifiers here are local ones under the example arc 2.999; getString() is the
 * id under which a printer agent keeps an attribute. Each attribute id knows the type of its
 * values, and each value id its display text.
 */
public class Oid
{
  // attributes of a printer agent
  public static final Oid NDPS_ATT_PRT_RESOURCE_PRT_ID = new Oid( "2.999.1.1", "Resource Printer Ids", ResourcePrinterId.class );
  public static final Oid NDPS_ATT_NDS_DESCRIPTION = new Oid( "2.999.1.2", "Description", String.class );
  public static final Oid NDPS_ATT_PRINTER_LOCATIONS = new Oid( "2.999.1.3", "Printer Locations", String.class );
  public static final Oid NDPS_ATT_PRINTER_MODEL = new Oid( "2.999.1.4", "Printer Model", String.class );
  public static final Oid NDPS_ATT_PRINTER_MANUFACTURER = new Oid( "2.999.1.5", "Printer Manufacturer", String.class );
  public static final Oid NDPS_ATT_PDS_EXEC_AND_PARAMS = new Oid( "2.999.1.6", "Gateway Command Line", String.class );
  public static final Oid NDPS_ATT_PH_EXEC_AND_PARAMS = new Oid( "2.999.1.7", "Port Handler Command Line", String.class );
  public static final Oid NDPS_ATT_JOB_POOL = new Oid( "2.999.1.8", "Job Pool", QualifiedName.class );
  public static final Oid NDPS_ATT_PRINTER_STATE = new Oid( "2.999.1.9", "Printer State", Oid.class );
  public static final Oid NDPS_ATT_IPP_ENABLED = new Oid( "2.999.1.10", "IPP Enabled", Integer.class );
  public static final Oid NDPS_ATT_IPP_SECURITY_CONFIGED = new Oid( "2.999.1.11", "IPP Security Configured", Integer.class );

  // object classes
  public static final Oid NDPS_OC_PRINTER = new Oid( "2.999.2.1", "Printer", null );

  // printer states
  public static final Oid ID_VAL_PSTATE_CONNECTING = new Oid( "2.999.3.1", "Connecting", null );
  public static final Oid ID_VAL_PSTATE_IDLE = new Oid( "2.999.3.2", "Idle", null );
  public static final Oid ID_VAL_PSTATE_NEEDS_ATTENTION = new Oid( "2.999.3.3", "Needs Attention", null );
  public static final Oid ID_VAL_PSTATE_PAUSED = new Oid( "2.999.3.4", "Paused", null );
  public static final Oid ID_VAL_PSTATE_PRINTING = new Oid( "2.999.3.5", "Printing", null );
  public static final Oid ID_VAL_PSTATE_SHUTDOWN = new Oid( "2.999.3.6", "Shutdown", null );
  public static final Oid ID_VAL_PSTATE_TIMED_OUT = new Oid( "2.999.3.7", "Timed Out", null );
  public static final Oid ID_VAL_PSTATE_UNKNOWN = new Oid( "2.999.3.8", "Unknown", null );

  // device controls
  public static final Oid NDPS_VAL_DEV_CTRL_RESUME_INPUT = new Oid( "2.999.4.1", "Resume Input", null );
  public static final Oid NDPS_VAL_DEV_CTRL_PAUSE_INPUT = new Oid( "2.999.4.2", "Pause Input", null );
  public static final Oid NDPS_VAL_DEV_CTRL_RESUME_OUTPUT = new Oid( "2.999.4.3", "Resume Output", null );
  public static final Oid NDPS_VAL_DEV_CTRL_PAUSE_OUTPUT = new Oid( "2.999.4.4", "Pause Output", null );

  // job states (not named by the print tools; read back through OidUtil)
  static final Oid JOB_STATE_WAITING = new Oid( "2.999.5.1", "Waiting", null );
  static final Oid JOB_STATE_PRINTING = new Oid( "2.999.5.2", "Printing", null );
  static final Oid JOB_STATE_PAUSED = new Oid( "2.999.5.3", "Paused", null );

  /**
   * The attribute ids a printer agent accepts, in the order the seed data names them.
   */
  static final Oid[] AGENT_ATTRIBUTES = {
    NDPS_ATT_PRT_RESOURCE_PRT_ID, NDPS_ATT_NDS_DESCRIPTION, NDPS_ATT_PRINTER_LOCATIONS,
    NDPS_ATT_PRINTER_MODEL, NDPS_ATT_PRINTER_MANUFACTURER, NDPS_ATT_PDS_EXEC_AND_PARAMS,
    NDPS_ATT_PH_EXEC_AND_PARAMS, NDPS_ATT_JOB_POOL, NDPS_ATT_PRINTER_STATE, NDPS_ATT_IPP_ENABLED,
    NDPS_ATT_IPP_SECURITY_CONFIGED };

  private String id;
  String label;
  Class valueType;

  Oid( String id, String label, Class valueType )
  {
    this.id = id;
    this.label = label;
    this.valueType = valueType;
  }

  /**
   * The dotted id; printer agents key their attributes by it.
   */
  public String getString()
  {
    return id;
  }

  /**
   * 0 when both name the same id.
   */
  public int compareTo( Oid other )
  {
    return id.compareTo( other.id );
  }

  public String toString()
  {
    return label;
  }

  /**
   * The agent attribute with this id, or null.
   */
  static Oid attribute( String id )
  {
    for ( int i = 0; i < AGENT_ATTRIBUTES.length; i++ )
      if ( AGENT_ATTRIBUTES[i].id.equals( id ) )
        return AGENT_ATTRIBUTES[i];
    return null;
  }
}
