/*
 * Exercises EventBox slot handling: insert shifts later events right, delete shifts them left and
 * leaves null slots at the end, and add writes after the last filled slot. The lookups must step
 * over those null slots instead of failing on them.
 */
package jp.obretec.gyo1;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EventBoxTest {

	@Test
	void addAfterInsertKeepsTheShiftedEvent() {
		Route a = new Route(1, 0), b = new Route(2, 0), c = new Route(3, 0), d = new Route(4, 0);
		EventBox box = new EventBox(4).add(a).add(b);
		box.insert(c, 0).add(d);
		assertArrayEquals(new EEvent[] {c, a, b, d}, box.box);
	}

	@Test
	void addAfterDeleteFillsTheFreedSlot() {
		Route a = new Route(1, 0), b = new Route(2, 0), c = new Route(3, 0);
		EventBox box = new EventBox(4).add(a).add(b);
		// delete(0) moves b down to slot 0, so c lands in slot 1 and slots 2 and 3 stay null.
		box.delete(0).add(c);
		assertArrayEquals(new EEvent[] {b, c, null, null}, box.box);
	}

	@Test
	void searchesPassEmptySlots() {
		EventBox box = new EventBox(4).add(new Route(1, 1)).add(new Route(2, 2));
		// Slots 2 and 3 are null; lastIndexOf has to scan past them from the end to find index 1.
		assertAll(
			() -> assertEquals(-1, box.indexOf(5, 5)),
			() -> assertEquals(-1, box.indexOf(5, 5, 2, 2)),
			() -> assertEquals(-1, box.indexOf(new Route(5, 5))),
			() -> assertEquals(1, box.lastIndexOf(2, 2)),
			() -> assertEquals(1, box.lastIndexOf(new Route(2, 2))));
	}
}
