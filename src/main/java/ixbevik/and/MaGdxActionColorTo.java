/*
 * A TemporalAction that moves all four colour channels of its target in a straight line, from
 * their values at the first act to a fixed end colour.
 */
package ixbevik.and;

import com.badlogic.gdx.graphics.Color;

import ixbevik.oldscene2d.actions.TemporalAction;

/**
 * Tweens the actor's colour to r, g, b, a over duration.
 */
public class MaGdxActionColorTo extends TemporalAction
{
	final Color end = new Color();
	final Color start = new Color();
	
	public static MaGdxActionColorTo $(float r, float g, float b, float a, float duration)
	{
		MaGdxActionColorTo action = new MaGdxActionColorTo();
		action.end.set(r,g,b,a);
		action.duration=duration;
		return action;
	}
	
	@Override
	protected void begin()
	{
		start.set(target.color);
	}
	
	@Override
	protected void update(float percent)
	{
		// For example, alpha 1 to 0 at percent 0.25 gives 0.75.
		target.color.set(start).lerp(end, percent);
	}
}
