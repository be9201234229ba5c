/*
 * Sets up boards, preferences and counters directly on a started MahjongGame and checks the rules
 * beneath play. These cover the checksums on gems, maxlives and unlocked levels, price tables,
 * matching by face and group, free tiles, rivers paths, deals and reshuffles that can be cleared,
 * move counts and question marks, level loading by difficulty, translations through gl and the
 * quality scale. board replaces the whole board, so later calls in a test start over.
 */
package ixbevik.fantasymahjong;

import static ixbevik.fantasymahjong.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ixbevik.oldscene2d.ui.Texts;

/**
 * The rules the jobs rest on.
 */
class RulesTest
{
	Host host = new Host();
	GameAppMahjong app;
	MahjongGame g;
	
	@BeforeEach
	void setUp() throws Exception
	{
		fresh();
	}
	
	/**
	 * Kept out of setUp so that a test can seed preferences before the game reads them.
	 */
	void started()
	{
		app = start(host);
		g = game(app);
	}
	
	/** A board of its own: rows of x, y, layer, and the faces. */
	void board(float[][] rows, int... faces)
	{
		g.eltiles.clear();
		g.tiles.clear();
		for(int i=0;i<rows.length;i++)
		{
			g.map[i] = new float[] {rows[i][0], rows[i][1], rows[i][2], rows[i][2], 0};
			g.tiles.add(faces.length>i ? faces[i] : 0);
		}
		g.countElements = rows.length;
	}
	
	@Test
	void checksumsGuardGemsMaxLivesAndUnlockedLevels()
	{
		Preferences sh = Gdx.app.getPreferences("sh");
		sh.putInteger("gems", 5000);
		sh.putLong("cs", 1);
		sh.putInteger("maxlives", 5);
		sh.putLong("csml", 1);
		sh.flush();
		started();
		// Pins controlSum to one known value.
		assertEquals(375166, g.controlSum(300));
		// A cs or csml that does not match its value brings back gems 0 and maxlives 3.
		assertEquals(0, g.gems);
		assertEquals(3, g.maxlives);
		sh.putInteger("gems", 5000);
		sh.putLong("cs", g.controlSum(5000));
		sh.putInteger("maxlives", 5);
		sh.remove("csml");
		sh.flush();
		// A second MahjongGame reads the same cached "sh" preferences and applies the checks anew.
		MahjongGame again = new MahjongGame(app, 10);
		assertEquals(5000, again.gems);
		assertEquals(5, again.maxlives);
		// Levels 1630 and 23 count as unlocked without any saved key; 10 does not until
		// unlockLevels(10), and writing controlSum(150)+1 under l10 locks it again.
		assertTrue(g.areLevelsUnlocked(1630) && g.areLevelsUnlocked(23));
		assertFalse(g.areLevelsUnlocked(10));
		g.unlockLevels(10);
		assertTrue(g.areLevelsUnlocked(10));
		sh.putLong("l10", g.controlSum(150)+1).flush();
		assertFalse(g.areLevelsUnlocked(10));
	}
	
	@Test
	void pricesRiseWithEachUseAndRiversHaveTheirOwn()
	{
		started();
		int[] hint = {1, 10, 20, 30, 50, 100, 150}, shuffle = {100, 150, 200, 250, 500, 750, 1000, 1250};
		int[] undo = {5, 10, 15, 25, 50, 65, 80}, hourglass = {15, 40, 80, 160, 200, 400, 500};
		for(int n=0;n<7;n++)
		{
			// Hint, undo and hourglass rise along their tables with hintCount, undoCount and
			// pauseCount: the third hint costs 20, the third hourglass 80.
			g.hintCount = g.undoCount = g.pauseCount = n;
			assertEquals(hint[n], g.priceHint());
			assertEquals(undo[n], g.priceUndo());
			assertEquals(hourglass[n], g.priceHourglass());
		}
		for(int n=0;n<8;n++)
		{
			g.reshuffleCount = n;
			assertEquals(shuffle[n], g.priceShuffle());
		}
		// A levelNr of -23 is rivers, with its own reshuffle table and a hint price of 2n.
		g.levelNr = -23;
		int[] rivers = {0, 0, 20, 20, 60, 160, 240, 1250};
		for(int n=0;n<8;n++)
		{
			g.reshuffleCount = g.hintCount = n;
			assertEquals(rivers[n], g.priceShuffle());
			assertEquals(2*n, g.priceHint());
		}
	}
	
