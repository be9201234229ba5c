package ixbevik.fantasymahjong;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Stack;

import ixbevik.and.GameApp;
import ixbevik.and.MaElement;
import ixbevik.and.MaGdxActionColorTo;
import ixbevik.and.MaLabel;
import ixbevik.and.MaLevel;
import ixbevik.libese.App;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.actions.Sequence;
import ixbevik.oldscene2d.ui.Label;

public class MahjongGame extends MaLevel {
	static final int riversJump = 2;

	float onelayer = -1.0F;
	
	TextureRegion dot0;
	TextureRegion dot1;
	Vector2 lastclick = new Vector2();
	boolean closetouch = false;

	
	TextureRegion texBack = null;

	
	public boolean textureBack = true;
	
	int countTiles = 0;
	
	float manualZoom = 0.0F;

	
	
	boolean shownTipTwoFingers = false;
	boolean shownTipPinchToZoom = false;
	String clickSound = "click";
	boolean menu = false;
	boolean isMinigames = false;
	boolean isSelectEpisode = true;
	
	boolean notinfo = true;

	boolean movedist = false;
	float moveManualX = 0.0F, moveManualY = 0.0F;
	Vector2 singleFinger1 = new Vector2(),singleFinger2 = new Vector2();
	float newdist = 0.0F,distSingle = 0.0F;
	boolean doubletouch = false;
	boolean touched = false;
	Vector2 touch2 = new Vector2();
	int cardcounter = 0;
	int movedel = 0;
	float animtox = 0.0F, animtoy = 0.0F;
	boolean animshow = true;
	int showdelay = 4;


	float jumpy = 15.0F, jumpx = 15.0F;
	float tw = 113.5F,th = 166.0F;
	
	int timer = 0;
	int reshuffleCount = 0, undoCount = 0, hintCount = 0;

	
	int current = 0;
	

	GameAppMahjong ap;
	boolean finished;
	

  	
	Texture tileset;
	Texture texBackTexture;
	Texture texBackTexture2;
	Texture texBackTexture3;

	
	boolean debug = true;
	String marketUrlSelf = "";
	String marketUrlIxbevik = "";
	boolean isInitialised = false;
	public HashMap<String,TextureAtlas.AtlasRegion> regionsinterface = null; 
	public HashMap<String,TextureAtlas.AtlasRegion> regionsepisodes = null; 
	
	
	public HashMap<Integer,MahjongTile> eltiles = new HashMap<Integer,MahjongTile>();
	
	

	Group grInterface = new Group();
	Group grUpInterface = new Group();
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
	Group grGame;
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
	float layer;
	int left;
	MaElement levelsButton;
	MaElement levelsLevel;
	MaElement lifeline;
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
	boolean[] movable;
	Label moves;
	float movex;
	float movey;
	MaElement next;
	MaElement nextLevel;
	boolean nomoves;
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
	ArrayList<Integer> tiles = new ArrayList<Integer>();
	int selected = -1;
	int oldselected = -1;
	String gametype = "easy";
	long stopContFrame = -1L;
	boolean ifNotPaid = getIfPaid() <= 4000;
	boolean isPhone = false;
	/**
	 * One counter per tile id. The add methods use ids 0 to 41, which gives 42 kinds.
	 */
	int[] pairs = new int[42];
	int hintCounter = 0;
	boolean nomoremoves = false;
	boolean newgame = true;
	int loadPattern = -1;
	boolean menuWasHidden = true;
	boolean setAsQuestionMark = false;
	boolean shadowsOpaque = false;
	int allowedtime = 120;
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
	Vector2 touch = new Vector2();
	boolean backpressed = false;
	long timestart = -1L;
	long timefinish = -1L;
	long timeresume = -1L;
	boolean showntipTwofingers = false;
	boolean slowMode = false;
	float lifespeed = 0.0F;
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
	boolean clearInterface = false;
	int cardsLoaded = 0;
	String regrev = "r0";
	Group grSubInterface = new Group();
	boolean dontClear = false;
	Group grLabels = new Group();
	MaElement[] button = new MaElement[4];
	String[] buttontype = new String[4];
	Label[] text = new Label[4];
	String currentmenu = "main";
	int page = 0;
	int maxpage = 4;
	int lastpage = 0;
	String paging = "";
	String[] gameslist = new String[22];
	int controls = 0;
	boolean showPoints = true;
	boolean showTimer = true;
	boolean showMoves = true;
	boolean showTiles = true;
	boolean oneFingerScroll = false;
	boolean shadowsVisible = true;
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
	MaElement[] live = new MaElement[6];
	int hidden = 0;
	FloatArray riversX = new FloatArray();
	FloatArray riversY = new FloatArray();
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
	float mapscalex = 62.0F;
	float mapscaley = 86.0F;
	float globalscale = 0.55F;
	int time2 = 0;
	boolean pause = true;
	String type = "";
	IntArray listA = new IntArray();
	IntArray listB = new IntArray();
	Stack<UndoElement> undo = new Stack<UndoElement>();
	int gems = 100;
	SpriteBatch sb;

