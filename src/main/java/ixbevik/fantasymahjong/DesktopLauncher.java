/*
 * Desktop entry point: it sets up an LWJGL3 window at 60 fps, fills App's static screen figures
 * and a two-letter language code, then hands a GameAppMahjong to Lwjgl3Application.
 */
package ixbevik.fantasymahjong;

import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;

import java.util.Locale;

import org.lwjgl.glfw.GLFW;

import ixbevik.libese.App;

/**
 * Starts the game in a 1280x800 window, setting first what the host sets on a phone: the screen
 * figures and the language.
 */
public class DesktopLauncher
{
	public static void main(String[] args)
	{
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Mahjong");
		config.setWindowedMode(1280, 800);
		config.setForegroundFPS(60);
		
		Graphics.Monitor monitor = Lwjgl3ApplicationConfiguration.getPrimaryMonitor();
		Graphics.DisplayMode mode = Lwjgl3ApplicationConfiguration.getDisplayMode(monitor);
		int[] mmWidth = new int[1];
		int[] mmHeight = new int[1];
		// GLFW writes the physical size in millimetres into the one-element arrays. For example,
		// 1920 pixels over 508 mm is 20 inches, so xdpi becomes 96.
		GLFW.glfwGetMonitorPhysicalSize(((Lwjgl3Graphics.Lwjgl3Monitor)monitor).getMonitorHandle(), mmWidth, mmHeight);
		// These are set to the window's size, not the monitor's.
		App.realwi=1280;
		App.realhe=800;
		// Monitors that report no size count as 96 dpi.
		App.xdpi = mmWidth[0]>0 ? mode.width/(mmWidth[0]/25.4f) : 96;
		
		GameAppMahjong app = new GameAppMahjong(new HostStandIn());
		// The system's language, for example "pl" from LANG=pl_PL.UTF-8 (Java's own default falls
		// back to English where that locale is not installed).
		String lang = System.getenv("LANG");
		// Takes the first two letters of LANG, for example "en" from en_US.UTF-8. An unset LANG,
		// or one shorter than two characters, falls back to the JVM default.
		app.locale = lang!=null && lang.length()>=2 ? lang.substring(0,2) : Locale.getDefault().getLanguage();
		new Lwjgl3Application(app, config);
	}
}
