/*
 * Checks that pressing the left button sets only entry 0 of the button state, and that releasing
 * it clears all three entries.
 */
package jp.talrozo.oldgyo.input;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.awt.Canvas;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class MouseManagerTest {

	@Test
	void releasingTheLeftButtonLeavesNoButtonHeld() {
		Canvas source = new Canvas();
		MouseManager mouse = new MouseManager();
		// This MouseEvent constructor sets getButton to NOBUTTON, so the pressed entry can only
		// come from the BUTTON1_MASK modifier.
		mouse.mousePressed(new MouseEvent(source, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false));
		assertArrayEquals(new boolean[] {true, false, false}, mouse.getMouseState().button);
		mouse.mouseReleased(new MouseEvent(source, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false));
		assertArrayEquals(new boolean[] {false, false, false}, mouse.getMouseState().button);
	}
}
