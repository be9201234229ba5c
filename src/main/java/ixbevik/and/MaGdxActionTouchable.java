/*
 * A delayed switch of an actor's touchable flag, applied only at the final update. With duration 0
 * it applies on the first act.
 */
package ixbevik.and;

import ixbevik.oldscene2d.actions.TemporalAction;

/**
 * Makes the actor touchable or not once duration has passed.
 */
public class MaGdxActionTouchable extends TemporalAction
{
	boolean touchable;
	
	public static MaGdxActionTouchable $(boolean touchable, float duration)
	{
		MaGdxActionTouchable action = new MaGdxActionTouchable();
		action.touchable=touchable;
		action.duration=duration;
		return action;
	}
	
	@Override
	protected void update(float percent)
	{
		// An untouchable actor is skipped by Group.hit.
		if(percent==1)
		target.touchable=touchable;
	}
}
