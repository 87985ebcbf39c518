/*
 * Places enemies on the editor's ground. In point mode, a left press picks the enemy under the
 * press point, or on empty ground adds one with the palette's nameID; a left drag moves the
 * selection, and a right press removes the enemy hit. Hit tests size each enemy by the image of
 * the Existence its nameID names, so an entry without an image can't be picked or rubber-band
 * deleted. The selection is held as a reference and found again by identity before each use. Mouse
 * events refresh the editor's status label from paramString, and Delete removes the selection or
 * everything inside the rubber band.
 */
package jp.obretec.gyo1.editor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.obretec.gyo1.ArrangeBox;
import jp.obretec.gyo1.ArrangedExistence;
import jp.obretec.gyo1.base.MathInt;
import jp.obretec.gyo1.draw.Painter;
import jp.obretec.gyo1.existence.Existence;
import jp.obretec.gyo1.existence.Ground;
import jp.obretec.gyo1.input.MouseManager;
import jp.obretec.gyo1.input.MouseState;

/**
 * 敵を地形スクリーンに配置するウィンドウ
 */
public class ExistenceArrangeFrame extends JInternalFrame implements KeyListener {
	
	// 横LINE
	static final int M_WIDTH = (256/16*16);
	// 縦COLS
	static final int M_HEIGHT = (224/16*16);
	
	// 敵のグループID
	static final int GROUP_ENEMY = 1;
	
	public Ground ground;	// 地形データ
	/**
	 * The ground's own box, shared with the StageEditor, so edits made here change the stage data
	 * in place.
	 */
	public ArrangeBox arrangeBox;
	Painter painter;
	StageEditor stageEditor;
	public MouseManager mouseManager;
	JScrollPane scrollPane;
	
	ExistenceArrangePanel arrangePanel;
	/**
	 * Kept as a reference: ArrangeBox.add can sort the box, which moves entries to other indices.
	 */
	ArrangedExistence selectedArrange;
	// 選択中の敵の左上からつかんだ位置までのずれ
	int grabX;
	int grabY;
	
	/**
	 * コンストラクタ
	 */
	public ExistenceArrangeFrame(StageEditor stageEditor) {
		super("敵配置フレーム");
		this.stageEditor = stageEditor;
		// 256/16*16 and 224/16*16 round down to multiples of 16 and stay 256 and 224, so the frame
		// opens at 304 x 288.
		setBounds(0, 0, M_WIDTH + 48, M_HEIGHT + 64);
		setResizable(true);
		setClosable(false);
		setMaximizable(false);
		setIconifiable(true);
		
		painter = new Painter();
		ground = stageEditor.ground;
		arrangeBox = ground.arrangeBox;
		
		// Grid 1: enemies sit at any pixel, so a press hits what is drawn under the pointer.
		mouseManager = new MyMouseManager(this);
		
		Container contentPane = getContentPane();
		
		arrangePanel = new ExistenceArrangePanel(this);
		this.addKeyListener(this);
		arrangePanel.addMouseListener(mouseManager);
		arrangePanel.addMouseMotionListener(mouseManager);
		
		scrollPane = new JScrollPane(arrangePanel);
		contentPane.add(scrollPane);
		scrollPane.getViewport().revalidate();
		scrollPane.getViewport().repaint();
	}
	
	public void setDraggeMode(String draggeMode) {
		// Cleared so that a selection made before switching modes isn't removed by Delete or
		// outlined afterwards.
		selectedArrange = null;
		mouseManager.setDraggeMode(draggeMode);
	}
	
	static class MyMouseManager extends MouseManager {
		private final ExistenceArrangeFrame frame;
		MyMouseManager(ExistenceArrangeFrame frame) {
			this.frame = frame;
		}
		
