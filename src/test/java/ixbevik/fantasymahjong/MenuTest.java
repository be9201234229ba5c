/*
 * Taps through the menus from a fresh start and checks what each screen shows and stores. It
 * covers the main menu and its music, the New Game page, the episode grid built from saved
 * progress and its paging, the difficulty cycle and its lock, options saved to "pref", Continue,
 * the side controls and the translated labels. Progress is seeded in preferences before start
 * where a test needs it.
 */
package ixbevik.fantasymahjong;

import static ixbevik.fantasymahjong.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ixbevik.and.MaElement;
import ixbevik.libese.App;
import ixbevik.oldscene2d.ui.Texts;

/**
 * The menus: start, New Game, the episode grid, difficulty, options, Continue, the side controls
 * and the languages.
 */
class MenuTest
{
	Host host = new Host();
	
	@BeforeEach
	void setUp() throws Exception
	{
		fresh();
	}
	
	@Test
	void startHandsOverToTheMainMenuOverADealtBoardWithMusic()
	{
		GameAppMahjong app = start(host);
		MahjongGame g = game(app);
		assertArrayEquals(new String[] {"New Game", "Resume", "Options", "Classic [AD]"}, g.buttontype);
		assertEquals(1f, g.grSubInterface.color.a);
		// The stage's hit test at the computed centre returns the button itself, so centre and tap
		// aim where the stage expects.
		assertSame(g.button[0], g.stage.hit(centre(g.button[0]).x, centre(g.button[0]).y));
		assertTrue(g.countElements>0);
		assertEquals(g.countElements, g.eltiles.size());
		assertTrue(music.contains("audio/fantasymahjong.ogg"));
	}
	
	@Test
	void newGameOpensTheLevelSelection()
	{
		GameAppMahjong app = start(host);
		MahjongGame g = game(app);
		tap(app, g.button[0]);
		settle(app);
		assertEquals(1f, g.episodes.color.a);
		assertEquals(0f, g.grSubInterface.color.a);
		for(MaElement e : new MaElement[] {g.ep0, g.ep1, g.levelsButton, g.minigamesButton, g.diffButton, g.buttoncart2})
			assertSame(g.episodes, e.parent);
		assertTrue(g.ep0.visible && g.ep1.visible);
		assertTrue(texts(g.episodes).containsAll(java.util.List.of("Levels", "Minigames", "Normal")));
	}
	
	@Test
	void episodeGridShowsCellsFromTheSavedProgressAndTheArrowsMove()
	{
		// Seeded before start; the game later gets this same cached object.
		Preferences p = Gdx.app.getPreferences("episode");
		p.putInteger("e2", 1);
		p.putInteger("t1", 1);
		p.putInteger("c1", 1);
		p.putInteger("d1", 2);
		p.flush();
		GameAppMahjong app = start(host);
		MahjongGame g = game(app);
		tap(app, g.button[0]);
		settle(app);
		tap(app, g.ep0);
		settle(app);
		for(int nr=1;nr<=15;nr++)
			assertNotNull(cell(g, nr));
		assertTrue(cell(g, 2).touchable);
		assertFalse(cell(g, 3).touchable);
		assertEquals(0.5f, cell(g, 3).color.a);
		// Each cell's markers follow it in the group's actor list at offsets 2, 3 and 4. With t1,
		// c1 and d1 set, level 1's tick and heart have red 1 and its star uses the goldstar
		// region, while level 2's tick stays at red 0.
		int i = g.grEpisode.getActors().indexOf(cell(g, 1));
		MaElement tick = (MaElement)g.grEpisode.getActors().get(i+2);
		MaElement heart = (MaElement)g.grEpisode.getActors().get(i+3);
		MaElement star = (MaElement)g.grEpisode.getActors().get(i+4);
		assertEquals(1f, tick.color.r);
		assertEquals(1f, heart.color.r);
		assertSame(g.regionsinterface.get("goldstar"), star.region);
		int j = g.grEpisode.getActors().indexOf(cell(g, 2));
		assertEquals(0f, ((MaElement)g.grEpisode.getActors().get(j+2)).color.r);
		assertEquals(centre(g.episodePrev).y, centre(g.episodeNext).y, 0.01f, "the arrows turn around their middle");
		// The next arrow's centre sits at x 1130 on the 1280-wide screen.
		assertEquals(1130f, centre(g.episodeNext).x, 0.01f);
		assertEquals(g.bigfont.getCapHeight(), Texts.drawnHeight(g.score), 0.01f, "the counters' text takes no actor scale");
		// Paging shows cell 16 and drops cell 1, so one page holds 15 cells.
		tap(app, g.episodeNext);
		settle(app);
		assertNotNull(cell(g, 16));
		assertNull(cell(g, 1));
		tap(app, g.episodePrev);
		settle(app);
		assertNotNull(cell(g, 1));
	}
	
