/*
 * Drives the stage editor as a user would, with one fresh StageEditor per test that is disposed
 * afterwards. Mouse and key events are built here and handed straight to the editor's panels and
 * frames, and menu items are found by their text. Modal file and size dialogs are answered from a
 * second thread, so the test thread can block on them. Most tests start from a blank map made with
 * newMap and newInit, and the rest work on the stage the editor opens with. Results are read back
 * from the Ground's map, arrangement box and event box as strings.
 */
package jp.obretec.gyo1.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.obretec.gyo1.Arrange;
import jp.obretec.gyo1.ArrangeBox;
import jp.obretec.gyo1.ArrangedExistence;
import jp.obretec.gyo1.ArrangedHitArea;
import jp.obretec.gyo1.EEventBox;
import jp.obretec.gyo1.Gyo;
import jp.obretec.gyo1.Route;
import jp.obretec.gyo1.application.Application;
import jp.obretec.gyo1.base.MathInt;
import jp.obretec.gyo1.existence.Ground;
import jp.obretec.gyo1.input.MouseManager;

/** One test per editor job, driven through the editor's own frames, menus and listeners. */
class StageEditorTest {

	StageEditor ed;

	@BeforeEach
	void start() {
		ed = new StageEditor();
	}

	@AfterEach
	void end() {
		ed.dispose();
	}

