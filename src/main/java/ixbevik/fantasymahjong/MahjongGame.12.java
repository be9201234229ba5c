package ixbevik.fantasymahjong;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import ixbevik.and.MaElement;
import ixbevik.and.MaLabel;
import ixbevik.and.MaLevel;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.actions.FadeTo;
import ixbevik.oldscene2d.actions.MoveTo;
import ixbevik.oldscene2d.actions.Parallel;
import ixbevik.oldscene2d.actions.Repeat;
import ixbevik.oldscene2d.actions.Sequence;

public class MahjongGame extends MaLevel
{

	public HashMap<Integer, MahjongTile> eltiles = new HashMap<Integer, MahjongTile>();
	float[][]	map;
	ArrayList<Integer>	tiles; // map position -> tile id
	int			selected;
	int			oldselected;
	boolean		shadowsOpaque;
	int			page;
	int			maxpage;
	boolean		shadowsVisible;
	int			episodeNr;
	public int countElements;
	float		mapscalex;
	float		mapscaley;
	float		jumpy;
	float		jumpx;
	float		globalscale;
	Stack<UndoElement>	undo; // contains positions and tiles
	int			gems;
	int			points;
	float		layer;
	float		tileX;
	float		tileY;
	public MaLabel gemsLabel;
	MaLabel		shufflePrice, hintPrice, undoPrice, hourglassPrice;
	TextureRegion dot0, dot1;

	MaElement	buttonreshufle;
	MaElement	buttonhint;
	MaElement	buttonback;
	MaElement	buttonhourglass;

	public void refreshLabels()
	{
		// A button is dimmed only when its price exceeds gems; an equal price leaves it fully
		// opaque.
		if (priceShuffle() > gems) buttonreshufle.color.a = 0.5f; else
		buttonreshufle.color.a = 1f;

		if (priceHint() > gems) buttonhint.color.a = 0.5f; else
		buttonhint.color.a = 1f;

		if (priceUndo() > gems) buttonback.color.a = 0.5f; else
		buttonback.color.a = 1f;

		if (priceHourglass() > gems) buttonhourglass.color.a = 0.5f; else
		buttonhourglass.color.a = 1f;

		shufflePrice.setText(""+priceShuffle());
		hintPrice.setText(""+priceHint());
		undoPrice.setText(""+priceUndo());
		hourglassPrice.setText(""+priceHourglass());

		gemsLabel.setText("" + gems);
	}

	/**
	 * This must run before map[...][2] changes, because it saves the current values and points for
	 * restoring.
	 */
	public void addUndo()
	{
		UndoElement u = new UndoElement();
		u.poz1 = selected;
		u.poz2 = oldselected;
		u.el1 = map[selected][2];
		u.el2 = map[oldselected][2];
		u.points = points;
		undo.push(u);
	}

	public void clearUndo()
	{
		undo = new Stack<UndoElement>();
	}

	public float tileShadowX(float[] d)
	{
		// The shadow sits 19 units right of the tile, or 15 in episodes 3 and 4.
		if (episodeNr == 3 || episodeNr == 4) return 1280 - (d[0] * mapscalex + d[3] * jumpx - 19) + 350 - 4;
		return 1280 - (d[0] * mapscalex + d[3] * jumpx - 19) + 350;
	}

	public float tileShadowY(float[] d)
	{
		if (episodeNr == 3) return d[1] * mapscaley + d[3] * jumpy - 22;
		return d[1] * mapscaley + d[3] * jumpy - 22;
	}

	public float tileX(float[] d)
	{
		// Positions are mirrored horizontally; for example d[0]=10, mapscalex=30, d[3]=2, jumpx=5
		// gives 1280-310+350=1320.
		return 1280 - (d[0] * mapscalex + d[3] * jumpx) + 350;
	}

	public float tileY(float[] d)
	{
		return d[1] * mapscaley + d[3] * jumpy;
	}

	public float tileTopX(float[] d)
	{ return 1280 - (d[0] * mapscalex + d[3] * jumpx) + 350; }
	public float tileTopY(float[] d)
	{ return d[1] * mapscaley + d[3] * jumpy + 17; }

