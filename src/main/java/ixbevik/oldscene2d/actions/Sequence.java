/*
 * Keeps the index of the running child across acts, and passes each finished child's leftover
 * straight to the next child in the same act.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/**
 * Runs its actions one after another; the time one leaves over goes to the next.
 */
public class Sequence extends Action
{
	Action[] actions;
	int index;
	
	public static Sequence $(Action... actions)
	{
		Sequence s = new Sequence();
		s.actions=actions;
		return s;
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
		while(index<actions.length)
		{
			// For example, a MoveTo of duration 1 followed by Remove, with delta 1.2: MoveTo
			// leaves 0.2 and the actor is removed in this same act.
			delta=actions[index].act(delta);
			if(!actions[index].isDone())
			return 0;
			index++;
		}
		done=true;
		return delta;
	}
	
	@Override
	public void restart()
	{
		super.restart();
		index=0;
		for(Action a : actions)
		a.restart();
	}
}