	@Test
	void difficultyCyclesAndEachKeepsItsProgressSpeedAndRewards()
	{
		// t1 is set only in episode1, which the Hard grid reads later; the Normal grid reads
		// episode and shows level 1 unticked.
		Gdx.app.getPreferences("episode1").putInteger("t1", 1).flush();
		GameAppMahjong app = start(host);
		MahjongGame g = game(app);
		g.loadLevel(1);
		float speed = g.lifespeed;
		int solve = g.gemsForSolve;
		tap(app, g.button[0]);
		settle(app);
		// From the New Game page four taps go round the whole cycle back to Normal, difficulty 0.
		String[] names = {"Hard", "Very Hard", "Easy", "Normal"};
		for(int k=0;k<4;k++)
		{
			tap(app, g.diffButton);
			assertEquals(names[k], Texts.of(g.diffLabel.label));
		}
		assertEquals(0, g.difficulty);
		tap(app, g.ep0);
		settle(app);
		int i = g.grEpisode.getActors().indexOf(cell(g, 1));
		assertEquals(0f, ((MaElement)g.grEpisode.getActors().get(i+2)).color.r);
		tap(app, g.diffButton);
		assertEquals(0, g.difficulty, "Hard opens only after 45 levels on Normal");
		assertEquals("Normal", Texts.of(g.diffLabel.label));
		assertTrue(host.orders.contains("Beat 45 levels on lower difficulty to unlock"));
		// Not flushed: the game reads the same cached episode object, where 45 solved levels open
		// Hard.
		for(int nr=1;nr<=45;nr++)
			Gdx.app.getPreferences("episode").putInteger("t"+nr, 1);
		tap(app, g.diffButton);
		assertEquals("Hard", Texts.of(g.diffLabel.label));
		i = g.grEpisode.getActors().indexOf(cell(g, 1));
		assertEquals(1f, ((MaElement)g.grEpisode.getActors().get(i+2)).color.r);
		settle(app);
		tap(app, cell(g, 1));
		// Hard raises the level's values, for example a lifespeed of 0.25 becomes 0.375 and
		// gemsForSolve 100 becomes (int)(100*1.2), 120.
		assertEquals(speed*1.5f, g.lifespeed, 1e-5);
		assertEquals((int)(solve*1.2f), g.gemsForSolve);
	}
	
	@Test
	void optionsSwitchSoundMusicAndShadowsAndTheArrowReturns()
	{
		GameAppMahjong app = start(host);
		MahjongGame g = game(app);
		// Options reuse the same four buttons, giving them new labels.
		tap(app, g.button[2]);
		assertEquals("Sound: on", g.buttontype[0]);
		assertEquals("Music: on", g.buttontype[1]);
		assertEquals("2 fingers scroll", g.buttontype[2]);
		assertEquals("Shadows: on", g.buttontype[3]);
		tap(app, g.button[2]);
		assertEquals("1 finger scroll", g.buttontype[2]);
		assertTrue(g.oneFingerScroll);
		tap(app, g.button[0]);
		tap(app, g.button[1]);
		assertFalse(App.isSoundOn);
		assertFalse(App.isMusicOn);
		assertEquals("Sound: off", g.buttontype[0]);
		assertEquals("Music: off", g.buttontype[1]);
		Preferences p = Gdx.app.getPreferences("pref");
		// The defaults of true make the checks fail if the keys were never written.
		assertFalse(p.getBoolean("soundOn", true));
		assertFalse(p.getBoolean("musicOn", true));
		String[] shadows = {"Shadows: fast", "Shadows: off", "Shadows: on"};
		// Each step stores shadowsVisible and shadowsOpaque: fast stores true and true, off stores
		// false and false, on stores true and false.
		boolean[][] stored = {{true, true}, {false, false}, {true, false}};
		for(int k=0;k<3;k++)
		{
			tap(app, g.button[3]);
			assertEquals(shadows[k], g.buttontype[3]);
			assertEquals(stored[k][0], p.getBoolean("shadowsVisible"));
			assertEquals(stored[k][1], p.getBoolean("shadowsOpaque"));
		}
		assertTrue(g.prev.visible);
		tap(app, g.prev);
		assertEquals("New Game", g.buttontype[0]);
	}
	