	public MahjongGame(ApplicationListener app, int quality) {
		super(app,-10);
		

		// Set before any texture is loaded, because the background region size and the zzx and zzy
		// factors are computed from it.
		scaleTextures = 1.0F;
		
		ap = (GameAppMahjong)app;

		isPhone = (  (GameAppMahjong)app).isPhone;

		
		
			
		turnOffBackKey();
		nextlevel = "start";
		

		finished = false;
		
		textureBack = true;

		Gdx.input.setInputProcessor(stage);


		// Each region map is taken from regions straight after its own loadAtlas call, before the
		// next atlas is loaded.
		loadAtlas("gfx/interface.atlas");
		regionsinterface = regions;
		
		ap.putTail("loadinterstitial");
		
		loadAtlas("gfx/episodes.atlas");
		regionsepisodes = regions;
		
		Preferences shPrefs= Gdx.app.getPreferences("sh");
		gems = shPrefs.getInteger("gems",300);
		// The default checksum is controlSum(300), matching the default of 300 gems, so a first
		// run with no saved values passes the check.
		long cs = shPrefs.getLong("cs",controlSum(300));
		// Any saved gem count whose checksum does not match is replaced by 0.
		if(cs != controlSum(gems)) gems = 0;
		
		maxlives = shPrefs.getInteger("maxlives", 3);
		// A missing csml key defaults to the checksum of the value just read, so maxlives only
		// falls back to 3 when a stored checksum disagrees.
		cs = shPrefs.getLong("csml",controlSum(maxlives));
		
		if(cs!=controlSum(maxlives)) maxlives = 3;
		
		Preferences prefs= Gdx.app.getPreferences("pref");
		regrev = prefs.getString("regrev","r0");
		
		oneFingerScroll = prefs.getBoolean("oneFingerScroll", oneFingerScroll);
		shadowsVisible = prefs.getBoolean("shadowsVisible", shadowsVisible);
		shadowsOpaque = prefs.getBoolean("shadowsOpaque", shadowsOpaque);

		reloadCardsTexture(true);

		texBackTexture = loadTexture("gfx/tlo.png");
		// With scaleTextures at 1.0 this is the top-left 1024x640 area of the background texture.
		texBack = new TextureRegion(texBackTexture,(int) (1024f/scaleTextures),(int) (640f/scaleTextures)   );
		
		// Both dot regions start below y 640, outside the background area cut out above.
		dot0 = new TextureRegion(texBackTexture,9,645,18,18);
		dot1 = new TextureRegion(texBackTexture,30,649,12,12);

		reloadBigFont();
		
		initialise();

		
		// With px and py of 0 this gives 1280/512 + 1 = 3.5 and 800/512 + 1 = 2.5625.
		zzx = (realwi-GameApp.px*2)*scaleTextures/512f + 1;
		zzy = (realhe-GameApp.py*2)*scaleTextures/512f + 1;
		


	
		loadLevel(1);

		// randomLevel sizes the deck from countElements and type as they stand after loadLevel(1).
		randomLevel();
		refresh();
		
		
		
		sb  = new SpriteBatch();
		
		
		// Prepare list of games
		
		gameslist[0] = ((GameAppMahjong)app).gl("1. Classic");
		gameslist[1] = ((GameAppMahjong)app).gl("2. Bridges");
		gameslist[2] = ((GameAppMahjong)app).gl("3. Stronghold");
		gameslist[3] = ((GameAppMahjong)app).gl("4. Two hills");
		gameslist[4] = ((GameAppMahjong)app).gl("5. Monkey");
		gameslist[5] = ((GameAppMahjong)app).gl("6. Stage");
		gameslist[6] = ((GameAppMahjong)app).gl("7. Chimney");
		gameslist[7] = ((GameAppMahjong)app).gl("8. Walls");
		gameslist[8] = ((GameAppMahjong)app).gl("9. Ox");
		gameslist[9] = ((GameAppMahjong)app).gl("10. Sun");
		gameslist[10] = ((GameAppMahjong)app).gl("11. Pyramid");
		gameslist[11] = ((GameAppMahjong)app).gl("12. Courtyard");
		gameslist[12] = ((GameAppMahjong)app).gl("13. Stones");
		gameslist[13] = ((GameAppMahjong)app).gl("14. Arena");
		gameslist[14] = ((GameAppMahjong)app).gl("15. Fly");
		gameslist[15] = ((GameAppMahjong)app).gl("16. Crossing");
		gameslist[16] = ((GameAppMahjong)app).gl("17. Wall");
		gameslist[17] = ((GameAppMahjong)app).gl("18. Three shacks");
		gameslist[18] = ((GameAppMahjong)app).gl("19. Castle");
		gameslist[19] = ((GameAppMahjong)app).gl("20. Obelisk");
		gameslist[20] = ((GameAppMahjong)app).gl("21. Field");
		gameslist[21] = ((GameAppMahjong)app).gl("22. Well");
		
		



		
		// The pinch-to-zoom tip is shown only when the device string is exactly "phone".
		if(( (GameAppMahjong)app ).device.equals("phone")) showtipPinchToZoom();

		
		reasignControls();
		

		
		showInterface(true);
		
		
		
		
	}



	
	
	
	
	
	
