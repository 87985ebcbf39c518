/*
 * Drives a plain GameObject along an event box in a manager set to a 256 by 224 draw area. It
 * checks where routeIndex stands after music events, loops and timed waits, and that the object
 * drifts on once its routes run out.
 */
package jp.talrozo.oldgyo.game_object;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import jp.talrozo.oldgyo.EEvent;
import jp.talrozo.oldgyo.EEventBox;
import jp.talrozo.oldgyo.Host;
import jp.talrozo.oldgyo.MusicEvent;
import jp.talrozo.oldgyo.Route;
import jp.talrozo.oldgyo.base.FP;

class GameObjectTest {

	/** A plain object at (0, 0) on the host's game system, at the first of these events. */
	private static GameObject routed(Host host, int endCase, EEvent... events) {
		GameObjectManager mgr = new GameObjectManager();
		mgr.setGameSystem(host.gs());
		mgr.setDrawArea(0, 0, FP.intToFPInt(256), FP.intToFPInt(224));
		// Object group 1 is used here. The object gets an event box sized to exactly the given
		// events, and starts at route 0 with the given end case.
		GameObject obj = new GameObject();
		mgr.addExistence(1, obj);
		obj.eventBox = new EEventBox(events.length);
		for (EEvent e : events) {
			obj.eventBox.add(e);
		}
		obj.routeIndex = 0;
		obj.routeEndCase = endCase;
		return obj;
	}

	/** A route that stands still for two steps' time. */
	private static Route standTwoSteps(Host host) {
		Route r = new Route();
		r.moveType = Route.MOVE_NONE;
		// The wait is in the same units as sleep_time, so two times sleep_time spans two steps.
		r.wait = 2 * host.gs().sleep_time;
		return r;
	}

	/** routeIndex after each of these steps. */
	private static int[] indexes(GameObject obj, int steps) {
		int[] result = new int[steps];
		for (int i = 0; i < steps; i++) {
			obj.step();
			result[i] = obj.routeIndex;
		}
		return result;
	}

	@Test
	void musicAfterTheLastRoutePlaysAndTheObjectDriftsOn() {
		Host host = new Host();
		try {
			GameObject obj = routed(host, GameObject.REND_DRIFT, new Route(0, 0), new MusicEvent());
			obj.setDirection(0).setSpeed(FP.intToFPInt(1));
			obj.step();
			obj.step();
			// Index 2 is one past the last event, meaning the music was taken and the routes have
			// ended.
			assertEquals(2, obj.routeIndex);
			obj.step();
			// With direction 0 and a speed of one unit, drifting must increase x.
			assertTrue(obj._fp_x > 0);
		} finally {
			host.close();
		}
	}

	@Test
	void timedRoutesKeepTheirWaitAfterALoopAndAfterMusic() {
		Host host = new Host();
		try {
			GameObject obj = routed(host, GameObject.REND_LOOP, standTwoSteps(host), standTwoSteps(host));
			// routed leaves routeTimer unset, so it is preloaded with route 0's wait. That keeps
			// the first route for steps 1 and 2.
			obj.routeTimer = ((Route) obj.eventBox.get(0)).wait;
			// Each later route holds for the step that enters it plus two more. Route 1 covers
			// steps 3 to 5, the loop brings back route 0 for steps 6 to 8, and route 1 returns on
			// step 9.
			assertArrayEquals(new int[] {0, 0, 1, 1, 1, 0, 0, 0, 1}, indexes(obj, 9));

			obj = routed(host, GameObject.REND_LOOP, new MusicEvent(), standTwoSteps(host), standTwoSteps(host));
			// With music at 0, the first step passes straight to 1. After the loop, step 6 shows 0
			// and step 7 already shows 1, so the music never makes a route lose its wait.
			assertArrayEquals(new int[] {1, 1, 2, 2, 2, 0, 1, 1, 2}, indexes(obj, 9));
		} finally {
			host.close();
		}
	}
}
