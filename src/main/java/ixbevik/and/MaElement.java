/*
 * A stage actor that draws one TextureRegion with SpriteBatch's origin, scale and rotation form,
 * multiplying its own alpha by the parents' so group fades reach it.
 */
package ixbevik.and;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ixbevik.oldscene2d.Actor;

/**
 * An actor drawing its region, sized from it and turned and scaled around its middle unless the
 * code sets another origin; type tells the game what it stands for.
 */
public class MaElement extends Actor
{
	public TextureRegion region;
	public int type;
	
	public MaElement(TextureRegion region)
	{
		this.region=region;
		width=region.getRegionWidth();
		height=region.getRegionHeight();
		// Integer sizes halve exactly or round down; for example, a 64 by 32 region gets origin
		// 32, 16.
		originX=width/2;
		originY=height/2;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		batch.setColor(color.r, color.g, color.b, color.a*parentAlpha);
		batch.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
	}
}
