/*
 * A delayed switch of the visible flag, applied when TemporalAction passes exactly 1.
 */
package ixbevik.and;

import ixbevik.oldscene2d.actions.TemporalAction;

/**
 * Shows or hides the actor once duration has passed.
 */
public class MaGdxActionVisible extends TemporalAction
{
	boolean visible;
	
	public static MaGdxActionVisible $(boolean visible, float duration)
	{
		MaGdxActionVisible action = new MaGdxActionVisible();
		action.visible=visible;
		action.duration=duration;
		return action;
	}
	
	@Override
	protected void update(float percent)
	{
		// Hidden actors are neither drawn nor hit by their Group.
		if(percent==1)
		target.visible=visible;
	}
}
