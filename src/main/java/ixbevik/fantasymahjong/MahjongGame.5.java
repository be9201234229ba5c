package ixbevik.fantasymahjong;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import java.util.HashMap;

import ixbevik.and.GameApp;
import ixbevik.and.MaElement;
import ixbevik.and.MaLabel;
import ixbevik.and.MaLevel;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.actions.FadeTo;
import ixbevik.oldscene2d.ui.Label;


public class MahjongGame extends MaLevel{
	public HashMap<String, TextureAtlas.AtlasRegion> regionsinterface = null;
	public HashMap<String, TextureAtlas.AtlasRegion> regionsepisodes = null;
	MaLabel l1;
	Group grGame;
	Group grUpInterface=new Group();
	Group grSubInterface;
	
	BitmapFont bigfont;
	int difficulty=0;
	
	MaLabel currentLives;

	MaElement buttoncart2, buttoninterface;
	public MaElement buttonzoomin;
	public MaElement buttonzoomout;
	
	int left;
	
	int lives;
	int maxlives;
	boolean finished;
	
	public boolean areLevelsUnlocked(int nr){
		boolean r=true;
		// a few levels are always unlocked, the rest need a stored checksum
		if((nr>=21 && nr<=25) || nr==23 || nr==1630 || nr==3145){r=true;}
		else{
			// The same formula is used in unlockLevels, so the two must change together or stored
			// levels stop matching. For example, nr=10 gives 10*2+10+3+117=150.
			int sum=((nr%1002)*2+nr+nr/3+117);
			Preferences p = Gdx.app.getPreferences("sh");
			// Any stored value that differs from controlSum(sum) locks the level. A missing key is
			// read as -1.
			if(p.getLong("l"+nr,-1)!=controlSum(sum))r=false;
		}
		return r;
	}
	public void unlockLevels(int nr){
		unlockLevels(nr,true);
	}
	public void unlockLevels(int nr,boolean save){
		Preferences p = Gdx.app.getPreferences("sh");
		int sum=((nr%1002)*2+nr+nr/3+117);
		// The key and value must match what areLevelsUnlocked reads from the "sh" preferences.
		p.putLong("l"+nr,controlSum(sum));
		p.flush();
	}
	
	MaElement shopButton0;
	MaElement shopButton1;
	MaElement shopButton2;
	MaElement shopButton3;

	MaElement shopButton4;
	MaElement shopButton5;
	
