/*
 * Changes only the alpha, linearly from its value at the first act; for example, 1 to 0 at percent
 * 0.5 gives 0.5.
 */
package ixbevik.oldscene2d.actions;

public class FadeTo extends TemporalAction
{
	float alpha;
	float start;
	
	public static FadeTo $(float alpha, float duration)
	{
		FadeTo a = new FadeTo();
		a.alpha=alpha;
		a.duration=duration;
		return a;
	}
	
	@Override
	protected void begin()
	{
		start=target.color.a;
	}
	
	@Override
	protected void update(float percent)
	{
		target.color.a=start+(alpha-start)*percent;
	}
}
