/*
 * Runs a libGDX application loop. It reads settings and level progress from preferences, loads
 * sound effects, and drives the current level through a timed update-and-render loop with a
 * frame-rate throttle and catch-up updates. create() must run before playSoundMahjong, because
 * create() loads the Sound objects and then calls initialize(). render() replaces the level with a
 * fresh MahjongGame when the level reports it is finished and asks for "start". resume() either
 * builds a new MahjongGame or partially resumes the existing level. gl() maps English UI strings
 * to Polish, German or Spanish by locale, with extra overrides when good7 is true.
 */
package ixbevik.fantasymahjong;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.FPSLogger;

import ixbevik.and.GameApp;
import ixbevik.and.MaLevel;
import ixbevik.libese.IActivityHandler;

public class GameAppMahjong extends GameApp
{
	public static boolean loaded=false;
	public boolean amazon=false;
	public boolean ubuntu=false;
	public boolean good7 = false;
	public String device="phone";
	public int logotop=0;
	public String buttonspos="left";
	public String regrev="r0";
	public float textr=-1;public float textg=-1;public float textb=-1;
	public String difficulty = "normal";
	public String quality = "HD";
	public int episodeNr = 0;
	public int levelNr = 1;
	boolean isPhone=false;
	public String easy = "Easy";
	public String medium = "Medium";
	public String hard = "Hard";
	/**
	 * Filled by initialize() as a 5 by 18 grid read from the "progress" preferences. It is not
	 * written back in this class.
	 */
	int [][]episodeProgress;
	public int adheight=0;
	public int adwidth=0;
	public boolean premium;
	
	//audio
	Sound soundClick;
	Sound soundGong;
	Sound soundSword;
	Sound soundSwoosh;
	Sound soundFire;
	Sound soundCrack;
	Sound soundMagic;
	Sound soundBird;
	Sound soundDing;
	Sound soundSpell;
	Sound soundFail;
	Sound soundWater;
	
	//preferences
	Preferences pref;
	
	public GameAppMahjong(IActivityHandler handler)
	{
		super(handler);
	}
	
	/**
	 * Runs level setup only while isInitialized is false. The sound effects and MAX_FRAME_SKIPS
	 * are set on every call.
	 */
	@Override
	public void create()
	{
		// The new MaLevel copies isSoundOn and isMusicOn as they stand before initialize() reads
		// them from preferences below.
		if(!isInitialized)
		{
		frame=0;
		level = new MaLevel(this,10);
		level.finishIn=6;
		level.soundOn=isSoundOn;
		level.musicOn=isMusicOn;

		}
		// Each call creates fresh Sound objects from internal assets and replaces any earlier
		// ones. playSoundMahjong relies on these fields being non-null.
		soundClick = Gdx.app.getAudio().newSound(Gdx.files.internal("audio/click.ogg"));	
		soundGong = Gdx.app.getAudio().newSound(Gdx.files.internal("audio/gong.ogg"));
		soundSword = Gdx.app.getAudio().newSound(Gdx.files.internal("audio/sword1.ogg"));
		soundSwoosh = Gdx.app.getAudio().newSound(Gdx.files.internal("audio/swoosh.ogg"));
		soundFire = Gdx.app.getAudio().newSound(Gdx.files.internal("audio/fire.ogg"));
		soundCrack = Gdx.app.getAudio().newSound(Gdx.files.internal("audio/crack.ogg"));
		soundMagic = Gdx.app.getAudio().newSound(Gdx.files.internal("audio/magic.ogg"));
		soundBird = Gdx.app.getAudio().newSound(Gdx.files.internal("audio/bird.ogg"));
		soundDing = Gdx.app.getAudio().newSound(Gdx.files.internal("audio/ding.ogg"));
		soundSpell = Gdx.app.getAudio().newSound(Gdx.files.internal("audio/spell.ogg"));
		soundFail = Gdx.app.getAudio().newSound(Gdx.files.internal("audio/fail.ogg"));
		soundWater = Gdx.app.getAudio().newSound(Gdx.files.internal("audio/water.ogg"));		
		
		// Setting MAX_FRAME_SKIPS after initialize() caps the catch-up loop in render() at 25
		// extra updates per frame.
		initialize();
		MAX_FRAME_SKIPS=25;
	}
	
