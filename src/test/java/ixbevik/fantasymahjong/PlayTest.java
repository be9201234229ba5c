/*
 * Plays level 1 through taps and direct updates after each setUp has opened it from a fresh start.
 * The tests check matching and selection, the helpers' prices and effects, the life line's stars
 * and lives, the rewards and buttons after a cleared level, gems on the board, the memory and
 * rivers minigames, and a game that pause saves and the next start resumes. Tiles are tapped on
 * their back actors, and pairs come from listA and listB.
 */
package ixbevik.fantasymahjong;

import static ixbevik.fantasymahjong.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ixbevik.and.MaElement;
import ixbevik.oldscene2d.Actor;

/**
 * Playing: matching tiles, the paid helpers, the life line, finishing a level, gems, the
 * minigames and a game kept across a restart.
 */
class PlayTest
{
	Host host = new Host();
	GameAppMahjong app;
	MahjongGame g;
	
	@BeforeEach
	void setUp() throws Exception
	{
		fresh();
		app = start(host);
		g = openLevel1(app);
	}
	
	/** A tile that is not free, yet the one hit on its centre. */
	int blockedOnTop()
	{
		for(int i=0;i<g.countElements;i++)
		{
			Actor hit = g.stage.hit(centre(g.eltiles.get(i).back).x, centre(g.eltiles.get(i).back).y);
			if(!g.movable[i] && hit instanceof SolElement && ((SolElement)hit).id==i)
				return i;
		}
		return -1;
	}
	
	@Test
	void aFreeMatchingPairIsRemovedWithPointsAndComboButNotABlockedOrOtherTile()
	{
		assertEquals(1, g.current);
		assertEquals(32, g.countElements);
		int blocked = blockedOnTop();
		tap(app, g.eltiles.get(blocked).back);
		assertEquals(-1, g.selected);
		int a = g.listA.get(0), b = g.listB.get(0);
		// Uses isHit with selected and oldselected to find a free tile that does not match a, then
		// resets both to -1 so the taps start with nothing chosen.
		int other = -1;
		for(int i=0;i<g.countElements && other==-1;i++)
		{
			g.selected = a;
			g.oldselected = i;
			if(g.movable[i] && i!=a && !g.isHit())
				other = i;
		}
		g.selected = g.oldselected = -1;
		tap(app, g.eltiles.get(a).back);
		assertEquals(a, g.selected);
		// Tapping a free tile that does not match only moves the selection; both stay on the board
		// with a layer of 0 or more.
		tap(app, g.eltiles.get(other).back);
		assertEquals(other, g.selected);
		assertTrue(g.map[a][2]>=0 && g.map[other][2]>=0);
		tapPair(app, a, b);
		// A removed tile has its layer set to -2.
		assertEquals(-2f, g.map[a][2]);
		assertEquals(-2f, g.map[b][2]);
		int first = g.points;
		assertTrue(first>=35);
		tapPair(app, g.listA.get(1), g.listB.get(1));
		assertEquals(2, g.bonusmemory);
		// The second pair right after the first is a combo: bonusmemory 2, and it gains at least
		// 2*(first-1), for example 68 or more after a first of 35.
		assertTrue(g.points-first>=2*(first-1));
	}
	
	/** A side button: while the side controls are folded away, a first tap brings them back. */
	void use(MaElement button)
	{
		// Folded controls take one tap on the hint button to unfold, so the button is tapped only
		// after that.
		if(g.hidden==1)
		{
			tap(app, g.buttonhint);
			settle(app);
		}
		tap(app, button);
	}
	
