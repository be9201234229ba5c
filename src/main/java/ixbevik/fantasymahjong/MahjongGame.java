/*
 * Runs one Mahjong solitaire screen on top of MaLevel. It reads a board layout from an SVG or
 * pattern file into map, deals tile ids into tiles, and builds one MahjongTile of actors per
 * position in eltiles. It then handles taps, pairing, scoring, the life bar, lives, stars, gems,
 * the shop, menus and level selection. Each map row holds x, y, the current layer (-2 once
 * removed, -10 while a shuffle simulation runs), the drawing layer and a state flag. selected and
 * oldselected hold the pending pair. newGame runs loadLevel, randomLevel, gameRefresh, recalculate
 * and recalculateMovable in that order, while render reads input each frame and update advances
 * actions, the life bar, store polling and the clock.
 */
package ixbevik.fantasymahjong;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Stack;

import ixbevik.and.GameApp;
import ixbevik.and.MaElement;
import ixbevik.and.MaGdxActionColorTo;
import ixbevik.and.MaGdxActionSwap;
import ixbevik.and.MaGdxActionTouchable;
import ixbevik.and.MaGdxActionVisible;
import ixbevik.and.MaGdxSetText;
import ixbevik.and.MaLabel;
import ixbevik.and.MaLevel;
import ixbevik.libese.App;
import ixbevik.libese.Logg;
import ixbevik.mahjonghelper.MahjongHelperClass;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.Stage;
import ixbevik.oldscene2d.actions.Delay;
import ixbevik.oldscene2d.actions.FadeTo;
import ixbevik.oldscene2d.actions.Forever;
import ixbevik.oldscene2d.actions.MoveBy;
import ixbevik.oldscene2d.actions.MoveTo;
import ixbevik.oldscene2d.actions.Parallel;
import ixbevik.oldscene2d.actions.Remove;
import ixbevik.oldscene2d.actions.Repeat;
import ixbevik.oldscene2d.actions.RotateBy;
import ixbevik.oldscene2d.actions.RotateTo;
import ixbevik.oldscene2d.actions.ScaleTo;
import ixbevik.oldscene2d.actions.Sequence;
import ixbevik.oldscene2d.ui.Label;

public class MahjongGame extends MaLevel {
	static final int riversJump = 2;

	/**
	 * When -1, hitLocalTile accepts a hit on any layer and raises the field layer to the highest
	 * layer it sees. Any other value limits hits to rows whose current layer equals it. Callers
	 * such as checkIfSelectable and riversCheck set it before their probes and put -1 back
	 * afterwards, so a caller that returns early can leave a restriction in place for the next
	 * probe.
	 */
	float onelayer = -1.0F;
	
	/**
	 * Small dot cut from the background texture; addSparks uses it and dot1 as rising particles.
	 */
	TextureRegion dot0;
	TextureRegion dot1;
	Vector2 lastclick = new Vector2();
	boolean closetouch = false;

	
	/**
	 * Region of the background texture drawn by render when bgInt is 0; render clears textureBack
	 * if this is null.
	 */
	TextureRegion texBack = null;

	
	/**
	 * render draws the background image only while this is true; the background buttons set it
	 * back to true after a change.
	 */
	public boolean textureBack = true;
	
	int countTiles = 0;//number of tiles still on the board
	
	/**
	 * Extra scale added to the fitted board scale in recalculate, which clamps it to 0..1 first.
	 * The zoom buttons move it in steps of 0.1, and pinching adds the change in finger distance
	 * divided by 1000.
	 */
	float manualZoom = 0.0F;

	
	
	boolean shownTipTwoFingers = false;
	boolean shownTipPinchToZoom = false;
	String clickSound = "click";
	boolean menu = false;
	boolean isMinigames = false;
	boolean isSelectEpisode = true;
	
	/**
	 * Lets the "Gather or buy more gems" message appear only once per screen lifetime; render sets
	 * it false after the first showing.
	 */
	boolean notinfo = true;

	/**
	 * Becomes true once a one-finger drag has moved more than 15 pixels on either axis, so small
	 * jitters of a tap don't pan the board.
	 */
	boolean movedist = false;
	/**
	 * User pan offset in stage units, added to the board position in recalculate; newGame resets
	 * both to 0.
	 */
	float moveManualX = 0.0F, moveManualY = 0.0F;
	/**
	 * singleFinger1 holds the first finger's position from the previous frame; render sets it to
	 * (-100,-100) while nothing touches the screen.
	 */
	Vector2 singleFinger1 = new Vector2(),singleFinger2 = new Vector2();
	float newdist = 0.0F,distSingle = 0.0F;
	boolean doubletouch = false;
	boolean touched = false;
	Vector2 touch2 = new Vector2();
	int cardcounter = 0;
	int movedel = 0;
	float animtox = 0.0F, animtoy = 0.0F;
	boolean animshow = true;
	/**
	 * The tool buttons and prices in render, doHint and refreshLabels read the counters declared
	 * further down, not these fields.
	 */
	int showdelay = 4;


	/**
	 * Offset per drawing layer in stage units; each layer up shifts a tile 15 units in x and y, so
	 * stacks look raised.
	 */
	float jumpy = 15.0F, jumpx = 15.0F;
	/**
	 * Size in texels of one tile face cell in the tileset; reloadCardsTexture cuts the t0..t41
	 * regions with it, and tileMiddleX/Y use it.
	 */
	float tw = 113.5F,th = 166.0F;
	
	int timer = 0;
	/**
	 * Per-level use counters; the price methods read them, so each use of shuffle, undo or hint
	 * makes the next one dearer. newGame sets all three to 0.
	 */
	int reshuffleCount = 0, undoCount = 0, hintCount = 0;

	
	/**
	 * Level number in play. isRoyal and the end-screen records read it, and drawEpisode overwrites
	 * it while building its grid.
	 */
	int current = 0;
	

	GameAppMahjong ap;
	boolean finished;
	

  	
	Texture tileset;
	Texture texBackTexture;
	Texture texBackTexture2;
	Texture texBackTexture3;

	
	/**
	 * While true, getIfPaid always returns 0, so ifNotPaid stays true whatever amount has been
	 * stored.
	 */
	boolean debug = true;
	String marketUrlSelf = "";
	String marketUrlIxbevik = "";
	boolean isInitialised = false;
	public HashMap<String,TextureAtlas.AtlasRegion> regionsinterface = null; 
	public HashMap<String,TextureAtlas.AtlasRegion> regionsepisodes = null; 
	
	
	/**
	 * Position index to the four actors of that position; gameRefresh fills it, and most tile code
	 * looks tiles up here by map index.
	 */
	public HashMap<Integer,MahjongTile> eltiles = new HashMap<Integer,MahjongTile>();
	
	

	Group grInterface = new Group();//interfejs
	Group grUpInterface = new Group();//interfejs
	Label tilescount;

	MaLabel currentLives;
	
	public MaLabel gemsLabel;
	
	int realwi = 1280;
	int realhe = 800;
	
	int difficulty = 0;

	int lasttime;

	MaLabel animatePoints;
	MaLabel animatePointsShadow;
	TextureAtlas.AtlasRegion backreg;
	MaElement buttonback;
	MaElement buttoncart;
	MaElement buttoncart2;
	MaElement buttonclose;
	MaElement buttonhide;
	MaElement buttonhint;
	MaElement buttonhourglass;
	MaElement buttoninterface;
	MaElement buttonmoves;
	MaElement buttonpremium;
	MaElement buttonreshufle;
	MaElement buttonscore;
	MaElement buttonshop;
	MaElement buttontiles;
	MaElement buttontime;
	public MaElement buttonzoomin;
	public MaElement buttonzoomout;
	int c;
	MaElement closeWebKit;
	Label congratulations;
	Label congratulations2;
	public int countElements;
	MaElement diffButton;
	MaLabel diffLabel;
	MaElement ep0;
	MaElement ep1;
	MaElement episodeNext;
	MaElement episodePrev;
	MaElement goldstar;
	Group grGame;//gra w mahjonga
	int hei;
	MaLabel hintPrice;
	MaLabel hourglassPrice;
	int[] imgs;
	int[] imgs_code;
	int[] imgs_h;
	int[] imgs_w;
	int[] imgs_x;
	int[] imgs_y;
	MaLabel l0;
	MaLabel l1;
	/**
	 * hitLocalTile only raises this value; checkIfSelectable sets it to -1 before the probes it
	 * compares against.
	 */
	float layer;						// highest layer found by hitLocalTile
	int left;
	MaElement levelsButton;
	MaElement levelsLevel;
	MaElement lifeline; //anchor for positioning the lives
	int marginx;
	int marginy;
	float maxx;
	float maxy;
	MaElement mgb0;
	MaElement mgb1;
	MaElement mgb2;
	MaElement mgb3;
	MaElement mgb4;
	MaElement mgb5;
	MaElement minigamesButton;
	float minx;
	float miny;
	Label moregames;
	/**
	 * One flag per position, rebuilt by recalculateMovable, shuffleAlgorithmMove and doRecycle;
	 * true when the tile can be taken now.
	 */
	boolean[] movable;
	Label moves;
	float movex;
	float movey;
	MaElement next;
	MaElement nextLevel;
	boolean nomoves;
	/**
	 * Copy of each position's current layer, taken by createOldMap before a shuffle simulation and
	 * written back by restoreOldMap.
	 */
	float[] oldMap;
	Label pleaseReview;
	Label pleaseReview2;
	int points;
	MaElement prev;
	float przesx;
	float przesy;
	MaElement rateButton;
	MaElement reloadLevel;
	MaElement reloadLevel2;
	float riversMaxX;
	float riversMaxY;
	float riversMinX;
	float riversMinY;
	float rx;
	float ry;
	Label score;
	float setscale;
	MaElement shareButton;
	MaElement shopButton0;
	MaElement shopButton1;
	MaElement shopButton10;
	MaElement shopButton2;
	MaElement shopButton3;
	MaElement shopButton4;
	MaElement shopButton5;
	MaElement shopButton6;
	MaElement shopButton7;
	MaElement shopButton8;
	MaElement shopButton9;
	MaLabel shufflePrice;
	/**
	 * Per-position board state; up to 288 rows of five floats, with countElements rows in use.
	 * loadElement and the pattern reader fill it, and sort orders it.
	 */
	int stageZoom;
	MaElement star;
	float tileHei;
	float tileScale;
	float tileWid;
	float tileX;
	float tileY;
	Label time;
	boolean timeOn;
	int top;
	MaLabel undoPrice;
	int wid;

	float[][] map = new float[288][5];
	/**
	 * Values are tile ids 0 to 41, shown through the regions t0..t41; entries from countElements
	 * on aren't used.
	 */
	ArrayList<Integer> tiles = new ArrayList<Integer>(); // map position -> tile id
	/**
	 * -1 means no tile is selected. After a tap oldselected holds the previous choice, and the
	 * pair is tested with isHit.
	 */
	int selected = -1;
	int oldselected = -1;
	String gametype = "easy";
	long stopContFrame = -1L;
	/**
	 * Computed once at construction from the stored paid total; saveThatPaid and
	 * maybeShowInterstitial refresh it.
	 */
	boolean ifNotPaid = getIfPaid() <= 4000;
	boolean isPhone = false;
	/**
	 * Count of currently free tiles per tile id, filled by recalculateMovable. In game_type 0 the
	 * ids 0 to 3 are counted under 0, and 6, 8, 10 and 11 under 6, because those groups pair among
	 * themselves.
	 */
	int[] pairs = new int[42];
	int hintCounter = 0;
	boolean nomoremoves = false;
	boolean newgame = true;
	int loadPattern = -1;
	boolean menuWasHidden = true;
	boolean setAsQuestionMark = false;
	boolean shadowsOpaque = false;
	/**
	 * Seconds on the countdown clock shown in update; past it the clock shows a negative time.
	 */
	int allowedtime = 120;
	/**
	 * Upper limit on gems that can be spawned on the board in one level; loadElement can set it
	 * from a ':' text in the level file.
	 */
	int allowedgems = 4;
	float zzx = -1.0F;
	float zzy = -1.0F;
	long showMenuFrame = -1L;
	Group grCongratulations = new Group();
	int gamenr = 1;
	int returnTo = 0;
	boolean wasFinished = false;
	float version = 1.0F;
	BitmapFont smallfont = null;
	BitmapFont bigfont = null;
	Vector2 touch = new Vector2();//location of the touch
	boolean backpressed = false;
	long timestart = -1L;
	long timefinish = -1L;
	long timeresume = -1L;
	boolean showntipTwofingers = false;
	boolean slowMode = false;
	float lifespeed = 0.0F;
	/**
	 * lives counts the hearts left in this level. maxlives is the stored number of hearts a level
	 * starts with, at most 6.
	 */
	int lives = 3;
	int maxlives = 3;
	boolean wasGoldReduction = false;
	boolean repeatChecking = false;
	boolean isLoggedIn = false;
	String strtest = "---";
	int windowX = -1;
	int windowY = -1;
	String times = "00:00:00";
	long oldtimesec = 0L;
	long timesec = 0L;
	long timemin = 0L;
	//interfejs
	boolean clearInterface = false;
	int cardsLoaded = 0;
	String regrev = "r0";
	Group grSubInterface = new Group();
	boolean dontClear = false;
	Group grLabels = new Group();
	/**
	 * The four main-menu slots. buttontype keeps the label last given to each slot, and hitButton
	 * dispatches on that text.
	 */
	MaElement[] button = new MaElement[4];
	String[] buttontype = new String[4];
	Label[] text = new Label[4];
	String currentmenu = "main";
	int page = 0;
	/**
	 * Highest page index for the paged menus; 0 means no paging, and showNextPrev reads it.
	 */
	int maxpage = 4;
	int lastpage = 0;
	String paging = "";
	/**
	 * Localised names of the 22 classic layouts, shown four per page on the New Game pages.
	 */
	String[] gameslist = new String[22];
	int controls = 0;
	boolean showPoints = true;
	boolean showTimer = true;
	boolean showMoves = true;
	boolean showTiles = true;
	boolean oneFingerScroll = false;
	boolean shadowsVisible = true; // should shadows be visible?
	int sharePoints = 0;
	int currentgems = 0;
	boolean shopShown = false;
	int gemsForSolve = 100;
	int gemsForLife = 200;
	int gemsForStar = 300;
	int episodeNr = 0;
	Group grEpisode = new Group();
	Group episodes = new Group();
	String screen = "main";
	int pauseCount = 0;
	/**
	 * Heart actors; drawInterface gives indexes 0 to 2 the red heart region and 3 to 5 the blue
	 * one.
	 */
	MaElement[] live = new MaElement[6];
	/**
	 * Side-panel state: 0 shown, 1 slid away. showHide folds 2 and 3 back to 0.
	 */
	int hidden = 0;
	/**
	 * Points of the path found by riversCheck, stored from the partner's end back towards the
	 * tapped tile; animateRivers moves the partner along them.
	 */
	FloatArray riversX = new FloatArray();
	FloatArray riversY = new FloatArray();
	/**
	 * Set in showCongratulations and cleared by newGame, the stored-state loader and the restart
	 * buttons.
	 */
	boolean finishReported = false;
	int bgInt = 0;
	int game_type = 0;
	Vector2 finger1 = new Vector2();
	Vector2 finger2 = new Vector2();
	float olddist = 0.0F;
	int backwid = 0;
	int backhe = 0;
	int backstepx = 0;
	int backstepy = 0;
	float screenScale = 1.0F;
	String hideSound = "hide";
	boolean recycleFrame = false;
	int bonusmemory = 0;
	/**
	 * Stage units per map grid step; tileX and tileY multiply map coordinates by these.
	 */
	float mapscalex = 62.0F;
	float mapscaley = 86.0F;
	/**
	 * Scale put on grGame by gameRefresh before recalculate animates it to the fitted scale.
	 */
	float globalscale = 0.55F;
	int time2 = 0;
	boolean pause = true;
	String type = "";
	IntArray listA = new IntArray();
	IntArray listB = new IntArray();
	Stack<UndoElement> undo = new Stack<UndoElement>(); // contains positions and tiles
	/**
	 * Gem balance, saved in the "sh" preferences together with its controlSum; canPay spends from
	 * it.
	 */
	int gems = 100;
	SpriteBatch sb;

	public MahjongGame(ApplicationListener app, int quality) {
		// The -10 is passed to MaLevel unchanged.
		super(app,-10);
		

		scaleTextures = 1.0F;
		
		ap = (GameAppMahjong)app;

		// Taken from the app at construction and not changed afterwards.
		isPhone = ap.isPhone;

		
		
			
		// Not the exit path: render handles BACK itself and calls back() when the key is released.
		turnOffBackKey();
		nextlevel = "start";
		

		finished = false;
		
		textureBack = true;

		// The stage receives input events; render also polls Gdx.input directly for taps, pinches
		// and keys.
		Gdx.input.setInputProcessor(stage);


		// loadAtlas leaves its regions in the shared field regions, so each result is kept under
		// its own name before the next load overwrites it.
		loadAtlas("gfx/interface.atlas");
		regionsinterface = regions;
		
		ap.putTail("loadinterstitial");
		
		loadAtlas("gfx/episodes.atlas");
		regionsepisodes = regions;
		
		// The stored gem count is only accepted when its stored controlSum agrees. With no stored
		// values, both defaults come from 300, so a fresh install starts with 300 gems. Any
		// disagreement sets the balance to 0.
		Preferences shPrefs= Gdx.app.getPreferences("sh");
		gems = shPrefs.getInteger("gems",300);
		long cs = shPrefs.getLong("cs",controlSum(300));
		if(cs != controlSum(gems)) gems = 0;
		
		// Same check for maxlives; a disagreement falls back to 3 hearts, not to 0.
		maxlives = shPrefs.getInteger("maxlives", 3);
		cs = shPrefs.getLong("csml",controlSum(maxlives));
		
		if(cs!=controlSum(maxlives)) maxlives = 3;
		
		Preferences prefs= Gdx.app.getPreferences("pref");
		regrev = prefs.getString("regrev","r0");
		
		oneFingerScroll = prefs.getBoolean("oneFingerScroll", oneFingerScroll);
		shadowsVisible = prefs.getBoolean("shadowsVisible", shadowsVisible);
		shadowsOpaque = prefs.getBoolean("shadowsOpaque", shadowsOpaque);

		// Must run before gameRefresh because it builds the tile regions. firsttime is true here
		// because no tile actors exist yet to re-point.
		reloadCardsTexture(true);

		texBackTexture = loadTexture("gfx/tlo.png");
		// Region from the texture origin, 1024 by 640 texels divided by scaleTextures.
		texBack = new TextureRegion(texBackTexture,(int) (1024f/scaleTextures),(int) (640f/scaleTextures)   );
		
		// Both dots are small patches of the background texture, just below the 640-texel-high
		// image area.
		dot0 = new TextureRegion(texBackTexture,9,645,18,18);
		dot1 = new TextureRegion(texBackTexture,30,649,12,12);

		reloadBigFont();
		
		initialise();

		
		// Not read in the code shown here; stateLoadState and the background buttons set it to -1.
		zzx = (realwi-GameApp.px*2)*scaleTextures/512f + 1;
		zzy = (realhe-GameApp.py*2)*scaleTextures/512f + 1;
		


	
		// Builds level 1 as the board behind the first menu. refresh needs a loaded map and deal,
		// so loadLevel and randomLevel come first.
		loadLevel(1);

		randomLevel();
		refresh();
		
		
		
		// Registered in loaded, which MaLevel keeps; render draws the background through this
		// batch.
		sb  = new SpriteBatch();
		loaded.add(sb);
		
		
		// Prepare list of games
		
		gameslist[0] = ap.gl("1. Classic");
		gameslist[1] = ap.gl("2. Bridges");
		gameslist[2] = ap.gl("3. Stronghold");
		gameslist[3] = ap.gl("4. Two hills");
		gameslist[4] = ap.gl("5. Monkey");
		gameslist[5] = ap.gl("6. Stage");
		gameslist[6] = ap.gl("7. Chimney");
		gameslist[7] = ap.gl("8. Walls");
		gameslist[8] = ap.gl("9. Ox");
		gameslist[9] = ap.gl("10. Sun");
		gameslist[10] = ap.gl("11. Pyramid");
		gameslist[11] = ap.gl("12. Courtyard");
		gameslist[12] = ap.gl("13. Stones");
		gameslist[13] = ap.gl("14. Arena");
		gameslist[14] = ap.gl("15. Fly");
		gameslist[15] = ap.gl("16. Crossing");
		gameslist[16] = ap.gl("17. Wall");
		gameslist[17] = ap.gl("18. Three shacks");
		gameslist[18] = ap.gl("19. Castle");
		gameslist[19] = ap.gl("20. Obelisk");
		gameslist[20] = ap.gl("21. Field");
		gameslist[21] = ap.gl("22. Well");
		
		



		
		// The tip is only queued here; showtipPinchToZoom shows it at most once per screen.
		if(ap.device.equals("phone")) showtipPinchToZoom();

		
		reasignControls();
		

		
		// Shows the main menu over the freshly built board; it fades the game and top panel out.
		showInterface(true);
		
		
		
		
	}



	
	
	
	
	
	
	  /**
	   * Caches the store page addresses used by the review and rate buttons.
	   */
	  public void initialise() {
		 
	    	marketUrlIxbevik = App.getMarketUrlIxbevik();
	    	marketUrlSelf = App.getMarketUrlSelf();


	  }
	
	
	  
		@Override
		public String gl(String msg){
			return ap.gl(msg );
		}
		
		/**
		 * Check value stored next to gems, maxlives, the paid total and level unlocks; the same
		 * formula writes and checks, so only equal inputs agree. For 300 it gives 375000 + 30 + 3
		 * + (300 + 116 - 300 + 17) = 375166. The product is evaluated in int before widening, so
		 * inputs above 1717986 wrap, but both sides wrap alike.
		 */
		public long controlSum(int number){
			long cs = number*1250;
			
			cs+= number/10;
			cs+= number/100;

			cs-= number/1000;
			
			cs-= number/10000;

			cs += number%1230+116-number%1000 + (17);

			return cs;
		}
		
	    @Override
	    public long getUnixtime(){
	    	return System.currentTimeMillis()/1000;
	    }
	    
	
	

	/**
	 * Adds ids 0 to 3 once each. Called twice per deal, so every id gets a twin, and in game_type
	 * 0 any two of them pair anyway.
	 */
	void addPoryRoku(){
     	tiles.add(0);
     	tiles.add(1);
     	tiles.add(2);
     	tiles.add(3);
	}
	
	/**
	 * Adds 6, 8, 10 and 11 once each; these four pair among themselves in game_type 0.
	 */
	void addRasy(){
     	tiles.add(6);
     	tiles.add(8);
     	tiles.add(10);
     	tiles.add(11);
	}

	/**
	 * Adds ids 4, 5, 7 and 9 twice each, eight tiles.
	 */
	void addStwory(){
     	tiles.add(4);     
     	tiles.add(4);
     	tiles.add(5);
     	tiles.add(5);
     	tiles.add(7);
     	tiles.add(7);
     	tiles.add(9);
     	tiles.add(9);
	}

	/**
	 * Adds ids 12, 13 and 14 twice each, six tiles.
	 */
	void addZywioly(){
     	tiles.add(12);     
     	tiles.add(12);
     	tiles.add(13);
     	tiles.add(13);
     	tiles.add(14);
     	tiles.add(14);
	}

	/**
	 * Adds ids 15 to 23 twice each, 18 tiles.
	 */
	void addPrzedmioty(){
     	int c=15;
     	for(int i=0;i<9;i++){
     		tiles.add(c);     
     		tiles.add(c);
     		c++;
     	}
	}

	/**
	 * Adds ids 24 to 32 twice each, 18 tiles.
	 */
	void addLiczby(){
     	int c=24;
     	for(int i=0;i<9;i++){
     		tiles.add(c);     
     		tiles.add(c);
     		c++;
     	}
	}

	/**
	 * Adds ids 33 to 41 twice each, 18 tiles.
	 */
	void addZaklecia(){
     	int c=33;
     	for(int i=0;i<9;i++){
     		tiles.add(c);     
     		tiles.add(c);
     		c++;
     	}
	}

	
	
	/**
	 * Starts the clock and builds a fresh deal in tiles for the layout in map. It needs
	 * countElements from loadLevel, and it leaves the actors to gameRefresh.
	 */
	void randomLevel(){
		timeresume = -1;
		timefinish = -1;
		timestart = getUnixtime();
		
		// The deal is rebuilt from nothing, so any earlier ids are gone.
		tiles.clear();
		
		Gdx.app.log("test", "level:" + current);
		
		// Levels above 45 use another order of the same groups, so a layout smaller than 144 drops
		// different ids.
		if(isRoyal()){


			addRasy();
	     	addLiczby();
	     	addPoryRoku();

	     	addStwory();
	     	addPoryRoku();

	     	addZywioly();
	     	addRasy();
	     	addZywioly();

	     	addLiczby();
	     	addZaklecia();

	     	addZaklecia();
	     	addPrzedmioty();
	     	addPrzedmioty();


		}else{

			
			// type comes from a '%' text in the level file; the groups added last are the first
			// ones cut for a small layout.
			if(type.equals("simple")){
		     	addPoryRoku();
		     	addLiczby();
		     	addStwory();
		     	addPoryRoku();
		     	addRasy();
		     	addRasy();
		     	addZywioly();
		     	addZywioly();
		     	addLiczby();
		     	addZaklecia();
		     	addZaklecia();
		     	addPrzedmioty();
		     	addPrzedmioty();
				
			}else if(type.equals("memory")){
		     	addPoryRoku(); // 4

		     	addZaklecia();
		     	addPrzedmioty();
		     	addLiczby();

		     	addStwory();	
		     	addPoryRoku(); // 4

		     	addRasy(); 
		     	addZywioly(); 
		     	

		     	addRasy(); 
		     	addZywioly(); 
		     	addZaklecia();

		     	addPrzedmioty();
		     	addLiczby();

			}else{
		     	addPoryRoku();
		     	addStwory();
		     	addPoryRoku();
		     	addRasy();
		     	addRasy();
		     	addZywioly();
		     	addZywioly();
		     	addZaklecia();
		     	addZaklecia();
		     	addLiczby();
		     	addLiczby();
		     	addPrzedmioty();
		     	addPrzedmioty();
				
			}

			
		}
		
	
     	// Every branch above builds exactly 144 tiles, and each of the ids 0 to 41 appears 2 or 4
     	// times. A larger layout adds each of the first (countElements-144)/2 entries twice, in
     	// their unshuffled order, so every id stays paired. A smaller one drops entries from the
     	// end until the size equals countElements, so the groups added last are the ones cut.
     	if(countElements>144){
     		// Example: countElements 148 runs i from 0 to 3 and appends tiles.get(0),
     		// tiles.get(0), tiles.get(1) and tiles.get(1).
     		for(int i=0;i<(countElements-144);i++) tiles.add(tiles.get(i/2));
     	}else if(countElements<144) for(int i=countElements;i<144;i++) if(tiles.size()>countElements) tiles.remove(countElements);
     	
		// Shuffles positions only; newGame then runs doRecycle(false), which rearranges the deal
		// again so it can be cleared.
		Collections.shuffle(tiles);
     	
       	
		// Refreshes movable, pairs and the labels; eltiles may still hold the previous board's
		// actors until gameRefresh runs.
		recalculateMovable(false);
		
	}

    /**
     * Flashes one tile four times: the back and face each go to black in 5 frames and back to
     * white in 10, 60 frames in all. Only the back's earlier actions are cleared first; the face
     * keeps its own.
     */
    void animateHint(MahjongTile t){
     		t.back.clearActions();
			t.back.action(
				Sequence.$(
					MaGdxActionColorTo.$(0,0,0,1,5),
					MaGdxActionColorTo.$(1,1,1,1,10),

					MaGdxActionColorTo.$(0,0,0,1,5),
					MaGdxActionColorTo.$(1,1,1,1,10),

					MaGdxActionColorTo.$(0,0,0,1,5),
					MaGdxActionColorTo.$(1,1,1,1,10),

					MaGdxActionColorTo.$(0,0,0,1,5),
					MaGdxActionColorTo.$(1,1,1,1,10)
				)
			);				
			
     		t.tile.action(
				Sequence.$(
					MaGdxActionColorTo.$(0,0,0,1,5),
					MaGdxActionColorTo.$(1,1,1,1,10),

					MaGdxActionColorTo.$(0,0,0,1,5),
					MaGdxActionColorTo.$(1,1,1,1,10),

					MaGdxActionColorTo.$(0,0,0,1,5),
					MaGdxActionColorTo.$(1,1,1,1,10),

					MaGdxActionColorTo.$(0,0,0,1,5),
					MaGdxActionColorTo.$(1,1,1,1,10)
				)
			);				
  	}
	
    
    /**
     * Pays the rising hourglass price and sets pause, which update checks before draining the life
     * bar. A match, hideInterface or newGame clears pause again; the pause also costs 21 points.
     */
    void doHourglass(){
    	if(!finished && !wasFinished) if(canPay(priceHourglass())) {
    		pauseCount++;
    		pause = true;
    	    updatePoints(-21, false);
    	    refreshLabels();
    	    
    	}
    }


