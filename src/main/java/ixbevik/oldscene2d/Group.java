/*
 * A container actor. act and draw walk its children in list order and hit walks them backwards.
 * addActor keeps each actor in at most one parent by taking it from the old one first.
 */
package ixbevik.oldscene2d;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds actors, drawn in the order they were added, moved by the group's position and scaled and
 * turned around its origin; the group's alpha multiplies into theirs.
 */
public class Group extends Actor
{
	public boolean transform=true;
	ArrayList<Actor> children = new ArrayList<Actor>();
	
	public void addActor(Actor actor)
	{
		// Re-adding a child of this same group moves it to the end, so it is drawn on top.
		actor.remove();
		actor.parent=this;
		children.add(actor);
	}
	
	public boolean removeActor(Actor actor)
	{
		if(!children.remove(actor))
		return false;
		actor.parent=null;
		return true;
	}
	
	public void clear()
	{
		for(Actor a : children)
		a.parent=null;
		children.clear();
	}
	
	public List<Actor> getActors()
	{
		return children;
	}
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
		// Loops over a copy again, so a child's Remove action can take it out during the loop.
		for(Actor a : children.toArray(new Actor[0]))
		a.act(delta);
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		// The old matrix is copied and restored so that this group's siblings are drawn without
		// its transform.
		Matrix4 old = batch.getTransformMatrix().cpy();
		batch.setTransformMatrix(old.cpy().mul(new Matrix4().set(localTransform(new Affine2()))));
		drawChildren(batch, parentAlpha*color.a);
		batch.setTransformMatrix(old);
	}
	
	void drawChildren(SpriteBatch batch, float alpha)
	{
		for(Actor a : children)
		if(a.visible)
		a.draw(batch, alpha);
	}
	
	/**
	 * The top-most visible, touchable child under the point, searched down through the groups. A
	 * child faded out to alpha 0 is not hit either: the menus fade out and stay in place.
	 */
	@Override
	public Actor hit(float x, float y)
	{
		if(!touchable)
		return null;
		Vector2 point = new Vector2();
		// Back to front: the last child added is drawn on top and so wins the hit.
		for(int i=children.size()-1;i>=0;i--)
		{
			Actor a = children.get(i);
			if(!a.visible || !a.touchable || a.color.a==0)
			continue;
			a.parentToLocal(point.set(x,y));
			Actor hit = a.hit(point.x, point.y);
			if(hit!=null)
			return hit;
		}
		return null;
	}
}
