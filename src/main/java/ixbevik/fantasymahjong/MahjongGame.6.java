package ixbevik.fantasymahjong;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import java.util.HashMap;
import ixbevik.and.MaElement;
import ixbevik.and.MaLabel;
import ixbevik.and.MaLevel;
import ixbevik.libese.App;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.actions.FadeTo;
import ixbevik.oldscene2d.ui.Label;

public class MahjongGame extends MaLevel
{
	int c;
	MaElement episodeNext;
	MaElement episodePrev;
	MaElement lifeline; //anchor for positioning the lives
	MaElement mgb0;
	MaElement mgb1;
	MaElement mgb2;
	MaElement mgb3;
	MaElement mgb4;
	MaElement mgb5;
	MaElement shopButton7;
	boolean timeOn;
	public HashMap<String, TextureAtlas.AtlasRegion> regionsinterface = null;
	int difficulty = 0;
	boolean ifNotPaid;
	boolean shadowsOpaque;
	float zzx;
	BitmapFont bigfont;
	int lives;
	int maxlives;
	String regrev;
	MaElement[] button;
	String[] buttontype;
	Label[] text;
	int page;
	int maxpage;
	String paging;
	String[] gameslist;
	int controls;
	boolean oneFingerScroll;
	boolean shadowsVisible;
	int episodeNr;
	Group grEpisode;
	Group episodes;
	public boolean textureBack;
	int pauseCount;
	MaElement[] live;
	boolean finishReported;
	int bgInt;
	int game_type;
	boolean isMinigames;
	boolean isSelectEpisode;
	int reshuffleCount;
	int undoCount;
	int hintCount;
	int current;
	GameAppMahjong ap;

