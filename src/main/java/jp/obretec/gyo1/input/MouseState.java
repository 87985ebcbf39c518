/*
 * Holds one mouse snapshot: the snapped position, the drag selection, button flags and
 * modifier-key flags.
 */
package jp.obretec.gyo1.input;

public class MouseState
{
	public int x = 0;
	public int y;
	public int sx; // ドラッグ開始接触座標x
	public int sy; // ドラッグ開始接触座標y
	public int sw; // ドラッグ時のwidth
	public int sh; // ドラッグ時のheight
	
	// マウスボタンの状態
	public boolean [] button;
	// SHIFTキーの状態
	public boolean shift;
	// CTRLキーの状態
	public boolean ctrl;
	// ALTキーの状態
	public boolean alt;

	public MouseState() {
		x = 0;
		y = x;
		sx = x;
		sy = x;
		sw = x;
		sh = x;
		button = new boolean[]{false, false, false};
		shift = false;
		ctrl = false;
		alt = false;
	}
	
	/**
	 * Copies only the six int fields; button and key flags keep their own values.
	 */
	public void copy(MouseState src) {
		x = src.x;
		y = src.y;
		sx = src.sx;
		sy = src.sy;
		sw = src.sw;
		sh = src.sh;
	}
	
	/**
	 * Equality uses the same six fields, and the argument must be a non-null MouseState, or the
	 * cast or the field access throws.
	 */
	public boolean equals(Object other) {
		MouseState oMs = (MouseState) other;
		if (oMs.x == x 
		 && oMs.y == y 
		 && oMs.sx == sx 
		 && oMs.sy == sy 
		 && oMs.sw == sw 
		 && oMs.sh == sh) {
			return true;
		}
		return false;
	}
}
