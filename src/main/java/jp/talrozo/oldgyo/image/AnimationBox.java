/*
 * Holds Animation references in a fixed array filled through a cursor: add stores at the cursor
 * and advances it, and the indexed add moves the cursor first, so later plain adds continue from
 * there. get reports an empty slot and returns null, and size gives the capacity rather than the
 * stored count.
 */
package jp.talrozo.oldgyo.image;

public class AnimationBox {
	private Animation[] box;
	private int add_index;
	/**
	 * Int型の引数に与えられたサイズでAnimationBoxを生成します。<br>
	 */
	public AnimationBox(int size) {
		box = new Animation[size];
		
		add_index = 0;
		
		return;
	}
	
	/**
	 * 引数のAnimationを格納します。<br>
	 */
	public AnimationBox add(Animation animation) {
		box[add_index] = animation;
		add_index++;
		return this;
	}
	
	/**
	 * 引数のAnimationを指定したIndexに格納します。<br>
	 */
	public AnimationBox add(Animation animation, int index) {
		add_index = index;
		return add(animation);
	}
	
	/**
	 * AnimationBoxに格納されたAnimationを返します。
	 * @param id 対応されたAnimationのID
	 * @return AnimationBoxに保存されたAnimationの参照
	 */
	public Animation get(int id) {
		if(box[id] == null) {
			System.out.println("Animation box[" + id + "] は登録されていません。");
			return null;
		}
		
		return box[id];
	}
	
	/**
	 * AnimationBoxのサイズを返します。
	 * @return 容量
	 */
	public int size() {
		return box.length;
	}
	
	
}