	/**
	 * Sets isInitialized first, then loads settings. Values derived here for empty preferences are
	 * kept in fields only and are not saved.
	 */
	public void initialize()
	{
		isInitialized = true;
		Preferences p = Gdx.app.getPreferences("pref");
		difficulty = p.getString("difficulty","normal");
		// The default here is an empty string, not the field's "HD". This lets the block below
		// detect that no quality was ever stored.
		quality = p.getString("quality","");
		device = p.getString("device","");
		isMusicOn = p.getBoolean("musicOn",true);
		isSoundOn = p.getBoolean("soundOn",true);
		
		// An unset quality is picked from the screen width. For example, realwi 720 gives
		// "normal", which getQuality() turns into 6, while 1080 gives "high" (8).
		if(quality.equals(""))
		{
			if(realwi<800)quality = "normal";
			else quality = "high";
		}
		// An unset device class comes from realwi/xdpi. For example, 1080 over 400 gives about
		// 2.7, which is at most 5, so the device counts as "phone".
		if(device.equals(""))
		{
			if(realwi/xdpi<=5)device = "phone";
			else device = "tablet";
		}
			
		episodeProgress = new int [5][18];
		Preferences prog = Gdx.app.getPreferences("progress");
		for(int i=0;i<5;i++)
		for(int j=0;j<18;j++)
		{
			// The key joins the two indexes around "A". For example, i=2 and j=7 read "el2A7", and
			// missing keys read as 0.
			episodeProgress[i][j]= prog.getInteger("el"+i+"A"+j,0);
		}
		
		
		// Forces the first entry to at least 1 even when nothing is stored, so a fresh install
		// starts with that slot non-zero.
		if(episodeProgress[0][0]==0)
		{
		episodeProgress[0][0]=1;
		}
		
	}

	/**
	 * Maps a short name to one of the preloaded sounds with a fixed volume. Note that "win" plays
	 * the gong. Unknown names play nothing, and nothing plays while isSoundOn is false.
	 */
	public void playSoundMahjong(String name)
	{
		if(isSoundOn)
		{
		if(name.equals("click"))
		{
			soundClick.play(1f);			
		}else
		if(name.equals("win"))
		{
			soundGong.play(1f);			
		}else
		if(name.equals("sword"))
		{
			soundSword.play(0.70f);			
		}else
		if(name.equals("swoosh"))
		{
			soundSwoosh.play(1f);			
		}else
		if(name.equals("fire"))
		{
			soundFire.play(.9f);			
		}else
		if(name.equals("crack"))
		{
			soundCrack.play(.9f);			
		}else
		if(name.equals("magic"))
		{
			soundMagic.play(.9f);			
		}else
		if(name.equals("bird"))
		{
			soundBird.play(.9f);			
		}else
		if(name.equals("ding"))
		{
			soundDing.play(.9f);			
		}else
		if(name.equals("spell"))
		{
			// The spell effect is played at 0.4, the lowest volume in this chain.
			soundSpell.play(.4f);			
		}else
		if(name.equals("fail"))
		{
			soundFail.play(.9f);			
		}else	
		if(name.equals("water"))
		{
			soundWater.play(0.7f);			
		}
		}
	}
	
	/**
	 * Passes the string to the platform handler's order(). The call is skipped when the handler is
	 * null.
	 */
	public void putTail(String tail)
	{
		if(handler!=null)
		handler.order(tail);
	}
	
	/**
	 * With good7 true, sends "isend" to the handler before pausing the level.
	 */
	@Override
	public void pause()
	{
		if(good7)
		putTail("isend");
		if(level!=null)
			level.pause();
	}
	
	@Override
	public void resume()
	{
		// A resume before any create()/initialize() builds a new MahjongGame through
		// resumeState(). Otherwise the existing level only gets partialResume(). Music is started
		// in both cases.
		if(!isInitialized)
		{
			resumeState();
		}else
		{
			if(level!=null)
				level.partialResume();
		}
		loadAndPlayMusic("audio/fantasymahjong.ogg");
	}
	
