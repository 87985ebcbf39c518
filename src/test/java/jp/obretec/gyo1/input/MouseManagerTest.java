/*
 * Checks that MouseManager clears the left button's flag on release: after a BUTTON1 press and
 * release at (5,5), all three entries of the state's button array are false.
 */
package jp.obretec.gyo1.input;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.awt.Canvas;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class MouseManagerTest {

	@Test
	void releasingTheLeftButtonLeavesNoButtonDown() {
		MouseManager mm = new MouseManager();
		Canvas c = new Canvas();
		mm.mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false,
				MouseEvent.BUTTON1));
		mm.mouseReleased(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false,
				MouseEvent.BUTTON1));
		assertArrayEquals(new boolean[] {false, false, false}, mm.getMouseState().button);
	}
}
