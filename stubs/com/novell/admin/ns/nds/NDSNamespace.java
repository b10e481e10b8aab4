package com.novell.admin.ns.nds;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryEnumeration;
import com.novell.application.console.snapin.SnapinVetoException;

/**
 * Stand-in for the console's directory (NDS) namespace (the console API is not on these
 * machines). The implementation, NDSNamespaceImpl, works on the in-memory tree. Names are
 * dotted and unrooted ("FS1.sample"); a missing object gives an SPIException.
 */
public interface NDSNamespace
{
  /**
   * Logs in; the second argument (a tree name or an address) names no host: the tree is served
   * in this process. A wrong user or password gives an SPIException.
   */
  void authenticate( String user, String treeOrAddress, String password ) throws SPIException;

  /**
   * The entry of the logged-in user.
   */
  ObjectEntry getAuthenticatedIdentity( ObjectEntry initialEntry ) throws SPIException;

  /**
   * Resolves name relative to base (a leading dot: from the root).
   */
  ObjectEntry getObjectEntry( ObjectEntry base, String name ) throws SPIException;

  String getUnrootedName( ObjectEntry entry ) throws SPIException;

  boolean doesExist( ObjectEntry parent, String name ) throws SPIException;

  /**
   * The direct children as they are now.
   */
  ObjectEntryEnumeration getChildren( ObjectEntry entry ) throws SPIException;

  /**
   * Deletes a leaf object (a container with children gives an SPIException); the tree root is
   * vetoed.
   */
  void delete( ObjectEntry entry ) throws SPIException, SnapinVetoException;

  /**
   * An editable copy of the object's attributes; nothing changes before update.
   */
  NSObject getDetails( ObjectEntry entry ) throws SPIException;

  /**
   * The definition (an NDSAttributeDefinition) for a new attribute; any name is accepted.
   */
  Object getAttributeDefinition( ObjectEntry entry, String attrName ) throws SPIException;

  /**
   * Writes the attributes changed, added or deleted in the record back to its object.
   */
  void update( NSObject details ) throws SPIException;

  void setPassword( ObjectEntry user, String password ) throws SPIException;

  /**
   * Creates an object of that class (e.g. "Organizational Unit", "User") under parent; an
   * SPIException when the parent is missing or already holds the name.
   */
  ObjectEntry create( ObjectEntry parent, String name, String className ) throws SPIException;
}
