/*
 * Runs an Existence over a hand-built event box and checks where routeIndex ends. onEvents
 * registers it in group 1 of a fresh ExistenceManager, gives it a box sized exactly to the events
 * and starts it at route 0; hold builds a route that does not move and waits the given count.
 */
package jp.obretec.gyo1.existence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import jp.obretec.gyo1.EEvent;
import jp.obretec.gyo1.EEventBox;
import jp.obretec.gyo1.GameSystem;
import jp.obretec.gyo1.MusicEvent;
import jp.obretec.gyo1.Route;
import jp.obretec.gyo1.draw.Painter;

class ExistenceTest {

	static Existence onEvents(EEvent... events) {
		Existence e = new Existence();
		new ExistenceManager(new GameSystem(),
				new Painter(new BufferedImage(256, 224, BufferedImage.TYPE_INT_RGB))).addExistence(1, e);
		e.eventBox = new EEventBox(events.length);
		for (EEvent event : events) {
			e.eventBox.add(event);
		}
		e.routeIndex = 0;
		return e;
	}

	static Route hold(int wait) {
		Route route = new Route();
		route.setMoveType(Route.MOVE_NONE);
		route.setWait(wait);
		return route;
	}

	@Test
	void aTrailingMusicEventEndsTheRoutes() {
		Existence e = onEvents(hold(0), new MusicEvent());
		e.step();
		e.step();
		// After the wait-0 route the MusicEvent is the last event, so two steps must leave
		// routeIndex at or past the end of the box.
		assertTrue(e.routeIndex >= e.eventBox.size());
	}

	@Test
	void aLoopReloadsTheFirstRoutesWait() {
		// With REND_LOOP and the first route waiting 1000, three steps are expected to come back
		// to route 0 and stay there.
		Existence e = onEvents(hold(1000), hold(0));
		e.routeEndCase = Existence.REND_LOOP;
		e.step();
		e.step();
		e.step();
		assertEquals(0, e.routeIndex);
	}
}