	@Test
	void hintUndoReshuffleAndHourglassCostTheirPriceWorkAndRaiseIt()
	{
		use(g.buttonhint);
		// The gems go from 300 to 299 for a hint at 1, then to 294 for an undo at 5, 194 for a
		// reshuffle at 100 and 179 for the hourglass at 15; each price then rises.
		assertEquals(299, g.gems);
		assertEquals(10, g.priceHint());
		pass(app, 3);
		int flashing = 0;
		for(MahjongTile t : g.eltiles.values())
			if(t.back.color.r<1)
				flashing++;
		// The hinted pair flashes: after 3 updates exactly two tile backs are tinted below full
		// red.
		assertEquals(2, flashing);
		int a = g.listA.get(0), b = g.listB.get(0);
		tapPair(app, a, b);
		int points = g.points;
		settle(app);
		use(g.buttonback);
		assertEquals(294, g.gems);
		assertEquals(10, g.priceUndo());
		assertTrue(g.map[a][2]>=0 && g.map[b][2]>=0);
		assertTrue(g.points<points);
		int[] before = new int[g.countElements];
		for(int i=0;i<before.length;i++)
			before[i] = g.tiles.get(i);
		use(g.buttonreshufle);
		app.render();
		assertEquals(194, g.gems);
		assertEquals(150, g.priceShuffle());
		// After a reshuffle the pair lists cover every tile, and each listed pair matches.
		assertEquals(g.countElements, 2*g.listA.size);
		for(int j=0;j<g.listA.size;j++)
		{
			g.selected = g.listA.get(j);
			g.oldselected = g.listB.get(j);
			assertTrue(g.isHit());
		}
		use(g.buttonhourglass);
		assertTrue(g.pause);
		assertEquals(179, g.gems);
		assertEquals(40, g.priceHourglass());
		// Taps hide until the controls are unfolded and the menu is not held hidden, so the next
		// tap lands on the hint button itself.
		while(g.hidden!=0 || g.menuWasHidden)
		{
			tap(app, g.buttonhide);
			settle(app);
		}
		g.gems = 0;
		tap(app, g.buttonhint);
		// With no gems the hint is not given, so hintCount stays at 1 and the shop button is
		// tinted a few updates later.
		assertEquals(1, g.hintCount);
		pass(app, 5);
		assertTrue(g.buttonshop.color.r<1);
	}
	
	@Test
	void theLineDrainsStarsFallAndLostLivesEndTheLevel()
	{
		g.difficulty = 1;
		float w = g.lifeline.width;
		pass(app, 100);
		// Each update drains lifespeed from the line.
		assertEquals(w-100*g.lifespeed, g.lifeline.width, 0.01);
		// At the level's lifespeed of 0.25, 60 updates take 15 off, so 751 falls below 750, which
		// shrinks the gold star; 501 falls below 500, which fades the star out.
		g.lifeline.width = 751;
		pass(app, 60);
		assertEquals(1/1.2f, g.goldstar.scaleX, 1e-4);
		g.lifeline.width = 501;
		pass(app, 60);
		assertEquals(0f, g.star.color.a);
		// Emptying the line costs a life and refills it to 1000; with no lives left the level ends
		// with "Try again!".
		g.lifeline.width = 0.1f;
		pass(app, 1);
		assertEquals(2, g.lives);
		assertEquals(1000f, g.lifeline.width);
		g.lives = 0;
		g.lifeline.width = 0.1f;
		pass(app, 1);
		assertTrue(g.finished);
		assertTrue(texts(g.episodes).contains("Try again!"));
	}
	
	@Test
	void aClearedLevelPaysSavesAndOffersNextReloadAndLevels()
	{
		int gems = g.gems;
		clear(app);
		assertTrue(g.finished);
		assertTrue(g.wasFinished);
		assertTrue(texts(g.episodes).containsAll(java.util.List.of("Solved", "No lives lost", "With a star", "Score: "+g.points, "Highscore!")));
		// The gems rise at least by 100 and 200 plus a quarter of the points; the saved highscore
		// is points+300, which the shown score reaches over the next 500 updates.
		assertTrue(g.gems>=gems+100+200+g.points/4);
		Preferences p = Gdx.app.getPreferences("episode");
		assertEquals(2, p.getInteger("e1"));
		assertEquals(1, p.getInteger("e2"));
		assertEquals(1, p.getInteger("t1"));
		assertEquals(g.points+300, p.getInteger("hs1"));
		pass(app, 1);
		// The end buttons take taps only once the result has finished showing.
		assertFalse(g.nextLevel.touchable);
		pass(app, 500);
		assertTrue(played.contains("gong"));
		assertTrue(texts(g.episodes).contains("Score: "+(g.points+300)));
		assertTrue(g.nextLevel.touchable && g.reloadLevel.touchable && g.levelsLevel.touchable);
		tap(app, g.nextLevel);
		assertEquals(2, g.current);
		assertFalse(g.finished);
		clear(app);
		pass(app, 500);
		tap(app, g.reloadLevel);
		assertEquals(2, g.current);
		assertEquals(2, p.getInteger("d2"));
		// With the gold star faded, a replay earns only the blue one, and d2 keeps its 2.
		g.goldstar.color.a = 0;
		clear(app);
		assertEquals(2, p.getInteger("d2"), "a replay with only the blue star keeps the gold one");
		pass(app, 500);
		tap(app, g.levelsLevel);
		settle(app);
		assertNotNull(cell(g, 3));
		assertTrue(cell(g, 3).touchable);
	}
	
