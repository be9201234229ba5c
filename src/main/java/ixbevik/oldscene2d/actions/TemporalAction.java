/*
 * Elapsed time lives in time. restart clears started, so the next act takes fresh start values.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;

/**
 * An action that lasts duration: begin takes the start values when it first runs, update sets
 * the values for the share of the time gone, 1 at the end.
 */
public abstract class TemporalAction extends Action
{
	public float duration;
	float time;
	boolean started;
	
	@Override
	public float act(float delta)
	{
		if(done)
		return delta;
		if(!started)
		{
			started=true;
			time=0;
			begin();
		}
		time+=delta;
		// For example, with duration 2 and deltas 1 then 1.5, the calls are update(0.5), then
		// update(1) with 0.5 returned. Duration 0 ends on the first act without dividing by zero.
		if(time>=duration)
		{
			update(1);
			done=true;
			return time-duration;
		}
		update(time/duration);
		return 0;
	}
	
	protected void begin()
	{
	}
	
	protected abstract void update(float percent);
	
	@Override
	public void restart()
	{
		super.restart();
		started=false;
	}
}
