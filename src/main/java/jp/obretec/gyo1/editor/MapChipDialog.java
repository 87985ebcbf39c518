/*
 * Shows a non-modal palette of map-chip images taken from the game's ImageBox, starting at
 * BG_FIRST_INDEX and laid out left to right in rows that wrap at 256 pixels. A click records the
 * clicked 16-pixel cell in the dialog's own MouseState. It also writes the matching image index
 * into the owning MapChipFrame's selectedIndex. The repaint then draws a black cursor over that
 * cell.
 */
package jp.obretec.gyo1.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

import jp.obretec.gyo1.GameSystem;
import jp.obretec.gyo1.base.MathInt;
import jp.obretec.gyo1.image.ImageBox;
import jp.obretec.gyo1.input.MouseState;

class MapChipDialog extends JDialog {
	
	
	// 各マップチップのサイズ
	static final int CS = 16;
	
	StageEditor stageEditor;	// 親フレーム
	MapChipFrame mapChipFrame;
	MouseState mouseState;
	
	/**
	 * コンストラクタ
	 */
	public MapChipDialog(StageEditor stageEditor, MapChipFrame mapChipFrame) {
		super(stageEditor, "マップチップパレット", false);
		this.stageEditor = stageEditor;
		this.mapChipFrame = mapChipFrame;
		this.setBounds(680, 0, 256, 256);
		this.setResizable(false);
		
		MapChipPanel mapChipPanel = new MapChipPanel(this);
		this.getContentPane().add(mapChipPanel);
		this.pack();
		
		mouseState = new MouseState();
	}
	
	/**
	 * getImage用のFacade
	 */
	ImageBox getImageBox() {
		return stageEditor.getGameSystem().getImageBox();
	}
	
	MouseState getMouseState() { return mouseState; }

	
	static class MapChipPanel extends JPanel {
		final MapChipDialog dialog;
		public MapChipPanel(MapChipDialog dialog) {
			this.dialog = dialog;
			setPreferredSize(new Dimension(256, 256));
			this.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					MouseState mouseState = dialog.getMouseState();
					mouseState.x = e.getX();
					mouseState.y = e.getY();
					mouseState.sx = mouseState.x;
					mouseState.sy = mouseState.y;
					mouseState.sw = 1;
					mouseState.sh = 1;
					
					int selectedIndex;
					// The cell index is column plus row times 16: a click at (40, 5) gives 2 + 0 =
					// 2, while (5, 20) gives 0 + 16 = 16, which is above 2 and so becomes -1.
					selectedIndex = e.getX() / CS;
					selectedIndex += (e.getY()/CS)*16;
					if(selectedIndex > 2) selectedIndex = -1;
					// The offset of BG_FIRST_INDEX matches the first image index the palette draws. An
					// out-of-range cell is stored as 127.
					dialog.mapChipFrame.selectedIndex = (short)(selectedIndex + GameSystem.BG_FIRST_INDEX);
					repaint();
				}
			});
		}
		public void paintComponent(Graphics g) {
			g.setColor(Color.gray);
			g.fillRect(0, 0, getWidth(), getHeight());
			
			ImageBox imageBox = dialog.getImageBox();
			int x = 0;
			int y = 0;
			int maxHeightOfRow = 0;
			for(int i = GameSystem.BG_FIRST_INDEX; i < imageBox.size(); i++) {
				Image mapChip = imageBox.get(i, 0);
				int mapChipWidth = mapChip.getWidth(null);
				int mapChipHeight = mapChip.getHeight(null);
				// Images with width times height of 1 or less are skipped and take no space in the
				// layout.
				if(mapChipWidth * mapChipHeight <= 1) continue;
				g.drawImage(mapChip, x, y, null);
				x += mapChipWidth;
				maxHeightOfRow = MathInt.max(mapChipHeight, maxHeightOfRow);
				// The wrap test uses the current chip's width after advancing: with 16-pixel
				// chips, the sixteenth is drawn at x=240, then x becomes 256 and 272 > 256 starts
				// a new row.
				if(x + mapChipWidth > 256) {
					x = 0; 
					y += maxHeightOfRow; 
					maxHeightOfRow = 0;
				}
			}
			
			drawCursor(g);
		}
		void drawCursor(Graphics g) {
			MouseState mouseState = dialog.getMouseState();
			// The cursor snaps the press point down to its cell: sx=37 gives 37 - 5 = 32.
			int sx = mouseState.sx - mouseState.sx % CS;
			int sy = mouseState.sy - mouseState.sy % CS;
			g.setColor(Color.black);
			g.drawRect(sx, sy, CS, CS);
		}
	};
}
