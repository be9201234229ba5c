/*
 * A delayed region change for a MaElement target: nothing happens during the duration.
 */
package ixbevik.and;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ixbevik.oldscene2d.actions.TemporalAction;

/**
 * Gives the element another region once duration has passed.
 */
public class MaGdxActionSwap extends TemporalAction
{
	TextureRegion region;
	
	public static MaGdxActionSwap $(TextureRegion region, float duration)
	{
		MaGdxActionSwap action = new MaGdxActionSwap();
		action.region=region;
		action.duration=duration;
		return action;
	}
	
	@Override
	protected void update(float percent)
	{
		// Only the last update gets exactly 1. A target that is not a MaElement throws
		// ClassCastException here.
		if(percent==1)
		((MaElement)target).region=region;
	}
}
