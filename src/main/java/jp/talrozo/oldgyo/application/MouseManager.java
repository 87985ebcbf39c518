/*
 * Tracks the mouse for placing and selecting on a grid. Event coordinates are snapped down to
 * _grid_size and clamped to an area. Before each change, the current Mouse is copied into the old
 * one, so getOldMouse gives the previous position and selection. A press records an anchor, and in
 * Rect mode a drag spans the selection from that anchor to the pointer.
 */
package jp.talrozo.oldgyo.application;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class MouseManager implements MouseListener, MouseMotionListener{
	public static final int DM_POINT = 0;//地点
	public static final int DM_RECT = 1;//四角形
	public static final int NUM_DM = 2;
	public int _dragge_mode;
	Mouse _mouse = new Mouse();
	Mouse _old_mouse = new Mouse();
	int _pressed_x, _pressed_y;
	public int _grid_size = 1;
	int _min_x,_min_y;
	int _max_x,_max_y;

	public MouseManager(){
		setDraggeMode("Point");
		_min_x = Integer.MIN_VALUE;
		_min_y = Integer.MIN_VALUE;
		_max_x = Integer.MAX_VALUE;
		_max_y = Integer.MAX_VALUE;

	}
	/**
	 * The bounds are inclusive, so x + width itself is reachable.
	 */
	public void setArea(int x, int y, int width, int height){
		_min_x = x;
		_min_y = y;
		_max_x = x + width;
		_max_y = y + height;
	}
	/**
	 * Unknown strings leave the mode unchanged.
	 */
	public void setDraggeMode(String mode){
		if(mode.equals("Point")){
			_dragge_mode = DM_POINT;
		}else
		if(mode.equals("Rect")){
			_dragge_mode = DM_RECT;
		}
	}
	public void setDraggeMode(int mode){
		if(0 <= mode && NUM_DM > mode){
			_dragge_mode = mode;
		}
	}
	public Mouse getMouse(){
		return _mouse;
	}
	public Mouse getOldMouse(){
		return _old_mouse;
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
	/**
	 * With grid 8, x=21 snaps to 16 and is then clamped. Negative x snaps toward zero, and a grid
	 * of 0 throws ArithmeticException.
	 */
	private int getX(MouseEvent e){
		return Math.min(Math.max(e.getX() - e.getX() % _grid_size, _min_x), _max_x);
	}
	private int getY(MouseEvent e){
		return Math.min(Math.max(e.getY() - e.getY() % _grid_size, _min_y), _max_y);
	}
	@Override
	public void mousePressed(MouseEvent e) {
		Mouse newMouse = getMouse();

		// This copies the current state into the old Mouse before it is overwritten.
		getOldMouse().pasteTo(newMouse);
	
		newMouse._x = getX(e);
		newMouse._y = getY(e);
		newMouse._x = Math.min(Math.max(newMouse._x, _min_x), _max_x);
		newMouse._y = Math.min(Math.max(newMouse._y, _min_y), _max_y);
		newMouse._select_x = newMouse._x;
		newMouse._select_y = newMouse._y;
		// A press selects a single grid cell and becomes the anchor for Rect drags.
		newMouse._select_width = _grid_size;
		newMouse._select_height = _grid_size;
		_pressed_x = newMouse._x;
		_pressed_y = newMouse._y;
		
		int value = e.getModifiers();
		newMouse._button[0] = ((value & InputEvent.BUTTON1_MASK) != 0);
		newMouse._button[1] = ((value & InputEvent.BUTTON2_MASK) != 0);
		newMouse._button[2] = ((value & InputEvent.BUTTON3_MASK) != 0);
		
		newMouse._shift = e.isShiftDown();
		newMouse._ctrl = e.isControlDown();
		newMouse._alt = e.isAltDown();
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
		Mouse newMouse = getMouse();

		getOldMouse().pasteTo(newMouse);
		newMouse._x = getX(e);
		newMouse._y = getY(e);
		
		int value = e.getModifiers();
		// This clears only the flags whose button appears in the release event's modifiers and
		// keeps the selection.
		newMouse._button[0] &= ((value & InputEvent.BUTTON1_MASK) == 0);
		newMouse._button[1] &= ((value & InputEvent.BUTTON2_MASK) == 0);
		newMouse._button[2] &= ((value & InputEvent.BUTTON3_MASK) == 0);
		
		newMouse._shift = e.isShiftDown();
		newMouse._ctrl = e.isControlDown();
		newMouse._alt = e.isAltDown();
		
		

	}

	@Override
	public void mouseDragged(MouseEvent e) {
		Mouse newMouse = getMouse();
		Mouse oldMouse = getOldMouse();
		int x,y;
		x = getX(e);
		y = getY(e);
		// Moves inside the same grid cell return early, so old keeps the last real position.
		if(x != newMouse._x || y != newMouse._y){
			oldMouse.pasteTo(newMouse);
			newMouse._x = x;
			newMouse._y = y;
		}else{
			return;
		}
	    
	    if(_dragge_mode == DM_RECT){
			// Example: anchor (16,16), pointer (8,40), grid 8 gives select (8,16) with width 8 and
			// height 24. Each side is at least one grid cell.
			newMouse._select_x = newMouse._x >= _pressed_x ? _pressed_x : newMouse._x;
			newMouse._select_y = newMouse._y >= _pressed_y ? _pressed_y : newMouse._y;
			newMouse._select_width = Math.abs(newMouse._x - _pressed_x);
			newMouse._select_width = newMouse._select_width < _grid_size ? _grid_size : newMouse._select_width;
			newMouse._select_height = Math.abs(newMouse._y - _pressed_y);
			newMouse._select_height = newMouse._select_height < _grid_size ? _grid_size : newMouse._select_height;
	    }else if(_dragge_mode == DM_POINT){
			newMouse._select_x = newMouse._x;
			newMouse._select_y = newMouse._y;
			newMouse._select_width = _grid_size;
			newMouse._select_height = _grid_size;
	    }
			
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		Mouse newMouse = getMouse();
		Mouse oldMouse = getOldMouse();
		int x,y;
		x = getX(e);
		y = getY(e);
		// Moving changes position only and leaves the selection as it was.
		if(x != newMouse._x || y != newMouse._y){
			oldMouse.pasteTo(newMouse);
			newMouse._x = x;
			newMouse._y = y;
		}else{
			return;
		}
    
	}

}