	public void drawMinigames()
	{
		mgb0 = putMGButton(-20, 0, 6, "Memory (small)", true, -1);
		mgb1 = putMGButton(-21, 1, 6, "Memory (medium)", true, 2000);
		mgb2 = putMGButton(-22, 2, 6, "Memory (big)", true, 3000);
		mgb3 = putMGButton(-23, 3, 6, "Rivers (easy)", true, 5000);
		mgb4 = putMGButton(-24, 4, 6, "Rivers (medium)", true, 10000);
		mgb5 = putMGButton(-25, 5, 6, "Rivers (hard)", true, 10000);
		// Next and previous are faded out and made untouchable while minigames are shown.
		episodeNext.clearActions();
		episodeNext.action(FadeTo.$(0, 10));
		episodeNext.touchable = false;
		episodePrev.clearActions();
		episodePrev.action(FadeTo.$(0, 10));
		episodePrev.touchable = false;
	}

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
				for (int c = 0; c < 45 && p2.getInteger("t" + (c + 1), 0) != 0; c++)
				{
				}
				if (notenough)
				{
					difficulty--;
					drawEpisode();
					ap.putTail(gl("Beat 45 levels on lower difficulty to unlock"));
					return;
				}
			}

			// Episode 2 hides the next arrow. Episodes 0, 1 and 3 show both arrows.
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
					// Cells are 170 apart, starting at (215, 145), so the five columns span x 215
					// to 895.
					e.x = i * 170 + 215;
					e.y = j * 170 + 145;
					// Level number of this cell. Row j = 2 holds the lowest numbers, and each
					// episode adds 15. For episode 1, i = 0, j = 2 gives 0 + 0 + 1 + 15 = 16, and
					// i = 4, j = 0 gives 10 + 4 + 1 + 15 = 30.
					current = e.type = (wys - j - 1) * szer + i + 1 + episodeNr * 15;
					MaLabel l = new MaLabel("" + e.type, new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
					l.x = e.x;
					l.y = e.y + 30;
					l.width = e.width;
					l.height = e.height;
					l.setup(0.9f, 0.9f);
					l.label.setAlignment(1);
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
						// The tick, heart and star stay black until their "t", "c" and "d" entries
						// are nonzero. A "d" value of 2 swaps in the gold star.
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

			if (!areLevelsUnlocked(1630) && episodeNr == 1)
			{
				shopButton7 = addElement(grEpisode, regionsinterface.get("button"), 400, 278, true);
				// Centred on a 1280-wide layout. The label text matches episode 1's range of 16-30
				// from the numbering above. shopButton7 keeps whichever button was added last.
				shopButton7.x = (1280 - shopButton7.width) / 2;
				addElement(grEpisode, regionsinterface.get("lock"), 15 + shopButton7.x, 25 + shopButton7.y, false);
				MaLabel l = new MaLabel(gl("Unlock levels 16-30"), new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
				l.label.setAlignment(1);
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
				l.label.setAlignment(1);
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
		// The group fades out over time, but its buttons are removed at once.
		episodes.action(FadeTo.$(0, 10));
		grEpisode.clear();
	}


	//WHEN BUTTON HIT
	public void hitButton(int nr)
	{

		// Branches match against the text passed through gl, so the label stored by setButton must
		// come from the same gl call. The first matching branch wins.
		String s = buttontype[nr];
		if (s.equals(((GameAppMahjong)app).gl("Continue")))
		{
			hideInterface();
		}
		else if (s.equals(((GameAppMahjong)app).gl("Classic")))
		{
			// There is no return after exit, so the store page is still opened in this same call.
			if (ap.good7)
			{
				ap.putTail("isend");
				Gdx.app.exit();
			}
			Gdx.net.openURI(App.getMarketUrlStart() + "ixbevik.mahjonghd");

			// Releases the button and the stage touch by hand, so the button does not stay pressed
			// after the store opens.
			unTouch();
			button[nr].act(1);
			button[nr].touchUp(0, 0, 0);
			button[nr].act(1);
			stage.touchUp(0, 0, 1, 0);
		}
		else if (s.equals(((GameAppMahjong)app).gl("New Game")))
			showSelectEpisode();
		else if (s.equals(gl("Shadows: on")))
		{
			// The stored pairs (shadowsVisible, shadowsOpaque) are: on -> true, true; fast ->
			// false, false; off -> true, false. showNewPage redraws the page so the label follows
			// the new mode.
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
		else if (s.equals(((GameAppMahjong)app).gl("New Game")))
		{
			page = 0;
			maxpage = 5;
			paging = "New Game";
		}
		else if (s.equals(((GameAppMahjong)app).gl("Options")))
		{
			page = 0;
			maxpage = 0;
			paging = "Options";
			showNewPage();
		}
		else if (s.equals(((GameAppMahjong)app).gl("Diff: Normal")))
		{
			// The label names the current mode, so a hit stores the other one: "Diff: Normal"
			// stores 1 and "Diff: Hard" stores 0. The tail text describes the mode switched to.
			game_type = 1;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putInteger("gametype", game_type);
			p.flush();
			showNewPage();
			((GameAppMahjong)app).putTail((((GameAppMahjong)app).gl("On hard difficulty flowers and seasons have to be the same to be removed.")));
		}
		else if (s.equals(((GameAppMahjong)app).gl("Diff: Hard")))
		{
			game_type = 0;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putInteger("gametype", game_type);
			p.flush();
			showNewPage();
			((GameAppMahjong)app).putTail((((GameAppMahjong)app).gl("On normal difficulty you can remove flowers and seasons even if they don't match themselves.")));
		}
		else if (s.equals(((GameAppMahjong)app).gl("Controls: Left")))
		{
			controls = 1;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putInteger("controls", controls);
			p.flush();
			showNewPage();
			// Runs after the new side is saved so the controls and layout are rebuilt for it.
			reasignControls();
			recalculate();
		}
		else if (s.equals(((GameAppMahjong)app).gl("Controls: Right")))
		{
			controls = 0;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putInteger("controls", controls);
			p.flush();
			showNewPage();
			reasignControls();
			recalculate();
		}
		else if (s.equals(((GameAppMahjong)app).gl("1 finger scroll")))
		{
			// Toggles: hitting the "1 finger scroll" label stores false.
			oneFingerScroll = false;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putBoolean("oneFingerScroll", oneFingerScroll);
			p.flush();
			showNewPage();
		}
		else if (s.equals(((GameAppMahjong)app).gl("2 fingers scroll")))
		{
			oneFingerScroll = true;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putBoolean("oneFingerScroll", oneFingerScroll);
			p.flush();
			showNewPage();
		}
		else if (s.equals(((GameAppMahjong)app).gl("Exit")))
		{
			// The "isend" tail is only sent when ifNotPaid is set.
			if (ifNotPaid)
				ap.putTail("isend");
			Gdx.app.exit();
		}
		else if (s.equals(((GameAppMahjong)app).gl("Time: on")))
		{
			// The time and background choices are not written to prefs in this method, unlike
			// tiles and sound.
			timeOn = false;
			setTimeButton();
		}
		else if (s.equals(((GameAppMahjong)app).gl("Time: off")))
		{
			timeOn = true;
			setTimeButton();
		}
		else if (s.equals(((GameAppMahjong)app).gl("Background A")))
		{
			bgInt = 1;
			zzx = -1;
			textureBack = true;
			setBgButton();
		}
		else if (s.equals(((GameAppMahjong)app).gl("Background B")))
		{
			bgInt = 2;
			zzx = -1;
			textureBack = true;
			setBgButton();
		}
		else if (s.equals(((GameAppMahjong)app).gl("Background C")))
		{
			bgInt = 0;
			zzx = -1;
			textureBack = true;
			setBgButton();
		}
		else if (s.equals(((GameAppMahjong)app).gl("Tiles Classic")))
		{
			// Tile set codes r0-r4 are saved under "regrev" before setCardsButton refreshes the
			// label.
			regrev = "r1";
			Preferences p = Gdx.app.getPreferences("pref");
			p.putString("regrev", regrev);
			p.flush();
			setCardsButton();
		}
		else if (s.equals(((GameAppMahjong)app).gl("Tiles Medieval")))
		{
			regrev = "r2";
			Preferences p = Gdx.app.getPreferences("pref");
			p.putString("regrev", regrev);
			p.flush();
			setCardsButton();
		}
		else if (s.equals(((GameAppMahjong)app).gl("Tiles Stone")))
		{
			regrev = "r3";
			Preferences p = Gdx.app.getPreferences("pref");
			p.putString("regrev", regrev);
			p.flush();
			setCardsButton();
		}
		else if (s.equals(((GameAppMahjong)app).gl("Tiles Wood")))
		{
			regrev = "r4";
			Preferences p = Gdx.app.getPreferences("pref");
			p.putString("regrev", regrev);
			p.flush();
			setCardsButton();
		}
		else if (s.equals(((GameAppMahjong)app).gl("Tiles Western")))
		{
			regrev = "r0";
			Preferences p = Gdx.app.getPreferences("pref");
			p.putString("regrev", regrev);
			p.flush();
			setCardsButton();
		}
		//the button label shows the current state, so a hit toggles it
		else if (s.equals(((GameAppMahjong)app).gl("Sound: off")))
		{
			App.isSoundOn = true;
			soundOn = true;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putBoolean("soundOn", true);
			p.flush();
			if (App.isSoundOn)
				setButton(0, true, ((GameAppMahjong)app).gl("Sound: on"));
			else
				setButton(0, true, ((GameAppMahjong)app).gl("Sound: off"));
		}
		else if (s.equals(((GameAppMahjong)app).gl("Sound: on")))
		{
			App.isSoundOn = false;
			soundOn = false;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putBoolean("soundOn", false);
			p.flush();
			if (App.isSoundOn)
				setButton(0, true, ((GameAppMahjong)app).gl("Sound: on"));
			else
				setButton(0, true, ((GameAppMahjong)app).gl("Sound: off"));
		}
		else if (s.equals(((GameAppMahjong)app).gl("Music: off")))
		{
			App.isMusicOn = true;
			musicOn = true;
			playMusic(true);
			Preferences p = Gdx.app.getPreferences("pref");
			p.putBoolean("musicOn", true);
			p.flush();
			if (App.isMusicOn)
				setButton(1, true, ((GameAppMahjong)app).gl("Music: on"));
			else
				setButton(1, true, ((GameAppMahjong)app).gl("Music: off"));

		}
		else if (s.equals(((GameAppMahjong)app).gl("Music: on")))
		{
			App.isMusicOn = false;
			((GameAppMahjong)app).musicStop();
			musicOn = false;
			Preferences p = Gdx.app.getPreferences("pref");
			p.putBoolean("musicOn", false);
			p.flush();
			if (App.isMusicOn)
				setButton(1, true, ((GameAppMahjong)app).gl("Music: on"));
			else
				setButton(1, true, ((GameAppMahjong)app).gl("Music: off"));
		}
		else if (s.equals(((GameAppMahjong)app).easy))
		{
			refresh();
			hideInterface();
			// Cleared so the next finish of the restarted game gets reported again.
			finishReported = false;
		}
		else if (s.equals(((GameAppMahjong)app).medium))
		{
			refresh();
			hideInterface();
			finishReported = false;
		}
		else if (s.equals(((GameAppMahjong)app).hard))
		{
			refresh();
			hideInterface();
			finishReported = false;
		}
		else if (s.equals(((GameAppMahjong)app).gl("Restart")))
		{
			refresh();
			hideInterface();
			finishReported = false;
		}
		else
		{
			// The index in gameslist is passed to newGame. With duplicate names the first match
			// wins, and no match does nothing.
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
		// Runs after every branch, including ones that changed the page.
		showNextPrev();
	}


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
		// buttontype follows the text, so the next hit on this slot dispatches on the new value. A
		// hidden button fades only to half alpha and is not removed.
		text[nr].setText(value);
		buttontype[nr] = value;
	}


	public int priceHint()
	{
		int i = 1;
		if (isRivers())
		{
			i = hintCount * 2;
		}
		else if (hintCount != 0)
		{
			// Rivers hints cost twice the hint count, so the first is free. Otherwise they cost 1,
			// 10, 20, 30, 50, and from the fifth on 50 more each (5 -> 100, 6 -> 150).
			i = hintCount == 1 ? 10 : hintCount == 2 ? 20
					: hintCount == 3 ? 30 : hintCount == 4 ? 50 : (hintCount - 4) * 50 + 50;
		}
		return i;
	}

	public int priceHourglass()
	{
		// Pause prices by count: 15, 40, 80, 160, 200, then (count - 3) * 100 + 200, so 5 -> 400
		// and 6 -> 500.
		return (pauseCount == 0) ? 15 : (pauseCount == 1) ? 40 : (pauseCount == 2) ? 80 : (pauseCount == 3) ? 160 :
				(pauseCount == 4) ? 200 : (pauseCount - 3) * 100 + 200;
	}

	public int priceShuffle()
	{
		// In Rivers the first two shuffles are free, then 20, 20, 60, 160, 240. From the eighth
		// shuffle on it uses the formula below (7 -> 1250).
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
		// Shuffle prices by count: 100, 150, 200, 250, 500, then 250 more each (5 -> 750).
		return reshuffleCount == 0 ? 100
				: reshuffleCount == 1 ? 150 : reshuffleCount == 2 ? 200 : reshuffleCount == 3 ? 250
				: (reshuffleCount == 4) ? 500 : ((reshuffleCount - 4) * 250 + 500);
	}

	public int priceUndo()
	{
		// Undo prices by count: 5, 10, 15, 25, 50, then 15 more each (5 -> 65, 6 -> 80).
		return (undoCount == 0) ? 5 : ((undoCount == 1) ? 10 : ((undoCount == 2) ? 15 : ((undoCount == 3) ? 25
				: ((undoCount == 4) ? 50 : ((undoCount - 4) * 15 + 50)))));
	}

	public void resetLives(boolean useLives)
	{
		// Needs at least six life icons. Icons 3-5 reuse the x of icons 0-2 and share the same y,
		// so they are drawn over them.
		for (int i = 0; i < 6; i++)
		{
			// Running the pending actions for a long step before clearing them lets a fade or
			// scale in progress finish. Scale and alpha are then reset below.
			live[i].act(1000);
			live[i].clearActions();
			if (i < 3)
				live[i].x = lifeline.x + i * 50;
			else
				live[i].x = lifeline.x + (i - 3) * 50;
			live[i].y = lifeline.y - live[i].height - 5;
			// Only the first lives icons (or maxlives when useLives is false) stay visible, e.g.
			// lives = 2 shows icons 0 and 1.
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

}
