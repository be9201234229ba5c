package ixbevik.fantasymahjong;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import java.util.HashMap;
import ixbevik.and.MaElement;
import ixbevik.and.MaGdxActionColorTo;
import ixbevik.and.MaGdxActionTouchable;
import ixbevik.and.MaGdxSetText;
import ixbevik.and.MaLabel;
import ixbevik.and.MaLevel;
import ixbevik.libese.App;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.actions.Delay;
import ixbevik.oldscene2d.actions.FadeTo;
import ixbevik.oldscene2d.actions.MoveTo;
import ixbevik.oldscene2d.actions.ScaleTo;
import ixbevik.oldscene2d.actions.Sequence;
import ixbevik.oldscene2d.ui.Label;

public class MahjongGame extends MaLevel
{
	public HashMap<String, TextureAtlas.AtlasRegion> regionsinterface = null;

	boolean clearInterface;
	Group grSubInterface;
	public MaElement buttonzoomin;
	public MaElement buttonzoomout;
	MaElement[] live;
	int lives;
	int maxlives;

	boolean shadowsOpaque;
	boolean wasFinished;

	BitmapFont bigfont;

	long timestart;
	long timefinish;

	int current;

	public MaLabel gemsLabel;
	int gems;

	int points;

	MaElement star;
	MaElement goldstar;

	MaElement shareButton;
	MaElement rateButton;
	MaElement reloadLevel;
	MaElement nextLevel;
	MaElement levelsLevel;

	MaLabel l1;

