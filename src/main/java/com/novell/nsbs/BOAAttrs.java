/*
 * Keeps BOAAttr items in insertion order and walks them with one shared cursor: getFirst rewinds
 * it, getNext advances it, isMore tests it, and display prints every item without touching it.
 */
package com.novell.nsbs;

import java.util.Vector;

//
// Attributes list
//

public class BOAAttrs {
    Vector items;
	int cursor;

	public void add(BOAAttr i) {
		items.addElement(i);
	}

// constructor
	public BOAAttrs() {
		super();
		items = new Vector();	
		cursor = 0;
	}

// methods

	public BOAAttr getFirst() {
		BOAAttr i = null;
		cursor = 0;
		if (cursor < items.size()) {
			i = (BOAAttr) items.elementAt(cursor);
			++cursor;
		}
		return i;
	}

	public BOAAttr getNext() {
		BOAAttr i = null;
		// Past the last item this returns null and leaves cursor unchanged.
		if (cursor < items.size()) {
			i = (BOAAttr) items.elementAt(cursor);
			++cursor;
		}
		return i;
	}

	public boolean isMore() {
		boolean result = false;
		if (cursor < items.size())
			result = true;
		return result;
	}

	public void display() {
		BOAAttr i = null;
		int size = items.size();
		for (int j=0; j<size; ++j) {
			i = (BOAAttr) items.elementAt(j);
			i.display();
		}
	}
}
