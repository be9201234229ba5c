package ixbevik.fantasymahjong;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import java.util.ArrayList;
import java.util.HashMap;
import ixbevik.and.MaElement;
import ixbevik.and.MaLabel;
import ixbevik.and.MaLevel;
import ixbevik.libese.App;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.actions.FadeTo;
import ixbevik.oldscene2d.actions.MoveBy;
import ixbevik.oldscene2d.actions.MoveTo;
import ixbevik.oldscene2d.actions.Parallel;
import ixbevik.oldscene2d.actions.Remove;
import ixbevik.oldscene2d.actions.ScaleTo;
import ixbevik.oldscene2d.actions.Sequence;
import ixbevik.oldscene2d.ui.Label;

public class MahjongGame extends MaLevel{
	
	MaElement goldstar;
	Group grGame;//gra w mahjonga
	float miny,maxy,minx,maxx,rx,ry,setscale,movex,movey;
	public int countElements;
	public HashMap<Integer,MahjongTile> eltiles=new HashMap<Integer,MahjongTile>();
	Group grInterface=new Group();//interfejs
	Group grUpInterface=new Group();//interfejs
	MaElement lifeline,buttoninterface,star;
	MaLabel l0,l1;
	int realhe=800;
	boolean finished;
	public MaElement buttonzoomin,buttonzoomout;
	int difficulty=0;
	
	float[][] map;
	ArrayList<Integer> tiles;
	int selected,oldselected;
	boolean ifNotPaid,nomoremoves;
	int allowedtime;
	
	float zzx;
	long showMenuFrame;
	int gamenr;
	boolean wasFinished;
	float version;
	long timestart;
	long timefinish;
	long timeresume;
	float lifespeed;
	int lives;
	int maxlives;
	boolean wasGoldReduction;
	boolean repeatChecking;
	
	String times;
	
	long oldtimesec,timesec,timemin;
	
	//interfejs
	boolean clearInterface;
	
	int cardsLoaded;
	
	Label moves;
	MaElement next;
	MaElement prev;
	int points;
	Label tilescount;
	Texture tileset;
	Label time;
	boolean timeOn;
	String regrev;
	Group grSubInterface;
	MaElement[] button;
	Label[] text;
	int page;
	int maxpage;
	String paging;
	int controls;
	boolean showTimer;
	int currentgems;
	int episodeNr;
	int pauseCount;
	MaElement[] live;
	boolean finishReported;
	int bgInt;
	int game_type;
	float screenScale;
	String clickSound;
	String hideSound;
	boolean isMinigames;
	float globalscale;
	float tw;
	float th;
	int timer;
	int reshuffleCount;
	int undoCount;
	int hintCount;
	boolean pause;
	int current;
	GameAppMahjong ap;
	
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
		regions=new HashMap<>();
		addRegion(tileset,4,5,134,184,"tile",false,0,0,0,0,0);
		addRegion(tileset,142,5,134,184,"tileselected",false,0,0,0,0,0);
		addRegion(tileset,282,5,140,184,"tilefire",false,0,0,0,0,0);
		addRegion(tileset,423,10,134,184,"tilemagic",false,0,0,0,0,0);
		addRegion(tileset,579,8,138,185,"shadow",false,0,0,0,0,0);
		int ii=0;
		for (int i=0;i<8;i++) addRegion(tileset,(int)(i*tw),(int)(1024-th),(int)tw,(int)th,"t"+ (ii++),false,0,0,0,0,0);
		for (int i=0;i<7;i++) addRegion(tileset,(int)(i*tw),(int)(1024-th*2),(int)tw,(int)th,"t"+ (ii++),false,0,0,0,0,0);
		addRegion(tileset,(int)(7*tw),(int)(1024-th*2),(int)tw,(int)th,"lock",false,0,0,0,0,0);
		addRegion(tileset,(int)(8*tw),(int)(1024-th*2),(int)tw,(int)th,"hidden",false,0,0,0,0,0);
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
	
