/*
 * One animation frame: an image, its wait, and a countdown timer that starts at wait. A clone
 * resets the timer instead of copying it.
 */
package jp.talrozo.oldgyo.image;

import java.awt.Image;

/*
	Animation を構成する Frame
*/
class Frame {
	public Image image;
	public int wait;
	public int timer;//waitのコピーから減っていく
	
	public Frame(Image _image, int _wait) {
		image = _image;
		wait = _wait;
		
		timer = wait;
		
		return;
	}
	
	/**
	 * Frame　の複製をつくる(timerはwaitで初期化される)
	 */
	public Object clone() {
		Frame frame = new Frame(image, wait);
		
		return frame;
	}
}
