/*
 * Window touches arrive through InputAdapter, are turned into stage coordinates, hit-tested
 * through the root Group and remembered. draw renders the root with one SpriteBatch through a
 * camera whose view stays width by height whatever the window size.
 */
package ixbevik.oldscene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

/**
 * The root of the scene: a width by height space stretched over the whole window. As the input
 * processor it records the top-most actor under each touch.
 */
public class Stage extends InputAdapter
{
	public final float width;
	public final float height;
	final Group root = new Group();
	final OrthographicCamera camera;
	final SpriteBatch batch;
	Actor lastTouched;
	
	public Stage(float width, float height)
	{
		this.width=width;
		this.height=height;
		camera = new OrthographicCamera(width, height);
		// Centering the camera puts stage point 0,0 at the window's bottom-left corner.
		camera.position.set(width/2, height/2, 0);
		camera.update();
		batch = new SpriteBatch();
	}
	
	public void addActor(Actor actor)
	{
		root.addActor(actor);
	}
	
	public boolean removeActor(Actor actor)
	{
		return root.removeActor(actor);
	}
	
	public void clear()
	{
		root.clear();
	}
	
	public void act(float delta)
	{
		root.act(delta);
	}
	
	public void draw()
	{
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		root.draw(batch, 1);
		batch.end();
	}
	
	public Actor hit(float x, float y)
	{
		return root.hit(x, y);
	}
	
	/**
	 * Window pixels, y down, into stage coordinates, y up.
	 */
	public Vector2 toStageCoordinates(int x, int y, Vector2 out)
	{
		// Each axis is stretched on its own. For example, in a 1920 by 1200 window, pixel 960, 300
		// becomes 640, 600.
		return out.set(x*width/Gdx.graphics.getWidth(), (Gdx.graphics.getHeight()-y)*height/Gdx.graphics.getHeight());
	}
	
	public Actor getLastTouchedChild()
	{
		return lastTouched;
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		Vector2 p = toStageCoordinates(screenX, screenY, new Vector2());
		lastTouched = hit(p.x, p.y);
		// Returning true tells libGDX the touch was used, so later processors in an
		// InputMultiplexer do not get it.
		return lastTouched!=null;
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		if(lastTouched==null)
		return false;
		Vector2 p = toStageCoordinates(screenX, screenY, new Vector2());
		// The actor receives stage coordinates, not its own.
		return lastTouched.touchUp(p.x, p.y, pointer);
	}
	
	public void dispose()
	{
		batch.dispose();
	}
}
