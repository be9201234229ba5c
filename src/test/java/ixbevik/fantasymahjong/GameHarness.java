/*
 * Sets up one headless libGDX application for the whole test run and gives the test classes the
 * helpers they drive the game with. boot installs a GL20 proxy, a fixed 1280x800 graphics, the
 * shared TapInput and an audio that records every sound and music it opens into static lists.
 * fresh must run before each test: it points preferences at a new temporary folder and empties the
 * lists and the cache. start creates a GameAppMahjong and renders it until its level is a
 * MahjongGame. tap, settle and pass then move it on frame by frame. All state here is static, so
 * each test sees what the previous one left unless fresh resets it.
 */
package ixbevik.fantasymahjong;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.audio.MockMusic;
import com.badlogic.gdx.backends.headless.mock.audio.MockSound;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Vector2;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import ixbevik.and.MaElement;
import ixbevik.and.MaLabel;
import ixbevik.libese.App;
import ixbevik.libese.IActivityHandler;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.ui.Label;
import ixbevik.oldscene2d.ui.Texts;

/**
 * Runs the game for the tests on libGDX's headless backend, with a GL stand-in that lets
 * shaders "compile", a 1280x800 screen, taps given through the stage and Gdx.input as the game
 * reads them, sounds and music recorded, and preferences in a temporary folder.
 */
class GameHarness
{
	/**
	 * The one input for all tests; boot makes it Gdx.input, and it keeps the processor the game
	 * sets so tap can send events to it directly.
	 */
	static final TapInput input = new TapInput();
	/**
	 * Names of the sounds played, file name without extension, in order; fresh clears it.
	 */
	static final ArrayList<String> played = new ArrayList<String>();
	/**
	 * Paths of music files opened through Gdx.audio, recorded when a file is opened rather than
	 * when it plays.
	 */
	static final ArrayList<String> music = new ArrayList<String>();
	/**
	 * Preferences by name: getPreferences hands back the same object until reopenPreferences
	 * clears the map. After that a new HeadlessPreferences reads the folder again, so only flushed
	 * values come back.
	 */
	static final HashMap<String,Preferences> prefs = new HashMap<String,Preferences>();
	/**
	 * Set by fresh to a new temporary folder; getPreferences places each named file inside it.
	 */
	static File prefsDir;
	
	/** The host: records orders and answers "getBoughtGems" with bought, once. */
	static class Host implements IActivityHandler
	{
		/**
		 * Every string the app passes to order, in the order sent.
		 */
		final ArrayList<String> orders = new ArrayList<String>();
		/**
		 * Gems the next getIAnswer reports; it is zeroed once reported.
		 */
		int bought;
		/**
		 * Starts empty, so getIAnswer gives 0 until an order has been sent.
		 */
		String last = "";
		
		public void order(String tail)
		{
			orders.add(tail);
			last = tail;
		}
		
		/**
		 * Answers only when the latest order was exactly "getBoughtGems". It returns bought and
		 * zeroes it, so with bought 500 the first query gives 500 and a second gives 0.
		 */
		public int getIAnswer()
		{
			if(!last.equals("getBoughtGems"))
				return 0;
			int b = bought;
			bought = 0;
			return b;
		}
		
		public String getSAnswer()
		{
			return null;
		}
	}
	
	/**
	 * A single pointer whose state the helpers set by hand: isTouched(pointer) is true only for
	 * pointer 0, and getX and getY ignore the pointer.
	 */
	static class TapInput extends MockInput
	{
		boolean touched;
		boolean just;
		int x;
		int y;
		InputProcessor processor;
		
		@Override public boolean isTouched() { return touched; }
		@Override public boolean isTouched(int pointer) { return pointer==0 && touched; }
		@Override public boolean justTouched() { return just; }
		@Override public int getX() { return x; }
		@Override public int getX(int pointer) { return x; }
		@Override public int getY() { return y; }
		@Override public int getY(int pointer) { return y; }
		/**
		 * Keeps the processor the game sets, so tap and the drag in MenuTest can call touchDown
		 * and touchUp on it.
		 */
		@Override public void setInputProcessor(InputProcessor p) { processor = p; }
	}
	
