/*
 * Scrolls a tile map along a chain of waypoints, draws the visible tiles, and spawns placed
 * objects and terrain hit areas as they scroll into view. Each step reads events from eventBox
 * starting at routeIndex, moves the scroll position toward the current Route point, shifts objects
 * in the managed groups against that scroll, and then spawns arrangements from arrangeBox. The
 * tile grid is a flat short array with mapScansize columns per row, where -1 marks an empty cell.
 * The setChip, roll and delete methods edit that grid, and editMode adds overlays when drawing.
 */
package jp.obretec.gyo1.existence;

import java.awt.Color;
import java.awt.Image;

import jp.obretec.gyo1.Arrange;
import jp.obretec.gyo1.ArrangeBox;
import jp.obretec.gyo1.ArrangedExistence;
import jp.obretec.gyo1.ArrangedHitArea;
import jp.obretec.gyo1.EEvent;
import jp.obretec.gyo1.MusicEvent;
import jp.obretec.gyo1.Route;
import jp.obretec.gyo1.application.Application;
import jp.obretec.gyo1.base.FP;
import jp.obretec.gyo1.base.MathInt;
import jp.obretec.gyo1.image.ImageBox;

public class Ground extends Existence{

    /** マップの幅はmapScansizeを超えてはいけない。 */
    public short[] map;
    /**
     * Row stride of map; the row count is map.length / mapScansize using integer division.
     */
    public int mapScansize;

    /**
     * Scroll position of the view's top-left corner in FP units; sw and sh are the view's size in
     * the same units.
     */
    public int sx;
    public int sy;
    public int sw;
    public int sh;

    /**
     * Width and height of one map cell in FP units.
     */
    public int cw;
    public int ch;

    /**
     * Per-step scroll delta; step recomputes it from the current route point.
     */
    public int svx;
    public int svy;

    /**
     * When set, draw adds the grid, arrangement and route overlays.
     */
    public boolean editMode = false;
    /**
     * Wraps the visible cell index range modulo the map width (loop_x) or the row count (loop_y).
     */
    public boolean loop_x = false;
    public boolean loop_y = false;

    /**
     * Pending spawns; each entry is replaced by Arrange.NULL once it has been spawned.
     */
    public ArrangeBox arrangeBox;
    /**
     * Counts arrangements spawned so far.
     */
    public int startIndex = 0;

    /**
     * Starts as a 256×28 map of empty (-1) cells, 16×16-unit cells, a view one screen in size, and
     * room for 512 arrangements.
     */
    public Ground() {

        sx = 0;
        sy = 0;
        sw = FP.intToFPInt(Application.SCREEN_WIDTH);
        sh = FP.intToFPInt(Application.SCREEN_HEIGHT);

        cw = FP.intToFPInt(16);
        ch = FP.intToFPInt(16);

        setTransparent(true);
        mapScansize = 256;
        map = new short[mapScansize * 28];
        for (int i = 0; i < map.length; i++) {
            map[i] = -1;
        }
        arrangeBox = new ArrangeBox(512);
    }

    /**
     * Stores the given array itself, without copying it, so later edits through setChip change the
     * caller's array.
     */
    public void setMap(short[] map, int x_scansize) {
        this.map = map;
        this.mapScansize = x_scansize;
    }

    /**
     * Only the fields that copyFrom handles come from this instance; the scroll position and the
     * flags keep the constructor's defaults.
     */
    public Object clone() {
        Ground r = new Ground();
        r.copyFrom(this);
        return r;
    }
    public void copyFrom(Existence src_a) {
        super.copyFrom(src_a);

        if (! (src_a instanceof Ground)) {
            return;
        }

        Ground src = (Ground) src_a;
        // The map array is copied, so the clone's tile edits stay separate from the source.
        this.map = new short[src.map.length];
        this.mapScansize = src.mapScansize;
        System.arraycopy(src.map, 0, this.map, 0, this.map.length);
        this.arrangeBox = (ArrangeBox) src.arrangeBox.clone();
    }

