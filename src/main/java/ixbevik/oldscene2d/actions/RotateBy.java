/*
 * Turns by a fixed number of degrees from the rotation at the first act. For example, start 30,
 * amount 90, percent 0.5 gives 75.
 */
package ixbevik.oldscene2d.actions;

public class RotateBy extends TemporalAction
{
	float amount;
	float start;
	
	public static RotateBy $(float amount, float duration)
	{
		RotateBy a = new RotateBy();
		a.amount=amount;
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
		target.rotation=start+amount*percent;
	}
}
