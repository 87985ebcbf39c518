/*
 * Feeds tag text or a file to the GameSystem loader and checks the images, animation groups and
 * existences it builds. The loader is driven by hand: ready() first, then addText or addFile, then
 * step() until compleat. Whole-pixel sizes, locations and speeds in tags come back shifted left by
 * 8, while a route's speed and an arranged hit area's size are kept as written.
 */
package jp.obretec.gyo1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.obretec.gyo1.existence.Existence;
import jp.obretec.gyo1.existence.Ground;

class GameSystemTest {

	/**
	 * Steps the loader on the test thread until it reports compleat; a loader that never completes
	 * hangs here.
	 */
	static void load(GameSystem gs) {
		while (!gs.getLoader().compleat) {
			gs.getLoader().step();
		}
	}

	@Test
	void loaderBuildsWhatTheTagsDescribe() {
		GameSystem gs = new GameSystem();
		// Existence 127 is already a Ground before any tags are loaded.
		assertTrue(gs.getExistence(127) instanceof Ground);
		gs.getLoader().ready();
		gs.getLoader().addText("<img src='img/enemy1.png'><cut id='200' bounds='0,0,8,8'></img>\n"
				+ "<animgroup id='50'><ap><af id='200'></ap></animgroup>\n"
				+ "<existence class='plain' id='100' size='8,8' speed='2' animationgroup='50' hitpoint='3'>\n"
				+ "\t<ehit bounds='1,1,6,6'>\n"
				+ "\t<er loc='10,0' speed='256'>\n\t\t<rw name='敵弾' count='3'>\n\t</er>\n"
				+ "</existence>\n"
				+ "<existence class='ground' id='101' mapscansize='2' map='128,-1,-1,129'>\n"
				+ "\t<er loc='0,0' speed='128'></er>\n"
				+ "\t<ea class='ArrangedExistence' groupid='1' loc='40,20' nameid='100' initloc='0,0'>\n"
				+ "\t<ea class='ArrangedHitArea' groupid='6' loc='0,16' initloc='0,0' size='32,16'>\n"
				+ "</existence>\n");
		load(gs);

		assertEquals(8, gs.getImage(200).getWidth(null));
		Existence e = gs.getExistence(100);
		assertEquals(8 << 8, e._fp_w);
		assertEquals(2 << 8, e._fp_speed);
		assertEquals(6 << 8, ((jp.obretec.gyo1.base.Rect) e.hit).getWidth());
		assertEquals(3, e.hitPoint);
		// The <er> tag becomes the first event, and its rw weapon, given by name, resolves to name
		// ID 6 with the count of 3.
		Route route = (Route) e.eventBox.get(0);
		assertEquals(10 << 8, route.x);
		assertEquals(256, route.speed);
		assertEquals(6, route.weapons[0].nameID);
		assertEquals(3, route.weapons[0].count);

		Ground ground = (Ground) gs.getExistence(101);
		assertEquals(2, ground.mapScansize);
		assertEquals(129, ground.map[3]);
		assertEquals(1, ground.eventBox.size());
		assertEquals(100, ((ArrangedExistence) ground.arrangeBox.get(0)).nameID);
		assertEquals(32, ((ArrangedHitArea) ground.arrangeBox.get(1)).w);
	}

	@Test
	void loadsAnExistenceFileGivenByAnAbsolutePath(@TempDir Path dir) throws Exception {
		File file = dir.resolve("stage.dat").toFile();
		Files.write(file.toPath(), "<existence class='plain' name='フラリ' size='4,4'></existence>"
				.getBytes(StandardCharsets.UTF_8));
		GameSystem gs = new GameSystem();
		gs.getLoader().ready();
		gs.getLoader().addFile(file.getAbsolutePath());
		load(gs);
		// The file gives no id, so its name alone makes it existence 66; its size of 4 arrives as
		// 4 << 8.
		assertEquals(4 << 8, gs.getExistence(66)._fp_w);
	}
}
