package ixbevik.fantasymahjong;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import java.util.HashMap;

import ixbevik.and.GameApp;
import ixbevik.and.MaElement;
import ixbevik.and.MaLabel;
import ixbevik.and.MaLevel;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.actions.RotateTo;
import ixbevik.oldscene2d.ui.Label;

public class MahjongGame extends MaLevel {

	float tw,th;

	float globalscale;

	BitmapFont bigfont;
	public HashMap<String, TextureAtlas.AtlasRegion> regionsinterface=null;

	Label pleaseReview;
	Label pleaseReview2;
	Label congratulations;
	Label congratulations2;
	MaElement buttonshop;
	MaElement buttoninterface;
	MaElement buttonhide;
	MaElement buttonreshufle;
	MaElement buttonhint;
	MaElement buttonhourglass;
	MaElement buttonback;
	MaElement buttonclose;
	MaElement closeWebKit;
	public MaElement buttonzoomin,buttonzoomout;

	public MaLabel gemsLabel;
	MaLabel shufflePrice;
	MaLabel hintPrice;
	MaLabel hourglassPrice;
	MaLabel undoPrice;

	Group grInterface=new Group();
	Group grUpInterface=new Group();
	Group grLabels;
	Group grCongratulations;

	Group grSubInterface;
	MaElement button[];
	String buttontype[];
	Label[] text;
	MaElement buttontiles,buttonscore,buttonmoves,buttontime,lifeline;

	MaElement[] live;
	MaElement reloadLevel2;
	MaElement buttoncart;
	MaElement star;
	MaElement goldstar;
	boolean wasGoldReduction;

	int gems;

	Label score;
	Label time;
	Label moves;
	Label tilescount;
	int points;


	boolean showPoints,showTimer,showMoves,showTiles;
	Group episodes;

	MaLabel animatePoints;
	MaLabel animatePointsShadow;

	MaElement next,prev;


