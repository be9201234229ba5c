/*
 * Scales both axes linearly from their values at the first act; for example, 1 to 0 at percent 0.5
 * gives 0.5. At 0, Actor.parentToLocal makes the actor unhittable.
 */
package ixbevik.oldscene2d.actions;

public class ScaleTo extends TemporalAction
{
	float scaleX;
	float scaleY;
	float startX;
	float startY;
	
	public static ScaleTo $(float scaleX, float scaleY, float duration)
	{
		ScaleTo a = new ScaleTo();
		a.scaleX=scaleX;
		a.scaleY=scaleY;
		a.duration=duration;
		return a;
	}
	
	@Override
	protected void begin()
	{
		startX=target.scaleX;
		startY=target.scaleY;
	}
	
	@Override
	protected void update(float percent)
	{
		target.scaleX=startX+(scaleX-startX)*percent;
		target.scaleY=startY+(scaleY-startY)*percent;
	}
}
