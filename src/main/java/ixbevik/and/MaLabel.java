/*
 * Wraps a Label that is kept off the stage. Each draw copies this actor's position and size onto
 * the label before drawing it, so moves and resizes carry over but scale and rotation do not.
 */
package ixbevik.and;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.ui.Label;

/**
 * Shows its label in its own box; its alpha multiplies into the label's.
 */
public class MaLabel extends Actor
{
	public Label label;
	
	public MaLabel(String text, Label.LabelStyle style)
	{
		label = new Label(text, style);
	}
	
	/**
	 * The scale of the text.
	 */
	public void setup(float sx, float sy)
	{
		label.fontScaleX=sx;
		label.fontScaleY=sy;
	}
	
	public void setText(String text)
	{
		label.setText(text);
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		label.x=x;
		label.y=y;
		label.width=width;
		label.height=height;
		// For example, parent alpha 0.5 and this alpha 0.5 pass 0.25, which Label then multiplies
		// by its own colour alpha.
		label.draw(batch, parentAlpha*color.a);
	}
	
	/**
	 * A MaLabel only shows text: taps go through to what lies under it, such as the level cell
	 * under its number.
	 */
	@Override
	public Actor hit(float x, float y)
	{
		return null;
	}
}
