/*
 * A plain holder grouping four SolElements; the fields start null.
 */
package ixbevik.fantasymahjong;

/**
 * The four parts of one board tile.
 */
public class MahjongTile
{
	public SolElement back;
	public SolElement tile;
	public SolElement tileselected;
	public SolElement shadow;
}