	/**
	 * Builds the game at the numeric quality from getQuality() and calls resume() on it before it
	 * becomes the current level.
	 */
	public void resumeState()
	{
		int qua=getQuality();
		
		MahjongGame g = new MahjongGame(this,qua);		
		g.resume();
		level=g;		
	}

	FPSLogger fps = new FPSLogger();
	/**
	 * When true, render() logs the per-second frame count and the milliseconds spent in update and
	 * render.
	 */
	boolean logThis = false;
	boolean loadedState = false;
	
	int maxFpsCount = 0;
	public int fpsCount = 0;
	long startCount = 0;
	
	/**
	 * Set and cleared once per second by render(). While false, a positive sleepTime is zeroed
	 * instead of slept.
	 */
	boolean needsSleep=false;
		
	/**
	 * Each call times one frame. It updates and renders the level once, optionally sleeps to
	 * throttle, runs extra updates without rendering to catch up, and then checks whether the
	 * level has finished.
	 */
	@Override
	public void render()
	{		
		 beginTime = System.currentTimeMillis();
	    
	    // once per second: start throttling above 65 fps, stop at 60 fps or below
	    if(startCount==0)
	    {
	    	// On the very first frame this only starts the one-second window. fpsCount is still
	    	// incremented below.
	    	startCount = beginTime;
	    }else
	    if(beginTime-startCount>1000)
	    {
	    	startCount = beginTime;
	    	if(logThis)
	    	Gdx.app.log("FPSLogger", ""+fpsCount);
	    	// Counts from 61 to 65 leave needsSleep unchanged. This gap stops the throttle from
	    	// flipping on and off every second near the limit.
	    	if(fpsCount>65)
	    	{
	    		needsSleep=true;
	    	}else
	    	if(fpsCount<=60)
	    	{
	    		needsSleep=false;
	    	}
	    	fpsCount=0;
	    }
	    
	    // Counts frames within the current window. It is reset to 0 each time a window closes.
	    fpsCount++;
	    
		framesSkipped = 0;      
        // timeDiff still holds the previous frame's duration here, because it is recomputed only
        // after this frame's update and render.
        sleepTime = (int)(FRAME_PERIOD - timeDiff);
       
        // While showingWebKit is true, the level gets -100 instead of a frame number, and the
        // frame counter does not advance.
        if(!showingWebKit)
        level.update(frame++);
        else
        level.update(-100);  
        
        if(logThis)
        Gdx.app.log("FPSLogger", "update"+(System.currentTimeMillis() - beginTime));
        level.render();
    	
        if(logThis)
        Gdx.app.log("FPSLogger", "render"+(System.currentTimeMillis() - beginTime));
        
        // Stored for use by the next call's sleepTime calculation.
        timeDiff=System.currentTimeMillis()-beginTime;
		
        if(sleepTime>0)
		{
        	// With throttling off, the sleep is cancelled. Setting sleepTime to 0 also keeps the
        	// catch-up loop below from running.
        	if(!needsSleep)
        	{
        		sleepTime=0;
        	}else
        	{
        		try{
        			Thread.sleep(sleepTime);     
        		}catch(InterruptedException e)
				{}  
        	}		
		}
        // A frame that overran leaves sleepTime negative. Each pass adds one FRAME_PERIOD, so a
        // deficit of 2.5 periods runs 3 extra updates, up to MAX_FRAME_SKIPS.
        while(sleepTime<0 && framesSkipped < MAX_FRAME_SKIPS)
         {   
            level.update(frame++); // update without rendering
            sleepTime += FRAME_PERIOD; // add frame period to check if in next frame
            framesSkipped++;
         }
		
        // Reads next() once and resets frame to 0. Only "start" replaces the level: the old one is
        // disposed, music restarts, and a new MahjongGame is resumed at the current quality.
        if(level.isFinished())
    	{
    		frame=0;
    		String next = level.next();
    		int qua=getQuality();
    		// Any value other than "start", including "options", leaves the finished level in
    		// place.
    		if(next.equals("start"))
    		{
    			level.dispose();
    			level=null;
    			loadAndPlayMusic("audio/fantasymahjong.ogg");
    			level = new MahjongGame(this,qua);
    			level.resume();
    		}else
    		if(next.equals("options"))
    		{
    		}
    	}
	}
	   
	
	/**
	 * Converts the quality string to a number. "very low" gives 2, "low" 4, "normal" 6, "high" 8
	 * and "HD" 10. Any other string also gives 10.
	 */
	public int getQuality()
	{
		int qua = 10;
		if(quality.equals("very low"))
		qua=2;
		else
		if(quality.equals("low"))
		qua=4;
		else
		if(quality.equals("normal"))
			qua=6;
		else
		if(quality.equals("high"))
		qua=8;
		else
		if(quality.equals("HD"))
        qua=10;    		
		
		return qua;
	}
	
