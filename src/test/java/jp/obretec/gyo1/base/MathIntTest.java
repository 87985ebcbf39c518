/*
 * Checks the sign handling of the sine lookups: sinFPL(-10) and sin8(-10) both give -44,
 * sinFPL(-190) gives 44, and sinFPL(190) matches sinFPL(-10).
 */
package jp.obretec.gyo1.base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MathIntTest {

	@Test
	void sineOfNegativeAngleIsNegated() {
		assertEquals(-44, MathInt.sinFPL(-10));
		assertEquals(44, MathInt.sinFPL(-190));
		assertEquals(-44, MathInt.sin8(-10));
		assertEquals(-44, MathInt.sinFPL(190));
	}
}
