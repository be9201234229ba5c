/*
 * Static text helpers that pull numbers and names out of SVG attribute strings; none of them keeps
 * state.
 */
package ixbevik.mahjonghelper;

/**
 * Reads the numbers of a level's SVG.
 */
public class MahjongHelperClass
{
	/**
	 * The numbers after prefix, up to the closing bracket, separated by commas or spaces.
	 */
	static float[] getFloats(String text, String prefix, int count)
	{
		// text must hold prefix followed later by ')'. Without the ')', indexOf gives -1 and
		// substring throws.
		int start = text.indexOf(prefix)+prefix.length();
		int end = text.indexOf(')', start);
		// trim stops a leading space from making an empty first part. For example, prefix
		// "translate(" on "translate( 10, 20)" gives 10 and 20. Fewer parts than count throws.
		String[] parts = text.substring(start, end).trim().split("[,\\s]+");
		float[] fl = new float[count];
		for(int i=0;i<count;i++)
		fl[i]=Float.parseFloat(parts[i]);
		return fl;
	}
	
	public static float[] getTwoFloats(String text, String prefix)
	{
		return getFloats(text, prefix, 2);
	}
	
	public static float[] getSixFloats(String text, String prefix)
	{
		return getFloats(text, prefix, 6);
	}
	
	/**
	 * An attribute's number; "", a missing one, gives 0.
	 */
	public static float getFloat(String text)
	{
		if(text.equals(""))
		return 0;
		return Float.parseFloat(text);
	}
	
	/**
	 * The image's bare name: "aaa" from "aaa.png" or "tiles/aaa.png".
	 */
	public static String getImageName(String href)
	{
		// With no slash, -1 + 1 gives 0 and the whole string is kept.
		String name = href.substring(href.lastIndexOf('/')+1);
		int dot = name.lastIndexOf('.');
		if(dot!=-1)
		name = name.substring(0, dot);
		return name;
	}
}
