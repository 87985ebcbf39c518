/*
 * Plays the whole game through one Gyo started once for the class, so every test shares its
 * window, scenes, credits and players. Each test begins from the Title: held keys are released,
 * any other scene is sent on, and the wait needs both a Title scene and a finished loader. Keys
 * reach the game by calling its KeyListeners directly on the test thread, and every wait polls its
 * condition every 10 ms until it holds or a deadline fails the test.
 */
package jp.obretec.gyo1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.swing.DebugGraphics;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jp.obretec.gyo1.application.Application;
import jp.obretec.gyo1.existence.ExistenceManager;
import jp.obretec.gyo1.existence.Ground;
import jp.obretec.gyo1.existence.Player;
import jp.obretec.gyo1.scene.Ending;
import jp.obretec.gyo1.scene.Setup;
import jp.obretec.gyo1.scene.Stage;
import jp.obretec.gyo1.scene.Title;

/**
 * Plays the game as its main starts it, pressing keys through its KeyManager.
 */
class GyoTest {

	static Gyo gyo;

	@BeforeAll
	static void start() {
		gyo = new Gyo();
		Gyo.startApplication(gyo);
	}

	@BeforeEach
	void toTitle() {
		// A test that fails while holding G, H, V or W would leave it down; releasing all four
		// first keeps the next test from inheriting it.
		for (int code : new int[] {KeyEvent.VK_G, KeyEvent.VK_H, KeyEvent.VK_V, KeyEvent.VK_W}) {
			key(code, false);
		}
		if (gyo._scene != null && !(gyo._scene instanceof Title)) {
			// A scene other than the Title gets next set to 2; the wait below then expects a Title
			// with loading done within 20 s.
			gyo._scene.next = 2;
		}
		waitFor(Title.class);
	}

