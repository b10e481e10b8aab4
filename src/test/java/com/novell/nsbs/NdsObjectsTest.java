package com.novell.nsbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.jclient.NDSNamespaceImpl;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryEnumeration;
import com.novell.bizwiz.BizWizGadget;
import com.novell.emframe.dev.TaskContext;

/**
 * The directory work the wizard helpers share, through GWHelper's init with the seed
 * administrator's task context: lookups of missing objects, and the recursive deletion of an
 * earlier setup's objects.
 */
public class NdsObjectsTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private GWHelper gh;
  private NDSNamespace ns;
  private ObjectEntry sample;

  @Before
  public void setUp() throws Exception
  {
    NDSNamespaceImpl.reset();
    File doc = tmp.newFile( "gw.xml" );
    Files.write( doc.toPath(), "<current/>".getBytes() );
    BizWizGadget gadget = new BizWizGadget( doc );
    gadget.context = TaskContext.login( "admin.sample", "PASSWORD_PLACEHOLDER" );
    gh = new GWHelper();
    gh.init( gadget );
    ns = gh.namespace;
    sample = ns.getObjectEntry( gh.treeOE, "sample" );
  }

  List children( ObjectEntry oe ) throws Exception
  {
    List names = new ArrayList();
    for ( ObjectEntryEnumeration e = ns.getChildren( oe ); e.hasMoreElements(); )
      names.add( e.next().getName() );
    return names;
  }

  @Test
  public void missingObjectsAndContextsCountAsAbsent() throws Exception
  {
    assertTrue( gh.ndsObjExists( "sample", "FS1" ) );
    assertFalse( gh.ndsObjExists( "sample", "GWDOM" ) );
    assertFalse( gh.ndsObjExists( "nosuch.sample", "FS1" ) );
    assertNull( gh.getNdsObj( "sample", "GWDOM" ) );
    assertNull( gh.getNdsObj( "nosuch", "FS1" ) );
  }

  /**
   * A domain with a post office holding users: the containers go after their contents, the
   * rest of the context stays, and deleting what is gone does nothing.
   */
  @Test
  public void deletionTakesTheWholeSubtreeAndNothingElse() throws Exception
  {
    List before = children( sample );
    ObjectEntry dom = ns.create( sample, "GWDOM", "Organizational Unit" );
    ObjectEntry po = ns.create( dom, "GWPO", "Organizational Unit" );
    ns.create( po, "u1", "User" );
    ns.create( po, "u2", "User" );
    ns.create( dom, "GWDOM_GWIA", "GroupWise Gateway" );

    gh.deleteNdsObj( "sample", "GWDOM" );
    assertFalse( ns.doesExist( sample, "GWDOM" ) );
    assertEquals( before, children( sample ) );

    gh.deleteNdsObj( "sample", "GWDOM" );
    assertEquals( before, children( sample ) );
  }
}
