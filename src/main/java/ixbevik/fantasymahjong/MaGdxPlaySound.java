/*
 * A delayed sound for GameAppMahjong: the final update calls playSoundMahjong once, and with
 * duration 0 the sound plays on the first act.
 */
package ixbevik.fantasymahjong;

import ixbevik.oldscene2d.actions.TemporalAction;

/**
 * Plays a sound of the app once the delay has passed.
 */
public class MaGdxPlaySound extends TemporalAction
{
	String name;
	GameAppMahjong app;
	
	public static MaGdxPlaySound $(String name, GameAppMahjong app, float delay)
	{
		MaGdxPlaySound action = new MaGdxPlaySound();
		action.name=name;
		action.app=app;
		action.duration=delay;
		return action;
	}
	
	@Override
	protected void update(float percent)
	{
		if(percent==1)
		app.playSoundMahjong(name);
	}
}