		public void mousePressed(MouseEvent e) {
			super.mousePressed(e);
			// Focus is taken here so the frame's key listener receives the Delete key.
			frame.requestFocus();
			frame.stageEditor.setActiveFrame(frame);
			MouseState mouseState = this.getMouseState();
			// DM_RECT only draws the rectangle that Delete clears.
			if (draggeMode == DM_POINT) {
				if (mouseState.button[0]) {
					int ai = frame.indexOf(mouseState.sx, mouseState.sy);
					if (ai == -1) {
						// 空いている所には ExistenceDialog で選んだ敵を置く。
						int nameID = frame.stageEditor.existenceDialog.selectedNameID;
						if (nameID != -1) {
							// initX/initY 0: the enemy spawns where it is drawn.
							ArrangedExistence a = new ArrangedExistence(GROUP_ENEMY, mouseState.sx, mouseState.sy, nameID, 0, 0);
							frame.arrangeBox.addOrSet(a);
							frame.selectedArrange = a;
						}
					} else {
						frame.selectedArrange = (ArrangedExistence)frame.arrangeBox.get(ai);
					}
					if (frame.selectedArrange != null) {
						// With the enemy at (90, 40) and a press at (100, 50), the grab is (10,
						// 10); a drag to (120, 70) then puts it at (110, 60).
						frame.grabX = mouseState.sx - frame.selectedArrange.x;
						frame.grabY = mouseState.sy - frame.selectedArrange.y;
					}
				} else if (mouseState.button[2]) {
					int ai = frame.indexOf(mouseState.sx, mouseState.sy);
					if (ai != -1) {
						// Compared before the delete, while ai still names the clicked entry, so a
						// removed enemy doesn't stay selected.
						if (frame.arrangeBox.get(ai) == frame.selectedArrange) frame.selectedArrange = null;
						frame.arrangeBox.delete(ai);
					}
				}
			}
			
			frame.stageEditor.getLabel().setText(frame.paramString());
			frame.repaint();
		}
		
		public void mouseMoved(MouseEvent e) {
			super.mouseMoved(e);
			MouseState mouseState = this.getMouseState();
			// Moves that leave the state as it was don't rewrite the label.
			if (mouseState.equals(this.getPreMouseState())) return;
			frame.stageEditor.getLabel().setText(frame.paramString());
		}
		
		public void mouseDragged(MouseEvent e) {
			super.mouseDragged(e);
			MouseState mouseState = this.getMouseState();
			// 左ドラッグで選択中の敵を動かす。つかんだ位置のずれは保つ。
			if (draggeMode == DM_POINT && mouseState.button[0] && frame.indexOf(frame.selectedArrange) != -1) {
				frame.selectedArrange.x = mouseState.x - frame.grabX;
				frame.selectedArrange.y = mouseState.y - frame.grabY;
			}
			frame.stageEditor.getLabel().setText(frame.paramString());
			frame.repaint();
		}
	};
	
	static class ExistenceArrangePanel extends JPanel {
		private final ExistenceArrangeFrame frame;
		public ExistenceArrangePanel(ExistenceArrangeFrame frame) {
			this.frame = frame;
			// 30 screens wide and 2 high, 7680 x 448 pixels, which the scroll pane pans over.
			this.setPreferredSize(new Dimension(M_WIDTH*30, M_HEIGHT*2));
		}
		
		public void paintComponent(Graphics g) {
			frame.painter.setGraphics(g);
			frame.painter.setShiftable(false);
			frame.painter.setColor(Color.gray);
			frame.painter.clear();
			// Ground.draw in editMode draws the arranged enemies with their nameID.
			frame.ground.setPainter(frame.painter);
			frame.ground.draw();
			
			{
				ArrangedExistence a = frame.selectedArrange;
				Image img = frame.getImage(a);
				// The outline is skipped once the selection has left the box or has no image to
				// size it.
				if (frame.indexOf(a) != -1 && img != null) {
					frame.painter.setShiftable(false).setColor(Color.white);
					frame.painter.drawRect(a.x, a.y, img.getWidth(null), img.getHeight(null));
				}
			}
			
			MouseState mouseState = frame.mouseManager.getMouseState();
			// A zero width or height means there is no rubber band, so only the ground and the
			// selection are drawn.
			if (mouseState.sw * mouseState.sh == 0) return;
			
			// 選択範囲の枠
			frame.painter.setShiftable(false).setColor(Color.white);
			frame.painter.drawRect(mouseState.sx, mouseState.sy, mouseState.sw, mouseState.sh);
		}
	};
	
