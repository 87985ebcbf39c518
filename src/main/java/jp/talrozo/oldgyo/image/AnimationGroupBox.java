/*
 * Stores AnimationGroup references in a fixed array through a cursor that add advances and the
 * indexed add repositions. get prints a message and returns null for an empty slot, and size
 * returns the capacity.
 */
package jp.talrozo.oldgyo.image;

public class AnimationGroupBox {
	/*AnimationGroupを束ねて複数のアニメーションをまとめて操作する*/
	AnimationGroup[] box;
	int add_index;
	
	public AnimationGroupBox(int group_exists_num_) {
		box = new AnimationGroup[group_exists_num_];
		add_index = 0;
		
		return;
	}
	
	public AnimationGroupBox add(AnimationGroup animation_group) {
		box[add_index] = animation_group;
		add_index++;
		
		return this;
	}
	
	public AnimationGroupBox add(AnimationGroup animation_group, int _add_index) {
		add_index = _add_index;
		
		return add(animation_group);
	}
	
	public AnimationGroup get(int index) {
		if(box[index] == null) {
			System.out.println("box[" + index + "] には何も登録されていません。");
			return null;
		}
		
		return box[index];
	}
	
	public int size() {
		return box.length;
	}
}