	static void boot()
	{
		// Gdx.app is set by the HeadlessApplication constructor, so later calls return here and
		// keep the same app, GL, input and audio.
		if(Gdx.app!=null)
			return;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// The backend's listener is an empty adapter and a negative rate stops it rendering; the
		// game is rendered only by the tests' own render calls.
		config.updatesPerSecond = -1;
		new HeadlessApplication(new ApplicationAdapter() {}, config) {
			@Override
			public Preferences getPreferences(String name)
			{
				// Creates a preferences file named as asked inside prefsDir the first time a name
				// is requested, then reuses it.
				return prefs.computeIfAbsent(name, n -> new HeadlessPreferences(Gdx.files.absolute(new File(prefsDir, n).getPath())));
			}
			
			@Override
			public com.badlogic.gdx.Audio getAudio()
			{
				// Hands out the recording audio installed below instead of the backend's own, so
				// the game's sound and music go through it.
				return Gdx.audio;
			}
		};
		// Lets every GL20 call succeed without a context. A compile-status or link-status query
		// writes 1 into the buffer, so shaders and programs count as built. glCreate and glGen
		// calls returning int give 1, so handles are non-zero. Other ints give 0, booleans false,
		// floats 0, strings empty, and everything else, void included, gives null.
		Gdx.gl = Gdx.gl20 = (GL20)Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, m, args) -> {
			if((m.getName().equals("glGetShaderiv") || m.getName().equals("glGetProgramiv"))
				&& ((int)args[1]==GL20.GL_COMPILE_STATUS || (int)args[1]==GL20.GL_LINK_STATUS))
				((IntBuffer)args[2]).put(0, 1);
			Class<?> r = m.getReturnType();
			if(r==int.class)
				return m.getName().startsWith("glCreate") || m.getName().startsWith("glGen") ? 1 : 0;
			return r==boolean.class ? (Object)false : r==float.class ? (Object)0f : r==String.class ? "" : null;
		});
		// tap relies on the height of 800 to flip y between stage and input coordinates.
		Gdx.graphics = new MockGraphics() {
			@Override public int getWidth() { return 1280; }
			@Override public int getHeight() { return 800; }
		};
		Gdx.input = input;
		Gdx.audio = new MockAudio() {
			@Override
			public Sound newSound(FileHandle file)
			{
				String name = file.nameWithoutExtension();
				// A missing file throws, so a wrong asset path fails the test instead of playing
				// silently.
				if(!file.exists()) throw new IllegalStateException("no "+file);
				return new MockSound() {
					// Only this play(float) overload records the name.
					@Override public long play(float volume) { played.add(name); return 0; }
				};
			}
			
			@Override
			public Music newMusic(FileHandle file)
			{
				if(!file.exists()) throw new IllegalStateException("no "+file);
				// Recorded when the music is opened, so a resume that reopens it adds a new entry.
				music.add(file.path());
				return new MockMusic();
			}
		};
	}
	
	/** Fresh preferences and settings, as on a first start. */
	static void fresh() throws Exception
	{
		boot();
		// A new folder each time, so nothing an earlier test saved is read.
		prefsDir = Files.createTempDirectory("prefs").toFile();
		reopenPreferences();
		played.clear();
		music.clear();
		// Reset because the options test switches both flags off.
		App.isSoundOn = true;
		App.isMusicOn = true;
	}
	
	/** Forgets the preferences read, so the next reads come from the folder, as after a restart. */
	static void reopenPreferences()
	{
		prefs.clear();
	}
	
	/** Builds the app as the host does and renders until MahjongGame has taken over. */
	static GameAppMahjong start(Host host)
	{
		return start(new GameAppMahjong(host));
	}
	
	/** Starts an app the test has built, as the host starts it. */
	static GameAppMahjong start(GameAppMahjong app)
	{
		app.create();
		// At most 20 frames, stopping early once the level is a MahjongGame; after that, settle
		// lets the fades end.
		for(int i=0;i<20 && !(app.level instanceof MahjongGame);i++)
			app.render();
		settle(app);
		return app;
	}
	
	static MahjongGame game(GameAppMahjong app)
	{
		// Throws ClassCastException when the level is anything other than a MahjongGame.
		return (MahjongGame)app.level;
	}
	
	/** Renders frames enough for the fades of a screen change to end. */
	static void settle(GameAppMahjong app)
	{
		for(int i=0;i<25;i++)
			app.render();
	}
	
	/** The centre of the actor as drawn, in stage coordinates. */
	static Vector2 centre(Actor a)
	{
		// Starts at the actor's own centre and applies each local transform from the actor up
		// through its parents, innermost first, ending in stage coordinates.
		Vector2 p = new Vector2(a.width/2, a.height/2);
		for(Actor x=a; x!=null; x=x.parent)
			x.localTransform(new Affine2()).applyTo(p);
		return p;
	}
	
	/** A tap on the actor's centre: down, one rendered frame, up. */
	static void tap(GameAppMahjong app, Actor a)
	{
		Vector2 p = centre(a);
		input.x = (int)p.x;
		// The stage's y grows upward and input y grows downward, so a centre at stage y 100
		// becomes input y 700.
		input.y = 800-(int)p.y;
		input.touched = true;
		input.just = true;
		// touchDown goes to the processor before the frame so that the stage events and the
		// polling during render (isTouched, justTouched) both see the press. The flags are cleared
		// before touchUp.
		input.processor.touchDown(input.x, input.y, 0, 0);
		app.render();
		input.touched = false;
		input.just = false;
		input.processor.touchUp(input.x, input.y, 0, 0);
	}
	
	/** Updates as the frame loop runs them, without drawing. */
	static void pass(GameAppMahjong app, int updates)
	{
		for(int i=0;i<updates;i++)
			app.level.update(app.frame++);
	}
	
	/** The texts of the labels in the group. */
	static ArrayList<String> texts(Group group)
	{
		ArrayList<String> t = new ArrayList<String>();
		// Looks only at the group's direct children; an MaLabel's text is read from its inner
		// label.
		for(Actor a : group.getActors())
			if(a instanceof MaLabel)
				t.add(Texts.of(((MaLabel)a).label));
			else if(a instanceof Label)
				t.add(Texts.of((Label)a));
		return t;
	}
	
	/** The level cell of the episode grid. */
	static MaElement cell(MahjongGame g, int nr)
	{
		// The exact class test leaves out subclasses of MaElement. Only the page the grid shows is
		// searched, so a level on another page gives null.
		for(Actor a : g.grEpisode.getActors())
			if(a.getClass()==MaElement.class && ((MaElement)a).type==nr)
				return (MaElement)a;
		return null;
	}
	
	/** New Game, the first episode, then level 1's cell. */
	static MahjongGame openLevel1(GameAppMahjong app)
	{
		MahjongGame g = game(app);
		// A settle after each tap lets the fades end before the next tap looks for its actor.
		tap(app, g.button[0]);
		settle(app);
		tap(app, g.ep0);
		settle(app);
		tap(app, cell(g, 1));
		settle(app);
		return g;
	}
	
	/** Taps the tiles at the two map indexes. */
	static void tapPair(GameAppMahjong app, int a, int b)
	{
		MahjongGame g = game(app);
		tap(app, g.eltiles.get(a).back);
		tap(app, g.eltiles.get(b).back);
	}
	
	/** Plays the board to its end in the removal order the deal was made for. */
	static void clear(GameAppMahjong app)
	{
		MahjongGame g = game(app);
		g.allowedgems = 0;
		// Pair j of listA and listB is removed in turn; RulesTest checks that each pair is free
		// and matching when its turn comes.
		for(int j=0;j<g.listA.size;j++)
			tapPair(app, g.listA.get(j), g.listB.get(j));
	}
}
