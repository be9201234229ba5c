package ixbevik.fantasymahjong;
import com.badlogic.gdx.utils.FloatArray;
import java.util.ArrayList;
import java.util.HashMap;
import ixbevik.and.MaElement;
import ixbevik.and.MaGdxActionColorTo;
import ixbevik.and.MaGdxActionSwap;
import ixbevik.and.MaGdxActionVisible;
import ixbevik.and.MaLevel;
import ixbevik.oldscene2d.actions.Delay;
import ixbevik.oldscene2d.actions.FadeTo;
import ixbevik.oldscene2d.actions.MoveBy;
import ixbevik.oldscene2d.actions.MoveTo;
import ixbevik.oldscene2d.actions.RotateBy;
import ixbevik.oldscene2d.actions.ScaleTo;
import ixbevik.oldscene2d.actions.Sequence;

public class MahjongGame extends MaLevel
{
	public HashMap<Integer, MahjongTile> eltiles = new HashMap<Integer, MahjongTile>();	
	public int countElements = 0;
	
	float layer;						// highest layer found by hitLocalTile
	int left;
	MaElement next;
	float tileX, tileY;
		
	float riversMaxX, riversMaxY, riversMinX, riversMinY;

	float[][] map;
	ArrayList<Integer> tiles;
	
	/**
	 * Index into map and tiles, or -1 when nothing is selected.
	 */
	int selected;
	int oldselected;
	boolean newgame;
	boolean shadowsVisible;

	/**
	 * -1 means hitLocalTile accepts any layer. Any other value restricts it to that layer.
	 */
	float onelayer;
	
	FloatArray riversX;
	FloatArray riversY;
    
    int game_type;
       