	/**
	 * Builds the whole in-game and menu interface. Before calling, regionsinterface and bigfont
	 * must be set, grSubInterface, grLabels, grCongratulations and episodes must exist, button,
	 * buttontype and text need at least 4 slots and live needs at least 6.
	 */
	public void drawInterface(){
		buttontype[0] =((GameAppMahjong)app).gl("New Game");
		buttontype[1] =((GameAppMahjong)app).gl("Continue");
		buttontype[2] =((GameAppMahjong)app).gl("Options");
		buttontype[3] =((GameAppMahjong)app).gl("Classic");

		// These groups are cleared first so a repeated call does not stack a second copy of every
		// actor added below.
		grUpInterface.clear();
		grInterface.clear();
		grSubInterface.clear();


		float buttonscale=2;
		
		// Side buttons start at the right edge. After their size is halved they are shifted left
		// by their own width, so a 200 px region ends up 100 px wide with its right side at
		// 1280-px.
		buttonshop    = addElement(grUpInterface, regionsinterface.get("gems"), 1280-GameApp.px,         800-GameApp.py -276,true);
		buttonshop.width/=buttonscale;buttonshop.height/=buttonscale;
		buttonshop.x-=buttonshop.width;
		
		gemsLabel =new MaLabel(""+gems,new Label.LabelStyle(bigfont,  new Color(1f, 1f, 0.8f, 1.0f)));
		gemsLabel.x=buttonshop.x+50;
		gemsLabel.y=buttonshop.y+5;
		gemsLabel.width=100;
		gemsLabel.height=buttonshop.height;
		gemsLabel.setup(0.5f,0.5f);
		// Alignment 8 is left and 1 is centre in the libgdx Align flags.
		gemsLabel.label.setAlignment(8);
		grUpInterface.addActor(gemsLabel);

		buttonreshufle = addElement(grUpInterface, regionsinterface.get("recycle"), 1280-GameApp.px,        800-GameApp.py -368,true);
		buttonreshufle.width/=buttonscale;buttonreshufle.height/=buttonscale;
		buttonreshufle.x-=buttonreshufle.width;

		shufflePrice =new MaLabel(""+priceShuffle(),new Label.LabelStyle(bigfont,  new Color(1f, 1f, 1f, 1.0f)));
		shufflePrice.x=buttonreshufle.x+30;
		shufflePrice.y=buttonreshufle.y+4;
		shufflePrice.width=100;
		shufflePrice.height=buttonreshufle.height;
		shufflePrice.setup(0.3f, 0.3f);
		shufflePrice.label.setAlignment(8);
		grUpInterface.addActor(shufflePrice);

		buttonhint    = addElement(grUpInterface, regionsinterface.get("hint"), 1280-GameApp.px,        800-GameApp.py -460,true);
		buttonhint.width/=buttonscale;buttonhint.height/=buttonscale;
		buttonhint.x-=buttonhint.width;

		hintPrice=new MaLabel(""+priceHint(),new Label.LabelStyle(bigfont,  new Color(1f, 1f, 1f, 1.0f)));
		hintPrice.x=buttonhint.x+30;
		hintPrice.y=buttonhint.y+4;
		hintPrice.width=100;
		hintPrice.height=buttonhint.height;
		hintPrice.setup(0.3f, 0.3f);
		hintPrice.label.setAlignment(8);
		grUpInterface.addActor(hintPrice);

		buttonhourglass = addElement(grUpInterface, regionsinterface.get("hourglass"), 1280-GameApp.px,        800-GameApp.py -644,true);
		buttonhourglass.width/=buttonscale;buttonhourglass.height/=buttonscale;
		// Unlike its neighbours, this one is pulled left by width-50, so it sits 50 px further
		// right than the other side buttons.
		buttonhourglass.x-=buttonhourglass.width-50;

		hourglassPrice=new MaLabel(""+priceHourglass(),new Label.LabelStyle(bigfont,  new Color(1f, 1f, 1f, 1.0f)));
		hourglassPrice.x=buttonhourglass.x+30;
		hourglassPrice.y=buttonhourglass.y+4;
		hourglassPrice.width=100;
		hourglassPrice.height=buttonhourglass.height;
		hourglassPrice.setup(0.3f, 0.3f);
		hourglassPrice.label.setAlignment(8);
		grUpInterface.addActor(hourglassPrice);
		

		buttonback = addElement(grUpInterface, regionsinterface.get("left"), 1280-GameApp.px,        800-GameApp.py -552,true);
		buttonback.width/=buttonscale;buttonback.height/=buttonscale;
		buttonback.x-=buttonback.width;

		undoPrice=new MaLabel(""+priceUndo(),new Label.LabelStyle(bigfont,  new Color(1f, 1f, 1f, 1.0f)));
		undoPrice.x=buttonback.x+30;
		undoPrice.y=buttonback.y+4;
		undoPrice.width=100;
		undoPrice.height=buttonback.height;
		undoPrice.setup(0.3f, 0.3f);
		undoPrice.label.setAlignment(8);
		grUpInterface.addActor(undoPrice);



		buttoninterface= addElement(grInterface, regionsinterface.get("options"), 1280-GameApp.px,  800-GameApp.py, true);
		buttoninterface.x-=buttoninterface.width;
		buttoninterface.y-=buttoninterface.height;
		buttoninterface.color.a=0.6f;

		
			closeWebKit=      addElement(stage, regionsinterface.get("closemini"), 1280-GameApp.px, 800-GameApp.py,true);
			closeWebKit.x-=closeWebKit.width;
			closeWebKit.y-=closeWebKit.height;
			
			closeWebKit.visible=false;
		
		


		buttonclose       = addElement(grSubInterface, regionsinterface.get("close"),5+GameApp.px,  800-GameApp.py, true);
		buttonclose.y-=buttonclose.height+40;
		buttonclose.color.a=0.6f;



		buttonhide        = addElement(grUpInterface,        regionsinterface.get("hide"), 1280-GameApp.px,        800-GameApp.py,true);
		// This reads buttoninterface.width, so buttoninterface must be created above before this
		// line runs.
		buttonhide.x-=buttoninterface.width+buttonhide.width+10;
		buttonhide.y-=buttonhide.height;
		buttonhide.scaleX=0.8f;
		buttonhide.scaleY=0.8f;
		buttonhide.color.a=0.6f;
		
		

		
		buttonzoomin  = addElement(grUpInterface,  regionsinterface.get("zoomin"),  1280-GameApp.px,  800-GameApp.py-736-40, true);
		// Zoom buttons are divided by 1.5 rather than 2. Zoom-in steps back two widths plus 20 px,
		// so with a 60 px width zoom-out sits at right-65 and zoom-in at right-140.
		buttonzoomin.width/=(buttonscale*0.75f);buttonzoomin.height/=(buttonscale*0.75f);
		buttonzoomin.x-=buttonzoomin.width+5+buttonzoomin.width+5+10;
		
		buttonzoomout = addElement(grUpInterface, regionsinterface.get("zoomout"), 1280-GameApp.px, 800-GameApp.py-736-40, true);
		buttonzoomout.width/=(buttonscale*0.75f);buttonzoomout.height/=(buttonscale*0.75f);
		buttonzoomout.x-=buttonzoomout.width+5;



		// The top-bar slots are 270 px apart, and each is pulled left and down by its own size
		// plus 5 px.
		buttonscore= addElement(grUpInterface, regionsinterface.get("button"), 270+ (GameApp.px+5),  800-GameApp.py-5,true);
		buttonscore.width/=buttonscale;buttonscore.height/=buttonscale;
		buttonscore.x-=buttonscore.width+5;
		buttonscore.y-=buttonscore.height+5;

		buttontiles= addElement(grUpInterface, regionsinterface.get("button"), 270*2+ (GameApp.px+5),  800-GameApp.py-5,true);
		buttontiles.width/=buttonscale;buttontiles.height/=buttonscale;
		buttontiles.x-=buttontiles.width+5;
		buttontiles.y-=buttontiles.height+5;
		
		buttonmoves= addElement(grUpInterface, regionsinterface.get("button"), 270*3+(GameApp.px+5),  800-GameApp.py-5,true);
		buttonmoves.width/=buttonscale;buttonmoves.height/=buttonscale;
		buttonmoves.x-=buttonmoves.width+5;
		buttonmoves.y-=buttonmoves.height+5;
		
		buttontime= addElement(grUpInterface, regionsinterface.get("button"), 270*4+ (GameApp.px+5),  800-GameApp.py-5,true);
		buttontime.width/=buttonscale;buttontime.height/=buttonscale;
		buttontime.x-=buttontime.width+5;
		buttontime.y-=buttontime.height+5;
		buttontime.visible=false;
		

		// The life line starts at 20+px and is 1000 px wide. The stars below are placed 500 and
		// 750 px along it and centred on those points by subtracting half their width.
		lifeline=addElement(grUpInterface,regionsinterface.get("line"),15+(GameApp.px+5),800-GameApp.py-5-100,true);
		lifeline.width=990+10;
		lifeline.height=35;


		// Reset on every rebuild so the gold state starts unset.
		wasGoldReduction=false;

		//lives
		for(int i=0;i<6;i++){
			// Indexes 0-2 get the "heart" region and 3-5 get "bluehearth". All six start at 0,0.
			if(i<3) live[i]=addElement(grUpInterface,regionsinterface.get("heart"),0, 0, false);
			else live[i]=addElement(grUpInterface,regionsinterface.get("bluehearth"),0, 0, false);
		}

		resetLives(false);
		

		reloadLevel2 = addElement(grUpInterface, regionsinterface.get("reload"), 0,160,true);
		// This depends on buttonmoves already being placed, and buttoncart is then placed from
		// this button's x, so the order of these three must stay.
		reloadLevel2.x=buttonmoves.x+5+(5*10)*5;
		reloadLevel2.y=buttonmoves.y-45;
		reloadLevel2.scaleX=0.5f;
		reloadLevel2.scaleY=0.5f;


		buttoncart = addElement(grUpInterface, regionsinterface.get("shop"), 0,160,true);
		buttoncart.x=reloadLevel2.x+5+15*5;
		buttoncart.y=buttonmoves.y-45;
		buttoncart.scaleX=0.5f;
		buttoncart.scaleY=0.5f;


		star= addElement(grUpInterface, regionsinterface.get("star"), 500+(GameApp.px+5+15),800-GameApp.py-5-100-15-3,false);
		star.x-=star.width/2;
		
		goldstar= addElement(grUpInterface, regionsinterface.get("goldstar"), 750+(GameApp.px+5+15),800-GameApp.py-5-100-15-3,false);
		goldstar.x-=goldstar.width/2;
		
		MaElement logo		= addElement(grSubInterface, regionsinterface.get("logo"), 400, 568+((GameAppMahjong)app).logotop, true);
		logo.x=(1280-logo.width)/2;

		// With bstart 398 and bjump 110 the menu buttons sit at y 398, 288, 178 and 68. The arrows
		// at bstart-1.5*bjump = 233 fall between the second and third buttons.
		int bjump=110;
		int bstart=400-2;
		
		button[0]   		  = addElement(grSubInterface, regionsinterface.get("button"), 400, bstart, true);

		button[0].x=(1280-button[0].width)/2;
		button[1]   		  = addElement(grSubInterface, regionsinterface.get("button"), 400,  bstart-bjump*1, true);
		// All four buttons use the same "button" region, so button[0].width centres each of them.
		button[1].x=(1280-button[0].width)/2;
		button[2]   		  = addElement(grSubInterface, regionsinterface.get("button"), 400,  bstart-bjump*2, true);
		button[2].x=(1280-button[0].width)/2;
		button[3]            = addElement(grSubInterface, regionsinterface.get("button"), 400,  bstart-bjump*3, true);
		button[3].x=(1280-button[0].width)/2;



		next = addElement(grSubInterface, regionsinterface.get("back"),   400+button[0].width,bstart-bjump*1.5f,true);
		prev = addElement(grSubInterface, regionsinterface.get("back"),   400-180,bstart-bjump*1.5f,true);

		// "next" is the "back" arrow turned around its centre
		next.originX=next.width/2;
		next.originY=next.height/2;
		next.action((RotateTo.$(180, 0)  )  );


		Color textColor= new Color(1, 1, 1, 1.0f);
		// A textr of -1 means no custom colour, and the text stays white.
		if(((GameAppMahjong)app).textr!=-1) textColor = new Color(((GameAppMahjong)app).textr,((GameAppMahjong)app).textg,((GameAppMahjong)app).textb, 1.0f);
		


		text[0] = new Label(buttontype[0], new Label.LabelStyle(bigfont, textColor));
		text[0].setAlignment(1);
		text[0].width=button[0].width;
		text[0].height=button[0].height;
		text[0].x=400-25;
		text[0].y=button[0].y+5;
		text[0].touchable=false;

		text[1] = new Label(buttontype[1], new Label.LabelStyle(bigfont, textColor));
		text[1].setAlignment(1);
		text[1].setAlignment(1);
		text[1].width=button[1].width;
		text[1].height=button[1].height;
		text[1].x=400-25;
		text[1].y=button[1].y+5;
		text[1].touchable=false;

		text[2] = new Label(buttontype[2], new Label.LabelStyle(bigfont, textColor));
		text[2].setAlignment(1);
		text[2].setAlignment(1);
		text[2].width=button[2].width;
		text[2].height=button[2].height;
		text[2].x=400-25;
		text[2].y=button[2].y+5;
		text[2].touchable=false;

		text[3] = new Label(buttontype[3], new Label.LabelStyle(bigfont, textColor));
		text[3].setAlignment(1);
		text[3].setAlignment(1);
		text[3].width=button[3].width;
		text[3].height=button[3].height;
		text[3].x=400-25;
		text[3].y=button[3].y+5;
		text[3].touchable=false;



		// Lifts every menu button, label and arrow by 40 px as one block.
		grSubInterface.y=40;
		grSubInterface.addActor(text[0]);
		grSubInterface.addActor(text[1]);
		grSubInterface.addActor(text[2]);
		grSubInterface.addActor(text[3]);
		

		grSubInterface.originX=grSubInterface.width/2;
		grSubInterface.originY=grSubInterface.height/2;

		stage.addActor(grInterface);




		animatePoints =new MaLabel("",new Label.LabelStyle(bigfont,  new Color(1f, 1f, 0.9f, 1.0f)));
		animatePoints.visible=true;
		animatePoints.width=500;
		animatePoints.height=100;
		animatePoints.label.setAlignment(8);
		animatePoints.x=0;
		animatePoints.y=0;
		animatePoints.setup(0.6f, 0.6f);

		animatePointsShadow =new MaLabel("",new Label.LabelStyle(bigfont,  new Color(0f, 0f, 0f, 1.0f)));
		animatePointsShadow.visible=true;
		animatePointsShadow.width=500;
		animatePointsShadow.height=100;
		animatePointsShadow.label.setAlignment(8);
		animatePointsShadow.x=0;
		animatePointsShadow.y=0;
		animatePointsShadow.setup(0.6f, 0.6f);

		animatePointsShadow.visible=false;
		animatePoints.visible=false;

		// The shadow is added first so it is drawn underneath the points label.
		grUpInterface.addActor(animatePointsShadow);
		grUpInterface.addActor(animatePoints);
		

		congratulations = new Label("Congratulations!", new Label.LabelStyle(bigfont, new Color(1f, 1f, 1f, 1.0f)));
		congratulations.visible=true;
		congratulations.width=500;
		congratulations.height=100;
		congratulations.setAlignment(1);
		congratulations.x=(1280-congratulations.width)/2;
		congratulations.y=400;
		congratulations.setText(((GameAppMahjong)app).gl("Congratulations!"));


		pleaseReview = new Label("Like it? Leave a review!", new Label.LabelStyle(bigfont, new Color(1f, 1f, 1f, 1.0f)));
		pleaseReview.visible=false;
		pleaseReview.width=500;
		pleaseReview.height=100;
		pleaseReview.touchable=true;
		pleaseReview.setAlignment(1);
		pleaseReview.x=(1280-pleaseReview.width)/2;
		pleaseReview.y=250;
		pleaseReview.scaleX=0.5f;
		pleaseReview.scaleY=0.5f;
		pleaseReview.setText(((GameAppMahjong)app).gl("Like it? Leave a review!"));


		
		// This copy is offset 5 px right and 5 px down and added before the white label, so it is
		// drawn behind it as an offset duplicate.
		congratulations2 = new Label("Congratulations!", new Label.LabelStyle(bigfont, new Color(1f, 1f, 1f, 1.0f)));
		congratulations2.visible=true;
		congratulations2.width=500;
		congratulations2.height=100;
		congratulations2.setAlignment(1);
		congratulations2.x=(1280-congratulations.width)/2+5;
		congratulations2.y=395;
		congratulations2.setText(((GameAppMahjong)app).gl("Congratulations!"));


		pleaseReview2 = new Label("Like it? Leave a review!", new Label.LabelStyle(bigfont, new Color(1f, 1f, 1f, 1.0f)));
		pleaseReview2.visible=false;
		pleaseReview2.width=500;
		pleaseReview2.height=100;
		pleaseReview2.touchable=true;
		pleaseReview2.setAlignment(1);
		pleaseReview2.x=(1280-pleaseReview.width)/2+5;
		pleaseReview2.y=245;
		pleaseReview2.scaleX=0.5f;
		pleaseReview2.scaleY=0.5f;
		pleaseReview2.setText(((GameAppMahjong)app).gl("Like it? Leave a review!"));


		grCongratulations.addActor(congratulations2);
		grCongratulations.addActor(pleaseReview2);

		grCongratulations.addActor(congratulations);
		grCongratulations.addActor(pleaseReview);

		grInterface.addActor(episodes);
		grInterface.addActor(grUpInterface);
		grInterface.addActor(grSubInterface);


		grCongratulations.visible=false;



		score = new Label("score", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1.0f)));
		score.x=10*3;
		score.y=65;
		score.scaleX=0.2f;
		score.scaleY=0.2f;
		score.width=190;
		score.height=100;
		score.setAlignment(8);

		time = new Label("time", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1.0f)));
		time.x=570;
		time.y=65;
		time.scaleX=0.2f;
		time.scaleY=0.2f;
		time.width=190;
		time.height=100;
		time.setAlignment(8);
		time.visible=false;

		moves = new Label("moves", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1.0f)));
		moves.x=1110;
		moves.y=65;
		moves.scaleX=0.2f;
		moves.scaleY=0.2f;
		moves.width=190;
		moves.height=100;
		moves.setAlignment(8);

		tilescount = new Label("tilescount", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1.0f)));
		tilescount.x=1650;
		tilescount.y=65;
		tilescount.scaleX=0.2f;
		tilescount.scaleY=0.2f;
		tilescount.width=190;
		tilescount.height=100;
		tilescount.setAlignment(8);
		// The tile count takes the time label's slot. The time label and buttontime both start
		// hidden.
		tilescount.x=time.x;
		


		grLabels.clear();
		grLabels.x=5+GameApp.px;
		grLabels.y=800-GameApp.py-5-85;
		grLabels.width=1280;
		grLabels.height=200;
		grLabels.originX=0;
		grLabels.originY=0;
		// With origin 0 and scale 0.5, the child x values 30, 570 and 1110 land at 15, 285 and 555
		// in the group, 270 apart to match the top-bar button spacing.
		grLabels.scaleX=0.5f;
		grLabels.scaleY=0.5f;
		grLabels.addActor(score);
		grLabels.addActor(time);
		grLabels.addActor(moves);
		grLabels.addActor(tilescount);
		grUpInterface.addActor(grLabels);

		//Default
		showTiles=true;
		showMoves=true;
		showTimer=true;
		showPoints=true;


	}
	
	public void setPoints(){
		// Keeps the score labels from catching touches aimed at the buttons beneath them.
		grLabels.touchable=false;

		score.setText(((GameAppMahjong)app).gl("score: ")+points);
	}


	//maths utilities
	public float tileMiddleX(float xx){ return xx+(tw*globalscale)/2; }
	public float tileMiddleY(float yy){ return yy+(th*globalscale)/2; }
}