    /**
     * Column of the leftmost visible cell. For example, with sx = 3.5 cells the result is column
     * 3.
     */
    public int getLeftIndex() {
        if (loop_x) {
            return (sx / cw) % mapScansize;
        } else {
            return (sx / cw);
        }
    }

    /**
     * Adds one more cell past the view's right edge so that a partly visible column is also drawn.
     * With sx = 0 and sw = 20 cells, (0 + 20 + 1) cells / cw = 21.
     */
    public int getRightIndex() {

        if (loop_x) {
            return ((sx + sw + cw) / cw) % mapScansize;
        } else {
            return ((sx + sw + cw) / cw);
        }
    }

    public int getTopIndex() {

        if (loop_y) {
            return (sy / ch) % (map.length / mapScansize);
        } else {
            return (sy / ch);
        }
    }

    public int getBottomIndex() {

        if (loop_y) {
            return ((sy + sh + ch) / ch) % (map.length / mapScansize);
        } else {
            return ((sy + sh + ch) / ch);
        }
    }

    /**
     * Largest sx at which the view's right edge still lies inside the map. With 256 columns and a
     * 20-cell view, this is 236 cells.
     */
    public int getMaxSX() {
        return this.mapScansize * cw - sw;
    }
    public int getMaxSY() {
        return map.length / mapScansize * ch - sh;
    }

    /**
     * Does nothing once routeIndex has passed the last event. Otherwise it runs any music events
     * it passes and then moves one step toward the next Route.
     */
    public void step() {

        if (routeIndex >= eventBox.size()) {
            return;
        }

        Route route;

        // Skips non-Route events and advances routeIndex past them, so each music event fires only
        // once. A null entry ends the step without scrolling.
        EEvent event = eventBox.get(routeIndex);
        while (true) {
            if (event instanceof Route) {
                route = (Route) event;
                break;
            } else if (event == null) {
                return;
            } else {
                if (event instanceof MusicEvent) {
                    step_music((MusicEvent)event);
                }
            }
            ++routeIndex;
            if (routeIndex < eventBox.size()) {
                event = eventBox.get(routeIndex);
            } else {
                return;
            }
        }

        _deg_direction = MathInt.direction(sx, sy, route.x, route.y);
        // SPEED_UNCHANGE keeps the speed from the previous route segment.
        _fp_speed = route.speed == Route.SPEED_UNCHANGE ? _fp_speed : route.speed;

        // Splits the speed into x and y parts using the fixed-point cosine and sine of the
        // heading.
        svx = FP.fpIntToInt(MathInt.cosFPL(_deg_direction) * _fp_speed);
        svy = FP.fpIntToInt(MathInt.sinFPL(_deg_direction) * _fp_speed);

        int distance_x = MathInt.distance(sx, route.x);
        int distance_y = MathInt.distance(sy, route.y);

        // Clamps each axis to the distance still left so the scroll lands exactly on the route
        // point. Without this, the equality check below could miss and the route would never
        // advance.
        if (MathInt.abs(svx) >= distance_x) {
            svx = distance_x * MathInt.sign(svx);
        }

        if (MathInt.abs(svy) >= distance_y) {
            svy = distance_y * MathInt.sign(svy);
        }

        scroll(svx, svy);

        // Moves to the next route point only when both axes have arrived.
        if (sx == route.x && sy == route.y) {
            routeIndex++;
        }

        // Shifts the objects in each group against this step's scroll so that they stay fixed
        // relative to the map.
        step_earth( _mgr.getExistenceGroup(ExistenceManager.GROUP_PL));
        step_earth( _mgr.getExistenceGroup(ExistenceManager.GROUP_PL_WP));
        step_earth( _mgr.getExistenceGroup(ExistenceManager.GROUP_SUP));
        step_earth( _mgr.getExistenceGroup(ExistenceManager.GROUP_ENE));
        step_earth( _mgr.getExistenceGroup(ExistenceManager.GROUP_ENE_WP));
        step_earth( _mgr.getExistenceGroup(ExistenceManager.GROUP_GROUND));
        step_grow();

    }

