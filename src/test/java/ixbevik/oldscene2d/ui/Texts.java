/*
 * Gives tests the label's package-level text and the layout height from its last draw.
 */
package ixbevik.oldscene2d.ui;

/**
 * Reads a label's text, and the height it drew it at, for the tests.
 */
public class Texts
{
	public static String of(Label label)
	{
		return label.text;
	}
	
	/** The height of the text as the label last drew it. */
	public static float drawnHeight(Label label)
	{
		return label.layout.height;
	}
}
