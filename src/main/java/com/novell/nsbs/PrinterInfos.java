/*
 * Holds PrinterInfo objects in a Vector in insertion order; display shows each in turn, and
 * GetItems returns that same Vector.
 */
package com.novell.nsbs;

import java.util.Vector;

public class PrinterInfos
{
  Vector items = new Vector();

  public PrinterInfos()
  {
  }

  public void add( PrinterInfo i )
  {
    items.addElement( i );
  }

  public Vector GetItems() { return items; }

  public void display()
  {
    int limit = items.size();

    for ( int i = 0; i < limit; i++ )
    {
      PrinterInfo p = (PrinterInfo)items.elementAt( i );
      p.display();
    }
  }
}
