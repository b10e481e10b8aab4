package com.novell.nsbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.junit.Before;
import org.junit.Test;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.admin.ns.nds.jclient.NDSNamespaceImpl;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.emframe.dev.TaskContext;
import com.novell.service.nds.NdsObjectACL;
import com.novell.service.session.Session;
import com.novell.service.session.SessionManager;

/**
 * PFAInstall as the mail system wizard uses it, logged in as the seed's administrator: the "pfa"
 * user and its ACL entries on the tree root, on a fresh tree and on a rerun, and its password.
 */
public class PFAInstallTest
{
  /** The seed's ACL of the tree root (subject;attribute;privileges). */
  static final List SEED_ACL = Arrays.asList( "admin.sample;[Entry Rights];16",
                                              "admin.sample;[All Attributes Rights];32",
                                              "[Public];[Entry Rights];1" );
  static final List PFA_ACL = Arrays.asList( "pfa.sample;POP Account;71", "pfa.sample;CN;67" );

  private SessionManager sm;
  private ObjectEntry tree;
  private NDSNamespace ns;

  @Before
  public void setUp() throws Exception
  {
    NDSNamespaceImpl.reset();
    AuthenticationBroker broker = TaskContext.login( "admin.sample", "PASSWORD_PLACEHOLDER" ).getAuthenticationBroker();
    tree = (ObjectEntry) broker.getAPIObject( "NDSNamespace" );
    ns = (NDSNamespace) tree.getNamespace();
    // the session manager as the helpers find it: the root of the "NDPS" session's chain
    Session s = (Session) broker.getAPIObject( "NDPS" );
    while ( s.hasParent() )
      s = s.getParent();
    sm = (SessionManager) s;
  }

  PFAInstall install( String context )
    throws Exception
  {
    return new PFAInstall( sm, "SAMPLE_TREE", context, "admin.sample" );
  }

  List values( ObjectEntry oe, String attr ) throws Exception
  {
    List list = new ArrayList();
    ObjectAttribute a = ns.getDetails( oe ).getAttribute( attr );
    for ( Enumeration e = a.getValueComponents(); e.hasMoreElements(); )
      list.add( e.nextElement().toString() );
    return list;
  }

  List seedAclPlusPfa()
  {
    List l = new ArrayList( SEED_ACL );
    l.addAll( PFA_ACL );
    return l;
  }

  @Test
  public void freshTreeGetsThePfaUserAndItsTwoAclEntries() throws Exception
  {
    assertTrue( install( "sample" ).doInstall() );
    ObjectEntry pfa = ns.getObjectEntry( tree, "pfa.sample" );
    assertEquals( "User", pfa.getObjectType().getName() );
    assertEquals( Arrays.asList( "pfa" ), values( pfa, "Surname" ) );
    assertEquals( seedAclPlusPfa(), values( tree, "ACL" ) );
    // the new user has a password, and it is not the fixed "pfa"
    String[] guesses = { "", "pfa" };
    for ( int i = 0; i < guesses.length; i++ )
      try
      {
        TaskContext.login( "pfa.sample", guesses[i] );
        fail( guesses[i] );
      } catch ( SPIException e )
      {
      }
  }

  /**
   * A rerun keeps the existing user as it is and still leaves exactly one pair of pfa entries:
   * the two old entries sit next to each other and both must go.
   */
  @Test
  public void rerunKeepsTheUserAndReplacesItsEntries() throws Exception
  {
    assertTrue( install( "sample" ).doInstall() );
    ObjectEntry pfa = ns.getObjectEntry( tree, "pfa.sample" );
    NSObject nso = ns.getDetails( pfa );
    NDSObjectAttribute d = new NDSObjectAttribute( (NDSAttributeDefinition) ns.getAttributeDefinition( pfa, "Description" ) );
    d.addComponent( NDSSyntax.SYN_CI_STRING.createValueComponent( "set up by hand" ) );
    nso.addAttribute( d );
    ns.update( nso );

    assertTrue( install( "sample" ).doInstall() );
    assertEquals( Arrays.asList( "set up by hand" ), values( ns.getObjectEntry( tree, "pfa.sample" ), "Description" ) );
    assertEquals( seedAclPlusPfa(), values( tree, "ACL" ) );
  }

  /**
   * An old entry of the pfa user (its name in other case) is replaced; every other subject's
   * entries stay, in their order.
   */
  @Test
  public void aclReplacementKeepsOtherSubjects() throws Exception
  {
    Hashtable env = new Hashtable();
    env.put( "java.naming.factory.initial", "com.novell.service.nds.naming.NdsInitialContextFactory" );
    env.put( "java.naming.provider.url", "SAMPLE_TREE" );
    env.put( "java.naming.session.manager", sm );
    BasicAttributes old = new BasicAttributes();
    old.put( new BasicAttribute( "ACL", new NdsObjectACL( "[Entry Rights]", "PFA.Sample", 16 ) ) );
    new InitialDirContext( env ).modifyAttributes( "", DirContext.ADD_ATTRIBUTE, old );
    BasicAttributes other = new BasicAttributes();
    other.put( new BasicAttribute( "ACL", new NdsObjectACL( "[Entry Rights]", "testuser.org1", 1 ) ) );
    new InitialDirContext( env ).modifyAttributes( "", DirContext.ADD_ATTRIBUTE, other );

    assertTrue( install( "sample" ).doInstall() );
    List expected = new ArrayList( SEED_ACL );
    expected.add( "testuser.org1;[Entry Rights];1" );
    expected.addAll( PFA_ACL );
    assertEquals( expected, values( tree, "ACL" ) );
  }

  @Test
  public void missingContextFailsAndChangesNothing() throws Exception
  {
    assertFalse( install( "nosuch" ).doInstall() );
    assertFalse( ns.doesExist( tree, "pfa.sample" ) );
    assertEquals( SEED_ACL, values( tree, "ACL" ) );
  }

  @Test
  public void createPasswordForLetsTheUserLogIn() throws Exception
  {
    PFAInstall pi = install( "sample" );
    assertTrue( pi.doInstall() );
    assertTrue( pi.createPasswordFor( "pfa.sample", "s3cret" ) );
    ObjectEntry tree2 = (ObjectEntry) TaskContext.login( "pfa.sample", "s3cret" ).getAuthenticationBroker()
      .getAPIObject( "NDSNamespace" );
    NDSNamespace ns2 = (NDSNamespace) tree2.getNamespace();
    assertEquals( "pfa.sample", ns2.getUnrootedName( ns2.getAuthenticatedIdentity( tree2 ) ) );
  }
}
