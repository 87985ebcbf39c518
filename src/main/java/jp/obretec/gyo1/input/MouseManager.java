/*
 * Tracks the mouse from AWT press, release, move and drag callbacks, snapping each reported
 * coordinate down to a multiple of gridSize. Two MouseState objects are kept, and before each
 * change the current one is copied into the previous one, so callers can compare the latest
 * position and selection with the prior ones. A press records the drag origin, and later drags
 * grow a selection from it, either as a normalized rectangle or as a single point, depending on
 * the drag mode.
 */
package jp.obretec.gyo1.input;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import jp.obretec.gyo1.base.MathInt;

public class MouseManager implements MouseListener, MouseMotionListener {

    /**
     * Drag modes; valid int values run from DM_POINT up to, but not including, NUM_DM.
     */
    public static final int DM_POINT = 0x0000;
	public static final int DM_RECT = 0x0001;
	public static final int NUM_DM = 0x0002;
	/** 現在のマウスの状態 */
	MouseState mouseState = new MouseState();
	/** 前のマウスの状態 */
	MouseState preMouseState = new MouseState();
	/** ドラッグ開始座標x */
	int pressed_x;
	/** ドラッグ開始座標y */
	int pressed_y;
	/** マウスの移動値を量子化するグリッドサイズ */
	public int gridSize = 1;
	public int draggeMode;

    public MouseManager() {
    	setDraggeMode("Point");
    }

    /**
     * ドラッグのモードを設定する。
     * @param mode
     *      ”Point”or”Rect”
     */
    public void setDraggeMode(String mode) {
    	// Any string other than these two leaves the current mode unchanged.
    	if (mode.equals("Point")) {
    		draggeMode = DM_POINT;
    	} else if (mode.equals("Rect")) {
    		draggeMode = DM_RECT;
    	}
    }

    /**
     * ドラッグのモードを設定する。
     * @param mode
     */
    public void setDraggeMode(int mode) {
    	// Out-of-range values are ignored rather than stored.
    	if (mode  < 0 || NUM_DM <= mode)  {
    		return;
    	}
		draggeMode = mode;
    }

    public MouseState getMouseState() {
        return mouseState;
    }

    public MouseState getPreMouseState() {
        return preMouseState;
    }


	/**
	 * MouseListenerの実装
	 */
	public void mouseClicked(MouseEvent event) {
	}

	/**
	 * MouseListenerの実装
	 */
	public void mouseEntered(MouseEvent event) {
	}

	/**
	 * MouseListenerの実装
	 */
	public void mouseExited(MouseEvent event) {
	}

	/**
	 * MouseListenerの実装
	 */
	public void mousePressed(MouseEvent event) {
        MouseState mouse = getMouseState();
        getPreMouseState().copy(mouse);
		// Snapping subtracts the remainder: with gridSize 8, x 21 becomes 21 - 5 = 16. gridSize
		// must not be 0, because % by zero throws ArithmeticException.
		mouse.x = (event.getX() - (event.getX() % gridSize));
		mouse.y = (event.getY() - (event.getY() % gridSize));
		// A press starts a zero-sized selection at the snapped point, and pressed_x/pressed_y keep
		// that origin for mouseDragged.
		mouse.sx = mouse.x;
		mouse.sy = mouse.y;
		mouse.sw = 0;
		mouse.sh = 0;
		pressed_x = mouse.x;
		pressed_y = mouse.y;
        int modifiers = event.getModifiers();
        // All three flags are overwritten from this event's modifiers.
        mouse.button[0] = (modifiers & InputEvent.BUTTON1_MASK) != 0;
        mouse.button[1] = (modifiers & InputEvent.BUTTON2_MASK) != 0;
        mouse.button[2] = (modifiers & InputEvent.BUTTON3_MASK) != 0;
	}

	/**
	 * MouseListenerの実装
	 */
	public void mouseReleased(MouseEvent event) {
        MouseState mouse = getMouseState();
        getPreMouseState().copy(mouse);
		mouse.x = (event.getX() - (event.getX() % gridSize));
		mouse.y = (event.getY() - (event.getY() % gridSize));
        int modifiers = event.getModifiers();
        // Using &= with the negated test clears a flag when this event's modifiers contain that
        // button's mask, and otherwise leaves the flag as it was.
        mouse.button[0] &= (modifiers & InputEvent.BUTTON1_MASK) == 0;
        mouse.button[1] &= (modifiers & InputEvent.BUTTON2_MASK) == 0;
        mouse.button[2] &= (modifiers & InputEvent.BUTTON3_MASK) == 0;
	}

	/**
	 * MouseMotionListenerの実装
	 */
	public void mouseMoved(MouseEvent event) {
        MouseState mouse = getMouseState();
        MouseState saveMouse = getPreMouseState();
		int newx = (event.getX() - (event.getX() % gridSize));
		int newy = (event.getY() - (event.getY() % gridSize));

		// Returning before the copy means the previous state changes only when the snapped
		// position moves into another grid cell.
		if (newx == mouse.x && newy == mouse.y) {
			return;
		}
        saveMouse.copy(mouse);

        mouse.x = newx;
        mouse.y = newy;

		mouse.x = (event.getX() - (event.getX() % gridSize));
		mouse.y = (event.getY() - (event.getY() % gridSize));
	}

	/**
	 * MouseMotionListenerの実装
	 */
	public void mouseDragged(MouseEvent event) {
        MouseState mouse = getMouseState();
        MouseState sm = getPreMouseState();
		int newx = (event.getX() - (event.getX() % gridSize));
		int newy = (event.getY() - (event.getY() % gridSize));

		if (newx == mouse.x && newy == mouse.y) {
			return;
		}
        sm.copy(mouse);

		mouse.x = newx;
		mouse.y = newy;

		if (draggeMode == DM_RECT) {
			// The rectangle is normalized so that sx/sy is the smaller corner: pressed at (40,40)
			// and dragged to (16,56) gives sx 16, sy 40, sw 24, sh 16.
			mouse.sx = ((mouse.x) >= pressed_x) ? pressed_x : (mouse.x)	  ;
			mouse.sy = ((mouse.y) >= pressed_y) ? pressed_y : (mouse.y)	  ;
			mouse.sw = MathInt.abs((mouse.x) - pressed_x);
			mouse.sh = MathInt.abs((mouse.y) - pressed_y);
		} else
		if (draggeMode == DM_POINT) {
			// Point mode collapses the selection onto the current position.
			mouse.sx = mouse.x;
			mouse.sy = mouse.y;
			mouse.sw = 0;
			mouse.sh = 0;
		}
	}

}
