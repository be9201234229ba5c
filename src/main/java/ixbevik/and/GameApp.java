/*
 * Base of the game's ApplicationListener. It keeps the current MaLevel, a frame count and public
 * frame-loop figures, and holds at most one Music track at a time. Calls to order, getIAnswer and
 * getSAnswer go straight to the IActivityHandler given to the constructor. dispose releases the
 * music and the level together.
 */
package ixbevik.and;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

import ixbevik.libese.App;
import ixbevik.libese.IActivityHandler;

/**
 * The app the host runs: it owns the running level, the figures of the frame loop, the music, and
 * passes orders to the host.
 */
public abstract class GameApp extends App implements ApplicationListener
{
	public static int px=0;
	public static int py=0;
	
	public IActivityHandler handler;
	public MaLevel level;
	public long frame=0;
	public boolean isInitialized=false;
	
	//frame loop, in milliseconds
	public int FRAME_PERIOD=1000/60;
	public int MAX_FRAME_SKIPS=5;
	public long beginTime;
	public long timeDiff;
	public int sleepTime;
	public int framesSkipped;
	
	Music music;
	
	public GameApp(IActivityHandler handler)
	{
		this.handler=handler;
	}
	
	/**
	 * No translation in the base.
	 */
	public String gl(String ch)
	{
		return ch;
	}
	
	public void order(String tail)
	{
		handler.order(tail);
	}
	
	public int getIAnswer()
	{
		return handler.getIAnswer();
	}
	
	public String getSAnswer()
	{
		return handler.getSAnswer();
	}
	
	public void openUrl(String url)
	{
		Gdx.net.openURI(url);
	}
	
	/**
	 * One looping track, replacing the one playing, only while music is on.
	 */
	public void loadAndPlayMusic(String path)
	{
		// Stops and frees the old track first, so with music switched off this call still silences
		// whatever was playing.
		musicStop();
		if(isMusicOn)
		{
			music = Gdx.audio.newMusic(Gdx.files.internal(path));
			music.setLooping(true);
			music.play();
		}
	}
	
	public void musicStop()
	{
		if(music!=null)
		{
			music.stop();
			music.dispose();
			music=null;
		}
	}
	
	@Override
	public void resize(int width, int height)
	{
	}
	
	@Override
	public void dispose()
	{
		musicStop();
		// level starts null, so disposing before any level is set frees only the music.
		if(level!=null)
		level.dispose();
	}
}