    /** 地形に含まれるオブジェクトを移動させます。
     * @param existenceGroup 対象のexistenceGroup。
     */
    protected void step_earth(final ExistenceManager.ExistenceGroup existenceGroup) {

        // Terrain objects move on both axes along with the map. All other objects follow only the
        // vertical scroll, so their horizontal position stays on the screen.
        for (int i = 0; i < existenceGroup.size(); i++) {
            Existence e = existenceGroup.get(i);
            if (e.attribute.earth) {
                // 地形オブジェクト
                e.move(-svx, -svy);
                // The rx/ry pair is shifted by the same amount as the move.
                e.rx -= svx;
                e.ry -= svy;
            } else {
                // 地形追従オブジェクト
                e.move(0, -svy);
                e.ry -= svy;
            }
        }

    }
    /**
     * Spawns each pending arrangement whose rectangle overlaps the current view, then clears its
     * slot so it never spawns twice.
     */
    public void step_grow() {
        for (int i = 0; i < arrangeBox.size(); i++) {
            Arrange arrange = arrangeBox.get(i);
            // Slots already spawned hold Arrange.NULL and are skipped.
            if (arrange.equals(Arrange.NULL)) {continue;}
            // An arrangement's rectangle defaults to 1×1. A placed object takes its template's
            // size, and a hit area uses its own w and h.
            int arrange_x = FP.intToFPInt(arrange.x);
            int arrange_y = FP.intToFPInt(arrange.y);
            int arrange_w = FP.intToFPInt(1);
            int arrange_h = FP.intToFPInt(1);

            if (arrange instanceof ArrangedExistence) {
                ArrangedExistence ae = (ArrangedExistence) arrange;
                // The size comes from the registered template for nameID, not from a spawned
                // instance.
                Existence e = _gs.getExistenceBox().get(ae.nameID);
                arrange_w = e._fp_w;
                arrange_h = e._fp_h;
            } else if (arrange instanceof ArrangedHitArea) {
                ArrangedHitArea aha = (ArrangedHitArea) arrange;
                arrange_w = FP.intToFPInt(aha.w);
                arrange_h = FP.intToFPInt(aha.h);
            }

            // Both rectangles are in FP map coordinates, so the test checks overlap with the
            // visible window.
            if (MathInt.isHit(sx, sy, sw, sh, arrange_x, arrange_y, arrange_w, arrange_h)) {
                grow(arrange);
                arrangeBox.set(Arrange.NULL, i);
                startIndex++;
            } else {

                if (sx > arrange.x) {

                }

            }
        }
    }

