package com.novell.service.ndps;

/**
 * Stand-in for the print service's tree-qualified directory name (the print service is not on
 * these machines), e.g. the volume that holds a printer's job pool.
 */
public class QualifiedName
{
  private String name;
  private String treeName;

  public QualifiedName( String name, String treeName )
  {
    this.name = name;
    this.treeName = treeName;
  }

  /**
   * The directory name without the tree.
   */
  public String getName()
  {
    return name;
  }

  public String toString()
  {
    return name + "@" + treeName;
  }
}
