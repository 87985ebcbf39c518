/*
 * Checks FP's rounding and arithmetic on raw fixed-point values. -384 rounds to -2 and -320 to -1.
 * ceil takes 384 and 512 to 2, and -384 to -1. 200 times 200 keeps 40000 whole units, and 3/2
 * divided by 2 gives raw 192.
 */
package jp.talrozo.oldgyo.base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FPTest {

	@Test
	void roundsNegativeValues() {
		assertEquals(-2, FP.round(-384));
		assertEquals(-1, FP.round(-320));
		assertEquals("(-150 / 100)", FP.toString(-384));
	}

	@Test
	void ceilRoundsUp() {
		assertEquals(2, FP.ceil(384));
		assertEquals(2, FP.ceil(512));
		assertEquals(-1, FP.ceil(-384));
	}

	@Test
	void mulAndDivKeepTheFraction() {
		assertEquals(40000 * FP.ONE, new FP(200).mul(new FP(200)).getValue());
		assertEquals(192, new FP(3, 2).div(new FP(2)).getValue());
	}
}
