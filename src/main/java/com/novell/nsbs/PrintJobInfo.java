/*
 * Holds a print job's id, name, owner, size, time and state as strings, turning int inputs into
 * decimal text and logging the non-empty fields through DEBUG.snoop.
 */
package com.novell.nsbs;

public class PrintJobInfo
{
    public String id;
    public String name;
    public String owner;
    public String size;
    public String time;
    public String state;
    
    /**
     * Leaves every field null; state is not assigned here but defaults to null as a field.
     */
    public PrintJobInfo()
    {
        id = null;
        name = null;
        owner = null;
        size = null;
        time = null;
    }
        
    /**
     * An id of -1 is stored as null; any other value becomes its decimal text, e.g. 42 gives "42".
     */
    public PrintJobInfo( int id )
    {
        if ( id == -1 )
            this.id = null;
        else
            this.id = new String( Integer.toString(id) );
            
        name = null;
        owner = null;
        size = null;
        time = null;
        state = null;
    }
    
    public PrintJobInfo( int id, String name, String owner, int size, String time, String state )
    {
        if ( id == -1 )
            this.id = null;
        else
            this.id = new String( Integer.toString(id) );
            
        if ( name == null )
            this.name = null;
        else
            this.name = new String(name);
                     
        if ( owner == null )
            this.owner = null;
        else
            this.owner = new String(owner);
            
        // Size follows the same -1 rule as id, so 2048 becomes "2048" and -1 leaves size null.
        if ( size == -1 )
            this.size = null;
        else
            this.size = new String(Integer.toString(size));
           
        if ( time == null )
            this.time = null;
        else
            this.time = new String(time);
            
        if ( state == null )
            this.state = null;
        else
            this.state = new String(state);
    }
    
    /**
     * Each field is logged only when non-null and non-empty, so a job built with id -1 prints no
     * id line.
     */
    public void display()
    {
        if ( id != null && id.length() > 0 )
            DEBUG.snoop( "id = "+id);
        if ( name != null && name.length() > 0 )
            DEBUG.snoop("name = "+name);
        if ( owner != null && owner.length() > 0 )
            DEBUG.snoop("owner = "+owner);
        if ( size != null && size.length() > 0 )
            DEBUG.snoop("size = "+size);
        if ( time != null && time.length() > 0 )
            DEBUG.snoop("time = "+time);
        if ( state != null && state.length() > 0 )
            DEBUG.snoop("state = "+state);
    }
}
