package ixbevik.fantasymahjong;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import java.util.HashMap;
import ixbevik.and.MaElement;
import ixbevik.and.MaLabel;
import ixbevik.and.MaLevel;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.actions.Delay;
import ixbevik.oldscene2d.actions.FadeTo;
import ixbevik.oldscene2d.actions.MoveBy;
import ixbevik.oldscene2d.actions.MoveTo;
import ixbevik.oldscene2d.actions.Parallel;
import ixbevik.oldscene2d.actions.Remove;
import ixbevik.oldscene2d.actions.RotateBy;
import ixbevik.oldscene2d.actions.Sequence;

public class MahjongGame extends MaLevel{

	GameAppMahjong ap;

	int points;
	MaLabel animatePoints;
	MaLabel animatePointsShadow;
	Vector2 touch;//location of the touch

	public HashMap<String, TextureAtlas.AtlasRegion> regionsinterface = null;

	public int countElements;
	int countTiles;//number of tiles still on the board

	Group grInterface = new Group();

	float map[][];

	public void updatePoints(int add, boolean animate) {
		updatePoints(add,animate,"");
	}
	/**
	 * A negative add is ignored entirely, with no points change and no animation. When animate is
	 * set, touch must already be set.
	 */
	public void updatePoints(int add, boolean animate, String addingtext) {
		if (add >= 0) {
			points+=add;

			if (points<0) {points=0;}
			setPoints();

			if (animate) {
				animateScore(addingtext,add,touch.x,touch.y,animatePoints);
				// The shadow label is drawn 3 units offset from the main label.
				animateScore(addingtext,add,touch.x+3,touch.y+3,animatePointsShadow);
			}
		}
	}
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
		
		// Clearing first restarts the popup if a previous one is still running. The fade-out ends
		// at 81+10=91, before the 100-long rise finishes.
		animatePoints.clearActions();
		animatePoints.action(Parallel.$(
				FadeTo.$(1, 20),
				MoveBy.$(0, 240, 100),
				Delay.$(FadeTo.$(0, 10), 81)
				));
	}

	boolean finished;
	boolean wasFinished;
	/*
	 * Returns true only when all tiles are removed and no congratulations are to be shown.
	 */
	public boolean checkIfFinished(boolean showcon) {
		// A map entry of -2 marks a removed tile; the loop also recounts countTiles as a side
		// effect.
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
				finished = false;
				return true;
			}
		}

		return false;
	}

	boolean oneFingerScroll = false;
	boolean shownTipTwoFingers = false;
	private void showtipTwoFingers() {
			// Each tip is queued at most once per game instance.
			if (!shownTipTwoFingers) {
				shownTipTwoFingers = true;
				if (oneFingerScroll) {
					((GameAppMahjong) app).putTail(((GameAppMahjong) app).gl("TIP: Use one finger to scroll"));
				} else {
					((GameAppMahjong) app).putTail(((GameAppMahjong) app).gl("TIP: Use two fingers to scroll"));
				}
			}
	}
	boolean shownTipPinchToZoom = false;
	private void showtipPinchToZoom() {
		if (!shownTipPinchToZoom) {
			shownTipPinchToZoom = true;
			((GameAppMahjong) app).putTail(((GameAppMahjong) app).gl("TIP: Pinch to zoom if the tiles are too small"));
		}
	}

	public void animateButton(MaElement el) {
	}

	/**
	 * Upper bound is exclusive: random(-20,20) gives -20 to 19, and random(1,1) always returns 1.
	 */
	public int random(int min, int max) {
		return (int) (Math.random() * (max-min))+min;
	}
	public void putGem(int value, int nr, float x, float y) {
		//gem
		float rx = x+random(-20,20);
		float ry = y+random(-20,20);

		MaElement gname = null;

		// Only nr 4 uses the "diamond" region; the others need a "gem"+nr region in
		// regionsinterface.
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

		// Encodes the gem value in a negative type, e.g. value 25 gives -2510.
		gname.type = -10 -value*100;
		gname.act(1);
	}
	/**
	 * Splits one random total greedily into 100, 25, 10, 5 and 1 gems, e.g. 37 becomes 25+10+1+1,
	 * four gems. Totals stay below maxcount unless maxcount is 1.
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
		((GameAppMahjong) app).playSoundMahjong(key);
	}
	public void playClick() {
		((GameAppMahjong) app).playSoundMahjong("crack");
	}
	public void playGems() {
		((GameAppMahjong) app).playSoundMahjong("ding");
	}
	public void playFlushGems() {
		((GameAppMahjong) app).playSoundMahjong("magic");
	}

	/**
	 * Only 0 to 5 are handled, mapping to newGame(-20) through newGame(-25); other values do
	 * nothing.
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

	boolean ifNotPaid;
	public void maybeShowInterstitial() {
		//check if paid
		ifNotPaid = getIfPaid() <= 4000;

		//if not paid and if played long - show interstitial
		if ( ifNotPaid && frame > 3600 ) {
			ap.order( "ads:interstitial:show" );
		}


	}

	long timefinish;

}
