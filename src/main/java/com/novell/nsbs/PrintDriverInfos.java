/*
 * Keeps PrintDriverInfo entries in insertion order in a Vector and logs each one in turn through
 * its own display method.
 */
package com.novell.nsbs;

import java.util.Vector;

public class PrintDriverInfos 
{
    Vector items = new Vector();
    
    public PrintDriverInfos()
    {
    }
    
    public void add( PrintDriverInfo i )
    {
        items.addElement(i);
    }
    
    /**
     * Returns the internal Vector itself, so changes made by callers alter this collection.
     */
    public Vector GetItems()
    {
        return items;
    }
    
    public void display()
    {
        int limit = items.size();
        for ( int i=0; i < limit; i++ )
        {
            PrintDriverInfo p = (PrintDriverInfo)items.elementAt(i);
            p.display();
        }
    }
}
