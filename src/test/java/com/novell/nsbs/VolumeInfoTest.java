package com.novell.nsbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.naming.NamingException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.novell.admin.ns.nds.jclient.NDSNamespaceImpl;

/**
 * VolumeInfo's main against the seed tree (stubs/tree-seed.xml): the volume list with its
 * figures and a server that is not in the tree.
 */
public class VolumeInfoTest
{
  private PrintStream stdout = System.out;
  private ByteArrayOutputStream out = new ByteArrayOutputStream();

  @Before
  public void setUp()
  {
    NDSNamespaceImpl.reset();
    System.setOut( new PrintStream( out, true ) );
  }

  @After
  public void tearDown()
  {
    System.setOut( stdout );
  }

  /**
   * Seed figures of FS1's volumes and what VolumeInfo makes of them:
   * SYS: 128 sectors of 512 bytes per cluster = 64 KB; 32768 clusters = 2097152 KB; free
   * 20000 + 300 sub-allocation + 1000 limbo sectors / 128 = 7 clusters = 20307 * 64 = 1299648 KB.
   * VOL1: 8 sectors of 2048 bytes = 16 KB; 500000 clusters = 8000000 KB; free 123456 + 44 +
   * 100 / 8 = 12 clusters = 123512 * 16 = 1976192 KB.
   * _ADMIN (name starts with '_') and ARCHIVE (not mounted, no volume information) are left out.
   */
  @Test
  public void mainListsEachVolumeWithItsSizes() throws Exception
  {
    VolumeInfo.main( new String[] { "FS1" } );
    assertEquals( "Volume SYS\n   dsname FS1_SYS.sample\n   sizeKBytes 2097152\n   availableKBytes 1299648\n"
                  + "Volume VOL1\n   dsname FS1_VOL1.sample\n   sizeKBytes 8000000\n   availableKBytes 1976192\n",
                  out.toString().replace( "\r", "" ) );
  }

  @Test
  public void serverNotInTheTreeIsANamingError() throws Exception
  {
    try
    {
      VolumeInfo.main( new String[] { "FS9" } );
      fail( "volumes listed for a missing server" );
    }
    catch ( NamingException e )
    {
      assertEquals( "", out.toString() );
    }
  }
}