	public void back(){
		if (grSubInterface.color.a!=0){ 
			clearInterface();
			showInterface(true);
		}else{
			doUndo();
		}
	}
	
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
		live[i].action(ScaleTo.$(0,0,20 ));
	}
	
	public void update(long frame){
		super.update(frame);
		this.frame=frame;
		if (showMenuFrame==frame){
			toggleInterface();
		}
		
		stage.act(1f);
		if (lifeline!=null && !finished && grGame.color.a>0.9f && !pause && lifeline.width!=-0.2f){
			lifeline.width-=lifespeed;
			if (lifeline.width<500 && star.visible && star.color.a==1){ 
				playSound("click");
				star.action(FadeTo.$(0,50 ));
				star.action(MoveBy.$(0,-50,50 ));
				goldstar.action(FadeTo.$(0,50 ));
				goldstar.action(MoveBy.$(0,-50,50 ));
			}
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
				if (difficulty<1) lifeline.width=-0.2f;
			}
		}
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
						((GameAppMahjong)app).putTail("Added 5000 gems!");
						ifNotPaid=false;
					}else if (sku.equals("gems2b")){
						updateGems(15000);
						playSound("ding");
						saveThatPaid(15000);
						((GameAppMahjong)app).putTail("Added 15000 gems!");
						ifNotPaid=false;
					}else if (sku.equals("gems3b")){
						updateGems(75000);
						playSound("ding");
						saveThatPaid(75000);
						((GameAppMahjong)app).putTail("Added 75000 gems!");
						ifNotPaid=false;
					}
				}
			}
		}
		if (!ap.good7){
			((GameAppMahjong)app).putTail("getBoughtGems");
			int gems=((GameAppMahjong)app).getIAnswer();
			if (gems>0){ 
				updateGems(gems);
				playSound("ding");
				saveThatPaid(gems);
				((GameAppMahjong)app).putTail("Added "+gems+" gems!");
			}
		}else{
			if (frame%1200==0 || (repeatChecking && frame%240==1)) {
				repeatChecking=false;
				((GameAppMahjong)app).putTail("getBoughtGems");
			}
		}
		}
		if (showTimer && frame%5==0) { if (timestart==-1) timestart=getUnixtime();
			if (timefinish!=-1) timesec=timefinish-timestart; else timesec=getUnixtime()-timestart;
			if (timesec!=oldtimesec){
				timesec=allowedtime-timesec;
				times="";
				if (timesec<0) { timesec=-timesec; times="-"; time.color.a=1; time.color.g=0.4f; time.color.b=0.4f; }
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

	float moveManualX,moveManualY,manualZoom;
	public void recalculate(){recalculate(false);}
	public void recalculate(boolean fast){
		if (map!=null) {
			if (eltiles.size()==0) return;
			minx=12800;miny=8000;maxx=0;maxy=0;rx=0;ry=0;movex=0;movey=0;setscale=1;
			for (int i=0;i<eltiles.size();i++){
				MahjongTile t=eltiles.get(i);
				if (t==null || t.tile==null) return;
				if (t.tile.id<countElements){
					if (map[t.tile.id][2]!=-2 || finished){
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
			float hy=((GameAppMahjong)app).adheight*(800f/App.realhe);
			screenScale=800f/App.realhe*App.xdpi/168;
			setscale=1085f/rx;
			float adheight=60;
			if ((800-adheight)/ry<setscale) setscale=(800-adheight)/ry;
			if (setscale>1.2f) setscale=1.2f;
			if (manualZoom>1) manualZoom=1;
			else if (manualZoom<0) manualZoom=0;
			setscale+=(manualZoom);
			
			grGame.clearActions();
			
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
			
		recalculateMovable(false);
		}
	}
	
	public void clearInterface(){
		paging="";
		maxpage=0;
		page=0;
		setButton(0,true,((GameAppMahjong)app).gl("New Game"));
		if (wasFinished) 
		setButton(1,false,((GameAppMahjong)app).gl("Continue")); else setButton(1,true,((GameAppMahjong)app).gl("Continue"));		
		setButton(2,true,((GameAppMahjong)app).gl("Options"));
		setButton(3,true,((GameAppMahjong)app).gl("Classic"));
		clearInterface=false;
	}
	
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
	
	public boolean isRoyal(){
		if (current>(27+18)) return true;
		return false;		
	}
	
	public void setCardsButton(){
		if (regrev.equals("r0")){
			setButton(1,true,((GameAppMahjong)app).gl("Tiles Classic"));
		}else if (regrev.equals("r1")){
			setButton(1,true,((GameAppMahjong)app).gl("Tiles Medieval"));
		}else if (regrev.equals("r2")){
			setButton(1,true,((GameAppMahjong)app).gl("Tiles Stone"));
		}else if (regrev.equals("r3")){
			setButton(1,true,((GameAppMahjong)app).gl("Tiles Wood"));
		}else if (regrev.equals("r4")){
			setButton(1,true,((GameAppMahjong)app).gl("Tiles Western"));
		}
		reloadCardsTexture(false);
	}
	
	public void setBgButton(){
		Preferences prefs = Gdx.app.getPreferences("pref");
		prefs.putInteger("bgInt", bgInt);
		if (bgInt==0) {
			setButton(0,true,((GameAppMahjong)app).gl("Background A"));
		}else if (bgInt==1) {
			setButton(0,true,((GameAppMahjong)app).gl("Background B"));
		}else if (bgInt==2) {
			setButton(0,true,((GameAppMahjong)app).gl("Background C"));
		}
		prefs.flush();
	}

	public void toggleInterface(){
		showMenuFrame=-1;
		if (grSubInterface.color.a!=0){ 
			if (!wasFinished) hideInterface(); else showSelectEpisode();			
		}else{
			showInterface(false);
		}
		
	}
	
	
	public void setTimeButton(){ 
		if (timeOn){
			Preferences prefs = Gdx.app.getPreferences("pref");
			prefs.putBoolean("timeOn", timeOn);
			time.visible=true;
			setButton(3,true,((GameAppMahjong)app).gl("Time: on"));
			prefs.flush();
		}else{
			Preferences prefs = Gdx.app.getPreferences("pref");
			prefs.putBoolean("timeOn", timeOn);
			time.visible=false;
			setButton(3,true,((GameAppMahjong)app).gl("Time: off"));
			prefs.flush();
		}
}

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
	
	public void stateLoadState(){
		playMusic(true);
		
		Preferences prefs = Gdx.app.getPreferences("pref");
		bgInt = prefs.getInteger("bgInt", 0);
		zzx=-1;
		game_type=prefs.getInteger("gametype", game_type);
		controls = prefs.getInteger("controls", 0);
		reasignControls();

		Preferences state = Gdx.app.getPreferences("state");		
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
			for (int t=0;t<maxlives;t++) { if (t>=lives) live[t].scaleX=0; }
			resetLives(true);
			for (int t=0;t<countElements;t++) {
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
			if (timeresume!=-1 && timefinish==-1) timestart+=getUnixtime()-timeresume;
			showInterface(true);
			if (lifeline!=null) lifeline.width=state.getFloat("llife",1000);			
			currentgems=state.getInteger("currentgems", 0);
			if (state.getBoolean("star", false)) star.color.a=0; else star.color.a=1;
			if (state.getBoolean("goldstar", false)) goldstar.color.a=0; else goldstar.color.a=1;
			
		}
	}
	
}
