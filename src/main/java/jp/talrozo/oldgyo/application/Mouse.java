/*
 * A mouse snapshot holding position, selection rectangle, three button flags and modifier flags.
 * pasteTo and equals cover only the six position and selection fields.
 */
package jp.talrozo.oldgyo.application;

public class Mouse {
	public int _x,_y;
	public int _select_x, _select_y;
	public int _select_width, _select_height;
	public boolean []_button;
	public boolean _shift;
	public boolean _ctrl;
	public boolean _alt;
	public Mouse(){
		_x = _y = 0;
		_select_width = _select_height = 0;
		_select_x = _select_y = 0;
		_button = new boolean[3]; 
		_button[0] = _button[1] = _button[2] = false;
		_shift = _ctrl = _alt = false;
	}
	// Copies the position and selection of the given mouse into this one.
	public void pasteTo(Mouse mouse){
		_x = mouse._x;
		_y = mouse._y;
		_select_x = mouse._select_x;
		_select_y = mouse._select_y;
		_select_width = mouse._select_width;
		_select_height = mouse._select_height;
	}
	/**
	 * Buttons and modifiers are ignored, and a non-Mouse argument throws ClassCastException.
	 */
	public boolean equals(Object mouse1){
		Mouse mouse = (Mouse) mouse1;
		if(
				(mouse._x == _x) 
			&&(mouse._y == _y) 
			&&(mouse._select_x == _select_x) 
			&&(mouse._select_y == _select_y) 
			&&(mouse._select_width == _select_width) 
			&&(mouse._select_height == _select_height)
		){
			return true;
		}else{
			return false;
		}
	}
	
}
