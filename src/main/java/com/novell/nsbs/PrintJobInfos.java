/*
 * Holds PrintJobInfo objects in a Vector in insertion order; display shows each in turn, and
 * GetItems returns that same Vector rather than a copy.
 */
package com.novell.nsbs;

import java.util.Vector;

public class PrintJobInfos
{
  Vector items = new Vector();

  public PrintJobInfos()
  {
  }

  public void add( PrintJobInfo i )
  {
    items.addElement( i );
  }

  public Vector GetItems() { return items; }

  public void display()
  {
    int limit = items.size();

    for ( int i = 0; i < limit; i++ )
    {
      PrintJobInfo p = (PrintJobInfo)items.elementAt( i );
      p.display();
    }
  }
}