	static void mouse(Component c, int id, int x, int y, int button) {
		// Buttons 1 and 3 map to the left and right masks and button constants; any other value,
		// such as 0 for MOUSE_MOVED, sends no button. dispatchEvent runs the component's listeners
		// before it returns.
		int mask = button == 1 ? InputEvent.BUTTON1_DOWN_MASK : button == 3 ? InputEvent.BUTTON3_DOWN_MASK : 0;
		c.dispatchEvent(new MouseEvent(c, id, 0, mask, x, y, 1, false, button == 1 ? MouseEvent.BUTTON1 : button == 3 ? MouseEvent.BUTTON3 : MouseEvent.NOBUTTON));
	}
	static void press(Component c, int x, int y, int button) { mouse(c, MouseEvent.MOUSE_PRESSED, x, y, button); }
	static void drag(Component c, int x, int y) { mouse(c, MouseEvent.MOUSE_DRAGGED, x, y, 1); }
	static void key(KeyListener l, int code) {
		// Only a press is sent, from a throwaway JButton, with no release after it; a held Control
		// therefore lasts until keyReleased is called, as the hit-area test does.
		l.keyPressed(new KeyEvent(new JButton(), KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	static List<String> arranges(ArrangeBox box) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < box.size(); i++) {
			Arrange a = box.get(i);
			if (a instanceof ArrangedExistence e) l.add("e" + e.nameID + "@" + a.x + "," + a.y + "/" + e.initX + "," + e.initY);
			else if (a instanceof ArrangedHitArea h) l.add("h" + a.groupID + "@" + a.x + "," + a.y + " " + h.w + "x" + h.h);
		}
		Collections.sort(l);
		return l;
	}

	/**
	 * Kept in box order, since route order matters; x and y go back to whole pixels through FPR
	 * and speed prints raw, so a route placed at (30,40) by the panel reads 30,40,-1.
	 */
	static List<String> routes(EEventBox box) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < box.size(); i++) {
			if (box.get(i) instanceof Route r) l.add(MathInt.FPR(r.x) + "," + MathInt.FPR(r.y) + "," + r.speed);
		}
		return l;
	}

	JMenuItem item(String text) {
		// Searches the menu bar breadth first, opening each JMenu's items, and returns the first
		// item with exactly this text; if none matches it fails with the text as the message.
		List<Component> todo = new ArrayList<>(List.of(ed.getJMenuBar().getComponents()));
		while (!todo.isEmpty()) {
			Component c = todo.remove(0);
			if (c instanceof JMenu m) todo.addAll(List.of(m.getMenuComponents()));
			else if (c instanceof JMenuItem i && i.getText().equals(text)) return i;
		}
		throw new AssertionError(text);
	}

	/** Answers the next file dialog with f, as a user typing its name would. */
	static void answerFileDialog(File f) {
		// Started before the action, because the modal dialog blocks the caller; it polls every 50
		// ms, up to 200 tries or about 10 s, for a showing FileDialog.
		Thread t = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof FileDialog fd && w.isShowing()) {
						// The directory is given with a trailing separator; hiding the dialog then
						// returns control to the waiting caller with the file chosen.
						fd.setDirectory(f.getParent() + File.separator);
						fd.setFile(f.getName());
						fd.setVisible(false);
						return;
					}
				}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		// A daemon thread, so one whose dialog never shows does not keep the JVM running.
		t.setDaemon(true);
		t.start();
	}

	/** Presses a size dialog's OK with w x h, closing the message box it may show; true if it took the size. */
	static boolean sizeOk(JButton ok, JTextField wf, JTextField hf, String w, String h) throws Exception {
		wf.setText(w);
		hf.setText(h);
		boolean[] told = {false};
		// OK is clicked on another thread because a refused size opens a modal message box that
		// would block it; this loop closes any such JOptionPane dialog and records that one
		// appeared.
		Thread t = new Thread(ok::doClick);
		t.start();
		while (t.isAlive()) {
			for (Window win : Window.getWindows()) {
				if (win.isShowing() && win instanceof JDialog d && d.getContentPane().getComponent(0) instanceof JOptionPane) {
					told[0] = true;
					win.dispose();
				}
			}
			t.join(50);
		}
		return !told[0];
	}

	@Test
	void startShowsStage1AndThePalette() {
		assertTrue(ed.mapChipFrame.isVisible() && ed.mapChipFrame.mapChipDialog.isVisible());
		assertFalse(ed.existenceFrame.isVisible() || ed.routeFrame.isVisible() || ed.existenceDialog.isVisible());
		// The palette's third cell is chip 130.
		press(ed.mapChipFrame.mapChipDialog.getContentPane().getComponent(0), 40, 8, 1);
		assertEquals(130, ed.mapChipFrame.selectedIndex);
		// Stage 1's top row is chip 130: the map frame draws it over the gray background.
		BufferedImage img = new BufferedImage(256, 224, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setClip(0, 0, 256, 224);
		ed.mapChipFrame.panel.paintComponent(g);
		// Pixel (8,8) lies in the top row's first chip, and (100,100) lies on the background.
		assertNotEquals(Color.gray.getRGB(), img.getRGB(8, 8));
		assertEquals(Color.gray.getRGB(), img.getRGB(100, 100));
	}

	@Test
	void saveThenOpenGivesBackTheStage(@TempDir Path dir) {
		Ground gr = ed.ground;
		gr.setChip(3, 4, 129);
		gr.arrangeBox.add(new ArrangedExistence(1, 77, 88, 66, 0, 0));
		gr.eventBox.add(new Route(MathInt.FPL(300), MathInt.FPL(16)));
		short[] map = gr.map.clone();
		List<String> arr = arranges(gr.arrangeBox), rts = routes(gr.eventBox);
		File f = dir.resolve("s.dat").toFile();
		answerFileDialog(f);
		// The listeners are called directly with a null event, and each one shows the file dialog
		// answered just above.
		ed.new SaveListener().actionPerformed(null);

		// Shrinking to 5 by 5 and clearing arrangements first shows that Open restores all of it
		// instead of leaving the old content.
		ed.mapChipFrame.newMap(5, 5);
		ed.newInit();
		assertEquals(List.of(), arranges(gr.arrangeBox));
		answerFileDialog(f);
		ed.new OpenListener().actionPerformed(null);
		assertArrayEquals(map, gr.map);
		assertEquals(MathInt.FPL(32 * 16), gr.sw);    // all of the opened map is drawn, not the 5 x 5 left before
		assertEquals(arr, arranges(gr.arrangeBox));
		assertEquals(rts, routes(gr.eventBox));
		// The frames edit what was opened, so later edits are drawn and saved.
		assertSame(gr.eventBox, ed.routeFrame.eventBox);
		assertSame(gr.arrangeBox, ed.existenceFrame.arrangeBox);
		assertEquals(-1, ed.routeFrame.selectedIndex);
	}

	@Test
	void saveThatCannotWriteKeepsTheEditorAndSaysSo(@TempDir Path dir) {
		ed.ground.setChip(3, 4, 129);
		// The parent directory does not exist, so writing fails; the status label starts with
		// Error: and the map keeps its edit.
		answerFileDialog(dir.resolve("missing").resolve("s.dat").toFile());
		ed.new SaveListener().actionPerformed(null);
		assertTrue(ed.getLabel().getText().startsWith("Error:"));
		assertEquals(129, ed.ground.getChip(3, 4));
	}

	@Test
	void newMapRefusesBadSizes() throws Exception {
		NewMapDialog d = new NewMapDialog(ed);
		// The refusals tried are a non-number, width 0, width 321 and height 29; each opens a
		// message box and leaves ok false, while 20 by 14 is taken.
		for (String[] bad : new String[][] {{"x", "3"}, {"0", "3"}, {"321", "3"}, {"3", "29"}}) {
			assertFalse(sizeOk(d.ok_button, d.w_textField, d.h_textField, bad[0], bad[1]));
			assertFalse(d.ok);
		}
		assertTrue(sizeOk(d.ok_button, d.w_textField, d.h_textField, "20", "14"));
		assertTrue(d.ok && d.param_w == 20 && d.param_h == 14);
		d.dispose();
	}

	@Test
	void mapChipsPenCopyPasteDeleteAndMapMenu() throws Exception {
		MapChipFrame mf = ed.mapChipFrame;
		mf.newMap(10, 5);
		mf.selectedIndex = 129;
		// Chips are 16 pixels square: (20,4) falls in column 1 of row 0, and the 48 by 16 drag
		// below covers columns 0 to 2.
		press(mf.panel, 20, 4, 1);                  // pen: chip (1,0)
		assertEquals(129, ed.ground.getChip(1, 0));
		mf.setDraggeMode("Rect");
		press(mf.panel, 0, 0, 1);
		drag(mf.panel, 48, 16);                     // chips (0..2, 0)
		mf.copy();
		// The press at (0,32) puts the paste position at column 0 of row 2, so the copied 129 from
		// column 1 lands on (1,2).
		press(mf.panel, 0, 32, 1);
		mf.paste();
		assertEquals(129, ed.ground.getChip(1, 2));
		press(mf.panel, 0, 0, 1);
		drag(mf.panel, 48, 16);
		item("左右反転").doClick();                  // (1,0) stays in the middle, the empty ends stay empty
		assertEquals(-1, ed.ground.getChip(0, 0));
		assertEquals(-1, ed.ground.getChip(2, 0));
		assertNotEquals(-1, ed.ground.getChip(1, 0));
		// 塗りつぶし fills the three still-selected chips with the selected chip 129, and Delete then
		// empties them.
		item("塗りつぶし").doClick();
		assertEquals(129, ed.ground.getChip(0, 0));
		key(mf, KeyEvent.VK_DELETE);
		assertEquals(-1, ed.ground.getChip(0, 0));
		mf.setMapSize(12, 6);
		assertEquals(12, ed.ground.mapScansize);
		assertEquals(129, ed.ground.getChip(1, 2));
		mf.newMap(40, 28);                          // 40 x 28 chips are more than the 896 first held
		ed.ground.setChip(39, 27, 129);
		press(mf.panel, 0, 0, 1);
		// 640 by 448 pixels covers the whole 40 by 28 map, so copy and paste reach the last chip
		// (39,27).
		drag(mf.panel, 640, 448);
		mf.copy();
		ed.ground.setChip(39, 27, -1);
		mf.paste();
		assertEquals(129, ed.ground.getChip(39, 27));
		MapSizeDialog d = new MapSizeDialog(ed, 12, 6);
		assertFalse(sizeOk(d.ok_button, d.w_textField, d.h_textField, "12", "0"));
		assertTrue(sizeOk(d.ok_button, d.w_textField, d.h_textField, "40", "28"));
		d.dispose();
	}

	@Test
	void enemiesArePlacedMovedAndDeleted() {
		ed.mapChipFrame.newMap(20, 14);
		ed.newInit();
		ExistenceArrangeFrame ef = ed.existenceFrame;
		Component palette = ed.existenceDialog.getContentPane().getComponent(0);
		// The palette lists name IDs in rows ROW_H pixels high; pressing 5 pixels into the row
		// that holds ID 66 selects it.
		int row = Arrays.stream(ed.existenceDialog.getNameIDs()).boxed().toList().indexOf(66);
		press(palette, 10, row * ExistenceDialog.ROW_H + 5, 1);
		assertEquals(66, ed.existenceDialog.selectedNameID);

		// Each left press on empty space places the selected existence at that point, with an
		// initial location of 0,0.
		press(ef.arrangePanel, 100, 60, 1);
		press(ef.arrangePanel, 40, 60, 1);
		press(ef.arrangePanel, 10, 10, 1);
		assertEquals(List.of("e66@10,10/0,0", "e66@100,60/0,0", "e66@40,60/0,0"), arranges(ed.ground.arrangeBox));
		press(ef.arrangePanel, 105, 65, 1);          // grab the first 5 px in and drag it
		drag(ef.arrangePanel, 125, 85);
		press(ef.arrangePanel, 45, 75, 3);           // right button deletes
		// The right press at (45,75) fell on the one at (40,60) and removed it, and the one
		// grabbed at (105,65) and dragged by 20,20 now sits at (120,80).
		assertEquals(List.of("e66@10,10/0,0", "e66@120,80/0,0"), arranges(ed.ground.arrangeBox));
		press(ef.arrangePanel, 121, 81, 1);
		key(ef, KeyEvent.VK_DELETE);                 // Delete removes the selected one
		assertEquals(List.of("e66@10,10/0,0"), arranges(ed.ground.arrangeBox));
		// A left press on empty space adds one more at (200,100); the Rect drag from (0,0) to
		// (100,50) then holds only the one at (10,10).
		press(ef.arrangePanel, 200, 100, 1);
		ef.setDraggeMode("Rect");
		press(ef.arrangePanel, 0, 0, 1);
		drag(ef.arrangePanel, 100, 50);
		key(ef, KeyEvent.VK_DELETE);                 // Rect: all inside the rectangle
		assertEquals(List.of("e66@200,100/0,0"), arranges(ed.ground.arrangeBox));
	}

	@Test
	void hitAreasArePlacedResizedCopiedAndDeleted() {
		ed.mapChipFrame.newMap(20, 14);
		ed.newInit();
		HitArrangeFrame hf = ed.hitAreaFrame;
		// In the hit-area frame a left drag on empty space draws a new area in group 6: (32,32) to
		// (64,56) makes it 32 by 24.
		press(hf.arrangePanel, 32, 32, 1);
		drag(hf.arrangePanel, 64, 56);
		assertEquals(List.of("h6@32,32 32x24"), arranges(ed.ground.arrangeBox));
		mouse(hf.arrangePanel, MouseEvent.MOUSE_MOVED, 64, 40, 0);   // onto the right edge
		press(hf.arrangePanel, 64, 40, 1);
		drag(hf.arrangePanel, 96, 40);
		// Dragging the right edge from x 64 to 96 widens the area to 64 while its left edge stays
		// at 32.
		assertEquals(List.of("h6@32,32 64x24"), arranges(ed.ground.arrangeBox));
		hf.setDraggeMode("Rect");
		press(hf.arrangePanel, 24, 24, 1);
		drag(hf.arrangePanel, 104, 64);
		// Control then C copies the areas inside the selection, and V pastes them at the same
		// offset from the new press: the area sits 8,8 from (24,24), so its copy lands 8,8 from
		// (24,120), at (32,128).
		key(hf, KeyEvent.VK_CONTROL);
		key(hf, KeyEvent.VK_C);
		press(hf.arrangePanel, 24, 120, 1);
		key(hf, KeyEvent.VK_V);
		assertEquals(List.of("h6@32,128 64x24", "h6@32,32 64x24"), arranges(ed.ground.arrangeBox));
		hf.setDraggeMode("Point");
		// In Point mode a right press inside the pasted copy deletes it.
		press(hf.arrangePanel, 40, 136, 3);
		assertEquals(List.of("h6@32,32 64x24"), arranges(ed.ground.arrangeBox));
		hf.keyReleased(new KeyEvent(hf, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
		mouse(hf.arrangePanel, MouseEvent.MOUSE_MOVED, 40, 40, 0);
		press(hf.arrangePanel, 40, 40, 1);
		mouse(hf.arrangePanel, MouseEvent.MOUSE_MOVED, 32, 40, 0);   // onto its left edge
		press(hf.arrangePanel, 32, 40, 3);          // deletes it; a left drag right there draws a new one
		press(hf.arrangePanel, 32, 40, 1);
		drag(hf.arrangePanel, 48, 56);
		// The new 16 by 16 area, drawn from (32,40) to (48,56), replaces the deleted one.
		assertEquals(List.of("h6@32,40 16x16"), arranges(ed.ground.arrangeBox));
	}

	@Test
	void routesAreAddedMovedAndDeletedAndStayContiguous() {
		ed.mapChipFrame.newMap(40, 14);
		ed.newInit();
		RouteFrame rf = ed.routeFrame;
		// Each left press away from every route appends a route at that point and selects it, so
		// three presses leave index 2 selected.
		press(rf.routePanel, 10, 10, 1);
		press(rf.routePanel, 100, 20, 1);
		press(rf.routePanel, 200, 0, 1);
		assertEquals(2, rf.selectedIndex);
		press(rf.routePanel, 12, 11, 1);             // selects route 0, 2 px off its point
		assertEquals(0, rf.selectedIndex);
		// The grab was 2 by 1 pixels off route 0, so dragging to (32,41) moves it to (30,40);
		// every route added here has speed -1.
		drag(rf.routePanel, 32, 41);
		assertEquals(List.of("30,40,-1", "100,20,-1", "200,0,-1"), routes(ed.ground.eventBox));
		press(rf.routePanel, 200, 0, 1);
		press(rf.routePanel, 101, 21, 3);            // deletes route 1; the selection follows route 2
		assertEquals(1, rf.selectedIndex);
		press(rf.routePanel, 150, 50, 1);            // the next add closes up behind the others
		assertEquals(List.of("30,40,-1", "200,0,-1", "150,50,-1"), routes(ed.ground.eventBox));
		// The box keeps no null hole where route 1 was: all three slots hold routes.
		for (int i = 0; i < 3; i++) assertInstanceOf(Route.class, ed.ground.eventBox.get(i));
		assertEquals(2, rf.selectedIndex);
		// A right press on the selected route deletes it and leaves nothing selected.
		press(rf.routePanel, 150, 50, 3);
		assertEquals(-1, rf.selectedIndex);
	}

	@Test
	void routeGoesOnAMapOpenedWithoutRoutes(@TempDir Path dir) throws Exception {
		ed.mapChipFrame.newMap(6, 4);
		ed.newInit();
		File f = dir.resolve("n.dat").toFile();
		answerFileDialog(f);
		ed.new SaveListener().actionPerformed(null);
		answerFileDialog(f);
		ed.new OpenListener().actionPerformed(null);
		// The reopened map had no routes, yet a left press still adds one.
		press(ed.routeFrame.routePanel, 10, 20, 1);
		assertEquals(List.of("10,20,-1"), routes(ed.ground.eventBox));
		answerFileDialog(f);
		ed.new SaveListener().actionPerformed(null);
		// The saved route tag is checked as exact text, with its location and no other attributes.
		assertTrue(Files.readString(f.toPath()).contains("<er loc='10,20'></er>"));
	}

	@Test
	void menusShowTheFrames() {
		// Each item shows its own frame and hides the others; the existence frame also shows its
		// palette dialog and becomes activeFrame.
		item("敵").doClick();
		assertTrue(ed.existenceFrame.isVisible() && ed.existenceDialog.isVisible() && !ed.mapChipFrame.isVisible());
		assertSame(ed.existenceFrame, ed.activeFrame);
		// 範囲選択 switches the active frame's mouse manager to rectangle selection.
		item("範囲選択").doClick();
		assertEquals(MouseManager.DM_RECT, ed.existenceFrame.mouseManager.draggeMode);
		item("経路").doClick();
		assertTrue(ed.routeFrame.isVisible() && !ed.existenceFrame.isVisible() && !ed.existenceDialog.isVisible());
		item("当たり判定").doClick();
		assertTrue(ed.hitAreaFrame.isVisible() && !ed.routeFrame.isVisible());
		item("エフェクト1").doClick();
		assertFalse(ed.hitAreaFrame.isVisible() || ed.mapChipFrame.isVisible());
		item("マップチップ").doClick();
		assertTrue(ed.mapChipFrame.isVisible() && ed.mapChipFrame.mapChipDialog.isVisible());
		item("エフェクト2").doClick();
		item("イグジスタンス").doClick();
		assertTrue(ed.existenceFrame.isVisible() && ed.existenceDialog.isVisible());
		item("メインマップ").doClick();
		assertTrue(ed.mapChipFrame.isVisible() && !ed.existenceFrame.isVisible());
	}

	@Test
	void testPlayStartsOnACopyFromTheSelectedRoute() {
		// Stage 1's last route is at (256, 0); play starting there stays there.
		press(ed.routeFrame.routePanel, 257, 1, 1);
		assertEquals(256, MathInt.FPR(((Route)ed.ground.eventBox.get(ed.routeFrame.selectedIndex)).x));
		// An existence at x 5000, beyond the stage's 512-pixel width, must still be copied into
		// the test play's ground.
		ed.ground.arrangeBox.add(new ArrangedExistence(1, 5000, 50, 65, 0, 0));
		item("テストプレイ").doClick();
		// テストプレイ starts the game as the current Application, and its _editorGround must be a
		// separate Ground scrolled to the selected route's 256 pixels.
		Gyo gyo = (Gyo)Application.getInstance();
		Ground played = gyo._editorGround;
		assertNotSame(ed.ground, played);
		assertEquals(MathInt.FPL(256), played.getScrollX());
		assertTrue(arranges(played.arrangeBox).contains("e65@5000,50/0,0"));
		Frame window = (Frame)gyo.getParent();
		// Closing the game window is expected to end the Application and dispose of its frame.
		window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		assertNull(Application.getInstance());
		assertFalse(window.isDisplayable());
	}
}