    /**
     * recalculateMovable runs first so movable and pairs match the board. With no pair free, the
     * method returns before any charge. Otherwise it pays in gems and 41 points, then flashes the
     * first two free tiles of one id that has at least two free tiles.
     */
    void doHint() {
        recalculateMovable(false);
        if (nomoremoves) return;
        if (!canPay(priceHint())) return;
        hintCount++;
        refreshLabels();
        updatePoints(-41, false);
        {
            int rand;
            // Becomes false after the first tile of the pair is flashed; the second flash returns.
            boolean first = true; // two matching tiles are shown
            // hintCounter moves on by one id per step and wraps at 42, so each hint starts its
            // search one id further on. For example 41 wraps to 0. The 140 steps cover every id
            // more than three times.
            for (int k = 0; k < 140; k++) {
                hintCounter++;
                hintCounter %= pairs.length;
                rand = hintCounter;
                // pairs was just rebuilt, so an entry above 1 means at least two free tiles share
                // this id or group.
                if (pairs[rand] > 1 && map != null && map.length > 0) {
                    for (int i = 0; i < countElements; i++) {
                        if (movable[i] == true) {
                            MahjongTile t = eltiles.get(i);
                            if (game_type == 0) {
                                // In game_type 0, pairs counts the ids 0 to 3 under 0, so any free
                                // tile of that group matches.
                                if (rand == 0) { // winds
                                    if (tiles.get(t.tile.id) == 0 || tiles.get(t.tile.id) == 1 || tiles.get(t.tile.id) == 2 || tiles.get(t.tile.id) == 3) {
                                        animateHint(t);
                                        if (first == false) return;
                                        else first = false;
                                    }
                                } else if (rand == 6) { // dragons
                                    if (tiles.get(t.tile.id) == 8 || tiles.get(t.tile.id) == 6 || tiles.get(t.tile.id) == 10 || tiles.get(t.tile.id) == 11) {
                                        animateHint(t);
                                        if (first == false) return;
                                        else first = false;
                                    }
                                } else {
                                    if (rand == tiles.get(t.tile.id)) {
                                        animateHint(t);
                                        if (first == false) return;
                                        else first = false;
                                    }
                                }
                            } else {
                                if (rand == tiles.get(t.tile.id)) {
                                    animateHint(t);
                                    if (first == false) return;
                                    else first = false;
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Rebuilds movable and pairs from map, updates question-mark flags, face regions and alpha,
     * and the moves and tiles labels. It returns true when any id or group has two free tiles.
     * With onlytest false and no pair left, it also calls noMoreMoves.
     */
    boolean recalculateMovable(boolean onlytest) {
        boolean rec = false;
        // A null map counts as movable, so no "no more moves" state starts.
        if (map == null) return true;
        else {
            movable = new boolean[countElements];
            // Fixed 42 slots, one per tile id.
            for (int i = 0; i < 42; i++) pairs[i] = 0;
            if (map != null && map.length > 0) {
                for (int i = 0; i < countElements; i++) {
                    rec = checkIfSelectable(i);
                    movable[i] = rec;
                    if (rec) {
                        int pair = tiles.get(i);
                        if (game_type == 0) {
                            if (pair == 8 || pair == 6 || pair == 10 || pair == 11) pair = 6;
                            if (pair < 4) pair = 0;
                        }
                        pairs[pair]++;
                        // Flag 1 is a hidden question-mark tile; once it is free it turns to 2 and
                        // shows its face.
                        if (map[i][4] == 1) map[i][4] = 2;   // question mark revealed while movable
                    } else {
                        // A revealed tile that is covered again goes back to hidden, but not once
                        // it has been removed.
                        if (map[i][4] == 2 && map[i][2] != -2) map[i][4] = 1;
                    }
                }
            }
            if (eltiles != null) {
                for (int i = 0; i < eltiles.size(); i++) {
                    MahjongTile t = eltiles.get(i);
                    t.tile.region = getTileRegion(i, t.tile.id);
                    if (t.back.color.a != 0) {
                        // Hidden tiles draw their face at 0.2 alpha; tiles whose back is fully
                        // faded are left alone.
                        if (map[t.tile.id][4] == 1) {
                            t.tile.color.a = 0.2f;
                        } else {
                            t.tile.color.a = 1.0f;
                        }
                    }
                }
            }
            rec = false;
            int movecount = 0;
            for (int i = 0; i < 42; i++) {
                if (pairs[i] > 1) {
                    rec = true;
                    // Counts each free tile beyond the first in a group, so three free tiles of
                    // one id give 2 moves.
                    movecount += pairs[i] - 1;
                }

            }
            if (moves != null)
                moves.setText(ap.gl("moves: ") + movecount);
            if (tilescount != null) {
                countTiles = 0;
                for (int i = 0; i < countElements; i++) {
                    if (map[i][2] != -2) countTiles++;
                }
                // Shows removed tiles over total: with 144 positions and 140 still on the board it
                // reads 4/144.
                tilescount.setText(ap.gl("tiles: ") + (countElements - countTiles) + "/" + countElements);
            }
            if (rec == false && onlytest == false) {
                noMoreMoves();
            }
            return rec;
        }
    }

    /**
     * Flags the stuck state once. It makes the reshuffle button flash five times and queues a
     * message, and it does nothing in the rivers game, before the first match, after the end, or
     * when the board is empty.
     */
    void noMoreMoves() {
        if (isRivers()) return;
        if (newgame) return;
        if (finished) return;
        if (wasFinished) return;
        if (checkIfFinished(false)) return;
        if (buttonreshufle == null) return;
        // nomoremoves stays true until a shuffle or a new game resets it, so the alert isn't
        // repeated.
        if (nomoremoves == true) ;
        else {
            buttonreshufle.clearActions();
            buttonreshufle.action(Repeat.$(Sequence.$(
                    MaGdxActionColorTo.$(0, 0, 0, 1, 10),
                    MaGdxActionColorTo.$(1, 1, 1, 1, 5),
                    FadeTo.$(0.6f, 2),
                    FadeTo.$(buttonreshufle.color.a, 2.0f)
            ), 5));
            ap.putTail(ap.gl("No more moves. Try reshuffling or undo."));
            nomoremoves = true;
        }
    }

    /**
     * Fills map and countElements from levels/<nr>.svg, or from a pattern file that the SVG names,
     * and sorts SVG-based rows. It also loads the tile set that fits the level number.
     */
    void loadLevel(int nr) {
        setAsQuestionMark = false;
        // Levels above 45 use the royal set; cardsLoaded records which set is loaded, so the
        // texture is only swapped when the set changes.
        if (nr > 45 && cardsLoaded == 0) reloadCardsTexture(true);
        else if (nr <= 45 && cardsLoaded == 1) reloadCardsTexture(true);
        Preferences p = Gdx.app.getPreferences("pref");
        // Saved shadow settings go back in place before the level file is read, since the file can
        // override them for this level.
        shadowsVisible = p.getBoolean("shadowsVisible", shadowsVisible);
        shadowsOpaque = p.getBoolean("shadowsOpaque", shadowsOpaque);

        XmlReader xr = new XmlReader();
        // If the file is missing or can't be parsed, this empty element stays and loadElement adds
        // no positions.
        XmlReader.Element lev = new XmlReader.Element("a", null);
        try {
            lev = xr.parse(Gdx.files.internal("levels/" + nr + ".svg"));
        } catch (Exception e) {
        }

        // loadElement sets this when it meets a '#' or '_' text.
        loadPattern = -1;
        countElements = 0;

        loadElement(lev, 0, 0, 0);
        if (loadPattern != -1) {
            // Each non-empty line is "x,y,layer" as integers. The layer goes to both the current
            // and drawing slots; the flag is 1 for every tile when '_' was used, else 0.
            FileHandle f = Gdx.files.internal("patterns/" + loadPattern + ".pat");
            String[] sp = f.readString().split("\n");
            int i = 0;
            for (String line : sp) {
                line = line.trim();
                if (!line.equals("")) {
                    String[] d = line.split(",");
                    float[] d2 = new float[5];
                    // Parsing fails with an exception if a field isn't an integer.
                    d2[0] = new Integer(d[0]);
                    d2[1] = new Integer(d[1]);
                    d2[2] = new Integer(d[2]);
                    d2[3] = d2[2];
                    d2[4] = 0;
                    if (setAsQuestionMark == true) {
                        d2[4] = 1;
                    }
                    // Replaces the row array rather than copying values into it.
                    map[i++] = d2;
                    countElements++;
                }
            }
        } else
            sort(countElements);

    }

    /**
     * Orders rows so that a row is placed earlier when its layer is lower, or on the same layer
     * when its x+y is lower.
     */
    public void sort(int countElements) {
        // With countElements 0 this is quicksort(0,-1), which does nothing.
        quicksort(0, countElements - 1);
    }

    /**
     * Swaps values field by field, so each row array stays at its index.
     */
    public void swap(int i, int j) {
        float[] s = new float[]{map[i][0], map[i][1], map[i][2], map[i][3], map[i][4]};
        map[i][0] = map[j][0];
        map[i][1] = map[j][1];
        map[i][2] = map[j][2];
        map[i][3] = map[j][3];
        map[i][4] = map[j][4];

        map[j][0] = s[0];
        map[j][1] = s[1];
        map[j][2] = s[2];
        map[j][3] = s[3];
        map[j][4] = s[4];
    }

    /**
     * Moves the pivot to the right end, swaps every row that sorts before it into the front, and
     * then puts the pivot right after them. It returns the pivot's final index.
     * smaller(right,right) is false, so the pivot never moves itself.
     */
    public int partition(int left, int right, int pivotIndex) {
        swap(pivotIndex, right);
        int storeIndex = left;
        int i;
        for (i = left; i <= right; i++) {
            if (smaller(i, right)) {
                swap(i, storeIndex);
                storeIndex++;
            }
        }
        swap(storeIndex, right);
        return storeIndex;
    }

    /**
     * Layer first, then x+y. Example: (3,2) and (1,5) on layer 0 give 5 and 6, so the first row is
     * smaller.
     */
    public boolean smaller(int a, int b) {
        return map[a][2] < map[b][2] || (map[a][2] == map[b][2] && map[a][0] + map[a][1] < map[b][0] + map[b][1]);
    }

    public void quicksort(int left, int right) {
        if (left < right) {
            // The pivot is the second-to-last row; with two rows that is left itself.
            int pivotIndex = right - 1;
            int pivotNewIndex = partition(left, right, pivotIndex);
            quicksort(left, pivotNewIndex - 1);
            quicksort(pivotNewIndex + 1, right);
        }
    }

    /**
     * Shows a centred line the full 1280 width at height y. It fades in after delay frames, stays
     * howlong frames, fades out over 10 and removes itself. l0 and l1 keep it so that tapping a
     * tile or loading a state can remove it early.
     */
    public void animateLabel(int nr, int delay, int howlong, int y, String str) {
        MaLabel l = new MaLabel(str, new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
        l.x = 0;
        l.y = y;
        l.width = 1280;
        l.height = 100;
        l.label.setAlignment(Align.center);
        l.setup(1, 1);
        l.action(Sequence.$(FadeTo.$(0, 0), Delay.$(delay), FadeTo.$(1, 10), Delay.$(howlong), FadeTo.$(0, 10), Remove.$()));
        stage.addActor(l);
        if (nr == 0) l0 = l;
        else l1 = l;
    }

    /**
     * Walks the SVG tree depth first. It adds up group offsets, turns each image into a map row,
     * sets layer from group labels and reads the level settings written as text. x, y and layer
     * are passed by value, so an offset or layer applies only below the element that sets it.
     */
    public void loadElement(XmlReader.Element el, int layer, float x, float y) {
        String elname = el.getName();
        int count = el.getChildCount();

        if (elname.equals("g") || elname.equals("image") || elname.equals("tspan") || elname.equals("text")) {
            String trans = el.getAttribute("transform", "");
            // Only the translation is taken from a transform; for matrix(a,b,c,d,e,f) that is e
            // and f, and scaling or rotation is ignored.
            if (!trans.equals("")) if (trans.contains("translate(")) {
                float[] fl = MahjongHelperClass.getTwoFloats(trans, "translate(");
                x += fl[0];
                y += fl[1];
            } else if (trans.contains("matrix(")) {
                float[] fl = MahjongHelperClass.getSixFloats(trans, "matrix(");
                x += fl[4];
                y += fl[5];
            }

        }
        if (elname.equals("image")) {
            float xx = MahjongHelperClass.getFloat(el.getAttribute("x", "")) * 1.0f;
            float yy = MahjongHelperClass.getFloat(el.getAttribute("y", "")) * 1.0f;
            float yyy = y + yy;
            float xxx = x + xx;
            String iname = MahjongHelperClass.getImageName(el.getAttribute("xlink:href", ""));
            // Pixels become grid units by rounding x/17 and y/25: x 174 gives 10.24+0.5, so 10,
            // and y 60 gives 2.4+0.5, so 2.
            map[countElements][0] = (int) (xxx / 17.0f + .5f);
            map[countElements][1] = (int) (yyy / 25.0f + .5f);
            map[countElements][2] = layer;
            map[countElements][3] = layer;
            // The image name picks the flag: aaa standard, bbb question mark, ccc locked, ddd
            // hidden face. Any other name keeps whatever flag the row already held.
            if (iname.equals("aaa")) {
                map[countElements][4] = 0; // standard tile
            } else if (iname.equals("bbb")) {
                map[countElements][4] = 1; // question mark
            } else if (iname.equals("ccc")) {

                map[countElements][4] = 3;
            } else if (iname.equals("ddd")) {

                map[countElements][4] = 4;
            }
            countElements++;
        }
        if (elname.equals("g")) {
            // Set after this group's own image check, so it only affects the group's children.
            layer = new Integer(el.getAttribute("inkscape:label"));
        }
        if (elname.equals("tspan")) {
            String s = el.getText();
            // The first character chooses the setting; empty text would throw at charAt(0).
            if (s.charAt(0) == '%') {
                type = s.substring(1);
            } else if (s.charAt(0) == '@') {
                // Life-bar drain per frame; Easy halves it, Hard and Very Hard raise it by 1.5 and
                // 2 times.
                lifespeed = new Float(s.substring(1));
                if (difficulty == -1) lifespeed *= .5f;
                else if (difficulty == 1) lifespeed *= 1.5f;
                else if (difficulty == 2) lifespeed *= 2.0f;
            } else if (s.charAt(0) == '!') {
                // The level value is in hundreds: "!3" gives 300, 360 on Hard, or 30 raised to the
                // minimum of 50 on Easy. Multiplying an int by a float truncates.
                gemsForSolve = new Integer(s.substring(1));
                gemsForSolve *= 100;
                if (difficulty == -1) {
                    gemsForSolve *= .1f;
                    if (gemsForSolve < 50) gemsForSolve = 50;
                } else if (difficulty == 1) gemsForSolve *= 1.2f;
                else if (difficulty == 2) gemsForSolve *= 1.4f;
            } else if (s.charAt(0) == '&') {
                // Reward for finishing without losing a heart, in units of 200, scaled by
                // difficulty like the solve reward.
                gemsForLife = new Integer(s.substring(1));
                gemsForLife *= 200;
                if (difficulty == -1) gemsForLife *= .1f;
                else if (difficulty == 1) gemsForLife *= 1.2f;
                else if (difficulty == 2) gemsForLife *= 1.4f;
            } else if (s.charAt(0) == '*') {
                // Star reward in units of 300; drawEndLevel pays it in full or halved, depending
                // on the star kept.
                gemsForStar = new Integer(s.substring(1));
                gemsForStar *= 300;
                if (difficulty == -1) gemsForStar *= .1f;
                else if (difficulty == 1) gemsForStar *= 1.2f;
                else if (difficulty == 2) gemsForStar *= 1.4f;
            } else if (s.charAt(0) == '>') {
                // '>' and '<' texts show as timed captions; the second starts 100 frames later,
                // lower on the screen.
                animateLabel(0, 0, 200, 400, s.substring(1));
            } else if (s.charAt(0) == '<') {
                animateLabel(1, 100, 100, 300, s.substring(1));
            } else if (s.equals("shadows: off")) {
                shadowsVisible = false;
            } else if (s.equals("shadows: opaque")) {
                shadowsOpaque = true;
            } else if (s.charAt(0) == ':') {
                // ':' sets the board gem cap; on Easy 4 becomes 0, since 0.4 truncates.
                allowedgems = new Integer(s.substring(1));
                if (difficulty == -1) {
                    allowedgems *= 0.1f;
                } else if (difficulty == 1) {
                    allowedgems *= 1.2f;
                } else if (difficulty == 2) {
                    allowedgems *= 1.4f;
                }
            } else if (s.charAt(0) == '#') {
                loadPattern = new Integer(s.substring(1));
            } else if (s.charAt(0) == '_') {
                loadPattern = new Integer(s.substring(1));
                // '_' also loads a pattern, but every pattern tile starts as a hidden question
                // mark.
                setAsQuestionMark = true;
            }
        }
        if (count == 0) return;
        for (int i = 0; i < count; i++) {
            loadElement(el.getChild(i), layer, x, y);
        }
    }

    /**
     * Runs the win sequence: maybe an ad, the result panel, a sound, then the congratulation
     * labels. Every tile's face and back are hidden, and the highlight sparkles at random. It is
     * called from checkIfFinished while finished is already true.
     */
    public void showCongratulations() {
        maybeShowInterstitial();
        drawEndLevel(true);
        ap.playSoundMahjong("magic");
        congratulations.visible = false;
        if (bgInt == 0) {
            congratulations.setColor(0, 0, 0, 1);
            pleaseReview.setColor(0, 0, 0, 1);
        } else {
            congratulations.setColor(0, 0, 0, 1);
            pleaseReview.setColor(0, 0, 0, 1);
        }
        grCongratulations.visible = true;
        // Loops forever, so hideCongratulations has to clear these actions.
        congratulations.action(Forever.$(Sequence.$(FadeTo.$(1, 20), MaGdxActionColorTo.$(0, 0, 0, 1, 4), MaGdxActionColorTo.$(1, 0, 0, 1, 4), MaGdxActionColorTo.$(1, 1, 1, 1, 4), MaGdxActionColorTo.$(0, 0, 0, 1, 4))));
        pleaseReview.action(Forever.$(Sequence.$(FadeTo.$(1, 20), MaGdxActionColorTo.$(0, 0, 0, 1, 4), MaGdxActionColorTo.$(1, 0, 0, 1, 4), MaGdxActionColorTo.$(1, 1, 1, 1, 4), MaGdxActionColorTo.$(0, 0, 0, 1, 4))));
        finishReported = true;
        pleaseReview.visible = true;
        for (int i = 0; i < eltiles.size(); i++) {
            MahjongTile t = eltiles.get(i);
            t.tile.visible = false;
            t.back.visible = false;
            // Each highlight is set to the plain selected region, shows after a random delay of up
            // to 20 frames, and pulses to a random alpha.
            t.tileselected.action(Sequence.$(MaGdxActionSwap.$(regions.get("tileselected"), 0), MaGdxActionVisible.$(true, (int) (Math.random() * 20)), Forever.$(Sequence.$(FadeTo.$((float) Math.random(), 20), FadeTo.$(0, 20))), FadeTo.$(0, 20), MaGdxActionVisible.$(false, 0)));
        }
        // With finished true, recalculate measures removed tiles too, so the board framing doesn't
        // collapse onto nothing.
        recalculate();
    }

    @Override
    public void resume() {

        Logg.list("resume");
        super.resume();
    }

    public void hideCongratulations() {
        grCongratulations.visible = false;
        congratulations.clearActions();
        pleaseReview.clearActions();
    }

    @Override
    public void partialResume() {
        // Shifts the start time by the time away since the last save, so the clock only counts
        // play; a finished level keeps its times.
        Preferences p = Gdx.app.getPreferences("state");
        timeresume = p.getLong("timeresume", -1);
        if (timeresume == -1) ;
        else {

            if (timefinish != -1) ;
            else {
                timestart += getUnixtime() - timeresume;
            }
        }
    }

    /**
     * Created once and reused; fonts is a list kept by MaLevel.
     */
    public void reloadSmallFont() {
        if (smallfont == null) {
            smallfont = new BitmapFont(Gdx.files.internal("fonts/roboto18.fnt"), false);
            smallfont.getRegion().getTexture().setFilter(tfImportant, tfImportant);
            fonts.add(smallfont);
        }
    }

    public void reloadBigFont() {
        if (bigfont == null) {
            bigfont = new BitmapFont(Gdx.files.internal("fonts/boldyellow.fnt"), false);
            bigfont.getRegion().getTexture().setFilter(tfImportant, tfImportant);
            fonts.add(bigfont);
        }
    }

    @Override
    public void pause() {
        Logg.list("pause");

        super.pause();
    }

    /**
     * Writes the whole level in progress to the "state" preferences: per-position ids,
     * coordinates, current layer and flag, plus the counters, lives, bar width and stars.
     * timeresume gets the current time, so the load step can leave out the time away.
     */
    public void stateSaveState() {
        Preferences p = Gdx.app.getPreferences("state");
        p.putInteger("nr", current);
        p.putInteger("ep", episodeNr);
        p.putBoolean("finished", wasFinished);
        p.putInteger("points", points);
        p.putInteger("currentgems", currentgems);
        p.putLong("timestart", timestart);
        p.putLong("timefinish", timefinish);
        p.putLong("timeresume", getUnixtime());
        p.putInteger("pauseCount", pauseCount);
        p.putInteger("reshuffleCount", reshuffleCount);
        p.putInteger("undoCount", undoCount);
        p.putInteger("hintCount", hintCount);
        if (tiles.size() > 0)
            for (int i = 0; i < countElements; i++) {
                p.putInteger("tiles" + i, tiles.get(i));
            }
        if (map != null)
            for (int i = 0; i < countElements; i++) {
                // The drawing layer map[i][3] isn't saved; stateLoadState reloads the level file,
                // which supplies it.
                p.putFloat("mapp" + i, map[i][2]);
                p.putFloat("mapx" + i, map[i][0]);
                p.putFloat("mapy" + i, map[i][1]);
                p.putFloat("mapz" + i, map[i][4]);
            }
        p.putInteger("lives", lives);
        if (lifeline != null) {
            p.putFloat("llife", lifeline.width);
        }
        // true means the star has faded out, that is, it was lost.
        p.putBoolean("star", star.color.a == 0);
        p.putBoolean("goldstar", goldstar.color.a == 0 ? true : false);
        p.putFloat("goldstarwidth", goldstar.scaleX);
        p.putInteger("difficulty", difficulty);
        p.putBoolean("isMinigames", isMinigames);
        p.flush();

    }

    public void playMusic(boolean firstTime) {
        if (firstTime) {
            ap.loadAndPlayMusic("audio/fantasymahjong.ogg");
        } else {
            ap.loadAndPlayMusic("audio/fmahjong-theair08.ogg");
        }
    }

	
	/**
	 * Swaps in the tile set for the current level and rebuilds regions with the tile frames, the
	 * 42 faces t0..t41 and the lock and hidden faces. The old texture is disposed first. When
	 * firsttime is false, the existing tile actors are re-pointed at the new regions.
	 */
	public void reloadCardsTexture(boolean firsttime){
		if (tileset!=null) tileset.dispose();
		clickSound="click";
		hideSound="hide";
		if (isRoyal()){
			cardsLoaded=1;
			tileset=loadTexture("gfx/setroyal.png");
			clickSound="swoosh";
			hideSound="sword";
		}else{
			cardsLoaded=0;
			tileset=loadTexture("gfx/setfantasy.png");
			clickSound="swoosh";
			hideSound="sword";
		}
		// A new map, so interface regions kept under regionsinterface aren't affected.
		regions=new HashMap<>();
		addRegion(tileset,4,5,134,184,"tile",false,0,0,0,0,0);
		addRegion(tileset,142,5,134,184,"tileselected",false,0,0,0,0,0);
		addRegion(tileset,282,5,140,184,"tilefire",false,0,0,0,0,0);
		addRegion(tileset,423,10,134,184,"tilemagic",false,0,0,0,0,0);
		addRegion(tileset,579,8,138,185,"shadow",false,0,0,0,0,0);
		int ii=0;
		// Faces are cut from the bottom of a 1024-texel sheet: row 1 at y 858 holds t0 to t7, and
		// row 2 holds t8 to t14, then lock and hidden in columns 7 and 8.
		for (int i=0;i<8;i++) addRegion(tileset,(int)(i*tw),(int)(1024-th),(int)tw,(int)th,"t"+ (ii++),false,0,0,0,0,0);
		for (int i=0;i<7;i++) addRegion(tileset,(int)(i*tw),(int)(1024-th*2),(int)tw,(int)th,"t"+ (ii++),false,0,0,0,0,0);
		addRegion(tileset,(int)(7*tw),(int)(1024-th*2),(int)tw,(int)th,"lock",false,0,0,0,0,0);
		addRegion(tileset,(int)(8*tw),(int)(1024-th*2),(int)tw,(int)th,"hidden",false,0,0,0,0,0);
		// Rows 3 to 5 hold nine faces each, t15 to t41.
		for (int i=0;i<9;i++) addRegion(tileset,(int)(i*tw),(int)(1024-th*3),(int)tw,(int)th,"t"+ (ii++),false,0,0,0,0,0);
		for (int i=0;i<9;i++) addRegion(tileset,(int)(i*tw),(int)(1024-th*4),(int)tw,(int)th,"t"+ (ii++),false,0,0,0,0,0);
		for (int i=0;i<9;i++) addRegion(tileset,(int)(i*tw),(int)(1024-th*5),(int)tw,(int)th,"t"+ (ii++),false,0,0,0,0,0);
		if (!firsttime){
			MahjongTile t;
			for (int i=0;i<countElements;i++){
				t=eltiles.get(i);
				t.tile.region=getTileRegion(i,t.tile.id);
				t.tileselected.region=regions.get("tileselected");
				t.back.region=getTileBackRegion(i,t.tile.id);
			}
		}
	}
	
	/**
	 * With the menu showing, goes back to the main menu; during play, undoes the last pair.
	 */
	public void back(){
		if (grSubInterface.color.a!=0){ 
			clearInterface();
			showInterface(true);
		}else{
			doUndo();
		}
	}
	
	/**
	 * Takes one heart. Once lives drops below 0, the level ends as a failure, so 3 hearts allow
	 * the bar to empty three times and the fourth ends the level. Otherwise the lost heart shrinks
	 * away. Hard levels refill the bar at once; lower levels pause with an empty bar until the
	 * next match.
	 */
	public void looseLife(){
		playSound("fail");
		lives--;
		if (lives<0){
			wasFinished=true;
			playMusic(false);
			finished=true;		
			timefinish=getUnixtime();
			drawEndLevel(false);
		}else{
			animRemovingLife(lives);
			if (difficulty>0) lifeline.width=1000; else {pause=true;lifeline.width=0;}
		}
	}
	
	public void animRemovingLife(int i){
		// i is the new lives count, which is the index of the heart just lost.
		live[i].action(ScaleTo.$(0,0,20 ));
	}
	
	/**
	 * Called once per frame. It advances every stage action by one frame, so all action times in
	 * this class count frames. It also drains the life bar, fades the stars, polls the store every
	 * 240 frames and refreshes the clock every 5 frames.
	 */
	public void update(long frame){
		super.update(frame);
		this.frame=frame;
		// A menu toggle can be put off to a chosen frame through showMenuFrame.
		if (showMenuFrame==frame){
			toggleInterface();
		}
		
		stage.act(1f);
		// The bar only drains during play with the board fully shown and not paused; -0.2 marks a
		// bar stopped after a lost heart.
		if (lifeline!=null && !finished && grGame.color.a>0.9f && !pause && lifeline.width!=-0.2f){
			lifeline.width-=lifespeed;
			// Below half the bar, the blue star and the gold star drop and fade over 50 frames.
			if (lifeline.width<500 && star.visible && star.color.a==1){ 
				playSound("click");
				star.action(FadeTo.$(0,50 ));
				star.action(MoveBy.$(0,-50,50 ));
				goldstar.action(FadeTo.$(0,50 ));
				goldstar.action(MoveBy.$(0,-50,50 ));
			}
			// Below three quarters, the gold star shrinks by 1.2 once per bar fill; a match clears
			// wasGoldReduction. From scale 1 it goes 0.83, 0.69, 0.58, then 0.48, and that fourth
			// shrink fades it.
			if (lifeline.width<750 && goldstar.visible  && goldstar.color.a==1 && !wasGoldReduction){ 
				wasGoldReduction=true;
				playSound("click");
				goldstar.scaleX/=1.2f;
				goldstar.scaleY/=1.2f;
				if (goldstar.scaleX<0.5f){
					goldstar.action(FadeTo.$(0,50 ));
					goldstar.action(MoveBy.$(0,-50,50 ));
				}
			}
			if (lifeline.width<=0){
				looseLife();
				// On Easy and Normal the -0.2 marker stops the drain until a match sets the width
				// to 1000 again.
				if (difficulty<1) lifeline.width=-0.2f;
			}
		}
		// Each poll sends a text command through putTail and reads the reply with getIAnswer or
		// getSAnswer. A consumed purchase credits its gems, records the paid amount and clears
		// ifNotPaid.
		if (frame%240==0){
		ap.putTail("billing:store");
		if (ap.getIAnswer() == 1){
			ap.putTail("billing:wasUpdated");
			if (ap.getIAnswer() == 1){
			}
			// request the next consumed purchase from the store
			ap.putTail("billing:consume");
			if (ap.getIAnswer() == 1){
				// SKU of the consumed purchase
				String sku = ap.getSAnswer();
				if (sku!=null){
					if (sku.equals("gems1")){
						updateGems(5000);
						playSound("ding");
						saveThatPaid(5000);
						ap.putTail("Added 5000 gems!");
						ifNotPaid=false;
					}else if (sku.equals("gems2b")){
						updateGems(15000);
						playSound("ding");
						saveThatPaid(15000);
						ap.putTail("Added 15000 gems!");
						ifNotPaid=false;
					}else if (sku.equals("gems3b")){
						updateGems(75000);
						playSound("ding");
						saveThatPaid(75000);
						ap.putTail("Added 75000 gems!");
						ifNotPaid=false;
					}
				}
			}
		}
		// This branch is inside the 240-frame block as well, so the 1200-frame request fires every
		// 1200 frames.
		if (!ap.good7){
			ap.putTail("getBoughtGems");
			int gems=ap.getIAnswer();
			if (gems>0){ 
				updateGems(gems);
				playSound("ding");
				saveThatPaid(gems);
				ap.putTail("Added "+gems+" gems!");
			}
		}else{
			if (frame%1200==0 || (repeatChecking && frame%240==1)) {
				repeatChecking=false;
				ap.putTail("getBoughtGems");
			}
		}
		}
		// elapsed = now (or the finish time) minus timestart, then remaining = allowedtime minus
		// elapsed. With 120 allowed and 45 elapsed it shows 1:15. With 125 elapsed it shows -05 in
		// red.
		if (showTimer && frame%5==0) { if (timestart==-1) timestart=getUnixtime();
			if (timefinish!=-1) timesec=timefinish-timestart; else timesec=getUnixtime()-timestart;
			if (timesec!=oldtimesec){
				timesec=allowedtime-timesec;
				times="";
				if (timesec<0) { timesec=-timesec; times="-"; time.color.a=1; time.color.g=0.4f; time.color.b=0.4f; }
				// Under a minute, the seconds are padded to two digits; from a minute up,
				// minutes:seconds.
				if (timesec<10) times+="0"+timesec; else
				if (timesec<60) times+=timesec; else
				{   timemin=( timesec/((long)60));
					timesec-=timemin*(long)60;
					if (timesec<10) times+=timemin+":0"+timesec; else times+=timemin+":"+ timesec;
				}
				time.setText("time: " + times);
			}
		}
	}
	public void recalculate(){recalculate(false);}
	/**
	 * Fits the board to the screen. It takes the bounds of the backs of all tiles still on the
	 * board (all tiles once finished), adds one tile's size, and scales so the board fills 1085 by
	 * 740 stage units, capped at 1.2. manualZoom is added, and grGame is centred with the user
	 * pan. fast makes the change instant instead of taking 20 frames.
	 */
	public void recalculate(boolean fast){
		if (map!=null) {
			if (eltiles.size()==0) return;
			minx=12800;miny=8000;maxx=0;maxy=0;rx=0;ry=0;movex=0;movey=0;setscale=1;
			for (int i=0;i<eltiles.size();i++){
				MahjongTile t=eltiles.get(i);
				// A partly built tile set aborts the whole fit.
				if (t==null || t.tile==null) return;
				if (t.tile.id<countElements){
					if (map[t.tile.id][2]!=-2 || finished){
						// These are grGame-local coordinates, so the scale and move below work in
						// the group's own units.
						if (t.back.x<minx) minx=t.back.x;
						if (t.back.x>maxx) maxx=t.back.x;
						if (t.back.y<miny) miny=t.back.y;
						if (t.back.y>maxy) maxy=t.back.y;
					}
				}else return;
			}
			
			maxx+=eltiles.get(0).back.width;
			maxy+=eltiles.get(0).back.height;
			
			rx=(maxx-minx);
			ry=(maxy-miny);
			
			if (realhe==0) realhe=(int)App.realhe;
			float hy=ap.adheight*(800f/App.realhe);
			// Converts screen pixels to stage units for panning, scaled by screen density.
			screenScale=800f/App.realhe*App.xdpi/168;
			setscale=1085f/rx;
			float adheight=60;
			// Example: a span of 1000 by 600 gives 1085/1000 = 1.085 wide and 740/600 = 1.23 tall.
			// The smaller, 1.085, is kept, and with manualZoom 0.2 the board shows at 1.285.
			if ((800-adheight)/ry<setscale) setscale=(800-adheight)/ry;
			if (setscale>1.2f) setscale=1.2f;
			if (manualZoom>1) manualZoom=1;
			else if (manualZoom<0) manualZoom=0;
			setscale+=(manualZoom);
			
			grGame.clearActions();
			
			// Shifts the board 45 units right unless controls is 1; the -100 below applies in both
			// cases.
			int t=45;
			if (controls==1) t=0;
			if (fast) grGame.action(Parallel.$(
					ScaleTo.$(setscale,setscale,0 ),
					MoveTo.$((1280-rx*setscale)/2-minx*setscale+t+moveManualX-100,(800-adheight-ry*setscale)/2-miny*setscale+moveManualY,0 )
					));else
			grGame.action(Parallel.$(
					ScaleTo.$(setscale,setscale,20 ),
					MoveTo.$((1280-rx*setscale)/2-minx*setscale+t+moveManualX-100,(800-adheight-ry*setscale)/2-miny*setscale+moveManualY,20 )
					));
			
		// Fitting runs after the board changes, so movability is recomputed here.
		recalculateMovable(false);
		}
	}
	
	/**
	 * Puts the four main-menu labels back and resets paging; Continue is dimmed once the level has
	 * ended.
	 */
	public void clearInterface(){
		paging="";
		maxpage=0;
		page=0;
		setButton(0,true,ap.gl("New Game"));
		if (wasFinished) 
		setButton(1,false,ap.gl("Continue")); else setButton(1,true,ap.gl("Continue"));		
		setButton(2,true,ap.gl("Options"));
		setButton(3,true,ap.gl("Classic"));
		clearInterface=false;
	}
	
	/**
	 * Returns from a menu to play: the zoom buttons show, pause clears, the menu fades out, the
	 * board and top panel fade in, and the menu button blinks.
	 */
	public void hideInterface(){
		if (buttonzoomout!=null) buttonzoomout.visible=true;
		if (buttonzoomin!=null) buttonzoomin.visible=true;
		this.pause=false;
		grSubInterface.action(FadeTo.$(0,10 ));
		grGame.action(FadeTo.$(1,10 ));
		grUpInterface.action(FadeTo.$(1,10 ));
		buttoninterface.action(Sequence.$(FadeTo.$(1,10 ),FadeTo.$(0.6f,10 ),FadeTo.$(1,10 ),FadeTo.$(0.6f,10 )));
		if (clearInterface) clearInterface();
		
		setPoints();
		moves.color.a=1;
		tilescount.color.a=1;		
	}
	
	/**
	 * Fades the menu in over the board. It first fades out and removes the collectable gems, the
	 * MaElements with type -10 or less, so they can't be taken from behind the menu.
	 */
	public void showInterface(boolean onlyrefresh){
		
		ap.putTail("adstobottom");
		for (Actor a:grInterface.getActors()){
			if (a.getClass()==MaElement.class){
				if (((MaElement)a).type<=-10) {a.clearActions();a.action(Sequence.$(FadeTo.$(0,10 ), Remove.$() ));}
			}
		}
		if (wasFinished) { 
			text[1].color.a=0.5f;
			text[1].touchable=false;
			button[1].color.a=0.5f;
			button[1].touchable=false;
		} else {
			text[1].color.a=1f;
			// The Continue label never takes touches itself; its button behind does.
			text[1].touchable=false;
			button[1].color.a=1f;
			button[1].touchable=true;
		}
		hideSelectEpisode();
		showNextPrev();
		grSubInterface.action(FadeTo.$(1,10 ));
		grGame.action(FadeTo.$(0,10 ));
		grUpInterface.action(FadeTo.$(0,10 ));
		this.moves.color.a=0;
		this.tilescount.color.a=0;		
}
	
	/**
	 * Levels 46 and up use the royal tile set and deal order.
	 */
	public boolean isRoyal(){
		if (current>(27+18)) return true;
		return false;		
	}
	
	/**
	 * The label names the set now chosen in regrev; hitButton moves regrev one step on when it is
	 * tapped.
	 */
	public void setCardsButton(){
		if (regrev.equals("r0")){
			setButton(1,true,ap.gl("Tiles Classic"));
		}else if (regrev.equals("r1")){
			setButton(1,true,ap.gl("Tiles Medieval"));
		}else if (regrev.equals("r2")){
			setButton(1,true,ap.gl("Tiles Stone"));
		}else if (regrev.equals("r3")){
			setButton(1,true,ap.gl("Tiles Wood"));
		}else if (regrev.equals("r4")){
			setButton(1,true,ap.gl("Tiles Western"));
		}
		reloadCardsTexture(false);
	}
	
	/**
	 * Stores bgInt and shows the matching label, which hitButton uses to pick the next background.
	 */
	public void setBgButton(){
		Preferences prefs = Gdx.app.getPreferences("pref");
		prefs.putInteger("bgInt", bgInt);
		if (bgInt==0) {
			setButton(0,true,ap.gl("Background A"));
		}else if (bgInt==1) {
			setButton(0,true,ap.gl("Background B"));
		}else if (bgInt==2) {
			setButton(0,true,ap.gl("Background C"));
		}
		prefs.flush();
	}

	public void toggleInterface(){
		showMenuFrame=-1;
		// A menu alpha above 0 counts as shown.
		if (grSubInterface.color.a!=0){ 
			if (!wasFinished) hideInterface(); else showSelectEpisode();			
		}else{
			showInterface(false);
		}
		
	}
	
	
	/**
	 * Saves timeOn and shows or hides the clock label; the button label names the current state.
	 */
	public void setTimeButton(){ 
		if (timeOn){
			Preferences prefs = Gdx.app.getPreferences("pref");
			prefs.putBoolean("timeOn", timeOn);
			time.visible=true;
			setButton(3,true,ap.gl("Time: on"));
			prefs.flush();
		}else{
			Preferences prefs = Gdx.app.getPreferences("pref");
			prefs.putBoolean("timeOn", timeOn);
			time.visible=false;
			setButton(3,true,ap.gl("Time: off"));
			prefs.flush();
		}
}

	/**
	 * With no paging, prev stays visible only on the Options page, where it acts as a way back.
	 * With paging, next hides on the last page, and prev stays visible even on page 0 to lead back
	 * to the main menu.
	 */
	public void showNextPrev(){
		if (maxpage==0){
			if (!paging.equals("Options")) prev.visible=false; else prev.visible=true;
			next.visible=false;
		}else{
			next.visible=true;
			prev.visible=true;
			if (page==maxpage) next.visible=false;
			if (page==0) prev.visible=false;
			if (page==0 && maxpage!=0) prev.visible=true;
			showNewPage();
		}
	}
	
	/**
	 * Restores a saved level. loadLevel must run first, because it resets countElements and map
	 * before the saved ids and map values are laid over them. After gameRefresh and recalculate,
	 * stage.act(10000) runs the moves to their end, and the saved times are reapplied.
	 */
	public void stateLoadState(){
		playMusic(true);
		
		Preferences prefs = Gdx.app.getPreferences("pref");
		bgInt = prefs.getInteger("bgInt", 0);
		zzx=-1;
		game_type=prefs.getInteger("gametype", game_type);
		controls = prefs.getInteger("controls", 0);
		reasignControls();

		Preferences state = Gdx.app.getPreferences("state");		
		// Defaults to true, so with no saved level, Continue starts dimmed.
		wasFinished = state.getBoolean("finished",true);
		difficulty=state.getInteger("difficulty",0);
		isMinigames=false;
		if (wasFinished){
			if (wasFinished){ 
				text[1].color.a=0.5f;
				text[1].touchable=false;
				}
			if (wasFinished){ 
				button[1].color.a=0.5f;
				button[1].touchable=false;
				}
		}
		
		version = state.getFloat("version", version);
		// -1 means no level was saved, and the method changes nothing more.
		int nr=state.getInteger("nr", -1);			
		if (nr!=-1){
			episodeNr = state.getInteger("ep", episodeNr);
			gamenr=nr;
			points=state.getInteger("points", 0);
			tiles.clear();
			hideCongratulations();
			finishReported=false;
			finished=false;
			nomoremoves=false;
			updatePoints(0, false);
			timer=getUTime();
			clearUndo();
			selected=-1;
			oldselected=-1;
			globalscale=0.365f;
			current=gamenr;
			loadLevel(gamenr);
			if (l0!=null) stage.removeActor(l0);
			if (l1!=null) stage.removeActor(l1);
			levelNr=gamenr;
			
			
			current=gamenr;
			
			lives=state.getInteger("lives",3);
			for (int t=0;t<countElements;t++) tiles.add(state.getInteger("tiles"+t, 0));
			// These scales are overwritten by resetLives(true), which shows exactly lives hearts
			// at full size.
			for (int t=0;t<maxlives;t++) { if (t>=lives) live[t].scaleX=0; }
			resetLives(true);
			for (int t=0;t<countElements;t++) {
				// -100 marks a missing key, so that position keeps the value from the level file.
				float scalev=state.getFloat("mapp"+t,-100);
				if (scalev!=-100) map[t][2]=scalev;
				float px=state.getFloat("mapx"+t,-100);
				if (px!=-100) {
					map[t][0]=px;
					map[t][1]=state.getFloat("mapy"+t, 0);
					map[t][4]=state.getFloat("mapz"+t, 0);
				}
			}
			gameRefresh();	
			pauseCount=state.getInteger("pauseCount",pauseCount);
			reshuffleCount=state.getInteger("reshuffleCount",reshuffleCount);
			undoCount=state.getInteger("undoCount",undoCount);
			hintCount=state.getInteger("hintCount",hintCount);
			
			recalculate();
			stage.act(10000);
			recalculateMovable(false);
			timestart=state.getLong("timestart", -1);
			timefinish=state.getLong("timefinish", -1);
			timeresume=state.getLong("timeresume", -1);
			// Adds the time spent away to timestart for an unfinished level.
			if (timeresume!=-1 && timefinish==-1) timestart+=getUnixtime()-timeresume;
			showInterface(true);
			// Full bar unless a width was saved.
			if (lifeline!=null) lifeline.width=state.getFloat("llife",1000);			
			currentgems=state.getInteger("currentgems", 0);
			// A stored true means the star was lost, so it loads hidden.
			if (state.getBoolean("star", false)) star.color.a=0; else star.color.a=1;
			if (state.getBoolean("goldstar", false)) goldstar.color.a=0; else goldstar.color.a=1;
			
		}
	}


	public void showNewPage()
	{
		// Fills the four buttons for the current paging mode and page, and makes the Continue slot
		// usable on Options.
		if( paging.equals( "Options" ) )
		{
			text[1].color.a = 1f;
			text[1].touchable = false;
			button[1].color.a = 1f;
			button[1].touchable = true;

			// Leaving Options through hideInterface then restores the main-menu labels.
			clearInterface = true;

			// On the Options page only page 0 fills the buttons; button 3 holds the shadows.
			if( page == 0 )
			{
				if( App.isSoundOn )
				{
					setButton( 0, true, ap.gl( "Sound: on" ) );
				}
				else
				{
					setButton( 0, true, ap.gl( "Sound: off" ) );
				}

				if( App.isMusicOn )
				{
					setButton( 1, true, ap.gl( "Music: on" ) );
				}
				else
				{
					setButton( 1, true, ap.gl( "Music: off" ) );

				}

				if( oneFingerScroll )
				{
					setButton( 2, true, ap.gl( "1 finger scroll" ) );
				}
				else
				{
					setButton( 2, true, ap.gl( "2 fingers scroll" ) );
				}

				if( !shadowsVisible )
				{
					setButton( 3, true, gl( "Shadows: off" ) );
				}
				else if( shadowsOpaque )
				{
					setButton( 3, true, gl( "Shadows: fast" ) );
				}
				else
				{
					setButton( 3, true, gl( "Shadows: on" ) );
				}

			}
		}
		else if( paging.equals( "New Game" ) )
		{
			// Page p shows the layouts 4p to 4p+3; page 5 shows the last two and dims the other
			// slots.
			if( page == 0 )
			{
				setButton( 0, true, gameslist[0] );
				setButton( 1, true, gameslist[1] );
				setButton( 2, true, gameslist[2] );
				setButton( 3, true, gameslist[3] );
			}
			else if( page == 1 )
			{
				setButton( 0, true, gameslist[4] );
				setButton( 1, true, gameslist[5] );
				setButton( 2, true, gameslist[6] );
				setButton( 3, true, gameslist[7] );
			}
			else if( page == 2 )
			{
				setButton( 0, true, gameslist[8] );
				setButton( 1, true, gameslist[9] );
				setButton( 2, true, gameslist[10] );
				setButton( 3, true, gameslist[11] );
			}
			else if( page == 3 )
			{
				setButton( 0, true, gameslist[12] );
				setButton( 1, true, gameslist[13] );
				setButton( 2, true, gameslist[14] );
				setButton( 3, true, gameslist[15] );
			}
			else if( page == 4 )
			{
				setButton( 0, true, gameslist[16] );
				setButton( 1, true, gameslist[17] );
				setButton( 2, true, gameslist[18] );
				setButton( 3, true, gameslist[19] );
			}
			else if( page == 5 )
			{
				setButton( 0, true, gameslist[20] );
				setButton( 1, true, gameslist[21] );
				setButton( 2, false, "" );
				setButton( 3, false, "" );
			}

		}
		else
		{
			if( wasFinished )
			{
				text[1].color.a = 0.5f;
				text[1].touchable = false;
				button[1].color.a = 0.5f;
				button[1].touchable = false;
			}
			else
			{
				text[1].color.a = 1f;
				text[1].touchable = false;
				button[1].color.a = 1f;
				button[1].touchable = true;
			}
		}

	}

	public void reasignControls()
	{
	}

	/**
	 * Shows a half-size diamond with a right-aligned label to its left. Both fade in after delay
	 * frames, move to (dx,dy) over 30 frames and fade out. The label goes to the same target
	 * shifted left by the diamond's width plus 5.
	 */
	public void animatePlusDiamond( Group gr, String text, int delay, float x, float y, float dx, float dy )
	{
		MaElement d = addElement( gr, regionsinterface.get( "diamond" ), x, y, false );
		d.scaleX = 0.5f;
		d.scaleY = 0.5f;
		d.action( Sequence.$( FadeTo.$( 0, 0 ), Delay.$( delay ), FadeTo.$( 1, 10 ), MoveTo.$( dx, dy, 30 ),
				FadeTo.$( 0, 10 ) ) );

		MaLabel l = new MaLabel( text, new Label.LabelStyle( bigfont, new Color( 1, 1, 1, 1 ) ) );
		l.x = d.x - d.width - 5;
		l.y = d.y;
		l.width = 100;
		l.height = 50;
		l.label.setAlignment( Align.right );

		l.setup( 0.5f, 0.5f );
		l.action( Sequence.$( FadeTo.$( 0, 0 ), Delay.$( delay ), FadeTo.$( 1, 10 ),
				MoveTo.$( dx - d.width - 5, dy, 30 ), FadeTo.$( 0, 10 ) ) );
		gr.addActor( l );
		// Runs the first action step now, so the diamond starts at alpha 0 instead of showing for
		// a frame.
		d.act( 1.0f );
	}

	/**
	 * Builds the end-of-level panel in episodes. On success it stores progress in the difficulty's
	 * episode prefs and adds up this level's gems and score bonuses, crediting them to the
	 * balance. On failure it offers retry and level select, with next allowed only if that level
	 * is already unlocked.
	 */
	public void drawEndLevel( boolean success )
	{
		if( buttonzoomout != null )
		{
			buttonzoomout.visible = false;
		}
		if( buttonzoomin != null )
		{
			buttonzoomin.visible = false;
		}

		ap.putTail( "adstobottom" );
		if( grSubInterface.color.a != 0 )
		{
			grSubInterface.action( FadeTo.$( 0.1f, 10 ) );
		}
		// The side panel is brought back before the panel is drawn.
		showHide( 0 );

		episodes.clear();
		MaElement e;
		e = addElement( episodes, regionsinterface.get( "endlevel" ), 0, 300, true );

		float ewidth = e.width;
		// height isn't used later; the panel positions come from e.x, e.y and ewidth.
		float height = e.height;

		e.x = ( 1280 - ewidth ) / 2;
		e.scaleX = 0.9f;
		e.scaleY = 0.9f;

		MaLabel l;

		if( success )
		{
			e.action( Sequence.$( Delay.$( 100 ), MaGdxPlaySound.$( "win", ap, 0 ),
					ScaleTo.$( 1, 1, 10 ) ) );
		}
		else
		{
			e.action( Sequence.$( Delay.$( 100 ), MaGdxPlaySound.$( "fail", ap, 0 ),
					ScaleTo.$( 1, 1, 10 ) ) );
		}

		if( success )
		{
			l = new MaLabel( gl( "Success!" ), new Label.LabelStyle( bigfont, new Color( 1, 1, 1, 1 ) ) );
			l.x = e.x + 15;
			l.y = e.y + e.height - 85;

			e = addElement( episodes, regionsinterface.get( "share" ), 0, 160, true );
			shareButton = e;
			e.x = 770;
			e.y = 510;
			e.scaleX = 0.9f;
			e.scaleY = 0.9f;

			e.action( Sequence.$( Delay.$( 100 ), ScaleTo.$( 1, 1, 10 ) ) );
			shareButton.remove();

			e = addElement( episodes, regionsinterface.get( "rate" ), 0, 160, true );
			rateButton = e;
			e.x = 770;
			e.y = 380;
			e.scaleX = 0.9f;
			e.scaleY = 0.9f;

			e.action( Sequence.$( Delay.$( 100 ), ScaleTo.$( 1, 1, 10 ) ) );
			e.remove();
		}
		else
		{
			l = new MaLabel( gl( "Try again!" ), new Label.LabelStyle( bigfont, new Color( 1, 0, 0, 1 ) ) );
			l.x = e.x + 45;
			l.width = ewidth;
			l.label.setAlignment( Align.center );
			l.height = 40;
			l.y = e.y + e.height - 85 - 140;
		}

		episodes.addActor( l );

		e = addElement( episodes, regionsinterface.get( "reload" ), 0, 160, true );
		reloadLevel = e;
		e.x = ( 1280 - ewidth ) / 2;
		e.scaleX = 0.9f;
		e.scaleY = 0.9f;
		e.action( Sequence.$( Delay.$( 100 ), ScaleTo.$( 1, 1, 10 ) ) );

		e = addElement( episodes, regionsinterface.get( "levels" ), 0, 160, true );
		levelsLevel = e;
		e.x = ( 1280 - ewidth ) / 2 + e.width + 10;
		e.scaleX = 0.9f;
		e.scaleY = 0.9f;
		e.action( Sequence.$( Delay.$( 100 ), ScaleTo.$( 1, 1, 10 ) ) );

		e = addElement( episodes, regionsinterface.get( "next" ), 0, 160, true );
		nextLevel = e;

		// Minigames use negative level numbers and get no next button.
		if( levelNr < 0 )
		{
			nextLevel.visible = false;
		}

		// The three buttons become touchable only after lives*50+250 frames, once the heart
		// count-up below has played.
		nextLevel.action( Sequence.$( MaGdxActionTouchable.$( false, 0 ), FadeTo.$( 0, 0 ), Delay.$( ( lives
				* 50 + 250 ) ), MaGdxActionTouchable.$( true, 0 ), FadeTo.$( 1, 100 ) ) );
		reloadLevel.action( Sequence.$( MaGdxActionTouchable.$( false, 0 ), FadeTo.$( 0, 0 ), Delay.$( ( lives
				* 50 + 250 ) ), MaGdxActionTouchable.$( true, 0 ), FadeTo.$( 1, 100 ) ) );
		levelsLevel.action( Sequence.$( MaGdxActionTouchable.$( false, 0 ), FadeTo.$( 0, 0 ), Delay.$( ( lives
				* 50 + 250 ) ), MaGdxActionTouchable.$( true, 0 ), FadeTo.$( 1, 100 ) ) );

		e.x = ( 1280 - ewidth ) / 2 + ewidth - e.width;
		e.scaleX = 0.9f;
		e.scaleY = 0.9f;
		e.action( Sequence.$( Delay.$( 100 ), ScaleTo.$( 1, 1, 10 ) ) );

		// Save data

		Preferences p = getEpisodePrefs();

		if( success )
		{
			MaLabel currentGems = new MaLabel( gl("") + currentgems, new Label.LabelStyle( bigfont, new Color( 1,
					1, 1, 1 ) ) );

			// e<n> values: 2 solved, 1 unlocked. Solving also unlocks the next level.
			p.putInteger( "e" + current, 2 );
			p.putInteger( "e" + ( current + 1 ), 1 );

			MaLabel l1 = new MaLabel( gl( "Solved" ), new Label.LabelStyle( bigfont, new Color( 1, 1,
					1, 1 ) ) );

			e = addElement( episodes, regionsinterface.get( "tick" ), 400, 530, false );
			
			e.scaleX = 0.8f;
			e.scaleY = 0.8f;

			l1.color.a = 0.5f;
			e.color.a = 0.5f;

			// t<n> records a solve; a first solve shows the tick going from black to its colours.
			if( p.getInteger( "t" + current, 0 ) == 0 )
			{
				e.color.r = e.color.g = e.color.b = 0f;
			}

			e.x+=8;
			l1.color.a = 1;

			p.putInteger( "t" + current, 1 );

			e.action( Sequence.$( Delay.$( 200 ), MaGdxPlaySound.$( "swoosh", ap, 0 ),
					MaGdxActionColorTo.$( 1, 1, 1, 1, 30 ) ) );
			l1.action( Sequence.$( FadeTo.$( 0.5f, 0 ), Delay.$( 200 ), FadeTo.$( 1, 30 ) ) );
			l1.act( 1 ); // apply the first step right away
			l1.x = e.x + 50 - 8;

			l1.x -= 55;

			l1.label.setAlignment( Align.left );
			l1.y = e.y;

			// diamonds for solving

			animatePlusDiamond( episodes, "+" + gemsForSolve, 200, l1.x, l1.y, ( 1280 - ewidth ) / 2
					+ ewidth - 30, 330 );

			// The solve reward is added on every win, not only the first.
			currentgems += gemsForSolve;

			currentGems.action( Sequence.$( Delay.$( 200 ), MaGdxSetText.$( "" + currentgems, 5f ),
					MaGdxPlaySound.$( "ding", ap, 0 ) ) );
			
			
			l1.width=250;
			l1.height=50;
			
			l1.setup( 0.5f, 0.5f );
			episodes.addActor( l1 );

			// time

			if( timefinish - timestart < p.getLong( "time" + current, 3600 ) )
			{
				p.putLong( "time" + current, ( timefinish - timestart ) );
			}

			// no heart

			e = addElement( episodes, regionsinterface.get( "heart" ), 400, 485, false );
			e.scaleX = 0.7f;
			e.scaleY = 0.7f;

			MaLabel l2 = new MaLabel( gl( "No lives lost" ), new Label.LabelStyle( bigfont, new Color( 1,
					1, 1, 1 ) ) );

			l2.color.a = 0.5f;
			e.color.a = 0.5f;

			l2.x = e.x + 50;
			l2.x -= 55;

			l2.label.setAlignment( Align.left );
			l2.y = e.y;
			
			l2.width=250;
			l2.height=50;

			// c<n> records a win without losing a heart; its gem reward is paid only the first
			// time.
			if( p.getInteger( "c" + current, 0 ) == 0 )
			{
				e.color.r = e.color.g = e.color.b = 0f;
				if (maxlives == lives)
				{
					animatePlusDiamond( episodes, "+" + gemsForLife, 250, l2.x, l2.y,
							( 1280 - ewidth ) / 2 + ewidth - 30, 330 );
					currentgems += gemsForLife;
					currentGems.action( Sequence.$( Delay.$( 250 ), MaGdxSetText.$( "" + currentgems, 5f ),
						MaGdxPlaySound.$( "ding", ap, 0 ) ) );			
				}
			}

			if ( maxlives == lives )
			{
				l2.color.a = 1;

				p.putInteger( "c" + current, 1 );

				e.action( Sequence.$( Delay.$( 250 ), MaGdxPlaySound.$( "swoosh", ap, 0 ),
						MaGdxActionColorTo.$( 1, 1, 1, 1, 30 ) ) );
				l2.action( Sequence.$( FadeTo.$( 0.5f, 0 ), Delay.$( 250 ), FadeTo.$( 1, 30 ) ) );
				l2.act( 1 ); // apply the first step right away
			}
			
			l2.setup( 0.5f, 0.5f );
			episodes.addActor( l2 );

			// no star

			e = addElement( episodes, regionsinterface.get( "star" ), 400, 440, false );
			e.scaleX = 0.8f;
			e.scaleY = 0.8f;

			l = new MaLabel( gl( "With a star" ), new Label.LabelStyle( bigfont, new Color( 1, 1, 1, 1 ) ) );
			l.color.a = 0.5f;
			e.color.a = 0.5f;

			l.x = e.x + 50;
			l.x -= 55;

			l.label.setAlignment( Align.left );
			l.y = e.y;
			
			l.width=250;
			l.height=50;

			// d<n> values: 0 no star, 1 blue, 2 gold. From 0, keeping the gold star pays the full
			// reward and the blue one half. From 1, gold pays the other half.
			if( p.getInteger( "d" + current, 0 ) == 0 )
			{
				e.color.r = e.color.g = e.color.b = 0f;

				// if there is a gold star...
				if( goldstar.color.a != 0 )
				{
					animatePlusDiamond( episodes, "+" + gemsForStar, 300, l.x, l.y, ( 1280 - ewidth )
							/ 2 + ewidth - 30, 330 );
					currentgems += gemsForStar;

					currentGems.action( Sequence.$( Delay.$( 300 ), MaGdxSetText.$( "" + currentgems, 5f ),
						MaGdxPlaySound.$( "ding", ap, 0 ) ) );						
				}

				// blue star
				else if( star.color.a != 0 )
				{
					animatePlusDiamond( episodes, "+" + gemsForStar / 2, 300, l.x, l.y, ( 1280 - ewidth )
							/ 2 + ewidth - 30, 330 );
					currentgems += gemsForStar / 2;
					currentGems.action( Sequence.$( Delay.$( 300 ), MaGdxSetText.$( "" + currentgems, 5f ),
							MaGdxPlaySound.$( "ding", ap, 0 ) ) );						
				}

			}

			else if( p.getInteger( "d" + current, 0 ) == 1 )
			{
				e.color.r = e.color.g = e.color.b = 0f;

				// if there is a gold star and I have blue star
				if( goldstar.color.a != 0 )
				{
					animatePlusDiamond( episodes, "+" + gemsForStar / 2, 300, l.x, l.y, ( 1280 - ewidth )
							/ 2 + ewidth - 30, 330 );
					
					currentgems += gemsForStar / 2;

					currentGems.action( Sequence.$( Delay.$( 300 ), MaGdxSetText.$( "" + currentgems, 5f ),
							MaGdxPlaySound.$( "ding", ap, 0 ) ) );						

				}
			}

			if( star.color.a != 0 )
			{
				l.color.a = 1;

				// Never lowers a stored 2.
				p.putInteger( "d" + current, Math.max( 1, p.getInteger( "d" + current, 0 ) ) );

				e.action( Sequence.$( Delay.$( 300 ), MaGdxPlaySound.$( "swoosh", ap, 0 ),
						MaGdxActionColorTo.$( 1, 1, 1, 1, 30 ) ) );
				l.action( Sequence.$( FadeTo.$( 0.5f, 0 ), Delay.$( 300 ), FadeTo.$( 1, 30 ) ) );
				l.act( 1 ); // apply the first step right away
			}

			if( goldstar.color.a != 0 )
			{
				e.region = regionsinterface.get( "goldstar" );
				l.color.a = 1;

				p.putInteger( "d" + current, 2 );

				e.action( Sequence.$( Delay.$( 300 + 10 ), MaGdxPlaySound.$( "swoosh", ap, 0 ),
						MaGdxActionColorTo.$( 1, 1, 1, 1, 30 ) ) );
				l.action( Sequence.$( FadeTo.$( 0.5f, 0 ), Delay.$( 300 + 2 ), FadeTo.$( 1, 30 ) ) );
				l.act( 1 ); // apply the first step right away
			}

			l.setup( 0.5f, 0.5f );
			episodes.addActor( l );

			// FOR SCORE

			MaLabel l3 = new MaLabel( gl( "Score:" ) + " " + points, new Label.LabelStyle( bigfont, new Color( 1,
					1, 1, 1 ) ) );

			l3.x = e.x + 50;
			l3.x -= 75;

			l3.label.setAlignment( Align.left );
			l3.y = e.y - 30 - 40;
			
			l3.width=250;
			l3.height=50;
			
			l3.setup( 0.5f, 0.5f );
			
			episodes.addActor( l3 );

			int newpoints = points;

			// Each heart kept adds (index+1)*50, so 3 hearts add 50+100+150 = 300. Each heart
			// flies to the score label 50 frames after the one before.
			for( int hearts = 0; hearts < maxlives; hearts++ )
			{
				if( hearts < lives )
				{
					newpoints += ( hearts + 1 ) * 50;

					live[hearts].action( Sequence.$( Delay.$( ( hearts * 50 + 350 ) ),
							MoveTo.$( l3.x + 50, l3.y, 30 ), MaGdxPlaySound.$( "click", ap,
									0 ), FadeTo.$( 0, 10 ) ) );

					l3.action( Sequence.$( Delay.$( hearts * 50 + 350 ), MaGdxSetText.$( gl( "Score:" ) + " "
							+ newpoints, 30 ) ) );
				}

			}

			// Only a new best shows the share button and stores the score.
			if( newpoints > p.getInteger( "hs" + current, 0 ) )
			{
				shareButton.visible = true;

				sharePoints = newpoints;
				p.putInteger( "hs" + current, newpoints );
				l = new MaLabel( gl( "Highscore!" ), new Label.LabelStyle( bigfont, new Color( 1f, 0.8f, 0.8f,
						1 ) ) );

				l.action( Sequence.$( Delay.$( lives * 50 + 350 ), FadeTo.$( 1, 10 ) ) );

			}
			else
			{
				shareButton.visible = false;
				// Without the share button, the rate button moves up into its place.
				rateButton.y += 100;

				l = new MaLabel( gl( "Highscore:" ) + " " + p.getInteger( "hs" + current, 0 ),
						new Label.LabelStyle( bigfont, new Color( 0.6f, 0.6f, 0.6f, 1 ) ) );
			}

			l.x = e.x + 50;
			l.x -= 75;

			l.label.setAlignment( Align.left );
			l.y = e.y - 30 - 80;
			
			l.width=250;
			l.height=50;
			
			l.setup( 0.5f, 0.5f );
			episodes.addActor( l );

			MaElement d = addElement( episodes, regionsinterface.get( "diamond" ), ( 1280 - ewidth ) / 2
					- 30 + ewidth, 330, false );
			d.x -= d.width;
			d.scaleX = 0.8f;
			d.scaleY = 0.8f;

			// A quarter of the level score is added to the gems won here, after the reward counts
			// above.
			currentgems += points / 4;
			currentGems.x = d.x - d.width - 5;
			currentGems.y = d.y;
			currentGems.width = 100;
			currentGems.height = 50;
			currentGems.label.setAlignment( Align.right );

			currentGems.setup( 0.5f, 0.5f );

			// The panel total drops to 0 when the flying diamond carries the total to the balance
			// label.
			currentGems.action( Sequence.$( Delay.$( lives * 50 + 350 ), MaGdxSetText.$( "0", 10 ) ) );
			episodes.addActor( currentGems );

			if( currentgems != 0 )
			{
				animatePlusDiamond( episodes, "+" + currentgems, lives * 50 + 350, d.x, d.y, gemsLabel.x,
						gemsLabel.y );

				// Everything won in the level, including gems picked up during play, is added to
				// the saved balance here.
				updateGems( currentgems );
				gemsLabel.action( Sequence.$( Delay.$( lives * 50 + 350 ), MaGdxSetText.$( "" + gems, 10 ),
						MaGdxPlaySound.$( "ding", ap, 0 ) ) );
			}

			if( ap.good7 )
			{
				ap.putTail( "points:" + newpoints + ":" + current );
			}

		}
		else
		{
			if( p.getInteger( "e" + ( current + 1 ), 0 ) == 0 )
			{
				nextLevel.clearActions();
				nextLevel.touchable = false;
				nextLevel.color.a = 0.5f;
			}

		}

		p.flush();
		episodes.action( Sequence.$( Delay.$( 100 ), FadeTo.$( 1, 10 ) ) );
	}

	
	/**
	 * Level ids 21 to 25, 1630 and 3145 always report unlocked. Any other id counts as unlocked
	 * only when the "sh" key l<id> holds controlSum of the derived sum.
	 */
	public boolean areLevelsUnlocked(int nr){
		boolean r=true;
		// a few levels are always unlocked, the rest need a stored checksum
		if((nr>=21 && nr<=25) || nr==23 || nr==1630 || nr==3145){r=true;}
		else{
			// Example: id 20 gives 20*2 + 20 + 6 + 117 = 183, so l20 must hold controlSum(183).
			int sum=((nr%1002)*2+nr+nr/3+117);
			Preferences p = Gdx.app.getPreferences("sh");
			if(p.getLong("l"+nr,-1)!=controlSum(sum))r=false;
		}
		return r;
	}
	public void unlockLevels(int nr){
		unlockLevels(nr,true);
	}
	public void unlockLevels(int nr,boolean save){
		Preferences p = Gdx.app.getPreferences("sh");
		// Same sum as areLevelsUnlocked, so a stored unlock passes that check. The save flag makes
		// no difference; the value is always flushed.
		int sum=((nr%1002)*2+nr+nr/3+117);
		p.putLong("l"+nr,controlSum(sum));
		p.flush();
	}
	
	 /**
	  * Adds one shop row at step multi below bstart: a button, a lock when cota is set and it
	  * isn't used, the label and a price. A used row is dimmed and not touchable. Label sizes come
	  * from shopButton0, so drawShop must have created it first.
	  */
	 public MaElement addShopButton(int left, int bstart, int bjump, int multi, boolean cota, String name, int price,boolean used){
	    	MaElement b0=addElement(episodes, regionsinterface.get("button"), 400, bstart-bjump*multi, true);
	    	b0.x=left+(1280-b0.width)/2;
	    if(cota){
	    	if(used==false)addElement(episodes, regionsinterface.get("lock"), b0.x,25+b0.y, false);
	    }

	    MaLabel l=new MaLabel(gl(name),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
	    l.label.setAlignment(Align.center);
	    l.width=shopButton0.width;
	    l.height=shopButton0.height;
	    l.x=left+400-15;
	    l.y=b0.y+22;
	    l.touchable=false;
	    l.setup(0.5f,0.5f);
	    episodes.addActor(l);
	    if(price>0 && used==false){
        	l=new MaLabel(price+" "+gl("gems"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        	l.label.setAlignment(Align.right);
        	l.width=shopButton0.width;
        	l.height=shopButton0.height;
        	l.x=left+400-15;
        	l.y=b0.y-16;
        	l.touchable=false;
        	l.setup(0.5f,0.5f);
        	l.label.setAlignment(Align.right);
        	episodes.addActor(l);   
        }
	    if(used){
	    	b0.color.a=0.3f;
	    	b0.touchable=false;
	    	l.color.a=0.3f;
	    }
	    return b0; 
	}
	
	/**
	 * Shows the shop in episodes: gem packs on the right, heart upgrades on the left, then the
	 * balance and heart count. On first opening it fades out whatever was showing and records in
	 * returnTo what hideShop should bring back. selep marks an opening from level select.
	 */
	public void drawShop(boolean selep){
		if(buttonzoomout!=null)buttonzoomout.visible=false;
    	if(buttonzoomin!=null)buttonzoomin.visible=false;
		
		if(shopShown==false){
			returnTo=0;
			// returnTo 1 means the game was visible.
			if(grGame.color.a!=0){grGame.action(FadeTo.$(0,10));returnTo=1;}
			if(grUpInterface.color.a!=0)grUpInterface.action(FadeTo.$(0,10));
			if(grSubInterface.color.a!=0)grSubInterface.action(FadeTo.$(0,10));
		}
		
		shopShown=true;
		
		episodes.clear();
    	MaLabel title=new MaLabel(gl("Buy gems"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
		title.x=250;
		title.y=650;
		title.width=1280;		
		title.height=200;
		title.setup(1,1);
		title.label.setAlignment(Align.center);		

        episodes.addActor(title);
        
        int bjump=110;
        int bstart=800-202;
        
        int left=250;
        
        shopButton0=addElement(episodes, regionsinterface.get("button"), 400, bstart, true);
    	shopButton0.x=left+(1280-shopButton0.width)/2;
        MaLabel l=new MaLabel(gl("5000 for $0.99"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        l.label.setAlignment(Align.center);
        l.width=shopButton0.width;
        l.height=shopButton0.height;
        l.x=625;
        l.y=shopButton0.y+5;
        l.touchable=false;
        l.setup(0.5f,0.5f);
        episodes.addActor(l);   
        
        shopButton1=addElement(episodes, regionsinterface.get("button"), 400, bstart-bjump*1, true);
    	shopButton1.x=left+(1280-shopButton1.width)/2;
        l=new MaLabel(gl("15000 for $1.49"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        l.label.setAlignment(Align.center);
        l.width=shopButton0.width;
        l.height=shopButton0.height;
        l.x=625;
        l.y=shopButton1.y+5;
        l.touchable=false;
        l.setup(0.6f,0.6f);
        episodes.addActor(l);   
        
        shopButton2=addElement(episodes, regionsinterface.get("button"), 400, bstart-bjump*2, true);
    	shopButton2.x=left+(1280-shopButton2.width)/2;
        l=new MaLabel(gl("75000 for $1.99"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        l.label.setAlignment(Align.center);
        l.width=shopButton0.width;
        l.height=shopButton0.height;
        l.x=625;
        l.y=shopButton2.y+5;
        l.touchable=false;
        l.setup(0.7f,0.7f);
        episodes.addActor(l);   
        
        // The close button sits 4.5 rows down, leaving room for the balance text at 3.5 rows.
        shopButton3=addElement(episodes, regionsinterface.get("button"), 400, bstart-bjump*4.5f, true);
        shopButton3.x=left+(1280-shopButton2.width)/2;
        l=new MaLabel(gl("Close shop"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        l.label.setAlignment(Align.center);
        l.width=shopButton0.width;
        l.height=shopButton0.height;
        l.x=625;
        l.y=shopButton3.y+5;
        l.touchable=false;
        l.setup(0.6f,0.6f);
        episodes.addActor(l);   
        
        addElement(episodes, regionsinterface.get("diamond"), shopButton0.x,25+shopButton0.y, false);
        addElement(episodes, regionsinterface.get("diamond"), shopButton1.x,25+shopButton1.y, false);
        addElement(episodes, regionsinterface.get("diamond"), shopButton2.x,25+shopButton2.y, false);
        episodes.action(FadeTo.$(1,10));
        
        
        
        //================================= OTHER ==================================================        
        left-=600;
        title=new MaLabel(gl("Unlock"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
		title.x=-350;
		title.y=650;
		title.width=1280;		
		title.height=200;
		title.setup(1,1);
		title.label.setAlignment(Align.center);		

        episodes.addActor(title);
        
        shopButton4=addElement(episodes, regionsinterface.get("button"), 400, bstart, true);
    	shopButton4.x=left+(1280-shopButton4.width)/2;
    	addElement(episodes, regionsinterface.get("bluehearth"), shopButton4.x,25+shopButton4.y, false);
        MaLabel live1Label=new MaLabel(gl("+1 live: 9999 gems"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        live1Label.label.setAlignment(Align.center);
        live1Label.width=shopButton0.width;
        live1Label.height=shopButton0.height;
        live1Label.x=35;
        live1Label.y=shopButton4.y+5;
        live1Label.touchable=false;
        live1Label.setup(0.6f,0.6f);
        episodes.addActor(live1Label);   
        
        // Six hearts is the maximum, so +1 is dimmed at 6 and +2 from 5 up.
        if(maxlives>=6){
        	shopButton4.color.a=0.3f;shopButton4.touchable=false;
        	live1Label.color.a=0.3f;
        }
        
        shopButton5=addElement(episodes, regionsinterface.get("button"), 400, bstart-bjump*1, true);
    	shopButton5.x=left+(1280-shopButton5.width)/2;
    	addElement(episodes, regionsinterface.get("bluehearth"), shopButton5.x,25+shopButton5.y, false);
        MaLabel live2Label=new MaLabel(gl("+2 lives: 19999 gems"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        live2Label.label.setAlignment(Align.center);
        live2Label.width=shopButton0.width;
        live2Label.height=shopButton0.height;
        live2Label.x=35;
        live2Label.y=shopButton5.y+5;
        live2Label.touchable=false;
        live2Label.setup(0.6f,0.6f);
        episodes.addActor(live2Label);   
        
        if(maxlives>=5){
        	shopButton5.color.a=0.3f;shopButton5.touchable=false;
        	live2Label.color.a=0.3f;
        }
        
        
        // A local, not the field gemsLabel, which keeps pointing to the top-panel balance.
        MaLabel gemsLabel=new MaLabel(gl("Current lives: ")+maxlives,new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        gemsLabel.label.setAlignment(Align.center);
        gemsLabel.width=shopButton0.width;
        gemsLabel.height=shopButton0.height;
        gemsLabel.x=625;
        gemsLabel.y=268;
        gemsLabel.touchable=false;
        gemsLabel.setup(0.6f,0.6f);
        currentLives=gemsLabel;
        episodes.addActor(gemsLabel);   
        
        gemsLabel=new MaLabel(gl("Your gems: ")+gems,new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        gemsLabel.label.setAlignment(Align.center);
        gemsLabel.width=shopButton0.width;
        gemsLabel.height=shopButton0.height;
        gemsLabel.x=625;
        gemsLabel.y=bstart-bjump*3.5f;
        gemsLabel.touchable=false;
        gemsLabel.setup(0.6f,0.6f);
        episodes.addActor(gemsLabel);   
        
        gemsLabel=new MaLabel(gl("Buy gems to remove ads"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        gemsLabel.label.setAlignment(Align.center);
        gemsLabel.width=1280;
        gemsLabel.height=shopButton0.height;
        gemsLabel.x=0;
        gemsLabel.y=bstart-bjump*5.5f;
        gemsLabel.touchable=false;
        gemsLabel.setup(0.6f,0.6f);
        episodes.addActor(gemsLabel);   
        
        if(selep)returnTo=2;
	}

    /**
     * Adds hearts to both the stored maximum and the current level, caps both at 6, and saves the
     * maximum with its check value.
     */
    public void updateMaxLives(int amount){
    	maxlives+=amount;
    	lives+=amount;
    	if(maxlives>6){maxlives=6;}
    	if(lives>maxlives){lives=maxlives;}
    	Preferences p = Gdx.app.getPreferences("sh");				
		p.putInteger("maxlives",maxlives); 
		p.putLong("csml",controlSum(maxlives)); 
		p.flush();
		
		if(ap.good7){ap.putTail("mlives:"+maxlives);}
    }
    
	/**
	 * Closes the shop, back to what returnTo recorded: the running game (with hearts reset), level
	 * select, or the menu.
	 */
	public void hideShop(){
		shopShown=false;        	
		
		if(returnTo==1 && finished==false){
			resetLives(true);
			grUpInterface.action(FadeTo.$(1,10));
			grGame.action(FadeTo.$(1,10));
		}
		else if(returnTo==2){
			showSelectEpisode();
			return;
		}
		else{
			showInterface(true);
		}
		episodes.action(FadeTo.$(0,10));
		refreshLabels();
	}
	
	/**
	 * Rebuilds the level-select screen in episodes. It has mode buttons, difficulty, minigames,
	 * arrows and the episode logos, plus the grid that drawEpisode fills. With isSelectEpisode set
	 * it shows the two logos and hides the arrows; otherwise the reverse.
	 */
	public void showSelectEpisode() {
		
		if(isMinigames)isSelectEpisode=false;
		
		if(buttonzoomout!=null)buttonzoomout.visible=false;
    	if(buttonzoomin!=null)buttonzoomin.visible=false;
		
		ap.putTail("adstobottom");

		grGame.action(FadeTo.$(0,10));
		grSubInterface.action(FadeTo.$(0,10));
		
		grUpInterface.action(FadeTo.$(0,10));
		
		episodes.clear();
		
		buttoncart2=addElement(episodes, regionsinterface.get("cart"), 1280-GameApp.px, 800-GameApp.py, true);
		buttoncart2.x-=buttoninterface.width+buttoncart2.width+10;
		buttoncart2.y-=buttoncart2.height;
		buttoncart2.scaleX=0.8f;buttoncart2.scaleY=0.8f;
		buttoncart2.color.a=0.6f;
		
		// title label is built but not added to the stage
    	MaLabel title=new MaLabel(gl("Select Level"),new Label.LabelStyle(bigfont, new Color(1, 1, 1,1)));
		title.x=-240;
		title.y=600;
		title.width=1280;
		title.height=200;
		title.setup(1,1);
		title.label.setAlignment(Align.center);
        
		episodeNext=addElement(episodes, regionsinterface.get("back"), 1080,400, true);
		episodeNext.y=(800-episodeNext.height)/2;
		episodeNext.rotation=-180;
		
		episodePrev=addElement(episodes, regionsinterface.get("back"), 200,400, true);
		episodePrev.y=(800-episodePrev.height)/2;
		episodePrev.x-=episodePrev.width+50;
		
		drawEpisode();
    	episodes.addActor(grEpisode);
            

		
		levelsButton=addElement(episodes, regionsinterface.get("button"), 86, 640, true);
		levelsButton.scaleX=0.5f;
		levelsButton.scaleY=0.7f;
		MaLabel ml=new MaLabel(gl("Levels"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
		ml.x=levelsButton.x;
		ml.y=levelsButton.y+8;
		ml.width=levelsButton.width;
		ml.height=levelsButton.height;
		ml.setup(0.7f,0.7f);
		ml.label.setAlignment(Align.center);
		episodes.addActor(ml);

		diffButton=addElement(episodes, regionsinterface.get("button"), 986, 640, true);
		// left here is the field, not a local.
		diffButton.x=left+(1280-diffButton.width)/2+280;
		diffButton.scaleX=0.5f;
		diffButton.scaleY=0.7f;
		
		diffLabel=new MaLabel(gl("Normal"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
		diffLabel.x=diffButton.x;
		diffLabel.y=diffButton.y+8;
		diffLabel.width=diffButton.width;
		diffLabel.height=diffButton.height;
		diffLabel.setup(0.7f,0.7f);
		diffLabel.label.setAlignment(Align.center);
		episodes.addActor(diffLabel);
		
		minigamesButton=addElement(episodes, regionsinterface.get("button"), 536, 640, true);
		minigamesButton.scaleX=0.5f;
		minigamesButton.scaleY=0.7f;
		minigamesButton.x=left+(1280-minigamesButton.width)/2-14;
		ml=new MaLabel(gl("Minigames"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
		ml.x=minigamesButton.x;
		ml.y=minigamesButton.y+8;
		ml.width=minigamesButton.width;
		ml.height=minigamesButton.height;
		ml.setup(0.7f,0.7f);
		ml.label.setAlignment(Align.center);
		episodes.addActor(ml);
        
		ep0=addElement(episodes, regionsepisodes.get("logo0"), 335, 540, true);
		ep0.y-=ep0.height;
        if(isSelectEpisode){
        	MaLabel mgButton=new MaLabel(gl("Earth"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        	mgButton.x=ep0.x;
        	mgButton.y=ep0.y+8;
        	mgButton.width=ep0.width;
        	mgButton.height=ep0.height/3;
        	mgButton.setup(0.7f,0.7f);
        	mgButton.label.setAlignment(Align.center,Align.bottom);
        	episodes.addActor(mgButton);
        }
    
		ep1=addElement(episodes, regionsepisodes.get("logo1"), ep0.width+345, 540, true);
		ep1.y-=ep1.height;
        if(isSelectEpisode){
        	MaLabel mgButton=new MaLabel(gl("Castle"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        	mgButton.x=ep1.x;
        	mgButton.y=ep1.y+8;
        	mgButton.width=ep1.width;
        	mgButton.height=ep1.height/3;
        	mgButton.setup(0.7f,0.7f);
        	mgButton.label.setAlignment(Align.center,Align.bottom);
        	episodes.addActor(mgButton);
        }

	      
            
        episodes.action(FadeTo.$(1,10));
        
        if(isSelectEpisode){
        	episodeNext.visible=false;
        	episodePrev.visible=false;
        }
        else{
        	ep0.visible=false;
        	ep1.visible=false;
        }
        
        setDiffLabel();

	}
	
	/**
	 * The button that matches the current mode is shown bright and the other dimmed.
	 */
	public void setDiffLabel() {
		if(diffLabel!=null){
			switch(difficulty){
			case -1:diffLabel.label.setText(gl("Easy"));break;
			case 0:diffLabel.label.setText(gl("Normal"));break;
			case 1:diffLabel.label.setText(gl("Hard"));break;
			case 2:diffLabel.label.setText(gl("Very Hard"));break;
			}
			if(isMinigames){
				minigamesButton.color.a=1.0f;
				levelsButton.color.a=0.25f;
			}
			else {
				levelsButton.color.a=1.0f;
				minigamesButton.color.a=0.25f;
			}
		}		
	}
	
	/**
	 * Each difficulty keeps its own progress: Normal uses "episode", others e.g. "episode-1" for
	 * Easy or "episode2" for Very Hard.
	 */
	public Preferences getEpisodePrefs(){
		Preferences p=null;
		if(difficulty==0)
			p = Gdx.app.getPreferences("episode");
		else{
			p = Gdx.app.getPreferences("episode"+difficulty);
		}
		return p;
	}
    
	/**
	 * Puts minigame button i of num in two columns: with num 6, half is 3, and i 0 to 2 go left, 3
	 * to 5 right, row i%3. A lock and price show when cota is false. The tick, heart and star use
	 * the records under the negative id, e.g. t-20.
	 */
	public MaElement putMGButton(int id, int i, int num, String t, boolean cota, int price){
    	
    	int bstart=450;
    	int bjump=110;
    	
    	int half=num/2;
    	int left;
    	
    	// first half goes to the left column, second half to the right one
    	if(i<half){left=-320; } 	
    	else{ left= 320;}
    	i%=half;
    	
    	MaElement b0=addElement(grEpisode, regionsinterface.get("button"), left, bstart-bjump*i, true);
    	b0.x=left+(1280-b0.width)/2;
    	if(cota==false)addElement(grEpisode, regionsinterface.get("lock"), b0.x,25+b0.y, false);

    	MaLabel l=new MaLabel(gl(t),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
    	l.label.setAlignment(Align.center);
    	l.width=b0.width;
    	l.height=b0.height;
    	l.x=left+400-15;
    	l.y=b0.y+22;

    	l.touchable=false;
        l.setup(0.5f,0.5f);
    	grEpisode.addActor(l);            
       
        if(cota==false)l.color.a=0.7f;

        if(price>0 && cota==false){
        	l=new MaLabel(price+" "+gl("gems"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
	    	l.label.setAlignment(Align.right);
	    	l.width=b0.width;
	    	l.height=b0.height;
	    	l.x=left+400-15;
	    	l.y=b0.y-16;

	    	l.touchable=false;
	        l.setup(0.5f,0.5f);
	    	l.label.setAlignment(Align.right);
	    	grEpisode.addActor(l);   
        }


        
    	Preferences p = getEpisodePrefs();								

    	
    	MaElement e=addElement(grEpisode, regionsinterface.get("tick"), 0, 0, false);
    	e.x=b0.x+5+(50)*0;
    	e.y=b0.y;
    	if(p.getInteger("t"+id,0)==0){
    		e.color.r=0.0f;e.color.g=0.0f;e.color.b=0.0f;
    	}
    	
    	e=addElement(grEpisode, regionsinterface.get("heart"), 0, 0, false);
    	e.x=b0.x+5+(50)*1-5;
    	e.y=b0.y;
    	if(p.getInteger("c"+id,0)==0){
    		e.color.r=0.0f;e.color.g=0.0f;e.color.b=0.0f;
    	}
    	
    	e=addElement(grEpisode, regionsinterface.get("star"), 0, 0, false);
    	e.x=b0.x+5+(50)*2;
    	e.y=b0.y;
    	if(p.getInteger("d"+id,0)==0){
    		e.color.r=0.0f;e.color.g=0.0f;e.color.b=0.0f;
    	}
    	else if(p.getInteger("d"+id,0)==2){
    		e.region=regionsinterface.get("goldstar");
    	}
    

    	
    	return b0;
    }


	/**
	 * Builds the six minigame buttons, ids -20 to -25 as used by isMemory and isRivers, and hides
	 * the episode arrows.
	 */
	public void drawMinigames()
	{
		mgb0 = putMGButton(-20, 0, 6, "Memory (small)", true, -1);
		mgb1 = putMGButton(-21, 1, 6, "Memory (medium)", true, 2000);
		mgb2 = putMGButton(-22, 2, 6, "Memory (big)", true, 3000);
		mgb3 = putMGButton(-23, 3, 6, "Rivers (easy)", true, 5000);
		mgb4 = putMGButton(-24, 4, 6, "Rivers (medium)", true, 10000);
		mgb5 = putMGButton(-25, 5, 6, "Rivers (hard)", true, 10000);
		episodeNext.clearActions();
		episodeNext.action(FadeTo.$(0, 10));
		episodeNext.touchable = false;
		episodePrev.clearActions();
		episodePrev.action(FadeTo.$(0, 10));
		episodePrev.touchable = false;
	}

	/**
	 * Fills grEpisode: minigames, nothing on the logo screen, or the 15-level grid of episodeNr.
	 * Hard needs a tick on each of levels 1 to 45 in Normal's records, and Very Hard in Hard's.
	 * Otherwise the difficulty drops a step, the method calls itself again and a message explains
	 * why.
	 */
	public void drawEpisode()
	{
		Preferences p = getEpisodePrefs();
		if (isMinigames)
		{
			grEpisode.clear();
			drawMinigames();
		}
		else if (isSelectEpisode)
		{
			grEpisode.clear();
		}
		else
		{
			if (difficulty > 0)
			{
				Preferences p2 = Gdx.app.getPreferences("episode");
				if (difficulty == 2)
					p2 = Gdx.app.getPreferences("episode1");
				boolean notenough = false;
				for (int c = 0; c < 45 && !notenough; c++)
				{
					notenough = p2.getInteger("t" + (c + 1), 0) == 0;
				}
				if (notenough)
				{
					difficulty--;
					setDiffLabel();
					drawEpisode();
					ap.putTail(gl("Beat 45 levels on lower difficulty to unlock"));
					return;
				}
			}

			if (episodeNr == 1)
			{
				episodeNext.action(FadeTo.$(1, 10));
				episodeNext.touchable = true;
				episodePrev.clearActions();
				episodePrev.action(FadeTo.$(1, 10));
				episodePrev.touchable = true;
			}
			else if (episodeNr == 0)
			{
				episodeNext.action(FadeTo.$(1, 10));
				episodeNext.touchable = true;
				episodePrev.clearActions();
				episodePrev.action(FadeTo.$(1, 10));
				episodePrev.touchable = true;
			}
			else if (episodeNr == 2)
			{
				episodeNext.clearActions();
				episodeNext.action(FadeTo.$(0, 10));
				episodeNext.touchable = false;
				episodePrev.clearActions();
				episodePrev.action(FadeTo.$(1, 10));
				episodePrev.touchable = true;
			}
			else if (episodeNr == 3)
			{
				episodeNext.clearActions();
				episodeNext.action(FadeTo.$(1, 10));
				episodeNext.touchable = true;
				episodePrev.clearActions();
				episodePrev.action(FadeTo.$(1, 10));
				episodePrev.touchable = true;
			}
			else if (episodeNr == 3)
			{
				episodeNext.clearActions();
				episodeNext.action(FadeTo.$(0, 10));
				episodeNext.touchable = false;
				episodePrev.clearActions();
				episodePrev.action(FadeTo.$(1, 10));
				episodePrev.touchable = true;
			}

			grEpisode.clear();
			int szer = 5;
			int wys = 3;
			//grid of 15 level buttons per episode
			for (int i = 0; i < szer; i++)
			{
				for (int j = 0; j < wys; j++)
				{
					MaElement e = addElement(grEpisode, regionsinterface.get("level"), 0, 0, true);
					e.x = i * 170 + 215;
					e.y = j * 170 + 145;
					// Rows count from the bottom, so the top row gets the lowest numbers. In
					// episode 1 the top-left button, i 0 and j 2, is 0+0+1+15 = 16, and
					// bottom-left is 26. current is overwritten here; after the loop it holds the
					// last number built.
					current = e.type = (wys - j - 1) * szer + i + 1 + episodeNr * 15;
					MaLabel l = new MaLabel("" + e.type, new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
					l.x = e.x;
					l.y = e.y + 30;
					l.width = e.width;
					l.height = e.height;
					l.setup(0.9f, 0.9f);
					l.label.setAlignment(Align.center);
					grEpisode.addActor(l);
					boolean hack = false;
					//the first level of each episode is always playable
					if (current != 1 && p.getInteger("e" + current, 0) <= 0 && current != 16 && current != 31
							&& current != 46 && !hack)
					{
						e.color.r = 0.5f;
						e.color.g = 0.5f;
						e.color.b = 0.5f;
						e.color.a = 0.5f;
						l.label.color.r = 0.5f;
						l.label.color.g = 0.5f;
						l.label.color.b = 0.5f;
						l.label.color.a = 1;
						e.touchable = false;
					}
					else
					{
						e = addElement(grEpisode, regionsinterface.get("tick"), 0, 0, false);
						e.x = i * 170 + 215 + 0;
						e.y = j * 170 + 145;
						if (p.getInteger("t" + current, 0) == 0)
						{
							e.color.r = 0;
							e.color.g = 0;
							e.color.b = 0;
						}
						e.scaleX = 0.7f;
						e.scaleY = 0.7f;
						e.y += 10;
						e.x += 10;

						e = addElement(grEpisode, regionsinterface.get("heart"), 0, 0, false);
						e.x = i * 170 + 215 + 50 - 5;
						e.y = j * 170 + 145;
						if (p.getInteger("c" + current, 0) == 0)
						{
							e.color.r = 0;
							e.color.g = 0;
							e.color.b = 0;
						}
						e.scaleX = 0.7f;
						e.scaleY = 0.7f;
						e.y += 10;

						e = addElement(grEpisode, regionsinterface.get("star"), 0, 0, false);
						e.x = i * 170 + 215 + 100;
						e.y = j * 170 + 145;
						if (p.getInteger("d" + current, 0) == 0)
						{
							e.color.r = 0;
							e.color.g = 0;
							e.color.b = 0;
						}
						else if (p.getInteger("d" + current, 0) == 2)
						{
							e.region = regionsinterface.get("goldstar");
						}
						e.scaleX = 0.7f;
						e.scaleY = 0.7f;
						e.y += 10;
						e.x -= 10;
					}
				}
			}

			// These unlock offers only appear when areLevelsUnlocked reports the id as locked.
			if (!areLevelsUnlocked(1630) && episodeNr == 1)
			{
				shopButton7 = addElement(grEpisode, regionsinterface.get("button"), 400, 278, true);
				shopButton7.x = (1280 - shopButton7.width) / 2;
				addElement(grEpisode, regionsinterface.get("lock"), 15 + shopButton7.x, 25 + shopButton7.y, false);
				MaLabel l = new MaLabel(gl("Unlock levels 16-30"), new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
				l.label.setAlignment(Align.center);
				l.width = shopButton7.width;
				l.height = shopButton7.height;
				l.x = shopButton7.x + 15;
				l.y = shopButton7.y + 5;
				l.touchable = false;
				l.setup(0.5f, 0.5f);
				grEpisode.addActor(l);
			}
			if (!areLevelsUnlocked(3145) && episodeNr == 2)
			{
				shopButton7 = addElement(grEpisode, regionsinterface.get("button"), 400, 278, true);
				shopButton7.x = (1280 - shopButton7.width) / 2;
				addElement(grEpisode, regionsinterface.get("lock"), 15 + shopButton7.x, 25 + shopButton7.y, false);
				MaLabel l = new MaLabel(gl("Unlock levels 31-45"), new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
				l.label.setAlignment(Align.center);
				l.width = shopButton7.width;
				l.height = shopButton7.height;
				l.x = shopButton7.x + 15;
				l.y = shopButton7.y + 5;
				l.touchable = false;
				l.setup(0.5f, 0.5f);
				grEpisode.addActor(l);
			}
		}
	}

	public void hideSelectEpisode()
	{
		episodes.action(FadeTo.$(0, 10));
		grEpisode.clear();
	}


	//WHEN BUTTON HIT
	public void hitButton(int nr)
	{

		// Dispatches on the label text of slot nr, matched against the localised strings in order,
		// so the first match wins. After any action, paging arrows are refreshed.
		String s = buttontype[nr];
		if (s.equals(ap.gl("Continue")))
		{
			hideInterface();
		}
		else if (s.equals(ap.gl("Classic")))
		{
			if (ap.good7)
			{
				ap.putTail("isend");
				Gdx.app.exit();
			}
			// Both branches open the store page unless the app has already exited.
			Gdx.net.openURI(App.getMarketUrlStart() + "ixbevik.mahjonghd");

			unTouch();
			button[nr].act(1);
			button[nr].touchUp(0, 0, 0);
			button[nr].act(1);
			// Sends touch-up events so the button doesn't stay pressed after the app switches
			// away.
			stage.touchUp(0, 0, 1, 0);
		}
		else if (s.equals(ap.gl("New Game")))
			showSelectEpisode();
		else if (s.equals(gl("Shadows: on")))
		{
			// The shadow label names the current mode, and a tap moves on: on becomes fast
			// (opaque), fast becomes off, and off becomes on again.
			shadowsVisible = true;
			shadowsOpaque = true;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putBoolean("shadowsVisible", shadowsVisible);
			p.putBoolean("shadowsOpaque", shadowsOpaque);
			p.flush();
			showNewPage();
		}
		else if (s.equals(gl("Shadows: fast")))
		{
			shadowsVisible = false;
			shadowsOpaque = false;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putBoolean("shadowsVisible", shadowsVisible);
			p.putBoolean("shadowsOpaque", shadowsOpaque);
			p.flush();
			showNewPage();
		}
		else if (s.equals(gl("Shadows: off")))
		{
			shadowsVisible = true;
			shadowsOpaque = false;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putBoolean("shadowsVisible", shadowsVisible);
			p.putBoolean("shadowsOpaque", shadowsOpaque);
			p.flush();
			showNewPage();
		}
		else if (s.equals(ap.gl("New Game")))
		{
			page = 0;
			maxpage = 5;
			paging = "New Game";
		}
		else if (s.equals(ap.gl("Options")))
		{
			page = 0;
			maxpage = 0;
			paging = "Options";
			showNewPage();
		}
		else if (s.equals(ap.gl("Diff: Normal")))
		{
			game_type = 1;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putInteger("gametype", game_type);
			p.flush();
			showNewPage();
			ap.putTail((ap.gl("On hard difficulty flowers and seasons have to be the same to be removed.")));
		}
		else if (s.equals(ap.gl("Diff: Hard")))
		{
			game_type = 0;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putInteger("gametype", game_type);
			p.flush();
			showNewPage();
			ap.putTail((ap.gl("On normal difficulty you can remove flowers and seasons even if they don't match themselves.")));
		}
		else if (s.equals(ap.gl("Controls: Left")))
		{
			// Controls Left sets controls to 1, which removes recalculate's 45-unit right shift.
			controls = 1;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putInteger("controls", controls);
			p.flush();
			showNewPage();
			reasignControls();
			recalculate();
		}
		else if (s.equals(ap.gl("Controls: Right")))
		{
			controls = 0;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putInteger("controls", controls);
			p.flush();
			showNewPage();
			reasignControls();
			recalculate();
		}
		else if (s.equals(ap.gl("1 finger scroll")))
		{
			// The label names the current mode, so tapping "1 finger scroll" switches to two
			// fingers.
			oneFingerScroll = false;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putBoolean("oneFingerScroll", oneFingerScroll);
			p.flush();
			showNewPage();
		}
		else if (s.equals(ap.gl("2 fingers scroll")))
		{
			oneFingerScroll = true;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putBoolean("oneFingerScroll", oneFingerScroll);
			p.flush();
			showNewPage();
		}
		else if (s.equals(ap.gl("Exit")))
		{
			if (ifNotPaid)
				ap.putTail("isend");
			Gdx.app.exit();
		}
		else if (s.equals(ap.gl("Time: on")))
		{
			timeOn = false;
			setTimeButton();
		}
		else if (s.equals(ap.gl("Time: off")))
		{
			timeOn = true;
			setTimeButton();
		}
		else if (s.equals(ap.gl("Background A")))
		{
			// Background A moves to B, B to C, and C back to A; zzx is reset with each change.
			bgInt = 1;
			zzx = -1;
			textureBack = true;
			setBgButton();
		}
		else if (s.equals(ap.gl("Background B")))
		{
			bgInt = 2;
			zzx = -1;
			textureBack = true;
			setBgButton();
		}
		else if (s.equals(ap.gl("Background C")))
		{
			bgInt = 0;
			zzx = -1;
			textureBack = true;
			setBgButton();
		}
		else if (s.equals(ap.gl("Tiles Classic")))
		{
			// Each tile label moves regrev one step through r0 to r4 and back.
			regrev = "r1";
			Preferences p = Gdx.app.getPreferences("pref");
			p.putString("regrev", regrev);
			p.flush();
			setCardsButton();
		}
		else if (s.equals(ap.gl("Tiles Medieval")))
		{
			regrev = "r2";
			Preferences p = Gdx.app.getPreferences("pref");
			p.putString("regrev", regrev);
			p.flush();
			setCardsButton();
		}
		else if (s.equals(ap.gl("Tiles Stone")))
		{
			regrev = "r3";
			Preferences p = Gdx.app.getPreferences("pref");
			p.putString("regrev", regrev);
			p.flush();
			setCardsButton();
		}
		else if (s.equals(ap.gl("Tiles Wood")))
		{
			regrev = "r4";
			Preferences p = Gdx.app.getPreferences("pref");
			p.putString("regrev", regrev);
			p.flush();
			setCardsButton();
		}
		else if (s.equals(ap.gl("Tiles Western")))
		{
			regrev = "r0";
			Preferences p = Gdx.app.getPreferences("pref");
			p.putString("regrev", regrev);
			p.flush();
			setCardsButton();
		}
		//the button label shows the current state, so a hit toggles it
		else if (s.equals(ap.gl("Sound: off")))
		{
			App.isSoundOn = true;
			soundOn = true;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putBoolean("soundOn", true);
			p.flush();
			if (App.isSoundOn)
				setButton(0, true, ap.gl("Sound: on"));
			else
				setButton(0, true, ap.gl("Sound: off"));
		}
		else if (s.equals(ap.gl("Sound: on")))
		{
			App.isSoundOn = false;
			soundOn = false;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putBoolean("soundOn", false);
			p.flush();
			if (App.isSoundOn)
				setButton(0, true, ap.gl("Sound: on"));
			else
				setButton(0, true, ap.gl("Sound: off"));
		}
		else if (s.equals(ap.gl("Music: off")))
		{
			App.isMusicOn = true;
			musicOn = true;
			playMusic(true);
			Preferences p = Gdx.app.getPreferences("pref");
			p.putBoolean("musicOn", true);
			p.flush();
			if (App.isMusicOn)
				setButton(1, true, ap.gl("Music: on"));
			else
				setButton(1, true, ap.gl("Music: off"));

		}
		else if (s.equals(ap.gl("Music: on")))
		{
			App.isMusicOn = false;
			ap.musicStop();
			musicOn = false;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putBoolean("musicOn", false);
			p.flush();
			if (App.isMusicOn)
				setButton(1, true, ap.gl("Music: on"));
			else
				setButton(1, true, ap.gl("Music: off"));
		}
		else if (s.equals(ap.easy))
		{
			refresh();
			hideInterface();
			finishReported = false;
		}
		else if (s.equals(ap.medium))
		{
			refresh();
			hideInterface();
			finishReported = false;
		}
		else if (s.equals(ap.hard))
		{
			refresh();
			hideInterface();
			finishReported = false;
		}
		else if (s.equals(ap.gl("Restart")))
		{
			refresh();
			hideInterface();
			finishReported = false;
		}
		else
		{
			// Anything else is taken as a layout name and starts newGame with its list index, so
			// the first entry passes 0.
			int i = 0;
			for (String str : gameslist)
			{
				if (s.equals(str))
				{
					newGame(i);
					break;
				}
				i++;
			}
		}
		showNextPrev();
	}


	/**
	 * Dimmed slots fade to 0.5 but stay touchable; buttontype keeps the text that hitButton
	 * compares.
	 */
	public void setButton(int nr, boolean shown, String value)
	{
		if (shown)
		{
			button[nr].action(FadeTo.$(1, 10));
			text[nr].action(FadeTo.$(1, 10));
		}
		else
		{
			button[nr].action(FadeTo.$(0.5f, 10));
			text[nr].action(FadeTo.$(0.5f, 10));
		}
		text[nr].setText(value);
		buttontype[nr] = value;
	}


	/**
	 * First hint costs 1, then 10, 20, 30, 50, and 50 more for each one after: the sixth costs
	 * 100. In rivers the price is hintCount*2, so the first is free.
	 */
	public int priceHint()
	{
		int i = 1;
		if (isRivers())
		{
			i = hintCount * 2;
		}
		else if (hintCount != 0)
		{
			i = hintCount == 1 ? 10 : hintCount == 2 ? 20
					: hintCount == 3 ? 30 : hintCount == 4 ? 50 : (hintCount - 4) * 50 + 50;
		}
		return i;
	}

	/**
	 * 15, 40, 80, 160, 200, then (count-3)*100+200: the sixth costs 400.
	 */
	public int priceHourglass()
	{
		return (pauseCount == 0) ? 15 : (pauseCount == 1) ? 40 : (pauseCount == 2) ? 80 : (pauseCount == 3) ? 160 :
				(pauseCount == 4) ? 200 : (pauseCount - 3) * 100 + 200;
	}

	/**
	 * Rivers: the first two shuffles are free, then 20, 20, 60, 160 and 240. Beyond that, and in
	 * all other modes: 100, 150, 200, 250, 500, then 250 more each, e.g. 750 for the sixth.
	 */
	public int priceShuffle()
	{
		if (isRivers())
		{
			if (reshuffleCount < 2)
				return 0;
			if (reshuffleCount < 4)
				return 20;
			if (reshuffleCount < 5)
				return 60;
			if (reshuffleCount < 6)
				return 160;
			if (reshuffleCount < 7)
				return 240;
		}
		return reshuffleCount == 0 ? 100
				: reshuffleCount == 1 ? 150 : reshuffleCount == 2 ? 200 : reshuffleCount == 3 ? 250
				: (reshuffleCount == 4) ? 500 : ((reshuffleCount - 4) * 250 + 500);
	}

	/**
	 * 5, 10, 15, 25, 50, then 15 more each: 65, 80.
	 */
	public int priceUndo()
	{
		return (undoCount == 0) ? 5 : ((undoCount == 1) ? 10 : ((undoCount == 2) ? 15 : ((undoCount == 3) ? 25
				: ((undoCount == 4) ? 50 : ((undoCount - 4) * 15 + 50)))));
	}

	/**
	 * Lays out all six hearts under the life bar and shows lives of them (useLives) or maxlives of
	 * them. It runs their pending actions to the end and clears them, then resets scale and alpha.
	 * Hearts 3 to 5 share the x slots of 0 to 2.
	 */
	public void resetLives(boolean useLives)
	{
		for (int i = 0; i < 6; i++)
		{
			live[i].act(1000);
			live[i].clearActions();
			if (i < 3)
				live[i].x = lifeline.x + i * 50;
			else
				live[i].x = lifeline.x + (i - 3) * 50;
			live[i].y = lifeline.y - live[i].height - 5;
			if (useLives)
			{
				if (lives <= i)
				{
					live[i].visible = false;
				}
				else
					live[i].visible = true;
			}
			else
			{
				if (maxlives <= i)
				{
					live[i].visible = false;
				}
				else
					live[i].visible = true;
			}
			live[i].scaleX = 1;
			live[i].scaleY = 1;
			live[i].color.a = 1;
		}
	}



	/**
	 * Builds every interface actor from nothing. That covers the top panel with prices and gems,
	 * the right-hand tools, zoom and hide buttons, the life bar, hearts and stars, the main menu,
	 * the congratulation labels and the score labels. Many methods use these fields afterwards, so
	 * it must run before them; refresh calls it.
	 */
	public void drawInterface(){
		buttontype[0] =ap.gl("New Game");
		buttontype[1] =ap.gl("Continue");
		buttontype[2] =ap.gl("Options");
		buttontype[3] =ap.gl("Classic");

		grUpInterface.clear();
		grInterface.clear();
		grSubInterface.clear();
		grCongratulations.clear();


		// The tool icons are drawn at half their atlas size.
		float buttonscale=2;
		
		buttonshop    = addElement(grUpInterface, regionsinterface.get("gems"), 1280-GameApp.px,         800-GameApp.py -276,true);
		buttonshop.width/=buttonscale;buttonshop.height/=buttonscale;
		buttonshop.x-=buttonshop.width;
		
		gemsLabel =new MaLabel(""+gems,new Label.LabelStyle(bigfont,  new Color(1f, 1f, 0.8f, 1.0f)));
		gemsLabel.x=buttonshop.x+50;
		gemsLabel.y=buttonshop.y+5;
		gemsLabel.width=100;
		gemsLabel.height=buttonshop.height;
		gemsLabel.setup(0.5f,0.5f);
		gemsLabel.label.setAlignment(Align.left);
		grUpInterface.addActor(gemsLabel);

		buttonreshufle = addElement(grUpInterface, regionsinterface.get("recycle"), 1280-GameApp.px,        800-GameApp.py -368,true);
		buttonreshufle.width/=buttonscale;buttonreshufle.height/=buttonscale;
		buttonreshufle.x-=buttonreshufle.width;

		shufflePrice =new MaLabel(""+priceShuffle(),new Label.LabelStyle(bigfont,  new Color(1f, 1f, 1f, 1.0f)));
		shufflePrice.x=buttonreshufle.x+30;
		shufflePrice.y=buttonreshufle.y+4;
		shufflePrice.width=100;
		shufflePrice.height=buttonreshufle.height;
		shufflePrice.setup(0.3f, 0.3f);
		shufflePrice.label.setAlignment(Align.left);
		grUpInterface.addActor(shufflePrice);

		buttonhint    = addElement(grUpInterface, regionsinterface.get("hint"), 1280-GameApp.px,        800-GameApp.py -460,true);
		buttonhint.width/=buttonscale;buttonhint.height/=buttonscale;
		buttonhint.x-=buttonhint.width;

		hintPrice=new MaLabel(""+priceHint(),new Label.LabelStyle(bigfont,  new Color(1f, 1f, 1f, 1.0f)));
		hintPrice.x=buttonhint.x+30;
		hintPrice.y=buttonhint.y+4;
		hintPrice.width=100;
		hintPrice.height=buttonhint.height;
		hintPrice.setup(0.3f, 0.3f);
		hintPrice.label.setAlignment(Align.left);
		grUpInterface.addActor(hintPrice);

		buttonhourglass = addElement(grUpInterface, regionsinterface.get("hourglass"), 1280-GameApp.px,        800-GameApp.py -644,true);
		buttonhourglass.width/=buttonscale;buttonhourglass.height/=buttonscale;
		// Unlike the other tools, the hourglass ends 50 units further right.
		buttonhourglass.x-=buttonhourglass.width-50;

		hourglassPrice=new MaLabel(""+priceHourglass(),new Label.LabelStyle(bigfont,  new Color(1f, 1f, 1f, 1.0f)));
		hourglassPrice.x=buttonhourglass.x+30;
		hourglassPrice.y=buttonhourglass.y+4;
		hourglassPrice.width=100;
		hourglassPrice.height=buttonhourglass.height;
		hourglassPrice.setup(0.3f, 0.3f);
		hourglassPrice.label.setAlignment(Align.left);
		grUpInterface.addActor(hourglassPrice);
		

		buttonback = addElement(grUpInterface, regionsinterface.get("left"), 1280-GameApp.px,        800-GameApp.py -552,true);
		buttonback.width/=buttonscale;buttonback.height/=buttonscale;
		buttonback.x-=buttonback.width;

		undoPrice=new MaLabel(""+priceUndo(),new Label.LabelStyle(bigfont,  new Color(1f, 1f, 1f, 1.0f)));
		undoPrice.x=buttonback.x+30;
		undoPrice.y=buttonback.y+4;
		undoPrice.width=100;
		undoPrice.height=buttonback.height;
		undoPrice.setup(0.3f, 0.3f);
		undoPrice.label.setAlignment(Align.left);
		grUpInterface.addActor(undoPrice);



		buttoninterface= addElement(grInterface, regionsinterface.get("options"), 1280-GameApp.px,  800-GameApp.py, true);
		buttoninterface.x-=buttoninterface.width;
		buttoninterface.y-=buttoninterface.height;
		buttoninterface.color.a=0.6f;

		
			// Added straight to the stage, not to grInterface, and hidden at once.
			closeWebKit=      addElement(stage, regionsinterface.get("closemini"), 1280-GameApp.px, 800-GameApp.py,true);
			closeWebKit.x-=closeWebKit.width;
			closeWebKit.y-=closeWebKit.height;
			
			closeWebKit.visible=false;
		
		


		buttonclose       = addElement(grSubInterface, regionsinterface.get("close"),5+GameApp.px,  800-GameApp.py, true);
		buttonclose.y-=buttonclose.height+40;
		buttonclose.color.a=0.6f;



		buttonhide        = addElement(grUpInterface,        regionsinterface.get("hide"), 1280-GameApp.px,        800-GameApp.py,true);
		buttonhide.x-=buttoninterface.width+buttonhide.width+10;
		buttonhide.y-=buttonhide.height;
		buttonhide.scaleX=0.8f;
		buttonhide.scaleY=0.8f;
		buttonhide.color.a=0.6f;
		
		

		
		buttonzoomin  = addElement(grUpInterface,  regionsinterface.get("zoomin"),  1280-GameApp.px,  800-GameApp.py-736-40, true);
		buttonzoomin.width/=(buttonscale*0.75f);buttonzoomin.height/=(buttonscale*0.75f);
		buttonzoomin.x-=buttonzoomin.width+5+buttonzoomin.width+5+10;
		
		buttonzoomout = addElement(grUpInterface, regionsinterface.get("zoomout"), 1280-GameApp.px, 800-GameApp.py-736-40, true);
		buttonzoomout.width/=(buttonscale*0.75f);buttonzoomout.height/=(buttonscale*0.75f);
		buttonzoomout.x-=buttonzoomout.width+5;



		buttonscore= addElement(grUpInterface, regionsinterface.get("button"), 270+ (GameApp.px+5),  800-GameApp.py-5,true);
		buttonscore.width/=buttonscale;buttonscore.height/=buttonscale;
		buttonscore.x-=buttonscore.width+5;
		buttonscore.y-=buttonscore.height+5;

		buttontiles= addElement(grUpInterface, regionsinterface.get("button"), 270*2+ (GameApp.px+5),  800-GameApp.py-5,true);
		buttontiles.width/=buttonscale;buttontiles.height/=buttonscale;
		buttontiles.x-=buttontiles.width+5;
		buttontiles.y-=buttontiles.height+5;
		
		buttonmoves= addElement(grUpInterface, regionsinterface.get("button"), 270*3+(GameApp.px+5),  800-GameApp.py-5,true);
		buttonmoves.width/=buttonscale;buttonmoves.height/=buttonscale;
		buttonmoves.x-=buttonmoves.width+5;
		buttonmoves.y-=buttonmoves.height+5;
		
		buttontime= addElement(grUpInterface, regionsinterface.get("button"), 270*4+ (GameApp.px+5),  800-GameApp.py-5,true);
		buttontime.width/=buttonscale;buttontime.height/=buttonscale;
		buttontime.x-=buttontime.width+5;
		buttontime.y-=buttontime.height+5;
		buttontime.visible=false;
		

		lifeline=addElement(grUpInterface,regionsinterface.get("line"),15+(GameApp.px+5),800-GameApp.py-5-100,true);
		// 1000 is a full bar; update drains it and a match refills it to 1000.
		lifeline.width=990+10;
		lifeline.height=35;


		// Lets a fresh bar shrink the gold star again.
		wasGoldReduction=false;

		//lives
		for(int i=0;i<6;i++){
			if(i<3) live[i]=addElement(grUpInterface,regionsinterface.get("heart"),0, 0, false);
			else live[i]=addElement(grUpInterface,regionsinterface.get("bluehearth"),0, 0, false);
		}

		resetLives(false);
		

		reloadLevel2 = addElement(grUpInterface, regionsinterface.get("reload"), 0,160,true);
		reloadLevel2.x=buttonmoves.x+5+(5*10)*5;
		reloadLevel2.y=buttonmoves.y-45;
		reloadLevel2.scaleX=0.5f;
		reloadLevel2.scaleY=0.5f;


		buttoncart = addElement(grUpInterface, regionsinterface.get("shop"), 0,160,true);
		buttoncart.x=reloadLevel2.x+5+15*5;
		buttoncart.y=buttonmoves.y-45;
		buttoncart.scaleX=0.5f;
		buttoncart.scaleY=0.5f;


		star= addElement(grUpInterface, regionsinterface.get("star"), 500+(GameApp.px+5+15),800-GameApp.py-5-100-15-3,false);
		star.x-=star.width/2;
		
		goldstar= addElement(grUpInterface, regionsinterface.get("goldstar"), 750+(GameApp.px+5+15),800-GameApp.py-5-100-15-3,false);
		goldstar.x-=goldstar.width/2;
		
		MaElement logo		= addElement(grSubInterface, regionsinterface.get("logo"), 400, 568+ap.logotop, true);
		logo.x=(1280-logo.width)/2;

		int bjump=110;
		int bstart=400-2;
		
		button[0]   		  = addElement(grSubInterface, regionsinterface.get("button"), 400, bstart, true);

		button[0].x=(1280-button[0].width)/2;
		button[1]   		  = addElement(grSubInterface, regionsinterface.get("button"), 400,  bstart-bjump*1, true);
		button[1].x=(1280-button[0].width)/2;
		button[2]   		  = addElement(grSubInterface, regionsinterface.get("button"), 400,  bstart-bjump*2, true);
		button[2].x=(1280-button[0].width)/2;
		button[3]            = addElement(grSubInterface, regionsinterface.get("button"), 400,  bstart-bjump*3, true);
		button[3].x=(1280-button[0].width)/2;



		next = addElement(grSubInterface, regionsinterface.get("back"),   400+button[0].width,bstart-bjump*1.5f,true);
		prev = addElement(grSubInterface, regionsinterface.get("back"),   400-180,bstart-bjump*1.5f,true);

		// "next" is the "back" arrow turned around its centre
		next.originX=next.width/2;
		next.originY=next.height/2;
		next.action((RotateTo.$(180, 0)  )  );


		Color textColor= new Color(1, 1, 1, 1.0f);
		if(ap.textr!=-1) textColor = new Color(ap.textr,ap.textg,ap.textb, 1.0f);
		


		text[0] = new Label(buttontype[0], new Label.LabelStyle(bigfont, textColor));
		text[0].setAlignment(Align.center);
		text[0].width=button[0].width;
		text[0].height=button[0].height;
		text[0].x=400-25;
		text[0].y=button[0].y+5;
		text[0].touchable=false;

		text[1] = new Label(buttontype[1], new Label.LabelStyle(bigfont, textColor));
		text[1].setAlignment(Align.center);
		text[1].setAlignment(Align.center);
		text[1].width=button[1].width;
		text[1].height=button[1].height;
		text[1].x=400-25;
		text[1].y=button[1].y+5;
		text[1].touchable=false;

		text[2] = new Label(buttontype[2], new Label.LabelStyle(bigfont, textColor));
		text[2].setAlignment(Align.center);
		text[2].setAlignment(Align.center);
		text[2].width=button[2].width;
		text[2].height=button[2].height;
		text[2].x=400-25;
		text[2].y=button[2].y+5;
		text[2].touchable=false;

		text[3] = new Label(buttontype[3], new Label.LabelStyle(bigfont, textColor));
		text[3].setAlignment(Align.center);
		text[3].setAlignment(Align.center);
		text[3].width=button[3].width;
		text[3].height=button[3].height;
		text[3].x=400-25;
		text[3].y=button[3].y+5;
		text[3].touchable=false;



		grSubInterface.y=40;
		grSubInterface.addActor(text[0]);
		grSubInterface.addActor(text[1]);
		grSubInterface.addActor(text[2]);
		grSubInterface.addActor(text[3]);
		

		grSubInterface.originX=grSubInterface.width/2;
		grSubInterface.originY=grSubInterface.height/2;

		stage.addActor(grInterface);




		// Floating "+n" label; a black copy drawn 3 units off gives it a shadow.
		animatePoints =new MaLabel("",new Label.LabelStyle(bigfont,  new Color(1f, 1f, 0.9f, 1.0f)));
		animatePoints.visible=true;
		animatePoints.width=500;
		animatePoints.height=100;
		animatePoints.label.setAlignment(Align.left);
		animatePoints.x=0;
		animatePoints.y=0;
		animatePoints.setup(0.6f, 0.6f);

		animatePointsShadow =new MaLabel("",new Label.LabelStyle(bigfont,  new Color(0f, 0f, 0f, 1.0f)));
		animatePointsShadow.visible=true;
		animatePointsShadow.width=500;
		animatePointsShadow.height=100;
		animatePointsShadow.label.setAlignment(Align.left);
		animatePointsShadow.x=0;
		animatePointsShadow.y=0;
		animatePointsShadow.setup(0.6f, 0.6f);

		animatePointsShadow.visible=false;
		animatePoints.visible=false;

		grUpInterface.addActor(animatePointsShadow);
		grUpInterface.addActor(animatePoints);
		

		congratulations = new Label("Congratulations!", new Label.LabelStyle(bigfont, new Color(1f, 1f, 1f, 1.0f)));
		congratulations.visible=true;
		congratulations.width=500;
		congratulations.height=100;
		congratulations.setAlignment(Align.center);
		congratulations.x=(1280-congratulations.width)/2;
		congratulations.y=400;
		congratulations.setText(ap.gl("Congratulations!"));


		pleaseReview = new Label("Like it? Leave a review!", new Label.LabelStyle(bigfont, new Color(1f, 1f, 1f, 1.0f)));
		pleaseReview.visible=false;
		pleaseReview.width=500;
		pleaseReview.height=100;
		pleaseReview.touchable=true;
		pleaseReview.setAlignment(Align.center);
		pleaseReview.x=(1280-pleaseReview.width)/2;
		pleaseReview.y=250;
		pleaseReview.scaleX=0.5f;
		pleaseReview.scaleY=0.5f;
		pleaseReview.setText(ap.gl("Like it? Leave a review!"));


		
		congratulations2 = new Label("Congratulations!", new Label.LabelStyle(bigfont, new Color(1f, 1f, 1f, 1.0f)));
		congratulations2.visible=true;
		congratulations2.width=500;
		congratulations2.height=100;
		congratulations2.setAlignment(Align.center);
		congratulations2.x=(1280-congratulations.width)/2+5;
		congratulations2.y=395;
		congratulations2.setText(ap.gl("Congratulations!"));


		pleaseReview2 = new Label("Like it? Leave a review!", new Label.LabelStyle(bigfont, new Color(1f, 1f, 1f, 1.0f)));
		pleaseReview2.visible=false;
		pleaseReview2.width=500;
		pleaseReview2.height=100;
		pleaseReview2.touchable=true;
		pleaseReview2.setAlignment(Align.center);
		pleaseReview2.x=(1280-pleaseReview.width)/2+5;
		pleaseReview2.y=245;
		pleaseReview2.scaleX=0.5f;
		pleaseReview2.scaleY=0.5f;
		pleaseReview2.setText(ap.gl("Like it? Leave a review!"));


		grCongratulations.addActor(congratulations2);
		grCongratulations.addActor(pleaseReview2);

		grCongratulations.addActor(congratulations);
		grCongratulations.addActor(pleaseReview);

		grInterface.addActor(episodes);
		grInterface.addActor(grUpInterface);
		grInterface.addActor(grSubInterface);


		grCongratulations.visible=false;



		score = new Label("score", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1.0f)));
		score.x=10*3;
		score.y=65;
		score.scaleX=0.2f;
		score.scaleY=0.2f;
		score.width=190;
		score.height=100;
		score.setAlignment(Align.left);

		time = new Label("time", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1.0f)));
		time.x=570;
		time.y=65;
		time.scaleX=0.2f;
		time.scaleY=0.2f;
		time.width=190;
		time.height=100;
		time.setAlignment(Align.left);
		time.visible=false;

		moves = new Label("moves", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1.0f)));
		moves.x=1110;
		moves.y=65;
		moves.scaleX=0.2f;
		moves.scaleY=0.2f;
		moves.width=190;
		moves.height=100;
		moves.setAlignment(Align.left);

		tilescount = new Label("tilescount", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1.0f)));
		tilescount.x=1650;
		tilescount.y=65;
		tilescount.scaleX=0.2f;
		tilescount.scaleY=0.2f;
		tilescount.width=190;
		tilescount.height=100;
		tilescount.setAlignment(Align.left);
		// The tiles count takes the clock's position; the clock starts hidden.
		tilescount.x=time.x;
		


		grLabels.clear();
		// The labels sit at 0.2 inside a group at 0.5, an overall scale of 0.1.
		grLabels.x=5+GameApp.px;
		grLabels.y=800-GameApp.py-5-85;
		grLabels.width=1280;
		grLabels.height=200;
		grLabels.originX=0;
		grLabels.originY=0;
		grLabels.scaleX=0.5f;
		grLabels.scaleY=0.5f;
		grLabels.addActor(score);
		grLabels.addActor(time);
		grLabels.addActor(moves);
		grLabels.addActor(tilescount);
		grUpInterface.addActor(grLabels);

		//Default
		showTiles=true;
		showMoves=true;
		showTimer=true;
		showPoints=true;


	}
	
	/**
	 * Text only; hideInterface calls it when play resumes.
	 */
	public void setPoints(){
		grLabels.touchable=false;

		score.setText(ap.gl("score: ")+points);
	}


	//maths utilities
	public float tileMiddleX(float xx){ return xx+(tw*globalscale)/2; }
	/**
	 * Centre of a tile face of size tw by th at globalscale.
	 */
	public float tileMiddleY(float yy){ return yy+(th*globalscale)/2; }

       
    /**
     * Plays the removal effect for one tile, chosen by tile id. Earlier actions are first run to
     * their end and cleared, and origins are centred so scaling and rotation happen about the
     * middle. Every branch ends by hiding the parts it animates. In memory mode the face is shown
     * so the pair is seen leaving.
     */
    public void animateRemoving(MahjongTile t, int tile)
    {
    	if(isMemory()){ t.tile.visible = true;}
    	newgame = false;
    	// The shadow goes at once instead of fading with the rest.
    	t.shadow.visible = false;
    	SolElement s = t.tileselected;
    	s.touchable = false;
    	s.act(1000);
		s.clearActions();
		s.originX = s.width/2;
		s.originY = s.height/2;
    	
    	s = t.tile;
		s.touchable = false;
    	s.act(1000);
		s.clearActions();
		s.originX = s.width/2;
		s.originY = s.height/2;
    	
    	s = t.back;
		s.touchable = false;
    	s.act(1000);
		s.clearActions();
		s.originX = s.width/2;
		s.originY = s.height/2;

		
		// Ids 0 to 3 and 12 burn, 16 to 23 squash, 24 to 32 spin and fade, 33 to 41 grow and fade,
		// and the rest just fade.
		switch(tile)
    	{
    	case 15:
    		s = t.tileselected;
    		s.action(Sequence.$(FadeTo.$(0,10), MaGdxActionVisible.$(false,0)));
    		s = t.tile;
    			s.action(Sequence.$(Delay.$(15), MaGdxActionColorTo.$(0,0,0,0, 15), MaGdxActionVisible.$(false,0)));
    			s.action(Sequence.$(MoveBy.$(30,30,30)));
    		s = t.back;
    			s.action(Sequence.$(MaGdxActionColorTo.$(0,0,0,0, 15),MaGdxActionVisible.$(false, 0)));
    			break;
    	case 12:
    	case 2:
    	case 3:
    	case 1:
    	case 0:
    		s = t.tileselected;
    		s.action(Sequence.$(MaGdxActionSwap.$(regions.get("tilefire"), 0),  FadeTo.$(0,0), MaGdxActionVisible.$(true, 0), FadeTo.$(1,15),FadeTo.$(0,15), MaGdxActionVisible.$(false, 0)));
    		s.action(ScaleTo.$(1.2f, 1.2f, 30));
    			s = t.tile;
    			s.action(Sequence.$(FadeTo.$(0,30), MaGdxActionVisible.$(false,0)));
    		s = t.back;
    			s.action(Sequence.$(FadeTo.$(0,10),MaGdxActionVisible.$(false,0)));
    			break;
    	case 16:
    	case 17:
    	case 18:
    	case 19:
    	case 20:
    	case 21:
    	case 22:
    	case 23:
    		s = t.tileselected;
    		s.action(Sequence.$(FadeTo.$(0,10), MaGdxActionVisible.$(false,0)));   		
    			s = t.tile;
    			s.action(Sequence.$(Delay.$(15), MaGdxActionColorTo.$(0,0,0,0, 15), MaGdxActionVisible.$(false,0)));
    			s.action(Sequence.$(ScaleTo.$(1,2,12),ScaleTo.$(2,1,12),ScaleTo.$(0,0,6)));
    		s = t.back;
    			s.action(Sequence.$(MaGdxActionColorTo.$(0,0,0,0, 15),MaGdxActionVisible.$(false, 0)));
    			break;
    	case 24:
    	case 25:
    	case 26:
    	case 27:
    	case 28:
    	case 29:
    	case 30:
    	case 31:
    	case 32:
    		s = t.tileselected;
    		s.action(Sequence.$(FadeTo.$(0,10), MaGdxActionVisible.$(false,0)));   		
    			s = t.tile;
    			s.action(Sequence.$(MaGdxActionColorTo.$(0,0,0,0,30), MaGdxActionVisible.$(false,0)));
    			s.action(RotateBy.$(180,30));
    		s = t.back;
    			s.action(Sequence.$(MaGdxActionColorTo.$(1,1,1,0,30),MaGdxActionVisible.$(false, 0)));
    			s.action(ScaleTo.$(1.2f,0.6f,30));
    			s.action(RotateBy.$(180,30));
    			break;	
    	case 33:
    	case 34:
    	case 35:
    		s = t.tileselected;
    		s.action(Sequence.$(FadeTo.$(0,0), MaGdxActionVisible.$(false,0)));
    			s = t.tile;
    			s.action(Sequence.$(MaGdxActionColorTo.$(1,1,1,0,30), MaGdxActionVisible.$(false,0)));
    			s.action(ScaleTo.$(2,2,30));
    		s = t.back;
    			s.action(Sequence.$(MaGdxActionColorTo.$(0,1,0,0,30),MaGdxActionVisible.$(false, 0)));    			
    			break;    	
    	case 36:
    	case 37:
    	case 38:
    		s = t.tileselected;
    		s.action(Sequence.$(FadeTo.$(0,0), MaGdxActionVisible.$(false,0)));   		
    			s = t.tile;
    			s.action(Sequence.$(MaGdxActionColorTo.$(1,1,1,0,30), MaGdxActionVisible.$(false,0)));
    			s.action(ScaleTo.$(2,2,30));
    		s = t.back;
    			s.action(Sequence.$(MaGdxActionColorTo.$(1,0,0,0,30),MaGdxActionVisible.$(false, 0)));    			
    			break;  	
    	case 39:
    	case 40:
    	case 41:
    		s = t.tileselected;
    		s.action(Sequence.$(FadeTo.$(0,0), MaGdxActionVisible.$(false,0)));   		
    			s = t.tile;
    			s.action(Sequence.$(MaGdxActionColorTo.$(1,1,1,0,30),MaGdxActionVisible.$(false, 0)));
    			s.action(ScaleTo.$(2,2,30));
    		s = t.back;
    			s.action(Sequence.$(MaGdxActionColorTo.$(0,1,0,0,30), MaGdxActionVisible.$(false, 0)));    			
    			break;  		
    			
    			
    	default:
    		s = t.tileselected;
    		s.action(Sequence.$(FadeTo.$(0,0), MaGdxActionVisible.$(true, 1), FadeTo.$(1,5), FadeTo.$(0.6f,10),FadeTo.$(0,10), MaGdxActionVisible.$(false, 0)));

    		s.action(ScaleTo.$(1.2f, 1.2f, 30));
    		s = t.tile;
    			s.action(Sequence.$(FadeTo.$(0,30),MaGdxActionVisible.$(false,0)));
    			
    		s = t.back;
    			s.action(Sequence.$(FadeTo.$(0,10), MaGdxActionVisible.$(false, 0)));
    	}
    }
    
    /**
     * Puts a removed tile back for undo: each part returns to its board position from d with
     * rotation, tint and scale reset. The parts are touchable again and fade in with a short
     * highlight. The shadow only returns when shadows are on.
     */
    public void showBackAnimate(MahjongTile t, float[] d)
	{
		SolElement s = t.tileselected;
		s.scaleX = 1f;
		s.scaleY = 1f;
		s.color.r = s.color.g = s.color.b = 1f;
    	s.touchable = true;
    	s.rotation = 0f;
		s.clearActions();
		s.action(Sequence.$(FadeTo.$(0,0), MaGdxActionVisible.$(true,1), FadeTo.$(1,5), FadeTo.$(0.6f,5),FadeTo.$(0,5), MaGdxActionVisible.$(false,0)));
		s.setRegion(regions.get("tileselected"));
		s.x = tileX(d);
    	s.y = tileY(d);
    	
    	SolElement shadow = t.shadow;
    	if(shadowsVisible){t.shadow.visible = true;}
    	
    	s = t.tile;
    	s.rotation = 0f;
    	s.x = tileTopX(d);
    	s.y = tileTopY(d);
    	s.touchable = true;
    	s.color.r = s.color.g = s.color.b = 1f;
    	s.originX = s.width/2;
		s.originY = s.height/2;
    	s.clearActions();
		s.action(Sequence.$(MaGdxActionVisible.$(true,0),FadeTo.$(1,20)));
		s.action(ScaleTo.$(1,1,20));
    	
    	s = t.back;
    	s.x = tileX(d);
    	s.y = tileY(d);
    	s.touchable = true;
    	s.rotation = 0f;
    	s.color.r = s.color.g = s.color.b = 1f;
    	s.clearActions();
		s.action(Sequence.$(MaGdxActionColorTo.$(1,1,1,1,5)));
		s.action(Sequence.$(MaGdxActionVisible.$(true,0), ScaleTo.$(1,1,20)));
		
	}
    
	
    /**
     * Returns the position whose grid point lies within 0.2 of (hitx, hity), searching from the
     * last row down, or -1. Removed rows (-2) and rows taken out in a shuffle simulation (-10) are
     * skipped. Callers probe grid points, so the 0.2 box only matches exact points.
     */
    public int hitLocalTile(float hitx, float hity)
    {
    	// After sort, later rows are on higher layers, so the first hit is the topmost tile at
    	// that point.
    	for(int i=0; i<countElements; i++)	  // begin looking from the top element
    	{
    		int j = countElements-i-1;
    		float d[] = map[j];
    		if(d[2] != -2 && d[2] != -10)
    		{
    			float x = d[0], y = d[1];
    			
    			if	(hitx >= x - 0.2 
    				&&
    				hity >= y - 0.2
    				&&
    				hitx <= x + 0.2
    				&&
    				hity <= y + 0.2
    				)
    			{
    				if(onelayer==-1)
					{
						// Keeps layer as a running maximum over calls; checkIfSelectable resets it
						// to -1 before comparing.
						if(d[2]>layer)
						{
							layer = d[2];
						}
						return j;
					}
    				else if(d[2]==onelayer)
    				{
    					layer = d[2];
    					return j;
    				}
    			}
    		}
    	}
    	return -1;
    }
    
    /**
     * Returns 1 when another tile sits on the same grid point, 0 when none does, and -1 for a
     * removed tile.
     */
    public int checkIfAboveEmpty(int m)
    {
    	float d[] = map[m];
    	if(d[2] != -2)
    	{
    		float x = d[0], y = d[1];
    		
    		int number = hitLocalTile(x,y);
    		if(number!=m && number != -1){return 1;}
    		return 0;
    	}
		
    	return -1;
    }
    
    /**
     * Depth-first search for a rivers path from selected to oldselected. Each step moves 2 grid
     * units, and change counts turns, with 3 rejected. A step may land on empty space, the tapped
     * tile itself, or the partner, and reaching the partner succeeds. The walk stays within the
     * margin box from riversCanMove. As calls return, each adds its own point, so the list fills
     * from the partner's end back.
     */
    boolean riversCheck(float x, float y, int deltax, int deltay, int change)
    {
    	x += deltax;
    	y += deltay;
    	
    	
    	
    	if(x<riversMinX){ return false; }
    	if(x>riversMaxX){ return false; }    	
    	if(y<riversMinY){ return false; }
    	if(y>riversMaxY){ return false; }
    	if(change>=3){ return false; }
    	
    	// Both probes must pass: a tile on the selected tile's layer, or on any layer, at this
    	// point blocks the path.
    	onelayer = map[selected][3];
    	int z = hitLocalTile(x,y);
    	if(!(z==selected || z==oldselected || z==-1)){ return false; }
    	onelayer = -1;
    	if(!(z==selected || z==oldselected || z==-1)){ return false; }
    	
    	if(z==oldselected){ return true; }
    	
    	
    	
    	// Turns are tried before carrying straight on, so the search prefers turning; a turn
    	// increments change.
    	if(deltay<0)
    	{
	    	if(riversCheck(x,y,-2,0,change+1))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}
	    	if(riversCheck(x,y,2,0,change+1))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}
	    	if(riversCheck(x,y,0,-2,change))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}
    	}
    	else if(deltay>0)
    	{
	    	if(riversCheck(x,y,-2,0,change+1))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}
	    	if(riversCheck(x,y,2,0,change+1))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}
	    	if(riversCheck(x,y,0,2,change))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}
    	}
    	else if(deltax<0)
    	{
	    	if(riversCheck(x,y,0,2,change+1))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}
	    	if(riversCheck(x,y,-2,0,change))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}  
	    	if(riversCheck(x,y,0,-2,change+1))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}
    	}
    	else if(deltax>0)
    	{
	    	if(riversCheck(x,y,0,-2,change+1))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}
	    	if(riversCheck(x,y,0,2,change+1))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}
	    	if(riversCheck(x,y,2,0,change))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}  
    	}
    	
    	return false;
    }
    
    /**
     * Moves the partner tile along the found path, 10 frames per point, ending on the tapped
     * tile's spot. Then both tiles, with their highlights and shadows, fade out together. Pending
     * highlight actions are run first and cleared.
     */
    public void animateRivers()
    {
	    	riversX.add(map[selected][0]);
	    	riversY.add(map[selected][1]);
			eltiles.get(oldselected).tileselected.act(100);
    		eltiles.get(selected).tileselected.act(100);
    		
    		eltiles.get(oldselected).tileselected.clearActions();
    		eltiles.get(selected).tileselected.clearActions();
	    	for(int k=0;k<riversX.size; k++)
	    	{
	    		float d[] = new float[5];
	    		d[0] = riversX.get(k);
	    		d[1] = riversY.get(k);
	    		d[2] = 0;
	    		d[3] = 0;
	    		d[4] = 0;
	    		eltiles.get(oldselected).tile.action(Sequence.$(Delay.$(10*k), MoveTo.$(tileTopX(d), tileTopY(d), 10)));
	    		eltiles.get(oldselected).back.action(Sequence.$(Delay.$(10*k), MoveTo.$(tileX(d), tileY(d), 10)));
	    		eltiles.get(oldselected).tileselected.action(Sequence.$(Delay.$(10*k), MoveTo.$(tileX(d), tileY(d), 10)));
	    		eltiles.get(oldselected).shadow.action(Sequence.$(Delay.$(10*k), MoveTo.$(tileShadowX(d), tileShadowY(d), 10)));						
	    	}	    	
	    	eltiles.get(oldselected).tile.action(Sequence.$(Delay.$((riversX.size)*10), FadeTo.$(0, 10)));
    		eltiles.get(selected).tile.action(Sequence.$(Delay.$((riversX.size)*10), FadeTo.$(0, 10)));
    		eltiles.get(oldselected).back.action(Sequence.$(Delay.$((riversX.size)*10), FadeTo.$(0, 10)));
    		eltiles.get(selected).back.action(Sequence.$(Delay.$((riversX.size)*10), FadeTo.$(0, 10)));
    		eltiles.get(oldselected).tileselected.action(Sequence.$(Delay.$((riversX.size)*10), FadeTo.$(0, 10)));
    			eltiles.get(selected).tileselected.action(Sequence.$(Delay.$((riversX.size)*10), FadeTo.$(0, 10)));
    		if(eltiles.get(oldselected).shadow!=null)
    		{
    			eltiles.get(oldselected).shadow.action(Sequence.$(Delay.$((riversX.size)*10), FadeTo.$(0, 10)));
    			eltiles.get(selected).shadow.action(Sequence.$(Delay.$((riversX.size)*10), FadeTo.$(0, 10)));
    		}
    }
    
    /**
     * Sets a search box around every position, removed ones included, with a margin of 4 units (2
     * on the right). It then tries the four first directions left, down, right, up and runs the
     * animation for the first that finds a path.
     */
    boolean riversCanMove()
    {
    	float d[] = map[selected];
    	float x = d[0];
    	float y = d[1];
    	riversMinX = riversMinY = 10000;
    	riversMaxX = riversMaxY = -10000;
    	for(int i1=0; i1<countElements; i1++)
    	{
    		if(map[i1][0] > riversMaxX){ riversMaxX = map[i1][0]; }
    		if(map[i1][0] < riversMinX){ riversMinX = map[i1][0]; }
    		if(map[i1][1] > riversMaxY){ riversMaxY = map[i1][1]; }
    		if(map[i1][1] < riversMinY){ riversMinY = map[i1][1]; }
    	}
    	riversMaxX += 2;
    	riversMaxY += 4;
    	riversMinX -= 4;
    	riversMinY -= 4;
    	
    	riversX.clear();
    	riversY.clear();
    	if(riversCheck(x, y,     -2, 0,     0))
    	{
    		animateRivers();
    		return true;
    	}
    	else
    	{
    		riversX.clear();
        	riversY.clear();
    		if(riversCheck(x, y,      0, -2,      0))
        	{
    			animateRivers();
        		return true;
        	}
    		else
    		{
    			riversX.clear();
            	riversY.clear();
        		if(riversCheck(x, y,      2, 0,      0))
            	{
        			animateRivers();
            		return true;
            	}
        		else
        		{
        			riversX.clear();
                	riversY.clear();
            		if(riversCheck(x, y,      0, 2,      0))
                	{
            			animateRivers();
                		return true;
                	}
            		else
            		{
            			riversX.clear();
                    	riversY.clear();
            			return false;
            		}
        		}
    		}
    	}
    }
    
    /**
     * Reports whether tile nr can be taken. Locked tiles (flag 3) never can. A tile with another
     * on its grid point is covered, and outside memory and rivers its face is hidden. Memory and
     * rivers treat every tile still on the board as free. Otherwise the tile must have nothing on
     * the layer above within one unit, and at least one side, two units away, must be open.
     */
    public boolean checkIfSelectable(int nr)
    {
    	float d[] = map[nr];
    	
    	float x = d[0], y = d[1];
    	
    	if(d[4]==3){ return false; }
    	onelayer = -1;
    	int number = hitLocalTile(x,y);
    	if(number!=nr && number != -1)
    	{ 
    		// In normal modes a covered tile's face is hidden, and the next branch shows it again
    		// once uncovered.
    		if(!isMemory() && !isRivers()){if(eltiles!=null){if(eltiles.containsKey(nr)){ if(eltiles.get(nr).tile!=null){ eltiles.get(nr).tile.visible = false;}}}}
    		return false; 
    	}

 

    	if(isMemory()||isRivers())
    	{
    		if(d[2]>=0){return true;} else {return false;}
    	}
    	else 
    	{
    		if(eltiles!=null){if(eltiles.containsKey(nr)){ if(eltiles.get(nr).tile!=null){ if(d[2]>=0){eltiles.get(nr).tile.visible = true;}}}}
	    	
        	float plus = 1f;
        
        	int plusx = 2;
        	
        	layer = -1;
    		// Probes the eight points one unit away on the next layer up; any hit there raises
    		// layer above d[2] and blocks the tile, since tiles are two units wide.
    		onelayer = d[2]+1;
    		number = hitLocalTile(x-plus,y+plus);
    		number = hitLocalTile(x-plus,y-plus);
    		number = hitLocalTile(x+plus,y+plus);
    		number = hitLocalTile(x+plus,y-plus);
        
    		number = hitLocalTile(x+plus,y);		
    		number = hitLocalTile(x-plus,y);
    		number = hitLocalTile(x,y+plus);
    		number = hitLocalTile(x,y-plus);
    		
    		// Any tile found on the layer above blocks this tile.
    		if(layer>d[2]){ return false; }
    		
    		onelayer = d[2];
    		int right = hitLocalTile(x+plusx,y);
    		int left = hitLocalTile(x-plusx, y);
    		
    		// A neighbour can also sit half a row up or down; those points are tried when the
    		// straight side is empty.
    		if(left==-1){left = hitLocalTile(x-plusx, y+plus);}
    		if(left==-1){left = hitLocalTile(x-plusx, y-plus);}
    		
    		if(right==-1){right = hitLocalTile(x+plusx, y+plus);}
    		if(right==-1){right = hitLocalTile(x+plusx, y-plus);}
    		   		
    		onelayer = -1;
    		
      		// Blocked only when both sides hold a tile. Example: at (10,4) on layer 0, tiles at
      		// (12,4) and (8,5) on layer 0 block it, but either one alone doesn't.
      		if(right!=-1 && map[right][2]>=d[2])
    		{
    			if(left!=-1 && map[left][2]>=d[2])
    			{
    				return false;
    			}
    			else
    			{
    				return true;
    			}
    		}
    		else
    		{
    			return true;
    		}
    	}
    }
    
    /**
     * True when the two chosen tiles pair: the same id, or in game_type 0 any two of ids 0 to 3,
     * or any two of 6, 8, 10 and 11.
     */
    boolean isHit()
    {
    	if(selected!=-1 && oldselected!=-1)
    	{
    		if(tiles.get(selected)==tiles.get(oldselected)){return true;}
    		if(game_type==0)
    		{
    			switch(tiles.get(selected))
	    		{
		    		case 0: if(tiles.get(oldselected)==0||tiles.get(oldselected)==1||tiles.get(oldselected)==2||tiles.get(oldselected)==3){return true;} break;
		    		case 1: if(tiles.get(oldselected)==0||tiles.get(oldselected)==1||tiles.get(oldselected)==2||tiles.get(oldselected)==3){return true;} break;
		    		case 2: if(tiles.get(oldselected)==0||tiles.get(oldselected)==1||tiles.get(oldselected)==2||tiles.get(oldselected)==3){return true;} break;
		    		case 3: if(tiles.get(oldselected)==0||tiles.get(oldselected)==1||tiles.get(oldselected)==2||tiles.get(oldselected)==3){return true;} break;
		    		
		    		case 6: if(tiles.get(oldselected)==11||tiles.get(oldselected)==6||tiles.get(oldselected)==10||tiles.get(oldselected)==8){return true;} break;
		    		case 8: if(tiles.get(oldselected)==11||tiles.get(oldselected)==6||tiles.get(oldselected)==10||tiles.get(oldselected)==8){return true;} break;
		    		case 10: if(tiles.get(oldselected)==11||tiles.get(oldselected)==6||tiles.get(oldselected)==10||tiles.get(oldselected)==8){return true;} break;
		    		case 11: if(tiles.get(oldselected)==11||tiles.get(oldselected)==6||tiles.get(oldselected)==10||tiles.get(oldselected)==8){return true;} break;
		
	    		}
    		}
    	}
    	return false;
    }


	public void updatePoints(int add, boolean animate) {
		updatePoints(add,animate,"");
	}
	/**
	 * A negative add takes points away; the points never go below 0. When animate is set, touch
	 * must already be set.
	 */
	public void updatePoints(int add, boolean animate, String addingtext) {
			points+=add;

			if (points<0) {points=0;}
			setPoints();

			if (animate) {
				animateScore(addingtext,add,touch.x,touch.y,animatePoints);
				animateScore(addingtext,add,touch.x+3,touch.y+3,animatePointsShadow);
			}
	}
	/**
	 * Shows "addingtext +add" at (x,y) at 0.4 scale. It fades in over 20 frames, rises 240 units
	 * over 100 and starts fading out after frame 81.
	 */
	public void animateScore(String addingtext, int add, float x, float y, MaLabel animatePoints){
		animatePoints.setText(addingtext+" +"+add);
		animatePoints.x = x;
		animatePoints.y = y;

		animatePoints.visible = true;
		animatePoints.color.a = 0;
		animatePoints.originX = 0;
		animatePoints.originY = 50;
		animatePoints.scaleX = 0.4f;
		animatePoints.scaleY = 0.4f;
		
		animatePoints.clearActions();
		animatePoints.action(Parallel.$(
				FadeTo.$(1, 20),
				MoveBy.$(0, 240, 100),
				Delay.$(FadeTo.$(0, 10), 81)
				));
	}
	/*
	 * Returns true only when all tiles are removed and no congratulations are to be shown.
	 */
	public boolean checkIfFinished(boolean showcon) {
		// Also recounts countTiles while scanning. With showcon true and an empty board, it stamps
		// the finish time, runs the congratulations and sets wasFinished, leaving finished true.
		finished = true;
		countTiles = 0;
		for (int i=0; i<countElements; i++) {
			if (map[i][2] != -2) {
				finished = false;
				countTiles++;
			}
		}

		if (finished) {
			if (showcon) {
				timefinish = getUnixtime();
				
				showCongratulations();

				wasFinished = true;

			} else {
				// A test call leaves finished false, so play isn't ended.
				finished = false;
				return true;
			}
		}

		return false;
	}
	private void showtipTwoFingers() {
			if (!shownTipTwoFingers) {
				shownTipTwoFingers = true;
				if (oneFingerScroll) {
					ap.putTail(ap.gl("TIP: Use one finger to scroll"));
				} else {
					ap.putTail(ap.gl("TIP: Use two fingers to scroll"));
				}
			}
	}
	private void showtipPinchToZoom() {
		if (!shownTipPinchToZoom) {
			shownTipPinchToZoom = true;
			ap.putTail(ap.gl("TIP: Pinch to zoom if the tiles are too small"));
		}
	}

	public void animateButton(MaElement el) {
	}

	/**
	 * Result lies in [min, max): random(-20,20) returns -20 to 19.
	 */
	public int random(int min, int max) {
		return (int) (Math.random() * (max-min))+min;
	}
	/**
	 * Spawns one collectable gem near (x,y). It fades in, drifts up to 200 units and turns over
	 * 100 frames, and it fades and removes itself about 270 frames later. nr picks the gem image;
	 * 4 means the diamond.
	 */
	public void putGem(int value, int nr, float x, float y) {
		//gem
		float rx = x+random(-20,20);
		float ry = y+random(-20,20);

		MaElement gname = null;

		if (nr == 4) {
			gname = addElement(	grInterface, regionsinterface.get("diamond"), rx, ry, true );
		} else {
			gname = addElement(	grInterface, regionsinterface.get("gem"+nr), rx, ry, true );
		}

		gname.action(  Sequence.$(  FadeTo.$(1, 10),
				Delay.$(250),
				FadeTo.$(0, 10),
				Remove.$()
				));



		gname.rotation = random(0,360);
		gname.action(  	MoveTo.$(random(-200,200)+rx, random(-200,200)+ry, 100)  );
		gname.action(  RotateBy.$(random(-76,76),100));

		// Encodes the gem value in a negative type, e.g. value 25 gives -35.
		gname.type = -10 -value;
		gname.act(1);
	}
	/**
	 * Spawns a random amount from 1 to maxcount-1, split greedily into 100, 25, 10, 5 and 1: 137
	 * becomes 100, 25, 10, 1 and 1.
	 */
	public void putGems(float x, float y, int maxcount) {
		
		int number = random(1,maxcount);

		while (number > 0) {
			if (number-100 >= 0) {
				putGem(100,4,x,y);
				number -= 100;
				continue;
			}
			if (number-25 >= 0) {
				putGem(25,3,x,y);
				number -= 25;
				continue;
			}
			if (number-10 >= 0) {
				putGem(10,2,x,y);
				number -= 10;
				continue;
			}
			if (number-5 >= 0) {
				putGem(5,1,x,y);
				number -= 5;
				continue;
			}
			if (number-1 >= 0) {
				putGem(1,0,x,y);
				number -= 1;
				continue;
			}
			break;
		}

	}

	final public void playSound(String key) {
		ap.playSoundMahjong(key);
	}
	public void playClick() {
		ap.playSoundMahjong("crack");
	}
	public void playGems() {
		ap.playSoundMahjong("ding");
	}
	public void playFlushGems() {
		ap.playSoundMahjong("magic");
	}

	/**
	 * Minigames 0 to 5 are the levels -20 to -25; isMemory and isRivers tell the modes apart by
	 * these numbers.
	 */
	public void playMinigame(int nr) {
		switch (nr) {
		case 0: newGame(-20); break;
		case 1: newGame(-21); break;
		case 2: newGame(-22); break;
		case 3: newGame(-23); break;
		case 4: newGame(-24); break;
		case 5: newGame(-25); break;
		}
	}
	public void maybeShowInterstitial() {
		//check if paid
		ifNotPaid = getIfPaid() <= 4000;

		//if not paid and if played long - show interstitial
		if ( ifNotPaid && frame > 3600 ) {
			ap.order( "ads:interstitial:show" );
		}


	}


    /**
     * Draws one frame and then reads all input by polling. That means the background, the stage,
     * the menu and back keys, pinch zoom and pan, gem pickup, and tile, menu, level-select and
     * shop taps. A reshuffle asked for last frame runs first, so the loading indicator is on
     * screen before the shuffle work.
     */
    @Override
    public void render() {
        if (recycleFrame) {
            doRecycle(true);
            recycleFrame = false;
        }
        if (bgInt == 0) {
            setClearColour(0 / 255f, 0 / 255f, 0 / 255f, 255 / 255f);
        } else if (bgInt == 1) {
            setClearColour(0 / 255f, 0 / 255f, 0 / 255f, 255 / 255f);
        } else if (bgInt == 2) {
            setClearColour(0 / 255f, 0 / 255f, 0 / 255f, 255 / 255f);
        }

        renderClear();

        sb.begin();
        if (textureBack) {
            sb.disableBlending();
            if (bgInt == 0) {
                if (texBack != null) {
                    // backwid == 0 means the size is not yet computed, so the size is worked out
                    // once and then cached. The image keeps a 16:10 ratio. On a screen wider than
                    // 16:10 it fills the width: 1000x500 gives 1000x625. Otherwise it fills the
                    // height: 800x600 gives 960x600.
                    if (backwid == 0) {
                        if (App.realwi > App.realhe * 1.6f) {
                            backwid = (int) App.realwi;
                            backhe = (int) (backwid * 0.625f);
                        } else {
                            backhe = (int) App.realhe;
                            backwid = (int) (backhe * 1.6f);
                        }
                        backstepx = (int) ((App.realwi - backwid));
                        backstepy = (int) (App.realhe - backhe);
                    }
                    // backstepx and backstepy are 0 or negative, so the image is anchored to the
                    // top-right and any overflow is cut on the left or bottom.
                    sb.draw(texBack, backstepx, backstepy, backwid, backhe);
                }else textureBack = false;
            }



        }
        closetouch = false;
        sb.end();

        if (frame == -100) {
            stage.draw();
        } else {
            stage.draw();

            // Acts on the press only, not on each frame the key is held.
            if (Gdx.input.isKeyPressed(Input.Keys.MENU)) {
                if (!menu) {
                    toggleInterface();
                }
                menu = true;
            } else if (menu) {
                menu = false;

            }

            // back() runs once, on the frame the key is released.
            if (Gdx.input.isKeyPressed(Input.Keys.BACK) && finishIn == -1) {
                {
                    backpressed = true;
                }
            } else {
                if (backpressed) {
                    back();
                }
                backpressed = false;
            }

            if (!Gdx.input.isTouched()) {

                // -100 marks "no finger", so the next touch starts fresh instead of jumping from
                // an old position.
                olddist = 0;
                finger1.set(-100, -100);
                finger2.set(-100, -100);

                distSingle = 0;
                singleFinger1.set(-100, -100);
                singleFinger2.set(-100, -100);

                movedist = false;
            }


            // single finger: collect gems under the touch
            if (Gdx.input.isTouched(0) && !finished) {
                stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), touch);

                {
                    Actor a = stage.hit(touch.x, touch.y);

                    if (a != null) {
                        if (a.touchable && a.getClass() == MaElement.class && ((MaElement) a).type <= -10) {
                            playGems();
                            // type -10-value decodes back to the gem value: type -35 adds 25.
                            currentgems += -((MaElement) a).type - 10;
                            animatePlusDiamond(grInterface, "+" + (-((MaElement) a).type - 10), 5, a.x, a.y, a.x, a.y + 50);
                            a.clearActions();
                            a.touchable = false;
                            a.action(Sequence.$(FadeTo.$(0, 10), Remove.$()));
                        }
                    }
                }
            }

            if (!Gdx.input.isTouched(1)) {
                finger2.set(-100, -100);
            }

            if (Gdx.input.isTouched(0) && Gdx.input.isTouched(1)) {
                // First frame of a two-finger touch: the tracking is reset so the pinch starts
                // from the current spread.
                if (finger2.x == -100) {

                    olddist = 0;
                    finger1.set(-100, -100);
                    finger2.set(-100, -100);

                    distSingle = 0;
                    singleFinger1.set(-100, -100);
                    singleFinger2.set(-100, -100);

                    movedist = false;
                }
                finger1.set(Gdx.input.getX(0), Gdx.input.getY(0));
                if (olddist == 0 && finger2.x != -100) {
                    olddist = finger2.dst(finger1);
                } else if (olddist != 0) {
                    float newdist = finger2.dst(finger1);

                    // Spreading the fingers 200 pixels further apart adds 0.2 zoom; recalculate
                    // clamps it to 0..1.
                    manualZoom += (newdist - olddist) / 1000f;

                    if (!oneFingerScroll) {
                        moveManualX += (finger1.x - singleFinger1.x) * screenScale;
                        moveManualY += (singleFinger1.y - finger1.y) * screenScale;
                    }
                    showtipTwoFingers();
                    recalculate(true);
                    olddist = newdist;
                }
                finger2.set(Gdx.input.getX(1), Gdx.input.getY(1));
                singleFinger1.set(finger1.x,finger1.y);
            } else if (Gdx.input.justTouched() && finishIn == -1) {
                Actor a = stage.getLastTouchedChild();

                if (!finished) {
                    if (a == buttonreshufle) {
                        // While the panel is hidden, tapping a tool only brings the panel back;
                        // menuWasHidden then hides it again after the next use.
                        if (hidden == 1) {
                            menuWasHidden = true;
                            showHide(0);
                        } else {
                            // Pays now, but the shuffle runs next frame through recycleFrame,
                            // after the loading indicator has been drawn.
                            if (canPay(priceShuffle())) {
                                ap.playSoundMahjong(hideSound);
                                showLoad();
                                stage.draw();
                                recycleFrame = true;
                            } else if (notinfo) {
                                notinfo = false;
                                ap.putTail("Gather or buy more gems! Fast play gives more gems.");
                            }
                            if (menuWasHidden) {
                                showHide(1);
                            }
                        }
                    } else if (a == buttonhint) {
                        if (hidden == 1) {
                            menuWasHidden = true;
                            showHide(0);
                        } else {
                            playClick();
                            doHint();
                            if (menuWasHidden) {
                                showHide(1);
                            }
                        }
                    } else if (a == buttonhourglass) {
                        if (hidden == 1) {
                            menuWasHidden = true;
                            showHide(0);
                        } else {
                            playClick();
                            doHourglass();
                            if (menuWasHidden) {
                                showHide(1);
                            }
                        }
                    } else if (a != null && a.touchable && a.getClass() == MaElement.class && ((MaElement) a).type <= -10) {
                        playGems();
                        currentgems += -((MaElement) a).type - 10;
                        animatePlusDiamond(grInterface, "+" + (-((MaElement) a).type - 10), 5, a.x, a.y, a.x, a.y + 50);
                        a.clearActions();
                        a.action(Sequence.$(FadeTo.$(0, 10), Remove.$()));
                    }
                }

                // tile clicked
                if (a != null && a.getClass() == SolElement.class && !finished) {
                    if (buttonzoomout != null)
                        buttonzoomout.visible = true;
                    if (buttonzoomin != null)
                        buttonzoomin.visible = true;
                    if (l0 != null) {
                        stage.removeActor(l0);
                    }
                    if (l1 != null) {
                        stage.removeActor(l1);
                    }

                    SolElement s2 = (SolElement) a;

                    // Any of a tile's touchable parts leads to the same MahjongTile, and its
                    // highlight carries the position id.
                    MahjongTile t = eltiles.get(s2.id);
                    SolElement ss = t.tileselected;

                    oldselected = selected;
                    selected = ss.id;

                    if (selected == -1 || selected == oldselected) {

                    } else {
                        // The tapped tile must be free and not locked; in rivers a path between
                        // the two is also needed.
                        if (movable[selected] && !(map[t.tile.id][4] == 3)) {

                            if (isHit() && !(isRivers() && !riversCanMove())) {
                                Logg.list("hit");
                                addUndo();
                                // addUndo is called first because it reads the layers before both
                                // are set to removed.
                                map[selected][2] = -2;
                                map[oldselected][2] = -2;

                                int sel = (int)tiles.get(selected);

                                if (sel <= 3 || sel == 12 || sel == 36 || sel == 37 || sel == 38) {
                                    ap.playSoundMahjong("fire");
                                } else if (sel >= 24 && sel <= 32) {
                                    ap.playSoundMahjong("crack");
                                } else if (sel == 15) {
                                    ap.playSoundMahjong("bird");
                                } else if (sel == 14 || sel >= 39) {
                                    ap.playSoundMahjong("water");
                                } else if (sel >= 33) {
                                    ap.playSoundMahjong("spell");
                                }else ap.playSoundMahjong(hideSound);

                                ap.playSoundMahjong(clickSound);
                                stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), touch);

                                // Points scale with the bar: full gives 41, half 21. At 35 or
                                // more, that is a bar of about 850 or above, the combo counter
                                // grows, and from 2 on points are multiplied: combo 3 at 41 gives
                                // 123, "COMBO x3".
                                int v = (int) (40 * (lifeline.width / 1000.f) + 1);
                                if (v < 35) {
                                    bonusmemory = 0;
                                } else {
                                    bonusmemory++;
                                }
                                if (bonusmemory < 2) {
                                    updatePoints(v, true);
                                } else
                                    updatePoints(bonusmemory * v, true, "COMBO x" + bonusmemory);
                                lifeline.width = 1000;

                                wasGoldReduction = false;

                                pause = false;
                                if (!isRivers()) {
                                    animateRemoving(eltiles.get(selected), tiles.get(selected));
                                    animateRemoving(eltiles.get(oldselected), tiles.get(oldselected));
                                    if (isRoyal()) {
                                        Gdx.app.log("test", "royal");
                                        Gdx.app.log("test", "tile:" + tiles.get(selected));
                                        // In royal levels, removing one of the ids 6, 8, 10 or 11
                                        // also removes the first locked tile, by position, that is
                                        // still on the board.
                                        if (tiles.get(selected) == 6 || tiles.get(selected) == 8 || tiles.get(selected) == 10 || tiles.get(selected) == 11) {
                                            Gdx.app.log("test", "yep");
                                            for (int i = 0; i < countElements; i++) {
                                                MahjongTile t2 = eltiles.get(i);
                                                if (t2.back.touchable) {
                                                    Gdx.app.log("test", "yep2:" + map[t2.tile.id][4]);
                                                    if (map[t2.tile.id][4] == 3) {
                                                        animateRemoving(t2, t2.tile.id);
                                                        map[t2.tile.id][2] = -2;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                recalculate();
                                checkIfFinished(true);
                                selected = -1;
                                oldselected = -1;
                                // Gems appear only during a combo, while the level's gem cap isn't
                                // reached, with a 75% chance.
                                if (!finished && bonusmemory > 1 && allowedgems - currentgems > 0 && Math.random() > 0.25) {
                                    playFlushGems();
                                    putGems(touch.x, touch.y, allowedgems - currentgems);
                                }
                            } else {
                                // A wrong pair in memory or rivers flashes the tapped tile red and
                                // clears the choice; in memory its face shows for 35 frames.
                                if (oldselected != -1 && (isMemory() || isRivers())) {
                                    selected = -1;
                                    if (isMemory()) t.tile.visible = true;
                                    ss.clearActions();
                                    ss.action(Sequence.$(FadeTo.$(0, 0), MaGdxActionVisible.$(true, 1), Repeat.$(Sequence.$(FadeTo.$(1, 5), FadeTo.$(.6f, 10)), 1), FadeTo.$(0, 3)));
                                    t.back.clearActions();
                                    t.back.action(Sequence.$(MaGdxActionColorTo.$(1, 0, 0, 1, 5), MaGdxActionColorTo.$(1, 1, 1, 1, 10)));
                                    if (isMemory())
                                        t.tile.action(Sequence.$(MaGdxActionVisible.$(true, 1), MaGdxActionVisible.$(false, 35)));
                                }
                            }
                        } else {
                            selected = -1;
                        }
                    }

                    // The previous choice loses its highlight whenever the choice changes.
                    if (selected != oldselected && oldselected != -1) {
                        removeSelected(oldselected);
                    }
                    // A new single choice pulses its highlight forever and tints its back red
                    // until it is cleared.
                    if (selected != oldselected && selected == ss.id) {

                        ap.playSoundMahjong(clickSound);
                        if (isMemory()) t.tile.visible = true;
                        ss.clearActions();
                        ss.action(Sequence.$(FadeTo.$(0, 0), MaGdxActionVisible.$(true, 1), Forever.$(Sequence.$(FadeTo.$(1, 10), FadeTo.$(.6f, 20)))));
                        t.back.clearActions();
                        t.back.action(Sequence.$(MaGdxActionColorTo.$(1, 0, 0, 1, 5)));
                    }
                }

                // Menu buttons only react while the menu is visible.
                if (grSubInterface.visible && grSubInterface.color.a > 0) {
                    if (a != null) {
                        if (a == button[0]) {
                            playClick();
                            hitButton(0);
                            touched = true;
                        } else if (a == button[1]) {
                            playClick();
                            hitButton(1);
                            touched = true;
                        } else if (a == button[2]) {
                            playClick();
                            hitButton(2);
                            touched = true;
                        } else if (a == button[3]) {
                            playClick();
                            hitButton(3);
                            touched = true;
                        } else if (a == buttonpremium) {
                            playClick();
                            ((GameApp) app).openUrl("https://play.google.com/store/apps/details?id=ixbevik.mahjongpremium");

                            buttonpremium.touchUp(0, 0, 1);
                            buttonpremium.act(1);
                            stage.touchUp(0, 0, 1, 1);
                        }

                    }
                    stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), touch);
                }
                if (a == pleaseReview && pleaseReview.visible) {
                    ((GameApp) app).openUrl(marketUrlSelf);

                    touched = true;
                }
                if (a != null) {
                    if (a == levelsButton) {
                        if (isMinigames) {
                            isSelectEpisode = true;
                            playClick();
                            isMinigames = false;
                            setDiffLabel();
                            showSelectEpisode();
                        }

                    } else if (a == diffButton) {
                        playClick();
                        difficulty++;
                        if (difficulty == 3) difficulty = -1;
                        setDiffLabel();
                        drawEpisode();
                    } else if (a == ep0) {
                        isSelectEpisode = false;

                        episodeNr = 0;
                        showSelectEpisode();
                    } else if (a == ep1) {
                        isSelectEpisode = false;
                        episodeNr = 3;
                        showSelectEpisode();
                    } else if (a == minigamesButton) {
                        if (!isMinigames) {
                            playClick();
                            isMinigames = true;
                            setDiffLabel();
                            isSelectEpisode = false;
                            episodeNr = 3;
                            showSelectEpisode();
                        }
                    } else if (a == episodePrev) {
                        playClick();
                        // Moving back from episode 0, or from 3 to 2, returns to the logo screen
                        // with episode 0.
                        episodeNr--;

                        if (episodeNr < 0) {
                            isSelectEpisode = true;
                            episodeNr = 0;
                            showSelectEpisode();
                        } else if (episodeNr == 2) {
                            isSelectEpisode = true;
                            episodeNr = 0;
                            showSelectEpisode();
                        } else
                            drawEpisode();
                    } else if (a == episodeNext) {
                        playClick();
                        episodeNr++;
                        if (episodeNr > 4) episodeNr = 4;
                        drawEpisode();
                    } else if (a == buttonshop || a == buttoncart || a == shopButton7) {
                        playClick();
                        drawShop(false);
                    } else if (a == buttoncart2) {
                        playClick();
                        drawShop(true);

                    } else if (a == buttonhide) {
                        playClick();
                        showHide(hidden + 1);
                        if (hidden == 1) {
                            menuWasHidden = false;
                        }
                    } else if (a == buttonback) {
                        if (hidden == 1) {
                            menuWasHidden = true;
                            showHide(0);
                        } else {
                            back();
                            touched = true;
                            if (menuWasHidden) {
                                showHide(1);
                            }
                        }

                    } else if (a == buttoninterface) {
                        playClick();
                        toggleInterface();
                        touched = true;
                    } else if (a == buttonclose) {
                        playClick();
                        ((GameApp) app).order("isend");
                        Gdx.app.exit();
                    } else if (a == shareButton) {
                        ap.putTail("@|Fantasy Mahjong|" + "My new record: " + sharePoints + " points on level " + current + "! http://goo.gl/8BEFwT #fantasymahjong ");

                    } else if (a == rateButton) {
                        ((GameApp) app).openUrl(marketUrlSelf);
                        unTouch();
                    } else if (a == nextLevel) {
                            playClick();
                            animateButton(nextLevel);
                            newGame(current + 1);
                    } else if (a == reloadLevel || a == reloadLevel2) {

                            if (a == reloadLevel)
                            maybeShowInterstitial();

                        playClick();
                        stage.act(1000);
                        newGame(current);
                        animateButton((MaElement) a);
                    } else if (a == levelsLevel) {
                        maybeShowInterstitial();
                        playClick();
                        showSelectEpisode();
                        animateButton(levelsLevel);
                    } else if (a == prev) {
                        playClick();
                        if (page == 0) {
                            clearInterface();
                        }
                        lastpage = page;
                        page--;
                        if (page < 0) page = 0;
                        showNextPrev();
                        touched = true;
                    } else if (a == next) {
                        playClick();
                        lastpage = page;
                        page++;
                        if (page > maxpage) page = maxpage;
                        showNextPrev();
                        touched = true;
                    } else if (a == shopButton0) {
                        playClick();
                        repeatChecking = true;
                        // Asks whether in-app payments work, then requests the pack; update later
                        // credits the gems when it polls the store.
                        ap.putTail("billing:store");
                        if (ap.getIAnswer() == 0)
                            ap.putTail(":In-app payments not active");
                        else
                        ap.putTail("billing:purchase:gems1");
                        unTouch();
                        if (ap.good7) {
                            hideShop();
                        }
                    } else if (a == shopButton1) {
                        playClick();
                        repeatChecking = true;
                        ap.putTail("billing:store");
                        if (ap.getIAnswer() == 0)
                            ap.putTail(":In-app payments not active");
                        else
                            ap.putTail("billing:purchase:gems2b");
                        unTouch();
                        if (ap.good7) {
                            hideShop();
                        }
                    } else if (a == shopButton2) {
                        playClick();
                        repeatChecking = true;
                        ap.putTail("billing:store");
                        if (ap.getIAnswer() == 0)
                            ap.putTail(":In-app payments not active");
                        else
                            ap.putTail("billing:purchase:gems3b");
                        shopButton2.touchUp(0, 0, 1);
                        unTouch();
                        if (ap.good7) {
                            hideShop();
                        }
                    } else if (a == shopButton3) {
                        playClick();
                        hideShop();
                    } else if (a == shopButton4) {
                        if (maxlives < 6 && canPay(9999)) {
                            playClick();
                            updateMaxLives(1);
                            drawShop(false);
                        } else if (!canPay(9999)) {
                            ap.putTail("Not enough gems!");
                        }
                    } else if (a == shopButton5) {
                        if (maxlives < 5 && canPay(19999)) {
                            playClick();
                            updateMaxLives(2);
                            drawShop(false);
                        } else if (!canPay(19999)) {
                            ap.putTail("Not enough gems!");
                        }
                    } else if (a == mgb0) {
                        playClick();
                        playMinigame(0);
                    } else if (a == mgb1) {
                        playClick();
                        // Unlock id 20 opens all minigames; each minigame also has its own id,
                        // paid once and stored through unlockLevels.
                        if (areLevelsUnlocked(20) || areLevelsUnlocked(21))
                            playMinigame(1);
                        else {
                            if (canPay(2000)) {
                                unlockLevels(21);
                                showSelectEpisode();
                            } else ap.putTail("Not enough gems!");
                        }
                    } else if (a == mgb2) {
                        playClick();
                        if (areLevelsUnlocked(20) || areLevelsUnlocked(22))
                            playMinigame(2);
                        else {
                            if (canPay(3000)) {
                                unlockLevels(22);
                                showSelectEpisode();
                            } else ap.putTail("Not enough gems!");
                        }
                    } else if (a == mgb3) {
                        playClick();
                        if (areLevelsUnlocked(20) || areLevelsUnlocked(23))
                            playMinigame(3);
                        else {
                            if (canPay(5000)) {
                                unlockLevels(23);
                                showSelectEpisode();
                            } else ap.putTail("Not enough gems!");
                        }
                    } else if (a == mgb4) {
                        playClick();
                        if (areLevelsUnlocked(20) || areLevelsUnlocked(24))
                            playMinigame(4);
                        else {
                            if (canPay(10000)) {
                                unlockLevels(24);
                                showSelectEpisode();
                            } else ap.putTail("Not enough gems!");
                        }
                    } else if (a == mgb5) {
                        playClick();
                        if (areLevelsUnlocked(20) || areLevelsUnlocked(25))
                            playMinigame(5);
                        else {
                            if (canPay(10000)) {
                                unlockLevels(25);
                                showSelectEpisode();
                            } else ap.putTail("Not enough gems!");
                        }
                    } else if (a == shopButton6) {
                        if (!areLevelsUnlocked(1630)) {

                            if (canPay(500)) {
                                playClick();
                                unlockLevels(1630);
                                drawShop(false);
                            } else {
                                ap.putTail("Not enough gems to unlock.");
                            }
                        } else if (!areLevelsUnlocked(3145)) {
                            if (canPay(1000)) {
                                playClick();
                                unlockLevels(3145);
                                drawShop(false);
                            } else {
                                ap.putTail("Not enough gems to unlock.");
                            }
                        }
                    } else if (a == shopButton8) {
                        if (!areLevelsUnlocked(10) && canPay(2000)) {
                            playClick();
                            unlockLevels(10);
                            drawShop(false);
                        } else {
                            ap.putTail("Not enough gems to unlock.");
                        }
                    } else if (a == shopButton9) {
                        if (!areLevelsUnlocked(20) && canPay(3000)) {
                            playClick();
                            unlockLevels(20);
                            drawShop(false);
                        } else {
                            ap.putTail("Not enough gems to unlock.");
                        }
                    } else if (a == buttonzoomout) {
                        playClick();
                        if (manualZoom > 0) {
                            manualZoom -= 0.1;

                        } else {
                            manualZoom = 0;
                        }
                        recalculate(false);
                        touched = true;
                    } else if (a == buttonzoomin) {
                        playClick();
                        if (manualZoom < 1) manualZoom += 0.1;
                        else manualZoom = 1;
                        recalculate(false);
                        touched = true;
                    } else if (a.getClass() == MaElement.class) {
                        MaElement e = (MaElement) a;
                        if (e.type > 0) {
                            // Grid level buttons carry their level number in type, and only react
                            // once the select screen has fully faded in.
                            if (episodes != null && episodes.color.a == 1) {
                                playClick();
                                newGame(e.type);

                            }
                        }
                    }
                }

                singleFinger1.set(Gdx.input.getX(0), Gdx.input.getY(0));
                movedist = false;
            }

            // one finger held: scroll the zoomed board
            else if (Gdx.input.isTouched(0) && oneFingerScroll) {
                if (singleFinger1.x != -100) {
                    finger1.set(Gdx.input.getX(0), Gdx.input.getY(0));
                    // Up to 15 pixels a tap stays a tap; beyond that the finger pans.
                    if (!movedist &&
                            (finger1.x - singleFinger1.x > 15
                                    || singleFinger1.y - finger1.y > 15
                                    || finger1.x - singleFinger1.x < -15
                                    || singleFinger1.y - finger1.y < -15)) {
                        movedist = true;
                    }
                    if (movedist) {
                        // The pan only applies while zoomed in.
                        if (manualZoom != 0) {
                            moveManualX += (finger1.x - singleFinger1.x) * screenScale;
                            moveManualY += (singleFinger1.y - finger1.y) * screenScale;
                            recalculate(true);
                        }
                    }
                }
                if (movedist) singleFinger1.set(finger1.x, finger1.y);
            }
        }




    }

	
	/**
	 * Clears the highlight and red tint of one tile; in memory mode its face is hidden again.
	 */
	public void removeSelected(int sel)
	{
		if(sel!=-1 && eltiles!=null && eltiles.containsKey(sel)) 
		{
			eltiles.get(sel).tileselected.act(100);
			eltiles.get(sel).tileselected.clearActions();
			eltiles.get(sel).tileselected.action(FadeTo.$(0,10));

			eltiles.get(sel).back.clearActions();
			eltiles.get(sel).back.action(Sequence.$(MaGdxActionColorTo.$(1,1,1,1,5)));
			if(isMemory()) eltiles.get(sel).tile.visible=false;
		}
	}
	
	/**
	 * Two overloads, for a Stage and for a Group; both size the actor by scaleTextures when it
	 * isn't 1.
	 */
	public SolElement addSolElement(Stage group, TextureAtlas.AtlasRegion txt, float x, float y, boolean touchable)
	{
		SolElement i=new SolElement(txt);
		i.x=x;
		i.y=y;
		i.touchable=touchable;
		if(scaleTextures!=1) { i.width*=scaleTextures; i.height*=scaleTextures; }
		group.addActor(i);
		return i;
	}
	
	public SolElement addSolElement(Group group, TextureAtlas.AtlasRegion txt, float x, float y, boolean touchable)
	{
		SolElement i=new SolElement(txt);
		i.x=x;
		i.y=y;
		i.touchable=touchable;
		if(scaleTextures!=1) { i.width*=scaleTextures; i.height*=scaleTextures; }
		group.addActor(i);
		return i;
	}
	
	public int getUTime()
	{
		int time2=(int)(System.currentTimeMillis()/1000);
		return time2;
	}
	
	/**
	 * Seconds since timer; once the level is finished, the last running time is kept.
	 */
	public int getTime()
	{
		time2=getUTime();
		
		if(finished) time2=lasttime; else lasttime=time2;
		
		return time2-timer;
	}
	
	/**
	 * Formats seconds as m:ss: 7 gives 0:07 and 75 gives 1:15.
	 */
	public String getStrTime(int t)
	{
		String s="";
		
		if(t<10)
		{
			s+="0:0"+t;
		}
		else
		if(t<60)
		{
			s+="0:"+t;
		}
		else
		{
			int sek=t%60;
			int min=t/60;
			if(sek<10)
			{
				s+=min+":0"+sek;
			}
			else
			{
				s+=min+":"+sek;
			}
			
		}
		
		return s;
	}
	
	/**
	 * Starts level nr or shows level select. Number 76, or 46 when good7 is set, go to the select
	 * screen with a message. Above 16, the 1630 unlock is needed. Otherwise it resets all level
	 * state and loads and deals the board. doRecycle(false) then arranges the ids so the board can
	 * be cleared, and hearts, bar and stars are reset.
	 */
	public void newGame(int nr)
	{
		if(ifNotPaid) ap.order("ads:interstitial:load");
		if(buttonzoomout!=null) buttonzoomout.visible=true;
		if(buttonzoomin!=null) buttonzoomin.visible=true;
		
		if(ap.good7 && nr==46)
		{
			episodeNr=0;
			isSelectEpisode=true;
			showSelectEpisode();
			ap.putTail(gl("No more levels for now. Wait for an update."));
		}
		else
		if(nr==76)
		{
			episodeNr=1;
			isSelectEpisode=true;
			showSelectEpisode();
			ap.putTail(gl("No more levels for now. Wait for an update."));
		}
		else
		if(nr>16 && !areLevelsUnlocked(1630))
		{
			episodeNr=1;
			showSelectEpisode();
		}
		else
		{
			levelNr=nr;
			newgame=true;
			hidden=0;
			currentgems=0;
			pauseCount=0;
			bonusmemory=0;
			wasFinished=false;
			playMusic(false);
			pause=false;
			current=nr;
			reshuffleCount=0;
			undoCount=0;
			hintCount=0;
			moveManualX=0;
			moveManualY=0;
			manualZoom=0;
			hideCongratulations();
			hideSelectEpisode();
			finishReported=false;
			finished=false;
			nomoremoves=false;
			points=0;
			updatePoints(0, false);
			timer=getUTime();
			clearUndo();
			selected=-1;
			oldselected=-1;
			globalscale=0.365f;
			// loadLevel must come before randomLevel, which sizes the deal from countElements;
			// gameRefresh then builds the actors that recalculate measures.
			loadLevel(nr);
			randomLevel();
			gameRefresh();
			recalculate();
			// Runs pending actions to their end so the board sits at its final layout before the
			// deal is rearranged.
			stage.act(10000);
			recalculateMovable(true);
			showtipPinchToZoom();
			
			// initial shuffle must not change the score
			int oldpoints=points;
			doRecycle(false);
			points=oldpoints;
			updatePoints(0, false);
			
			stage.act(1000);
			refreshLabels();
			recalculateMovable(true);
			lifeline.width=1000;
			lives=maxlives;
			for(int i=0;i<6;i++)
			{
				live[i].scaleX=1;
				live[i].scaleY=1;
			}
			hideInterface();
			
			star.color.a=1;
			star.x=GameApp.px+5+15+500;
			star.y=800-GameApp.py-5-100-8;
			star.x-=star.width/2;
			
			goldstar.color.a=1;
			goldstar.x=GameApp.px+5+15+750;
			goldstar.y=800-GameApp.py-5-100-8;
			goldstar.x-=goldstar.width/2;
			goldstar.scaleX=1;
			goldstar.scaleY=1;
			
			resetLives(false);
			showHide(1);
		}
	}
	
	/**
	 * Moves relative to where pending moves would end: actions are run to their end to read the
	 * target, x goes back, and a 10-frame move to target+direction*value starts. Two quick calls
	 * of +80 thus end 160 units away.
	 */
	public void moveXBy(Actor el, int direction, float value)
	{
		float oldx=el.x;
		el.act(1000);
		float newx=el.x;
		el.x=oldx;
		el.action(MoveTo.$(newx+direction*value, el.y, 10));
	}
	
	public void moveYBy(Actor el, int direction, float value)
	{
		float oldy=el.y;
		el.act(1000);
		float newy=el.y;
		el.y=oldy;
		el.action(MoveTo.$(el.x, newy+direction*value, 10));
	}
	
	public void rotateBy(Actor el, int direction, float value)
	{
		float oldr=el.rotation;
		el.act(1000);
		float newr=el.rotation;
		el.rotation=oldr;

		el.action(RotateTo.$(newr+direction*value, 10));
	}

	/**
	 * Slides the panel parts for the given hidden state; direction 1 moves them away and -1 brings
	 * them back, so calling both undoes a slide.
	 */
	public void applyHidden(int direction)
	{
		if(hidden==1)
		{
			buttonhide.rotation+=-direction*180;
			moveXBy(buttoninterface, direction,buttoninterface.width+10);
			moveXBy(buttonhide, direction,buttoninterface.width+10);
			
			moveXBy(buttonhint, direction,80);
			moveXBy(buttonhourglass, direction,80);
			moveXBy(buttonreshufle, direction,80);
			moveXBy(buttonback, direction,80);
			
			moveXBy(hintPrice, direction,80);
			moveXBy(hourglassPrice, direction,80);
			moveXBy(shufflePrice, direction,80);
			moveXBy(undoPrice, direction,80);
			
			moveXBy(buttonzoomin, direction,300);
			moveXBy(buttonzoomout, direction,300);
			
			moveYBy(lifeline, direction,100-lifeline.height-14);
			for(int i=0;i<6;i++)
				moveYBy(live[i], direction,100-lifeline.height-14);
			
			moveYBy(star, direction,100-lifeline.height-14);
			moveYBy(goldstar, direction,100-lifeline.height-14);
			
			moveYBy(buttontiles, direction,200);
			moveYBy(buttonmoves, direction,200);
			moveYBy(buttoncart, direction,200);
			moveYBy(buttonscore, direction,200);
			moveYBy(tilescount, direction,200);
			moveYBy(moves, direction,200);
			moveYBy(reloadLevel2, direction,200);
			
			moveXBy(gemsLabel,  direction,130);
			moveXBy(buttonshop,  direction,100);
		}
		else
		if(hidden==2)
		{
			buttonhide.rotation+=-direction*180;
			moveXBy(buttoninterface, direction,buttoninterface.width+10);
			moveXBy(buttonhide, direction,buttoninterface.width+10);
			
			moveXBy(buttonhint, direction,300);
			moveXBy(buttonhourglass, direction,300);
			moveXBy(buttonreshufle, direction,300);
			moveXBy(buttonback, direction,300);
			
			moveXBy(hintPrice, direction,300);
			moveXBy(hourglassPrice, direction,300);
			moveXBy(shufflePrice, direction,300);
			moveXBy(undoPrice, direction,300);
			
			moveXBy(buttonzoomin, direction,300);
			moveXBy(buttonzoomout, direction,300);
			
			moveYBy(lifeline, direction,100-lifeline.height-14);
			for(int i=0;i<6;i++)
				moveYBy(live[i], direction,100-lifeline.height-14);
			
			moveYBy(star, direction,100-lifeline.height-14);
			moveYBy(goldstar, direction,100-lifeline.height-14);

			
			moveYBy(buttontiles, direction,200);
			moveYBy(buttonmoves, direction,200);
			moveYBy(buttonscore, direction,200);
			moveYBy(buttoncart, direction,200);
			moveYBy(tilescount, direction,200);
			moveYBy(moves, direction,200);
			moveYBy(reloadLevel2, direction,200);
			
			moveXBy(gemsLabel,  direction,300);
			moveXBy(buttonshop,  direction,300);
		}
		
	}
	
	/**
	 * Sets the panel state; 2 and 3 fold to 0, so tapping the hide button toggles between 0 and 1.
	 * The old offsets are undone before the new ones apply.
	 */
	public void showHide(int newhidden)
	{
		if(newhidden==3) newhidden=0;
		if(newhidden==2) newhidden=0;
		
		if(hidden!=newhidden)
		{
			if(hidden!=0) applyHidden(-1);
			hidden=newhidden;
			applyHidden(1);
		}
	}
	
	// Picks one pair of free tiles (method 0: any, 1/2: prefer the highest ones) and marks them removed
	public boolean shuffleAlgorithmMove(int method)
	{
		// movable is rebuilt here as the simulation changes the board.
		boolean moved=false;
		movable=new boolean[countElements];
		int countMovable=0;
		float highest=0;
		
		for(int i=0;i<countElements;i++)
		{
			// Locked tiles count as removed in the simulation so they don't block it.
			if(map[i][4]==3) map[i][2]=-10;
			movable[i]=checkIfSelectable(i);
			if(movable[i])
			{
				countMovable++;
				if(map[i][2]>highest) highest=map[i][2];
			}
		}
		
		int countHighest=0;
		for(int i=0;i<countElements;i++)
		{
			if(movable[i] && map[i][2]==highest) countHighest++;
		}
		
		if(countMovable>=2)
		{
			int move;
			if(method==0)
				move=(int)Math.floor(Math.random()*countMovable);
			else
				move=(int)Math.floor(Math.random()*countHighest);
			
			countMovable=0;
			countHighest=0;
			for(int i=0;i<countElements;i++)
			{
				if(movable[i])
				{
					if(method>0 && map[i][2]==highest)
					{
						if(countHighest==move)
						{
							listA.add(i);
							movable[i]=false;
							// -10 removes the tile from hitLocalTile's view, so the next round
							// sees the tiles it frees.
							map[i][2]=-10;
						}
						countHighest++;
					}
					else
					if(method==0 && countMovable==move)
					{
						listA.add(i);
						movable[i]=false;
						map[i][2]=-10;
					}
					countMovable++;
				}
			}
			
			countMovable--;
			countHighest--;
			boolean added=false;
			// Method 2 draws the second tile from the highest layer as well, while tiles remain
			// there.
			if(method==2 && countHighest>0)
				move=(int)Math.floor(Math.random()*countHighest);
			else
				move=(int)Math.floor(Math.random()*countMovable);
			
			countMovable=0;
			for(int i=0;i<countElements;i++)
			{
				if(movable[i] && (method==0 || method==1 || countHighest<=0 || map[i][2]==highest))
				{
					if(countMovable==move)
					{
						added=true;
						listB.add(i);
						movable[i]=false;
						map[i][2]=-10;
					}
					countMovable++;
				}
			}
			if(added) moved=true;
		}
		return moved;
	}
	
	/**
	 * True once no position has a layer of 0 or above, that is, the simulated removals emptied the
	 * board.
	 */
	public boolean shuffleCheck()
	{
		for(int i=0;i<countElements;i++)
		{
			if(map[i][2]>=0) return false;
		}
		return true;
	}
	
	/**
	 * Lays ids over the positions removed in the simulation. For each recorded pair it takes the
	 * first of the shuffled remaining tiles, finds another that pairs with it by isHit, and puts
	 * both ids on that pair's positions. Taken in recorded order the pairs then clear the board.
	 * selected and oldselected serve isHit and are restored; 150 points are taken.
	 */
	public void shuffleFinish()
	{
		nomoremoves=false;
		updatePoints(-150, false);
		ArrayList<Integer> candidates=new ArrayList<>();
		ArrayList<Integer> tiles2=new ArrayList<>();
		for(int i=0;i<countElements;i++)
		{
			tiles2.add(tiles.get(i));
			if(map[i][2]!=-2) candidates.add(Integer.valueOf(i));
		}
		Collections.shuffle(candidates);
		
		int pairCount=listA.size;
		for(int j=0;j<pairCount;j++)
		{
			int elA=selected;
			int elB=oldselected;
			if(candidates.size()==0) break;
			
			// find a matching partner for the first candidate
			selected=candidates.get(0).intValue();
			oldselected=-1;
			boolean washit=false;
			int poz;
			for(poz=1;poz<candidates.size();poz++)
			{
				oldselected=candidates.get(poz).intValue();
				if(isHit())
				{
					washit=true;
					break;
				}
			}
			// With no partner left, the remaining pairs keep their old ids.
			if(!washit) break;
			
			tiles2.set(listA.get(j), tiles.get(selected));
			tiles2.set(listB.get(j), tiles.get(oldselected));
			selected=elA;
			oldselected=elB;
			candidates.remove(poz);
			candidates.remove(0);
		}
		
		for(int i=0;i<countElements;i++)
		{
			tiles.set(i, tiles2.get(i));
		}
		clearUndo();
		reshufleImages();
		recalculateMovable(false);
		hideLoad();
		refreshLabels();
	}
	
	public void hideLoad()
	{
		if(loadingActor!=null) stage.removeActor(loadingActor);
	}
	
	public void showLoad()
	{
		showLoading();
	}
	
	/**
	 * Runs one simulation on a saved copy of the layers, so map is back as it was whatever
	 * happens. On success shuffleFinish lays out the new ids; returns false when the simulation
	 * left tiles behind.
	 */
	public boolean shuffleAlgorithm(int method)
	{
		boolean result=true;
		if(map!=null && map.length!=0)
		{
			listA.clear();
			listB.clear();
			createOldMap();
			while(shuffleAlgorithmMove(method)) {}
			if(shuffleCheck())
			{
				restoreOldMap();
				shuffleFinish();
			}
			else
			{
				restoreOldMap();
				result=false;
			}
		}
		return result;
	}
	
	public void createOldMap()
	{
		oldMap=new float[countElements];
		for(int i=0;i<countElements;i++)
		{
			oldMap[i]=map[i][2];
		}
	}
	
	public void restoreOldMap()
	{
		for(int i=0;i<countElements;i++)
		{
			map[i][2]=oldMap[i];
		}
	}
	
	/**
	 * Reshuffles the remaining tiles. Below Very Hard, outside memory and rivers, it builds a
	 * clearable deal: up to four tries of random picks, then two preferring the highest layer,
	 * then two of the strictest kind. Otherwise it shuffles the remaining ids up to 10 times until
	 * some pair is free. withPay marks a paid shuffle, which counts towards the price.
	 */
	public void doRecycle(boolean withPay)
	{
		if(finished)
		{
			hideLoad();
		}
		else
		if(difficulty<2 && !isMemory() && !isRivers())
		{
			int countMovable=0;
			for(int i=0;i<countElements;i++)
			{
				movable[i]=checkIfSelectable(i);
				if(movable[i]) countMovable++;
			}
			// An odd tile count can't be cleared in pairs, so the message only warns.
			if(countElements%2==1) ap.putTail(gl("ERROR: Not solvable. Contact developer."));
			
			if(countMovable<=1)
			{
				ap.putTail(gl("Can't reshuffle - use UNDO."));
				hideLoad();
			}
			else
			{
				if(withPay)
				{
					newgame=false;
					reshuffleCount++;
				}
				else
					newgame=true;
				
				// Stops at the first try that succeeds.
				if(!shuffleAlgorithm(0) && !shuffleAlgorithm(0) && !shuffleAlgorithm(0) && !shuffleAlgorithm(0)
						&& !shuffleAlgorithm(1) && !shuffleAlgorithm(1) && !shuffleAlgorithm(2) && !shuffleAlgorithm(2))
				{
					ap.putTail(gl("Can't reshuffle - use UNDO."));
					hideLoad();
				}
			}
		}
		else
		{
			ArrayList<Integer> remaining=new ArrayList<>();
			if(!finished)
			{
				// Outside the pair simulation the points come off here; shuffleFinish does it in
				// the other branch.
				if(withPay) updatePoints(-150, false);
				
				for(int i=0;i<countElements;i++)
				{
					if(map[i][2]!=-2) remaining.add(tiles.get(i));
				}
				for(int attempt=0;attempt<10;attempt++)
				{
					Collections.shuffle(remaining);
					int j=0;
					for(int i=0;i<countElements;i++)
					{
						if(map[i][2]!=-2)
						{
							tiles.set(i, remaining.get(j));
							j++;
						}
					}
					if(recalculateMovable(true)) break;
				}
				hideLoad();
				clearUndo();
				reshufleImages();
				recalculateMovable(false);
				refreshLabels();
			}
		}
	}
	
	public TextureRegion getTileBackRegion(int i, int id)
	{
		// Locked tiles show the fire back.
		return map[id][4]==3 ? regions.get("tilefire") : regions.get("tile");
	}
	
	public TextureRegion getTileRegion(int i, int id)
	{
		// Flags 1 and 4 show the hidden face and 3 the lock; otherwise the region follows the tile
		// id. With no id for i, the hidden face is used.
		if(map!=null)
		{
			if(map[id][4]==1) return regions.get("hidden");
			if(map[id][4]==4) return regions.get("hidden");
			if(map[id][4]==3) return regions.get("lock");
		}
		return tiles!=null && tiles.size()>i ? regions.get("t"+String.valueOf(tiles.get(i))) : regions.get("hidden");
	}
	
	/**
	 * Flips each tile whose face changed: scale to 0 over 10 frames, swap the region, and scale
	 * back.
	 */
	public void reshufleImages()
	{
		for(int i=0;i<countElements;i++)
		{
			MahjongTile t=eltiles.get(i);
			TextureRegion reg=getTileRegion(i, t.tile.id);
			if(t.tile.region!=reg)
			{
				t.tile.act(1000);
				t.tile.clearActions();
				t.tile.action(Sequence.$(ScaleTo.$(0,0,10), MaGdxActionSwap.$(reg,0), ScaleTo.$(1,1,10)));
			}
			else
			if(isMemory() && t.tile.region!=reg)
			{
				t.tile.act(1000);
				t.tile.clearActions();
				t.tile.action(MaGdxActionSwap.$(reg,0));
			}
		}
	}
	
	/**
	 * Adds value (negative to spend) and saves the balance with its controlSum.
	 */
	public void updateGems(int value)
	{
		gems+=value;
		Preferences prefs=Gdx.app.getPreferences("sh");
		prefs.putInteger("gems", gems);
		prefs.putLong("cs", controlSum(gems));
		prefs.flush();
	}
	
	/**
	 * Adds i to the stored paid total; a stored total that fails its check restarts from 0.
	 */
	public void saveThatPaid(int i)
	{
		if(i>0)
		{
			Preferences prefs=Gdx.app.getPreferences("sh");
			int paid=prefs.getInteger("paid");
			if(controlSum(paid)!=prefs.getLong("pc")) paid=0;
			prefs.putInteger("paid", paid+i);
			prefs.putLong("pc", controlSum(paid+i));
			prefs.flush();
			ifNotPaid=getIfPaid()<=4000;
		}
	}
	
	public int getIfPaid()
	{
		Preferences prefs=Gdx.app.getPreferences("sh");
		int paid=prefs.getInteger("paid");
		if(controlSum(paid)!=prefs.getLong("pc")) paid=0;
		if(debug) paid=0;
		return paid;
	}
	
	/**
	 * Deducts at once when the balance covers value. Otherwise it flashes the shop button five
	 * times, or posts a message if there is none, and returns false without charging.
	 */
	public boolean canPay(int value)
	{
		boolean result=true;
		if(gems>=value)
		{
			updateGems(-value);
		}
		else
		{
			if(buttonshop!=null)
			{
				// flash the shop button
				buttonshop.act(100);
				buttonshop.action(Repeat.$(Sequence.$(MaGdxActionColorTo.$(0,0,0,1,10),
						MaGdxActionColorTo.$(1,1,1,1,5), FadeTo.$(0.6f,2),
						FadeTo.$(buttonshop.color.a,2)), 5));
			}
			else
				ap.putTail(gl("You need to get more gems first!"));
			result=false;
		}
		return result;
	}
	
	/**
	 * Restores the last pair's layers and the points from before it, minus 15. It needs an
	 * unfinished level, a saved pair and enough gems for the undo price.
	 */
	public void doUndo()
	{
		if(!finished && undo.size()>0 && canPay(priceUndo()))
		{
			playClick();
			undoCount++;
			refreshLabels();
			removeSelected(selected);
			selected=-1;
			UndoElement u=undo.pop();
			map[u.poz1][2]=u.el1;
			map[u.poz2][2]=u.el2;
			points=u.points;
			updatePoints(-15, false);
			showBackAnimate(eltiles.get(u.poz1), map[u.poz1]);
			showBackAnimate(eltiles.get(u.poz2), map[u.poz2]);
			recalculate();
		}
	}


	/**
	 * Dims each tool the balance can't pay for and shows the current prices and balance.
	 */
	public void refreshLabels()
	{
		if (priceShuffle() > gems) buttonreshufle.color.a = 0.5f; else
		buttonreshufle.color.a = 1f;

		if (priceHint() > gems) buttonhint.color.a = 0.5f; else
		buttonhint.color.a = 1f;

		if (priceUndo() > gems) buttonback.color.a = 0.5f; else
		buttonback.color.a = 1f;

		if (priceHourglass() > gems) buttonhourglass.color.a = 0.5f; else
		buttonhourglass.color.a = 1f;

		shufflePrice.setText(""+priceShuffle());
		hintPrice.setText(""+priceHint());
		undoPrice.setText(""+priceUndo());
		hourglassPrice.setText(""+priceHourglass());

		gemsLabel.setText("" + gems);
	}

	public void addUndo()
	{
		UndoElement u = new UndoElement();
		u.poz1 = selected;
		u.poz2 = oldselected;
		u.el1 = map[selected][2];
		u.el2 = map[oldselected][2];
		u.points = points;
		undo.push(u);
	}

	public void clearUndo()
	{
		// A fresh stack, so shuffles and new levels drop every saved pair.
		undo = new Stack<UndoElement>();
	}

	/**
	 * 19 units right of and 22 below the tile; episodes 3 and 4 move it 4 more units left.
	 */
	public float tileShadowX(float[] d)
	{
		if (episodeNr == 3 || episodeNr == 4) return 1280 - (d[0] * mapscalex + d[3] * jumpx - 19) + 350 - 4;
		return 1280 - (d[0] * mapscalex + d[3] * jumpx - 19) + 350;
	}

	public float tileShadowY(float[] d)
	{
		if (episodeNr == 3) return d[1] * mapscaley + d[3] * jumpy - 22;
		return d[1] * mapscaley + d[3] * jumpy - 22;
	}

	/**
	 * Mirrored: x grows as map x falls. Map x 10 on drawing layer 1 gives 1280-(620+15)+350 = 995.
	 */
	public float tileX(float[] d)
	{
		return 1280 - (d[0] * mapscalex + d[3] * jumpx) + 350;
	}

	/**
	 * Map y 4 on layer 1 gives 344+15 = 359.
	 */
	public float tileY(float[] d)
	{
		return d[1] * mapscaley + d[3] * jumpy;
	}

	public float tileTopX(float[] d)
	{ return 1280 - (d[0] * mapscalex + d[3] * jumpx) + 350; }
	/**
	 * The face sits 17 units above the tile back.
	 */
	public float tileTopY(float[] d)
	{ return d[1] * mapscaley + d[3] * jumpy + 17; }

	/**
	 * Builds back, highlight, face and shadow actors for every position in grGame and registers
	 * them in eltiles. Removed positions stay invisible, and in memory mode faces start hidden.
	 */
	public void gameRefresh()
	{
		if (map == null) return; // it may happen, it is ok

		grGame.clear();
		grGame.transform = true;

		eltiles.clear();

		// Tiles are added by layer, lowest first, so higher layers draw on top. Each tile is added
		// once, on the pass of its layer d[3], whatever its state d[2].
		for (int layer = 0; layer < 10; layer++)
		{
			for (int z = 0; z < countElements; z++)
			{
				int poz = countElements - z - 1;
				float d[] = map[countElements - z - 1];
				if (d[3] == layer)
				{
					SolElement tile = addSolElement(grGame, regions.get("tile"), tileX(d), tileY(d),true);
					SolElement tile2 = addSolElement(grGame, regions.get("tileselected"), tileX(d), tileY(d), true);
					SolElement reg = addSolElement(grGame, regions.get("t" + tiles.get(poz)), tileTopX(d), tileTopY(d),false);
					SolElement shadow = addSolElement(grGame, regions.get("shadow"), tileShadowX(d), tileShadowY(d),false);

					MahjongTile el = new MahjongTile();
					el.back = tile;
					el.tile = reg;
					el.tileselected = tile2;
					el.shadow = shadow;
					if (shadowsOpaque) shadow.color.a = 1f; else shadow.color.a = 0.4f;
					if (shadowsVisible) el.shadow.visible = true; else el.shadow.visible = false;

					tile2.visible = false;

					tile.id = poz;
					tile2.id = poz;
					reg.id = poz;

					eltiles.put(poz, el);

					tile.visible = true;
					if (d[2] == -2) { tile.visible = false; tile2.visible = false; reg.visible = false; shadow.visible = false; }

					if (isMemory()) el.tile.visible = false;
				}
			}
		}

		grGame.originX = 0;
		grGame.originY = 0;
		grGame.scaleX = globalscale;
		grGame.scaleY = globalscale;
	}

	public boolean isMemory()
	{
		return levelNr == -20 || levelNr == -21 || levelNr == -22;
	}

	public boolean isRivers()
	{
		return levelNr == -23 || levelNr == -24 || levelNr == -25;
	}

	/**
	 * Returns 0 to max-1.
	 */
	public int rand(int max) { return (int)(Math.random()*max); }

	/**
	 * Adds 30 dots starting below the screen that rise and fade over about 230 to 260 frames, 200
	 * times each.
	 */
	public void addSparks()
	{
		for (int i=0;i<15; i++)
		{
			float x = (float) (Math.random()*1280); float y = (float) (Math.random()*40) - 80; float my = rand(340);
			MaElement e = addElement(stage, dot0, x, y, false);
			int r = rand(10)+250;
			e.action(Repeat.$(Sequence.$(FadeTo.$( 1f, 0f), Parallel.$(FadeTo.$( 0f, r), MoveTo.$(x,y+my, r) ), MoveTo.$(x,y, 0f) ), 200 ) );

			x = (float) (Math.random()*1280); y = (float) (Math.random()*40) - 80; my = rand(400);
			r = rand(10)+230;
			e = addElement(stage, dot1, x, y, false);
			e.action(Repeat.$(Sequence.$(FadeTo.$( 1f, 0f), Parallel.$(FadeTo.$( 0f, r), MoveTo.$(x,y+my, r) ), MoveTo.$(x,y, 0f) ), 200 ) );

		}
	}

	/**
	 * Refresh or write for the first time variables for each object...
	 */
	public void refresh()
	{
		// Clears the whole stage, so every actor is rebuilt after this.
		stage.clear();

		addSparks();

		grGame = new Group();
		gameRefresh();
		stage.addActor(grGame);

		// grGame is added first, so the interface added after it sits above the board.
		drawInterface();
		showInterface(false);

		recalculate();
		maxpage = 0;
		page = 0;
		showNextPrev();

		stage.act(10000); // run pending actions to their end state
	}

}
