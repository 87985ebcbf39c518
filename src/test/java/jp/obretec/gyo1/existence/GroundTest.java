/*
 * Checks that Ground.step_grow spawns a hit area whose arranged x of 0 lies left of a view
 * scrolled to 100 pixels; afterwards group 6 holds both the ground and the new area.
 */
package jp.obretec.gyo1.existence;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import jp.obretec.gyo1.ArrangedHitArea;
import jp.obretec.gyo1.GameSystem;
import jp.obretec.gyo1.base.FP;
import jp.obretec.gyo1.draw.Painter;

class GroundTest {

	@Test
	void hitAreaBeginningLeftOfTheViewSpawns() {
		ExistenceManager em = new ExistenceManager(new GameSystem(),
				new Painter(new BufferedImage(256, 224, BufferedImage.TYPE_INT_RGB)));
		Ground ground = new Ground();
		em.addExistence(6, ground);
		ground.arrangeBox.add(new ArrangedHitArea(6, 0, 100, 0, 0, 400, 16));
		// The scroll x is kept in fixed point, so the 100 pixels go through intToFPInt.
		ground.sx = FP.intToFPInt(100);
		ground.step_grow();
		assertEquals(2, em.getExistenceGroup(6).size());
	}
}
