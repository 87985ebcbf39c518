/*
 * Tracks mouse input as a grid-snapped MouseState and keeps the prior snapshot in a second
 * MouseState, which every handler overwrites through copy before it changes the current one. A
 * press stores the anchor point and the button flags. A drag grows a selection rectangle from that
 * anchor in rect mode, or keeps a zero-size point in point mode. A release clears only the
 * released buttons. Move and drag ignore events that stay in the same grid cell, so the prior
 * snapshot changes only when the cell changes.
 */
package jp.talrozo.oldgyo.input;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import jp.talrozo.oldgyo.base.MathInt;

public class MouseManager implements MouseListener, MouseMotionListener {
	public static final int DM_POINT = 0;
	public static final int DM_RECT = DM_POINT + 1;
	public static final int NUM_DM = DM_RECT + 1;

	MouseState mouseState = new MouseState();
	MouseState preMouseState = new MouseState();

	/**
	 * Anchor of the current drag, set only in mousePressed and read by mouseDragged to build the
	 * rect-mode selection.
	 */
	int pressed_x, pressed_y;
	/**
	 * Snapping subtracts the remainder, so with gridSize 8 an x of 21 becomes 16; a value of 0
	 * would make the modulo throw.
	 */
	public int gridSize = 1;

	public int draggeMode;

	public MouseManager() {
		this.setDraggeMode("Point");
	}

	/**
	 * Any string other than "Point" or "Rect" leaves the current mode unchanged.
	 */
	public void setDraggeMode(String mode) {
		if (mode.equals("Point")) {
			this.draggeMode = DM_POINT;
		} else if (mode.equals("Rect")) {
			this.draggeMode = DM_RECT;
		}
	}

	public void setDraggeMode(int m) {
		// Out-of-range modes are ignored, so draggeMode always holds DM_POINT or DM_RECT.
		if (m < 0 || NUM_DM <= m) {
			return;
		}
		this.draggeMode = m;

	}

	public MouseState getMouseState() {
		return mouseState;
	}

	public MouseState getPreMouseState() {
		return preMouseState;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		MouseState st = getMouseState();
		// copy transfers only the position and rectangle, so the button flags of the prior
		// snapshot keep whatever they held before.
		getPreMouseState().copy(st);

		st.x = e.getX() - e.getX() % gridSize;
		st.y = e.getY() - e.getY() % gridSize;

		// A press resets the selection to a zero-size rectangle at the pressed cell.
		st.sx = st.x;
		st.sy = st.y;
		st.sw = 0;
		st.sh = 0;

		pressed_x = st.x;
		pressed_y = st.y;

		int m = e.getModifiers();
		st.button[0] = (m & InputEvent.BUTTON1_MASK) != 0;
		st.button[1] = (m & InputEvent.BUTTON2_MASK) != 0;
		st.button[2] = (m & InputEvent.BUTTON3_MASK) != 0;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		MouseState st = getMouseState();
		getPreMouseState().copy(st);

		st.x = e.getX() - e.getX() % gridSize;
		st.y = e.getY() - e.getY() % gridSize;

		// Only the released button is cleared; the others stay as they were.
		int m = e.getModifiers();
		st.button[0] &= (m & InputEvent.BUTTON1_MASK) == 0;
		st.button[1] &= (m & InputEvent.BUTTON2_MASK) == 0;
		st.button[2] &= (m & InputEvent.BUTTON3_MASK) == 0;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		MouseState st = getMouseState(), pre_st = getPreMouseState();
		int m_x = (e.getX() - e.getX() % gridSize), m_y = (e.getY() - e.getY()
				% gridSize);

		// Same snapped cell as before means no update, so the prior snapshot keeps the last
		// distinct position.
		if (m_x == st.x && m_y == st.y)
			return;

		pre_st.copy(st);

		st.x = m_x;
		st.y = m_y;
		st.x = e.getX() - e.getX() % gridSize;
		st.y = e.getY() - e.getY() % gridSize;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		MouseState st = getMouseState(), pre_st = getPreMouseState();
		int m_x = (e.getX() - e.getX() % gridSize), m_y = (e.getY() - e.getY()
				% gridSize);

		if (m_x == st.x && m_y == st.y)
			return;

		pre_st.copy(st);

		st.x = m_x;
		st.y = m_y;

		if (draggeMode == DM_RECT) {
			// The rectangle is normalised so sw and sh are never negative: with the press at
			// (10,10) and the cursor at (4,20), this gives sx=4, sy=10, sw=6, sh=10.
			st.sx = st.x >= pressed_x ? pressed_x : st.x;
			st.sy = st.y >= pressed_y ? pressed_y : st.y;
			st.sw = MathInt.abs(st.x - pressed_x);
			st.sh = MathInt.abs(st.y - pressed_y);
		} else if (draggeMode == DM_POINT) {
			st.sx = st.x;
			st.sy = st.y;
			st.sw = 0;
			st.sh = 0;
		}
	}
}
