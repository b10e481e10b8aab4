package com.novell.service.ndps;

/**
 * Stand-in for the print service's job description (the print service is not on these machines):
 * a snapshot of one job of a printer agent.
 */
public class JobInfo
{
  int id;
  String name;
  String owner;
  Oid status;
  int size;
  int submitTime;

  JobInfo( int id, String name, String owner, Oid status, int size, int submitTime )
  {
    this.id = id;
    this.name = name;
    this.owner = owner;
    this.status = status;
    this.size = size;
    this.submitTime = submitTime;
  }

  JobInfo copy()
  {
    return new JobInfo( id, name, owner, status, size, submitTime );
  }

  public int getId()
  {
    return id;
  }

  public String getName()
  {
    return name;
  }

  public String getOwner()
  {
    return owner;
  }

  /**
   * The job state; OidUtil.interpret gives its text (Waiting, Printing, Paused).
   */
  public Oid getStatus()
  {
    return status;
  }

  /**
   * Size in bytes.
   */
  public int getSize()
  {
    return size;
  }

  /**
   * Submit time in seconds since 1970.
   */
  public int getSubmitTime()
  {
    return submitTime;
  }
}
