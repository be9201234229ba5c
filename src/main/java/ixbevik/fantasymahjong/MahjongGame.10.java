package ixbevik.fantasymahjong;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import java.util.ArrayList;
import java.util.HashMap;

import ixbevik.and.GameApp;
import ixbevik.and.MaElement;
import ixbevik.and.MaGdxActionColorTo;
import ixbevik.and.MaGdxActionVisible;
import ixbevik.and.MaLabel;
import ixbevik.and.MaLevel;
import ixbevik.libese.App;
import ixbevik.libese.Logg;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.actions.FadeTo;
import ixbevik.oldscene2d.actions.Forever;
import ixbevik.oldscene2d.actions.Remove;
import ixbevik.oldscene2d.actions.Repeat;
import ixbevik.oldscene2d.actions.Sequence;
import ixbevik.oldscene2d.ui.Label;

public class MahjongGame extends MaLevel {
    MaElement buttonback;
    MaElement buttoncart;
    MaElement buttoncart2;
    MaElement buttonclose;
    MaElement buttonhide;
    MaElement buttonhint;
    MaElement buttonhourglass;
    MaElement buttoninterface;
    MaElement buttonpremium;
    MaElement buttonreshufle;
    MaElement buttonshop;
    public MaElement buttonzoomin;
    public MaElement buttonzoomout;
    public int countElements;
    MaElement diffButton;
    MaElement ep0;
    MaElement ep1;
    MaElement episodeNext;
    MaElement episodePrev;
    MaLabel l0;
    MaLabel l1;
    MaElement levelsButton;
    MaElement levelsLevel;
    MaElement lifeline;
    MaElement mgb0;
    MaElement mgb1;
    MaElement mgb2;
    MaElement mgb3;
    MaElement mgb4;
    MaElement mgb5;
    MaElement minigamesButton;
    boolean[] movable;
    MaElement next;
    MaElement nextLevel;
    Label pleaseReview;
    MaElement prev;
    MaElement rateButton;
    MaElement reloadLevel;
    MaElement reloadLevel2;
    MaElement shareButton;
    MaElement shopButton0;
    MaElement shopButton1;
    MaElement shopButton2;
    MaElement shopButton3;
    MaElement shopButton4;
    MaElement shopButton5;
    MaElement shopButton6;
    MaElement shopButton7;
    MaElement shopButton8;
    MaElement shopButton9;
    String marketUrlSelf = "";
    public HashMap<Integer, MahjongTile> eltiles = new HashMap<>();
    Group grInterface = new Group();
    int difficulty = 0;
    float[][] map;
    ArrayList<Integer> tiles;
    int selected;
    int oldselected;
    boolean menuWasHidden;
    int allowedgems;
    Vector2 touch;
    boolean backpressed;
    int maxlives;
    boolean wasGoldReduction;
    boolean repeatChecking;
    boolean clearInterface;
    Group grSubInterface;
    MaElement[] button;
    int page;
    int maxpage;
    int lastpage;
    boolean oneFingerScroll;
    int sharePoints;
    int currentgems;
    int episodeNr;
    Group episodes;
    public boolean textureBack;
    int hidden;
    boolean closetouch;
    TextureRegion texBack;
    int bgInt;
    float manualZoom;
    Vector2 finger1;
    Vector2 finger2;
    float olddist;
    int backwid;
    int backhe;
    int backstepx;
    int backstepy;
    float screenScale;
    String clickSound;
    String hideSound;
    boolean menu;
    boolean recycleFrame;
    int bonusmemory;
    boolean isMinigames;
    boolean isSelectEpisode;
    boolean notinfo;
    boolean movedist;
    float moveManualX;
    float moveManualY;
    Vector2 singleFinger1;
    Vector2 singleFinger2;
    float newdist;
    float distSingle;
    boolean touched;
    boolean pause;
    int current;
    GameAppMahjong ap;
    boolean finished;
    SpriteBatch sb;

