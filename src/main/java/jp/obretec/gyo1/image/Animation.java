package jp.obretec.gyo1.image;

import java.awt.Image;

/**
 * アニメーションを行います。
 * 外部から画像をoutsetしてアニメーションさせることもできます。
 * @see Frame
 * @see AnimationBox
 */
public class Animation {
	/**
	 * Wait used for frames added without one; same units as step's delta.
	 */
	public final int DEFAULT_WAIT = 96;
	public Frame[] frames;
	public boolean _is_loop = true;
	public boolean _is_end = false;
	public int currentFrameIndex = 0;
	public int frameAddIndex = 0;
	
	/**
	 * アニメーションを作成します。
	 * @param frameCount 
	 * アニメーションに登録するフレーム数です。
	 */
	public Animation(int frameCount) {
		// These are placeholders. addFrame overwrites them from index 0, so add exactly frameCount
		// frames.
		this.frames = new Frame[frameCount];
		for (int i = 0; i < this.frames.length; i++) {
			this.frames[i] = new Frame(null, DEFAULT_WAIT);
		}
		this.currentFrameIndex = 0;
	}
	
	/**
	 * 内部で保持している各種変数(以下)をクローンします。
	 * ・each Frame.image
	 * ・is_loop
	 * ・is_end
	 * frames.imageはフレーム毎に独立していますが、
	 * 各Frameが保持しているimageへの参照は元のAnimationのものをコピーします。
	 */
	public Object clone() {
		Animation temp = new Animation(this.frames.length);
		for (int i = 0; i < this.frames.length; i++) {
			temp.addFrame((Frame)this.frames[i].clone());
		}
		temp._is_loop = _is_loop;
		temp._is_end = _is_end;
		temp.currentFrameIndex = 0;
		return temp;
	}
	
	/**
	 * アニメーションを進めます。
	 * @param delta 時間間隔
	 */
	public void step(int delta) {
		if (_is_end) return;
		// A frame advances only when its timer drops below zero. With wait 96 and delta 16 the
		// frame shows for 7 steps. At most one frame advances per call.
		Frame frame = this.frames[this.currentFrameIndex];
		frame.timer -= delta;
		if (frame.timer < 0) {
			// Refilled so that a revisited frame waits its full time again.
			frame.timer = frame.wait;
			this.currentFrameIndex++;
			if (this.currentFrameIndex >= frames.length) {
				if (_is_loop) {
					this.currentFrameIndex = 0;
				} else {
					// Without looping it holds the last frame, and later steps return at once.
					this.currentFrameIndex = this.frames.length - 1;
					this._is_end = true;
				}
			}
		}
	}
	
	/**
	 * 外部でフレームを作成し、Animationに登録します。
	 * @param frame 登録するFrame
	 * @return frameを登録したIndex番号
	 */
	public int addFrame(Frame frame) {
		this.frames[this.frameAddIndex] = frame;
		this.frameAddIndex++;
		return this.frameAddIndex - 1;
	}
	
	/**
	 * フレームを作成し、Animationに登録します。
	 * @param img アニメーションに登録するImage
	 * @param wait 1フレームあたりの時間
	 * @return img-waitが登録されたIndex番号
	 */
	public int addFrame(Image img, int wait) {
		return addFrame(new Frame(img, wait));
	}
	
	/**
	 * フレームを作成し、Animationに登録します。
	 * 時間はdefaultが使用されます。
	 * @param img アニメーションに登録するImage
	 * @return img-defaultが登録されたIndex番号
	 */
	public int addFrame(Image img) {
		return addFrame(img, DEFAULT_WAIT);
	}
	
	/**
	 * 現在のフレーム番号に対応したImageを返します。
	 * @return Image
	 */
	public Image getImage() {
		return this.frames[this.currentFrameIndex].image;
	}
}
