package ixbevik.fantasymahjong;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.XmlReader;
import java.util.ArrayList;
import java.util.HashMap;
import ixbevik.and.MaElement;
import ixbevik.and.MaGdxActionColorTo;
import ixbevik.and.MaGdxActionSwap;
import ixbevik.and.MaGdxActionVisible;
import ixbevik.and.MaLabel;
import ixbevik.and.MaLevel;
import ixbevik.libese.Logg;
import ixbevik.mahjonghelper.MahjongHelperClass;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.actions.Delay;
import ixbevik.oldscene2d.actions.FadeTo;
import ixbevik.oldscene2d.actions.Forever;
import ixbevik.oldscene2d.actions.Remove;
import ixbevik.oldscene2d.actions.Repeat;
import ixbevik.oldscene2d.actions.Sequence;
import ixbevik.oldscene2d.ui.Label;

public class MahjongGame extends MaLevel {

    int difficulty = 0;
    public int countElements;

    MaElement buttonreshufle;
    MaElement goldstar;
    MaElement lifeline;
    MaElement star;
    int points;
    public HashMap<Integer, MahjongTile> eltiles = new HashMap<>();
    float[][] map;
    ArrayList<Integer> tiles;
    int[] pairs;
    int hintCounter;
    boolean nomoremoves;
    boolean newgame;
    int loadPattern;
    boolean setAsQuestionMark;
    boolean shadowsOpaque;
    int allowedgems;
    Group grCongratulations;
    boolean wasFinished;
    BitmapFont smallfont;
    BitmapFont bigfont;
    long timestart;
    long timefinish;
    long timeresume;
    float lifespeed;
    int lives;
    int cardsLoaded;
    boolean shadowsVisible; // should shadows be visible?
    int currentgems;

    int gemsForSolve, gemsForLife, gemsForStar;

    boolean finished;

    Label moves, tilescount;

    Label congratulations, pleaseReview;


    int episodeNr;
    int pauseCount;

    boolean finishReported;
    int bgInt;
    int game_type;
    int countTiles;
    boolean isMinigames;
    int reshuffleCount;
    int undoCount;
    int hintCount;
    int current;
    String type;

