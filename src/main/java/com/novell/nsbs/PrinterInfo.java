/*
 * Plain data record for one printer: its name and address, free-form descriptive text, the volume
 * holding its configuration, and per-Windows-release driver names. Three constructors fill it, and
 * display writes it field by field to DEBUG.snoop. The fields are public, so callers may read or
 * replace them directly after construction. Only the full constructor turns a null name or address
 * into an empty string and copies every non-null argument into a new String; the other two store
 * what they are given.
 */
package com.novell.nsbs;

public class PrinterInfo
{
  //Fields
  public String name; //name of the printer
  public String address; //printer's address (IP, for example)
  public String description; //free-form description
  public String location; //free-form location
  public String volume; //volume in which the printer's configuration is maintained

  public String manufacturer; //manufacturer information
  public String model; //printer model information
  public String win9x; //Win9x driver name (maybe same as model)
  public String winnt4; //WinNT 4 driver name (maybe same as model)
  public String win2000; //Win2000 driver name (maybe same as model)
  public String winxp;
  public String state;

  //Constructors
  public PrinterInfo()
  {
    // Leaves every field null, so display prints "name = null" and skips all other fields.
    name = null;
    address = null;
    location = null;
    manufacturer = null;
    model = null;
    win9x = null;
    winnt4 = null;
    win2000 = null;
    winxp = null;
    state = null;
    volume = null;
  }

  //Constructor
  public PrinterInfo( String name, String address )
  {
    // Takes name and address as passed; either may be null, in which case display prints "name =
    // null" or leaves out the address.
    this.name = name;
    this.address = address;
    location = null;
    manufacturer = null;
    model = null;
    win9x = null;
    winnt4 = null;
    win2000 = null;
    winxp = null;
    state = null;
    volume = null;
  }

  //Constructor
  public PrinterInfo( String name, String address,
                      String description, String location,
                      String manufacturer,
                      String model, String volume,
                      String win9x, String winnt4,
                      String win2000, String winxp,
                      String state )
  {
    // Null name and address become empty strings, so display prints "name = " instead of "name =
    // null"; every other null argument leaves its field null.
    if ( name == null )
    {
      this.name = new String("");
    }
    else
    {
      this.name = new String(name);
    }

    if ( address == null )
    {
      this.address = new String("");
    }
    else
    {
      this.address = new String(address);
    }

    if ( description == null )
    {
      this.description = null;
    }
    else
    {
      this.description = new String(description);
    }

    if ( location == null )
    {
      this.location = null;
    }
    else
    {
      this.location = new String(location);
    }

    // The parameter order differs from the field order: volume comes after model and before the
    // driver names, so callers must pass it in that slot.
    if ( volume == null )
    {
      this.volume = null;
    }
    else
    {
      this.volume = new String(volume);
    }

    if ( manufacturer == null )
    {
      this.manufacturer = null;
    }
    else
    {
      this.manufacturer = new String(manufacturer);
    }

    if ( model == null )
    {
      this.model = null;
    }
    else
    {
      this.model = new String(model);
    }

    if ( win9x == null )
    {
      this.win9x = null;
    }
    else
    {
      this.win9x = new String(win9x);
    }

    if ( winnt4  == null )
    {
      this.winnt4 = null;
    }
    else
    {
      this.winnt4 = new String(winnt4);
    }

    if ( win2000  == null )
    {
      this.win2000 = null;
    }
    else
    {
      this.win2000 = new String(win2000);
    }

    if ( winxp  == null )
    {
      this.winxp = null;
    }
    else
    {
      this.winxp = new String(winxp);
    }

    if ( state == null )
    {
      this.state = null;
    }
    else
    {
      this.state = new String( state );
    }
  }

  //display printer's information
  public void display()
  {
    // Name is printed in every case, even when null or empty; each other field is printed only
    // when non-null and non-empty, in the order address, state, description, location, volume,
    // manufacturer, model, then the four driver names.
    DEBUG.snoop( "name = " + name );

    if ( (address != null) && (address.length() > 0) )
    {
      DEBUG.snoop( "address = " + address );
    }

    if ( (state != null) && (state.length() > 0) )
    {
      DEBUG.snoop( "state = " + state );
    }

    if ( (description != null) && (description.length() > 0) )
    {
      DEBUG.snoop( "description = " + description );
    }

    if ( (location != null) && (location.length() > 0) )
    {
      DEBUG.snoop( "location = " + location );
    }

    if ( (volume != null) && (volume.length() > 0) )
    {
      DEBUG.snoop( "volume = " + volume );
    }

    if ( (manufacturer != null) && (manufacturer.length() > 0) )
    {
      DEBUG.snoop( "manufacturer = " + manufacturer );
    }

    if ( (model != null) && (model.length() > 0) )
    {
      DEBUG.snoop( "model = " + model );
    }

    if ( (win9x != null) && (win9x.length() > 0) )
    {
      DEBUG.snoop( "win9x = " + win9x );
    }

    if ( (winnt4 != null) && (winnt4.length() > 0) )
    {
      DEBUG.snoop( "winnt4 = " + winnt4 );
    }

    if ( (win2000 != null) && (win2000.length() > 0) )
    {
      DEBUG.snoop( "win2000 = " + win2000 );
    }

    if ( (winxp != null) && (winxp.length() > 0) )
    {
      DEBUG.snoop( "winxp = " + winxp );
    }
  }
}
