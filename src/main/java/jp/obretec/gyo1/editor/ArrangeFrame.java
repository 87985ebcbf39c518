/*
 * Internal editor frame in which the stage map is drawn chip by chip and edited with mouse and
 * keys. Mouse events on the inner panel are divided by CS into chip cells and stored in the shared
 * MouseState as a cursor (x, y) and a selection (sx, sy, sw, sh). Pen mode writes chips into
 * Ground as the mouse moves, while select mode stretches the selection from the pressed cell.
 * Copy, paste, delete, fill and the roll actions then act on that selection, each change ending in
 * a repaint through the shared Painter.
 */
package jp.obretec.gyo1.editor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.obretec.gyo1.base.MathInt;
import jp.obretec.gyo1.draw.Painter;
import jp.obretec.gyo1.existence.Ground;
import jp.obretec.gyo1.input.MouseState;

/**
 * ステージを配置してゆくフレーム。
 */
public class ArrangeFrame extends JInternalFrame implements KeyListener {

    /**
     * Size of one map chip in pixels; every mouse coordinate is divided by it and every chip cell
     * multiplied by it.
     */
    static final int CS = 16;
    public static final int M_WIDTH = 256;
    public static final int M_HEIGHT = 224;
    /**
     * Initial panel size in pixels, equal to 480 by 28 chips of CS pixels.
     */
    public static final int DEFAULT_WIDTH = 7680;
    public static final int DEFAULT_HEIGHT = 448;

    //---- フィールド ---------
    public Ground ground;

    Painter painter;

    /**
     * Shared between the key handlers, the mouse listeners and paintComponent: ctrl tracks the
     * Control key, x,y the cursor cell and sx,sy,sw,sh the selection in chip units.
     */
    MouseState mouseState;

    //--- others ---
    StageEditor stageEditor;
    JScrollPane scrollPane;

    ArrangePanel arrangePanel;

    /**
     * Cell where the last press happened; select-mode drags measure the selection from this
     * anchor.
     */
    int pressed_x = 0;
    int pressed_y = 0;

    /**
     * Chip brush indexed [row][column] and filled with -1; fillChip and the right-click eyedropper
     * use this array, while pen placement reads the stage editor's own selection instead.
     */
    int[][] selectedIndexs;
    int[][] copyIndexs;
    int copy_w;
    int copy_h;

    static final int MOUSE_MODE_PEN = 0; // ペン ... 鉛筆とかかな？
    static final int MOUSE_MODE_SELECT = 1; // 選択 ... 
    static final int MOUSE_MODE_PAST = 2; // 貼り付け ... ??コピー下チップをペンツール的な
    /**
     * Chooses the branch taken in the press and drag handlers; starts as pen.
     */
    int mouse_mode;

    //---------------------------
    //--- メソッド ---------------

    /**
     * コンストラクタ。
     */
    public ArrangeFrame(StageEditor stageEditor) {
        super("配置フレーム");
        setBounds(0, 0, 304, 288);
        setResizable(true);
        setClosable(false);
        setMaximizable(false);
        setIconifiable(true);
        this.stageEditor = stageEditor;

        this.painter = new Painter();
        this.ground = this.stageEditor.ground;

        mouseState = new MouseState();

        //--- GUI ---
        Container con = getContentPane();
        arrangePanel = new ArrangePanel(ArrangeFrame.this);
        // The listener sits on the panel, which is why mousePressed requests focus for it before
        // keys can arrive.
        arrangePanel.addKeyListener(ArrangeFrame.this);
        scrollPane = new JScrollPane(arrangePanel);
        con.add(scrollPane);
        scrollPane.getViewport().revalidate();
        scrollPane.getViewport().repaint();

        mouse_mode = MOUSE_MODE_PEN;

        // 迂闊なデフォルトチップ選択
        selectedIndexs = new int[32][32];
        for(int y = 0; y < selectedIndexs.length; ++y) {
            for(int x = 0; x < selectedIndexs[y].length; ++x) {
                selectedIndexs[y][x] = -1;
            }
        }

        // コピー領域。
        copyIndexs = new int[128][32];
        for(int y = 0; y < copyIndexs.length; ++y) {
            for(int x = 0; x < copyIndexs[y].length; ++x) {
                copyIndexs[y][x] = -1;
            }
        }
    }

