package jp.talrozo.oldgyo.image;

import java.awt.Image;

/**
 * アニメーションのクラス<br>
 * フレームの可変数と各フレームの表示ウェイトを扱うことができます。
 *
 */
public class Animation {
	
	/**
	 * An instance field, not static; it is the wait given to frames added without one.
	 */
	public final int DEFAULT_WAIT = 96;
	
	public Frame[] frames;
	public boolean _is_loop;//もう一周するか
	public boolean _is_end;//これ以上何か描画はしない
	
	public int currentFrameIndex;
	public int frameAddIndex;
	
	/**
	 * コンストラクタ。与えられたフレーム数でアニメーションを生成する。
	 */
	public Animation(int _frame_num) {
		_is_loop = true;
		_is_end = false;
		
		frames = new Frame[_frame_num];
		for(int i = 0; i < frames.length; i++) {
			// Placeholder frames have a null image until addFrame() overwrites them from index 0.
			// Capacity is fixed.
			frames[i] = new Frame(null, DEFAULT_WAIT);
		}
		
		currentFrameIndex = 0;
		frameAddIndex = 0;
		
		return;
	}
	
	/**
	 * フレームの複製を作りAnimationを複製する
	 */
	public Object clone() {
		Animation animation = new Animation(frames.length);
		for(int i = 0; i < frames.length; i++) {
			animation.addFrame((Frame)frames[i].clone());
		}
		
		animation._is_loop = _is_loop;
		animation._is_end = _is_end;
		
		// The copy starts at frame 0; the source keeps its index.
		animation.currentFrameIndex = 0;
		
		return animation;
	}
	
	public void step(int step) {
		/*画像の更新*/
		
		if(_is_end) return;
		
		/*カレントのフレームを取り出し、タイマーからstepを差し引いて*/
		Frame currentFrame = frames[currentFrameIndex];
		currentFrame.timer -= step;
		/*負の数になったらタイマーをwaitに戻しカレントフレームの位置を変更*/
		if(currentFrame.timer < 0) {
			currentFrame.timer = currentFrame.wait;
			currentFrameIndex++;
			/*カレントフレームの位置を変更した後の処理*/
            /*アニメの最後を超えているならループ処理*/
			if(currentFrameIndex >= frames.length) {
                       /*ループするならカレントを0に、そうでないなら最後を指す*/
				if(_is_loop) {
					currentFrameIndex = 0;
				} else {
					// A non-looping animation stays on its last frame, and every later step()
					// returns at once.
					currentFrameIndex = frames.length - 1;
					_is_end = true;
				}
			}
		}
		
		return;
	}
	
	/**
	 * @param _frame フレームとして追加してほしい Frame　インスタンス
	 * @return int 追加されたフレーム番号
	 */
	public int addFrame(Frame _frame) {
		// Throws ArrayIndexOutOfBoundsException once more frames are added than the constructor
		// allowed.
		frames[frameAddIndex] = _frame;
		frameAddIndex++;
		return frameAddIndex - 1;
	}
	
	/**
	 *@param _image フレームとして追加してほしい Image　インスタンス
	 *@param _wait フレームのウェイト
	 * @return int 追加されたフレーム番号
	 */
	public int addFrame(Image _image, int _wait) {
		return addFrame(new Frame(_image, _wait));
	}
	
	/**
	 * @param _image フレームとして追加してほしい Image　インスタンス
	 * @return int 追加されたフレーム番号
	 */
	public int addFrame(Image _image) {
		return addFrame(_image, DEFAULT_WAIT);
	}
	
	/**
	 * 現在描画すべきImageインスタンスを返す
	 * @return Image　描画すべきImageインスタンス
	 */
	public Image getImage() {
		return frames[currentFrameIndex].image;
	}
}
