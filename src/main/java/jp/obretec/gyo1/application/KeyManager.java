/*
 * Turns AWT key events into per-player key pad state. keyPressed and keyReleased record each key
 * code in a bit array. checkKey, called from postProcess on each focused frame, maps the recorded
 * keys through the code table onto two KeyPads and derives their pressed, released and repeat
 * masks. init must run first, since it creates the pads and the bit array.
 */
package jp.obretec.gyo1.application;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class KeyManager implements KeyListener {

	/** Java VMから送られる一連の処理から外れたキー入力情報を解析。 それを自分のキーパッドへ加工する。 */
	Application _app;
	private KeyPad[] _keyPads;
	BitBooleanArray _isKeyDown;

	/**
	 * [i][j] i : KeyPad番号 j : KeyCode index.
	 */
	private int[][][] _keyCodes = {
			// {最初の値は、KeyPad.KEY_XXXのビットカバレッジ,次の値はKeyEventのJAVA仮想キーコード}
			{
					// keyboard1(Main Keyboard)
					{ KeyPad.KEY_A, KeyEvent.VK_V },
					{ KeyPad.KEY_B, KeyEvent.VK_B },
					{ KeyPad.KEY_START, KeyEvent.VK_ESCAPE },
					{ KeyPad.KEY_UP, KeyEvent.VK_W },
					{ KeyPad.KEY_DOWN, KeyEvent.VK_S },
					{ KeyPad.KEY_LEFT, KeyEvent.VK_A },
					{ KeyPad.KEY_RIGHT, KeyEvent.VK_D }, { KeyPad.KEY_L, KeyEvent.VK_G },
					{ KeyPad.KEY_R, KeyEvent.VK_H }
			},
			{
					// keyboard2(Arrow keys)
					{ KeyPad.KEY_A, KeyEvent.VK_SLASH },
					{ KeyPad.KEY_B, KeyEvent.VK_BACK_SLASH },
					{ KeyPad.KEY_START, KeyEvent.VK_ENTER },
					{ KeyPad.KEY_UP, KeyEvent.VK_UP },
					{ KeyPad.KEY_DOWN, KeyEvent.VK_DOWN },
					{ KeyPad.KEY_LEFT, KeyEvent.VK_LEFT },
					{ KeyPad.KEY_RIGHT, KeyEvent.VK_RIGHT },
			}

	};

	/**
	 * キーを押し続ける場合、次に反応するまでの時間。 待機期間。
	 */
	public final static int KEY_REPEAT_START_TIME = Application.secToFrame(5, 10);
	/**
	 * キーを押し続ける場合、次に反応するまでの時間。 KEY_REPEAT_START_TIMEが加算されるたびにrepeatがオンになる。
	 */
	public final static int KEY_REPEAT_INTERVAL = Application.secToFrame(1, 10);

	public void init(Application app) {
		dbgPrint("init", "VERBOSE");
		this._app = app;
		this._keyPads = new KeyPad[2];

		for (int i = 0; i < _keyPads.length; i++) {
			_keyPads[i] = new KeyPad();
		}

		// Holds one bit per key code, taking 2049 ints.
		_isKeyDown = new BitBooleanArray(65551);
		_app.addKeyListener(this);
	}

	private void dbgPrint(String message, String level) {
		Application.stackPrint(KeyManager.class, message, level);
	}

	/**
	 * キーの状態を調べる。
	 */
	public void checkKey() {
		// Without focus the pads keep their last state.
		if (!_app._is_focus) {
			return;
		}
		for (int i = 0; i < _keyCodes.length; i++) {
			KeyPad key = _keyPads[i];
			// The previous mask lets the pressed (make) and released (ubreak) bits be found after
			// the scan: an old mask of UP and a new one of UP|DOWN give make DOWN and ubreak 0.
			int oldKeyOn = key._on;
			// キーマップを走査
			for (int j = 0; j < _keyCodes[i].length; j++) {
				// キーのダウン状態か調べる
				int keyPadBit = _keyCodes[i][j][0];
				int keyCode = _keyCodes[i][j][1];

				if (_isKeyDown.isValid(keyCode)) {
					key._on |= keyPadBit;
				} else {
					key._on &= ~keyPadBit;
				}
			}
			// 押したボタン
			key._make = (oldKeyOn ^ key._on) & key._on;
			// 離したボタン
			key._ubreak = (oldKeyOn ^ key._on) & oldKeyOn;

			// With the values 30 and 6 at 60 fps, the first held frame reports only make and frame
			// 30 reports every held key. After that the counter wraps from 36 back to 30, so held
			// keys repeat every 6 frames. One counter serves all keys of the pad.
			if (0 != key._on) {
				key._repeatCounter++;
				if (KEY_REPEAT_START_TIME + KEY_REPEAT_INTERVAL <= key._repeatCounter) {
					// 一回ループしたらもとに戻す。
					key._repeatCounter = KEY_REPEAT_START_TIME;
				}
				if (key._repeatCounter - KEY_REPEAT_START_TIME == 0) {
					key._repeat = key._on;
				} else {
					key._repeat = key._make;
				}
			} else {
				key._repeatCounter = 0;
				key._repeat = 0;
			}
		}
	}

	public KeyPad getKeyPad(int index) {
		return _keyPads[index];
	}

	public void keyPressed(KeyEvent e) {
		// Key codes index the bit array directly, so they must be below 65551.
		_isKeyDown.setValid(e.getKeyCode(), true);
		dbgPrint("keyPressed" + e.getKeyCode(), "VERBOSE");
	}

	public void keyReleased(KeyEvent e) {
		_isKeyDown.setValid(e.getKeyCode(), false);
	}

	public void keyTyped(KeyEvent e) {
	}

}