	@Test
	void aTappedGemIsCollectedOnce()
	{
		// putGem adds the gem as the last actor of grInterface.
		g.putGem(5, 1, 640, 400);
		MaElement gem = (MaElement)g.grInterface.getActors().get(g.grInterface.getActors().size()-1);
		tap(app, gem);
		assertEquals(5, g.currentgems);
		// The first tap credits 5 and turns the gem off for taps, so it is counted once; within 12
		// updates it leaves its group.
		assertFalse(gem.touchable);
		pass(app, 12);
		assertNull(gem.parent);
	}
	
	@Test
	void memoryHidesFacesUntilPickedAndRiversNeedAPathOfTwoTurns()
	{
		g.showSelectEpisode();
		settle(app);
		tap(app, g.minigamesButton);
		settle(app);
		tap(app, g.mgb0);
		settle(app);
		assertTrue(g.isMemory());
		// Memory hides every face until its tile is tapped.
		for(MahjongTile t : g.eltiles.values())
			assertFalse(t.tile.visible);
		tap(app, g.eltiles.get(0).back);
		assertTrue(g.eltiles.get(0).tile.visible);
		g.showSelectEpisode();
		settle(app);
		tap(app, g.mgb3);
		settle(app);
		assertTrue(g.isRivers());
		// two tiles side by side on the outer row are joined; two inside the full grid are not
		float minX = 999, minY = 999;
		for(int i=0;i<g.countElements;i++)
		{
			minX = Math.min(minX, g.map[i][0]);
			minY = Math.min(minY, g.map[i][1]);
		}
		// Places are 2 units apart: a and b sit side by side on the outer row, while c and d are 4
		// units apart one row inside, with tiles between and around them. Copying the faces makes
		// each pair match.
		int a = at(minX, minY), b = at(minX+2, minY), c = at(minX+2, minY+2), d = at(minX+6, minY+2);
		g.tiles.set(b, g.tiles.get(a));
		g.tiles.set(d, g.tiles.get(c));
		tapPair(app, c, d);
		assertTrue(g.map[c][2]>=0 && g.map[d][2]>=0);
		tapPair(app, a, b);
		assertEquals(-2f, g.map[a][2]);
		assertEquals(-2f, g.map[b][2]);
	}
	
	/**
	 * The index of the tile at exactly these coordinates, or -1.
	 */
	int at(float x, float y)
	{
		for(int i=0;i<g.countElements;i++)
			if(g.map[i][0]==x && g.map[i][1]==y)
				return i;
		return -1;
	}
	
	@Test
	void aLeftGameComesBackOnTheNextStart()
	{
		int a = g.listA.get(0), b = g.listB.get(0);
		tapPair(app, a, b);
		int points = g.points;
		// Faded before pause so that the restart can be seen to bring the star back faded.
		g.star.color.a = 0;
		app.pause();
		// Forgetting the cache makes the new app read the files as a real restart would.
		reopenPreferences();
		GameAppMahjong app2 = start(new Host());
		MahjongGame g2 = game(app2);
		assertEquals(1, g2.current);
		assertEquals(points, g2.points);
		assertEquals(-2f, g2.map[a][2]);
		assertEquals(-2f, g2.map[b][2]);
		assertEquals(3, g2.lives);
		assertEquals(g.tiles, g2.tiles);
		assertEquals(0f, g2.star.color.a);
		assertEquals(1f, g2.goldstar.color.a);
		// Allows a difference of at most 2 in the saved start time.
		assertEquals(g.timestart, g2.timestart, 2);
		assertTrue(g2.button[1].touchable);
		tap(app2, g2.button[1]);
		settle(app2);
		assertEquals(1f, g2.grGame.color.a);
	}
}
