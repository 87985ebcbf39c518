/*
 * Holds one pad's input as bitmasks, which KeyManager.checkKey refreshes each frame: held keys,
 * keys pressed this frame, keys released this frame, and keys reported by key repeat. Each query
 * is true when any bit of the given mask is set, so KEY_DIR asks for any direction. isInputValid
 * is true while something is held or was just released. copyFrom copies everything except
 * _repeatCounter.
 */
package jp.talrozo.oldgyo.application;

public class KeyPad {
	public static int KEY_UP		= 0x00000002;
	public static int KEY_DOWN 		= 0x00000004;
	public static int KEY_LEFT 		= 0x00000008;
	public static int KEY_RIGHT		= 0x00000010;
	public static int KEY_A 		= 0x00000020;
	public static int KEY_B 		= 0x00000040;
	public static int KEY_X 		= 0x00000080;
	public static int KEY_Y 		= 0x00000100;
	public static int KEY_START 	= 0x00000200;
	public static int KEY_SELECT	= 0x00000400;
	public static int KEY_R 		= 0x00000800;
	public static int KEY_L 		= 0x00001000;
	public static int KEY_TOUCH 	= 0x00002000;
	public static int KEY_TAP	 	= 0x00004000;
	public static int KEY_DIR = KEY_UP| KEY_DOWN| KEY_LEFT| KEY_RIGHT;
	public static int KEY_ANY = KEY_DIR| KEY_A| KEY_B;
	public int _on = 0;
	public int _repeat = 0;
	public int _make = 0;
	public int _ubreak = 0;
	public Vector2D _pos = new Vector2D();
	
	
	public int _repeatCounter;
	public boolean isKeyOn(int keyType){
		return 0 < (keyType&_on);
	}
	public boolean isKeyMake(int keyType){
		return 0 < (keyType&_make);
	}
	public boolean isKeyUbreak(int keyType){
		return 0 < (keyType&_ubreak);
	}
	public boolean isKeyRepeat(int keyType){
		return 0 < (keyType&_repeat);
	}
	public boolean isInputValid(){
		return (_on | _ubreak) != 0;
	}
	public void copyFrom(KeyPad keyPad){
		_on = keyPad._on;
		_repeat = keyPad._repeat;
		_make = keyPad._make;
		_ubreak = keyPad._ubreak;
		_pos.copyFrom(keyPad._pos);
	}
	

}
