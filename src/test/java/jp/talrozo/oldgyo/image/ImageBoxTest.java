/*
 * Checks that the TYPE_R90 variant of a 3 by 2 image is 2 by 3, with each new row taken from one
 * column of the source.
 */
package jp.talrozo.oldgyo.image;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import org.junit.jupiter.api.Test;

class ImageBoxTest {

	@Test
	void turnedVariantOfAWideImageIsTallAndTransposed() throws Exception {
		// 3 wide, 2 high
		int[] px = {1, 2, 3, 4, 5, 6};
		Image wide = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(3, 2, px, 0, 3));
		ImageBox box = new ImageBox(1);
		// The flag array has its first and fifth entries set.
		box.add(wide, new boolean[] {true, false, false, false, true, false, false, false});

		PixelGrabber grab = new PixelGrabber(box.get(0, ImageBox.TYPE_R90), 0, 0, -1, -1, true);
		grab.grabPixels();
		assertEquals(2, grab.getWidth());
		assertEquals(3, grab.getHeight());
		// Rows 1 2 3 and 4 5 6 become rows 1 4, 2 5 and 3 6.
		assertArrayEquals(new int[] {1, 4, 2, 5, 3, 6}, (int[]) grab.getPixels());
	}
}