	@Test
	void continueReturnsToTheGameAndIsDisabledOnceItIsFinished()
	{
		GameAppMahjong app = start(host);
		// On a first start there is no game to return to, so Continue takes no taps.
		assertFalse(game(app).button[1].touchable);
		MahjongGame g = openLevel1(app);
		tap(app, g.buttonhide);
		settle(app);
		tap(app, g.buttoninterface);
		settle(app);
		assertEquals(1f, g.grSubInterface.color.a);
		assertTrue(g.button[1].touchable);
		tap(app, g.button[1]);
		settle(app);
		assertEquals(0f, g.grSubInterface.color.a);
		assertEquals(1f, g.grGame.color.a);
		// With no lives left, looseLife ends the game; Continue then stays disabled at half alpha.
		g.lives = 0;
		g.looseLife();
		settle(app);
		tap(app, g.buttoninterface);
		settle(app);
		assertFalse(g.button[1].touchable);
		assertEquals(0.5f, g.button[1].color.a);
	}
	
	@Test
	void sideControlsZoomFoldAwayToggleTheMenuAndClose()
	{
		GameAppMahjong app = start(host);
		MahjongGame g = openLevel1(app);
		// Opening a level leaves the side controls folded; showing them moves the hint button 80
		// to the left.
		assertEquals(1, g.hidden);
		float hintX = g.buttonhint.x;
		tap(app, g.buttonhide);
		settle(app);
		assertEquals(0, g.hidden);
		assertEquals(hintX-80, g.buttonhint.x);
		float scale = g.grGame.scaleX;
		tap(app, g.buttonzoomin);
		settle(app);
		// Each zoom step changes the board's scale by 0.1.
		assertEquals(scale+0.1f, g.grGame.scaleX, 1e-4);
		// with one-finger scroll, a slow drag on the zoomed board pans it once past the dead zone
		g.oneFingerScroll = true;
		// The press goes to the stage first; after that, render reads the pointer by polling while
		// x moves 5 pixels a frame, 50 in all.
		input.x = 1000;
		input.y = 780;
		input.touched = input.just = true;
		input.processor.touchDown(input.x, input.y, 0, 0);
		app.render();
		input.just = false;
		for(int k=0;k<10;k++)
		{
			input.x -= 5;
			app.render();
		}
		input.touched = false;
		input.processor.touchUp(input.x, input.y, 0, 0);
		assertTrue(g.moveManualX<0, "panned by "+g.moveManualX);
		tap(app, g.buttonzoomout);
		settle(app);
		assertEquals(scale, g.grGame.scaleX, 1e-4);
		tap(app, g.buttoninterface);
		settle(app);
		assertEquals(1f, g.grSubInterface.color.a);
		tap(app, g.buttoninterface);
		settle(app);
		assertEquals(0f, g.grSubInterface.color.a);
		// The third tap opens the menu again so that the close button can be reached.
		tap(app, g.buttoninterface);
		settle(app);
		tap(app, g.buttonclose);
		assertTrue(host.orders.contains("isend"));
	}
	
	@Test
	void theSystemLanguageTranslatesTheMenu()
	{
		String[][] menus = {{"pl", "Nowa gra", "Kontynuuj"}, {"de", "Neues Spiel", "Fortsetzen"}, {"es", "Nuevo Juego", "Continuar"}};
		for(String[] m : menus)
		{
			GameAppMahjong app = new GameAppMahjong(host);
			// Set before start, since create builds the menu in this language.
			app.locale = m[0];
			start(app);
			assertEquals(m[1], game(app).buttontype[0]);
			assertEquals(m[2], game(app).buttontype[1]);
		}
	}
}
