/*
 * Provides an editor window for placing and resizing rectangular hit areas over the stage's
 * ground, which is drawn underneath in a scrollable panel. MyMouseManager turns presses and drags
 * into creating, selecting, resizing and deleting ArrangedHitArea entries in the ground's shared
 * ArrangeBox. HitArrangePanel repaints from that box and the mouse state. The frame's own key
 * handlers give Delete, Ctrl+C and Ctrl+V over the current mouse selection. mouseMoved first marks
 * which edge of the selected area is under the pointer, and the next press and drag then move that
 * edge.
 */
package jp.obretec.gyo1.editor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.obretec.gyo1.Arrange;
import jp.obretec.gyo1.ArrangeBox;
import jp.obretec.gyo1.ArrangedHitArea;
import jp.obretec.gyo1.base.MathInt;
import jp.obretec.gyo1.draw.Painter;
import jp.obretec.gyo1.existence.Ground;
import jp.obretec.gyo1.input.MouseManager;
import jp.obretec.gyo1.input.MouseState;

/**
 * 当たり判定を地形スクリーンに配置するウィンドウ
 */
public class HitArrangeFrame extends JInternalFrame implements KeyListener {
	
	// 横LINE
	static final int M_WIDTH = (256/16*16);
	// 縦COLS
	static final int M_HEIGHT = (224/16*16);
	
	/**
	 * Shared with the StageEditor; arrangeBox below is this ground's box, so every edit here
	 * changes the stage data directly.
	 */
	public Ground ground;	// 地形データ
	public ArrangeBox arrangeBox;
	Painter painter;
	StageEditor stageEditor;
	public MouseManager mouseManager;
	JScrollPane scrollPane;
	
	HitArrangePanel arrangePanel;
	ArrangedHitArea selectedArrange;
	/**
	 * Edge flags set by mouseMoved when the pointer sits on an edge of selectedArrange; while any
	 * is set, a left press does not create or select, so the following drag moves that edge
	 * instead.
	 */
	boolean isLeftFree;
	boolean isRightFree;
	boolean isTopFree;
	boolean isBottomFree;
	
	// 以下Copy関係の変数
	Vector copiedArranges;
	int copiedWidth;
	int copiedHeight;
	
	/**
	 * コンストラクタ
	 */
	public HitArrangeFrame(StageEditor stageEditor) {
		super("当たり判定配置フレーム");
		this.stageEditor = stageEditor;
		// With M_WIDTH 256 and M_HEIGHT 224, this opens the window at 304 x 288.
		setBounds(0, 0, M_WIDTH + 48, M_HEIGHT + 64);
		setResizable(true);
		setClosable(false);
		setMaximizable(false);
		setIconifiable(true);
		
		// New frames start in hit-area mode, so copy, paste and delete act on entries whose
		// groupID is ARRANGE_MODE_HIT.
		arrangeMode = ARRANGE_MODE_HIT;
		painter = new Painter();
		ground = stageEditor.ground;
		arrangeBox = ground.arrangeBox;
		isLeftFree = false;
		isRightFree = false;
		isTopFree = false;
		isBottomFree = false;
		
		mouseManager = new MyMouseManager(this);
		mouseManager.gridSize = 8;
		
		Container contentPane = getContentPane();
		
		arrangePanel = new HitArrangePanel(this);
		// Keys go to the frame, not the panel; mousePressed requests focus so Delete and Ctrl
		// shortcuts arrive after a click.
		this.addKeyListener(this);
		arrangePanel.addMouseListener(mouseManager);
		arrangePanel.addMouseMotionListener(mouseManager);
		
		scrollPane = new JScrollPane(arrangePanel);
		contentPane.add(scrollPane);
		scrollPane.getViewport().revalidate();
		scrollPane.getViewport().repaint();
		copiedArranges = new Vector();
	}
	
	/**
	 * Clears the selection before switching, so a half-finished edge drag cannot carry over into
	 * the new mode.
	 */
	public void setDraggeMode(String draggeMode) {
		selectedArrange = null;
		mouseManager.setDraggeMode(draggeMode);
	}
	
	// 何を編集しているかを格納する変数
	static final int ARRANGE_MODE_MAP_CHIP = 0;
	static final int ARRANGE_MODE_ENEMY = 1;
	static final int ARRANGE_MODE_HIT = 6;
	int arrangeMode;
	