	@Test
	void tilesMatchByFaceAndInTheNormalGameWithinTheirGroups()
	{
		started();
		board(new float[][] {{0,0,0}, {2,0,0}}, 1, 3);
		g.selected = 0;
		g.oldselected = 1;
		// Each triple holds two faces and whether they match in game_type 0; in game_type 1 only
		// equal faces match, so 6 and 11 match only in type 0.
		int[][] pairs = {{1, 3, 1}, {6, 11, 1}, {8, 10, 1}, {5, 5, 1}, {3, 6, 0}, {4, 5, 0}, {15, 16, 0}};
		for(int type=0;type<2;type++)
		{
			g.game_type = type;
			for(int[] p : pairs)
			{
				g.tiles.set(0, p[0]);
				g.tiles.set(1, p[1]);
				assertEquals(p[2]==1 && (type==0 || p[0]==p[1]), g.isHit(), p[0]+"/"+p[1]+" type "+type);
			}
		}
		g.selected = -1;
		// With nothing selected there is no match.
		assertFalse(g.isHit());
	}
	
	@Test
	void aTileIsFreeWhenUncoveredAndOpenOnOneSide()
	{
		started();
		// a row of three, a tile over the right end, a tile stacked on the left end, a lock
		board(new float[][] {{0,0,0}, {2,0,0}, {4,0,0}, {10,0,0}, {12,0,0}, {5,1,1}, {0,0,1}, {20,0,0}});
		// A fifth value of 3 makes tile 7 a lock.
		g.map[7][4] = 3;
		g.levelNr = 1;
		// Tile 6 lies on tile 0, and tile 5 at x 5 covers tile 2 although it sits one unit off.
		assertFalse(g.checkIfSelectable(0), "covered by the tile stacked on it");
		assertTrue(g.checkIfSelectable(6));
		assertFalse(g.checkIfSelectable(1), "blocked on both sides");
		assertFalse(g.checkIfSelectable(2), "covered by a tile a unit off");
		assertTrue(g.checkIfSelectable(3));
		assertTrue(g.checkIfSelectable(4));
		assertFalse(g.checkIfSelectable(7), "a lock");
		g.levelNr = -20;
		// Memory ignores the side neighbours, yet a tile lying on top still blocks.
		assertTrue(g.checkIfSelectable(1), "memory ignores the sides");
		assertFalse(g.checkIfSelectable(0));
	}
	
	@Test
	void riversJoinAPairOnlyAlongAPathOfAtMostTwoTurns()
	{
		started();
		g.levelNr = -23;
		// A (0,0) and B (4,0) with a tile between: up, across, down is two turns
		board(new float[][] {{0,0,0}, {4,0,0}, {2,0,0}}, 5, 5, 7);
		g.gameRefresh();
		g.selected = 0;
		g.oldselected = 1;
		assertTrue(g.riversCanMove());
		// A walled in but for its right side, B open only from above and the right: three turns
		board(new float[][] {{0,0,0}, {8,0,0}, {0,2,0}, {0,-2,0}, {-2,0,0}, {4,0,0}, {6,0,0}, {8,-2,0}}, 5, 5);
		g.gameRefresh();
		g.selected = 0;
		g.oldselected = 1;
		assertFalse(g.riversCanMove());
		// With tiles 5 and 6 removed, nothing is left on row y 0 between A at x 0 and B at x 8.
		g.map[5][2] = -2;
		g.map[6][2] = -2;
		assertTrue(g.riversCanMove(), "straight once the row is cleared");
	}
	
