/*
 * Drives the game through GameHarness with a recording Host and checks what passes across: the
 * orders the game sends, the preference, sound, pause and resume calls the host makes, the frame
 * loop's catch-up, and gems reported bought. Each test starts from fresh, so preferences and
 * recordings are empty.
 */
package ixbevik.fantasymahjong;

import static ixbevik.fantasymahjong.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ixbevik.and.MaLevel;
import ixbevik.libese.App;

/**
 * What passes between the game and its host: the shop and the store, messages, the calls the
 * host makes on the app, and gems bought.
 */
class HostTest
{
	/**
	 * JUnit makes a new instance for each test, so each test gets an empty host.
	 */
	Host host = new Host();
	
	@BeforeEach
	void setUp() throws Exception
	{
		fresh();
	}
	
	@Test
	void theShopFindsNoStoreSellsLivesForGemsUpToSixAndClosesBackToTheLevels()
	{
		GameAppMahjong app = start(host);
		MahjongGame g = game(app);
		tap(app, g.button[0]);
		settle(app);
		tap(app, g.buttoncart2);
		settle(app);
		assertTrue(g.shopShown);
		tap(app, g.shopButton0);
		assertTrue(host.orders.contains("billing:store"));
		assertTrue(host.orders.contains(":In-app payments not active"));
		assertFalse(host.orders.contains("billing:purchase:gems1"));
		// With 10000 gems the shopButton4 purchase leaves 1, which is why the second tap is
		// refused with "Not enough gems!".
		g.gems = 10000;
		tap(app, g.shopButton4);
		assertEquals(4, g.maxlives);
		assertEquals(1, g.gems);
		Preferences sh = Gdx.app.getPreferences("sh");
		assertEquals(4, sh.getInteger("maxlives"));
		// The saved maxlives goes with its controlSum under csml.
		assertEquals(g.controlSum(4), sh.getLong("csml"));
		tap(app, g.shopButton4);
		assertEquals(4, g.maxlives);
		assertEquals("Not enough gems!", host.orders.get(host.orders.size()-1));
		g.gems = 40000;
		tap(app, g.shopButton5);
		assertEquals(6, g.maxlives);
		// Once maxlives is 6, both life buttons stop taking taps.
		assertFalse(g.shopButton4.touchable);
		assertFalse(g.shopButton5.touchable);
		tap(app, g.shopButton3);
		settle(app);
		assertFalse(g.shopShown);
		assertSame(g.episodes, g.ep0.parent);
		assertEquals(1f, g.episodes.color.a);
	}
	
	@Test
	void messagesForThePlayerReachTheHost()
	{
		GameAppMahjong app = start(host);
		MahjongGame g = openLevel1(app);
		assertTrue(host.orders.contains("TIP: Pinch to zoom if the tiles are too small"));
		g.newgame = false;
		for(int i=0;i<g.countElements;i++)
			g.tiles.set(i, i<30 ? 12+i : i-26);
		g.recalculateMovable(false);
		assertTrue(host.orders.contains("No more moves. Try reshuffling or undo."));
	}
	
	@Test
	void theHostsCallsReachPreferencesSoundsPauseResumeAndTheFrameLoop()
	{
		GameAppMahjong app = start(host);
		app.openPreferences("host");
		app.putPreferences("i", 5);
		app.putPreferences("b", true);
		app.putPreferences("f", 1.5f);
		app.putPreferences("s", "x");
		// Values put but not committed are not in the folder, so after the cache is forgotten "i"
		// is missing; commitPreferences writes them.
		reopenPreferences();
		assertFalse(Gdx.app.getPreferences("host").contains("i"));
		app.commitPreferences();
		reopenPreferences();
		Preferences p = Gdx.app.getPreferences("host");
		assertEquals(5, p.getInteger("i"));
		assertTrue(p.getBoolean("b"));
		assertEquals(1.5f, p.getFloat("f"));
		assertEquals("x", p.getString("s"));
		app.clearPreferences();
		reopenPreferences();
		assertFalse(Gdx.app.getPreferences("host").contains("i"));
		
		// "win" is heard as the file gong, an unknown name records nothing, and with isSoundOn
		// false "click" stays silent, so only "gong" is recorded.
		app.playSoundMahjong("win");
		app.playSoundMahjong("nothing");
		App.isSoundOn = false;
		app.playSoundMahjong("click");
		assertEquals(java.util.List.of("gong"), played);
		
		music.clear();
		app.pause();
		// Pausing at the start menu saves state nr 0; the default of -1 tells a missing key from a
		// stored 0.
		assertEquals(0, Gdx.app.getPreferences("state").getInteger("nr", -1));
		assertFalse(host.orders.contains("isend"));
		app.resume();
		// resume opens the music again, which shows up as a new path in music.
		assertEquals(java.util.List.of("audio/fantasymahjong.ogg"), music);
		
		int[] updates = {0};
		app.level = new MaLevel(app, 0) {
			@Override
			public void update(long frame)
			{
				updates[0]++;
			}
			
			@Override
			public void render()
			{
			}
		};
		// With 3.5 frame periods of lag, render runs its own update plus 3 catch-up ones, 4 in
		// all. With 100 periods the catch-up is capped at MAX_FRAME_SKIPS.
		app.timeDiff = (long)(app.FRAME_PERIOD*3.5f);
		app.render();
		assertEquals(1+3, updates[0]);
		app.timeDiff = app.FRAME_PERIOD*100;
		app.render();
		assertEquals(4+1+app.MAX_FRAME_SKIPS, updates[0]);
	}
	
	@Test
	void gemsTheHostReportsBoughtAreCreditedSavedAndAnnounced()
	{
		GameAppMahjong app = start(host);
		MahjongGame g = game(app);
		int gems = g.gems;
		host.bought = 500;
		// An update at frame 240 collects the 500 the host reports; the host then zeroes its
		// count, so it is credited once.
		g.update(240);
		assertEquals(gems+500, g.gems);
		Preferences sh = Gdx.app.getPreferences("sh");
		assertEquals(gems+500, sh.getInteger("gems"));
		assertEquals(g.controlSum(gems+500), sh.getLong("cs"));
		assertTrue(host.orders.contains("Added 500 gems!"));
	}
}