	static void waitUntil(BooleanSupplier condition, long millis) {
		// The condition is checked before the deadline, so one already true returns at once; a
		// timed-out wait fails the test instead of returning.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Application.sleep(10);
		}
	}

	static void waitFor(Class<?> scene) {
		waitUntil(() -> scene.isInstance(gyo._scene) && gyo._gs.getLoader().compleat, 20000);
	}

	static void key(int code, boolean down) {
		gyo.focusGained(null);
		// The event goes to every registered KeyListener directly instead of through the AWT
		// queue, so it is handled before key returns.
		KeyEvent e = new KeyEvent(gyo, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED,
				System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener l : gyo.getKeyListeners()) {
			if (down) {
				l.keyPressed(e);
			} else {
				l.keyReleased(e);
			}
		}
	}

	/**
	 * Each key is held 100 ms and followed by a 100 ms gap, several frames at 60 fps, so the game
	 * sees both the press and the release.
	 */
	static void press(int... codes) {
		for (int code : codes) {
			key(code, true);
			Application.sleep(100);
			key(code, false);
			Application.sleep(100);
		}
	}

	/**
	 * S moves the title cursor down menuDowns times and V confirms; 0 starts one player and 1
	 * starts two, as the menu test shows.
	 */
	static Stage startGame(int menuDowns) {
		for (int i = 0; i < menuDowns; i++) {
			press(KeyEvent.VK_S);
		}
		press(KeyEvent.VK_V);
		waitFor(Stage.class);
		return (Stage) gyo._scene;
	}

	@Test
	void startsOnTheTitle() {
		assertEquals("ぎょっ0.4.0", ((Frame) gyo.getParent()).getTitle());
		assertEquals(4, gyo._gs.credit);
	}

	@Test
	void titleMenuStartsOneOrTwoPlayersOrSetup() {
		startGame(0);
		assertFalse(gyo._gs.players[0]._is_dead);
		assertTrue(gyo._gs.players[1]._is_dead);
		assertEquals(3, gyo._gs.credit);
		toTitle();
		startGame(1);
		assertFalse(gyo._gs.players[1]._is_dead);
		assertEquals(2, gyo._gs.credit);
		toTitle();
		press(KeyEvent.VK_S, KeyEvent.VK_S, KeyEvent.VK_V);
		waitFor(Setup.class);
	}

	@Test
	void setupResizesAndSwitchesSoundAndBackToTitle() {
		press(KeyEvent.VK_S, KeyEvent.VK_S, KeyEvent.VK_V);
		waitFor(Setup.class);
		press(KeyEvent.VK_S, KeyEvent.VK_D);
		// The window is the 512 by 448 picture plus 16 by 39 of frame around it; A below brings it
		// back to 256 by 224.
		waitUntil(() -> gyo.getParent().getWidth() == 512 + 16 && gyo.getParent().getHeight() == 448 + 39, 5000);
		press(KeyEvent.VK_A);
		waitUntil(() -> gyo.getParent().getWidth() == 256 + 16 && gyo.getParent().getHeight() == 224 + 39, 5000);
		press(KeyEvent.VK_S, KeyEvent.VK_D);
		assertEquals(3, gyo._gs.quality.index);
		press(KeyEvent.VK_A, KeyEvent.VK_S, KeyEvent.VK_D);
		assertFalse(GameSystem.isSoundOn.booleanValue());
		press(KeyEvent.VK_D, KeyEvent.VK_S, KeyEvent.VK_D);
		assertTrue(GameSystem.isSoundOn.booleanValue());
		assertFalse(GameSystem.isMusicOn.booleanValue());
		// Pressing W four times and then V leaves Setup, with music switched back on, and the wait
		// expects the Title.
		press(KeyEvent.VK_D, KeyEvent.VK_W, KeyEvent.VK_W, KeyEvent.VK_W, KeyEvent.VK_W, KeyEvent.VK_V);
		assertTrue(GameSystem.isMusicOn.booleanValue());
		waitFor(Title.class);
	}

	@Test
	void stagePlaysEnemiesShotsHeadAndOption() throws Exception {
		Stage stage = startGame(0);
		ExistenceManager em = stage.getGameObjectManager();
		waitUntil(() -> em.countEnemys() > 0, 10000);
		assertTrue(gyo._gs.getMusicBox().get(16) != null);
		Player player = gyo._gs.players[0];
		waitUntil(() -> player._actionType != Player.ACT_SALLY, 5000);
		key(KeyEvent.VK_V, true);
		waitUntil(() -> em.getExistenceGroup(3).size() > 0, 2000);
		key(KeyEvent.VK_V, false);
		press(KeyEvent.VK_B);
		assertNotNull(player._head);
		// _weight is private, so reflection sets it to 100 before W is held for an option.
		Field weight = Player.class.getDeclaredField("_weight");
		weight.setAccessible(true);
		weight.setInt(player, 100);
		key(KeyEvent.VK_W, true);
		waitUntil(() -> em.countOptions() == 1, 2000);
		key(KeyEvent.VK_W, false);
	}

	@Test
	void pauseMenuReturnsToGameOrGoesToTitle() {
		Ground ground = (Ground) startGame(0).getGameObjectManager().getExistenceGroup(6).get(0);
		press(KeyEvent.VK_ESCAPE);
		// Read after the pause key: across 200 ms of pause the ground's scroll x must not change,
		// and V then resumes it.
		int sx = ground.sx;
		Application.sleep(200);
		assertEquals(sx, ground.sx);
		press(KeyEvent.VK_V);
		waitUntil(() -> ground.sx != sx, 2000);
		press(KeyEvent.VK_ESCAPE, KeyEvent.VK_S, KeyEvent.VK_V);
		waitFor(Title.class);
	}

	@Test
	void gameOverOffersContinueWhileCreditsLast() {
		startGame(0);
		// With one credit, the first death is continued with V and spends it; the second death
		// finds none, so the player stays dead and H held runs fast to the Title.
		gyo._gs.credit = 1;
		gyo._gs.players[0].kill();
		Application.sleep(200);
		press(KeyEvent.VK_V);
		assertFalse(gyo._gs.players[0]._is_dead);
		assertEquals(0, gyo._gs.credit);
		gyo._gs.players[0].kill();
		Application.sleep(200);
		press(KeyEvent.VK_V);
		assertTrue(gyo._gs.players[0]._is_dead);
		key(KeyEvent.VK_H, true);
		waitFor(Title.class);
		key(KeyEvent.VK_H, false);
	}

	@Test
	void secondPlayerJoinsWithACredit() {
		startGame(0);
		// Slash brings in the second player; the credit count is then 2.
		press(KeyEvent.VK_SLASH);
		assertFalse(gyo._gs.players[1]._is_dead);
		assertEquals(2, gyo._gs.credit);
	}

	@Test
	void stageClearLeadsToEndingThenTitle() {
		startGame(0);
		// Unbreakable, and with H held for speed, the player is expected to reach Ending and then
		// Title within each 20 s wait.
		gyo._gs.players[0]._is_unbreakable = true;
		key(KeyEvent.VK_H, true);
		waitFor(Ending.class);
		waitFor(Title.class);
		key(KeyEvent.VK_H, false);
	}

	@Test
	void speedKeys() {
		// G holds the frame rate at 15, H raises it to 240, and releasing both returns it to 60.
		key(KeyEvent.VK_G, true);
		waitUntil(() -> gyo._fps == 15, 1000);
		key(KeyEvent.VK_G, false);
		key(KeyEvent.VK_H, true);
		waitUntil(() -> gyo._fps == 240, 1000);
		key(KeyEvent.VK_H, false);
		waitUntil(() -> gyo._fps == 60, 1000);
	}

	@Test
	void pictureFitsInsideANearSquareWindow() {
		int[] drawn = new int[4];
		// DebugGraphics is subclassed so the scaled drawImage call only records where the picture
		// goes and how large it is.
		Graphics g = new DebugGraphics(new BufferedImage(272, 263, BufferedImage.TYPE_INT_RGB).getGraphics()) {
			public boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver o) {
				drawn[0] = x; drawn[1] = y; drawn[2] = w; drawn[3] = h;
				return true;
			}
		};
		gyo.setSize(272, 263);
		// Each try sets _isRepaint before paint so a frame is drawn; the loop ends once a width
		// has been recorded.
		waitUntil(() -> {
			gyo._isRepaint = true;
			gyo.paint(g);
			return drawn[2] > 0;
		}, 2000);
		assertTrue(drawn[0] >= 0 && drawn[1] >= 0);
		assertTrue(drawn[0] + drawn[2] <= 272 && drawn[1] + drawn[3] <= 263);
	}
}
