/*
 * Checks that a three-item menu's cursor wraps: retreating from 0 lands on 2, and advancing from 2
 * returns to 0.
 */
package jp.talrozo.oldgyo.game_object;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GO_MenuTest {

	@Test
	void cursorWrapsPastBothEnds() {
		GO_Menu menu = new GO_Menu(3);
		menu.retreatIndex();
		assertEquals(2, menu.getSelectedIndex());
		menu.advanceIndex();
		assertEquals(0, menu.getSelectedIndex());
	}
}