	/**
	 * Selects the preferences store that the put, clear and commit methods below act on.
	 */
	public void openPreferences(String key)
	{
		pref = Gdx.app.getPreferences(key);
	}
	
	/**
	 * Clears and flushes at once, so the store is emptied on disk without a later
	 * commitPreferences().
	 */
	public void clearPreferences()
	{
		if(pref!=null)
		{
		pref.clear();
		pref.flush();
		}
	}
	
	/**
	 * Writes pending puts to storage. It requires openPreferences() to have been called first,
	 * because pref is used without a null check.
	 */
	public void commitPreferences()
	{
		pref.flush();
	}
	
	/**
	 * Each put overload does nothing while no store has been opened. Values are only staged until
	 * commitPreferences() flushes them.
	 */
	public void putPreferences(String key, Integer toPut)
	{
		if(pref!=null)
		pref.putInteger(key, toPut);		
	}
	
	public void putPreferences(String key, Boolean toPut)
	{
		if(pref!=null)
		pref.putBoolean(key, toPut);		
	}
	
	public void putPreferences(String key, Float toPut)
	{
		if(pref!=null)
		pref.putFloat(key, toPut);		
	}
	
	public void putPreferences(String key, String toPut)
	{
		if(pref!=null)
		pref.putString(key, toPut);		
	}

