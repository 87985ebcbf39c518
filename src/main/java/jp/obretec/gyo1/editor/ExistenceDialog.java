package jp.obretec.gyo1.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

import jp.obretec.gyo1.ExistenceBox;
import jp.obretec.gyo1.existence.Existence;
import jp.obretec.gyo1.existence.Ground;

/**
 * 配置するイグジスタンスを選ぶパレット
 */
class ExistenceDialog extends JDialog {
	
	// 一行の高さ
	static final int ROW_H = 20;
	
	StageEditor stageEditor;	// 親フレーム
	/**
	 * The nameID picked with the mouse, which ExistenceArrangeFrame places. -1 until a row is
	 * clicked.
	 */
	int selectedNameID;
	
	/**
	 * コンストラクタ
	 */
	public ExistenceDialog(StageEditor stageEditor) {
		super(stageEditor, "イグジスタンスパレット", false);
		this.stageEditor = stageEditor;
		this.setBounds(680, 300, 256, 256);
		this.setResizable(false);
		selectedNameID = -1;
		
		ExistencePanel existencePanel = new ExistencePanel(this);
		this.getContentPane().add(existencePanel);
		this.pack();
	}
	
	/**
	 * The listed rows, in box order: every slot that holds an existence with an image, except the
	 * Ground. Built on each call, so a file opened later shows.
	 */
	int[] getNameIDs() {
		ExistenceBox box = stageEditor.getGameSystem().getExistenceBox();
		int[] ids = new int[box.size()];
		int n = 0;
		for(int i = 0; i < box.size(); i++) {
			Existence e = box.get(i);
			if(e == null || e instanceof Ground) continue;
			if(e.getImage() == null) continue;
			ids[n++] = i;
		}
		int[] ret = new int[n];
		System.arraycopy(ids, 0, ret, 0, n);
		return ret;
	}
	
	static class ExistencePanel extends JPanel {
		final ExistenceDialog dialog;
		public ExistencePanel(ExistenceDialog dialog) {
			this.dialog = dialog;
			setPreferredSize(new Dimension(256, 256));
			this.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					// The row under the pointer is picked; a press below the last row changes
					// nothing.
					int[] ids = dialog.getNameIDs();
					int row = e.getY() / ROW_H;
					if(row < ids.length) dialog.selectedNameID = ids[row];
					repaint();
				}
			});
		}
		public void paintComponent(Graphics g) {
			g.setColor(Color.gray);
			g.fillRect(0, 0, getWidth(), getHeight());
			
			int[] ids = dialog.getNameIDs();
			for(int i = 0; i < ids.length; i++) {
				Existence e = dialog.stageEditor.getGameSystem().getExistence(ids[i]);
				Image img = e.getImage();
				int y = i * ROW_H;
				if(ids[i] == dialog.selectedNameID) {
					g.setColor(Color.white);
					g.fillRect(0, y, getWidth(), ROW_H);
				}
				g.drawImage(img, 2, y + 2, null);
				g.setColor(Color.black);
				g.drawString(ids[i] + " " + dialog.stageEditor.getGameSystem().existenceNameOf(ids[i]), 40, y + ROW_H - 5);
			}
		}
	};
}
