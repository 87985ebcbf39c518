/*
 * Stores Animation objects in fixed slots through a write cursor; the indexed add moves the
 * cursor, so later adds continue after that slot.
 */
package jp.obretec.gyo1.image;

public class AnimationBox {
	private Animation[] box;
	private int add_index;
	
	public AnimationBox(int size) {
		this.box = new Animation[size];
		this.add_index = 0;
	}
	
	public AnimationBox add(Animation anim) {
		this.box[this.add_index] = anim;
		this.add_index++;
		return this;
	}

	public AnimationBox add(Animation anim, int add_index) {
		this.add_index = add_index;
		return add(anim);
	}

	public Animation get(int index) {
		if (this.box[index] == null) {
			System.out.println("Animation box["+index+"] は登録されていません。");
			return null;
		} else {
			return this.box[index];
		}
	}
	
	/**
	 * Returns the capacity given to the constructor, not the number of animations added.
	 */
	public int size() {
		return this.box.length;
	}
}