	@Test
	void aReshuffleDealsABoardThatCanBeClearedOrSaysWhyNot()
	{
		started();
		// Level 8 deals 144 tiles in 72 pairs; taking them off in list order, each pair is free
		// and matches when its turn comes.
		g.newGame(8);
		assertEquals(144, g.countElements);
		assertEquals(72, g.listA.size);
		for(int j=0;j<g.listA.size;j++)
		{
			int a = g.listA.get(j), b = g.listB.get(j);
			assertTrue(g.checkIfSelectable(a) && g.checkIfSelectable(b), "step "+j);
			g.selected = a;
			g.oldselected = b;
			assertTrue(g.isHit(), "step "+j);
			g.map[a][2] = g.map[b][2] = -2;
		}
		// 148 places, 12 to a row and 2 units apart, more than 144.
		float[][] rows = new float[148][];
		for(int i=0;i<148;i++)
			rows[i] = new float[] {2*(i%12), 2*(i/12), 0};
		board(rows);
		g.randomLevel();
		int[] copies = new int[64];
		for(int t : g.tiles)
			copies[t]++;
		for(int t=0;t<64;t++)
			assertEquals(0, copies[t]%2, "a layout over 144 places keeps face "+t+" paired");
		g.difficulty = 2;
		g.newGame(1);
		// Tile 0 is removed; the reshuffle keeps the same faces on the other tiles and leaves tile
		// 0's face as it was.
		g.map[0][2] = -2;
		ArrayList<Integer> before = new ArrayList<Integer>(g.tiles.subList(1, g.countElements));
		int removed = g.tiles.get(0);
		g.doRecycle(true);
		ArrayList<Integer> after = new ArrayList<Integer>(g.tiles.subList(1, g.countElements));
		Collections.sort(before);
		Collections.sort(after);
		assertEquals(before, after);
		assertEquals(removed, g.tiles.get(0));
		g.difficulty = 0;
		// Two stacks with faces 5 under 7; with tile 3 removed, the reshuffle sends the message
		// that points to undo.
		board(new float[][] {{0,0,0}, {2,0,0}, {0,0,1}, {2,0,1}}, 5, 5, 7, 7);
		g.map[3][2] = -2;
		g.doRecycle(true);
		assertEquals("Can't reshuffle - use UNDO.", host.orders.get(host.orders.size()-1));
	}
	
	@Test
	void everyLevelOnOfferDealsAFullBoardThatCanBeCleared()
	{
		started();
		for(int nr=-25;nr<=75;nr++)
		{
			// Skips the level numbers from -19 to -1 and checks every other level from -25 to 75.
			if(nr<0 && nr>-20)
				continue;
			g.newGame(nr);
			int locks = 0;
			for(int i=0;i<g.countElements;i++)
				locks += g.map[i][4]==3 ? 1 : 0;
			assertTrue(g.countElements>0 && g.countElements%2==0, "level "+nr);
			if(!g.isMemory() && !g.isRivers())
				assertEquals(g.countElements-locks, 2*g.listA.size, "level "+nr);
		}
	}
	
	@Test
	void movesAreCountedPerGroupAndQuestionMarksShowWhileFree()
	{
		started();
		board(new float[][] {{0,0,0}, {2,0,0}, {4,0,0}, {10,0,0}, {14,0,0}, {18,0,0}, {22,0,0}}, 1, 9, 2, 3, 9, 9, 9);
		// A fifth value of 1 or 2 marks a question mark: blocked tile 1 goes back to 1, and free
		// tile 3 goes to 2.
		g.map[1][4] = 2;
		g.map[3][4] = 1;
		g.game_type = 0;
		assertTrue(g.recalculateMovable(true));
		// free: 0, 2 and 3 (faces 1, 2, 3: one group in the normal game) and 4, 5, 6 (face 9)
		assertEquals("moves: 4", Texts.of(g.moves));
		assertEquals(1f, g.map[1][4], "a blocked question mark hides again");
		assertEquals(2f, g.map[3][4], "a free one shows");
		g.game_type = 1;
		g.recalculateMovable(true);
		// With game_type 1 only equal faces pair up, so fewer moves are counted.
		assertEquals("moves: 2", Texts.of(g.moves));
		g.map[4][2] = g.map[5][2] = -2;
		// Removing tiles 4 and 5 leaves one face 9 and no pairs, so the count is 0 and the method
		// returns false.
		assertFalse(g.recalculateMovable(true));
		assertEquals("moves: 0", Texts.of(g.moves));
	}
	
