/*
 * Provides an internal editor window where the tile map held by the shared Ground is painted and
 * edited with the mouse and keyboard. MyMouseManager keeps pointer and selection state in pixels,
 * and each editing method divides those values by CS to get chip coordinates, calls Ground and
 * then repaints. MapChipPanel draws the ground and the selection rectangle inside a scroll pane;
 * its preferred size has to follow the map size so that scrolling reaches the whole map.
 * selectedIndex is the chip written by clicks, drags and fill, while copyIndexs, copy_w and copy_h
 * carry a rectangular block from copy() to paste(). The Ctrl flag that the mouse handlers test is
 * set in keyPressed and cleared in keyReleased.
 */
package jp.obretec.gyo1.editor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.obretec.gyo1.ArrangeBox;
import jp.obretec.gyo1.GameSystem;
import jp.obretec.gyo1.base.MathInt;
import jp.obretec.gyo1.draw.Painter;
import jp.obretec.gyo1.existence.Ground;
import jp.obretec.gyo1.input.MouseManager;
import jp.obretec.gyo1.input.MouseState;

/**
 * マップチップを編集するフレーム
 */
public class MapChipFrame extends JInternalFrame implements KeyListener {
    /**
     * Pixel size used only for the frame's starting bounds; the constructor adds 48 and 64 to it,
     * giving 304 x 288.
     */
    final static int M_WIDTH = 256;
    final static int M_HEIGHT = 224;
    /**
     * Chip size in pixels, so pixel coordinates become chip coordinates by integer division, e.g.
     * a selection at sx 40 lands on chip column 40 / 16 = 2.
     */
    final static int CS = 16;
    /**
     * Taken from stageEditor in the constructor, so edits made here change the editor's own
     * ground.
     */
    public Ground ground;
    public ArrangeBox arrangeBox;
    Painter painter;
    StageEditor stageEditor;
    public MouseManager mouseManager;
    JScrollPane scrollPane;
    MapChipPanel panel;
    MapChipDialog mapChipDialog;

    /**
     * Chip index written by left-click, left-drag and fillChip; it starts at
     * GameSystem.BG_FIRST_INDEX and is replaced by a Ctrl+left-click pick.
     */
    short selectedIndex;
    /**
     * Row-major block whose row width is copy_w: the chip at column i, row j of the copied area is
     * stored at i + j * copy_w.
     */
    short[] copyIndexs;
    /**
     * Both stay 0 until the first copy(), so a paste before any copy hands Ground a 0 x 0 block.
     */
    int copy_w, copy_h;

    // マップチップを敷き詰めるモード
    final static int ARRANGE_MODE_MAP_CHIP = 0;

    int arrangeMode;

