/*
 * Takes no time: it detaches the target once and returns all of delta, so a Sequence goes straight
 * on.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;

/**
 * Takes the actor off its parent.
 */
public class Remove extends Action
{
	public static Remove $()
	{
		return new Remove();
	}
	
	@Override
	public float act(float delta)
	{
		if(!done)
		target.remove();
		done=true;
		return delta;
	}
}