    /**
     * Turns an arrangement into a live object, placing it relative to the screen: its map position
     * minus the scroll position, plus its initX/initY offset.
     */
    public void grow(Arrange arrange) {
        if (arrange instanceof ArrangedExistence) {
            ArrangedExistence arrangedExistence = (ArrangedExistence) arrange;
            Existence e = _gs.getExistenceBox().create(arrangedExistence.nameID);

            e.setLocation(FP.intToFPInt(arrangedExistence.x) - sx + FP.intToFPInt(arrangedExistence.initX),
                    FP.intToFPInt(arrangedExistence.y) - sy + FP.intToFPInt(arrangedExistence.initY));
            e.rx = e._fp_x;
            e.ry = e._fp_y;

            // An object spawned in the right or bottom half of the view has the x or y of its
            // Route events negated, which mirrors its path. For example, with sw = 20 cells, a
            // spawn at x = 15 cells flips x.
            final boolean flip_x = (e._fp_x > sw / 2);
            final boolean flip_y = (e._fp_y > sh / 2);
            for (int i = 0; i < e.eventBox.size(); i++) {
                EEvent ev = e.eventBox.get(i);
                if (ev instanceof Route) {
                    Route route = (Route) ev;
                    if (flip_x) route.x = -route.x;
                    if (flip_y) route.y = -route.y;
                }
            }
            // The object joins the group that the arrangement names.
            _mgr.addExistence(arrangedExistence.groupID, e );
        } else if (arrange instanceof ArrangedHitArea) {
            // 地形の追加。
            ArrangedHitArea ah = (ArrangedHitArea) arrange;
            // A hit area becomes an unbreakable terrain object with attack 10 in the ground group,
            // so step_earth scrolls it on both axes.
            Existence e = new Existence();
            int x = FP.intToFPInt(ah.x) - sx + FP.intToFPInt(ah.initX);
            int y = FP.intToFPInt(ah.y) - sy + FP.intToFPInt(ah.initY);
            int w = FP.intToFPInt(ah.w);
            int h = FP.intToFPInt(ah.h);
            e.setLocation(x, y).setSize(w, h).
                setAttackPoint(10).setUnbreakable(true);
            e.attribute.earth = true;
            // The relative hit rectangle covers the object's whole size.
            e.setRelativeRect(0, 0, e._fp_w, e._fp_h);
            _mgr.addExistence(ExistenceManager.GROUP_GROUND, e);
        }
    }
    /**
     * Draws every cell in the visible index range, including both ends. drawChip skips indices
     * outside the map.
     */
    public void draw() {
        int left_index = getLeftIndex();
        int right_index = getRightIndex();
        int top_index = getTopIndex();
        int bottom_index = getBottomIndex();

        if (loop_x && loop_y) {
        } else {
            int x, y;
            for (x = left_index; x <= right_index; x++) {
                for (y = top_index; y <= bottom_index; y++) {
                    drawChip(x, y);
                }
            }
        }
        // The overlays are drawn on top of the tiles.
        if (editMode) {
            drawGrid();
            drawArrangeBox();
            drawRoute();
        }
    }
    /**
     * Skips negative or out-of-range cells and empty (-1) cells, then draws the chip's image
     * offset by the scroll position.
     */
    public void drawChip(final int x, final int y) {

        if (! (x >= 0 && mapScansize > x)) {return;}
        if (! (y >= 0 && map.length / mapScansize > y)) {return;}

        short index = map[x + y * mapScansize];
        if (index == -1) {return;}
        Image img = getGameSystem().getImage(index);
        int dx = x * cw - sx;
        int dy = y * ch - sy;

        _painter.setShiftable(true);
        // Draws the image unless the bitwise AND of its width and height is 1. For a 1×1 image, 1
        // & 1 = 1, so a green cell is filled instead.
        if ((img.getWidth(null) & img.getHeight(null)) != 1) {
            _painter.drawImage(img, dx, dy, null);
        } else {
            _painter.setColor(Color.green);
            _painter.fillRect(dx, dy, cw, ch);
        }
        if (editMode) {
        }

    }

    void drawGrid() {

        _painter.setShiftable(true).setColor(Color.black);

        // Lines fall at multiples of one screen's width and height within the view, and the red
        // rectangle outlines the whole map area.
        for (int x = 0; x < sw; x += FP.intToFPInt(Application.SCREEN_WIDTH)) {
            _painter.drawLine(x, 0, x, sh);
        }

        for (int y = 0; y < sh; y += FP.intToFPInt(Application.SCREEN_HEIGHT)) {
            _painter.drawLine(0, y, sw, y);
        }

        _painter.setColor(Color.red);

        _painter.drawRect(0, 0,
                mapScansize * cw,
                map.length / mapScansize * ch);
    }

