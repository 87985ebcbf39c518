/*
 * Checks that Sound.newAudioClip4Sun, called with null on the VM running the tests, returns a
 * NullAudioClip.
 */
package jp.obretec.gyo1.application;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import jp.obretec.gyo1.Gyo;

class SoundTest {

	@Test
	void aVmWithoutTheOldClipClassGetsASilentClip() {
		assertTrue(new Sound(new Gyo()).newAudioClip4Sun(null) instanceof NullAudioClip);
	}
}