    @Override
    public void render() {
        // Reshuffle is deferred to this frame. The tap handler first draws the loading view, so it
        // is on screen before doRecycle does the heavy work.
        if (recycleFrame) {
            doRecycle(true);
            recycleFrame = false;
        }
        if (bgInt == 0) {
            setClearColour(0 / 255f, 0 / 255f, 0 / 255f, 255 / 255f);
        } else if (bgInt == 1) {
            setClearColour(0 / 255f, 0 / 255f, 0 / 255f, 255 / 255f);
        } else if (bgInt == 2) {
            setClearColour(0 / 255f, 0 / 255f, 0 / 255f, 255 / 255f);
        }

        renderClear();

        sb.begin();
        if (textureBack) {
            // The background is drawn opaque, so blending is turned off for it.
            sb.disableBlending();
            if (bgInt == 0) {
                if (texBack != null) {
                    // backwid == 0 means the size is not yet computed, so the size is worked out
                    // once and then cached. The image keeps a 16:10 ratio. In portrait it fills
                    // the width: 800 wide gives 800x500. Otherwise it fills the height: 600 high
                    // gives 960x600.
                    if (backwid == 0) {
                        if (GameApp.px < GameApp.py) {
                            backwid = (int) App.realwi;
                            backhe = (int) (backwid * 0.625f);
                        } else {
                            backhe = (int) App.realhe;
                            backwid = (int) (backhe * 1.6f);
                        }
                        // The offsets are the screen size minus the image size, so they are zero
                        // or negative. The image lines up with the right and top edges and any
                        // overflow is cut at the left or bottom. For example, 800 - 960 gives
                        // backstepx = -160.
                        backstepx = (int) ((App.realwi - backwid));
                        backstepy = (int) (App.realhe - backhe);
                    }
                    sb.draw(texBack, backstepx, backstepy, backwid, backhe);
                }else textureBack = false;
            }



        }
        closetouch = false;
        sb.end();

        if (frame == -100) {
            stage.draw();
        } else {
            stage.draw();

            // The menu toggles only when the key goes from up to down, not on every frame it is
            // held.
            if (Gdx.input.isKeyPressed(Input.Keys.MENU)) {
                if (!menu) {
                    toggleInterface();
                }
                menu = true;
            } else if (menu) {
                menu = false;

            }

            // Back acts on release, so holding the key calls back() only once. The press is
            // recorded only while finishIn is -1.
            if (Gdx.input.isKeyPressed(Input.Keys.BACK) && finishIn == -1) {
                {
                    backpressed = true;
                }
            } else {
                if (backpressed) {
                    back();
                }
                backpressed = false;
            }

            // -100 is the "no position" mark used by both the pinch path and the scroll path. Once
            // all fingers lift, both gestures start fresh.
            if (!Gdx.input.isTouched()) {

                olddist = 0;
                finger1.set(-100, -100);
                finger2.set(-100, -100);

                distSingle = 0;
                singleFinger1.set(-100, -100);
                singleFinger2.set(-100, -100);

                movedist = false;
            }


            // single finger: collect gems under the touch
            if (Gdx.input.isTouched(0) && !finished) {
                stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), touch);

                {
                    // The hit test runs on every frame the screen is held, so dragging over gems
                    // collects them. touchable is cleared so a gem that is fading out cannot be
                    // counted again.
                    Actor a = stage.hit(touch.x, touch.y);

                    if (a != null) {
                        // The exact class is compared, so subclasses of MaElement are never
                        // treated as gems. A gem's value is -type - 10, so type -15 is worth 5 and
                        // type -10 is worth 0.
                        if (a.touchable && a.getClass() == MaElement.class && ((MaElement) a).type <= -10) {
                            playGems();
                            currentgems += -((MaElement) a).type - 10;
                            animatePlusDiamond(grInterface, "+" + (-((MaElement) a).type - 10), 5, a.x, a.y, a.x, a.y + 50);
                            a.clearActions();
                            a.touchable = false;
                            a.action(Sequence.$(FadeTo.$(0, 10), Remove.$()));
                        }
                    }
                }
            }

