/*
 * Checks that setDirection chooses among the directions of the current style. With eight
 * animations in styles of four, starting at animation 4 keeps style index 4, and direction 90
 * picks animation 5.
 */
package jp.talrozo.oldgyo.image;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AnimationGroupTest {

	@Test
	void directionPicksWithinTheChosenStyle() {
		// two styles of four directions
		AnimationGroup group = new AnimationGroup(8, 4);
		for (int i = 0; i < 8; i++) {
			group.add(new Animation(1));
		}
		group.setCurrentAnimationIndex(4);
		group.setDirection(90);
		assertEquals(4, group.getCurrentStyleIndex());
		assertEquals(5, group.getCurrentAnimationIndex());
	}
}
