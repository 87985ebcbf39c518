/*
 * Holds AnimationGroup objects in fixed slots through a write cursor; the indexed add moves the
 * cursor, get prints a notice and returns null for an empty slot, and size reports capacity.
 */
package jp.obretec.gyo1.image;

public class AnimationGroupBox {
	AnimationGroup[] box;
	int add_index;
	public AnimationGroupBox(int size) {
		this.box = new AnimationGroup[size];
		this.add_index = 0;
	}
	public AnimationGroupBox add(AnimationGroup vs) {
		this.box[this.add_index] = vs;
		this.add_index++;
		return this;
	}
	public AnimationGroupBox add(AnimationGroup vs, int add_index) {
		this.add_index = add_index;
		return add(vs);
	}
	public AnimationGroup get(int index) {
		if (this.box[index] == null) {
			System.out.println("box["+index+"] には何も登録されていません。");
			return null;
		}
		return this.box[index];
	}
	public int size() {
		return this.box.length;
	}
}
