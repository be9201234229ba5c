/*
 * Turns in degrees from the rotation at the first act to a fixed value, along the number line:
 * going from 350 to 10 passes back through 180.
 */
package ixbevik.oldscene2d.actions;

public class RotateTo extends TemporalAction
{
	float rotation;
	float start;
	
	public static RotateTo $(float rotation, float duration)
	{
		RotateTo a = new RotateTo();
		a.rotation=rotation;
		a.duration=duration;
		return a;
	}
	
	@Override
	protected void begin()
	{
		start=target.rotation;
	}
	
	@Override
	protected void update(float percent)
	{
		target.rotation=start+(rotation-start)*percent;
	}
}
