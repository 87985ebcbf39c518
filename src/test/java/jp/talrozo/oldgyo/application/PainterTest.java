/*
 * Checks that drawString with a BMPFont shifts the glyph by _marginLeft only once. Drawing "A" at
 * x 0 with margin 10 must light pixel (10, 1) from the all-white sheet. Pixel (20, 1), where a
 * doubled margin would start the glyph, must stay black.
 */
package jp.talrozo.oldgyo.application;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class PainterTest {

	@Test
	void bitmapGlyphsTakeTheLeftMarginOnce() {
		// The whole sheet is white, so any copied glyph pixel reads 0xFFFFFF whichever cell is
		// taken.
		BufferedImage sheet = new BufferedImage(64, 16, BufferedImage.TYPE_INT_RGB);
		Graphics sg = sheet.getGraphics();
		sg.setColor(Color.WHITE);
		sg.fillRect(0, 0, 64, 16);
		Application app = new Application() {
			public String getAppName() { return ""; }
			public String getAppVersion() { return ""; }
			protected void setListFiles() {}
			protected void myPaint() {}
			protected void process() {}
			protected void processRun() {}
		};
		app.init();
		app._images = new Image[] { sheet };
		// A new TYPE_INT_RGB image starts all black, so unpainted pixels read 0.
		BufferedImage screen = new BufferedImage(32, 8, BufferedImage.TYPE_INT_RGB);
		Painter p = new Painter(app, screen.getGraphics());
		p._marginLeft = 10;
		p.setFont(new BMPFont(0, 4, 4, 16));
		p.drawString("A", 0, 0);
		assertEquals(0xFFFFFF, screen.getRGB(10, 1) & 0xFFFFFF);
		assertEquals(0, screen.getRGB(20, 1) & 0xFFFFFF);
	}
}