	/**
	 * Any string other than "Enemy" or "Hit" leaves the current mode unchanged.
	 */
	public void setArrangeMode(String arrangeMode) {
		if(arrangeMode.equals("Enemy")) this.arrangeMode = ARRANGE_MODE_ENEMY;
		else if(arrangeMode.equals("Hit")) this.arrangeMode = ARRANGE_MODE_HIT;
	}
	
	static class MyMouseManager extends MouseManager {
		private final HitArrangeFrame frame;
		MyMouseManager(HitArrangeFrame frame) {
			this.frame = frame;
		} 
		
		public void mousePressed(MouseEvent e) {
			super.mousePressed(e);
			frame.requestFocus();
			frame.stageEditor.setActiveFrame(frame);
			MouseState mouseState = this.getMouseState();
			if(draggeMode == DM_RECT);
			else if (draggeMode == DM_POINT) {
				if(mouseState.button[0] && 
						!frame.isLeftFree && !frame.isRightFree && 
						!frame.isTopFree && !frame.isBottomFree) 
				{
					// Without Ctrl, a press on empty ground creates an 8x8 area at the selection
					// start with its right and bottom edges flagged, so the drag that follows
					// sizes it; a press on an existing area only selects it.
					if (!mouseState.ctrl) {
						int ai = frame.indexOf(mouseState.sx, mouseState.sy);
						if(ai == -1) {
							ArrangedHitArea a = new ArrangedHitArea(frame.arrangeMode, mouseState.sx, mouseState.sy, 0, 0, 8, 8);
							frame.arrangeBox.addOrSet(a);
							frame.selectedArrange = a;
							frame.isLeftFree = false;
							frame.isRightFree = true;
							frame.isTopFree = false;
							frame.isBottomFree = true;
						}
						else {
							frame.selectedArrange = (ArrangedHitArea)frame.arrangeBox.get(ai);
						}
					}
				} else if(mouseState.button[2]) {
					int ai = frame.indexOf(mouseState.sx, mouseState.sy);
					// The right button deletes the hit area under the pointer and drops the
					// selection and its edge flags even when nothing was hit.
					if(ai != -1) frame.arrangeBox.delete(ai);
					frame.selectedArrange = null;
					frame.isLeftFree = frame.isRightFree = frame.isTopFree = frame.isBottomFree = false;
				}
			}
			
			frame.stageEditor.getLabel().setText(frame.paramString());
			frame.repaint();
		}
		
		public void mouseMoved(MouseEvent e) {
			super.mouseMoved(e);
			MouseState mouseState = this.getMouseState();
			if (mouseState.equals(this.getPreMouseState())) return;
			ArrangedHitArea selectedArrange = frame.selectedArrange;
			// All edge flags are cleared on every real move and set again only while the pointer
			// is inside the selected area; left wins over right and top over bottom when both
			// match.
			frame.isLeftFree = false;
			frame.isRightFree = false;
			frame.isTopFree = false;
			frame.isBottomFree = false;
			if (selectedArrange != null) {
				if(MathInt.isHit(selectedArrange.x, selectedArrange.y, selectedArrange.w, selectedArrange.h, mouseState.x, mouseState.y, 1, 1)) {
					if(MathInt.isHit(selectedArrange.x, 1, mouseState.x, 1) ) {
						frame.isLeftFree = true;
					} else if(MathInt.isHit(selectedArrange.x+selectedArrange.w, 1, mouseState.x, 1)) {
						frame.isRightFree = true;
					}
					
					if(MathInt.isHit(selectedArrange.y, 1, mouseState.y, 1) ) {
						frame.isTopFree = true;
					} else if(MathInt.isHit(selectedArrange.y+selectedArrange.h, 1, mouseState.y, 1)) {
						frame.isBottomFree = true;
					}
				}
			}
			frame.stageEditor.getLabel().setText(frame.paramString());
		}
		
