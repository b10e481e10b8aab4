package com.novell.java.security;

import com.novell.admin.ns.nds.jclient.NDSTree;
import com.novell.service.security.NdsIdentity;
import com.novell.service.security.NdsPasswordIdentity;

/**
 * Stand-in for the authenticator of the server's security API (not on these machines); works on
 * the directory tree stand-in.
 */
public class Authenticator
{
  /**
   * Acting as actor (a user logged in by this process), sets the password of user in the tree.
   */
  public static void createTokens( NdsIdentity actor, NdsPasswordIdentity user ) throws KeyManagementException
  {
    String tree = user.getScope() == null ? null : user.getScope().getTreeName();
    if ( tree == null || !tree.equalsIgnoreCase( NDSTree.treeName() ) )
      throw new KeyManagementException( "Unknown tree: " + tree );
    NDSTree.Node actorNode = NDSTree.find( NDSTree.root(), actor.getName() );
    if ( actorNode == null || !NDSTree.loggedIn( NDSTree.dn( actorNode ) ) )
      throw new KeyManagementException( "Identity not authenticated: " + actor.getName() );
    NDSTree.Node userNode = NDSTree.find( NDSTree.root(), user.getName() );
    if ( userNode == null )
      throw new KeyManagementException( "Identity not found: " + user.getName() );
    if ( user.getPassword() == null )
      throw new KeyManagementException( "No password given for " + user.getName() );
    userNode.setPassword( user.getPassword().getText() );
  }
}
