package ixbevik.fantasymahjong;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntArray;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Stack;

import ixbevik.and.GameApp;
import ixbevik.and.MaElement;
import ixbevik.and.MaGdxActionColorTo;
import ixbevik.and.MaGdxActionSwap;
import ixbevik.and.MaLabel;
import ixbevik.and.MaLevel;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.Stage;
import ixbevik.oldscene2d.actions.FadeTo;
import ixbevik.oldscene2d.actions.MoveTo;
import ixbevik.oldscene2d.actions.Repeat;
import ixbevik.oldscene2d.actions.RotateTo;
import ixbevik.oldscene2d.actions.ScaleTo;
import ixbevik.oldscene2d.actions.Sequence;
import ixbevik.oldscene2d.ui.Label;

public class MahjongGame extends MaLevel
{
	MaElement buttonback;
	MaElement buttoncart;
	MaElement buttonhide;
	MaElement buttonhint;
	MaElement buttonhourglass;
	MaElement buttoninterface;
	MaElement buttonmoves;
	MaElement buttonreshufle;
	MaElement buttonscore;
	MaElement buttonshop;
	MaElement buttontiles;
	public MaElement buttonzoomin;
	public MaElement buttonzoomout;
	public int countElements;
	public MaLabel gemsLabel;
	MaElement goldstar;
	MaLabel hintPrice;
	MaLabel hourglassPrice;
	int lasttime;
	MaElement lifeline;
	boolean[] movable;
	Label moves;
	float[] oldMap;
	int points;
	MaElement reloadLevel2;
	MaLabel shufflePrice;
	MaElement star;
	Label tilescount;
	MaLabel undoPrice;
	boolean debug=true;
	public HashMap<Integer, MahjongTile> eltiles=new HashMap<>();
	int difficulty=0;
	float[][] map;
	ArrayList<Integer> tiles;
	int selected;
	int oldselected;
	boolean ifNotPaid;
	boolean nomoremoves;
	boolean newgame;
	boolean wasFinished;
	int lives;
	int maxlives;
	int currentgems;
	int episodeNr;
	int pauseCount;
	MaElement[] live;
	int hidden;
	boolean finishReported;
	float manualZoom;
	int bonusmemory;
	boolean isSelectEpisode;
	float moveManualX;
	float moveManualY;
	float globalscale;
	int time2;
	int timer;
	int reshuffleCount;
	int undoCount;
	int hintCount;
	boolean pause;
	int current;
	IntArray listA;
	IntArray listB;
	Stack<UndoElement> undo;
	int gems;
	GameAppMahjong ap;
	boolean finished;
	
	public void removeSelected(int sel)
	{
		if(sel!=-1 && eltiles!=null && eltiles.containsKey(sel)) 
		{
			// Finishes the highlight animation before fading it out, so the fade starts from its
			// final state.
			eltiles.get(sel).tileselected.act(100);
			eltiles.get(sel).tileselected.clearActions();
			eltiles.get(sel).tileselected.action(FadeTo.$(0,10));

			eltiles.get(sel).back.clearActions();
			eltiles.get(sel).back.action(Sequence.$(MaGdxActionColorTo.$(1,1,1,1,5)));
			// In memory mode a deselected face is hidden again.
			if(isMemory()) eltiles.get(sel).tile.visible=false;
		}
	}
	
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
	 * Seconds since timer. Once finished, the value freezes at the last time read before
	 * finishing.
	 */
	public int getTime()
	{
		time2=getUTime();
		
		if(finished) time2=lasttime; else lasttime=time2;
		
		return time2-timer;
	}
	