	/**
	 * Chooses which branch of gl() translates strings. Any value other than "pl", "de" or "es"
	 * falls to the untranslated branch.
	 */
	public String locale="en";
	/**
	 * Returns the translation of ch for the current locale, or ch unchanged when no branch
	 * matches. The good7 block at the end is applied to whatever string the locale branch
	 * produced.
	 */
	@Override
	public String gl(String ch)
	{
		// Unless good7 is set, "Classic" is matched before any locale branch and gets an "[AD]"
		// suffix in the chosen language.
		if(!good7 && ch.equals("Classic"))
		{
			// For example, with good7 false and locale "de", "Classic" becomes "Klassiker [AD]",
			// and the German branch is skipped.
			if(locale.equals("pl"))
				ch="Klasyczny [AD]";
			else
			if(locale.equals("de"))
				ch="Klassiker [AD]";
			else
			if(locale.equals("es"))
				ch="Clásico [AD]";
			else
			ch="Classic [AD]";
		}else
		if(locale.equals("pl"))
		{
			// The first matching key wins, so the good7 checks further down only fire for keys
			// that no earlier test in this chain has already taken.
			if(ch.equals("Levels"))
				ch="Poziomy";
			else
			if(ch.equals("Minigames"))
				ch="Minigry";
			else
			if(ch.equals("tiles"))
				ch="kostek";
			else
			if(ch.equals("Unlock"))
				ch="Odblokuj";
			else
			if(ch.equals("Buy gems"))
				ch="Zakup klejnoty";
			else
			if(ch.equals("Current lives: "))
				ch="Aktualnie żyć:";
			else
			if(ch.equals("Current gems: "))
				ch="Aktualnie klejnotów:";
			else
			if(ch.equals("Your gems: "))
				ch="Masz klejnotów:";
			else
				if(ch.equals("Close shop"))
					ch="Zamknij sklep";
			else
			if(good7 && ch.equals("Buy gems to remove ads"))
			ch="";
			else
			if(good7 && ch.equals("75000 for $14.99"))
				ch="75000 za 300.000$";
				else
			if(good7 && ch.equals("15000 for $4.99"))
				ch="15000 za 100.000$";
				else
			if(good7 && ch.equals("5000 for $1.99"))
				ch="5000 za 50.000$";
			else
			if(ch.equals("Buy gems to remove ads"))
				ch="Zakup klejnoty by usunąć reklamy";
			else
			if(ch.equals("Access all levels"))
				ch="Wszystkie poziomy";
			else
			if(ch.equals("All Minigames"))
				ch="Wszystkie minigry";
			else			
			if(ch.equals("Levels 31-45: 7000 gems"))
				ch="Poziomy 31-45: 7000 kl.";
			else
			if(ch.equals("Levels 16-30: 4000 gems"))
				ch="Poziomy 16-30: 4000 kl.";
			else
			if(ch.equals("+2 lives: 5199 gems"))
				ch="+2 życia: 5199 klejnotów";
			else
			if(ch.equals("+1 live: 2999 gems"))
				ch="+1 życie: 2999 klejnotów";
			else							
			if(ch.equals("75000 for $14.99"))
				ch="75000 za $14.99";
			else
			if(ch.equals("15000 for $4.99"))
				ch="15000 za $4.99";
			else
			if(ch.equals("5000 for $1.99"))
				ch="5000 za $1.99";
			else
			if(ch.equals("gems"))
				ch="klejnotów";
			else
			if(ch.equals("Unlock levels 16-30"))
				ch="Odblokuj poziomy 16-30";
			else
			if(ch.equals("Unlock levels 31-45"))
				ch="Odblokuj poziomy 31-45";
			else
			if(ch.equals("Solved"))
				ch="Przeszedłeś";
			else
			if(ch.equals("Success!"))
				ch="Udało się!";
			else
			if(ch.equals("No lives lost"))
			ch="Nie straciłeś żyć";
			else
			if(ch.equals("With a star"))
				ch="Z gwiazdką";
			else
			if(ch.equals("Score:"))
				ch="Punkty:";
			else
			if(ch.equals("Highscore!"))
				ch="Twój najlepszy!";
			else
			if(ch.equals("Highscore:"))
				ch="Twój najlepszy:";
			else
			if(good7 && ch.equals("Classic"))
			ch="Zamknij";
			else
			if(ch.equals("Classic"))
				ch="Klasyczny";
			else						
			if(ch.equals(""))
				ch="";
			else
			if(ch.equals(""))
				ch="";
			else
			if(ch.equals(""))
				ch="";
			else
			if(ch.equals("Continue"))
				ch="Kontynuuj";
			else
			if(ch.equals("New Game"))
				ch="Nowa gra";
			else
			if(ch.equals("Options"))
				ch="Opcje";
			else
			if(ch.equals("Exit"))
				ch="Wyjdź";
			else
			if(ch.equals("Background A"))
				ch="Tło A";
			else
			if(ch.equals("Background B"))
				ch="Tło B";
			else
			if(ch.equals("Background C"))
				ch="Tło C";
			else
			if(ch.equals("Tiles A"))
				ch="Karty A";
			else
			if(ch.equals("Tiles B"))
				ch="Karty B";
			else
			if(ch.equals("Tiles C"))
				ch="Karty C";
			else
			if(ch.equals("1 suit"))
				ch="1 kolor";
			else
			if(ch.equals("2 suits"))
				ch="2 kolory";
			else
			if(ch.equals("4 suits"))
				ch="4 kolory";
			else	
			if(ch.equals("Easy"))
				ch="Łatwy";
			else
			if(ch.equals("Medium"))
				ch="Średni";
			else
			if(ch.equals("Normal"))
				ch="Normalny";
			else
			if(ch.equals("Hard"))
				ch="Trudny";
			else
			if(ch.equals("Sound: on"))
				ch="Dźwięk";
			else
			if(ch.equals("Sound: off"))
				ch="Bez dźwięków";
			else
			if(ch.equals("Like it? Leave a review!"))
				ch="Dobra gra? Nie zapomnij ocenić!";
			else
			if(ch.equals("Congratulations!"))
				ch="Gratulacje!";
			else
			if(ch.equals("More Games"))
				ch="Więcej gier...";
			else
			if(ch.equals("FSolitaires"))
				ch="Więcej pasjansów...";
			else
			if(ch.equals("Rules"))
				ch="Zasady";
			else
			if(ch.equals("Time: yes"))
				ch="Czas";
			else
			if(ch.equals("Time: no"))
				ch="Bez czasu";
			else
			if(ch.equals("Tiles Stone"))
				ch="Kamienne";
			else
			if(ch.equals("Tiles Wood"))
				ch="Drewniane";
			else
			if(ch.equals("Tiles Classic"))
				ch="Klasyczne";
			else
			if(ch.equals("Tiles Medieval"))
				ch="Średniowieczne";
			else
			if(ch.equals("Tiles Western"))
				ch="Androidowe";
			else
			if(ch.equals("Music: on"))
				ch="Muzyka: tak";
			else
			if(ch.equals("Music: off"))
				ch="Muzyka: nie";
			else
			if(ch.equals("TIP: Use two fingers to scroll"))
				ch="Użyj dwóch palców, by przesuwać obraz";
			else
			if(ch.equals("TIP: Use one finger to scroll"))
				ch="Użyj jednego palca, by przesuwać obraz";
			else
			if(ch.equals("TIP: Pinch to zoom if the tiles are too small"))
				ch="Uszczypnij ekran, by powiększyć obraz";
			else
			if(ch.equals("tiles:"))
				ch="kostki:";
			else
			if(ch.equals("moves: "))
				ch="ruchy: ";
			else
			if(ch.equals("score: "))
				ch="punkty: ";
			else
			if(ch.equals("1 finger scroll"))
				ch="Przesuń: 1 palec";
			else
			if(ch.equals("2 fingers scroll"))
				ch="Przesuń: 2 palce";
			else
			if(ch.equals("Timer: off"))
				ch="Czas: nie";
			else
			if(ch.equals("Timer: on"))
				ch="Czas: tak";
			else
			if(ch.equals("Score: on"))
				ch="Punkty: tak";
			else
			if(ch.equals("Score: off"))
				ch="Punkty: nie";
			else
			if(ch.equals("Moves: on"))
				ch="Ruchy: tak";
			else
			if(ch.equals("Moves: off"))
				ch="Ruchy: nie";
			else
			if(ch.equals("Tiles #: on"))
				ch="L. kostek: tak";
			else
			if(ch.equals("Tiles #: off"))
				ch="L. kostek: nie";
			else
			if(ch.equals("Free Solitaires"))
				ch="Darmowe pasjanse...";
			else							
			if(ch.equals("Diff: Normal"))
				ch="Trudn. normalna";
			else
			if(ch.equals("Diff: Hard"))
				ch="Trudność duża";
			else
			if(ch.equals("Controls: Left"))
				ch="Przyciski: lewo";
			else
			if(ch.equals("Controls: Right"))
				ch="Przyciski: prawo";
			else
			if(ch.equals("Shadows: on"))
				ch="Cienie: tak";
			else
			if(ch.equals("Shadows: off"))
				ch="Cienie: nie";
			else
			if(ch.equals("Select Level"))
				ch="Wybierz poziom";	
			else												
			if(ch.equals("Very Hard"))
				ch="B. trudny";	
			else												
				if(ch.equals("Beat 45 levels on normal difficulty to unlock"))
					ch="Pobij 45 poziomów na normalnej trudności, by odblokować";	
			else
				if(ch.equals("Beat 45 levels on hard difficulty to unlock"))
					ch="Pobij 45 poziomów na dużej trudności, by odblokować";	
		}else
		if(locale.equals("de"))
		{
			// The German chain matches "Cards A" to "Cards C" rather than the "Tiles A" keys used
			// in the Polish chain, and it has no "Classic" entry.
			if(ch.equals("Continue"))
				ch="Fortsetzen";
			else
			if(ch.equals("New Game"))
				ch="Neues Spiel";
			else
			if(ch.equals("Options"))
				ch="Optionen";
			else
			if(ch.equals("Exit"))
				ch="Beenden";
			else																	
			if(ch.equals("Background A"))
				ch="Hintergrund A";
			else
			if(ch.equals("Background B"))
				ch="Hintergrund B";
			else
			if(ch.equals("Background C"))
				ch="Hintergrund C";
			else
			if(ch.equals("Cards A"))
				ch="Karten A";
			else
			if(ch.equals("Cards B"))
				ch="Karten B";
			else
			if(ch.equals("Cards C"))
				ch="Karten C";
			else
			if(ch.equals("1 suit"))
				ch="Eine Farbe";
			else
			if(ch.equals("2 suits"))
				ch="Zwei Farben";
			else
			if(ch.equals("4 suits"))
				ch="Vier Farben";
			else	
			if(ch.equals("Easy"))
				ch="Leicht";
			else
			if(ch.equals("Medium"))
				ch="Medium";
			else
			if(ch.equals("Hard"))
				ch="Schwer";
			else
			if(ch.equals("Sound: on"))
				ch="Ton: ja";
			else
			if(ch.equals("Sound: off"))
				ch="Ton: nein";
			else
			if(ch.equals("Like it? Leave a review!"))
				ch="Gefällt es Ihnen? Hinterlassen Sie eine Bewertung!";
			else
			if(ch.equals("Congratulations!"))
				ch="Glückwünsche!";
			else
			if(ch.equals("More Games"))
				ch="Mehr Spiele";
			else
			if(ch.equals("More Solitaires"))
				ch="Mehr Solitär";
			else
			if(ch.equals("Rules"))
				ch="Reglement";
			else
			if(ch.equals("Time: yes"))
				ch="Zeit: ja";
			else
			if(ch.equals("Time: no"))
				ch="Zeit: nein";
			else
			if(ch.equals("Tiles Stone"))
				ch="Stein";
			else
			if(ch.equals("Tiles Wood"))
				ch="Hölzern";
			else
			if(ch.equals("Tiles Classic"))
				ch="Klassiker";
			else
			if(ch.equals("Tiles Medieval"))
				ch="Mittelalterlich";
			else
			if(ch.equals("Tiles Western"))
				ch="Android";
			else
			if(ch.equals("Music: on"))
				ch="Musik: ja";
			else
			if(ch.equals("Music: off"))
				ch="Musik: nein";
			else
			if(ch.equals("TIP: Use two fingers to scroll"))
				ch="Spitze: Mit zwei Fingern scrollen";
			else
			if(ch.equals("TIP: Pinch to zoom if the tiles are too small"))
				ch="Spitze: Prise zu vergrößern, wenn die Steine zu klein sind";
			else
			if(ch.equals("tiles:"))
				ch="Fliese:";
			else
			if(ch.equals("moves: "))
				ch="Züge: ";
			else
			if(ch.equals("score: "))
				ch="Punkte: ";
			else
			if(ch.equals("1 finger scroll"))
				ch="1 Finger scrollen";
			else
			if(ch.equals("2 fingers scroll"))
				ch="2 Fingern scrollen";
			else
			if(ch.equals("Timer: off"))
				ch="Zeit: nein";
			else
			if(ch.equals("Timer: on"))
				ch="Zeit: ja";
			else
			if(ch.equals("Score: on"))
				ch="Punkte: ja";
			else
			if(ch.equals("Score: off"))
				ch="Punkte: nein";
			else
			if(ch.equals("Moves: on"))
				ch="Züge: ja";
			else
			if(ch.equals("Moves: off"))
				ch="Züge: nein";
			else
			if(ch.equals("Tiles #: on"))
				ch="Fliese #: ja";
			else
			if(ch.equals("Tiles #: off"))
				ch="Fliese: nein";
			else
			if(ch.equals("Free Solitaires"))
				ch="Kostenlose Solitaires...";
			else							
			if(ch.equals("Diff: Normal"))
				ch="Normal";
			else
			if(ch.equals("Diff: Hard"))
				ch="Schwer";
			else
			if(ch.equals("Controls: Left"))
				ch="Steuerung: links";
			else
			if(ch.equals("Controls: Right"))
				ch="Steuerung: rechts";
			else
			if(ch.equals("Shadows: on"))
				ch="Schatten: ja";
			else
			if(ch.equals("Shadows: off"))
				ch="Schatten: nein";
		}else
		if(locale.equals("es"))
		{
			// Strings without a Spanish entry pass through unchanged to the good7 block below.
			if(ch.equals("Continue"))
				ch="Continuar";
			else
			if(ch.equals("New Game"))
				ch="Nuevo Juego";
			else
			if(ch.equals("Options"))
				ch="Opciones";
			else
			if(ch.equals("Exit"))
				ch="Salida";
			else																	
			if(ch.equals("Background A"))
				ch="Fondo A";
			else
			if(ch.equals("Background B"))
				ch="Fondo B";
			else
			if(ch.equals("Background C"))
				ch="Fondo C";
			else
			if(ch.equals("Cards A"))
				ch="Tarjetas A";
			else
			if(ch.equals("Cards B"))
				ch="Tarjetas B";
			else
			if(ch.equals("Cards C"))
				ch="Tarjetas C";
			else
			if(ch.equals("Easy"))
				ch="Fácil";
			else
			if(ch.equals("Medium"))
				ch="Medio";
			else
			if(ch.equals("Hard"))
				ch="Duro";
			else
			if(ch.equals("Sound: on"))
				ch="Sonido: sí";
			else
			if(ch.equals("Sound: off"))
				ch="Sonido: no";
			else
			if(ch.equals("Congratulations!"))
				ch="Felicidades";
			else
			if(ch.equals("More Games"))
				ch="Más Juegos";
			else
			if(ch.equals("More Solitaires"))
				ch="Más solitarios";
			else
			if(ch.equals("Rules"))
				ch="Reglas";
			else
			if(ch.equals("Time: yes"))
				ch="Tiempo: sí";
			else
			if(ch.equals("Time: no"))
				ch="Tiempo: no";
			else
			if(ch.equals("Tiles Stone"))
				ch="Piedra";
			else
			if(ch.equals("Tiles Wood"))
				ch="Madera";
			else
			if(ch.equals("Tiles Classic"))
				ch="Clásico";
			else
			if(ch.equals("Tiles Medieval"))
				ch="Medieval";
			else
			if(ch.equals("Tiles Western"))
				ch="Android";
			else
			if(ch.equals("Music: on"))
				ch="Música: sí";
			else
			if(ch.equals("Music: off"))
				ch="Música: no";
			else
			if(ch.equals("TIP: Use two fingers to scroll"))
				ch="Punta: Use dos dedos para desplazarse";
			else
			if(ch.equals("TIP: Pinch to zoom if the tiles are too small"))
				ch="Punta: Una pizca de zoom si las baldosas son demasiado pequeños";
			else
			if(ch.equals("Shadows: on"))
				ch="Sombras: sí";
			else
			if(ch.equals("Shadows: off"))
				ch="Sombras: no";
		}else
		{
			//no translation
			if(ch.equals("Continue"))
				ch="Resume";
			else
			if(ch.equals("rules"))
				return rules;
		}
		// This block sees strings already translated by the Polish branch, so those no longer
		// match. For example, with good7 true, locale "pl" and "Classic", the Polish branch gives
		// "Zamknij", which stays. With locale "de", "Classic" matches nothing earlier and becomes
		// "Exit".
		if(good7 && ch.equals("Buy gems to remove ads"))
			ch="";
			else
			if(good7 && ch.equals("Classic"))
			ch="Exit";
			else
			if(good7 && ch.equals("75000 for $14.99"))
				ch="75000 for 300.000$";
				else
			if(good7 && ch.equals("15000 for $4.99"))
				ch="15000 for 100.000$";
				else
			if(good7 && ch.equals("5000 for $1.99"))
				ch="5000 for 50.000$";
				
		// The only early exit is the "rules" case in the untranslated branch, which returns the
		// rules field and skips the good7 block.
		return ch;			
	}
	
	/**
	 * Returned by gl("rules") only when the locale is not "pl", "de" or "es".
	 */
	public String rules="";
	
	/**
	 * Read by render(). While true, level.update receives -100 and the frame counter is not
	 * advanced.
	 */
	public boolean showingWebKit=false;
	


}