    /**
     * tile picks the removal style, and unknown values use the default. Pending actions are
     * finished before being cleared so each element starts from its final state.
     */
    public void animateRemoving(MahjongTile t, int tile)
    {
    	// In memory mode the face must show while it animates out.
    	if(isMemory()){ t.tile.visible = true;}
    	newgame = false;
    	t.shadow.visible = false;
    	SolElement s = t.tileselected;
    	s.touchable = false;
    	s.act(1000);
		s.clearActions();
		// A centred origin makes the scale and rotate effects work around the tile's middle.
		s.originX = s.width/2;
		s.originY = s.height/2;
    	
    	s = t.tile;
		s.touchable = false;
    	s.act(1000);
		s.clearActions();
		s.originX = s.width/2;
		s.originY = s.height/2;
    	
    	s = t.back;
		s.touchable = false;
    	s.act(1000);
		s.clearActions();
		s.originX = s.width/2;
		s.originY = s.height/2;

		
		switch(tile)
    	{
    	case 15:
    		s = t.tileselected;
    		s.action(Sequence.$(FadeTo.$(0,10), MaGdxActionVisible.$(false,0)));
    		s = t.tile;
    			s.action(Sequence.$(Delay.$(15), MaGdxActionColorTo.$(0,0,0,0, 15), MaGdxActionVisible.$(false,0)));
    			s.action(Sequence.$(MoveBy.$(30,30,30)));
    		s = t.back;
    			s.action(Sequence.$(MaGdxActionColorTo.$(0,0,0,0, 15),MaGdxActionVisible.$(false, 0)));
    			break;
    	case 12:
    	case 2:
    	case 3:
    	case 1:
    	case 0:
    		s = t.tileselected;
    		s.action(Sequence.$(MaGdxActionSwap.$(regions.get("tilefire"), 0),  FadeTo.$(0,0), MaGdxActionVisible.$(true, 0), FadeTo.$(1,15),FadeTo.$(0,15), MaGdxActionVisible.$(false, 0)));
    		s.action(ScaleTo.$(1.2f, 1.2f, 30));
    			s = t.tile;
    			s.action(Sequence.$(FadeTo.$(0,30), MaGdxActionVisible.$(false,0)));
    		s = t.back;
    			s.action(Sequence.$(FadeTo.$(0,10),MaGdxActionVisible.$(false,0)));
    			break;
    	case 16:
    	case 17:
    	case 18:
    	case 19:
    	case 20:
    	case 21:
    	case 22:
    	case 23:
    		s = t.tileselected;
    		s.action(Sequence.$(FadeTo.$(0,10), MaGdxActionVisible.$(false,0)));   		
    			s = t.tile;
    			s.action(Sequence.$(Delay.$(15), MaGdxActionColorTo.$(0,0,0,0, 15), MaGdxActionVisible.$(false,0)));
    			s.action(Sequence.$(ScaleTo.$(1,2,12),ScaleTo.$(2,1,12),ScaleTo.$(0,0,6)));
    		s = t.back;
    			s.action(Sequence.$(MaGdxActionColorTo.$(0,0,0,0, 15),MaGdxActionVisible.$(false, 0)));
    			break;
    	case 24:
    	case 25:
    	case 26:
    	case 27:
    	case 28:
    	case 29:
    	case 30:
    	case 31:
    	case 32:
    		s = t.tileselected;
    		s.action(Sequence.$(FadeTo.$(0,10), MaGdxActionVisible.$(false,0)));   		
    			s = t.tile;
    			s.action(Sequence.$(MaGdxActionColorTo.$(0,0,0,0,30), MaGdxActionVisible.$(false,0)));
    			s.action(RotateBy.$(180,30));
    		s = t.back;
    			s.action(Sequence.$(MaGdxActionColorTo.$(1,1,1,0,30),MaGdxActionVisible.$(false, 0)));
    			s.action(ScaleTo.$(1.2f,0.6f,30));
    			s.action(RotateBy.$(180,30));
    			break;	
    	case 33:
    	case 34:
    	case 35:
    		s = t.tileselected;
    		s.action(Sequence.$(FadeTo.$(0,0), MaGdxActionVisible.$(false,0)));
    			s = t.tile;
    			s.action(Sequence.$(MaGdxActionColorTo.$(1,1,1,0,30), MaGdxActionVisible.$(false,0)));
    			s.action(ScaleTo.$(2,2,30));
    		s = t.back;
    			s.action(Sequence.$(MaGdxActionColorTo.$(0,1,0,0,30),MaGdxActionVisible.$(false, 0)));    			
    			break;    	
    	case 36:
    	case 37:
    	case 38:
    		s = t.tileselected;
    		s.action(Sequence.$(FadeTo.$(0,0), MaGdxActionVisible.$(false,0)));   		
    			s = t.tile;
    			s.action(Sequence.$(MaGdxActionColorTo.$(1,1,1,0,30), MaGdxActionVisible.$(false,0)));
    			s.action(ScaleTo.$(2,2,30));
    		s = t.back;
    			s.action(Sequence.$(MaGdxActionColorTo.$(1,0,0,0,30),MaGdxActionVisible.$(false, 0)));    			
    			break;  	
    	case 39:
    	case 40:
    	case 41:
    		s = t.tileselected;
    		s.action(Sequence.$(FadeTo.$(0,0), MaGdxActionVisible.$(false,0)));   		
    			s = t.tile;
    			s.action(Sequence.$(MaGdxActionColorTo.$(1,1,1,0,30),MaGdxActionVisible.$(false, 0)));
    			s.action(ScaleTo.$(2,2,30));
    		s = t.back;
    			s.action(Sequence.$(MaGdxActionColorTo.$(0,1,0,0,30), MaGdxActionVisible.$(false, 0)));    			
    			break;  		
    			
    			
    	default:
    		s = t.tileselected;
    		s.action(Sequence.$(FadeTo.$(0,0), MaGdxActionVisible.$(true, 1), FadeTo.$(1,5), FadeTo.$(0.6f,10),FadeTo.$(0,10), MaGdxActionVisible.$(false, 0)));

    		s.action(ScaleTo.$(1.2f, 1.2f, 30));
    		s = t.tile;
    			s.action(Sequence.$(FadeTo.$(0,30),MaGdxActionVisible.$(false,0)));
    			
    		s = t.back;
    			s.action(Sequence.$(FadeTo.$(0,10), MaGdxActionVisible.$(false, 0)));
    	}
    }
    