	Group grGame;

	public void gameRefresh()
	{
		if (map == null) return; // it may happen, it is ok

		grGame.clear();
		grGame.transform = true;

		eltiles.clear();

		// Tiles are added by layer, lowest first, so higher layers draw on top; a tile matching
		// the layer through d[2] or d[3] is added on each matching pass, and the later pass
		// replaces it in eltiles.
		for (int layer = 0; layer < 10; layer++)
		{
			for (int z = 0; z < countElements; z++)
			{
				// Within a layer, positions run from last to first, so lower positions draw over
				// higher ones.
				int poz = countElements - z - 1;
				float d[] = map[countElements - z - 1];
				if (d[2] == layer || d[3] == layer)
				{
					SolElement tile = addSolElement(grGame, regions.get("tile"), tileX(d), tileY(d),true);
					SolElement tile2 = addSolElement(grGame, regions.get("tileselected"), tileX(d), tileY(d), true);
					SolElement reg = addSolElement(grGame, regions.get("t" + tiles.get(poz)), tileTopX(d), tileTopY(d),false);
					SolElement shadow = addSolElement(grGame, regions.get("shadow"), tileShadowX(d), tileShadowY(d),false);

					MahjongTile el = new MahjongTile();
					el.back = tile;
					el.tile = reg;
					el.tileselected = tile2;
					el.shadow = shadow;
					if (shadowsOpaque) shadow.color.a = 1f; else shadow.color.a = 0.4f;
					if (shadowsVisible) el.shadow.visible = true; else el.shadow.visible = false;

					tile2.visible = false;

					tile.id = poz;
					tile2.id = poz;
					reg.id = poz;

					eltiles.put(poz, el);

					tile.visible = true;
					// A d[2] of -2 hides every part of the tile, but the tile stays in eltiles.
					if (d[2] == -2) { tile.visible = false; tile2.visible = false; reg.visible = false; shadow.visible = false; }

					if (isMemory()) el.tile.visible = false;
				}
			}
		}

		// The scale is anchored at the group's bottom-left corner.
		grGame.originX = 0;
		grGame.originY = 0;
		grGame.scaleX = globalscale;
		grGame.scaleY = globalscale;
	}

	public boolean isMemory()
	{
		return levelNr == -20 || levelNr == -21 || levelNr == -22;
	}

	public boolean isRivers()
	{
		return levelNr == -23 || levelNr == -24 || levelNr == -25;
	}

	public int rand(int max) { return (int)(Math.random()*max); }

	public void addSparks()
	{
		for (int i=0;i<15; i++)
		{
			// Dots start 40 to 80 units below the screen and rise by up to 339 or 399 units over
			// 230 to 259, repeated 200 times.
			float x = (float) (Math.random()*1280); float y = (float) (Math.random()*40) - 80; float my = rand(340);
			MaElement e = addElement(stage, dot0, x, y, false);
			int r = rand(10)+250;
			e.action(Repeat.$(Sequence.$(FadeTo.$( 1f, 0f), Parallel.$(FadeTo.$( 0f, r), MoveTo.$(x,y+my, r) ), MoveTo.$(x,y, 0f) ), 200 ) );

			x = (float) (Math.random()*1280); y = (float) (Math.random()*40) - 80; my = rand(400);
			r = rand(10)+230;
			e = addElement(stage, dot1, x, y, false);
			e.action(Repeat.$(Sequence.$(FadeTo.$( 1f, 0f), Parallel.$(FadeTo.$( 0f, r), MoveTo.$(x,y+my, r) ), MoveTo.$(x,y, 0f) ), 200 ) );

		}
	}

	/**
	 * Refresh or write for the first time variables for each object...
	 */
	public void refresh()
	{
		stage.clear();

		addSparks();

		// The group must exist before gameRefresh, which fills it; when map is null it stays empty
		// but is still added.
		grGame = new Group();
		gameRefresh();
		stage.addActor(grGame);

		drawInterface();
		showInterface(false);

		recalculate();
		maxpage = 0;
		page = 0;
		showNextPrev();

		stage.act(10000); // run pending actions to their end state
	}

}
