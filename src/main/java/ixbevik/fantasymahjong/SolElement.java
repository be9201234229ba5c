/*
 * A MaElement with an int id. setRegion changes the drawn picture but keeps the width and height
 * taken from the first region.
 */
package ixbevik.fantasymahjong;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ixbevik.and.MaElement;

/**
 * A part of a board tile; id is the tile's map index.
 */
public class SolElement extends MaElement
{
	public int id;
	
	public SolElement(TextureRegion region)
	{
		super(region);
	}
	
	public void setRegion(TextureRegion region)
	{
		this.region=region;
	}
}
