/*
 * A single-line text actor. draw scales the font, lays the text out once, places it in the box by
 * the alignment bits, then sets the font scale back to 1.
 */
package ixbevik.oldscene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;

import ixbevik.oldscene2d.Actor;

/**
 * Text in the style's font, drawn at the label's font scale and aligned inside its width and
 * height by libGDX's Align values. As in scene2d, the actor's own scale does not scale the text.
 */
public class Label extends Actor
{
	public static class LabelStyle
	{
		public BitmapFont font;
		public Color fontColor;
		
		public LabelStyle(BitmapFont font, Color fontColor)
		{
			this.font=font;
			this.fontColor=fontColor;
		}
	}
	
	LabelStyle style;
	String text;
	int labelAlign=Align.left;
	public float fontScaleX=1;
	public float fontScaleY=1;
	final GlyphLayout layout = new GlyphLayout();
	final Color tint = new Color();
	
	public Label(String text, LabelStyle style)
	{
		this.style=style;
		this.text=text;
		color.set(style.fontColor);
	}
	
	public void setText(String text)
	{
		this.text=text;
	}
	
	public void setColor(float r, float g, float b, float a)
	{
		color.set(r,g,b,a);
	}
	
	public void setAlignment(int align)
	{
		labelAlign=align;
	}
	
	/**
	 * The text is one line, so the alignment of lines within it does not show.
	 */
	public void setAlignment(int labelAlign, int lineAlign)
	{
		setAlignment(labelAlign);
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		BitmapFont font = style.font;
		font.getData().setScale(fontScaleX, fontScaleY);
		tint.set(color.r, color.g, color.b, color.a*parentAlpha);
		// A target width of 0 with no wrapping gives one line, whose measured width and height
		// drive the placement below.
		layout.setText(font, text, tint, 0, Align.left, false);
		float tx = x;
		// Align.center sets neither the left nor the right bit, so it takes the centring branch.
		if((labelAlign & Align.right)!=0)
		tx+=width-layout.width;
		else if((labelAlign & Align.left)==0)
		tx+=(width-layout.width)/2;
		// BitmapFont draws downward from ty, so with no top or bottom bit the text is centred
		// vertically. For example, y 0, height 800 and text 40 high give ty 420, so the text spans
		// 380 to 420.
		float ty = y+(height+layout.height)/2;
		if((labelAlign & Align.top)!=0)
		ty=y+height;
		else if((labelAlign & Align.bottom)!=0)
		ty=y+layout.height;
		font.draw(batch, layout, tx, ty);
		// Fonts are shared through styles, so the scale is put back for the next label.
		font.getData().setScale(1);
	}
}
