/*
 * Bit-mask state of one pad: _on holds the keys currently down, _make the keys pressed at the last
 * check, _ubreak the keys released at the last check, and _repeat the repeat mask. KeyManager
 * fills these fields and the query methods test them against a key mask.
 */
package jp.obretec.gyo1.application;

public class KeyPad {

	public static int KEY_UP = 2;
	public static int KEY_DOWN = 4;
	public static int KEY_LEFT = 8;
	public static int KEY_RIGHT = 16;
	public static int KEY_A = 32;
	public static int KEY_B = 64;
	public static int KEY_X = 128;
	public static int KEY_Y = 256;
	public static int KEY_START = 512;
	public static int KEY_SELECT = 1024;
	public static int KEY_R = 2048;
	public static int KEY_L = 4096;
	public static int KEY_DIR = KEY_UP | KEY_DOWN | KEY_LEFT | KEY_RIGHT;
	/**
	 * KEY_DIR is 30 and KEY_ANY is 126; X, Y, START, SELECT, L and R are not part of KEY_ANY.
	 */
	public static int KEY_ANY = KEY_DIR | KEY_A | KEY_B;

	public int _on = 0;

	public int _repeat = 0;

	public int _make = 0;

	public int _ubreak = 0;

	public int _repeatCounter;

	public boolean isKeyOn(int keyCode) {
		return 0 < (keyCode & _on);
	}

	public boolean isKeyMake(int keyCode) {
		return 0 < (keyCode & _make);
	}

	public boolean isKeyUbreak(int keyCode) {
		return 0 < (keyCode & _ubreak);
	}

	public boolean isKeyRepeat(int keyCode) {
		return 0 < (keyCode & _repeat);
	}

	/**
	 * True while any key is down or one was just released.
	 */
	public boolean isInputValid() {
		return 0 != (_on | _ubreak);
	}

	/**
	 * 他のKeyPadの情報をコピーして自身の情報とする
	 * 
	 * @param pad
	 */
	public void copyFrom(KeyPad pad) {
		// The repeat counter is not copied.
		this._on = pad._on;
		this._repeat = pad._repeat;
		this._make = pad._make;
		this._ubreak = pad._ubreak;
	}

}