		public void mouseDragged(MouseEvent e) {
			super.mouseDragged(e);
			MouseState mouseState = frame.mouseManager.getMouseState();
			if (mouseState.equals(this.getPreMouseState())) return;
			if(draggeMode == DM_RECT);
			else if (draggeMode == DM_POINT) {
				if(mouseState.button[0]) {
					ArrangedHitArea hitArea = frame.selectedArrange;
					// Moving the left or top edge changes only x or y, so the whole area shifts:
					// for x=16, w=8 dragged to sx=8, the result is x=8, w=8 and the right edge
					// moves from 24 to 16. The right and bottom edges are set from the size
					// instead: sx=40 with x=16 gives w=24.
					if(frame.isLeftFree) hitArea.x = mouseState.sx;
					else if(frame.isRightFree) hitArea.w = mouseState.sx - hitArea.x;
					if(frame.isTopFree) hitArea.y = mouseState.sy;
					else if(frame.isBottomFree) hitArea.h = mouseState.sy - hitArea.y;
				} else if(mouseState.button[2]) {
					
				}
			}
			frame.stageEditor.getLabel().setText(frame.paramString());
			frame.repaint();
		}
	};
	
	static class HitArrangePanel extends JPanel {
		private final HitArrangeFrame frame;
		public HitArrangePanel(HitArrangeFrame frame) {
			this.frame = frame;
			// At 7680 x 448 the panel is wider than the window, so the scroll pane supplies the
			// horizontal scrollbar.
			this.setPreferredSize(new Dimension(M_WIDTH*30, M_HEIGHT*2));
		}
		
		public void paintComponent(Graphics g) {
			frame.painter.setGraphics(g);
			frame.painter.setShiftable(false);
			frame.painter.setColor(Color.gray);
			frame.painter.clear();
			frame.ground.setPainter(frame.painter);
			frame.ground.draw();
			
			MouseState mouseState = frame.mouseManager.getMouseState();
			int mouseX1 = mouseState.sx;
			int mouseY1 = mouseState.sy;
			int mouseW = mouseState.sw;
			int mouseH = mouseState.sh;
			
			{
				// The selected area is outlined even when no selection rectangle exists, which is
				// why this comes before the early return below.
				ArrangedHitArea a = frame.selectedArrange;
				if(a != null) {
					frame.painter.setShiftable(false).setColor(Color.white);
					frame.painter.drawRect(a.x, a.y, a.w, a.h);
				}
			}
			
			// A zero width or height means no selection is being made, so only the ground and the
			// selected area are drawn.
			if (mouseW * mouseH == 0) return;
			
			// 選択範囲の枠
			frame.painter.setShiftable(false).setColor(Color.white);
			frame.painter.drawRect(mouseX1, mouseY1, mouseW, mouseH);
		}
	};
	
	
	public void keyPressed(KeyEvent e) {
		MouseState mouseState = mouseManager.getMouseState();
		
		switch(e.getKeyCode()) {
		case KeyEvent.VK_DELETE:
			delete();
			break;
		case KeyEvent.VK_C:
			if(mouseState.ctrl) copy();
			break;
		case KeyEvent.VK_V:
			if(mouseState.ctrl) paste();
			break;
		case KeyEvent.VK_CONTROL:
			// Ctrl state is kept in the shared MouseState, where mousePressed and the Ctrl+C and
			// Ctrl+V cases read it; keyReleased clears it.
			mouseState.ctrl = true;
			break;
		}
	}
	public void keyTyped(KeyEvent e) {
		
	}
	
	public void keyReleased(KeyEvent e) {
		MouseState mouseState = mouseManager.getMouseState();
		
		switch(e.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			mouseState.ctrl = false;
			break;
		}
	}
	
	/**
	 * コピー用の関数。
	 * 選択中の範囲のアイテムたちを取得して
	 * copiedに格納。
	 * 選択中の範囲の幅と高さを取得して
	 * copiedWidth, copiedHeightに格納。
	 */
	public void copy() {
		MouseState mouseState = mouseManager.getMouseState();
		int mouseX1 = mouseState.sx;
		int mouseY1 = mouseState.sy;
		// The stored size is one less than the selection, and paste() uses this reduced size for
		// its overlap test.
		int mouseW = copiedWidth = mouseState.sw - 1;
		int mouseH = copiedHeight = mouseState.sh - 1;
		copiedArranges = new Vector();
		for(int i = 0; i < arrangeBox.size(); i++) {
			Arrange a = arrangeBox.get(i);
			if(a.groupID != arrangeMode) continue;
			if(a.equals(Arrange.NULL)) continue;
			ArrangedHitArea hitArea = (ArrangedHitArea)a;
			if(MathInt.isHit(hitArea.x, hitArea.y, hitArea.w, hitArea.h, mouseX1, mouseY1, mouseW, mouseH)) {
				Arrange copiedA = (Arrange)a.clone();
				// Positions become offsets from the selection corner: an area at (40, 24) copied
				// from a selection at (32, 16) is stored at (8, 8).
				copiedA.x -= mouseX1;
				copiedA.y -= mouseY1;
				copiedArranges.add(copiedA);
			}
		}
	}
	