    //--- KeyListener ---
    public void keyTyped(KeyEvent e) {
    }
    public void keyPressed(KeyEvent e) {
        switch(e.getKeyCode()) {
        case KeyEvent.VK_CONTROL:
            // Control is tracked by hand so C and V below act only while it is held.
            mouseState.ctrl = true;
            break;
        case KeyEvent.VK_C:
            if (mouseState.ctrl) { copyChip(); }
            break;
        case KeyEvent.VK_V:
            if (mouseState.ctrl) { pastChip(); }
            break;
        case KeyEvent.VK_DELETE:
            deleteChip();
            break;
        }
    }
    public void keyReleased(KeyEvent e) {
        switch(e.getKeyCode()) {
        case KeyEvent.VK_CONTROL:
            mouseState.ctrl = false;
            break;
        }
    }

    /**
     * マップを作成する。
     */
    public void newMap(int mw, int mh) {
        // 新マップ作成してみる。
        short[] newMap = new short[mw*mh]; 
        // Every cell starts as -1, the same value right-drag erasing writes.
        for(int i1 = 0; i1 < newMap.length; ++i1) {
            newMap[i1] = -1;
        }
        ground.setMap(newMap, mw);
        // Stage size is the chip count times CS, passed through MathInt.FPL before being stored on
        // the ground.
        ground.sw = MathInt.FPL(mw*CS);
        ground.sh = MathInt.FPL(mh*CS);

        // The panel's preferred size must match the new map so the scroll pane's extent fits it;
        // revalidate makes the viewport pick it up.
        arrangePanel.setPreferredSize(new Dimension(
            mw*CS, mh*CS
        ));
        scrollPane.getViewport().revalidate();
        repaint();
    }

    /**
     * マップのサイズ変更。
     */
    public void setMapSize(int mw, int mh) {
        // 新マップ作成してみる。
        short[] newMap = new short[mw*mh]; 
        // 元マップ情報。
        short[] oldMap = this.ground.map;
        int sw = this.ground.mapScansize;
        // The old row count is derived from the array length and scan width, e.g. 60 chips at
        // scansize 20 gives 3 rows.
        int sh = oldMap.length/this.ground.mapScansize;

        for(int i1 = 0; i1 < newMap.length; ++i1) {
            newMap[i1] = -1;
        }

        // copy
        for(int x1 = 0; x1 < mw; ++x1) {
            // Only the overlap of old and new sizes is copied; e.g. shrinking 4x3 to 2x5 keeps
            // columns 0-1 of rows 0-2 and leaves rows 3-4 at -1.
            if (x1 >= sw) break;
            for(int y1 = 0; y1 < mh; ++y1) {
                if (y1 >= sh) break;
                // Each map is row-major, so the same cell needs a different index in each when
                // widths differ.
                newMap[y1 * mw + x1] = oldMap[y1 * sw + x1];
            }
        }

        ground.setMap(newMap, mw);
        ground.sw = MathInt.FPL(mw*CS);
        ground.sh = MathInt.FPL(mh*CS);

        arrangePanel.setPreferredSize(new Dimension(
            mw*CS, mh*CS
        ));
        scrollPane.getViewport().revalidate();
        repaint();
    }

    //--------------------
    public void rollXChip() {
        // The roll actions hand the current selection, in chip units, to Ground and repaint.
        MouseState ms = this.mouseState;
        ground.rollXChip(ms.sx, ms.sy, ms.sw, ms.sh);
        repaint();
    }

    public void rollYChip() {
        MouseState ms = this.mouseState;
        ground.rollYChip(ms.sx, ms.sy, ms.sw, ms.sh);
        repaint();
    }

    public void roll90Chip() {
        MouseState ms = this.mouseState;
        ground.roll90Chip(ms.sx, ms.sy, ms.sw, ms.sh);
        repaint();
    }

    public void fillChip() {
        MouseState ms = this.mouseState;
        // Fills the whole selection with the brush's top-left chip only.
        ground.setChip(ms.sx, ms.sy, ms.sw, ms.sh, selectedIndexs[0][0]);
        repaint();
    }

