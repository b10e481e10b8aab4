/*
 * Serves one server's volumes from NDSTree nodes. list accepts only the empty name, listing each
 * volume as a DirContext. getAttributes finds the named volume case-insensitively and gives
 * "Volume Information" only when no ids or that id is asked for and the volume has figures. The DN
 * in that attribute comes from a whole-tree search for a Volume whose first Host Server and Host
 * Resource Name values match, or "" if none.
 */
package com.novell.service.file.nw.naming;

import com.novell.admin.ns.nds.jclient.NDSTree;
import com.novell.service.file.nw.VolumeInformation;
import com.novell.service.nds.naming.BaseDirContext;

import java.util.Vector;

import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

/**
 * Part of the stand-in file-system naming provider: the file-system root of one server, holding
 * its volumes. A mounted volume has the attribute "Volume Information" (a VolumeInformation);
 * its directory name is the Volume object whose Host Server is this server and whose Host
 * Resource Name is the volume.
 */
public class FileSystemDirContext extends BaseDirContext
{
  private NDSTree.Node server;

  public FileSystemDirContext( NDSTree.Node server )
  {
    this.server = server;
  }

  public NamingEnumeration<NameClassPair> list( String name ) throws NamingException
  {
    if ( name.length() > 0 )
      throw unsupported();
    Vector volumes = server.getVolumes();
    final Vector pairs = new Vector();
    for ( int i = 0; i < volumes.size(); i++ )
      pairs.add( new NameClassPair( ( (NDSTree.Volume) volumes.get( i ) ).name, DirContext.class.getName() ) );
    return new NamingEnumeration()
    {
      int i = 0;

      public boolean hasMore()
      {
        return i < pairs.size();
      }

      public Object next()
      {
        return pairs.get( i++ );
      }

      public boolean hasMoreElements()
      {
        return hasMore();
      }

      public Object nextElement()
      {
        return next();
      }

      public void close()
      {
      }
    };
  }

  public Attributes getAttributes( String name, String[] attrIds ) throws NamingException
  {
    NDSTree.Volume vol = null;
    Vector volumes = server.getVolumes();
    for ( int i = 0; i < volumes.size(); i++ )
      if ( ( (NDSTree.Volume) volumes.get( i ) ).name.equalsIgnoreCase( name ) )
        vol = (NDSTree.Volume) volumes.get( i );
    if ( vol == null )
      throw new NameNotFoundException( "No volume " + name + " on " + server.getName() );
    BasicAttributes attrs = new BasicAttributes( true );
    boolean wanted = attrIds == null;
    for ( int i = 0; attrIds != null && i < attrIds.length; i++ )
      wanted |= "Volume Information".equalsIgnoreCase( attrIds[i] );
    if ( wanted && vol.figures != null )
    {
      int[] f = vol.figures;
      attrs.put( "Volume Information", new VolumeInformation( vol.name, dsName( vol.name ), f[0], f[1], f[2], f[3], f[4], f[5] ) );
    }
    return attrs;
  }

  /**
   * DN of the Volume object of this server's volume, or "".
   */
  private String dsName( String volName )
  {
    String serverDN = NDSTree.dn( server );
    Vector found = new Vector();
    find( NDSTree.root(), serverDN, volName, found );
    return found.isEmpty() ? "" : NDSTree.dn( (NDSTree.Node) found.get( 0 ) );
  }

  private static void find( NDSTree.Node n, String serverDN, String volName, Vector found )
  {
    if ( "Volume".equals( n.getClassName() ) && matches( n.getValues( "Host Server" ), serverDN )
      && matches( n.getValues( "Host Resource Name" ), volName ) )
      found.add( n );
    Vector children = n.getChildren();
    for ( int i = 0; i < children.size(); i++ )
      find( (NDSTree.Node) children.get( i ), serverDN, volName, found );
  }

  private static boolean matches( Vector values, String s )
  {
    return values != null && !values.isEmpty() && s.equalsIgnoreCase( String.valueOf( values.get( 0 ) ) );
  }
}
