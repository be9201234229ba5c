/*
 * Static fields shared by the whole process, so the launcher can set them before any GameApp
 * exists. The market methods only join fixed text, and the self link appends this app's package
 * name.
 */
package ixbevik.libese;

/**
 * What the host tells the app before it starts: the sound and music switches and the screen's
 * size and density, and the store links.
 */
public class App
{
	public static boolean isSoundOn=true;
	public static boolean isMusicOn=true;
	public static float realwi=1280;
	public static float realhe=800;
	public static float xdpi=160;
	
	public static String getMarketUrlStart()
	{
		return "https://play.google.com/store/apps/details?id=";
	}
	
	public static String getMarketUrlSelf()
	{
		return getMarketUrlStart()+"ixbevik.fantasymahjong";
	}
	
	public static String getMarketUrlIxbevik()
	{
		return "https://play.google.com/store/apps/developer?id=ixbevik";
	}
}
