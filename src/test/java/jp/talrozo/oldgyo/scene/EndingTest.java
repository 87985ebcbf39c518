/*
 * Starts a game from the title with A and runs up to 1000 frames until the stage is cleared. It
 * then checks the ending's 256-wide background and the return to the title within 2000 frames.
 */
package jp.talrozo.oldgyo.scene;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import jp.talrozo.oldgyo.Host;
import jp.talrozo.oldgyo.application.KeyPad;

class EndingTest {

	@Test
	void clearedStageLeadsThroughTheEndingToTheTitle() throws Exception {
		Host host = new Host();
		try {
			host.until(Title.class, 100);
			host.frame(KeyPad.KEY_A);
			Stage stage = host.until(Stage.class, 100);
			// Player 0 is made unbreakable so the stage can run to its clear state without a
			// death.
			host.gs().players[0]._is_unbreakable = true;
			for (int i = 0; i < 1000 && stage._state != Stage.STATE_STAGE_CLEAR; i++) {
				host.frame(0);
			}
			assertEquals(Stage.STATE_STAGE_CLEAR, stage._state);
			Ending ending = host.until(Ending.class, 300);
			assertEquals(256, ending.backGround.getImage().getWidth(null));
			host.until(Title.class, 2000);
		} finally {
			host.close();
		}
	}
}