	  public void initialise() {
		 
	    	marketUrlIxbevik = App.getMarketUrlIxbevik();
	    	marketUrlSelf = App.getMarketUrlSelf();


	  }
	
	
	  
		@Override
		public String gl(String msg){
			return ((GameAppMahjong)app).gl(msg );
		}
		
		/**
		 * Checksum stored next to saved counts so a changed count can be detected. Example for
		 * 300: 375000 + 30 + 3 - 0 - 0 + (300 + 116 - 300 + 17) = 375166.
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
	 * Adds ids 0 to 3 once each. Every deck calls this twice, so each id ends up as a pair.
	 */
	void addPoryRoku(){
     	tiles.add(0);
     	tiles.add(1);
     	tiles.add(2);
     	tiles.add(3);
	}
	
	/**
	 * Adds ids 6, 8, 10 and 11 once each. Every deck calls this twice.
	 */
	void addRasy(){
     	tiles.add(6);
     	tiles.add(8);
     	tiles.add(10);
     	tiles.add(11);
	}

	/**
	 * Adds ids 4, 5, 7 and 9 twice each, 8 tiles, in a single call.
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
	 * Adds ids 12 to 14 twice each, 6 tiles. Two calls per deck give 4 of each.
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
	 * Starts a new deal. The timers are reset, with -1 marking finish and resume as not yet set,
	 * and the deck is rebuilt from the current type.
	 */
	void randomLevel(){
		timeresume = -1;
		timefinish = -1;
		timestart = getUnixtime();
		
		tiles.clear();
		
		Gdx.app.log("test", "level:" + current);
		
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
     	// times. A larger layout repeats the first countElements-144 entries in their unshuffled
     	// order. A smaller one drops entries from the end until the size equals countElements, so
     	// the groups added last are the ones cut.
     	if(countElements>144){
     		for(int i=0;i<(countElements-144);i++) tiles.add(tiles.get(i));
     	}else if(countElements<144) for(int i=countElements;i<144;i++) if(tiles.size()>countElements) tiles.remove(countElements);
     	
		// Shuffling comes after the resize, so which tiles are repeated or cut depends only on the
		// fixed group order of the chosen branch, not on chance.
		Collections.shuffle(tiles);
     	
       	
		recalculateMovable(false);
		
	}

    /**
     * Plays four dark-to-normal flashes. The tile back and the tile face get the same sequence so
     * that both layers stay in step.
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
     * Works only while neither finished flag is set and the hourglass price can be paid. It pauses
     * the game, counts the pause, lowers the points by 21 and refreshes the labels.
     */
    void doHourglass(){
    	if(!finished && !wasFinished) if(canPay(priceHourglass())) {
    		pauseCount++;
    		pause = true;
    	    updatePoints(-21, false);
    	    refreshLabels();
    	    
    	}
    }

}
