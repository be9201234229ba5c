/*
 * Gives every unfinished child the full delta on each act.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/**
 * Runs its actions side by side; it ends when the last of them ends.
 */
public class Parallel extends Action
{
	Action[] actions;
	
	public static Parallel $(Action... actions)
	{
		Parallel p = new Parallel();
		p.actions=actions;
		return p;
	}
	
	@Override
	public void setTarget(Actor actor)
	{
		super.setTarget(actor);
		for(Action a : actions)
		a.setTarget(actor);
	}
	
	@Override
	public float act(float delta)
	{
		if(done)
		return delta;
		float left=delta;
		done=true;
		for(Action a : actions)
		{
			if(a.isDone())
			continue;
			float l=a.act(delta);
			if(a.isDone())
			left=Math.min(left, l);
			else
			done=false;
		}
		// The leftover is the smallest among the children ending in this act. For example, with
		// durations 1 and 2 and deltas 1.5 then 1, the second act returns 0.5.
		return done ? left : 0;
	}
	
	@Override
	public void restart()
	{
		super.restart();
		for(Action a : actions)
		a.restart();
	}
}
