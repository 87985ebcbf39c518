/*
 * Checks ImageCutter's R90 on a 3 by 2 image where pixel i sits at column i % 3 and row i / 3. The
 * result is 2 wide, with each source column becoming a row: 0,3 then 1,4 then 2,5.
 */
package jp.obretec.gyo1.image;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImageCutterTest {

	@Test
	void r90TransposesAWideImage() {
		BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < 6; i++) {
			img.setRGB(i % 3, i / 3, 0xff000000 + i);
		}
		ImageCutter r90 = new ImageCutter(new ImageCutter(img).createImage(ImageCutter.R90));
		assertEquals(2, r90.base_scan);
		assertArrayEquals(new int[] {0xff000000, 0xff000003, 0xff000001, 0xff000004, 0xff000002, 0xff000005},
				r90.base_px);
	}
}
