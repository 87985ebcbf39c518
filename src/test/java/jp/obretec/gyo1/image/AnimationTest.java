/*
 * Checks that clone() leaves the source Animation on frame 1 after step(1), instead of resetting
 * its currentFrameIndex.
 */
package jp.obretec.gyo1.image;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AnimationTest {

	@Test
	void cloningLeavesTheSourceOnItsFrame() {
		Animation anim = new Animation(2);
		anim.addFrame(null, 0);
		anim.addFrame(null, 0);
		anim.step(1);
		anim.clone();
		assertEquals(1, anim.currentFrameIndex);
	}
}