    public MapChipFrame(StageEditor stageEditor) {
        super("マップチップフレーム");
        this.stageEditor = stageEditor;
        this.setBounds(0, 0, M_WIDTH + 48, M_HEIGHT + 64);
        setResizable(true);
        setClosable(false);
        setMaximizable(false);
        setIconifiable(true);

        arrangeMode = ARRANGE_MODE_MAP_CHIP;
        selectedIndex = GameSystem.BG_FIRST_INDEX;
        // Starts as 896 empty indices; copy() sizes it to the selection.
        copyIndexs = new short[896];
        for (int i = 0; i < copyIndexs.length; i++) {
            copyIndexs[i] = -1;
        }
        copy_w = 0;
        copy_h = 0;

        painter = new Painter();
        this.ground = stageEditor.ground;
        mouseManager = new MyMouseManager(this);
        // gridSize equals CS so that linerSet advances exactly one chip per step.
        mouseManager.gridSize = CS;

        // マップチップ選択ダイアログ
        mapChipDialog = new MapChipDialog(stageEditor, this);
        // Shown at once; the setVisible override below keeps it matched to the frame after this.
        mapChipDialog.setVisible(true);

        Container contentPane = getContentPane();
        panel = new MapChipPanel(this);

        // The key listener sits on the frame, not the panel; mousePressed calls requestFocus so
        // that key events reach it after a click.
        addKeyListener(this);
        panel.addMouseListener(mouseManager);
        panel.addMouseMotionListener(mouseManager);

        // The panel's preferred size defines the scrollable area, which is why newMap and
        // setMapSize reset it.
        scrollPane = new JScrollPane(panel);
        contentPane.add(scrollPane);

        scrollPane.getViewport().revalidate();
        scrollPane.getViewport().repaint();

        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                System.out.println("getFocus!");
            }
        });
    }

    public void setDraggeMode(String aMode) {
        mouseManager.setDraggeMode(aMode);
    }

    /**
     * Ctrl is stored in the shared MouseState, so Ctrl+C and Ctrl+V only work when the Ctrl press
     * itself reached this frame; Delete needs no modifier.
     */
    public void keyPressed(KeyEvent e) {
        MouseState mouseState = mouseManager.getMouseState();
        switch (e.getKeyCode()) {
        case KeyEvent.VK_CONTROL:
            mouseState.ctrl = true;
            break;
        case KeyEvent.VK_C:
            if (mouseState.ctrl) {
                copy();
            }
            break;

        case KeyEvent.VK_V:
            if (mouseState.ctrl) {
                paste();
            }
            break;

        case KeyEvent.VK_DELETE:
            System.out.println("delete");
            delete();
            break;
        }
    }

    /**
     * Clears the flag set in keyPressed, so later left-clicks paint again instead of picking a
     * chip.
     */
    public void keyReleased(KeyEvent e) {
        MouseState mouseState = mouseManager.getMouseState();
        switch (e.getKeyCode()) {
        case KeyEvent.VK_CONTROL:
            mouseState.ctrl = false;
            break;
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    /** diffを含めたマウス状態を表す文字列を返す */
    public String paramString() {
        StringBuffer sb = new StringBuffer();
        MouseState mouseState = mouseManager.getMouseState();
        MouseState preMouseState = mouseManager.getPreMouseState();
        // A zero width or height means no selection; the label then shows the previous and current
        // pointer, e.g. "(32, 48)(48, 48)", otherwise the selection origin and size in pixels,
        // e.g. "選択範囲 = (16, 32, 48 x 16)".
        if (mouseState.sw * mouseState.sh == 0) {
            sb.append(
                    "(" +
                    preMouseState.x +
                    ", " +
                    preMouseState.y +
                    ")");
            sb.append(
                    "(" +
                    mouseState.x +
                    ", " +
                    mouseState.y +
                    ")");
        } else {
            sb.append("選択範囲 = ");
            sb.append(
                    ("(" +
                    mouseState.sx + ", " +
                    mouseState.sy + ", "));
            sb.append(
                    mouseState.sw + " x " + mouseState.sh
                    + ")");
        }
        sb.append(" selectedIndex:" + selectedIndex);
        return sb.toString();
    }

    /**
     * マップを新規作成する
     */
    public void newMap(int w, int h) {
        // Every cell starts as -1, the same value that right-click writes to erase a chip.
        short[] indexAry = new short[w * h];
        for (int i = 0; i < indexAry.length; i++) {
            indexAry[i] = -1;
        }
        ground.setMap(indexAry, w);
        // The ground's size is the pixel size, chips times CS, passed through MathInt.FPL; a
        // 20-chip-wide map gives FPL(320).
        ground.sw = MathInt.FPL(w * CS);
        ground.sh = MathInt.FPL(h * CS);
        // The panel size is updated before the viewport is revalidated so that the scroll bars
        // pick up the new extent.
        panel.setPreferredSize(new Dimension(w * CS, h * CS));
        scrollPane.getViewport().revalidate();
        repaint();
    }

    public void setMapSize(int newMapW, int newMapH) {
        short[] newIndexAry = new short[newMapW * newMapH];
        short[] oldIndexAry = this.ground.map;
        int oldMapW = this.ground.mapScansize;
        // The old height comes from the array length, so the map is treated as a rectangle whose
        // row width is mapScansize.
        int oldMapH = oldIndexAry.length / this.ground.mapScansize;
        for (int i = 0; i < newIndexAry.length; i++) {
            newIndexAry[i] = -1;
        }
        // Copies only the overlapping region: resizing a 4 x 3 map to 6 x 2 keeps columns 0-3 of
        // rows 0-1, leaves columns 4-5 at -1 and drops row 2.
        for (int x = 0; x < newMapW; x++) {
            if (x < oldMapW) {
                for (int y = 0; y < newMapH; y++) {
                    if (y < oldMapH) {
                        newIndexAry[x + y * newMapW] = oldIndexAry[x + y * oldMapW];
                    }
                }
            }
        }
        ground.setMap(newIndexAry, newMapW);
        ground.sw = MathInt.FPL(newMapW * CS);
        ground.sh = MathInt.FPL(newMapH * CS);
        panel.setPreferredSize(new Dimension(newMapW * CS, newMapH * CS));
        scrollPane.getViewport().revalidate();
        repaint();
    }

    public void setVisible(boolean b) {
        super.setVisible(b);
        // mapChipDialog is null until the constructor creates it, so earlier calls affect only the
        // frame.
        if (mapChipDialog != null) {
            mapChipDialog.setVisible(b);
        }
    }

    /**
     * Converts the pixel selection to chips before passing it to Ground.rollXChip; sx 32 and sw 48
     * give x 2 and w 3, and a partial chip at the edge is truncated away.
     */
    public void rollXChip() {
        MouseState ms = mouseManager.getMouseState();
        int x = ms.sx / CS;
        int y = ms.sy / CS;
        int w = ms.sw / CS;
        int h = ms.sh / CS;
        ground.rollXChip(x, y, w, h);
        repaint();
    }

    /**
     * Uses the same pixel-to-chip conversion as rollXChip, here passed to Ground.rollYChip.
     */
    public void rollYChip() {
        MouseState mouseState = mouseManager.getMouseState();
        int x = mouseState.sx / CS;
        int y = mouseState.sy / CS;
        int w = mouseState.sw / CS;
        int h = mouseState.sh / CS;
        ground.rollYChip(x, y, w, h);
        repaint();
    }

    /**
     * Uses the same selection conversion, passed to Ground.roll90Chip.
     */
    public void roll90Chip() {
        MouseState mouseState = mouseManager.getMouseState();
        int x = mouseState.sx / CS;
        int y = mouseState.sy / CS;
        int w = mouseState.sw / CS;
        int h = mouseState.sh / CS;
        ground.roll90Chip(x, y, w, h);
        repaint();
    }

    /**
     * Writes selectedIndex into every chip of the selection through the rectangle form of setChip.
     */
    public void fillChip() {
        MouseState mouseState = mouseManager.getMouseState();
        int x = mouseState.sx / CS;
        int y = mouseState.sy / CS;
        int w = mouseState.sw / CS;
        int h = mouseState.sh / CS;
        ground.setChip(x, y, w, h, selectedIndex);
        repaint();
    }

    public void copy() {
        MouseState mouseState = mouseManager.getMouseState();
        int x = mouseState.sx / CS;
        int y = mouseState.sy / CS;
        copy_w = mouseState.sw / CS;
        copy_h = mouseState.sh / CS;
        // The buffer is reallocated to exactly the selection size; an empty selection gives a
        // zero-length array and a 0 x 0 block.
        copyIndexs = new short[copy_w * copy_h];
        for (int i = 0; i < copy_w; i++) {
            for (int j = 0; j < copy_h; j++) {
                // With copy_w 3, the chip at i 1 and j 2 goes to index 1 + 2 * 3 = 7.
                copyIndexs[i + j * copy_w] = ground.getChip(x + i, y + j);
            }
        }
    }

    /**
     * Only the current selection origin is used; the block's width and height come from the last
     * copy(), whatever the current selection size.
     */
    public void paste() {
        MouseState mouseState = mouseManager.getMouseState();
        int x = mouseState.sx / CS;
        int y = mouseState.sy / CS;
        ground.setChip(x, y, copy_w, copy_h, copyIndexs);
        repaint();
    }

    /**
     * Clears the selected chip rectangle through Ground.deleteChip.
     */
    public void delete() {
        MouseState mouseState = mouseManager.getMouseState();
        int x = mouseState.sx / CS;
        int y = mouseState.sy / CS;
        int w = mouseState.sw / CS;
        int h = mouseState.sh / CS;
        ground.deleteChip(x, y, w, h);
        repaint();
    }

    /**
     * ２点間に直線を引く。
     */
    public void linerSet(int x1, int y1, int x2, int y2, int index) {
        // Works like Bresenham's line in pixel units, moving gridSize pixels per step along the
        // major axis while s gathers the minor-axis error; 0,0 to 48,16 with gridSize 16 sets
        // chips (0,0), (1,0), (2,1), (3,1).
        int i, s, dx, dy, sx, sy;
        int gridSize = mouseManager.gridSize;
        int x = x1;
        int y = y1;
        // The step is negative when x2 equals x1, but x then never moves: either both deltas are 0
        // and the loop runs once, or the else branch adds dx = 0 to s.
        sx = (x2 > x1) ? gridSize : -gridSize;
        sy = (y2 > y1) ? gridSize : -gridSize;
        dx = MathInt.abs(x2 - x1);
        dy = MathInt.abs(y2 - y1);
        if (dx >= dy) {
            s = dx / 2;
            // Using <= includes the end point, so a zero-length line still sets one chip.
            for (i = 0; i <= dx; i += gridSize) {
                ground.setChip(x / CS, y / CS, index);
                x += sx;
                s += dy;
                if (s >= dx) {
                    s -= dx;
                    y += sy;
                }
            }
        } else {
            s = dy / 2;
            for (i = 0; i <= dy; i += gridSize) {
                ground.setChip(x / CS, y / CS, index);
                y += sy;
                s += dx;
                if (s >= dy) {
                    s -= dy;
                    x += sx;
                }
            }
        }
    }

    /** マウスは MapChipPanel に対して受け取る */
    static class MyMouseManager extends MouseManager {
        private final MapChipFrame frame;

        MyMouseManager(MapChipFrame aFrame) {
            this.frame = aFrame;
        }

        /**
         * super runs first so that the MouseState read below reflects this press.
         */
        public void mousePressed(MouseEvent e) {
            super.mousePressed(e);
            frame.requestFocus();
            frame.stageEditor.setActiveFrame(frame);

            MouseState mouseState = this.getMouseState();
            
            // DM_POINT paints at the selection origin sx, sy. Left-click sets selectedIndex there,
            // Ctrl+left picks up the chip under the cursor as selectedIndex, and right-click
            // erases with -1.
            switch (draggeMode) {
            case DM_POINT:
                if (mouseState.button[0]) {
                    if (mouseState.ctrl) {
                        frame.selectedIndex = frame.ground.getChip(mouseState.sx / CS, mouseState.sy / CS);
                    } else {
                        frame.ground.setChip(mouseState.sx / CS, mouseState.sy / CS, frame.selectedIndex);
                    }
                } else if (mouseState.button[2]) {
                    frame.ground.setChip(mouseState.sx / CS, mouseState.sy / CS, -1);
                }
                break;
            }
            // The status label is refreshed after any edit, so it shows the new selectedIndex
            // after a Ctrl pick.
            frame.stageEditor.getLabel().setText(frame.paramString());
            frame.repaint();
        }

        /**
         * Skips the label update when the pointer state has not changed since the last event.
         */
        public void mouseMoved(MouseEvent e) {
            super.mouseMoved(e);
            MouseState mouseState = getMouseState();
            if (mouseState.equals(getPreMouseState()))
                return;
            frame.stageEditor.getLabel().setText(frame.paramString());
        }

        /**
         * Draws a line from the previous to the current pointer position, so a fast drag leaves no
         * gaps; the left button paints selectedIndex and the right button erases with -1.
         */
        public void mouseDragged(MouseEvent e) {
            super.mouseDragged(e);
            MouseState mouseState = frame.mouseManager.getMouseState();
            MouseState preMouseState = getPreMouseState();
            if (mouseState.equals(preMouseState))
                return;
            switch (draggeMode) {
            case DM_POINT:
                if (mouseState.button[0]) {
                    frame.linerSet(preMouseState.x, preMouseState.y, mouseState.x, mouseState.y, frame.selectedIndex);
                } else if (mouseState.button[2]) {
                    frame.linerSet(preMouseState.x, preMouseState.y, mouseState.x, mouseState.y, -1);
                }
                break;
            }
            frame.stageEditor.getLabel().setText(frame.paramString());
            frame.repaint();
        }
    }

    /**
     * Starts at 480 x 28 chips, 7680 x 448 pixels, until newMap or setMapSize replaces this size.
     */
    static class MapChipPanel extends JPanel {
        private final MapChipFrame frame;

        public MapChipPanel(MapChipFrame aFrame) {
            this.frame = aFrame;
            setPreferredSize(new Dimension(480 * CS, 28 * CS));
        }

        /**
         * Clears to gray, then lets the ground draw through the frame's Painter, then draws the
         * selection outline last so it stays on top.
         */
        public void paintComponent(Graphics g) {
            frame.painter.setGraphics(g);
            frame.painter.setShiftable(false);
            frame.painter.setColor(Color.gray);
            frame.painter.clear();
            frame.ground.setPainter(frame.painter);
            frame.ground.draw();
            drawCursor(g);
        }

        /**
         * Draws nothing without a selection; otherwise outlines it in pixel coordinates, not chip
         * coordinates.
         */
        void drawCursor(Graphics g) {
            MouseState mouseState = frame.mouseManager.getMouseState();
            if (mouseState.sw * mouseState.sh == 0)
                return;
            g.setColor(Color.white);
            g.drawRect(mouseState.sx, mouseState.sy, mouseState.sw, mouseState.sh);
        }
    }
}
