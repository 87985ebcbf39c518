package jp.talrozo.oldgyo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import jp.talrozo.oldgyo.scene.Title;

class AppletTest {

	/** The game loop: a thread in Application.run that is not a scene load. */
	private static boolean loopRuns() {
		return Thread.getAllStackTraces().values().stream().map(Arrays::toString)
				.anyMatch(s -> s.contains("Application.run") && !s.contains("processRun"));
	}

	@Test
	void hostStartsAndStopsTheGame() throws Exception {
		Gyo applet = new Gyo();
		Frame frame = new Frame();
		// Without focus the loop only paints, so stop() cannot meet a frame in progress.
		frame.setFocusableWindowState(false);
		frame.add(applet);
		frame.setSize(256, 224);
		frame.setVisible(true);
		try {
			applet.init();
			applet.start();
			for (int i = 0; i < 500 && !(applet._scene instanceof Title); i++) {
				Thread.sleep(10);
			}
			assertTrue(applet._scene instanceof Title);
			assertTrue(loopRuns());
			applet.stop();
			Thread.sleep(100);
			assertFalse(loopRuns());
		} finally {
			frame.dispose();
		}
	}
}
