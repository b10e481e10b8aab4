package com.novell.service.nds;

/**
 * Stand-in for an ACL entry of the server's directory naming API (not on these machines): the
 * privileges a subject (trustee DN) has on an attribute ("[Entry Rights]" for the object).
 */
public class NdsObjectACL
{
  private String protectedAttrName;
  private String subjectName;
  private int privileges;

  public NdsObjectACL( String protectedAttrName, String subjectName, int privileges )
  {
    this.protectedAttrName = protectedAttrName;
    this.subjectName = subjectName;
    this.privileges = privileges;
  }

  public String getSubjectName()
  {
    return subjectName;
  }

  /**
   * "subject;attribute;privileges", e.g. "pfa.sample;CN;67".
   */
  public String toString()
  {
    return subjectName + ";" + protectedAttrName + ";" + privileges;
  }
}
