package jp.talrozo.oldgyo.image;

import java.awt.Image;

public class AnimationGroup {
	/*AnimationBoxを束ねて複数のアニメーションをまとめて操作する*/
	
	/**唯一のアニメーション管理*/
	private AnimationBox box;
	
	private int currentAnimIndex;//現在参照されているAnimationのIndex
	private int animDirection;//動き表す
	private int directionRate;
	
	/**
	 * Int型の引数に与えられたサイズでAnimationBoxを生成します。<br>
	 */
	public AnimationGroup(int size) {
		box = new AnimationBox(size);
		currentAnimIndex = 0;
		animDirection = 0;
		setDirectionRate(1);
		
		return;
	}
	
	/**
	 * Int型の引数に与えられたサイズでAnimationBoxを生成します。
	 * @param size AnimationGroupの要素数
	 * @param DirectionRate Direction数
	 */
	public AnimationGroup(int size, int DirectionRate) {
		this(size);
		setDirectionRate(DirectionRate);
	}
	
	public Object clone() {
		AnimationGroup group = new AnimationGroup(size());
		if(size() == 0) return group;
		
		// size() is capacity, so every slot must hold an Animation or get() returns null here.
		for(int i = 0; i < size(); i++){
			group.add((Animation)(box.get(i)).clone());
		}
		
		group.currentAnimIndex = currentAnimIndex;
		group.animDirection = animDirection;
		group.directionRate = directionRate;
		
		return group;
	}
	
	/**
	 * @param rate directionをいくつで分けるか(4なら上下左右、8なら斜めも含めた8つ)
	 */
	public void setDirectionRate(int rate) {
		// A rate of 0 or below is clamped to 1, so setDirection() never divides by zero.
		directionRate = rate > 0 ? rate  : 1;
	}
	
	/**
	 * AnimationのStyleを選択します。
	 * @param angle オブジェクトのアングル
	 */
	public void setDirection(final int angle) {//angle = 0~360
		int gp = 360 / directionRate;
		// The direction picks an index within the current style block. With rate 8, gp = 45:
		// angle 30 gives (52 % 360) / 45 = 1, and angle 350 gives 12 / 45 = 0, so in the block from
		// 8 they give 9 and 8. A negative angle keeps its sign under % and yields a negative offset.
		currentAnimIndex = getCurrentStyleIndex() + ((angle + gp/2) % 360) / gp % directionRate;//四捨五入と剰余を求めている
	}
	
	/**
	 * アニーメションを更新します。
	 * @param delta_time 外から指定する経過時間
	 */
	public void step(int delta_time) {
		get(currentAnimIndex).step(delta_time);
	}
	
	/**
	 * Animationを格納します。
	 * @param animation 格納するAnimation
	 * @return 自身の参照
	 */
	public AnimationGroup add(Animation animation) {
		box.add(animation);
		
		return this;
	}
	
	/**
	 * Animationを格納します。
	 * @param animation 格納するAnimation
	 * @param index 対象が格納されるインデックス
	 * @return 自身の参照
	 */
	public AnimationGroup add(Animation animation, int index) {
		box.add(animation, index);
		
		return this;
	}
	
	/**
	 * AnimationGroupに格納されたAnimationを返します。
	 * @param id 対応されたAnimationのID
	 * @return AnimationGroupに保存されたAnimationの参照
	 */
	public Animation get(int id) {
		return box.get(id);
	}
	
	/**
	 * 描画すべきImageを返します。
	 * @return 描画すべきImage
	 */
	public Image getImage() {
		return get(currentAnimIndex).getImage();
	}
	
	/**
	 * 現在のAnimationGroupの容量
	 * @return 容量
	 */
	public int size() {
		return box.size();
	}
	
	public void setCurrentAnimationIndex(int index) {
		if((index < 0) || (size() <= index)) {
			System.out.println("AnimationIndexOutOfBounds");
			// Terminates the process on an out-of-range index.
			System.exit(1);
		}
		
		currentAnimIndex = index;
	}
	
	/**
	 * 現在のアニメーションのstyleを返す
	 * @return 現在のstyleIndex
	 */
	public int getCurrentStyleIndex() {
		// Rounds down to the first index of the direction block. With rate 8, index 13 gives 8.
		return currentAnimIndex / directionRate * directionRate;
	}
	
	public int getCurrentAnimationIndex() {
		return currentAnimIndex;
	}
}