    /**
     * Undoes everything the removal animations change (scale, colour, rotation, touchable,
     * visibility) and moves the tile's parts back to the position in d.
     */
    public void showBackAnimate(MahjongTile t, float[] d)
	{
		SolElement s = t.tileselected;
		s.scaleX = 1f;
		s.scaleY = 1f;
		s.color.r = s.color.g = s.color.b = 1f;
    	s.touchable = true;
    	s.rotation = 0f;
		s.clearActions();
		s.action(Sequence.$(FadeTo.$(0,0), MaGdxActionVisible.$(true,1), FadeTo.$(1,5), FadeTo.$(0.6f,5),FadeTo.$(0,5), MaGdxActionVisible.$(false,0)));
		s.setRegion(regions.get("tileselected"));
		s.x = tileX(d);
    	s.y = tileY(d);
    	
    	SolElement shadow = t.shadow;
    	if(shadowsVisible){t.shadow.visible = true;}
    	
    	s = t.tile;
    	s.rotation = 0f;
    	s.x = tileTopX(d);
    	s.y = tileTopY(d);
    	s.touchable = true;
    	s.color.r = s.color.g = s.color.b = 1f;
    	s.originX = s.width/2;
		s.originY = s.height/2;
    	s.clearActions();
		s.action(Sequence.$(MaGdxActionVisible.$(true,0),FadeTo.$(1,20)));
		s.action(ScaleTo.$(1,1,20));
    	
    	s = t.back;
    	s.x = tileX(d);
    	s.y = tileY(d);
    	s.touchable = true;
    	s.rotation = 0f;
    	s.color.r = s.color.g = s.color.b = 1f;
    	s.clearActions();
		s.action(Sequence.$(MaGdxActionColorTo.$(1,1,1,1,5)));
		s.action(Sequence.$(MaGdxActionVisible.$(true,0), ScaleTo.$(1,1,20)));
		
	}
    
	
    /**
     * Scans from the highest index down, so the entry added last at a spot wins. Entries with
     * layer -2 or -10 are ignored. A hit is within ±0.2 of the entry's x and y.
     */
    public int hitLocalTile(float hitx, float hity)
    {
    	for(int i=0; i<countElements; i++)	  // begin looking from the top element
    	{
    		int j = countElements-i-1;
    		float d[] = map[j];
    		if(d[2] != -2 && d[2] != -10)
    		{
    			float x = d[0], y = d[1];
    			
    			if	(hitx >= x - 0.2 
    				&&
    				hity >= y - 0.2
    				&&
    				hitx <= x + 0.2
    				&&
    				hity <= y + 0.2
    				)
    			{
    				// With onelayer == -1 any layer matches and layer is only ever raised.
    				// Otherwise only entries on exactly onelayer match. Callers reset layer and
    				// onelayer themselves.
    				if(onelayer==-1)
					{
						if(d[2]>layer)
						{
							layer = d[2];
						}
						return j;
					}
    				else if(d[2]==onelayer)
    				{
    					layer = d[2];
    					return j;
    				}
    			}
    		}
    	}
    	return -1;
    }
    
    /**
     * Returns -1 for layer -2, 1 if another entry covers this position, otherwise 0. The result
     * depends on the current onelayer filter.
     */
    public int checkIfAboveEmpty(int m)
    {
    	float d[] = map[m];
    	if(d[2] != -2)
    	{
    		float x = d[0], y = d[1];
    		
    		int number = hitLocalTile(x,y);
    		if(number!=m && number != -1){return 1;}
    		return 0;
    	}
		
    	return -1;
    }
    
