/*
 * Checks that a player taking an option owned by the other player moves it between their lists.
 * The option's top parent becomes the taker. It ends up as the taker's only option, and the
 * owner's count drops to zero.
 */
package jp.talrozo.oldgyo.game_object;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import jp.talrozo.oldgyo.Host;
import jp.talrozo.oldgyo.application.KeyPad;
import jp.talrozo.oldgyo.base.FP;

class GO_PlayerTest {

	@Test
	void takingTheOtherPlayersOptionMovesItBetweenTheirOptionLists() {
		Host host = new Host();
		try {
			GameObjectManager mgr = new GameObjectManager();
			mgr.setGameSystem(host.gs());
			mgr.setDrawArea(0, 0, FP.intToFPInt(256), FP.intToFPInt(224));
			GO_Player taker = host.gs().createPlayer(0);
			GO_Player owner = host.gs().createPlayer(1);
			mgr.addExistence(0, taker);
			mgr.addExistence(0, owner);
			taker.setActionType(0);
			taker.setLocation(FP.intToFPInt(50), FP.intToFPInt(50));
			owner.setLocation(FP.intToFPInt(150), FP.intToFPInt(150));

			// as actionNormal makes an option for the owner
			GameObject option = host.gs().createGameObject(4);
			option.setSlave(owner);
			owner._options[owner._options_num++] = option;
			mgr.addExistence(0, option);
			// The option is placed exactly on the taker, so the taker's next step overlaps it.
			option.setLocation(taker._fp_x, taker._fp_y);

			// Right is held on pad 0 only for this one step, then cleared so that later host
			// frames see no input.
			host.getKeyPad(0)._on = KeyPad.KEY_RIGHT;
			taker.step();
			host.getKeyPad(0)._on = 0;

			assertSame(taker, option.getHiParent());
			assertEquals(1, taker._options_num);
			assertSame(option, taker._options[0]);
			assertEquals(0, owner._options_num);
		} finally {
			host.close();
		}
	}
}
