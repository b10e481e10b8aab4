/*
 * Holds a printer driver's name, OS label, manufacturer and p1284id as strings; the constructors
 * turn BOAPrint OS type codes into labels, and display logs the fields through DEBUG.snoop.
 */
package com.novell.nsbs;

public class PrintDriverInfo
{
    public String name;
    public String ostype;
    public String manufacturer;
    public String p1284id;

    /**
     * Name and ostype start as empty strings rather than null, while manufacturer and p1284id stay
     * null, so display skips those two.
     */
    public PrintDriverInfo()
    {
        name = new String("");
        ostype = new String("");
        manufacturer = null;
        p1284id = null;
    }
    
    /**
     * A null name is stored as an empty string; an ostype matching none of the four BOAPrint codes
     * leaves ostype null, e.g. the WINXP code gives "winxp".
     */
    public PrintDriverInfo( String name, int ostype )
    {
        if ( name == null )
            this.name = new String("");
        else
            this.name = new String(name);
                     
        if ( ostype == BOAPrint.OS_TYPE_WIN95 )
            this.ostype =  new String("win9x");
        else if ( ostype == BOAPrint.OS_TYPE_WINNT )
            this.ostype =  new String("winnt4");
        else if ( ostype == BOAPrint.OS_TYPE_WIN2K )
            this.ostype =  new String("win2000");
        else if ( ostype == BOAPrint.OS_TYPE_WINXP )
            this.ostype =  new String("winxp");
        else
            this.ostype = null;
            
        manufacturer = null;
        p1284id = null;
    }
    
    /**
     * Uses the same name and ostype mapping as the two-argument constructor; manufacturer and
     * p1284id stay null when given null.
     */
    public PrintDriverInfo( String name, int ostype, String manufacturer, String p1284id )
    {
        if ( name == null )
            this.name = new String("");
        else
            this.name = new String(name);
                     
        if ( ostype == BOAPrint.OS_TYPE_WIN95 )
            this.ostype =  new String("win9x");
        else if ( ostype == BOAPrint.OS_TYPE_WINNT )
            this.ostype =  new String("winnt4");
        else if ( ostype == BOAPrint.OS_TYPE_WIN2K )
            this.ostype =  new String("win2000");
        else if ( ostype == BOAPrint.OS_TYPE_WINXP )
            this.ostype =  new String("winxp");
        else
            this.ostype = null;
            
        if ( manufacturer == null )
            this.manufacturer = null;
        else
            this.manufacturer = new String(manufacturer);
            
        if ( p1284id == null )
            this.p1284id = null;
        else
            this.p1284id = new String(p1284id);
    }
    
    /**
     * Name and ostype are logged every time, even when null, while manufacturer and p1284id are
     * logged only when non-empty.
     */
    public void display()
    {
        DEBUG.snoop("name = "+name);
        DEBUG.snoop("ostype = "+ostype);
        if ( manufacturer != null && manufacturer.length() > 0 )
            DEBUG.snoop("manufacturer = "+manufacturer);
        if ( p1284id != null && p1284id.length() > 0 )
            DEBUG.snoop("p1284id = "+p1284id);
    }
}
