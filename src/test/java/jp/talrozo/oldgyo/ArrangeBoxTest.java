/*
 * Checks that an indexed add does not pull back the append slot. With three entries stored, add(x,
 * 1) puts x at slot 1 and c stays at 2. The next plain add then lands at 3, not 2.
 */
package jp.talrozo.oldgyo;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class ArrangeBoxTest {

	@Test
	void addAtALowerIndexKeepsTheLaterEntries() {
		ArrangeBox box = new ArrangeBox(4);
		Arrange c = new Arrange(1, 2, 0);
		box.add(new Arrange(1, 0, 0));
		box.add(new Arrange(1, 1, 0));
		box.add(c);
		Arrange x = new Arrange(2, 0, 0);
		Arrange d = new Arrange(1, 3, 0);
		box.add(x, 1);
		box.add(d);
		assertSame(x, box.get(1));
		assertSame(c, box.get(2));
		assertSame(d, box.get(3));
	}
}