	/**
	 * For example 5 gives "0:05", 42 gives "0:42", 75 gives "1:15" and 65 gives "1:05".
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
	
	public void newGame(int nr)
	{
		if(ifNotPaid) ap.order("ads:interstitial:load");
		if(buttonzoomout!=null) buttonzoomout.visible=true;
		if(buttonzoomin!=null) buttonzoomin.visible=true;
		
		// Levels 46 (when ap.good7 holds) and 76 end an episode and return to episode selection
		// instead of loading.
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
			loadLevel(nr);
			randomLevel();
			gameRefresh();
			recalculate();
			// Runs pending stage actions far ahead so the layout is settled before movability is
			// computed.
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
	 * act(1000) advances any running action so the offset is taken from its end position. x is
	 * then reset so the new move starts from where the actor is now.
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
	 * direction 1 applies the layout offsets for the current hidden mode and -1 reverts them. The
	 * calls must stay in step between the two branches, or elements drift.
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
	
	public void showHide(int newhidden)
	{
		// Modes 2 and 3 fold to 0, so only 0 and 1 ever reach applyHidden.
		if(newhidden==3) newhidden=0;
		if(newhidden==2) newhidden=0;
		
		if(hidden!=newhidden)
		{
			// The old mode's offsets are undone before the new ones are applied.
			if(hidden!=0) applyHidden(-1);
			hidden=newhidden;
			applyHidden(1);
		}
	}
	
	// Picks one pair of free tiles (method 0: any, 1/2: prefer the highest ones) and marks them removed
	public boolean shuffleAlgorithmMove(int method)
	{
		boolean moved=false;
		movable=new boolean[countElements];
		int countMovable=0;
		float highest=0;
		
		for(int i=0;i<countElements;i++)
		{
			// Tiles with map[i][4]==3 are dropped from the simulation up front, so they are never
			// chosen.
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
			
			// One tile has been taken, so the pools shrink by one. countHighest now counts the
			// highest-level tiles still free.
			countMovable--;
			countHighest--;
			boolean added=false;
			// Method 2 also draws the partner from the highest level while any remain. Otherwise
			// the partner comes from all free tiles.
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
	
	public boolean shuffleCheck()
	{
		for(int i=0;i<countElements;i++)
		{
			// Any tile still at a non-negative level means the simulation stalled before clearing
			// the board.
			if(map[i][2]>=0) return false;
		}
		return true;
	}
	
	/**
	 * Reassigns faces so that each pair of positions recorded in listA/listB gets two tiles that
	 * match under isHit. This keeps the simulated removal order playable.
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
			// Only tiles whose map[i][2] is not -2 take part; positions at -2 keep their face.
			if(map[i][2]!=-2) candidates.add(Integer.valueOf(i));
		}
		Collections.shuffle(candidates);
		
		int pairCount=listA.size;
		for(int j=0;j<pairCount;j++)
		{
			// isHit reads selected and oldselected, so the player's selection is saved here and
			// put back after each pair.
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
			if(!washit) break;
			
			tiles2.set(listA.get(j), tiles.get(selected));
			tiles2.set(listB.get(j), tiles.get(oldselected));
			selected=elA;
			oldselected=elB;
			// Removes the higher index first; removing index 0 first would shift poz onto the
			// wrong element.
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
	 * Runs the removal simulation until it stalls. Success means every tile was removed, so the
	 * removal order in listA/listB can be refilled with matching faces. map[][2] is restored on
	 * both paths, because shuffleFinish relies on the real values.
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
			// An odd tile count can never be cleared in pairs.
			if(countElements%2==1) ap.putTail(gl("ERROR: Not solvable. Contact developer."));
			
			if(countMovable<=1)
			{
				ap.putTail(gl("Can't reshuffle - use UNDO."));
				hideLoad();
			}
			else
			{
				// Only a paid reshuffle counts toward reshuffleCount; the free one at level start
				// sets newgame instead.
				if(withPay)
				{
					newgame=false;
					reshuffleCount++;
				}
				else
					newgame=true;
				
				// Short-circuit order: four attempts with random picks, then two preferring the
				// highest tiles, then two drawing both tiles from the highest level. Stops at the
				// first success.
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
				if(withPay) updatePoints(-150, false);
				
				for(int i=0;i<countElements;i++)
				{
					if(map[i][2]!=-2) remaining.add(tiles.get(i));
				}
				// Plain shuffle of the remaining faces, up to 10 times, stopping early once
				// recalculateMovable(true) returns true.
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
		return map[id][4]==3 ? regions.get("tilefire") : regions.get("tile");
	}
	
	/**
	 * map[id][4] values 1 and 4 show the hidden face and 3 shows the lock. Without a face entry
	 * for index i, the hidden face is used.
	 */
	public TextureRegion getTileRegion(int i, int id)
	{
		if(map!=null)
		{
			if(map[id][4]==1) return regions.get("hidden");
			if(map[id][4]==4) return regions.get("hidden");
			if(map[id][4]==3) return regions.get("lock");
		}
		return tiles!=null && tiles.size()>i ? regions.get("t"+String.valueOf(tiles.get(i))) : regions.get("hidden");
	}
	
	public void reshufleImages()
	{
		for(int i=0;i<countElements;i++)
		{
			MahjongTile t=eltiles.get(i);
			TextureRegion reg=getTileRegion(i, t.tile.id);
			// Only tiles whose face changed get the shrink-swap-grow animation.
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
	
	public void updateGems(int value)
	{
		gems+=value;
		// The control sum is stored beside the value so a mismatch can be detected on read.
		Preferences prefs=Gdx.app.getPreferences("sh");
		prefs.putInteger("gems", gems);
		prefs.putLong("cs", controlSum(gems));
		prefs.flush();
	}
	
	public void saveThatPaid(int i)
	{
		if(i>0)
		{
			Preferences prefs=Gdx.app.getPreferences("sh");
			int paid=prefs.getInteger("paid");
			// A counter whose control sum does not match is treated as 0 before adding.
			if(controlSum(paid)!=prefs.getLong("pc")) paid=0;
			prefs.putInteger("paid", paid+i);
			prefs.putLong("pc", controlSum(paid+i));
			prefs.flush();
			// Anything up to 4000 in total still counts as not paid.
			ifNotPaid=getIfPaid()<=4000;
		}
	}
	
	public int getIfPaid()
	{
		Preferences prefs=Gdx.app.getPreferences("sh");
		int paid=prefs.getInteger("paid");
		if(controlSum(paid)!=prefs.getLong("pc")) paid=0;
		// With debug set, the paid total always reads as 0.
		if(debug) paid=0;
		return paid;
	}
	
	/**
	 * Deducts the gems when enough are held. Otherwise it flashes the shop button five times, or
	 * shows a message when there is no shop button.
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
	
	public void doUndo()
	{
		// canPay comes last, so gems are deducted only when undo is actually possible.
		if(!finished && undo.size()>0 && canPay(priceUndo()))
		{
			playClick();
			undoCount++;
			refreshLabels();
			removeSelected(selected);
			selected=-1;
			UndoElement u=undo.pop();
			// Restores both tiles' levels and the score saved with the move, then applies a
			// 15-point undo penalty on top.
			map[u.poz1][2]=u.el1;
			map[u.poz2][2]=u.el2;
			points=u.points;
			updatePoints(-15, false);
			showBackAnimate(eltiles.get(u.poz1), map[u.poz1]);
			showBackAnimate(eltiles.get(u.poz2), map[u.poz2]);
			recalculate();
		}
	}
}