    /**
     * Marks each placed object with its template image and nameID at the arrangement's raw x and
     * y. Hit areas are drawn as filled red rectangles with a black outline.
     */
    void drawArrangeBox() {
        for (int i = 0; i < arrangeBox.size(); i++) {
            Arrange arrange = arrangeBox.get(i);

            if (arrange instanceof ArrangedExistence) {
                ArrangedExistence ae = (ArrangedExistence) arrangeBox.get(i);
                if (ae == null) {continue;}
                Existence e = _gs.getExistence(ae.nameID);
                if (e == null) {continue;}
                Image img = e.getImage();
                _painter.setShiftable(false);
                _painter.drawImage(img, ae.x, ae.y, null);
                _painter.setFont(Application.FONT_TINY.getFont()).setColor(Color.black);
                _painter.drawString("" + ae.nameID, ae.x, ae.y);
            } else if (arrange instanceof ArrangedHitArea) {
                ArrangedHitArea aha = (ArrangedHitArea) arrange;
                _painter.setShiftable(false).setColor(new Color(0xff, 0x00, 0x00));
                _painter.fillRect(aha.x, aha.y, aha.w, aha.h);
                _painter.setColor(Color.black);
                _painter.drawRect(aha.x, aha.y, aha.w, aha.h);
            }
        }
    }

    /**
     * Marks each route point as an 8-unit circle centred at its position relative to the scroll,
     * labelled with its event index. It also links each point to the next Route found after it.
     */
    void drawRoute() {
        int screen_w = FP.intToFPInt(Application.SCREEN_WIDTH);
        int screen_h = FP.intToFPInt(Application.SCREEN_HEIGHT);
        _painter.setShiftable(true);

        for (int i = 0; i < eventBox.size(); i++) {
            if (! (eventBox.get(i) instanceof Route)) {continue;}
            Route route = (Route) eventBox.get(i);
            if (route == null) {continue;}

            final int sx1 = FP.intToFPInt(8);
            final int sx2 = route.x - sx;
            final int sy2 = route.y - sy;

            final int x1 = sx2 - sx1 / 2;
            final int y1 = sy2 - sx1 / 2;

            Route nextRoute = eventBox.getFirstRoute(i + 1);
            if (nextRoute != null) {

                final int x3 = nextRoute.x - sx;
                final int y3 = nextRoute.y - sy;

                _painter.setColor(Color.green);
                _painter.drawLine(sx2, sy2, x3, y3);
                _painter.setColor(Color.yellow);
                // A yellow copy of each line and label is drawn offset by one screen width and
                // height.
                _painter.drawLine(
                        sx2 + screen_w, sy2 + screen_h,
                        x3 + screen_w, y3 + screen_h
                );
            }

            _painter.setColor(Color.green);
            _painter.drawOval(x1, y1, sx1, sx1);
            _painter.drawString("" + i, sx2, sy2);
            _painter.setColor(Color.yellow);
            _painter.drawString("" + i, sx2 + screen_w, sy2 + screen_h);

        }
    }

    /**
     * step overwrites these values on each step that has a Route to follow.
     */
    public Ground setScrollSpeed(int svx, int svy) {
        this.svx = svx;
        this.svy = svy;

        return this;
    }

    public int getScrollX() {
        return this.sx;
    }

    public int getScrollY() {
        return this.sy;
    }

    public Ground setScrollLocation(int sx, int sy) {
        this.sx = sx;
        this.sy = sy;

        return this;
    }

    public void scroll(int dx, int dy) {
        this.setScrollLocation(this.sx + dx, this.sy + dy);
    }

    /**
     * Returns -1 for a column or row at or past the map's size.
     */
    public short getChip(int x, int y) {
        if (x >= mapScansize) {return -1;}
        if (y >= map.length / mapScansize) {return -1;}
        int key = x + y * mapScansize;
        return map[key];
    }


