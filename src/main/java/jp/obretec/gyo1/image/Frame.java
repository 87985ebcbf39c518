/*
 * One animation image with its display time wait; timer counts down from wait, and clone starts it
 * again at wait.
 */
package jp.obretec.gyo1.image;

import java.awt.Image;

class Frame {
	public Image image;
	public int wait;
	public int timer;
	public Frame(Image image, int wait) {
		this.image = image;
		this.wait = wait;
		this.timer = this.wait;
	}
	public Object clone() {
		return new Frame(this.image, this.wait);
	}
}
