/*
 * Checks that an EEventBox of capacity four, after insert(c, 0) has shifted a and b right, puts a
 * later add in the next free slot, after b.
 */
package jp.obretec.gyo1;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class EEventBoxTest {

	@Test
	void addAfterInsertKeepsTheShiftedEvent() {
		Route a = new Route(1, 0), b = new Route(2, 0), c = new Route(3, 0), d = new Route(4, 0);
		EEventBox box = new EEventBox(4).add(a).add(b);
		box.insert(c, 0).add(d);
		assertArrayEquals(new EEvent[] {c, a, b, d}, box.box);
	}
}
