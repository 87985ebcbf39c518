/*
 * Plays one stage from the title. It checks that pause freezes both scroll and enemy, that held A
 * fires shots into group 3, and that a first crash leads to a continue taken with A, costing one
 * credit and replacing player 0. A second crash with no input must reach game over and then the
 * title.
 */
package jp.talrozo.oldgyo.scene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import jp.talrozo.oldgyo.Host;
import jp.talrozo.oldgyo.application.KeyPad;
import jp.talrozo.oldgyo.game_object.GO_Ground;
import jp.talrozo.oldgyo.game_object.GO_Player;
import jp.talrozo.oldgyo.game_object.GameObject;
import jp.talrozo.oldgyo.game_object.GameObjectManager;

class StageTest {

	/** Runs frames until the player is controllable, then sets it on the stage's hit area. */
	private static GO_Player crashIntoHitArea(Host host, Stage stage) throws Exception {
		GO_Player player = host.gs().players[0];
		GameObjectManager.ExistenceGroup grounds = stage.getExistenceManager().getExistenceGroup(6);
		// Waits until player 0 is back in action type 0 and group 6 holds at least two members,
		// that is the ground and at least one hit area.
		for (int i = 0; i < 400 && (player._actionType != 0 || grounds.size() < 2); i++) {
			host.frame(0);
		}
		// Group 6 also contains the GO_Ground itself, so whichever of the first two members is not
		// the ground is taken as the hit area.
		GameObject area = grounds.get(0) instanceof GO_Ground ? grounds.get(1) : grounds.get(0);
		assertFalse(player._is_dead);
		// Moving onto the area's position and running one frame must kill the player.
		player.setLocation(area._fp_x, area._fp_y);
		host.frame(0);
		assertTrue(player._is_dead);
		return player;
	}

	@Test
	void playsEnemiesShotsPauseContinueAndGameOver() throws Exception {
		Host host = new Host();
		try {
			host.until(Title.class, 100);
			host.frame(KeyPad.KEY_A);
			Stage stage = host.until(Stage.class, 100);
			GameObjectManager mgr = stage.getExistenceManager();
			GO_Ground ground = (GO_Ground) host.gs().getExistence(127);

			for (int i = 0; i < 100 && mgr.countEnemys() == 0; i++) {
				host.frame(0);
			}
			GameObject enemy = mgr.getExistenceGroup(1).get(0);
			int x = enemy._fp_x;
			// A single START frame turns pause on. The following frame must leave both ground.sx
			// and the enemy's x unchanged.
			host.frame(KeyPad.KEY_START);
			assertTrue(stage.pause);
			int sx = ground.sx;
			host.frame(0);
			assertEquals(sx, ground.sx);
			assertEquals(x, enemy._fp_x);
			// A second START resumes play. After one more frame the scroll has advanced and the
			// enemy has moved left.
			host.frame(KeyPad.KEY_START);
			host.frame(0);
			assertTrue(ground.sx > sx);
			assertTrue(enemy._fp_x < x);
			for (int i = 0; i < 100; i++) {
				host.frame(KeyPad.KEY_A);
			}
			assertTrue(mgr.getExistenceGroup(3).size() > 0);

			GO_Player first = crashIntoHitArea(host, stage);
			host.frame(0);
			assertEquals(Stage.STATE_CONTINUE, stage._state);
			host.frame(KeyPad.KEY_A);
			assertEquals(Stage.STATE_NORMAL, stage._state);
			assertNotSame(first, host.gs().players[0]);
			// Credit started at 3 on the title, so taking the continue leaves 2.
			assertEquals(2, host.gs().credit);

			crashIntoHitArea(host, stage);
			// No key is pressed after the second crash, and the stage must reach game over within
			// 700 frames.
			for (int i = 0; i < 700 && stage._state != Stage.STATE_GAME_OVER; i++) {
				host.frame(0);
			}
			assertEquals(Stage.STATE_GAME_OVER, stage._state);
			host.until(Title.class, 500);
		} finally {
			host.close();
		}
	}
}
