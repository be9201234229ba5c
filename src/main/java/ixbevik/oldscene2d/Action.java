/*
 * Base of the action tree. Composite actions pass their target down in setTarget and call act,
 * isDone and restart on their children, and Actor.act drops an action once isDone is true.
 */
package ixbevik.oldscene2d;

/**
 * Something an actor does over time. Time counts in the deltas given to act: one update is one.
 */
public abstract class Action
{
	public Actor target;
	protected boolean done;
	
	public void setTarget(Actor actor)
	{
		target=actor;
	}
	
	/**
	 * Runs for delta and returns the part of delta left over once the action has ended, 0 while
	 * it runs on.
	 */
	public abstract float act(float delta);
	
	public boolean isDone()
	{
		return done;
	}
	
	/**
	 * Makes the action ready to run again from its start.
	 */
	public void restart()
	{
		done=false;
	}
}
