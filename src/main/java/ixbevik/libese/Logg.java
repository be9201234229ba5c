/*
 * Writes to the libGDX application log under the tag Logg.
 */
package ixbevik.libese;

import com.badlogic.gdx.Gdx;

public class Logg
{
	public static void list(String message)
	{
		Gdx.app.log("Logg", message);
	}
}
