/*
 * A delayed text change for a MaLabel target, set on the final update. Any other actor type throws
 * ClassCastException.
 */
package ixbevik.and;

import ixbevik.oldscene2d.actions.TemporalAction;

/**
 * Sets the label's text once duration has passed.
 */
public class MaGdxSetText extends TemporalAction
{
	String text;
	
	public static MaGdxSetText $(String text, float duration)
	{
		MaGdxSetText action = new MaGdxSetText();
		action.text=text;
		action.duration=duration;
		return action;
	}
	
	@Override
	protected void update(float percent)
	{
		if(percent==1)
		((MaLabel)target).setText(text);
	}
}
