/*
 * Copies an image's pixels into an int array once and builds new images from rectangles of it,
 * optionally transposed and flipped. setImage grabs the pixels in row-major order with row length
 * base_scan. createImage cuts the rectangle, then applies roll90, rollX and rollY in that order
 * before wrapping the result in a MemoryImageSource.
 */
package jp.obretec.gyo1.image;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import jp.obretec.gyo1.base.MathInt;

public class ImageCutter {

	public static final int NORMAL = 0;
	public static final int RX = 1 << 1;
	public static final int RY = 1 << 2;
	public static final int R90 = 1 << 3;
	
	Image base_image;
	int[] base_px;
	int base_scan;
	
	public ImageCutter(Image baseImg) {
		setImage(baseImg);
	}
	
	public void setImage(Image baseImage) {
		this.base_image = baseImage;
		
		// AWT returns -1 for a size it does not yet know, so the image is expected to be loaded
		// already.
		int w = this.base_image.getWidth(null);
		int h = this.base_image.getHeight(null);
		this.base_px = new int[w * h];
		this.base_scan = w;
		PixelGrabber pg = new PixelGrabber(
				this.base_image, 0, 0, w, h, this.base_px, 0, w
		);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public Image getImage() {
		return this.base_image;
	}
	
	public Image createImage(int x, int y, int w, int h, int type) {
		int[] px = new int[w * h];
		if (px.length > this.base_px.length) {
			System.out.println("エラー ：イメージ切り出しのサイズが元イメージのサイズを超えています。 ImageCutter cut(int[] px, int scan)");
			System.exit(1);
		}
		cut(px, x, y, w, h);
		// Order matters: roll90 transposes first, then the flips apply. R90 with RX turns the
		// picture a quarter turn clockwise.
		if ((type & ImageCutter.R90) != 0) {
			roll90(px, w);
			// 転置で幅と高さが入れ替わる。
			int tmp = w; w = h; h = tmp;
		}
		if ((type & ImageCutter.RX) != 0) {
			rollX(px, w);
		}
		if ((type & ImageCutter.RY) != 0) {
			rollY(px, w);
		}
		
		return Toolkit.getDefaultToolkit().createImage(
				new MemoryImageSource(w, h, px, 0, w)
		);
	}
	
	public Image createImage(int x, int y, int w, int h) {
		return createImage(x, y, w, h, ImageCutter.NORMAL);
	}
	
	public Image createImage(int type) {
		return createImage(0, 0, this.base_scan, this.base_px.length / this.base_scan, type);
	}
	
	void cut(int[] px, int bx, int by, int w, int h) {
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				// Reads row by + y and column bx + x of the source, and writes row-major with
				// width w.
				px[x + y * w] = this.base_px[x + bx + (y + by) * this.base_scan];
			}
		}
	}
	
	void rollX(int[] px, int w) {
		int h = px.length / w;

		// Swaps column x with column w - x - 1 in every row; with odd w the middle column stays
		// put, e.g. w = 5 swaps columns 0 and 4, then 1 and 3.
		for (int x = 0; x < w / 2; x++) {
			for (int y = 0; y <  h; y++) {
				MathInt.exchange(px, x + y * w, (w - x - 1) + y * w);
			}
		}
	}
	
	void rollY(int[] px, int w) {
		int h = px.length / w;
		
		for (int x = 0; x <  w; x++) {
			for (int y = 0; y < h / 2; y++) {
				MathInt.exchange(px, x + y * w, x + (h - y - 1) * w);
			}
		}
	}

	void roll90(int[] px, int w) {
		int h = px.length / w;
		// Works from a copy because the transposed layout has row length h, so writing in place
		// would overwrite pixels not yet read.
		int[] src = px.clone();
		for (int x = 0; x <  w; x++) {
			for (int y = 0; y < h; y++) {
				px[y + x * h] = src[x + y * w];
			}
		}
	}
}