            // Clearing finger2 once the second finger lifts makes the next two-finger touch go
            // through the reset branch.
            if (!Gdx.input.isTouched(1)) {
                finger2.set(-100, -100);
            }

            if (Gdx.input.isTouched(0) && Gdx.input.isTouched(1)) {
                // finger2.x == -100 marks the first frame of a two-finger touch, so all gesture
                // state is reset. finger2 is recorded at the end of that frame. olddist is
                // measured on the next frame, and zoom and pan start on the frame after that.
                if (finger2.x == -100) {

                    olddist = 0;
                    finger1.set(-100, -100);
                    finger2.set(-100, -100);

                    distSingle = 0;
                    singleFinger1.set(-100, -100);
                    singleFinger2.set(-100, -100);

                    movedist = false;
                }
                finger1.set(Gdx.input.getX(0), Gdx.input.getY(0));
                // olddist == 0 also means the distance is not yet measured. If both fingers report
                // the same point, the distance is measured again on the next frame.
                if (olddist == 0 && finger2.x != -100) {
                    olddist = finger2.dst(finger1);
                } else if (olddist != 0) {
                    // This local hides the field of the same name, and the field is never updated
                    // here.
                    float newdist = finger2.dst(finger1);

                    // Each pixel of change in finger spread moves the zoom by 0.001. Spreading the
                    // fingers by 100 px zooms in by 0.1.
                    manualZoom += (newdist - olddist) / 1000f;

                    if (!oneFingerScroll) {
                        // The Y difference is reversed because screen Y grows downward while the
                        // board's Y grows upward. singleFinger1 is set to finger1 every frame, so
                        // each step applies only that frame's movement.
                        moveManualX += (finger1.x - singleFinger1.x) * screenScale;
                        moveManualY += (singleFinger1.y - finger1.y) * screenScale;
                    }
                    showtipTwoFingers();
                    recalculate(true);
                    olddist = newdist;
                }
                finger2.set(Gdx.input.getX(1), Gdx.input.getY(1));
                singleFinger1.set(finger1.x,finger1.y);
            } else if (Gdx.input.justTouched() && finishIn == -1) {
                Actor a = stage.getLastTouchedChild();

                if (!finished) {
                    if (a == buttonreshufle) {
                        // While the menu is hidden, the first tap on this button only shows the
                        // menu. menuWasHidden makes the menu hide again after the action on a
                        // later tap.
                        if (hidden == 1) {
                            menuWasHidden = true;
                            showHide(0);
                        } else {
                            if (canPay(priceShuffle())) {
                                ((GameAppMahjong) app).playSoundMahjong(hideSound);
                                showLoad();
                                stage.draw();
                                recycleFrame = true;
                            } else if (notinfo) {
                                notinfo = false;
                                ap.putTail("Gather or buy more gems! Fast play gives more gems.");
                            }
                            if (menuWasHidden) {
                                showHide(1);
                            }
                        }
                    } else if (a == buttonhint) {
                        if (hidden == 1) {
                            menuWasHidden = true;
                            showHide(0);
                        } else {
                            playClick();
                            doHint();
                            if (menuWasHidden) {
                                showHide(1);
                            }
                        }
                    } else if (a == buttonhourglass) {
                        if (hidden == 1) {
                            menuWasHidden = true;
                            showHide(0);
                        } else {
                            playClick();
                            doHourglass();
                            if (menuWasHidden) {
                                showHide(1);
                            }
                        }
                    } else if (a != null && a.getClass() == MaElement.class && ((MaElement) a).type <= -10) {
                        playGems();
                        currentgems += -((MaElement) a).type - 10;
                        animatePlusDiamond(grInterface, "+" + (-((MaElement) a).type - 10), 5, a.x, a.y, a.x, a.y + 50);
                        a.clearActions();
                        a.action(Sequence.$(FadeTo.$(0, 10), Remove.$()));
                    }
                }

                // tile clicked
                if (a != null && a.getClass() == SolElement.class && !finished) {
                    if (buttonzoomout != null)
                        buttonzoomout.visible = true;
                    if (buttonzoomin != null)
                        buttonzoomin.visible = true;
                    if (l0 != null) {
                        stage.removeActor(l0);
                    }
                    if (l1 != null) {
                        stage.removeActor(l1);
                    }

                    SolElement s2 = (SolElement) a;

                    // The selection uses the id of the tile's tileselected element, not the id of
                    // the tapped element.
                    MahjongTile t = eltiles.get(s2.id);
                    SolElement ss = t.tileselected;

                    oldselected = selected;
                    selected = ss.id;

                    // No tile, or a second tap on the same tile, changes nothing. The deselect and
                    // highlight blocks below also skip this case because selected equals
                    // oldselected.
                    if (selected == -1 || selected == oldselected) {

                    } else {
                        // A tile whose map[..][4] is 3 cannot be picked directly. In royal mode it
                        // is removed as a side effect of matching a pair of type 6, 8, 10 or 11.
                        if (movable[selected] && !(map[t.tile.id][4] == 3)) {

                            if (isHit() && !(isRivers() && !riversCanMove())) {
                                Logg.list("hit");
                                addUndo();
                                // map[..][2] = -2 marks both tiles as removed for recalculate()
                                // and checkIfFinished(). addUndo() runs before this so the state
                                // before the move can be stored.
                                map[selected][2] = -2;
                                map[oldselected][2] = -2;

                                int sel = (int)tiles.get(selected);

                                // The sound depends on the tile type, and the order of the tests
                                // matters. 14 and 39 and above hit "water" before the ">= 33"
                                // test, and 36 to 38 already hit "fire". So "spell" covers only 33
                                // to 35, "crack" covers 24 to 32, and the remaining low types use
                                // hideSound.
                                if (sel <= 3 || sel == 12 || sel == 36 || sel == 37 || sel == 38) {
                                    ((GameAppMahjong) app).playSoundMahjong("fire");
                                } else if (sel >= 24 && sel <= 32) {
                                    ((GameAppMahjong) app).playSoundMahjong("crack");
                                } else if (sel == 15) {
                                    ((GameAppMahjong) app).playSoundMahjong("bird");
                                } else if (sel == 14 || sel >= 39) {
                                    ((GameAppMahjong) app).playSoundMahjong("water");
                                } else if (sel >= 33) {
                                    ((GameAppMahjong) app).playSoundMahjong("spell");
                                }else ((GameAppMahjong) app).playSoundMahjong(hideSound);

                                ((GameAppMahjong) app).playSoundMahjong(clickSound);
                                stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), touch);

                                // Points scale with the remaining lifeline width, which is reset
                                // to 1000 just below. A full bar gives 40*1.0+1 = 41 points and a
                                // width of 500 gives 21. A width of 850 or more gives v >= 35,
                                // which keeps the combo going. Anything lower resets bonusmemory
                                // to 0.
                                int v = (int) (40 * (lifeline.width / 1000.f) + 1);
                                if (v < 35) {
                                    bonusmemory = 0;
                                } else {
                                    bonusmemory++;
                                }
                                // The combo starts on the second quick pair in a row. The first
                                // quick pair raises bonusmemory to 1 and scores plain v. The next
                                // one raises it to 2 and scores 2*v, for example 82 with "COMBO
                                // x2".
                                if (bonusmemory < 2) {
                                    updatePoints(v, true);
                                } else
                                    updatePoints(bonusmemory * v, true, "COMBO x" + bonusmemory);
                                lifeline.width = 1000;

                                wasGoldReduction = false;

                                pause = false;
                                if (!isRivers()) {
                                    animateRemoving(eltiles.get(selected), tiles.get(selected));
                                    animateRemoving(eltiles.get(oldselected), tiles.get(oldselected));
                                    if (isRoyal()) {
                                        Gdx.app.log("test", "royal");
                                        Gdx.app.log("test", "tile:" + tiles.get(selected));
                                        if (tiles.get(selected) == 6 || tiles.get(selected) == 8 || tiles.get(selected) == 10 || tiles.get(selected) == 11) {
                                            Gdx.app.log("test", "yep");
                                            // Only the first touchable tile with flag 3 is removed
                                            // for each matching pair, because of the break.
                                            for (int i = 0; i < countElements; i++) {
                                                MahjongTile t2 = eltiles.get(i);
                                                if (t2.back.touchable) {
                                                    Gdx.app.log("test", "yep2:" + map[t2.tile.id][4]);
                                                    if (map[t2.tile.id][4] == 3) {
                                                        animateRemoving(t2, t2.tile.id);
                                                        map[t2.tile.id][2] = -2;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                recalculate();
                                checkIfFinished(true);
                                // The selection is cleared after a match so the next tap starts a
                                // new pair.
                                selected = -1;
                                oldselected = -1;
                                // Gems spawn only during a combo, only while the level's
                                // allowedgems cap is not reached, and then only with a 75% chance.
                                // The count passed is the remaining allowance.
                                if (!finished && bonusmemory > 1 && allowedgems - currentgems > 0 && Math.random() > 0.25) {
                                    playFlushGems();
                                    putGems(touch.x, touch.y, allowedgems - currentgems);
                                }
                            } else {
                                // On a failed pair in memory or rivers mode, the tile flashes once
                                // and its back tints red. In memory mode the face is shown briefly
                                // and then hidden again. selected is cleared, so the next tap
                                // starts a new pair.
                                if (oldselected != -1 && (isMemory() || isRivers())) {
                                    selected = -1;
                                    if (isMemory()) t.tile.visible = true;
                                    ss.clearActions();
                                    ss.action(Sequence.$(FadeTo.$(0, 0), MaGdxActionVisible.$(true, 1), Repeat.$(Sequence.$(FadeTo.$(1, 5), FadeTo.$(.6f, 10)), 1), FadeTo.$(0, 3)));
                                    t.back.clearActions();
                                    t.back.action(Sequence.$(MaGdxActionColorTo.$(1, 0, 0, 1, 5), MaGdxActionColorTo.$(1, 1, 1, 1, 10)));
                                    if (isMemory())
                                        t.tile.action(Sequence.$(MaGdxActionVisible.$(true, 1), MaGdxActionVisible.$(false, 35)));
                                }
                            }
                        } else {
                            selected = -1;
                        }
                    }

                    if (selected != oldselected && oldselected != -1) {
                        removeSelected(oldselected);
                    }
                    // The new selection pulses without end and stays tinted red until
                    // removeSelected() clears it.
                    if (selected != oldselected && selected == ss.id) {

                        ((GameAppMahjong) app).playSoundMahjong(clickSound);
                        if (isMemory()) t.tile.visible = true;
                        ss.clearActions();
                        ss.action(Sequence.$(FadeTo.$(0, 0), MaGdxActionVisible.$(true, 1), Forever.$(Sequence.$(FadeTo.$(1, 10), FadeTo.$(.6f, 20)))));
                        t.back.clearActions();
                        t.back.action(Sequence.$(MaGdxActionColorTo.$(1, 0, 0, 1, 5)));
                    }
                }

                // Sub-interface buttons respond only while that group is visible and not fully
                // faded out.
                if (grSubInterface.visible && grSubInterface.color.a > 0) {
                    if (a != null) {
                        if (a == button[0]) {
                            playClick();
                            hitButton(0);
                            touched = true;
                        } else if (a == button[1]) {
                            playClick();
                            hitButton(1);
                            touched = true;
                        } else if (a == button[2]) {
                            playClick();
                            hitButton(2);
                            touched = true;
                        } else if (a == button[3]) {
                            playClick();
                            hitButton(3);
                            touched = true;
                        } else if (a == buttonpremium) {
                            playClick();
                            ((GameApp) app).openUrl("https://play.google.com/store/apps/details?id=ixbevik.mahjongpremium");

                            // The button and the stage are forced out of the pressed state after
                            // the URL is opened.
                            buttonpremium.touchUp(0, 0, 1);
                            buttonpremium.act(1);
                            stage.touchUp(0, 0, 1, 1);
                        }

                    }
                    stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), touch);
                }
                if (a == pleaseReview && pleaseReview.visible) {
                    ((GameApp) app).openUrl(marketUrlSelf);

                    touched = true;
                }
                if (a != null) {
                    if (a == levelsButton) {
                        if (isMinigames) {
                            isSelectEpisode = true;
                            playClick();
                            isMinigames = false;
                            setDiffLabel();
                            showSelectEpisode();
                        }

                    } else if (a == diffButton) {
                        playClick();
                        // Difficulty cycles through 0, 1, 2, -1 and back to 0.
                        difficulty++;
                        if (difficulty == 3) difficulty = -1;
                        setDiffLabel();
                        drawEpisode();
                    } else if (a == ep0) {
                        isSelectEpisode = false;

                        episodeNr = 0;
                        showSelectEpisode();
                    } else if (a == ep1) {
                        isSelectEpisode = false;
                        episodeNr = 3;
                        showSelectEpisode();
                    } else if (a == minigamesButton) {
                        if (!isMinigames) {
                            playClick();
                            isMinigames = true;
                            setDiffLabel();
                            isSelectEpisode = false;
                            episodeNr = 3;
                            showSelectEpisode();
                        }
                    } else if (a == episodePrev) {
                        playClick();
                        // Episodes run from 0 to 4. Going below 0, or back from 3 onto 2, returns
                        // to the episode selection instead of drawing that episode.
                        episodeNr--;

                        if (episodeNr < 0) {
                            isSelectEpisode = true;
                            episodeNr = 0;
                            showSelectEpisode();
                        } else if (episodeNr == 2) {
                            isSelectEpisode = true;
                            episodeNr = 0;
                            showSelectEpisode();
                        } else
                            drawEpisode();
                    } else if (a == episodeNext) {
                        playClick();
                        episodeNr++;
                        if (episodeNr > 4) episodeNr = 4;
                        drawEpisode();
                    } else if (a == buttonshop || a == buttoncart || a == shopButton7) {
                        playClick();
                        drawShop(false);
                    } else if (a == buttoncart2) {
                        playClick();
                        drawShop(true);

                    } else if (a == buttonhide) {
                        playClick();
                        showHide(hidden + 1);
                        if (hidden == 1) {
                            menuWasHidden = false;
                        }
                    } else if (a == buttonback) {
                        if (hidden == 1) {
                            menuWasHidden = true;
                            showHide(0);
                        } else {
                            back();
                            touched = true;
                            if (menuWasHidden) {
                                showHide(1);
                            }
                        }

                    } else if (a == buttoninterface) {
                        playClick();
                        toggleInterface();
                        touched = true;
                    } else if (a == buttonclose) {
                        playClick();
                        ((GameApp) app).order("isend");
                        Gdx.app.exit();
                    } else if (a == shareButton) {
                        ap.putTail("@|Fantasy Mahjong|" + "My new record: " + sharePoints + " points on level " + current + "! http://goo.gl/8BEFwT #fantasymahjong ");

                    } else if (a == rateButton) {
                        ((GameApp) app).openUrl(marketUrlSelf);
                        unTouch();
                    } else if (a == nextLevel) {
                            playClick();
                            animateButton(nextLevel);
                            newGame(current + 1);
                    } else if (a == reloadLevel || a == reloadLevel2) {

                            // Only reloadLevel may show an interstitial; reloadLevel2 never does.
                            // Stage actions are advanced by 1000 in one step before the level
                            // restarts.
                            if (a == reloadLevel)
                            maybeShowInterstitial();

                        playClick();
                        stage.act(1000);
                        newGame(current);
                        animateButton((MaElement) a);
                    } else if (a == levelsLevel) {
                        maybeShowInterstitial();
                        playClick();
                        showSelectEpisode();
                        animateButton(levelsLevel);
                    } else if (a == prev) {
                        playClick();
                        // Pressing prev on page 0 also clears the interface. The page stays within
                        // 0 to maxpage.
                        if (page == 0) {
                            clearInterface();
                        }
                        lastpage = page;
                        page--;
                        if (page < 0) page = 0;
                        showNextPrev();
                        touched = true;
                    } else if (a == next) {
                        playClick();
                        lastpage = page;
                        page++;
                        if (page > maxpage) page = maxpage;
                        showNextPrev();
                        touched = true;
                    } else if (a == shopButton0) {
                        playClick();
                        repeatChecking = true;
                        ap.putTail("billing:store");
                        // A getIAnswer() of 0 means billing is not available, so the purchase
                        // request is not sent.
                        if (ap.getIAnswer() == 0)
                            ap.putTail(":In-app payments not active");
                        else
                        ap.putTail("billing:purchase:gems1");
                        unTouch();
                        if (ap.good7) {
                            hideShop();
                        }
                    } else if (a == shopButton1) {
                        playClick();
                        repeatChecking = true;
                        ap.putTail("billing:store");
                        if (ap.getIAnswer() == 0)
                            ap.putTail(":In-app payments not active");
                        else
                            ap.putTail("billing:purchase:gems2b");
                        unTouch();
                        if (ap.good7) {
                            hideShop();
                        }
                    } else if (a == shopButton2) {
                        playClick();
                        repeatChecking = true;
                        ap.putTail("billing:store");
                        if (ap.getIAnswer() == 0)
                            ap.putTail(":In-app payments not active");
                        else
                            ap.putTail("billing:purchase:gems3b");
                        shopButton2.touchUp(0, 0, 1);
                        unTouch();
                        if (ap.good7) {
                            hideShop();
                        }
                    } else if (a == shopButton3) {
                        playClick();
                        hideShop();
                    } else if (a == shopButton4) {
                        // The extra-life purchase needs maxlives below 6 here and below 5 for the
                        // double version. At the cap with enough gems, nothing happens.
                        if (maxlives < 6 && canPay(9999)) {
                            playClick();
                            updateMaxLives(1);
                            drawShop(false);
                        } else if (!canPay(9999)) {
                            ap.putTail("Not enough gems!");
                        }
                    } else if (a == shopButton5) {
                        if (maxlives < 5 && canPay(19999)) {
                            playClick();
                            updateMaxLives(2);
                            drawShop(false);
                        } else if (!canPay(19999)) {
                            ap.putTail("Not enough gems!");
                        }
                    } else if (a == mgb0) {
                        playClick();
                        playMinigame(0);
                    } else if (a == mgb1) {
                        playClick();
                        // Unlock 20 opens all minigames. Otherwise each one needs its own unlock,
                        // 21 to 25, costing 2000, 3000, 5000, 10000 and 10000 gems.
                        if (areLevelsUnlocked(20) || areLevelsUnlocked(21))
                            playMinigame(1);
                        else {
                            if (canPay(2000)) {
                                unlockLevels(21);
                                showSelectEpisode();
                            } else ap.putTail("Not enough gems!");
                        }
                    } else if (a == mgb2) {
                        playClick();
                        if (areLevelsUnlocked(20) || areLevelsUnlocked(22))
                            playMinigame(2);
                        else {
                            if (canPay(3000)) {
                                unlockLevels(22);
                                showSelectEpisode();
                            } else ap.putTail("Not enough gems!");
                        }
                    } else if (a == mgb3) {
                        playClick();
                        if (areLevelsUnlocked(20) || areLevelsUnlocked(23))
                            playMinigame(3);
                        else {
                            if (canPay(5000)) {
                                unlockLevels(23);
                                showSelectEpisode();
                            } else ap.putTail("Not enough gems!");
                        }
                    } else if (a == mgb4) {
                        playClick();
                        if (areLevelsUnlocked(20) || areLevelsUnlocked(24))
                            playMinigame(4);
                        else {
                            if (canPay(10000)) {
                                unlockLevels(24);
                                showSelectEpisode();
                            } else ap.putTail("Not enough gems!");
                        }
                    } else if (a == mgb5) {
                        playClick();
                        if (areLevelsUnlocked(20) || areLevelsUnlocked(25))
                            playMinigame(5);
                        else {
                            if (canPay(10000)) {
                                unlockLevels(25);
                                showSelectEpisode();
                            } else ap.putTail("Not enough gems!");
                        }
                    } else if (a == shopButton6) {
                        // The two level packs unlock in order, 1630 first and then 3145. Once both
                        // are unlocked, the button does nothing.
                        if (!areLevelsUnlocked(1630)) {

                            if (canPay(500)) {
                                playClick();
                                unlockLevels(1630);
                                drawShop(false);
                            } else {
                                ap.putTail("Not enough gems to unlock.");
                            }
                        } else if (!areLevelsUnlocked(3145)) {
                            if (canPay(1000)) {
                                playClick();
                                unlockLevels(3145);
                                drawShop(false);
                            } else {
                                ap.putTail("Not enough gems to unlock.");
                            }
                        }
                    } else if (a == shopButton8) {
                        if (!areLevelsUnlocked(10) && canPay(2000)) {
                            playClick();
                            unlockLevels(10);
                            drawShop(false);
                        } else {
                            ap.putTail("Not enough gems to unlock.");
                        }
                    } else if (a == shopButton9) {
                        if (!areLevelsUnlocked(20) && canPay(3000)) {
                            playClick();
                            unlockLevels(20);
                            drawShop(false);
                        } else {
                            ap.putTail("Not enough gems to unlock.");
                        }
                    } else if (a == buttonzoomout) {
                        playClick();
                        // The zoom buttons step by 0.1 and stay roughly within 0 to 1.
                        if (manualZoom > 0) {
                            manualZoom -= 0.1;

                        } else {
                            manualZoom = 0;
                        }
                        recalculate(false);
                        touched = true;
                    } else if (a == buttonzoomin) {
                        playClick();
                        if (manualZoom < 1) manualZoom += 0.1;
                        else manualZoom = 1;
                        recalculate(false);
                        touched = true;
                    } else if (a.getClass() == MaElement.class) {
                        MaElement e = (MaElement) a;
                        // An element with a positive type is a level button whose type is the
                        // level number. It starts a game only once the episodes group is fully
                        // opaque.
                        if (e.type > 0) {
                            if (episodes != null && episodes.color.a == 1) {
                                playClick();
                                newGame(e.type);

                            }
                        }
                    }
                }

                // This records where a possible one-finger scroll starts. movedist is reset so the
                // dead zone applies again.
                singleFinger1.set(Gdx.input.getX(0), Gdx.input.getY(0));
                movedist = false;
            }

            // one finger held: scroll the zoomed board
            else if (Gdx.input.isTouched(0) && oneFingerScroll) {
                if (singleFinger1.x != -100) {
                    finger1.set(Gdx.input.getX(0), Gdx.input.getY(0));
                    // A 15 px dead zone on each axis keeps taps from panning. Once the zone is
                    // passed, every later movement of the same touch pans, but only while zoomed
                    // in.
                    if (!movedist &&
                            (finger1.x - singleFinger1.x > 15
                                    || singleFinger1.y - finger1.y > 15
                                    || finger1.x - singleFinger1.x < -15
                                    || singleFinger1.y - finger1.y < -15)) {
                        movedist = true;
                    }
                    if (movedist) {
                        if (manualZoom != 0) {
                            moveManualX += (finger1.x - singleFinger1.x) * screenScale;
                            moveManualY += (singleFinger1.y - finger1.y) * screenScale;
                            recalculate(true);
                        }
                    }
                }
                singleFinger1.set(finger1.x, finger1.y);
            }
        }




    }


}