	public String paramString() {
		StringBuffer result = new StringBuffer();
		MouseState mouseState = mouseManager.getMouseState();
		MouseState preState = mouseManager.getPreMouseState();
		// While no rectangle is selected, this shows the previous and current pointer positions;
		// arrows are then added for any flagged edge.
		if(mouseState.sw * mouseState.sh == 0) {
			result.append("(" + preState.x + ", " + preState.y + ")");
			result.append("(" + mouseState.x + ", " + mouseState.y + ")");
		} else {
			result.append("選択範囲 = ");
			result.append("(" + mouseState.sx + ", " + mouseState.sy + ", ");
			result.append(mouseState.sw + " x " + mouseState.sh + ")");
		}
		if(isLeftFree) result.append(" ←");
		else if(isRightFree) result.append(" →");
		if(isTopFree) result.append(" ↑");
		else if(isBottomFree)  result.append(" ↓");
		return result.toString();
	}
	
	/**
	 * ペースト用の関数。
	 * 選択中の範囲とかぶるアイテムを削除。
	 * 選択中の範囲の位置が基準となるように
	 * ずらす。
	 * ほとんど上のやつの応用。
	 */
	public void paste() {
		MouseState mouseState = mouseManager.getMouseState();
		int mouseX1 = mouseState.sx;
		int mouseY1 = mouseState.sy;
		
		// 重なりチェック
		for(int i = 0; i < arrangeBox.size(); i++) {
			Arrange a = arrangeBox.get(i);
			if(a.groupID != arrangeMode) continue;
			if(a.equals(Arrange.NULL)) continue;
			ArrangedHitArea hitArea = (ArrangedHitArea)a;
			// Areas of the current mode that overlap the pasted region are deleted first, then the
			// clipboard clones are added back at the selection corner.
			if(MathInt.isHit(hitArea.x, hitArea.y, hitArea.w, hitArea.h, mouseX1, mouseY1, copiedWidth, copiedHeight)) {
				arrangeBox.delete(i);
			}
		}
		
		// 挿入
		for(int i = 0; i < copiedArranges.size(); i++) {
			Arrange copiedA = (Arrange)copiedArranges.get(i);
			Arrange newA = (Arrange)copiedA.clone();
			// The stored offset from copy() is added back: (8, 8) pasted at a selection starting
			// at (100, 50) lands at (108, 58).
			newA.x += mouseX1;
			newA.y += mouseY1;
			arrangeBox.addOrSet(newA);
		}
		
		repaint();
	}
	
	/**
	 * デリート用関数
	 */
	public void delete() {
		MouseState mouseState = mouseManager.getMouseState();
		for(int i = 0; i < arrangeBox.size(); i++) {
			Arrange a = arrangeBox.get(i);
			if(a.groupID != arrangeMode) continue;
			if(a.equals(Arrange.NULL)) continue;
			ArrangedHitArea hitArea = (ArrangedHitArea)a;
			// Uses the full selection size, unlike copy and paste, and skips entries of other
			// modes and Arrange.NULL placeholders.
			if(MathInt.isHit(hitArea.x, hitArea.y, hitArea.w, hitArea.h, mouseState.sx, mouseState.sy, mouseState.sw, mouseState.sh)) {
				arrangeBox.delete(i);
			}
		}
		repaint();
	}
	
	/**
	 * 指定の座標にアイテムが有るのか？
	 * 有ればインデックス、無ければ－1を返す。
	 */
	public int indexOf(int x, int y) {
		int ai = -1;
		for(int i = 0; i < arrangeBox.size(); i++) {
			// Only hit areas are tested, but in any mode. The area is tested with its width and
			// height reduced by one against a 1x1 point, and the first match in box order wins.
			if(!(arrangeBox.get(i) instanceof ArrangedHitArea)) continue;
			ArrangedHitArea a = (ArrangedHitArea)arrangeBox.get(i);
			if (MathInt.isHit(a.x, a.y, a.w-1, a.h-1, x, y, 1, 1)) {
				ai = i;
				break;
			}
		}
		return ai;
	}
};