    //--------------------
    // コピー。
    public void copyChip() {
        MouseState ms = this.mouseState;
        // Copies the selection size; a zero-width or zero-height select drag gives an empty copy.
        copy_w = ms.sw;
        copy_h = ms.sh;
        copyIndexs = new int[copy_w][copy_h];
        // copyIndexs is indexed [column][row].
        for(int xi = 0; xi < copy_w; ++xi) {
            for(int yi = 0; yi < copy_h; ++yi) {
                copyIndexs[xi][yi] = ground.getChip(ms.sx + xi, ms.sy + yi);
            }
        }
    }
    public void pastChip() {
        MouseState ms = this.mouseState;
        // Pastes at the selection's top-left cell with the copied size, whatever the current
        // selection size; before any copy both sizes are still 0.
        ground.setChip(ms.sx, ms.sy, copy_w, copy_h, copyIndexs);
        repaint();
    }
    public void deleteChip() {
        MouseState ms = this.mouseState;
        ground.deleteChip(ms.sx, ms.sy, ms.sw, ms.sh);
        repaint();
    }
    //--------------------

    public void setMouseMode(int new_mouse_mode) {
        this.mouse_mode = new_mouse_mode;
    }

    public void setSelectedIndexs(int[][] selectedIndexs) {
        this.selectedIndexs = selectedIndexs;
    }

    //---------------------------
    //--- inner class ------------
    static class ArrangePanel extends JPanel {
        final ArrangeFrame arrangeFrame;
        //--- 
        public ArrangePanel(final ArrangeFrame arrangeFrame) {
            this.arrangeFrame = arrangeFrame;
            setPreferredSize(new Dimension(
                ArrangeFrame.DEFAULT_WIDTH, ArrangeFrame.DEFAULT_HEIGHT
            ));

            this.addMouseListener(new MouseAdapter(){
                // mouse pressed.
                public void mousePressed(MouseEvent e) {
                    int newMx, newMy;
                    // Taking focus lets the key listener receive Ctrl+C, Ctrl+V and Delete for
                    // this panel.
                    ArrangePanel.this.requestFocus();
                    arrangeFrame.stageEditor.setActiveFrame(arrangeFrame);

                    MouseState m = arrangeFrame.mouseState;

                    // Integer division maps pixels to chip cells, e.g. x=37 is column 2.
                    newMx = e.getX()/CS;
                    newMy = e.getY()/CS;

                    m.x = newMx;
                    m.y = newMy;
                    // A press always resets the selection to the single pressed cell, in every
                    // mode.
                    m.sx = m.x;
                    m.sy = m.y;
                    m.sw = 1;
                    m.sh = 1;

                    arrangeFrame.pressed_x = m.x;
                    arrangeFrame.pressed_y = m.y;

                    if (arrangeFrame.mouse_mode == MOUSE_MODE_PEN) { // ペン。
                        int mod = e.getModifiers();
                        // Left button places the editor's selected chip; right button copies the
                        // chip under the cursor into this frame's brush.
                        if ((mod & InputEvent.BUTTON1_MASK) != 0) {
                            // 左ボタンで配置。
                            int[][] selectedIndexs = arrangeFrame.stageEditor.getSelectedIndexs();
                            arrangeFrame.ground.setChip(
                                m.sx, m.sy,
                                selectedIndexs[0][0]
                            );
                        } else if ((mod & InputEvent.BUTTON3_MASK) != 0) {
                            // 右ボタンでチップスポイト。
                            arrangeFrame.selectedIndexs[0][0] = arrangeFrame.ground.getChip(m.sx, m.sy);
                        }
                    }

                    arrangeFrame.stageEditor.getLabel().setText(m.sx + ", " + m.sy);
                    repaint();
                }
            });

            this.addMouseMotionListener(new MouseMotionAdapter(){
                public void mouseDragged(MouseEvent e) {
                    int newMx, newMy;
                    MouseState m = arrangeFrame.mouseState;
                    int preMx = m.x;
                    int preMy = m.y;

                    newMx = e.getX()/CS;
                    newMy = e.getY()/CS;
                    // Ignores motion within the same cell, so chips are written only once per cell
                    // crossed.
                    if (newMx != m.x || newMy != m.y) {
                        m.x = newMx;
                        m.y = newMy;

                        if (arrangeFrame.mouse_mode == MOUSE_MODE_SELECT) { // 選択。
                            // The anchor and cursor span the selection with width abs(x -
                            // pressed_x), so the cursor's own cell is not included; pressing at
                            // column 2 and dragging to 5 gives sx=2, sw=3, covering columns 2-4.
                            m.sx = (m.x >= arrangeFrame.pressed_x) ? arrangeFrame.pressed_x : m.x;
                            m.sy = (m.y >= arrangeFrame.pressed_y) ? arrangeFrame.pressed_y : m.y;
                            m.sw = MathInt.abs(m.x - arrangeFrame.pressed_x);
                            m.sh = MathInt.abs(m.y - arrangeFrame.pressed_y);
                        } else if (arrangeFrame.mouse_mode == MOUSE_MODE_PEN) { // ペン。
                            m.sx = m.x;
                            m.sy = m.y;
                            m.sw = 1;
                            m.sh = 1;

                            int mod = e.getModifiers();
                            if ((mod & InputEvent.BUTTON1_MASK) != 0) {
                                // 左ボタンで配置。
                                int[][] selectedIndexs = arrangeFrame.stageEditor.getSelectedIndexs();
                                // Draws a line from the previous cell, so fast drags that skip
                                // cells between events still leave a continuous trail.
                                setChipLine(
                                    preMx, preMy,
                                    m.x, m.y,
                                    selectedIndexs[0][0]
                                );
                            } else if ((mod & InputEvent.BUTTON3_MASK) != 0) {
                                // 右ボタンで消去。
                                setChipLine(
                                    preMx, preMy,
                                    m.x, m.y,
                                    -1
                                );
                            }
                        }
                        arrangeFrame.stageEditor.getLabel().setText("選択範囲 = (" + m.sx + ", " + m.sy + ", " + m.sw + " x " + m.sh + ")");
                        repaint();
                    }
                }
            });
            // end addMouseMotionListener
        }