    /**
     * Ignores writes at or past the map's width or row count.
     */
    public void setChip(int x, int y, int value) {

        if (x >= mapScansize) {return;}
        if (y >= map.length / mapScansize) {return;}

        int key = x + y * mapScansize;

        map[key] = (short) value;
    }


    /**
     * Fills a w×h block starting at (x, y) with one value.
     */
    public void setChip(int x, int y, int w, int h, int value) {
        for (int x1 = 0; x1 < w; x1++) {
            for (int y1 = 0; y1 < h; y1++) {
                setChip(x + x1, y + y1, value);
            }
        }
    }

    /**
     * The array is indexed as value[column][row], and each column may have its own length.
     */
    public void setChip(int x, int y, final int[][] value) {
        for (int x1 = 0; x1 < value.length; x1++) {
            for (int y1 = 0; y1 < value[x1].length; y1++) {
                setChip(x + x1, y + y1, value[x1][y1]);

            }
        }
    }

    public void setChip(int x, int y, int w, int h, final int[][] value) {
        for (int x1 = 0; x1 < w; x1++) {
            for (int y1 = 0; y1 < h; y1++) {
                setChip(x + x1, y + y1, value[x1][y1]);
            }
        }
    }

    /**
     * Here the array is read row by row: value[x1 + y1 * w].
     */
    public void setChip(int x, int y, int w, int h, final short[] value) {

        for (int x1 = 0; x1 < w; x1++) {
            for (int y1 = 0; y1 < h; y1++) {
                setChip(x + x1, y + y1, value[x1 + y1 * w]);
            }
        }
    }

    public void deleteChip(int x, int y) {
        this.setChip(x, y, -1);
    }

    public void deleteChip(int x, int y, int w, int h) {
        for (int x1 = 0; x1 < w; x1++) {
            for (int y1 = 0; y1 < h; y1++) {
                deleteChip(x + x1, y + y1);
            }
        }
    }

    /**
     * A chip value packs image index + imageBox.size() * orientation. For example, with 100
     * images, 205 means image 5 in orientation 2.
     */
    public void rollXChip(int x, int y) {
        ImageBox imageBox = getGameSystem().getImageBox();

        int key = x + y * mapScansize;
        if (map[key] == -1) {return;}

        int index = map[key] % imageBox.size();
        int dir = map[key] / imageBox.size();
        // The horizontal flip swaps the orientations 0↔1, 2↔3, 4↔5 and 6↔7, so 205 becomes 305.
        // Values above 7 are left unchanged.
        switch (dir) {
            case 0: dir = 1; break;
            case 1: dir = 0; break;
            case 2: dir = 3; break;
            case 3: dir = 2; break;
            case 4: dir = 5; break;
            case 5: dir = 4; break;
            case 6: dir = 7; break;
            case 7: dir = 6; break;
            default:
        }

        int tmp = index + imageBox.size() * dir;
        map[key] = (short) tmp;
    }

    /**
     * First flips each chip's orientation, then swaps column x1 with column w-1-x1 in every row.
     * The middle column stays in place when w is odd.
     */
    public void rollXChip(int x, int y, int w, int h) {
        for (int x1 = 0; x1 < w; x1++) {
            for (int y1 = 0; y1 < h; y1++) {
                rollXChip(x + x1, y + y1);
            }
        }
        for (int x1 = 0; x1 < w / 2; x1++) {
            for (int y1 = 0; y1 < h; y1++) {
                MathInt.exchange(map,
                        x + x1 + (y + y1) * mapScansize,
                        x + w - x1 - 1 + (y + y1) * mapScansize
                );
            }
        }
    }