	 public MaElement addShopButton(int left, int bstart, int bjump, int multi, boolean cota, String name, int price,boolean used){
	    	MaElement b0=addElement(episodes, regionsinterface.get("button"), 400, bstart-bjump*multi, true);
	    	b0.x=left+(1280-b0.width)/2;
	    if(cota){
	    	// The lock shows only for items that need unlocking and are not yet owned.
	    	if(used==false)addElement(episodes, regionsinterface.get("lock"), b0.x,25+b0.y, false);
	    }

	    MaLabel l=new MaLabel(gl(name),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
	    l.label.setAlignment(1);
	    // Label sizes come from shopButton0, so drawShop must have run before this is called.
	    l.width=shopButton0.width;
	    l.height=shopButton0.height;
	    l.x=left+400-15;
	    l.y=b0.y+22;
	    l.touchable=false;
	    l.setup(0.5f,0.5f);
	    episodes.addActor(l);
	    if(price>0 && used==false){
        	l=new MaLabel(price+" "+gl("gems"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        	l.label.setAlignment(16);
        	l.width=shopButton0.width;
        	l.height=shopButton0.height;
        	l.x=left+400-15;
        	l.y=b0.y-16;
        	l.touchable=false;
        	l.setup(0.5f,0.5f);
        	l.label.setAlignment(16);
        	episodes.addActor(l);   
        }
	    if(used){
	    	b0.color.a=0.3f;
	    	b0.touchable=false;
	    	// When used is true, l is still the name label because the price label was skipped.
	    	l.color.a=0.3f;
	    }
	    return b0; 
	}
	
	public void drawShop(boolean selep){
		if(buttonzoomout!=null)buttonzoomout.visible=false;
    	if(buttonzoomin!=null)buttonzoomin.visible=false;
		
		if(shopShown==false){
			returnTo=0;
			// returnTo=1 records that the game board was visible, so hideShop fades it back in.
			// Skipping this block when the shop is already up keeps a redraw from resetting
			// returnTo.
			if(grGame.color.a!=0){grGame.action(FadeTo.$(0,10));returnTo=1;}
			if(grUpInterface.color.a!=0)grUpInterface.action(FadeTo.$(0,10));
			if(grSubInterface.color.a!=0)grSubInterface.action(FadeTo.$(0,10));
		}
		
		shopShown=true;
		
		// Clearing first lets drawShop run again without stacking duplicate actors.
		episodes.clear();
    	MaLabel title=new MaLabel(gl("Buy gems"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
		title.x=250;
		title.y=650;
		title.width=1280;		
		title.height=200;
		title.setup(1,1);
		title.label.setAlignment(1);		

        episodes.addActor(title);
        
        int bjump=110;
        int bstart=800-202;
        
        int left=250;
        
        // Rows sit bjump=110 apart starting from bstart=598, at 598, 488 and 378, with the close
        // button at 598-110*4.5=103.
        shopButton0=addElement(episodes, regionsinterface.get("button"), 400, bstart, true);
    	shopButton0.x=left+(1280-shopButton0.width)/2;
        MaLabel l=new MaLabel(gl("5000 for $0.99"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        l.label.setAlignment(1);
        l.width=shopButton0.width;
        l.height=shopButton0.height;
        l.x=625;
        l.y=shopButton0.y+5;
        l.touchable=false;
        l.setup(0.5f,0.5f);
        episodes.addActor(l);   
        
        shopButton1=addElement(episodes, regionsinterface.get("button"), 400, bstart-bjump*1, true);
    	shopButton1.x=left+(1280-shopButton1.width)/2;
        l=new MaLabel(gl("15000 for $1.49"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        l.label.setAlignment(1);
        l.width=shopButton0.width;
        l.height=shopButton0.height;
        l.x=625;
        l.y=shopButton1.y+5;
        l.touchable=false;
        l.setup(0.6f,0.6f);
        episodes.addActor(l);   
        
        shopButton2=addElement(episodes, regionsinterface.get("button"), 400, bstart-bjump*2, true);
    	shopButton2.x=left+(1280-shopButton2.width)/2;
        l=new MaLabel(gl("75000 for $1.99"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        l.label.setAlignment(1);
        l.width=shopButton0.width;
        l.height=shopButton0.height;
        l.x=625;
        l.y=shopButton2.y+5;
        l.touchable=false;
        l.setup(0.7f,0.7f);
        episodes.addActor(l);   
        
        shopButton3=addElement(episodes, regionsinterface.get("button"), 400, bstart-bjump*4.5f, true);
        shopButton3.x=left+(1280-shopButton2.width)/2;
        l=new MaLabel(gl("Close shop"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        l.label.setAlignment(1);
        l.width=shopButton0.width;
        l.height=shopButton0.height;
        l.x=625;
        l.y=shopButton3.y+5;
        l.touchable=false;
        l.setup(0.6f,0.6f);
        episodes.addActor(l);   
        
        addElement(episodes, regionsinterface.get("diamond"), shopButton0.x,25+shopButton0.y, false);
        addElement(episodes, regionsinterface.get("diamond"), shopButton1.x,25+shopButton1.y, false);
        addElement(episodes, regionsinterface.get("diamond"), shopButton2.x,25+shopButton2.y, false);
        episodes.action(FadeTo.$(1,10));
        
        
        
        //================================= OTHER ==================================================        
        left-=600;
        // The unlock column is drawn 600 px left of the gems column, since left becomes -350.
        title=new MaLabel(gl("Unlock"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
		title.x=-350;
		title.y=650;
		title.width=1280;		
		title.height=200;
		title.setup(1,1);
		title.label.setAlignment(1);		

        episodes.addActor(title);
        
        shopButton4=addElement(episodes, regionsinterface.get("button"), 400, bstart, true);
    	shopButton4.x=left+(1280-shopButton4.width)/2;
    	addElement(episodes, regionsinterface.get("bluehearth"), shopButton4.x,25+shopButton4.y, false);
        MaLabel live1Label=new MaLabel(gl("+1 live: 9999 gems"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        live1Label.label.setAlignment(1);
        live1Label.width=shopButton0.width;
        live1Label.height=shopButton0.height;
        live1Label.x=35;
        live1Label.y=shopButton4.y+5;
        live1Label.touchable=false;
        live1Label.setup(0.6f,0.6f);
        episodes.addActor(live1Label);   
        
        // The cap is 6 lives, so +1 is disabled at 6 and +2 from 5 upward, in line with the clamp
        // in updateMaxLives.
        if(maxlives>=6){
        	shopButton4.color.a=0.3f;shopButton4.touchable=false;
        	live1Label.color.a=0.3f;
        }
        
        shopButton5=addElement(episodes, regionsinterface.get("button"), 400, bstart-bjump*1, true);
    	shopButton5.x=left+(1280-shopButton5.width)/2;
    	addElement(episodes, regionsinterface.get("bluehearth"), shopButton5.x,25+shopButton5.y, false);
        MaLabel live2Label=new MaLabel(gl("+2 lives: 19999 gems"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        live2Label.label.setAlignment(1);
        live2Label.width=shopButton0.width;
        live2Label.height=shopButton0.height;
        live2Label.x=35;
        live2Label.y=shopButton5.y+5;
        live2Label.touchable=false;
        live2Label.setup(0.6f,0.6f);
        episodes.addActor(live2Label);   
        
        if(maxlives>=5){
        	shopButton5.color.a=0.3f;shopButton5.touchable=false;
        	live2Label.color.a=0.3f;
        }
        
        
        MaLabel gemsLabel=new MaLabel(gl("Current lives: ")+maxlives,new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        gemsLabel.label.setAlignment(1);
        gemsLabel.width=shopButton0.width;
        gemsLabel.height=shopButton0.height;
        gemsLabel.x=625;
        gemsLabel.y=268;
        gemsLabel.touchable=false;
        gemsLabel.setup(0.6f,0.6f);
        // The label is kept in a field so code outside this method can reach it.
        currentLives=gemsLabel;
        episodes.addActor(gemsLabel);   
        
        gemsLabel=new MaLabel(gl("Your gems: ")+gems,new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        gemsLabel.label.setAlignment(1);
        gemsLabel.width=shopButton0.width;
        gemsLabel.height=shopButton0.height;
        gemsLabel.x=625;
        // 598-110*3.5=213, which places it between the last gem row and the close button.
        gemsLabel.y=bstart-bjump*3.5f;
        gemsLabel.touchable=false;
        gemsLabel.setup(0.6f,0.6f);
        episodes.addActor(gemsLabel);   
        
        gemsLabel=new MaLabel(gl("Buy gems to remove ads"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        gemsLabel.label.setAlignment(1);
        gemsLabel.width=1280;
        gemsLabel.height=shopButton0.height;
        gemsLabel.x=0;
        gemsLabel.y=bstart-bjump*5.5f;
        gemsLabel.touchable=false;
        gemsLabel.setup(0.6f,0.6f);
        episodes.addActor(gemsLabel);   
        
        // This is set last so it overrides the returnTo chosen above, and hideShop then goes back
        // to episode selection.
        if(selep)returnTo=2;
	}

    public void updateMaxLives(int amount){
    	maxlives+=amount;
    	lives+=amount;
    	// maxlives is capped at 6 before lives is clamped, so lives never ends above the cap. A
    	// negative amount lowers both values with no lower bound.
    	if(maxlives>6){maxlives=6;}
    	if(lives>maxlives){lives=maxlives;}
    	Preferences p = Gdx.app.getPreferences("sh");				
		p.putInteger("maxlives",maxlives); 
		// The count and its checksum are written together, so anything that edits "maxlives" must
		// also rewrite "csml".
		p.putLong("csml",controlSum(maxlives)); 
		p.flush();
		
		if(ap.good7){ap.putTail("mlives:"+maxlives);}
    }
    
	public void hideShop(){
		shopShown=false;        	
		
		// Lives are reset only when going back to a game that has not finished.
		if(returnTo==1 && finished==false){
			resetLives(true);
			grUpInterface.action(FadeTo.$(1,10));
			grGame.action(FadeTo.$(1,10));
		}
		else if(returnTo==2){
			showSelectEpisode();
			// This returns early because showSelectEpisode rebuilds episodes and fades it in, and
			// the fade-out and label refresh below would undo that.
			return;
		}
		else{
			showInterface(true);
		}
		episodes.action(FadeTo.$(0,10));
		refreshLabels();
	}
	
	
	
	MaElement levelsButton;
	MaElement minigamesButton;
	MaElement episodeNext, episodePrev;
	MaElement diffButton;
	MaElement ep0,ep1;
	MaLabel diffLabel;
	
	boolean isMinigames;
	boolean isSelectEpisode;
	
	public void showSelectEpisode() {
		
		// Minigame mode always shows the arrows and never the episode logos.
		if(isMinigames)isSelectEpisode=false;
		
		if(buttonzoomout!=null)buttonzoomout.visible=false;
    	if(buttonzoomin!=null)buttonzoomin.visible=false;
		
		ap.putTail("adstobottom");

		grGame.action(FadeTo.$(0,10));
		grSubInterface.action(FadeTo.$(0,10));
		
		grUpInterface.action(FadeTo.$(0,10));
		
		episodes.clear();
		
		buttoncart2=addElement(episodes, regionsinterface.get("cart"), 1280-GameApp.px, 800-GameApp.py, true);
		// The cart is placed from the top-right corner, left of buttoninterface, so
		// buttoninterface must already exist.
		buttoncart2.x-=buttoninterface.width+buttoncart2.width+10;
		buttoncart2.y-=buttoncart2.height;
		buttoncart2.scaleX=0.8f;buttoncart2.scaleY=0.8f;
		buttoncart2.color.a=0.6f;
		
		// title label is built but not added to the stage
    	MaLabel title=new MaLabel(gl("Select Level"),new Label.LabelStyle(bigfont, new Color(1, 1, 1,1)));
		title.x=-240;
		title.y=600;
		title.width=1280;
		title.height=200;
		title.setup(1,1);
		title.label.setAlignment(1);
        
		episodeNext=addElement(episodes, regionsinterface.get("back"), 1080,400, true);
		episodeNext.y=(800-episodeNext.height)/2;
		// This is the same "back" image rotated to point the other way.
		episodeNext.rotation=-180;
		
		episodePrev=addElement(episodes, regionsinterface.get("back"), 200,400, true);
		episodePrev.y=(800-episodePrev.height)/2;
		episodePrev.x-=episodePrev.width+50;
		
		// grEpisode is filled before it is added, so it draws above the arrows and below the
		// buttons added after it.
		drawEpisode();
    	episodes.addActor(grEpisode);
            

		
		levelsButton=addElement(episodes, regionsinterface.get("button"), 86, 640, true);
		levelsButton.scaleX=0.5f;
		levelsButton.scaleY=0.7f;
		MaLabel ml=new MaLabel(gl("Levels"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
		ml.x=levelsButton.x;
		ml.y=levelsButton.y+8;
		ml.width=levelsButton.width;
		ml.height=levelsButton.height;
		ml.setup(0.7f,0.7f);
		ml.label.setAlignment(1);
		episodes.addActor(ml);

		diffButton=addElement(episodes, regionsinterface.get("button"), 986, 640, true);
		// This uses the field left, not a local.
		diffButton.x=left+(1280-diffButton.width)/2+280;
		diffButton.scaleX=0.5f;
		diffButton.scaleY=0.7f;
		
		diffLabel=new MaLabel(gl("Normal"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
		diffLabel.x=diffButton.x;
		diffLabel.y=diffButton.y+8;
		diffLabel.width=diffButton.width;
		diffLabel.height=diffButton.height;
		diffLabel.setup(0.7f,0.7f);
		diffLabel.label.setAlignment(1);
		episodes.addActor(diffLabel);
		
		minigamesButton=addElement(episodes, regionsinterface.get("button"), 536, 640, true);
		minigamesButton.scaleX=0.5f;
		minigamesButton.scaleY=0.7f;
		minigamesButton.x=left+(1280-minigamesButton.width)/2-14;
		ml=new MaLabel(gl("Minigames"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
		ml.x=minigamesButton.x;
		ml.y=minigamesButton.y+8;
		ml.width=minigamesButton.width;
		ml.height=minigamesButton.height;
		ml.setup(0.7f,0.7f);
		ml.label.setAlignment(1);
		episodes.addActor(ml);
        
		ep0=addElement(episodes, regionsepisodes.get("logo0"), 335, 540, true);
		ep0.y-=ep0.height;
        if(isSelectEpisode){
        	MaLabel mgButton=new MaLabel(gl("Earth"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        	mgButton.x=ep0.x;
        	mgButton.y=ep0.y+8;
        	mgButton.width=ep0.width;
        	mgButton.height=ep0.height/3;
        	mgButton.setup(0.7f,0.7f);
        	mgButton.label.setAlignment(1,4);
        	episodes.addActor(mgButton);
        }
    
		ep1=addElement(episodes, regionsepisodes.get("logo1"), ep0.width+345, 540, true);
		ep1.y-=ep1.height;
        if(isSelectEpisode){
        	MaLabel mgButton=new MaLabel(gl("Castle"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        	mgButton.x=ep1.x;
        	mgButton.y=ep1.y+8;
        	mgButton.width=ep1.width;
        	mgButton.height=ep1.height/3;
        	mgButton.setup(0.7f,0.7f);
        	mgButton.label.setAlignment(1,4);
        	episodes.addActor(mgButton);
        }

	      
            
        episodes.action(FadeTo.$(1,10));
        
        if(isSelectEpisode){
        	episodeNext.visible=false;
        	episodePrev.visible=false;
        }
        else{
        	ep0.visible=false;
        	ep1.visible=false;
        }
        
        setDiffLabel();

	}
	
	public void setDiffLabel() {
		if(diffLabel!=null){
			// difficulty runs from -1 to 2, and any other value leaves the previous text in place.
			switch(difficulty){
			case -1:diffLabel.label.setText(gl("Easy"));break;
			case 0:diffLabel.label.setText(gl("Normal"));break;
			case 1:diffLabel.label.setText(gl("Hard"));break;
			case 2:diffLabel.label.setText(gl("Very Hard"));break;
			}
			// The active mode is shown by dimming the other button to 0.25.
			if(isMinigames){
				minigamesButton.color.a=1.0f;
				levelsButton.color.a=0.25f;
			}
			else {
				levelsButton.color.a=1.0f;
				minigamesButton.color.a=0.25f;
			}
		}		
	}

	GameAppMahjong ap;
	
	int gems;
	
	Group grEpisode;
	
	public Preferences getEpisodePrefs(){
		Preferences p=null;
		// Each difficulty keeps separate progress: 0 uses "episode", and other values append the
		// number, for example "episode-1" or "episode2".
		if(difficulty==0)
			p = Gdx.app.getPreferences("episode");
		else{
			p = Gdx.app.getPreferences("episode"+difficulty);
		}
		return p;
	}
	
    int returnTo=0;
    boolean shopShown;
    
    Group episodes;
    
	public MaElement putMGButton(int id, int i, int num, String t, boolean cota, int price){
    	
    	int bstart=450;
    	int bjump=110;
    	
    	// num must be at least 2, because a half of 0 makes the modulo below throw
    	// ArithmeticException. For example, num=6 gives half=3, and i=4 goes to the right column
    	// on row 1 at y=450-110=340.
    	int half=num/2;
    	int left;
    	
    	// first half goes to the left column, second half to the right one
    	if(i<half){left=-320; } 	
    	else{ left= 320;}
    	i%=half;
    	
    	MaElement b0=addElement(grEpisode, regionsinterface.get("button"), left, bstart-bjump*i, true);
    	b0.x=left+(1280-b0.width)/2;
    	// When cota is false the item is locked, so a lock icon is drawn and the label is dimmed
    	// to 0.7.
    	if(cota==false)addElement(grEpisode, regionsinterface.get("lock"), b0.x,25+b0.y, false);

    	MaLabel l=new MaLabel(gl(t),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
    	l.label.setAlignment(1);
    	l.width=b0.width;
    	l.height=b0.height;
    	l.x=left+400-15;
    	l.y=b0.y+22;

    	l.touchable=false;
        l.setup(0.5f,0.5f);
    	grEpisode.addActor(l);            
       
        if(cota==false)l.color.a=0.7f;

        if(price>0 && cota==false){
        	l=new MaLabel(price+" "+gl("gems"),new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
	    	l.label.setAlignment(16);
	    	l.width=b0.width;
	    	l.height=b0.height;
	    	l.x=left+400-15;
	    	l.y=b0.y-16;

	    	l.touchable=false;
	        l.setup(0.5f,0.5f);
	    	l.label.setAlignment(16);
	    	grEpisode.addActor(l);   
        }


        
    	Preferences p = getEpisodePrefs();								

    	
    	MaElement e=addElement(grEpisode, regionsinterface.get("tick"), 0, 0, false);
    	// The icons step about 50 px, at offsets 5, 50 and 105 from the button's left edge.
    	e.x=b0.x+5+(50)*0;
    	e.y=b0.y;
    	// A missing or zero entry blacks out the icon, and the "t", "c" and "d" keys are read from
    	// the current difficulty's preferences.
    	if(p.getInteger("t"+id,0)==0){
    		e.color.r=0.0f;e.color.g=0.0f;e.color.b=0.0f;
    	}
    	
    	e=addElement(grEpisode, regionsinterface.get("heart"), 0, 0, false);
    	e.x=b0.x+5+(50)*1-5;
    	e.y=b0.y;
    	if(p.getInteger("c"+id,0)==0){
    		e.color.r=0.0f;e.color.g=0.0f;e.color.b=0.0f;
    	}
    	
    	e=addElement(grEpisode, regionsinterface.get("star"), 0, 0, false);
    	e.x=b0.x+5+(50)*2;
    	e.y=b0.y;
    	if(p.getInteger("d"+id,0)==0){
    		e.color.r=0.0f;e.color.g=0.0f;e.color.b=0.0f;
    	}
    	else if(p.getInteger("d"+id,0)==2){
    		e.region=regionsinterface.get("goldstar");
    	}
    

    	
    	return b0;
    }

}
