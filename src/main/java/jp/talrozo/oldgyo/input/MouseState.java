/*
 * Holds one mouse snapshot: snapped position, selection rectangle, three button flags and modifier
 * flags. copy and equals use only the position and rectangle, so buttons and modifiers neither
 * carry over nor affect equality.
 */
package jp.talrozo.oldgyo.input;

public class MouseState {

	public MouseState() {
		x = 0;
		y = 0;
		sx = 0;
		sy = 0;
		sw = 0;
		sh = 0;
		button = new boolean[] { false, false, false };
		shift = false;
		ctrl = false;
		alt = false;
	}

	public void copy(MouseState ms) {
		x = ms.x;
		y = ms.y;
		sx = ms.sx;
		sy = ms.sy;
		sw = ms.sw;
		sh = ms.sh;
	}

	@Override
	public boolean equals(Object oobj) {
		MouseState mstate = (MouseState) oobj;
		if (mstate.x == x && mstate.y == y && mstate.sx == sx
				&& mstate.sy == sy && mstate.sw == sw && mstate.sh == sh) {
			return true;
		}
		return false;
	}

	public int x, y;
	public int sx, sy, sw, sh;
	public boolean[] button;
	public boolean shift, ctrl, alt;
}
