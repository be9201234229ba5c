/*
 * Base for one screen, built around a 1280 by 800 Stage. The load methods fill regions and the
 * loaded list, and the add methods place MaElements on a group or the stage. update and render
 * form the per-frame pair, and isFinished and next say when to go on and where. dispose frees the
 * stage, every font and everything in loaded.
 */
package ixbevik.and;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.Stage;
import ixbevik.oldscene2d.ui.Label;

/**
 * A screen of the app: it owns the stage and what is loaded for it. finishIn is -1 while the level
 * runs; a positive one counts down once per update, and at 0 the level is finished and the app
 * moves on to next().
 */
public class MaLevel
{
	public ApplicationListener app;
	public Stage stage;
	public long frame;
	/**
	 * For example, finishIn set to 3 makes isFinished true after three updates. Values of -1 and 0
	 * are never decremented.
	 */
	public int finishIn=-1;
	public boolean soundOn;
	public boolean musicOn;
	public String nextlevel="start";
	public int levelNr;
	/**
	 * Maps each name to its region. loadAtlas replaces the whole map, so regions added earlier
	 * with addRegion are lost when an atlas is loaded after them.
	 */
	public HashMap<String,TextureAtlas.AtlasRegion> regions = new HashMap<String,TextureAtlas.AtlasRegion>();
	/**
	 * Multiplies the size of every element made by element; for example, 0.5 turns a 64-pixel
	 * region into a 32-unit actor.
	 */
	public float scaleTextures=1;
	public ArrayList<BitmapFont> fonts = new ArrayList<BitmapFont>();
	public Texture.TextureFilter tfImportant=Texture.TextureFilter.Linear;
	public Actor loadingActor;
	
	/**
	 * Owned by the level: every entry is disposed in dispose.
	 */
	public ArrayList<Disposable> loaded = new ArrayList<Disposable>();
	Color clearColour = new Color(0,0,0,1);
	
	public MaLevel(ApplicationListener app, int levelNr)
	{
		this.app=app;
		this.levelNr=levelNr;
		stage = new Stage(1280, 800);
	}
	
	/**
	 * Does not act the stage; a level that animates acts it itself.
	 */
	public void update(long frame)
	{
		this.frame=frame;
		if(finishIn>0)
		finishIn--;
	}
	
	public void render()
	{
		renderClear();
		stage.draw();
	}
	
	public boolean isFinished()
	{
		return finishIn==0;
	}
	
	public String next()
	{
		return nextlevel;
	}
	
	public void pause()
	{
		stateSaveState();
	}
	
	public void resume()
	{
		stateLoadState();
	}
	
	public void partialResume()
	{
	}
	
	public void stateSaveState()
	{
	}
	
	public void stateLoadState()
	{
	}
	
	public void dispose()
	{
		// Disposing the stage frees only its SpriteBatch. Textures go with the loaded list.
		stage.dispose();
		for(BitmapFont f : fonts)
		f.dispose();
		for(Disposable d : loaded)
		d.dispose();
	}
	
	public String gl(String ch)
	{
		// app must be a GameApp; any other ApplicationListener throws ClassCastException.
		return ((GameApp)app).gl(ch);
	}
	
	public long getUnixtime()
	{
		return System.currentTimeMillis()/1000;
	}
	
	public void turnOffBackKey()
	{
		// Keeps the system from acting on the back key, so the app receives it itself.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
	}
	
	/**
	 * Reads the atlas into a new name-to-region map in regions.
	 */
	public void loadAtlas(String path)
	{
		TextureAtlas atlas = new TextureAtlas(Gdx.files.internal(path));
		// The atlas owns its page textures, so disposing it with the level frees them.
		loaded.add(atlas);
		regions = new HashMap<String,TextureAtlas.AtlasRegion>();
		for(TextureAtlas.AtlasRegion r : atlas.getRegions())
		regions.put(r.name, r);
	}
	
	public Texture loadTexture(String path)
	{
		Texture t = new Texture(Gdx.files.internal(path));
		t.setFilter(tfImportant, tfImportant);
		loaded.add(t);
		return t;
	}
	
	public TextureAtlas.AtlasRegion addRegion(Texture texture, int x, int y, int width, int height, String name, boolean rotate, int offsetX, int offsetY, int originalWidth, int originalHeight, int index)
	{
		// A plain AtlasRegion over the given rectangle of texture, with the packing fields set by
		// hand. It is stored under name, replacing any region with that name.
		TextureAtlas.AtlasRegion r = new TextureAtlas.AtlasRegion(texture, x, y, width, height);
		r.name=name;
		r.rotate=rotate;
		r.offsetX=offsetX;
		r.offsetY=offsetY;
		r.originalWidth=originalWidth;
		r.originalHeight=originalHeight;
		r.index=index;
		regions.put(name, r);
		return r;
	}
	
	MaElement element(TextureRegion region, float x, float y, boolean touchable)
	{
		MaElement e = new MaElement(region);
		e.x=x;
		e.y=y;
		e.width*=scaleTextures;
		e.height*=scaleTextures;
		e.touchable=touchable;
		return e;
	}
	
	public MaElement addElement(Group group, TextureRegion region, float x, float y, boolean touchable)
	{
		MaElement e = element(region, x, y, touchable);
		group.addActor(e);
		return e;
	}
	
	public MaElement addElement(Stage stage, TextureRegion region, float x, float y, boolean touchable)
	{
		MaElement e = element(region, x, y, touchable);
		stage.addActor(e);
		return e;
	}
	
	public void setClearColour(float r, float g, float b, float a)
	{
		clearColour.set(r,g,b,a);
	}
	
	public void renderClear()
	{
		Gdx.gl.glClearColor(clearColour.r, clearColour.g, clearColour.b, clearColour.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}
	
	/**
	 * Puts a loading notice over the stage, in the first font loaded.
	 */
	public void showLoading()
	{
		// fonts.get(0) throws when no font has been loaded. The label fills the whole 1280 by 800
		// stage, so centred text lands mid-screen.
		Label l = new Label(gl("Loading..."), new Label.LabelStyle(fonts.get(0), new Color(1,1,1,1)));
		l.width=1280;
		l.height=800;
		l.setAlignment(Align.center);
		loadingActor=l;
		stage.addActor(l);
	}
	
	/**
	 * Releases the touch the stage holds.
	 */
	public void unTouch()
	{
		// Window pixel 0,0 maps to stage point 0, 800. Stage.touchUp passes it to the actor last
		// hit by touchDown and returns false if there was none.
		stage.touchUp(0, 0, 0, 0);
	}
}
