package com.novell.service.ndps;

import com.novell.service.jncp.NSIException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

/**
 * Stand-in for the print service's printer agent (the print service is not on these machines): a
 * printer hosted by a print manager, with its attributes keyed by Oid id (values of the type the
 * Oid names), its running and paused state and its jobs. The state attribute is derived: Shutdown
 * when shut down, Paused when input or output is paused, Printing while a job prints, else Idle.
 * An agent removed from its manager answers every call with completion code 720899.
 */
public class PrinterAgent
{
  PrintService service;
  String name;
  String managerDN;
  String printerDN;
  Hashtable attributes = new Hashtable();
  Vector jobs = new Vector();
  boolean up = true;
  boolean inputPaused = false;
  boolean outputPaused = false;
  boolean removed = false;

  PrinterAgent( PrintService service, String name, String managerDN )
  {
    this.service = service;
    this.name = name;
    this.managerDN = managerDN;
  }

  private void checkPresent()
  {
    if ( removed )
      throw new NSIException( "no printer agent " + name, 720899 );
  }

  JobInfo job( int id ) throws NDPSException
  {
    checkPresent();
    for ( int i = 0; i < jobs.size(); i++ )
    {
      JobInfo j = (JobInfo) jobs.elementAt( i );
      if ( j.id == id )
        return j;
    }
    throw new NDPSException( "printer " + name + " has no job " + id );
  }

  Oid state()
  {
    if ( !up )
      return Oid.ID_VAL_PSTATE_SHUTDOWN;
    if ( inputPaused || outputPaused )
      return Oid.ID_VAL_PSTATE_PAUSED;
    for ( int i = 0; i < jobs.size(); i++ )
      if ( ((JobInfo) jobs.elementAt( i )).status == Oid.JOB_STATE_PRINTING )
        return Oid.ID_VAL_PSTATE_PRINTING;
    return Oid.ID_VAL_PSTATE_IDLE;
  }

  /**
   * The requested attributes the agent has, each a new (editable) BasicAttribute with the ids of
   * Oid.getString().
   */
  public Attributes getAttributeSet( Oid[] attrIds )
  {
    checkPresent();
    Attributes result = new BasicAttributes();
    for ( int i = 0; i < attrIds.length; i++ )
    {
      Attribute attr = new BasicAttribute( attrIds[i].getString() );
      if ( attrIds[i] == Oid.NDPS_ATT_PRINTER_STATE )
        attr.add( state() );
      Vector values = (Vector) attributes.get( attrIds[i].getString() );
      for ( int k = 0; values != null && k < values.size(); k++ )
        attr.add( values.elementAt( k ) );
      if ( attr.size() > 0 )
        result.put( attr );
    }
    return result;
  }

  /**
   * Operation 2 (replace) only: each attribute given gets exactly the values given; no values
   * removes it. Unknown or read-only attributes and values of the wrong type are refused before
   * anything changes.
   */
  public void modifyAttrs( int op, Attributes attrs ) throws NDPSException
  {
    checkPresent();
    if ( op != 2 )
      throw new NDPSException( "unsupported modify operation " + op );
    Hashtable changes = new Hashtable();
    try
    {
      NamingEnumeration all = attrs.getAll();
      while ( all.hasMore() )
      {
        Attribute attr = (Attribute) all.next();
        Oid oid = Oid.attribute( attr.getID() );
        if ( oid == null || oid == Oid.NDPS_ATT_PRINTER_STATE )
          throw new NDPSException( "attribute " + attr.getID() + " cannot be written" );
        Vector values = new Vector();
        for ( int i = 0; i < attr.size(); i++ )
        {
          Object value = attr.get( i );
          if ( !oid.valueType.isInstance( value ) )
            throw new NDPSException( "attribute " + oid + " takes " + oid.valueType.getName() + " values" );
          values.addElement( value );
        }
        changes.put( oid.getString(), values );
      }
    } catch ( NamingException e )
    {
      throw new NDPSException( e.toString() );
    }
    for ( Enumeration e = changes.keys(); e.hasMoreElements(); )
    {
      String id = (String) e.nextElement();
      Vector values = (Vector) changes.get( id );
      if ( values.size() == 0 )
        attributes.remove( id );
      else
        attributes.put( id, values );
    }
  }

  /**
   * Binds the printer object of the directory to this agent. The object must exist and not be
   * bound to another agent.
   */
  public void addPrinterObjToPA( String printerDN ) throws NDPSException
  {
    checkPresent();
    if ( !service.exists( printerDN ) )
      throw new NDPSException( "no printer object " + printerDN + " in the directory" );
    PrinterAgent other = service.boundAgent( printerDN );
    if ( other != null && other != this )
      throw new NDPSException( printerDN + " is bound to printer agent " + other.name );
    this.printerDN = printerDN;
  }

  /**
   * Stops the agent; the mode is not looked at.
   */
  public void shutdown( int mode )
  {
    checkPresent();
    up = false;
  }

  public void startup()
  {
    checkPresent();
    up = true;
  }

  /**
   * Pauses or resumes input or output; a shut-down agent refuses.
   */
  public void control( Oid operation ) throws NDPSException
  {
    checkPresent();
    if ( !up )
      throw new NDPSException( "printer " + name + " is shut down" );
    if ( operation == Oid.NDPS_VAL_DEV_CTRL_PAUSE_INPUT )
      inputPaused = true;
    else if ( operation == Oid.NDPS_VAL_DEV_CTRL_RESUME_INPUT )
      inputPaused = false;
    else if ( operation == Oid.NDPS_VAL_DEV_CTRL_PAUSE_OUTPUT )
      outputPaused = true;
    else if ( operation == Oid.NDPS_VAL_DEV_CTRL_RESUME_OUTPUT )
      outputPaused = false;
    else
      throw new NDPSException( "unknown device control " + operation );
  }

  /**
   * Snapshots of the current jobs; the flag is not looked at.
   */
  public JobInfo[] getJobs( boolean flag )
  {
    checkPresent();
    JobInfo[] result = new JobInfo[jobs.size()];
    for ( int i = 0; i < result.length; i++ )
      result[i] = ((JobInfo) jobs.elementAt( i )).copy();
    return result;
  }
}
