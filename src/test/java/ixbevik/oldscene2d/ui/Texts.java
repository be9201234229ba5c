package ixbevik.oldscene2d.ui;

/**
 * Reads a label's text for the tests.
 */
public class Texts
{
	public static String of(Label label)
	{
		return label.text;
	}
}
