/*
 * Wraps an optional action behind a wait and forwards its target to it. The inner action gets only
 * the time left after the wait.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/**
 * Waits duration, then runs its action, if it has one.
 */
public class Delay extends Action
{
	float duration;
	float time;
	Action action;
	
	public static Delay $(float duration)
	{
		Delay d = new Delay();
		d.duration=duration;
		return d;
	}
	
	public static Delay $(Action action, float duration)
	{
		Delay d = $(duration);
		d.action=action;
		return d;
	}
	
	@Override
	public void setTarget(Actor actor)
	{
		super.setTarget(actor);
		if(action!=null)
		action.setTarget(actor);
	}
	
	@Override
	public float act(float delta)
	{
		if(done)
		return delta;
		if(time<duration)
		{
			time+=delta;
			if(time<duration)
			return 0;
			// For example, with duration 1, time 0.8 and delta 0.5, time reaches 1.3. The extra
			// 0.3 goes on to the action, or back to the caller if there is none.
			delta=time-duration;
			time=duration;
		}
		if(action!=null)
		{
			delta=action.act(delta);
			if(!action.isDone())
			return 0;
		}
		done=true;
		return delta;
	}
	
	@Override
	public void restart()
	{
		super.restart();
		time=0;
		if(action!=null)
		action.restart();
	}
}
