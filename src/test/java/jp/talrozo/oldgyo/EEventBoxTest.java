/*
 * Checks that EEventBox's chainable add, insert and delete keep the append slot in step with the
 * contents. After an insert the next add goes past the inserted event. After a delete the next add
 * fills the freed slot. An indexed add below the end leaves the append slot where it was.
 */
package jp.talrozo.oldgyo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class EEventBoxTest {

	@Test
	void addAfterAnInsertIntoAFullBoxKeepsEveryEvent() {
		EEventBox box = new EEventBox(2);
		Route a = new Route(0, 0), b = new Route(1, 0), c = new Route(2, 0), d = new Route(3, 0);
		// The box holds only two events, so insert(c, 0) must grow it to c, a, b before d is
		// appended at 3.
		box.add(a).add(b).insert(c, 0).add(d);
		assertSame(c, box.get(0));
		assertSame(a, box.get(1));
		assertSame(b, box.get(2));
		assertSame(d, box.get(3));
	}

	@Test
	void addAfterAnInsertAtTheAddPositionKeepsTheInsertedEvent() {
		Route a = new Route(0, 0), c = new Route(2, 0), d = new Route(3, 0);
		// After a, the next add slot is 1. Inserting c there must move that slot to 2, or d would
		// overwrite c.
		EEventBox box = new EEventBox(4).add(a).insert(c, 1).add(d);
		assertSame(c, box.get(1));
		assertSame(d, box.get(2));
	}

	@Test
	void addAfterADeleteReusesTheFreedSlot() {
		EEventBox box = new EEventBox(2);
		Route b = new Route(1, 0), c = new Route(2, 0);
		// delete(0) shifts b down to 0, so c refills slot 1 and the size stays 2.
		box.add(new Route(0, 0)).add(b).delete(0).add(c);
		assertEquals(2, box.size());
		assertSame(b, box.get(0));
		assertSame(c, box.get(1));
	}

	@Test
	void addAtALowerIndexKeepsTheLaterEvents() {
		EEventBox box = new EEventBox(4);
		Route c = new Route(2, 0), x = new Route(9, 0), d = new Route(3, 0);
		box.add(new Route(0, 0)).add(new Route(1, 0)).add(c).add(x, 1).add(d);
		assertSame(x, box.get(1));
		assertSame(c, box.get(2));
		assertSame(d, box.get(3));
	}
}