	public void keyPressed(KeyEvent e) {
		switch(e.getKeyCode()) {
		case KeyEvent.VK_DELETE:
			delete();
			break;
		}
	}
	public void keyTyped(KeyEvent e) {
	}
	public void keyReleased(KeyEvent e) {
	}
	
	public String paramString() {
		StringBuffer result = new StringBuffer();
		MouseState mouseState = mouseManager.getMouseState();
		if(mouseState.sw * mouseState.sh == 0) {
			result.append("(" + mouseState.x + ", " + mouseState.y + ")");
		} else {
			result.append("選択範囲 = ");
			result.append("(" + mouseState.sx + ", " + mouseState.sy + ", ");
			result.append(mouseState.sw + " x " + mouseState.sh + ")");
		}
		// Shows -1 until a palette row is clicked.
		result.append(" nameID:" + stageEditor.existenceDialog.selectedNameID);
		return result.toString();
	}
	
	/**
	 * デリート用関数
	 * 範囲選択なら範囲内の敵を全部、ペンなら選択中の敵を消す。
	 */
	public void delete() {
		if (mouseManager.draggeMode == MouseManager.DM_RECT) {
			MouseState mouseState = mouseManager.getMouseState();
			for(int i = 0; i < arrangeBox.size(); i++) {
				if(!(arrangeBox.get(i) instanceof ArrangedExistence)) continue;
				ArrangedExistence a = (ArrangedExistence)arrangeBox.get(i);
				Image img = getImage(a);
				if(img == null) continue;
				// Width and height less one make the enemy span exactly its image's pixels, since
				// isHit counts touching ranges as hits.
				if(MathInt.isHit(a.x, a.y, img.getWidth(null)-1, img.getHeight(null)-1, mouseState.sx, mouseState.sy, mouseState.sw, mouseState.sh)) {
					arrangeBox.delete(i);
				}
			}
		} else {
			int ai = indexOf(selectedArrange);
			if(ai != -1) arrangeBox.delete(ai);
		}
		// Cleared in both modes, so nothing stays selected after Delete.
		selectedArrange = null;
		repaint();
	}
	
	/**
	 * 敵の大きさは元になるイグジスタンスの画像から取る。無ければ null。
	 */
	Image getImage(ArrangedExistence a) {
		if(a == null) return null;
		// The size comes from the Existence the game system holds at nameID; if there is none, the
		// result is null, and the hit tests skip that entry.
		Existence e = stageEditor.getGameSystem().getExistence(a.nameID);
		if(e == null) return null;
		return e.getImage();
	}
	
	/**
	 * 指定の座標に敵が有るのか？
	 * 有ればインデックス、無ければ－1を返す。
	 */
	public int indexOf(int x, int y) {
		// Scans in box order and returns the first hit, so where enemies overlap the earlier entry
		// wins.
		for(int i = 0; i < arrangeBox.size(); i++) {
			if(!(arrangeBox.get(i) instanceof ArrangedExistence)) continue;
			ArrangedExistence a = (ArrangedExistence)arrangeBox.get(i);
			Image img = getImage(a);
			if(img == null) continue;
			// The point is a zero-size range. A 16-pixel-wide image at x = 100 is hit for x from
			// 100 to 115: past 115 the end gap exceeds 0, and before 100 it exceeds 15.
			if (MathInt.isHit(a.x, a.y, img.getWidth(null)-1, img.getHeight(null)-1, x, y, 0, 0)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 選択中の敵が箱のどこに有るのか？ 同じインスタンスを探す。
	 * 無ければ（消された、別の箱に変わった）－1を返す。
	 */
	public int indexOf(ArrangedExistence a) {
		if(a == null) return -1;
		for(int i = 0; i < arrangeBox.size(); i++) {
			// Identity, not equals, so the selected entry is found even after the box is sorted,
			// and an equal copy isn't mistaken for it.
			if(arrangeBox.get(i) == a) return i;
		}
		return -1;
	}
};