    /**
     * The movable state is recalculated first so pairs[] matches the board. The hint is counted
     * and points are taken before the search. The search starts after the group used last time, so
     * repeated hints cycle through different groups.
     */
    void doHint() {
        recalculateMovable(false);
        if (nomoremoves) return;
        if (!canPay(priceHint())) return;
        hintCount++;
        refreshLabels();
        updatePoints(-41, false);
        {
            int rand;
            boolean first = true; // two matching tiles are shown
            for (int k = 0; k < 140; k++) {
                hintCounter++;
                hintCounter %= pairs.length;
                rand = hintCounter;
                // Only groups with at least two movable tiles are searched. The second tile
                // highlighted ends the hint.
                if (pairs[rand] > 1 && map != null && map.length > 0) {
                    for (int i = 0; i < countElements; i++) {
                        if (movable[i] == true) {
                            MahjongTile t = eltiles.get(i);
                            if (game_type == 0) {
                                // In game_type 0, group 0 matches any of ids 0 to 3 and group 6
                                // matches 6, 8, 10 or 11, as folded in recalculateMovable.
                                if (rand == 0) { // winds
                                    if (tiles.get(t.tile.id) == 0 || tiles.get(t.tile.id) == 1 || tiles.get(t.tile.id) == 2 || tiles.get(t.tile.id) == 3) {
                                        animateHint(t);
                                        if (first == false) return;
                                        else first = false;
                                    }
                                } else if (rand == 6) { // dragons
                                    if (tiles.get(t.tile.id) == 8 || tiles.get(t.tile.id) == 6 || tiles.get(t.tile.id) == 10 || tiles.get(t.tile.id) == 11) {
                                        animateHint(t);
                                        if (first == false) return;
                                        else first = false;
                                    }
                                } else {
                                    if (rand == tiles.get(t.tile.id)) {
                                        animateHint(t);
                                        if (first == false) return;
                                        else first = false;
                                    }
                                }
                            } else {
                                if (rand == tiles.get(t.tile.id)) {
                                    animateHint(t);
                                    if (first == false) return;
                                    else first = false;
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    boolean[] movable;

    /**
     * Rebuilds movable[] and the per-group counts in pairs[], which needs at least 42 slots.
     * Returns true when some group has two or more movable tiles, and also when there is no map.
     * With onlytest set it only reports and never triggers the no-more-moves warning.
     */
    boolean recalculateMovable(boolean onlytest) {
        boolean rec = false;
        if (map == null) return true;
        else {
            movable = new boolean[countElements];
            for (int i = 0; i < 42; i++) pairs[i] = 0;
            if (map != null && map.length > 0) {
                for (int i = 0; i < countElements; i++) {
                    rec = checkIfSelectable(i);
                    movable[i] = rec;
                    if (rec) {
                        int pair = tiles.get(i);
                        if (game_type == 0) {
                            // Folds tile ids so several ids form one matching group: 6, 8, 10 and
                            // 11 count as group 6, and ids 0 to 3 as group 0. doHint relies on the
                            // same grouping.
                            if (pair == 8 || pair == 6 || pair == 10 || pair == 11) pair = 6;
                            if (pair < 4) pair = 0;
                        }
                        pairs[pair]++;
                        // State 1 in column 4 is a hidden question mark; it becomes 2 while the
                        // tile is movable, and a blocked tile goes back to 1 unless its column 2
                        // is -2, the value the tile count below treats as removed.
                        if (map[i][4] == 1) map[i][4] = 2;   // question mark revealed while movable
                    } else {
                        if (map[i][4] == 2 && map[i][2] != -2) map[i][4] = 1;
                    }
                }
            }
            if (eltiles != null) {
                for (int i = 0; i < eltiles.size(); i++) {
                    MahjongTile t = eltiles.get(i);
                    t.tile.region = getTileRegion(i, t.tile.id);
                    // Alpha is changed only on tiles whose back is showing. A hidden question mark
                    // is dimmed to 0.2.
                    if (t.back.color.a != 0) {
                        if (map[t.tile.id][4] == 1) {
                            t.tile.color.a = 0.2f;
                        } else {
                            t.tile.color.a = 1.0f;
                        }
                    }
                }
            }
            rec = false;
            int movecount = 0;
            for (int i = 0; i < 42; i++) {
                if (pairs[i] > 1) {
                    rec = true;
                    // A group with n movable tiles gives n-1 moves. For example, 3 tiles of one
                    // group and 2 of another give 2 + 1 = 3.
                    movecount += pairs[i] - 1;
                }

            }
            if (moves != null)
                moves.setText(((GameAppMahjong) app).gl("moves: ") + movecount);
            if (tilescount != null) {
                countTiles = 0;
                for (int i = 0; i < countElements; i++) {
                    if (map[i][2] != -2) countTiles++;
                }
                // Shows removed tiles over the total. For example, 144 elements with 100 still on
                // the board shows "44/144".
                tilescount.setText(((GameAppMahjong) app).gl("tiles: ") + (countElements - countTiles) + "/" + countElements);
            }
            if (rec == false && onlytest == false) {
                noMoreMoves();
            }
            return rec;
        }
    }

    /**
     * Each guard leaves the board alone. The button flash and message happen once, until
     * nomoremoves is cleared elsewhere.
     */
    void noMoreMoves() {
        if (isRivers()) return;
        if (newgame) return;
        if (finished) return;
        if (wasFinished) return;
        if (checkIfFinished(false)) return;
        if (buttonreshufle == null) return;
        if (nomoremoves == true) ;
        else {
            buttonreshufle.clearActions();
            // The last fade returns to the alpha the button had when this action was built.
            buttonreshufle.action(Repeat.$(Sequence.$(
                    MaGdxActionColorTo.$(0, 0, 0, 1, 10),
                    MaGdxActionColorTo.$(1, 1, 1, 1, 5),
                    FadeTo.$(0.6f, 2),
                    FadeTo.$(buttonreshufle.color.a, 2.0f)
            ), 5));
            ((GameAppMahjong) app).putTail(((GameAppMahjong) app).gl("No more moves. Try reshuffling or undo."));
            nomoremoves = true;
        }
    }

    void loadLevel(int nr) {
        setAsQuestionMark = false;
        // Levels above 45 use the other card texture, and it is reloaded only when the loaded set
        // (cardsLoaded 0 or 1) does not match.
        if (nr > 45 && cardsLoaded == 0) reloadCardsTexture(true);
        else if (nr <= 45 && cardsLoaded == 1) reloadCardsTexture(true);
        Preferences p = Gdx.app.getPreferences("pref");
        shadowsVisible = p.getBoolean("shadowsVisible", shadowsVisible);
        shadowsOpaque = p.getBoolean("shadowsOpaque", shadowsOpaque);

        XmlReader xr = new XmlReader();
        XmlReader.Element lev = new XmlReader.Element("a", null);
        // If parsing fails, lev stays an empty element with no children, so nothing is loaded and
        // countElements stays 0.
        try {
            lev = xr.parse(Gdx.files.internal("levels/" + nr + ".svg"));
        } catch (Exception e) {
        }

        loadPattern = -1;
        countElements = 0;

        // Fills map rows and may set loadPattern, so map must already hold enough rows.
        loadElement(lev, 0, 0, 0);
        // Each non-empty pattern line is "x,y,layer" in integers. Column 3 copies the layer, and
        // column 4 is 1 only when the level used the '_' directive. The level is sorted only when
        // no pattern is used.
        if (loadPattern != -1) {
            FileHandle f = Gdx.files.internal("patterns/" + loadPattern + ".pat");
            String[] sp = f.readString().split("\n");
            int i = 0;
            for (String line : sp) {
                line = line.trim();
                if (!line.equals("")) {
                    String[] d = line.split(",");
                    float[] d2 = new float[5];
                    d2[0] = new Integer(d[0]);
                    d2[1] = new Integer(d[1]);
                    d2[2] = new Integer(d[2]);
                    d2[3] = d2[2];
                    d2[4] = 0;
                    if (setAsQuestionMark == true) {
                        d2[4] = 1;
                    }
                    map[i++] = d2;
                    countElements++;
                }
            }
        } else
            sort(countElements);

    }

    /**
     * Orders rows so that a row is placed earlier when its layer is lower or its x+y is lower.
     */
    public void sort(int countElements) {
        quicksort(0, countElements - 1);
    }

    /**
     * Copies values column by column, so each row keeps its own array.
     */
    public void swap(int i, int j) {
        float[] s = new float[]{map[i][0], map[i][1], map[i][2], map[i][3], map[i][4]};
        map[i][0] = map[j][0];
        map[i][1] = map[j][1];
        map[i][2] = map[j][2];
        map[i][3] = map[j][3];
        map[i][4] = map[j][4];

        map[j][0] = s[0];
        map[j][1] = s[1];
        map[j][2] = s[2];
        map[j][3] = s[3];
        map[j][4] = s[4];
    }

    /**
     * The pivot is parked at right. Rows smaller than it move to the front, and it is swapped into
     * storeIndex, which is returned. The check on i == right is false, because the comparison is
     * strict.
     */
    public int partition(int left, int right, int pivotIndex) {
        swap(pivotIndex, right);
        int storeIndex = left;
        int i;
        for (i = left; i <= right; i++) {
            if (smaller(i, right)) {
                swap(i, storeIndex);
                storeIndex++;
            }
        }
        swap(storeIndex, right);
        return storeIndex;
    }

    public boolean smaller(int a, int b) {
        return map[a][2] < map[b][2] || (map[a][0] + map[a][1] < map[b][0] + map[b][1]);
    }

    public void quicksort(int left, int right) {
        if (left < right) {
            // The pivot is the row just before right. When the range has two rows this equals
            // left.
            int pivotIndex = right - 1;
            int pivotNewIndex = partition(left, right, pivotIndex);
            quicksort(left, pivotNewIndex - 1);
            quicksort(pivotNewIndex + 1, right);
        }
    }

    MaLabel l0, l1;

    /**
     * The label fades in after the delay, stays for howlong, fades out and removes itself. nr 0 is
     * kept in l0 and any other value in l1.
     */
    public void animateLabel(int nr, int delay, int howlong, int y, String str) {
        MaLabel l = new MaLabel(str, new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
        l.x = 0;
        l.y = y;
        l.width = 1280;
        l.height = 100;
        l.label.setAlignment(1);
        l.setup(1, 1);
        l.action(Sequence.$(FadeTo.$(0, 0), Delay.$(delay), FadeTo.$(1, 10), Delay.$(howlong), FadeTo.$(0, 10), Remove.$()));
        stage.addActor(l);
        if (nr == 0) l0 = l;
        else l1 = l;
    }

    /**
     * Walks the SVG tree recursively. Offsets from translate or matrix are added to x and y and
     * passed down by value, so they affect only that element's subtree.
     */
    public void loadElement(XmlReader.Element el, int layer, float x, float y) {
        String elname = el.getName();
        int count = el.getChildCount();

        if (elname.equals("g") || elname.equals("image") || elname.equals("tspan") || elname.equals("text")) {
            String trans = el.getAttribute("transform", "");
            if (!trans.equals("")) if (trans.contains("translate(")) {
                float[] fl = MahjongHelperClass.getTwoFloats(trans, "translate(");
                x += fl[0];
                y += fl[1];
            } else if (trans.contains("matrix(")) {
                float[] fl = MahjongHelperClass.getSixFloats(trans, "matrix(");
                x += fl[4];
                y += fl[5];
            }

        }
        if (elname.equals("image")) {
            float xx = MahjongHelperClass.getFloat(el.getAttribute("x", "")) * 1.0f;
            float yy = MahjongHelperClass.getFloat(el.getAttribute("y", "")) * 1.0f;
            float yyy = y + yy;
            float xxx = x + xx;
            String iname = MahjongHelperClass.getImageName(el.getAttribute("xlink:href", ""));
            // Rounds to the nearest grid cell for non-negative positions. For example, 178 / 17 =
            // 10.47, plus 0.5 gives 10.97, truncated to 10.
            map[countElements][0] = (int) (xxx / 17.0f + .5f);
            map[countElements][1] = (int) (yyy / 25.0f + .5f);
            map[countElements][2] = layer;
            map[countElements][3] = layer;
            if (iname.equals("aaa")) {
                map[countElements][4] = 0; // standard tile
            } else if (iname.equals("bbb")) {
                map[countElements][4] = 1; // question mark
            } else if (iname.equals("ccc")) {

                map[countElements][4] = 3;
            } else if (iname.equals("ddd")) {

                map[countElements][4] = 4;
            }
            countElements++;
        }
        if (elname.equals("g")) {
            // The group label must parse as an integer. It becomes the layer for the elements
            // inside the group.
            layer = new Integer(el.getAttribute("inkscape:label"));
        }
        if (elname.equals("tspan")) {
            String s = el.getText();
            // The text must be non-empty. Its first character selects the directive.
            if (s.charAt(0) == '%') {
                type = s.substring(1);
            } else if (s.charAt(0) == '@') {
                lifespeed = new Float(s.substring(1));
                if (difficulty == -1) lifespeed *= .5f;
                else if (difficulty == 1) lifespeed *= 1.5f;
                else if (difficulty == 2) lifespeed *= 2.0f;
            } else if (s.charAt(0) == '!') {
                gemsForSolve = new Integer(s.substring(1));
                // For example, "!3" gives 300. Difficulty -1 gives 30, raised to the floor of 50;
                // difficulty 1 gives 360 and difficulty 2 gives 420, since the int is truncated
                // after each float multiply.
                gemsForSolve *= 100;
                if (difficulty == -1) {
                    gemsForSolve *= .1f;
                    if (gemsForSolve < 50) gemsForSolve = 50;
                } else if (difficulty == 1) gemsForSolve *= 1.2f;
                else if (difficulty == 2) gemsForSolve *= 1.4f;
            } else if (s.charAt(0) == '&') {
                gemsForLife = new Integer(s.substring(1));
                // For example, "&2" gives 400, then 40, 480 or 560 by difficulty.
                gemsForLife *= 200;
                if (difficulty == -1) gemsForLife *= .1f;
                else if (difficulty == 1) gemsForLife *= 1.2f;
                else if (difficulty == 2) gemsForLife *= 1.4f;
            } else if (s.charAt(0) == '*') {
                gemsForStar = new Integer(s.substring(1));
                // For example, "*1" gives 300, then 30, 360 or 420 by difficulty.
                gemsForStar *= 300;
                if (difficulty == -1) gemsForStar *= .1f;
                else if (difficulty == 1) gemsForStar *= 1.2f;
                else if (difficulty == 2) gemsForStar *= 1.4f;
            } else if (s.charAt(0) == '>') {
                animateLabel(0, 0, 200, 400, s.substring(1));
            } else if (s.charAt(0) == '<') {
                animateLabel(1, 100, 100, 300, s.substring(1));
            } else if (s.equals("shadows: off")) {
                shadowsVisible = false;
            } else if (s.equals("shadows: opaque")) {
                shadowsVisible = false;
            } else if (s.charAt(0) == ':') {
                allowedgems = new Integer(s.substring(1));
                if (difficulty == -1) {
                    // Truncates toward zero, so with difficulty -1 any value below 10 becomes 0.
                    allowedgems *= 0.1f;
                } else if (difficulty == 1) {
                    allowedgems *= 1.2f;
                } else if (difficulty == 2) {
                    allowedgems *= 1.4f;
                }
            } else if (s.charAt(0) == '#') {
                loadPattern = new Integer(s.substring(1));
            } else if (s.charAt(0) == '_') {
                loadPattern = new Integer(s.substring(1));
                setAsQuestionMark = true;
            }
        }
        if (count == 0) return;
        for (int i = 0; i < count; i++) {
            loadElement(el.getChild(i), layer, x, y);
        }
    }

    public void showCongratulations() {
        maybeShowInterstitial();
        drawEndLevel(true);
        ((GameAppMahjong) app).playSoundMahjong("magic");
        congratulations.visible = false;
        if (bgInt == 0) {
            congratulations.setColor(0, 0, 0, 1);
            pleaseReview.setColor(0, 0, 0, 1);
        } else {
            congratulations.setColor(0, 0, 0, 1);
            pleaseReview.setColor(0, 0, 0, 1);
        }
        grCongratulations.visible = true;
        congratulations.action(Forever.$(Sequence.$(FadeTo.$(1, 20), MaGdxActionColorTo.$(0, 0, 0, 1, 4), MaGdxActionColorTo.$(1, 0, 0, 1, 4), MaGdxActionColorTo.$(1, 1, 1, 1, 4), MaGdxActionColorTo.$(0, 0, 0, 1, 4))));
        pleaseReview.action(Forever.$(Sequence.$(FadeTo.$(1, 20), MaGdxActionColorTo.$(0, 0, 0, 1, 4), MaGdxActionColorTo.$(1, 0, 0, 1, 4), MaGdxActionColorTo.$(1, 1, 1, 1, 4), MaGdxActionColorTo.$(0, 0, 0, 1, 4))));
        finishReported = true;
        pleaseReview.visible = true;
        for (int i = 0; i < eltiles.size(); i++) {
            MahjongTile t = eltiles.get(i);
            t.tile.visible = false;
            t.back.visible = false;
            // Each tile's selection sprite appears after a random delay of up to 20 and then
            // pulses forever to a random alpha.
            t.tileselected.action(Sequence.$(MaGdxActionSwap.$(regions.get("tileselected"), 0), MaGdxActionVisible.$(true, (int) (Math.random() * 20)), Forever.$(Sequence.$(FadeTo.$((float) Math.random(), 20), FadeTo.$(0, 20))), FadeTo.$(0, 20), MaGdxActionVisible.$(false, 0)));
        }
        recalculate();
    }

    @Override
    public void resume() {

        Logg.list("resume");
        super.resume();
    }

    public void hideCongratulations() {
        grCongratulations.visible = false;
        congratulations.clearActions();
        pleaseReview.clearActions();
    }

    @Override
    public void partialResume() {
        Preferences p = Gdx.app.getPreferences("state");
        timeresume = p.getLong("timeresume", -1);
        // -1 means no resume time was saved. Otherwise, for an unfinished level, timestart moves
        // forward by the time away. For example, start 1000, saved 1300 and resumed 1500 gives a
        // start of 1200.
        if (timeresume == -1) ;
        else {

            if (timefinish != -1) ;
            else {
                timestart += getUnixtime() - timeresume;
            }
        }
    }

    /**
     * Loaded only once, and registered in fonts.
     */
    public void reloadSmallFont() {
        if (smallfont == null) {
            smallfont = new BitmapFont(Gdx.files.internal("fonts/roboto18.fnt"), false);
            smallfont.getRegion().getTexture().setFilter(tfImportant, tfImportant);
            fonts.add(smallfont);
        }
    }

    public void reloadBigFont() {
        if (bigfont == null) {
            bigfont = new BitmapFont(Gdx.files.internal("fonts/boldyellow.fnt"), false);
            bigfont.getRegion().getTexture().setFilter(tfImportant, tfImportant);
            fonts.add(bigfont);
        }
    }

    @Override
    public void pause() {
        Logg.list("pause");

        super.pause();
    }

    public void stateSaveState() {
        Preferences p = Gdx.app.getPreferences("state");
        p.putInteger("nr", current);
        p.putInteger("ep", episodeNr);
        p.putBoolean("finished", wasFinished);
        p.putInteger("points", points);
        p.putInteger("currentgems", currentgems);
        p.putLong("timestart", timestart);
        p.putLong("timefinish", timefinish);
        // Stored as the current time so partialResume can measure how long the game was away.
        p.putLong("timeresume", getUnixtime());
        p.putInteger("pauseCount", pauseCount);
        p.putInteger("reshuffleCount", reshuffleCount);
        p.putInteger("undoCount", undoCount);
        p.putInteger("hintCount", hintCount);
        // Tile ids and positions are saved per element under an index suffix. "mapz" holds column
        // 4, not the layer, and column 3 is not saved.
        if (tiles.size() > 0)
            for (int i = 0; i < countElements; i++) {
                p.putInteger("tiles" + i, tiles.get(i));
            }
        if (map != null)
            for (int i = 0; i < countElements; i++) {
                p.putFloat("mapp" + i, map[i][2]);
                p.putFloat("mapx" + i, map[i][0]);
                p.putFloat("mapy" + i, map[i][1]);
                p.putFloat("mapz" + i, map[i][4]);
            }
        p.putInteger("lives", lives);
        if (lifeline != null) {
            p.putFloat("llife", lifeline.width);
        }
        // Saved as true when the star is fully transparent.
        p.putBoolean("star", star.color.a == 0);
        p.putBoolean("goldstar", goldstar.color.a == 0 ? true : false);
        p.putFloat("goldstarwidth", goldstar.scaleX);
        p.putInteger("difficulty", difficulty);
        p.putBoolean("isMinigames", isMinigames);
        p.flush();

    }

    public void playMusic(boolean firstTime) {
        if (firstTime) {
            ((GameAppMahjong) app).loadAndPlayMusic("audio/fantasymahjong.ogg");
        } else {
            ((GameAppMahjong) app).loadAndPlayMusic("audio/fmahjong-theair08.ogg");
        }
    }

    boolean pause;

}
