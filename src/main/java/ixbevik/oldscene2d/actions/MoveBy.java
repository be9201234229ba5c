/*
 * Adds an offset to the position at the first act, so it works from wherever the actor is then.
 * For example, start 100, x 50, percent 0.5 gives 125.
 */
package ixbevik.oldscene2d.actions;

public class MoveBy extends TemporalAction
{
	float x;
	float y;
	float startX;
	float startY;
	
	public static MoveBy $(float x, float y, float duration)
	{
		MoveBy a = new MoveBy();
		a.x=x;
		a.y=y;
		a.duration=duration;
		return a;
	}
	
	@Override
	protected void begin()
	{
		startX=target.x;
		startY=target.y;
	}
	
	@Override
	protected void update(float percent)
	{
		target.x=startX+x*percent;
		target.y=startY+y*percent;
	}
}
