/*
 * Checks that Weapon.clone carries moveType, here 2, over to the copy.
 */
package jp.talrozo.oldgyo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class WeaponTest {

	@Test
	void cloneCopiesTheMoveType() {
		Weapon w = new Weapon();
		w.moveType = 2;
		assertEquals(2, ((Weapon) w.clone()).moveType);
	}
}
