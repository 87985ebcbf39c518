/*
 * Exercises GO_Ground. A music event after its last route must end the scroll in the manager it
 * belongs to. A hit area from the arrange box must be added to existence group 6 by step_grow.
 */
package jp.talrozo.oldgyo.game_object;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import jp.talrozo.oldgyo.ArrangedHitArea;
import jp.talrozo.oldgyo.EEventBox;
import jp.talrozo.oldgyo.Host;
import jp.talrozo.oldgyo.MusicEvent;
import jp.talrozo.oldgyo.Route;
import jp.talrozo.oldgyo.base.FP;

class GO_GroundTest {

	@Test
	void musicAfterTheLastRouteEndsTheScroll() {
		Host host = new Host();
		try {
			GameObjectManager mgr = new GameObjectManager();
			mgr.setGameSystem(host.gs());
			GO_Ground ground = new GO_Ground();
			// Route first, then music. The first step takes the route and the second reaches the
			// music, which should mark the scroll as ended.
			ground.eventBox = new EEventBox(2).add(new Route(0, 0)).add(new MusicEvent());
			ground.routeIndex = 0;
			mgr.addExistence(6, ground);
			ground.step();
			ground.step();
			assertTrue(mgr.isGroundEndedScroll());
		} finally {
			host.close();
		}
	}

	@Test
	void hitAreaComingInFromTheLeftGrowsOnceItsRightPartIsInView() {
		GameObjectManager mgr = new GameObjectManager();
		GO_Ground ground = new GO_Ground();
		ground.setExistenceManager(mgr);
		// Uses only a manager, with no game system or host, so step_grow is checked on its own.
		ground.setScrollLocation(FP.intToFPInt(100), 0);
		ground.arrangeBox.add(new ArrangedHitArea(6, 70, 144, 0, 0, 32, 48));
		ground.step_grow();
		assertEquals(1, mgr.getExistenceGroup(6).size());
	}
}
