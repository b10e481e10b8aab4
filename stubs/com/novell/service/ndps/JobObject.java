package com.novell.service.ndps;

/**
 * Stand-in for the print service's handle to one job of a printer agent (the print service is not
 * on these machines). Cancelling removes the job from the agent; pausing holds it until resumed.
 */
public class JobObject
{
  private PrinterAgent agent;
  private int id;

  JobObject( PrinterAgent agent, int id )
  {
    this.agent = agent;
    this.id = id;
  }

  /**
   * Removes the job; the mode is not looked at.
   */
  public void cancel( int mode ) throws NDPSException
  {
    agent.jobs.removeElement( agent.job( id ) );
  }

  public void pause() throws NDPSException
  {
    agent.job( id ).status = Oid.JOB_STATE_PAUSED;
  }

  /**
   * A paused job waits again; other jobs keep their state.
   */
  public void resume() throws NDPSException
  {
    JobInfo j = agent.job( id );
    if ( j.status == Oid.JOB_STATE_PAUSED )
      j.status = Oid.JOB_STATE_WAITING;
  }
}