    /**
     * Searches for a path of 2-unit steps from the selected tile to oldselected. Going straight
     * keeps change, and turning adds one, so at most two turns are allowed. Reversing is never
     * tried. Points are appended while unwinding, so riversX runs from beside oldselected back
     * toward selected.
     */
    boolean riversCheck(float x, float y, int deltax, int deltay, int change)
    {
    	x += deltax;
    	y += deltay;
    	
    	
    	
    	if(x<riversMinX){ return false; }
    	if(x>riversMaxX){ return false; }    	
    	if(y<riversMinY){ return false; }
    	if(y>riversMaxY){ return false; }
    	// The change cap and the bounds from riversCanMove are what stop the recursion.
    	if(change>=3){ return false; }
    	
    	// Only tiles on the selected tile's d[3] layer block the path. The two selected tiles
    	// themselves do not.
    	onelayer = map[selected][3];
    	int z = hitLocalTile(x,y);
    	if(!(z==selected || z==oldselected || z==-1)){ return false; }
    	onelayer = -1;
    	if(!(z==selected || z==oldselected || z==-1)){ return false; }
    	
    	// Reaching oldselected ends the search. The target cell itself is not added to the path.
    	if(z==oldselected){ return true; }
    	
    	
    	
    	if(deltay<0)
    	{
	    	if(riversCheck(x,y,-2,0,change+1))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}
	    	if(riversCheck(x,y,2,0,change+1))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}
	    	if(riversCheck(x,y,0,-2,change))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}
    	}
    	else if(deltay>0)
    	{
	    	if(riversCheck(x,y,-2,0,change+1))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}
	    	if(riversCheck(x,y,2,0,change+1))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}
	    	if(riversCheck(x,y,0,2,change))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}
    	}
    	else if(deltax<0)
    	{
	    	if(riversCheck(x,y,0,2,change+1))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}
	    	if(riversCheck(x,y,-2,0,change))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}  
	    	if(riversCheck(x,y,0,-2,change+1))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}
    	}
    	else if(deltax>0)
    	{
	    	if(riversCheck(x,y,0,-2,change+1))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}
	    	if(riversCheck(x,y,0,2,change+1))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}
	    	if(riversCheck(x,y,2,0,change))
	    	{
	    		riversX.add(x);
	    		riversY.add(y);
	    		return true;
	    	}  
    	}
    	
    	return false;
    }
    
    /**
     * Needs riversX/riversY filled by a successful riversCheck. Selected's position is appended
     * last, so the oldselected tile ends on it.
     */
    public void animateRivers()
    {
	    	riversX.add(map[selected][0]);
	    	riversY.add(map[selected][1]);
			// Finishing and clearing the highlight actions first keeps them from running alongside
			// the moves added below.
			eltiles.get(oldselected).tileselected.act(100);
    		eltiles.get(selected).tileselected.act(100);
    		
    		eltiles.get(oldselected).tileselected.clearActions();
    		eltiles.get(selected).tileselected.clearActions();
	    	for(int k=0;k<riversX.size; k++)
	    	{
	    		// Only x and y of each path point are filled. The other fields stay zero.
	    		float d[] = new float[5];
	    		d[0] = riversX.get(k);
	    		d[1] = riversY.get(k);
	    		d[2] = 0;
	    		d[3] = 0;
	    		d[4] = 0;
	    		// Point k starts after 10*k and lasts 10, so the moves run back to back. With 3
	    		// points they start at 0, 10 and 20, and both tiles fade at 30.
	    		eltiles.get(oldselected).tile.action(Sequence.$(Delay.$(10*k), MoveTo.$(tileTopX(d), tileTopY(d), 10)));
	    		eltiles.get(oldselected).back.action(Sequence.$(Delay.$(10*k), MoveTo.$(tileX(d), tileY(d), 10)));
	    		eltiles.get(oldselected).tileselected.action(Sequence.$(Delay.$(10*k), MoveTo.$(tileX(d), tileY(d), 10)));
	    		eltiles.get(oldselected).shadow.action(Sequence.$(Delay.$(10*k), MoveTo.$(tileShadowX(d), tileShadowY(d), 10)));						
	    	}	    	
	    	eltiles.get(oldselected).tile.action(Sequence.$(Delay.$((riversX.size)*10), FadeTo.$(0, 10)));
    		eltiles.get(selected).tile.action(Sequence.$(Delay.$((riversX.size)*10), FadeTo.$(0, 10)));
    		eltiles.get(oldselected).back.action(Sequence.$(Delay.$((riversX.size)*10), FadeTo.$(0, 10)));
    		eltiles.get(selected).back.action(Sequence.$(Delay.$((riversX.size)*10), FadeTo.$(0, 10)));
    		eltiles.get(oldselected).tileselected.action(Sequence.$(Delay.$((riversX.size)*10), FadeTo.$(0, 10)));
    			eltiles.get(selected).tileselected.action(Sequence.$(Delay.$((riversX.size)*10), FadeTo.$(0, 10)));
    		if(eltiles.get(oldselected).shadow!=null)
    		{
    			eltiles.get(oldselected).shadow.action(Sequence.$(Delay.$((riversX.size)*10), FadeTo.$(0, 10)));
    			eltiles.get(selected).shadow.action(Sequence.$(Delay.$((riversX.size)*10), FadeTo.$(0, 10)));
    		}
    }
    
    /**
     * Bounds come from every map entry, removed ones included, widened so paths can run outside
     * the board. For tiles spanning x 0..10, the path may use x -4..12.
     */
    boolean riversCanMove()
    {
    	float d[] = map[selected];
    	float x = d[0];
    	float y = d[1];
    	riversMinX = riversMinY = 10000;
    	riversMaxX = riversMaxY = -10000;
    	for(int i1=0; i1<countElements; i1++)
    	{
    		if(map[i1][0] > riversMaxX){ riversMaxX = map[i1][0]; }
    		if(map[i1][0] < riversMinX){ riversMinX = map[i1][0]; }
    		if(map[i1][1] > riversMaxY){ riversMaxY = map[i1][1]; }
    		if(map[i1][1] < riversMinY){ riversMinY = map[i1][1]; }
    	}
    	riversMaxX += 2;
    	riversMaxY += 4;
    	riversMinX -= 4;
    	riversMinY -= 4;
    	
    	riversX.clear();
    	riversY.clear();
    	// Start directions are tried in a fixed order: left, down, right, up. The first path found
    	// is the one animated.
    	if(riversCheck(x, y,     -2, 0,     0))
    	{
    		animateRivers();
    		return true;
    	}
    	else
    	{
    		riversX.clear();
        	riversY.clear();
    		if(riversCheck(x, y,      0, -2,      0))
        	{
    			animateRivers();
        		return true;
        	}
    		else
    		{
    			riversX.clear();
            	riversY.clear();
        		if(riversCheck(x, y,      2, 0,      0))
            	{
        			animateRivers();
            		return true;
            	}
        		else
        		{
        			riversX.clear();
                	riversY.clear();
            		if(riversCheck(x, y,      0, 2,      0))
                	{
            			animateRivers();
                		return true;
                	}
            		else
            		{
            			riversX.clear();
                    	riversY.clear();
            			return false;
            		}
        		}
    		}
    	}
    }
    
    public boolean checkIfSelectable(int nr)
    {
    	float d[] = map[nr];
    	
    	float x = d[0], y = d[1];
    	
    	// Entries with d[4]==3 are never selectable, whatever lies around them.
    	if(d[4]==3){ return false; }
    	onelayer = -1;
    	int number = hitLocalTile(x,y);
    	// A higher-indexed entry at the same spot covers this one. Outside memory and rivers modes
    	// its face is hidden until it is uncovered again.
    	if(number!=nr && number != -1)
    	{ 
    		if(!isMemory() && !isRivers()){if(eltiles!=null){if(eltiles.containsKey(nr)){ if(eltiles.get(nr).tile!=null){ eltiles.get(nr).tile.visible = false;}}}}
    		return false; 
    	}

 

    	if(isMemory()||isRivers())
    	{
    		if(d[2]>=0){return true;} else {return false;}
    	}
    	else 
    	{
    		if(eltiles!=null){if(eltiles.containsKey(nr)){ if(eltiles.get(nr).tile!=null){ if(d[2]>=0){eltiles.get(nr).tile.visible = true;}}}}
	    	
        	float plus = 1f;
        
        	int plusx = 2;
        	
        	layer = -1;
    		// Each probe on the layer just above sets layer to d[2]+1 whenever it finds a tile, so
    		// any tile overlapping by up to one unit in x or y blocks this one. The returned
    		// indices are not used.
    		onelayer = d[2]+1;
    		number = hitLocalTile(x-plus,y+plus);
    		number = hitLocalTile(x-plus,y-plus);
    		number = hitLocalTile(x+plus,y+plus);
    		number = hitLocalTile(x+plus,y-plus);
        
    		number = hitLocalTile(x+plus,y);		
    		number = hitLocalTile(x-plus,y);
    		number = hitLocalTile(x,y+plus);
    		number = hitLocalTile(x,y-plus);
    		
    		if(layer>d[2]){ return false; }
    		
    		// Side neighbours sit two units away on the same layer. The y±1 fallbacks catch tiles
    		// shifted by half a tile. The tile stays free while at least one side is open.
    		onelayer = d[2];
    		int right = hitLocalTile(x+plusx,y);
    		int left = hitLocalTile(x-plusx, y);
    		
    		if(left==-1){left = hitLocalTile(x-plusx, y+plus);}
    		if(left==-1){left = hitLocalTile(x-plusx, y-plus);}
    		
    		if(right==-1){right = hitLocalTile(x+plusx, y+plus);}
    		if(right==-1){right = hitLocalTile(x+plusx, y-plus);}
    		   		
    		onelayer = -1;
    		
      		if(right!=-1 && map[right][2]>=d[2])
    		{
    			if(left!=-1 && map[left][2]>=d[2])
    			{
    				return false;
    			}
    			else
    			{
    				return true;
    			}
    		}
    		else
    		{
    			return true;
    		}
    	}
    }
    
    /**
     * Equal tile ids always match. In game_type 0, ids 0-3 also match each other, and so do 6, 8,
     * 10 and 11.
     */
    boolean isHit()
    {
    	if(selected!=-1 && oldselected!=-1)
    	{
    		if(tiles.get(selected)==tiles.get(oldselected)){return true;}
    		if(game_type==0)
    		{
    			switch(tiles.get(selected))
	    		{
		    		case 0: if(tiles.get(oldselected)==0||tiles.get(oldselected)==1||tiles.get(oldselected)==2||tiles.get(oldselected)==3){return true;} break;
		    		case 1: if(tiles.get(oldselected)==0||tiles.get(oldselected)==1||tiles.get(oldselected)==2||tiles.get(oldselected)==3){return true;} break;
		    		case 2: if(tiles.get(oldselected)==0||tiles.get(oldselected)==1||tiles.get(oldselected)==2||tiles.get(oldselected)==3){return true;} break;
		    		case 3: if(tiles.get(oldselected)==0||tiles.get(oldselected)==1||tiles.get(oldselected)==2||tiles.get(oldselected)==3){return true;} break;
		    		
		    		case 6: if(tiles.get(oldselected)==11||tiles.get(oldselected)==6||tiles.get(oldselected)==10||tiles.get(oldselected)==8){return true;} break;
		    		case 8: if(tiles.get(oldselected)==11||tiles.get(oldselected)==6||tiles.get(oldselected)==10||tiles.get(oldselected)==8){return true;} break;
		    		case 10: if(tiles.get(oldselected)==11||tiles.get(oldselected)==6||tiles.get(oldselected)==10||tiles.get(oldselected)==8){return true;} break;
		    		case 11: if(tiles.get(oldselected)==11||tiles.get(oldselected)==6||tiles.get(oldselected)==10||tiles.get(oldselected)==8){return true;} break;
		
	    		}
    		}
    	}
    	return false;
    }
	
}
