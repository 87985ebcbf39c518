package jp.talrozo.oldgyo;

import java.awt.Frame;

import jp.talrozo.oldgyo.application.KeyPad;
import jp.talrozo.oldgyo.scene.Scene;

/**
 * The old Gyo started as an applet host starts it, but without its game-loop thread: a test runs
 * the frames itself and sets pad 0 directly (with no focus the key manager leaves the pads alone).
 */
public class Host extends Gyo {
	final Frame frame = new Frame();

	public Host() {
		frame.add(this);
		frame.addNotify();
		init();
		initialize();
	}

	@Override
	protected void startThread() {
	}

	/** One frame of the game loop with these pad 0 keys pressed; a scene load is waited for first. */
	public void frame(int keys) throws InterruptedException {
		while (_thread_sub != null) {
			Thread.sleep(1);
		}
		KeyPad pad = getKeyPad(0);
		pad._on = pad._make = pad._repeat = keys;
		process();
		postProcess();
		myPaint();
		pad._on = pad._make = pad._repeat = 0;
	}

	/** Runs frames until a scene of this class is shown. */
	public <T extends Scene> T until(Class<T> cls, int frames) throws InterruptedException {
		for (int i = 0; i < frames && !cls.isInstance(_scene); i++) {
			frame(0);
		}
		if (!cls.isInstance(_scene)) {
			throw new AssertionError("no " + cls.getSimpleName() + " after " + frames + " frames: " + _scene);
		}
		return cls.cast(_scene);
	}

	public Scene scene() {
		return _scene;
	}

	public GameSystem gs() {
		return _gs;
	}

	public void close() {
		terminate();
		frame.dispose();
	}
}
