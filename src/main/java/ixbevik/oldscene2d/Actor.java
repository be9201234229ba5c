/*
 * Base of the scene tree. Group acts and draws actors, Stage hit-tests them through parentToLocal
 * and hit, and actions write the public fields directly.
 */
package ixbevik.oldscene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * A thing on the stage: a box at x, y of width by height, scaled and turned around its origin,
 * tinted by color, running its actions once per act.
 */
public class Actor
{
	public float x;
	public float y;
	public float width;
	public float height;
	public float originX;
	public float originY;
	public float scaleX=1;
	public float scaleY=1;
	public float rotation;
	public final Color color = new Color(1,1,1,1);
	public boolean touchable=true;
	public boolean visible=true;
	public Group parent;
	ArrayList<Action> actions = new ArrayList<Action>();
	
	public void action(Action action)
	{
		action.setTarget(this);
		actions.add(action);
	}
	
	public void clearActions()
	{
		actions.clear();
	}
	
	/**
	 * Runs every action for delta updates; an action that has ended is dropped.
	 */
	public void act(float delta)
	{
		// Loops over a copy, so an action may add or remove actions, or the actor itself, while
		// acting. An action added during the loop first runs on the next act.
		for(Action a : actions.toArray(new Action[0]))
		{
			a.act(delta);
			if(a.isDone())
			actions.remove(a);
		}
	}
	
	public void draw(SpriteBatch batch, float parentAlpha)
	{
	}
	
	/**
	 * x and y are in the actor's own coordinates, 0,0 at its bottom-left corner.
	 */
	public Actor hit(float x, float y)
	{
		// The box is half-open: with width 100, x 99.9 hits and x 100 misses.
		if(x>=0 && x<width && y>=0 && y<height)
		return this;
		return null;
	}
	
	public boolean touchUp(float x, float y, int pointer)
	{
		return false;
	}
	
	public boolean remove()
	{
		if(parent==null)
		return false;
		return parent.removeActor(this);
	}
	
	/**
	 * The move, turn and scale from the actor's own coordinates into its parent's.
	 */
	public Affine2 localTransform(Affine2 out)
	{
		// A local point p maps to (x+originX, y+originY) + rotate(scale(p - origin)). For example,
		// with origin 50,50, x 10, y 20 and scale 2, local 0,0 goes to -40,-30.
		return out.setToTrnRotScl(x+originX, y+originY, rotation, scaleX, scaleY).translate(-originX, -originY);
	}
	
	/**
	 * Turns a point of the parent's coordinates into this actor's own.
	 */
	public Vector2 parentToLocal(Vector2 point)
	{
		Affine2 t = localTransform(new Affine2());
		// A zero scale on either axis makes the transform singular. The NaN point then fails every
		// comparison in hit, so the actor is missed.
		if(t.det()==0)
		return point.set(Float.NaN, Float.NaN);
		t.inv().applyTo(point);
		return point;
	}
}
