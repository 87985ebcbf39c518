/*
 * Opens Setup from the title with Up and A. It checks that Down then Left sets quality index 1,
 * and that Down then Right turns sound off. Two more Downs wrap the cursor back to 0, and A
 * returns to the title.
 */
package jp.talrozo.oldgyo.scene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import jp.talrozo.oldgyo.GameSystem;
import jp.talrozo.oldgyo.Host;
import jp.talrozo.oldgyo.application.KeyPad;

/**
 * Each host frame holds its key for that single frame only, so every key press here is one step of
 * menu input.
 */
class SetupTest {

	@Test
	void changesSettingsAndReturnsToTheTitle() throws Exception {
		Host host = new Host();
		try {
			host.until(Title.class, 100);
			host.frame(KeyPad.KEY_UP);
			host.frame(KeyPad.KEY_A);
			Setup setup = host.until(Setup.class, 100);
			host.frame(KeyPad.KEY_DOWN);
			host.frame(KeyPad.KEY_LEFT);
			assertEquals(1, host.gs().quality.index);
			host.frame(KeyPad.KEY_DOWN);
			host.frame(KeyPad.KEY_RIGHT);
			assertFalse(GameSystem.isSoundOn.booleanValue());
			host.frame(KeyPad.KEY_DOWN);
			host.frame(KeyPad.KEY_DOWN);
			assertEquals(0, setup.menu.getSelectedIndex());
			host.frame(KeyPad.KEY_A);
			host.until(Title.class, 100);
		} finally {
			host.close();
		}
	}
}
