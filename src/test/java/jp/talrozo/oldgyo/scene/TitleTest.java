/*
 * Checks the title: the logo is 128 wide, and Down moves the cursor to 1. Up and then A must start
 * a one-player game, setting next to 5, credit to 3 and a living player 0, and reach the stage
 * within 100 frames.
 */
package jp.talrozo.oldgyo.scene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import jp.talrozo.oldgyo.Host;
import jp.talrozo.oldgyo.application.KeyPad;

class TitleTest {

	@Test
	void startsOnTheTitleAndItsMenuStartsOnePlayer() throws Exception {
		Host host = new Host();
		try {
			Title title = host.until(Title.class, 100);
			assertEquals(128, title.titlelogo.getImage().getWidth(null));
			host.frame(KeyPad.KEY_DOWN);
			assertEquals(1, title.menu.getSelectedIndex());
			host.frame(KeyPad.KEY_UP);
			host.frame(KeyPad.KEY_A);
			assertEquals(5, title.next);
			assertEquals(3, host.gs().credit);
			assertFalse(host.gs().players[0]._is_dead);
			host.until(Stage.class, 100);
		} finally {
			host.close();
		}
	}
}
