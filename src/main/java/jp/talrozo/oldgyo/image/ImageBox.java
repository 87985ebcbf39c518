/*
 * Stores each image in up to eight orientations, using ImageCutter to make the mirrored and
 * transposed variants. The array is laid out by type: the image for slot s and type t sits at s +
 * size() * t. Every entry starts as a shared 1x1 image, so reading an unused entry never gives
 * null. Each add fills the next slot through a cursor that the three-argument add can reposition.
 */
package jp.talrozo.oldgyo.image;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;

public class ImageBox {
	public static final int TYPE_NORMAL  =  0;
	public static final int TYPE_RX      =  1;
	public static final int TYPE_RY      =  2;
	public static final int TYPE_RXY     =  3;
	public static final int TYPE_R90     =  4;
	public static final int TYPE_R90_RX  =  5;
	public static final int TYPE_R90_RY  =  6;
	public static final int TYPE_R90_RXY =  7;
	public static final int NUM_TYPE     =  8;
	
	/*種類ごとにsize()個ずつ並べて格納する*/
	Image[] box;
	int add_index;
	
	public ImageBox(int image_group_num) {
		box = new Image[image_group_num*NUM_TYPE];
		add_index = 0;
		
		/*ダミーイメージを挿入*/
		Image dummy = createDummyImage();
		for(int i = 0; i < box.length; i++) {
			box[i] = dummy;
		}
	}
	
	private Image createDummyImage(){
		int width = 1;
		int height = 1;
		int[] px = new int[width * height];
		px[0] = 0;//透明
		return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, px, 0, width));
	}
	
	public ImageBox add(Image img, boolean[] is_enabled) {
		if(img == null) {
			System.out.println("null Imageは登録出来ません。");
			System.exit(1);
		}
		
		ImageCutter cutter = new ImageCutter(img);
		
		for(int rot = 0; rot < NUM_TYPE; rot++){
			// Every type first receives the unmodified image, so a type left disabled still
			// returns the original. is_enabled[0] is never read, and the array must have at least
			// eight entries.
			box[add_index + size() * rot] = cutter.getImage();
		}
		
		// Example: with size() 10 and slot 3, the RX variant is stored at 3 + 10 * 1 = 13.
		if(is_enabled[1]) {
			box[add_index + size() * TYPE_RX] = cutter.createImage(ImageCutter.RX);
		}
		if(is_enabled[2]) {
			box[add_index + size() * TYPE_RY] = cutter.createImage(ImageCutter.RY);
		}
		if(is_enabled[3]) {
			box[add_index + size() * TYPE_RXY] = cutter.createImage(ImageCutter.RX | ImageCutter.RY);
		}
		
		if(is_enabled[4]) {
			box[add_index + size() * TYPE_R90] = cutter.createImage(ImageCutter.R90);
		}
		if(is_enabled[5]) {
			box[add_index + size() * TYPE_R90_RX] = cutter.createImage(ImageCutter.R90 | ImageCutter.RX);
		}
		if(is_enabled[6]) {
			box[add_index + size() * TYPE_R90_RY] = cutter.createImage(ImageCutter.R90 | ImageCutter.RY);
		}
		if(is_enabled[7]) {
			box[add_index + size() * TYPE_R90_RXY] = cutter.createImage(ImageCutter.R90 | ImageCutter.RX | ImageCutter.RY);
		}
		
		add_index++;
		return this;
	}
	
	public ImageBox add(Image img) {
		return add(
				img,
				new boolean[]{
						true , false, false, false,
						false, false, false, false}
				);
	}
	
	public ImageBox add(Image img, boolean[] _is_enabled, int _add_index) {
		add_index = _add_index;
		
		return add(img, _is_enabled);
	}
	
	public Image get(int style_index) {
		return box[style_index];
	}
	
	public Image get(int style_index, int type) {
		// style_index is wrapped modulo size() before the type offset is added, so with size() 10
		// a style of 13 and type TYPE_R90 read index 3 + 40 = 43.
		return box[style_index % size() + size() * type];
	}
	
	public int size() {
		return box.length / NUM_TYPE;//種類ごとの格納数を返す
	}
}
