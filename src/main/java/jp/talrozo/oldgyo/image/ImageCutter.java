package jp.talrozo.oldgyo.image;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import jp.talrozo.oldgyo.base.MathInt;

/**
 * 
 * 画像の切り出し、変形クラス
 */
public class ImageCutter {
	/**
	 * Bit flags combined with |. NORMAL is the absence of all three.
	 */
	public static final int NORMAL = 0;
	public static final int RX = 2;
	public static final int RY = 4;
	public static final int R90 = 8;
	
	Image base_image;
	int[] base_px;
	int base_scan;
	
	public ImageCutter(Image image) {
		setImage(image);
	}
	
	/**
	 * イメージを設定する。<br>
	 * @param image	イメージ
	 */
	public void setImage(Image image) {
		base_image = image;
		
		// With an image not yet loaded, getWidth/getHeight return -1 and the array allocation
		// fails, so the image must be fully loaded.
		int width = base_image.getWidth(null);
		int height = base_image.getHeight(null);
		
		base_px = new int[width * height];
		base_scan = width;
		
		PixelGrabber grab = new PixelGrabber(base_image, 0, 0, width, height, base_px, 0, width);
		try{
			grab.grabPixels();
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		return;
	}
	
	public Image getImage() {
		return base_image;
	}
	
	/**
	 * イメージを切り出して、変形する
	 * @param x	切り出し範囲
	 * @param y　切り出し範囲
	 * @param w　切り出し範囲
	 * @param h　切り出し範囲
	 * @param img_type 変形の種類(RX, RY, R90の組み合わせ)
	 * @return	切り出したイメージ
	 */
	public Image createImage(int x, int y, int w, int h, int img_type) {
		int[] px = new int[w * h];
		// Only the pixel count is compared. x, y, w and h must also lie inside the base image for
		// cut() to stay within base_px.
		if(px.length > base_px.length) {
			System.out.println("エラー ：イメージ切り出しのサイズが元イメージのサイズを超えています。 ImageCutter cut(int[] px, int scan)");
			System.exit(1);
		}
		
		cut(px, x, y, w, h);
		
		// Transpose runs first and swaps w and h. Transpose then RX is a 90° clockwise turn;
		// transpose then RY is counterclockwise.
		if((img_type & R90) != 0) { roll90(px, w); int t = w; w = h; h = t; }
		if((img_type & RX) != 0) rollX(px, w);
		if((img_type & RY) != 0) rollY(px, w);
		
		return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(w, h, px, 0, w));
	}
	
	public Image createImage(int x, int y, int w, int h) {
		return createImage(x, y, w, h, NORMAL);
	}
	
	public Image createImage(int img_type){
		// Uses the whole base image; its height comes from pixel count / width.
		return createImage(0, 0, base_scan, base_px.length / base_scan, img_type);
	}
	
	void cut(int[] px, int x, int y, int w, int h) {
		for(int i = 0; i < w; i++) {
			for(int j = 0; j < h; j++) {
				// Both arrays are row-major: pixel (i, j) lives at i + j * width.
				px[i + (j * w)] = base_px[i + x + ((j + y) * base_scan)];
			}
		}
	}
	
	void rollX(int[] px, int scan) {//左右反転、ループは半分までで十分
		int w = scan;
		int h = px.length / scan;
		// Swapping up to w / 2 covers every pair; on an odd width the middle column stays put.
		for(int i = 0; i < w / 2; i++) {
			for(int j = 0; j < h; j++) {
				MathInt.exchange(px, i + (j * w), (w-i-1) + (j * w));
			}
		}
	}
	
	void rollY(int[] px, int scan) {//上下反転、ループは半分までで十分
		int w = scan;
		int h = px.length / scan;
		// Swapping up to h / 2 covers every pair; on an odd height the middle row stays put.
		for(int i = 0; i < w; i++) {
			for(int j = 0; j < h / 2; j++) {
				MathInt.exchange(px, i + (j * w), i + ((h-j-1) * w));
			}
		}
	}
	
	/**
	 * The result's rows are h (the old height) long.
	 */
	void roll90(int[] px, int scan) {//縦横の入れ替え(転置)
		int w = scan;
		int h = px.length / scan;
		int[] src = px.clone();
		for(int i = 0; i < w; i++) {
			for(int j = 0; j < h; j++) {
				px[j + (i * h)] = src[i + (j * w)];
			}
		}
	}
}
