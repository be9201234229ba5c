/*
 * A plain data record with no logic; every field is zero until set.
 */
package ixbevik.fantasymahjong;

/**
 * One undo step: the two map indexes of a removed pair, their layers before and the points.
 */
public class UndoElement
{
	public int poz1;
	public int poz2;
	public float el1;
	public float el2;
	public int points;
}
