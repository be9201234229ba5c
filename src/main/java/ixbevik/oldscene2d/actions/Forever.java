/*
 * Never sets done, so Actor.act never drops it; only clearActions takes it off its actor.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/**
 * Runs its action over and over without end. A round that takes no time ends the act, so a long
 * act does not hang.
 */
public class Forever extends Action
{
	Action action;
	
	public static Forever $(Action action)
	{
		Forever f = new Forever();
		f.action=action;
		return f;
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
		while(true)
		{
			float left=action.act(delta);
			if(!action.isDone())
			return 0;
			action.restart();
			// For example, an inner action of duration 1 with a delta of 2.5 runs two full rounds
			// and half of a third.
			if(left>=delta)
			return 0;
			delta=left;
		}
	}
	
	@Override
	public void restart()
	{
		super.restart();
		action.restart();
	}
}
