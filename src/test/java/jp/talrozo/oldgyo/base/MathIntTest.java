/*
 * Checks that reseeding the shared generator replays the same draws. It also checks that sines of
 * negative angles are negated: -10 gives -44, and -190 gives 44.
 */
package jp.talrozo.oldgyo.base;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MathIntTest {

	/**
	 * Takes eight draws with bound 1000 from the shared generator, so nothing else may draw
	 * between the two seedings.
	 */
	private static int[] draw() {
		int[] values = new int[8];
		for (int i = 0; i < values.length; i++) {
			values[i] = MathInt.getRandom().getIntU(1000);
		}
		return values;
	}

	@Test
	void reseedReplaysTheSameSequence() {
		MathInt.setRandomSeed(1L);
		int[] first = draw();
		MathInt.setRandomSeed(1L);
		assertArrayEquals(first, draw());
	}

	@Test
	void sineOfNegativeAngleIsNegated() {
		assertEquals(-44, MathInt.sinFPL(-10));
		assertEquals(44, MathInt.sinFPL(-190));
		assertEquals(-44, MathInt.sin8(-10));
	}
}