        // ブレゼンハムの線分描画でチップを置く。
        public void setChipLine(int x0, int y0, int x1, int y1, int chipIndex) {
            int x = x0;
            int y = y0;

            // Steps one cell per iteration along the longer axis, with f as the error term
            // starting at half of it; both endpoints are written.
            final int sign_x = (x1 > x0) ? 1 : -1;
            final int sign_y = (y1 > y0) ? 1 : -1;
            final int dx = MathInt.abs(x1 - x0);
            final int dy = MathInt.abs(y1 - y0);
            int f = (dx >= dy) ? dx/2 : dy/2;


            // E.g. (0,0) to (4,2): dx=4, dy=2, f=2, writing cells (0,0), (1,1), (2,1), (3,2),
            // (4,2) as f reaches dx and is reduced.
            if (dx >= dy) {
                for(int i = 0; i <= dx; ++i) { 
                    arrangeFrame.ground.setChip(x, y, chipIndex);
                    x += sign_x;
                    f += dy;
                    if (f >= dx) {
                        f -= dx;
                        y += sign_y;
                    }
                }
            } else {
                for(int i = 0; i <= dy; ++i) { 
                    arrangeFrame.ground.setChip(x, y, chipIndex);
                    y += sign_y;
                    f += dx;
                    if (f >= dy) {
                        f -= dy;
                        x += sign_x;
                    }
                }
            }
        }

        //--- 
        public void paintComponent(Graphics g) {
            // The Graphics changes on every paint, so it is rebound each time and its clip becomes
            // the painter's screen.
            arrangeFrame.painter.setGraphics(g);
            arrangeFrame.painter.setShiftable(false);
            arrangeFrame.painter.setColor(Color.gray);
            arrangeFrame.painter.clear();

            // マップチップ描画
            arrangeFrame.ground.setPainter(arrangeFrame.painter);
            arrangeFrame.ground.draw();

            // 選択領域描画
            MouseState m = arrangeFrame.mouseState;
            // Selection is converted from chip units to pixels for the outline.
            final int px = m.sx*CS;
            final int py = m.sy*CS;
            final int pw = m.sw*CS;
            final int ph = m.sh*CS;
            // An empty selection, such as a select drag with zero width or height, draws no
            // outline.
            if (pw*ph == 0) return;
            arrangeFrame.painter.setShiftable(false).setColor(Color.white);
            arrangeFrame.painter.drawRect(px, py, pw, ph);
        }
    }
    //----------------------------
}
