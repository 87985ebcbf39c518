/*
 * Keeps each registered image together with up to seven flipped or rotated variants built by
 * ImageCutter, in one flat array. The array is laid out as NUM_TYPE rows of size() entries, and
 * variant type t of image i sits at i + size() * t, so get(index) walks row by row and get(x, y)
 * picks column x in row y. add writes at a cursor and advances it, and the indexed add moves the
 * cursor first. Every slot starts as a shared 1x1 dummy image, so unfilled entries return that
 * instead of null.
 */
package jp.obretec.gyo1.image;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;

/**
 * Imageを見やすく簡単な形にして管理します。
 * ・左右反転・上下反転・90°回転したImageを同時に登録し、
 *  簡単な座標指定で取得することが出来ます。
 */
public class ImageBox {
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_RX = 1;
	public static final int TYPE_RY = 2;
	public static final int TYPE_RXY = TYPE_RX | TYPE_RY;
	public static final int TYPE_R90 = 4;
	public static final int TYPE_R90_RX = TYPE_R90 | TYPE_RX;
	public static final int TYPE_R90_RY = TYPE_R90 | TYPE_RY;
	public static final int TYPE_R90_RXY = TYPE_R90 | TYPE_RXY;
	public static final int NUM_TYPE = 8;
	
	Image[] box;
	int add_index;

	/**
	 * ImageBoxを作成します。
	 * ただし、90°回転したImageは幅と高さが入れ替わります。
	 * また、情報処理能力の低いコンピュータでは90°回転したImageの生成に時間が掛かります。
	 * @param size ImageBoxに登録する画像の総数
	 */
	public ImageBox(int size) {
		// Capacity is size images times the eight variant types, so size() gives back the
		// constructor argument.
		this.box = new Image[size * NUM_TYPE];
		this.add_index = 0;
		// nullのリストでは使いにくいので一応DummyのImageを登録しておく。
		Image img = createDummyImage();
		for (int i = 0; i < this.box.length; i++) {
			this.box[i] = img;
		}
	}
	
	private Image createDummyImage() {
		int w = 1, h = 1;
		int[] px = new int[w * h];
		// In the default ARGB model used by MemoryImageSource, pixel value 0 has zero alpha, so
		// the dummy is fully transparent.
		px[0] = 0;
		return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(w, h, px, 0, w));
	}
	
	/**
	 * ImageBoxに画像を登録します。
	 * @param img Imageを一吹きした画像。
	 * targetsで指定された左右、上下逆、90°回転したImageも同時に作成します。
	 */
	public ImageBox add(Image img, boolean[] targets) {
		if (img == null) {
			System.out.println("null Imageは登録出来ません。");
			System.exit(1);
		}
		
		ImageCutter imgCutter = new ImageCutter(img);
		
		// Every variant slot of this index first gets the original image, so a variant not
		// requested in targets falls back to the unflipped picture.
		for (int i = 0; i < NUM_TYPE; i++) {
			this.box[this.add_index + size() * i] = imgCutter.getImage();
		}
		
		// targets is indexed by the TYPE_ constants and needs at least NUM_TYPE entries;
		// targets[TYPE_NORMAL] is never read.
		if (targets[TYPE_RX])
			this.box[this.add_index + size() * TYPE_RX] = imgCutter.createImage(ImageCutter.RX);
		
		if (targets[TYPE_RY])
			this.box[this.add_index + size() * TYPE_RY] = imgCutter.createImage(ImageCutter.RY);
		
		if (targets[TYPE_RXY])
			this.box[this.add_index + size() * TYPE_RXY] = imgCutter.createImage(ImageCutter.RX | ImageCutter.RY);
		
		if (targets[TYPE_R90])
			this.box[this.add_index + size() * TYPE_R90] = imgCutter.createImage(ImageCutter.R90);
		
		if (targets[TYPE_R90_RX])
			this.box[this.add_index + size() * TYPE_R90_RX] = imgCutter.createImage(ImageCutter.R90 | ImageCutter.RX);
		
		if (targets[TYPE_R90_RY])
			this.box[this.add_index + size() * TYPE_R90_RY] = imgCutter.createImage(ImageCutter.R90 | ImageCutter.RY);
		
		if (targets[TYPE_R90_RXY])
			this.box[this.add_index + size() * TYPE_R90_RXY] = imgCutter.createImage(ImageCutter.R90 | ImageCutter.RX | ImageCutter.RY);
		
		this.add_index++;
		return this;
	}
	
	/**
	 * ImageBoxに画像を登録します。
	 * @param img Imageを一吹きした画像。
	 * 反転・回転したImageは作成しません。
	 */
	public ImageBox add(Image img) {
		return add(img,
				new boolean[] {
					true, // NORMAL
					false, // RX
					false, // RY
					false, // RXY,
					false, // R90,
					false, // R90_RX,
					false, // R90_RY,
					false // R90_RXY
				}
		);
	}
	
	public ImageBox add(Image img, boolean[] targets, int add_index) {
		this.add_index = add_index;
		return add(img, targets);
	}
	
	/**
	 * 登録されたImageを順次返します。
	 * 次に画像を反転させたいときはsizeの値だけ加算します。
	 * @param index 画像を登録した順番
	 * @return 指定されたindexのImage
	 */
	public Image get(int index) {
		return this.box[index];
	}
	
	/**
	 * 2次元空間上の座標でImageにアクセスします。
	 * ある程度上手くセンサスできれば保守性が上がります。
	 * ・１ライン目に正面左右用 ・２ライン目に上空左右用 など。
	 * @param x（登録された順番, index） % size() ;
	 * ・Xライン目の０〜size-1の位置にある画像を取得
	 * @param y (１組のImage, reverse, rollingとすると何組格納したかわかる。)
	 * ・現在Yライン目の位置にある画像を取得
	 */
	public Image get(int x, int y) {
		// x wraps modulo size(); with size 3, get(4, TYPE_RX) reads slot 4 % 3 + 3 * 1 = 4, the
		// left-right flip of the second image.
		return this.box[x % size() + size() * y];
	}
	
	public int size() {
		return this.box.length / NUM_TYPE;
	}
}
