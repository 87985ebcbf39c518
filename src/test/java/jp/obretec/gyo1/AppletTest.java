/*
 * Runs Gyo inside a plain AWT Frame through init and start. It polls every 10 ms, for up to 20
 * seconds, until the scene is Title and the loader reports compleat, then checks that stop clears
 * the game system.
 */
package jp.obretec.gyo1;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Frame;

import org.junit.jupiter.api.Test;

import jp.obretec.gyo1.application.Application;
import jp.obretec.gyo1.scene.Title;

class AppletTest {

	@Test
	void hostRunsTheGameThroughInitStartAndStop() {
		Gyo gyo = new Gyo();
		Frame host = new Frame();
		host.add(gyo);
		host.setSize(272, 263);
		host.setVisible(true);
		gyo.init();
		gyo.start();
		long end = System.currentTimeMillis() + 20000;
		while (!(gyo._scene instanceof Title && gyo._gs.getLoader().compleat)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no title");
			}
			Application.sleep(10);
		}
		gyo.stop();
		assertNull(gyo._gs);
		host.dispose();
	}
}
