/*
 * Collects AWT key and mouse events into a bit array of pressed codes, then, once per frame,
 * checkKey maps that array onto two KeyPad bitmasks: pad 0 reads V, B, Escape, WASD and the mouse
 * button, and pad 1 reads backslash, slash, Enter and the arrow keys. Mouse motion only records
 * the raw window position, and checkKey scales it to the 256x224 screen and copies it into both
 * pads. init must run first, since it builds the pads and array and registers the listeners.
 * checkKey does nothing while the application lacks focus, and a mouse press restores focus.
 */
package jp.talrozo.oldgyo.application;

import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class KeyManager implements KeyListener, MouseListener, MouseMotionListener{
	
	public KeyManager(){
		
	}
	Application _app;
	private KeyPad[] _keyPads;
	/**
	 * Pressed flag per key code, shared with mouse buttons through the VK_MS_ codes placed above
	 * the 16-bit key code range.
	 */
	BitBooleanArray _isKeyDown;
	private static int VK_MS_1 = 0x00010000;
	private static int VK_MS_2 = 0x00010001;
	private static int VK_MS_3 = 0x00010002;
	/**
	 * The outer index is the pad number and each row is {KeyPad bit, key code}; only pad 0 has a
	 * mouse row, mapped to KEY_TOUCH.
	 */
	private int[][][] _keyCodes = {
		{
			{KeyPad.KEY_A, KeyEvent.VK_V},
			{KeyPad.KEY_B, KeyEvent.VK_B},
			{KeyPad.KEY_START, KeyEvent.VK_ESCAPE},
			{KeyPad.KEY_UP, KeyEvent.VK_W},
			{KeyPad.KEY_DOWN, KeyEvent.VK_S},
			{KeyPad.KEY_LEFT, KeyEvent.VK_A},
			{KeyPad.KEY_RIGHT, KeyEvent.VK_D},
			{KeyPad.KEY_TOUCH, VK_MS_1}
		},
		{
			{KeyPad.KEY_A, KeyEvent.VK_BACK_SLASH},
			{KeyPad.KEY_B, KeyEvent.VK_SLASH},
			{KeyPad.KEY_START, KeyEvent.VK_ENTER},
			{KeyPad.KEY_UP, KeyEvent.VK_UP},
			{KeyPad.KEY_DOWN, KeyEvent.VK_DOWN},
			{KeyPad.KEY_LEFT, KeyEvent.VK_LEFT},
			{KeyPad.KEY_RIGHT, KeyEvent.VK_RIGHT}
		}	
	};
	public void init(Application app){
		dbgPrint("init", "VERBOSE");
		_app = app;
		
		_keyPads = new KeyPad[2];
		for(int i=0;i<_keyPads.length;i++){
			_keyPads[i] = new KeyPad();
		}
	
		// The extra 16 slots past 0x0000ffff hold the mouse codes from 0x00010000 upward.
		_isKeyDown = new BitBooleanArray(0x0000ffff + 16);
		_app.addKeyListener(this);
		_app.addMouseListener(this);
		_app.addMouseMotionListener(this);
	}
	private void dbgPrint(String msg, String level){
		Application.stackPrint(KeyManager.class.getName() + ":" + msg, level);
	}
	
	
	public static final int KEY_REPEAT_START_TIME = Application.secToFrame(5, 10);
	public static final int KEY_REPEAT_INTERVAL = Application.secToFrame(1, 10);
	public static final int KEY_UP		= 0x0001;
	public static final int KEY_DOWN 	= 0x0002;
	public static final int KEY_LEFT 	= 0x0004;
	public static final int KEY_RIGHT	= 0x0008;
	public static final int KEY_ENTER 	= 0x0010;
	public static final int KEY_ESCAPE 	= 0x0020;
	public static final int KEY_0 	= 0x0040;
	public static final int KEY_1 	= 0x0080;
	public static final int KEY_2 	= 0x0100;
	public static final int KEY_3 	= 0x0200;
	public static final int KEY_4 	= 0x0400;
	public static final int KEY_5 	= 0x0800;
	public static final int KEY_6 	= 0x1000;
	public static final int KEY_7 	= 0x2000;
	public static final int KEY_8 	= 0x4000;
	public static final int KEY_9 	= 0x8000;
	public static final int KEY_MS0 	= 0x10000;
	public static final int KEY_MS1 	= 0x20000;
	public static final int KEY_MS2 	= 0x40000;
	
	/**
	 * Skipping while unfocused leaves every mask and repeat counter at its last value.
	 */
	public void checkKey(){
		if(_app._is_focus == false){
			return;
		}
		
		processMouse();
		for(int i=0;i<_keyCodes.length;i++){
			KeyPad keyPad = _keyPads[i];
			
			int old = keyPad._on;
			for(int j=0;j<_keyCodes[i].length;j++){
				int bit = _keyCodes[i][j][0];
				int code = _keyCodes[i][j][1];
				if(_isKeyDown.isValid(code) == true){
					keyPad._on |= bit;   
				}else{
					keyPad._on &= ~(bit);   
				}
			}
			
			// Example: old=0b0110 and on=0b0011 give xor 0b0101, so make=0b0001 (newly pressed)
			// and ubreak=0b0100 (newly released).
			keyPad._make = (old ^ keyPad._on) & keyPad._on;
			keyPad._ubreak = (old ^ keyPad._on) & old;
			keyPad._pos._x = _mousePos._x;
			keyPad._pos._y = _mousePos._y;
			
			// One counter per pad is shared by all of its keys. It counts frames while anything is
			// held, reports every held key when it reaches KEY_REPEAT_START_TIME, and wraps back
			// there every KEY_REPEAT_INTERVAL frames. On other frames repeat only carries new
			// presses.
			if(keyPad._on !=0){
				keyPad._repeatCounter++;
				if(KEY_REPEAT_START_TIME + KEY_REPEAT_INTERVAL <= keyPad._repeatCounter){
					keyPad._repeatCounter = KEY_REPEAT_START_TIME;
				}
				if(keyPad._repeatCounter - KEY_REPEAT_START_TIME == 0){
					keyPad._repeat = keyPad._on;
				}else{
					keyPad._repeat = keyPad._make;
				}
			}else{
				keyPad._repeatCounter = 0;
				keyPad._repeat = 0;
			}
			
			
		}
		
		
	}
	
	
	
	/**
	 * pad must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public KeyPad getKeyPad(int pad){
		return _keyPads[pad];
	}
	
	

	@Override
	public void keyPressed(KeyEvent e) {
		_isKeyDown.setValid(e.getKeyCode(), true);
		dbgPrint("keyPressed" + e.getKeyCode(), "VERBOSE");
	}

	@Override
	public void keyReleased(KeyEvent e) {
		_isKeyDown.setValid(e.getKeyCode(), false);
	}

	@Override
	public void keyTyped(KeyEvent e) {
		
	}
	/**
	 * Returns VK_MS_1 when button 1, 2 or 3 is in the modifiers, else 0.
	 */
	private int getMouseKey(InputEvent e){
		int value = e.getModifiers();
		int ret = 0;
		if((value & InputEvent.BUTTON1_MASK) != 0){
			ret = VK_MS_1;
		}else 
		if((value & InputEvent.BUTTON2_MASK) != 0){
			ret = VK_MS_1;
		}else 
		if((value & InputEvent.BUTTON3_MASK) != 0){
			ret = VK_MS_1;
		}
		
		return ret;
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
		// Setting focus here lets checkKey run again after a click.
		_app._is_focus = true;
		_isKeyDown.setValid(getMouseKey(e), true);
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		_isKeyDown.setValid(getMouseKey(e), false);
		
	}
	
	Vector2D _mousePos = new Vector2D();
	Vector2D _newMousePos = new Vector2D();
	@Override
	public void mouseDragged(MouseEvent e) {
		// Stores unscaled window coordinates; processMouse converts them on the next checkKey.
		_newMousePos._x = e.getX();
		_newMousePos._y = e.getY();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		_newMousePos._x = e.getX();
		_newMousePos._y = e.getY();
	}
	
	public Vector2D getMousePos(){
		return _mousePos;
	}
	// Scales the window mouse position to the 256x224 logical screen.
	private void processMouse(){
		Dimension dimension = _app.getScreenSize();
		// Example: in a 512x448 window, x=100 gives 50.0. The division is done in float, so a zero
		// width yields Infinity or NaN, not an exception.
		_mousePos._x = (_newMousePos._x * 256.0f/dimension.width);
		_mousePos._y = (_newMousePos._y * 224.0f/dimension.height);
		
	}
}