	@Test
	void levelsLoadFromTheirSvgOrPatternWithDirectivesByDifficulty()
	{
		started();
		g.loadLevel(1);
		assertEquals(32, g.countElements);
		int top = 0, marks = 0;
		for(int i=0;i<32;i++)
		{
			top += g.map[i][2]==1 ? 1 : 0;
			marks += g.map[i][4]==1 ? 1 : 0;
			// Layer 0 sits on even coordinates and layer 1 on odd ones.
			assertTrue(g.map[i][2]==0 ? g.map[i][0]%2==0 && g.map[i][1]%2==0 : g.map[i][0]%2==1 && g.map[i][1]%2==1);
		}
		assertEquals(12, top);
		assertEquals(2, marks);
		for(int i=1;i<32;i++)
			assertTrue(g.map[i-1][2]<=g.map[i][2], "sorted by layer first, row "+i);
		// Raising tile 0's layer above its fourth value still draws 4 actors per tile, 128 for 32
		// tiles.
		g.map[0][2] = g.map[0][3]+1;
		g.gameRefresh();
		assertEquals(4*32, g.grGame.getActors().size(), "each tile is drawn once, on its own layer");
		// The pattern file has one line per tile, "x,y,layer", in the order the tiles load.
		String[] pattern = Gdx.files.internal("patterns/7.pat").readString().trim().split("\n");
		g.loadLevel(7);
		assertEquals(pattern.length, g.countElements);
		assertEquals(pattern[5].trim(), (int)g.map[5][0]+","+(int)g.map[5][1]+","+(int)g.map[5][2]);
		for(int i=0;i<g.countElements;i++)
			assertEquals(1f, g.map[i][4]);
		// The difficulties from -1 to 2 raise lifespeed by 0.125 a step and set gemsForSolve,
		// gemsForLife, gemsForStar and allowedgems from the table.
		int[] d = {-1, 0, 1, 2};
		float[] speed = {0.125f, 0.25f, 0.375f, 0.5f};
		int[][] gems = {{50, 20, 30, 2}, {100, 200, 300, 20}, {120, 240, 360, 24}, {140, 280, 420, 28}};
		for(int k=0;k<4;k++)
		{
			g.difficulty = d[k];
			g.loadLevel(1);
			assertEquals(speed[k], g.lifespeed, 1e-6);
			assertArrayEquals(gems[k], new int[] {g.gemsForSolve, g.gemsForLife, g.gemsForStar, g.allowedgems});
		}
	}
	
	@Test
	void glTranslatesKnownTextsAndPassesOthers()
	{
		// gl works on an app that has not been created.
		GameAppMahjong app = new GameAppMahjong(host);
		assertEquals("Classic [AD]", app.gl("Classic"));
		assertEquals("Resume", app.gl("Continue"));
		assertEquals("Anything", app.gl("Anything"));
		// "rules" returns the app's rules text in English, but the key itself in Polish.
		app.rules = "the rules";
		assertEquals("the rules", app.gl("rules"));
		app.locale = "pl";
		assertEquals("Klasyczny [AD]", app.gl("Classic"));
		assertEquals("Poziomy", app.gl("Levels"));
		assertEquals("rules", app.gl("rules"));
		assertEquals("Anything", app.gl("Anything"));
		app.locale = "de";
		assertEquals("Schatten: ja", app.gl("Shadows: on"));
		app.locale = "es";
		assertEquals("Música: sí", app.gl("Music: on"));
		// With good7 set, this text comes back empty.
		app.good7 = true;
		assertEquals("", app.gl("Buy gems to remove ads"));
	}
	
	@Test
	void qualityNamesMapToTheirScale()
	{
		GameAppMahjong app = new GameAppMahjong(host);
		// The empty name and unknown names fall back to 10, the same as HD.
		String[] names = {"very low", "low", "normal", "high", "HD", "", "other"};
		int[] scale = {2, 4, 6, 8, 10, 10, 10};
		for(int i=0;i<names.length;i++)
		{
			app.quality = names[i];
			assertEquals(scale[i], app.getQuality());
		}
	}
}
