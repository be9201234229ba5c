/*
 * Counts finished rounds of one inner action and restarts it between rounds. A round's leftover
 * time is dropped, except after the last round.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/**
 * Runs its action times times over, ending at most one round in an act, as in scene2d.
 */
public class Repeat extends Action
{
	Action action;
	int times;
	int count;
	
	public static Repeat $(Action action, int times)
	{
		Repeat r = new Repeat();
		r.action=action;
		r.times=times;
		return r;
	}
	
	@Override
	public void setTarget(Actor actor)
	{
		super.setTarget(actor);
		action.setTarget(actor);
	}
	
	@Override
	public float act(float delta)
	{
		if(done)
		return delta;
		delta=action.act(delta);
		if(!action.isDone())
		return 0;
		count++;
		// A times of 0 or less still runs one round, because the count is checked only after a
		// round ends.
		if(count>=times)
		{
			done=true;
			return delta;
		}
		action.restart();
		return 0;
	}
	
	@Override
	public void restart()
	{
		super.restart();
		count=0;
		action.restart();
	}
}