    public void rollYChip(int x, int y) {
        ImageBox imageBox = getGameSystem().getImageBox();
        int key = x + y * mapScansize;
        if (map[key] == -1) {return;}
        int index = map[key] % imageBox.size();
        int dir = map[key] / imageBox.size();
        // The vertical flip swaps the orientations 0↔2, 1↔3, 4↔6 and 5↔7.
        switch (dir) {
            case 0: dir = 2; break;
            case 1: dir = 3; break;
            case 2: dir = 0; break;
            case 3: dir = 1; break;
            case 4: dir = 6; break;
            case 5: dir = 7; break;
            case 6: dir = 4; break;
            case 7: dir = 5; break;
            default:
        }

        int tmp = index + imageBox.size() * dir;
        map[key] = (short) tmp;
    }

    /**
     * After re-orienting each chip, swaps row y1 with row h-1-y1. The middle row stays in place
     * when h is odd.
     */
    public void rollYChip(int x, int y, int w, int h) {
        for (int x1 = 0; x1 < w; x1++) {
            for (int y1 = 0; y1 < h; y1++) {
                rollYChip(x + x1, y + y1);
            }
        }

        for (int x1 = 0; x1 < w; x1++) {
            for (int y1 = 0; y1 < h / 2; y1++) {
                MathInt.exchange(map,
                        x + x1 + (y + y1) * mapScansize,
                        x + x1 + (y + h - y1 - 1) * mapScansize
                );
            }
        }
    }

    public void roll90Chip(int x, int y) {

        ImageBox imageBox = getGameSystem().getImageBox();
        int key = x + y * mapScansize;
        if (map[key] == -1) {return;}
        int index = map[key] % imageBox.size();
        int dir = map[key] / imageBox.size();
        // Maps the orientations 0→4, 1→5, 2→6, 3→7, 4→3, 5→1, 6→2 and 7→0.
        switch (dir) {
            case 0: dir = 4; break;
            case 1: dir = 5; break;
            case 2: dir = 6; break;
            case 3: dir = 7; break;
            case 4: dir = 3; break;
            case 5: dir = 1; break;
            case 6: dir = 2; break;
            case 7: dir = 0; break;
            default:
        }

        int tmp = index + imageBox.size() * dir;
        map[key] = (short) tmp;
    }

    public void roll90Chip(int x, int y, int w, int h) {

        for (int x1 = 0; x1 < w; x1++) {
            for (int y1 = 0; y1 < h; y1++) {
                roll90Chip(x + x1, y + y1);
            }
        }
        // 90度回転するとwとhが入れ替わります。
        for (int x1 = 0; x1 < w; x1++) {
            // Starting y1 at x1 swaps each pair of cells across the diagonal only once: cell (x1,
            // y1) trades with cell (y1, x1).
            for (int y1 = x1; y1 < h; y1++) {
                MathInt.exchange(map,
                        x + x1 + (y + y1) * mapScansize,
                        x + y1 + (y + x1) * mapScansize
                );
            }
        }
    }

    public String toStringMap() {
        return "a";
    }

    /**
     * A nameID of -1 removes whatever is placed at that group and position instead of adding.
     */
    public Ground addExistence(int groupID, int nameID, int x, int y) {
        ArrangedExistence ae = new ArrangedExistence(
                groupID, x, y, nameID, x , y);
        if (nameID == -1) {
            deleteExistence(groupID, x, y);
        } else {
            // An entry that lastIndexOf reports as equal is replaced in place; otherwise the new
            // entry is appended.
            int result = arrangeBox.lastIndexOf(ae);
            if (result != -1) {
                arrangeBox.set(ae, result);
            } else {
                arrangeBox.add(ae);
            }
        }
        return this;
    }

    public Ground deleteExistence(int groupID, int x, int y) {
        arrangeBox.delete(groupID, x, y);
        return this;
    }

    /**
     * Returns the nameID placed at that group and position, or -1 if there is none.
     */
    public int existenceIndexOf(int groupID, int x, int y) {
        int result = arrangeBox.indexOf(groupID, x, y);
        if (result == -1) {
            return -1;
        } else {
            return ((ArrangedExistence)arrangeBox.get(result)).nameID;
        }
    }

}
