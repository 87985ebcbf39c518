/*
 * An AudioClip whose play, loop and stop methods all do nothing.
 */
package jp.talrozo.oldgyo.application;

import java.applet.AudioClip;

class NullAudioClip implements AudioClip {
	public void play() {
	};

	public void loop() {
	}

	public void stop() {
	}
}
