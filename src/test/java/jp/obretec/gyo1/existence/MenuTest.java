/*
 * Checks that Menu moves its selection over filled slots only: with two items in three slots, two
 * advances wrap from 0 back to 0, and a retreat from 0 goes to 1 instead of the empty slot 2.
 */
package jp.obretec.gyo1.existence;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import jp.obretec.gyo1.draw.Painter;

class MenuTest {

	@Test
	void selectionSkipsSlotsWithoutItems() {
		Menu menu = new Menu(3);
		menu.setPainter(new Painter(new BufferedImage(256, 224, BufferedImage.TYPE_INT_RGB)));
		menu.addItem("a");
		menu.addItem("b");
		menu.advanceIndex();
		menu.advanceIndex();
		assertEquals(0, menu.getSelectedIndex());
		menu.retreatIndex();
		assertEquals(1, menu.getSelectedIndex());
	}
}
