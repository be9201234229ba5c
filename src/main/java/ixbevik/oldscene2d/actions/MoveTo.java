/*
 * Slides the position linearly from its value at the first act to a fixed point. For example,
 * start 100, x 300, percent 0.25 gives 150.
 */
package ixbevik.oldscene2d.actions;

public class MoveTo extends TemporalAction
{
	float x;
	float y;
	float startX;
	float startY;
	
	public static MoveTo $(float x, float y, float duration)
	{
		MoveTo a = new MoveTo();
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
		target.x=startX+(x-startX)*percent;
		target.y=startY+(y-startY)*percent;
	}
}