	public void showNewPage()
	{
		if( paging.equals( "Options" ) )
		{
			text[1].color.a = 1f;
			text[1].touchable = false;
			button[1].color.a = 1f;
			button[1].touchable = true;

			clearInterface = true;

			// On the Options page only page 0 fills the buttons, and button 3 is hidden.
			if( page == 0 )
			{
				if( App.isSoundOn )
				{
					setButton( 0, true, ( (GameAppMahjong)app ).gl( "Sound: on" ) );
				}
				else
				{
					setButton( 0, true, ( (GameAppMahjong)app ).gl( "Sound: off" ) );
				}

				if( App.isMusicOn )
				{
					setButton( 1, true, ( (GameAppMahjong)app ).gl( "Music: on" ) );
				}
				else
				{
					setButton( 1, true, ( (GameAppMahjong)app ).gl( "Music: off" ) );

				}

				if( oneFingerScroll )
				{
					setButton( 2, true, ( (GameAppMahjong)app ).gl( "1 finger scroll" ) );
				}
				else
				{
					setButton( 2, true, ( (GameAppMahjong)app ).gl( "2 fingers scroll" ) );
				}

				if( !shadowsVisible )
				{
					setButton( 2, true, gl( "Shadows: off" ) );
				}
				else if( shadowsOpaque )
				{
					setButton( 2, true, gl( "Shadows: fast" ) );
				}
				else
				{
					setButton( 2, true, gl( "Shadows: on" ) );
				}

				setButton( 3, false, "" );

			}
		}
		else if( paging.equals( "New Game" ) )
		{
			// Four games are shown per page from gameslist. Page 5 shows only entries 20 and 21,
			// so gameslist needs at least 22 entries.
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
			// Outside the Options and New Game lists, button 1 is greyed out and untouchable once
			// the level is finished. text[1] is never touchable in any branch, so touches go to
			// the button.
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

	GameAppMahjong ap;

	public void reasignControls()
	{
	}

	public void animatePlusDiamond( Group gr, String text, int delay, float x, float y, float dx, float dy )
	{
		MaElement d = addElement( gr, regionsinterface.get( "diamond" ), x, y, false );
		d.scaleX = 0.5f;
		d.scaleY = 0.5f;
		// The diamond is hidden at once, waits delay ticks, fades in, moves to (dx, dy) and fades
		// out. The label follows the same path, shifted left by the diamond width plus 5.
		d.action( Sequence.$( FadeTo.$( 0, 0 ), Delay.$( delay ), FadeTo.$( 1, 10 ), MoveTo.$( dx, dy, 30 ),
				FadeTo.$( 0, 10 ) ) );

		MaLabel l = new MaLabel( text, new Label.LabelStyle( bigfont, new Color( 1, 1, 1, 1 ) ) );
		l.x = d.x - d.width - 5;
		l.y = d.y;
		l.width = 100;
		l.height = 50;
		l.label.setAlignment( 16 );

		l.setup( 0.5f, 0.5f );
		l.action( Sequence.$( FadeTo.$( 0, 0 ), Delay.$( delay ), FadeTo.$( 1, 10 ),
				MoveTo.$( dx - d.width - 5, dy, 30 ), FadeTo.$( 0, 10 ) ) );
		gr.addActor( l );
		// Applies the instant FadeTo(0) at once so the diamond does not show at full alpha before
		// its delay starts.
		d.act( 1.0f );
	}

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
		// Fades the sub-interface only when it is not already fully transparent.
		if( grSubInterface.color.a != 0 )
		{
			grSubInterface.action( FadeTo.$( 0.1f, 10 ) );
		}
		showHide( 0 );

		episodes.clear();
		MaElement e;
		e = addElement( episodes, regionsinterface.get( "endlevel" ), 0, 300, true );

		float ewidth = e.width;
		float height = e.height;

		// Centres the panel on the 1280-wide layout: a 900-wide panel gets x = 190. Reload and
		// levels start from the same left edge, and next is aligned to the panel's right edge.
		e.x = ( 1280 - ewidth ) / 2;
		e.scaleX = 0.9f;
		e.scaleY = 0.9f;

		MaLabel l;

		if( success )
		{
			e.action( Sequence.$( Delay.$( 100 ), MaGdxPlaySound.$( "win", (GameAppMahjong)app, 0 ),
					ScaleTo.$( 1, 1, 10 ) ) );
		}
		else
		{
			e.action( Sequence.$( Delay.$( 100 ), MaGdxPlaySound.$( "fail", (GameAppMahjong)app, 0 ),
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
			l.label.setAlignment( 1 );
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

		// A negative level number hides the next button.
		if( levelNr < 0 )
		{
			nextLevel.visible = false;
		}

		// The three end buttons stay hidden and untouchable for lives * 50 + 250 ticks, e.g. 400
		// with 3 lives, so the wait grows with the heart animation.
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

			// In the "e" keys, 2 marks this level solved and 1 unlocks the next one. The failure
			// branch below dims the next button only while its key is still 0.
			p.putInteger( "e" + current, 2 );
			p.putInteger( "e" + ( current + 1 ), 1 );

			MaLabel l1 = new MaLabel( gl( "Solved" ), new Label.LabelStyle( bigfont, new Color( 1, 1,
					1, 1 ) ) );

			e = addElement( episodes, regionsinterface.get( "tick" ), 400, 530, false );
			
			e.scaleX = 0.8f;
			e.scaleY = 0.8f;

			l1.color.a = 0.5f;
			e.color.a = 0.5f;

			// A tick, heart or star not earned before starts black and is coloured in by the
			// delayed MaGdxActionColorTo. The saved flag has to be read before the flag is written
			// below.
			if( p.getInteger( "t" + current, 0 ) == 0 )
			{
				e.color.r = e.color.g = e.color.b = 0f;
			}

			e.x+=8;
			l1.color.a = 1;

			p.putInteger( "t" + current, 1 );

			e.action( Sequence.$( Delay.$( 200 ), MaGdxPlaySound.$( "swoosh", (GameAppMahjong)app, 0 ),
					MaGdxActionColorTo.$( 1, 1, 1, 1, 30 ) ) );
			l1.action( Sequence.$( FadeTo.$( 0.5f, 0 ), Delay.$( 200 ), FadeTo.$( 1, 30 ) ) );
			l1.act( 1 ); // apply the first step right away
			l1.x = e.x + 50 - 8;

			l1.x -= 55;

			l1.label.setAlignment( 8 );
			l1.y = e.y;

			// diamonds for solving

			animatePlusDiamond( episodes, "+" + gemsForSolve, 200, l1.x, l1.y, ( 1280 - ewidth ) / 2
					+ ewidth - 30, 330 );

			currentgems += gemsForSolve;

			currentGems.action( Sequence.$( Delay.$( 200 ), MaGdxSetText.$( "" + currentgems, 5f ),
					MaGdxPlaySound.$( "ding", (GameAppMahjong)app, 0 ) ) );
			
			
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

			l2.label.setAlignment( 8 );
			l2.y = e.y;
			
			l2.width=250;
			l2.height=50;

			// The all-lives bonus is paid only the first time: the "c" flag must still be 0 and
			// lives must equal maxlives.
			if( p.getInteger( "c" + current, 0 ) == 0 )
			{
				e.color.r = e.color.g = e.color.b = 0f;
				if (maxlives == lives)
				{
					animatePlusDiamond( episodes, "+" + gemsForLife, 250, l2.x, l2.y,
							( 1280 - ewidth ) / 2 + ewidth - 30, 330 );
					currentgems += gemsForLife;
					currentGems.action( Sequence.$( Delay.$( 250 ), MaGdxSetText.$( "" + currentgems, 5f ),
						MaGdxPlaySound.$( "ding", (GameAppMahjong)app, 0 ) ) );			
				}
			}

			if ( maxlives == lives )
			{
				l2.color.a = 1;

				p.putInteger( "c" + current, 1 );

				e.action( Sequence.$( Delay.$( 250 ), MaGdxPlaySound.$( "swoosh", (GameAppMahjong)app, 0 ),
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

			l.label.setAlignment( 8 );
			l.y = e.y;
			
			l.width=250;
			l.height=50;

			// The star bonus depends on the "d" key: 0 means no star yet, 1 a blue star, 2 a gold
			// star. A first blue star earns gemsForStar / 2 and a later gold star earns the other
			// half. With integer division an odd value loses one gem over the two steps: 5 gives 2
			// + 2 = 4, while a gold star on the first solve gives 5.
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
						MaGdxPlaySound.$( "ding", (GameAppMahjong)app, 0 ) ) );						
				}

				// blue star
				else if( star.color.a != 0 )
				{
					animatePlusDiamond( episodes, "+" + gemsForStar / 2, 300, l.x, l.y, ( 1280 - ewidth )
							/ 2 + ewidth - 30, 330 );
					currentgems += gemsForStar / 2;
					currentGems.action( Sequence.$( Delay.$( 300 ), MaGdxSetText.$( "" + currentgems, 5f ),
							MaGdxPlaySound.$( "ding", (GameAppMahjong)app, 0 ) ) );						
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
							MaGdxPlaySound.$( "ding", (GameAppMahjong)app, 0 ) ) );						

				}
			}

			if( star.color.a != 0 )
			{
				l.color.a = 1;

				p.putInteger( "d" + current, 1 );

				e.action( Sequence.$( Delay.$( 300 ), MaGdxPlaySound.$( "swoosh", (GameAppMahjong)app, 0 ),
						MaGdxActionColorTo.$( 1, 1, 1, 1, 30 ) ) );
				l.action( Sequence.$( FadeTo.$( 0.5f, 0 ), Delay.$( 300 ), FadeTo.$( 1, 30 ) ) );
				l.act( 1 ); // apply the first step right away
			}

			// This runs after the blue-star block, so when both stars are visible the stored "d"
			// value ends at 2 and the icon switches to the gold region. The extra 10 and 2 ticks
			// start these actions just after the blue-star ones.
			if( goldstar.color.a != 0 )
			{
				e.region = regionsinterface.get( "goldstar" );
				l.color.a = 1;

				p.putInteger( "d" + current, 2 );

				e.action( Sequence.$( Delay.$( 300 + 10 ), MaGdxPlaySound.$( "swoosh", (GameAppMahjong)app, 0 ),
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

			l3.label.setAlignment( 8 );
			l3.y = e.y - 30 - 40;
			
			l3.width=250;
			l3.height=50;
			
			l3.setup( 0.5f, 0.5f );
			
			episodes.addActor( l3 );

			int newpoints = points;

			// Each kept heart adds (index + 1) * 50 points, so 3 kept hearts add 50 + 100 + 150 =
			// 300. The hearts fly one after another, 50 ticks apart starting at 350, and each one
			// sets the score label to the running total.
			for( int hearts = 0; hearts < maxlives; hearts++ )
			{
				if( hearts < lives )
				{
					newpoints += ( hearts + 1 ) * 50;

					live[hearts].action( Sequence.$( Delay.$( ( hearts * 50 + 350 ) ),
							MoveTo.$( l3.x + 50, l3.y, 30 ), MaGdxPlaySound.$( "click", (GameAppMahjong)app,
									0 ), FadeTo.$( 0, 10 ) ) );

					l3.action( Sequence.$( Delay.$( hearts * 50 + 350 ), MaGdxSetText.$( gl( "Score:" ) + " "
							+ newpoints, 30 ) ) );
				}

			}

			// The comparison uses newpoints, which includes the heart bonus, so the stored
			// highscore is the final score. The share button shows only on a new highscore;
			// otherwise the rate button moves up 100 to take its place.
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
				rateButton.y += 100;

				l = new MaLabel( gl( "Highscore:" ) + " " + p.getInteger( "hs" + current, 0 ),
						new Label.LabelStyle( bigfont, new Color( 0.6f, 0.6f, 0.6f, 1 ) ) );
			}

			l.x = e.x + 50;
			l.x -= 75;

			l.label.setAlignment( 8 );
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

			// A quarter of the base score, truncated, becomes gems: 250 points give 62. The heart
			// bonus is not counted here.
			currentgems += points / 4;
			currentGems.x = d.x - d.width - 5;
			currentGems.y = d.y;
			currentGems.width = 100;
			currentGems.height = 50;
			currentGems.label.setAlignment( 16 );

			currentGems.setup( 0.5f, 0.5f );

			currentGems.action( Sequence.$( Delay.$( lives * 50 + 350 ), MaGdxSetText.$( "0", 10 ) ) );
			episodes.addActor( currentGems );

			// No flying diamond is shown when nothing was earned.
			if( currentgems != 0 )
			{
				animatePlusDiamond( episodes, "+" + currentgems, lives * 50 + 350, d.x, d.y, gemsLabel.x,
						gemsLabel.y );

				updateGems( currentgems );
				gemsLabel.action( Sequence.$( Delay.$( lives * 50 + 350 ), MaGdxSetText.$( "" + gems, 10 ),
						MaGdxPlaySound.$( "ding", (GameAppMahjong)app, 0 ) ) );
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

		// Preferences puts are persisted only by flush, so this must come after every put above.
		p.flush();
		episodes.action( Sequence.$( Delay.$( 100 ), FadeTo.$( 1, 10 ) ) );
	}

	boolean oneFingerScroll;

	int gemsForSolve;
	int gemsForStar;
	int gemsForLife;
	
	int currentgems;

	int sharePoints;
	
	boolean shadowsVisible;

	int page;

	String paging;

	String[] gameslist;

	MaElement[] button;

	Label[] text;

	Group episodes;

}
