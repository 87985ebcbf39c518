/*
 * Lays out and draws a vertical list of text items with an optional second column of sub-items.
 * Items fill fixed slots in the order they are added, and the selection index moves through the
 * filled slots. Each step recomputes the positions from the menu's bounds, and draw paints the
 * background, a highlight behind the selected item, and then all the texts.
 */
package jp.obretec.gyo1.existence;

import java.awt.Color;

import jp.obretec.gyo1.base.MathInt;

public class Menu extends Existence {

	/** 選択されている項目の背景色
	 */
	public Color selectedItemColor;
	
	/**
	 * Parallel arrays: subItems[i] is drawn beside items[i] and may be null.
	 */
	public TelopString[] items;
	public TelopString[] subItems;
	
	/**
	 * Number of items added so far, which is also the next free slot.
	 */
	public int addIndex;
	
	public int selectedIndex;


	/**
	 * size fixes capacity; adding more than size items overruns the arrays. The selection moves
	 * over the added items only.
	 */
	public Menu(int size) {
		this.items = new TelopString[size];
		this.subItems = new TelopString[this.items.length];
		this.addIndex = 0;
		this.selectedIndex = 0;
	}
	
	public void step() {
		this.updateLocation();
	}

	/** 「選択されている項目の背景色」をセットします.
	 * @param color 背景色
	 */
	public void setSelectedItemColor(Color color) {
		this.selectedItemColor = color;
	}

	/** 「選択されている項目」を次の項目に変更します.
	 */
	public void advanceIndex() {
		// Uses addIndex as the ring size, so only slots that have been filled can be selected.
		this.selectedIndex = MathInt.ringAddN(this.selectedIndex, 1, this.addIndex);
	}

	/** 「選択されている項目」を前の項目に変更します.
	 */
	public void retreatIndex() {
		this.selectedIndex = MathInt.ringAddN(this.selectedIndex, -1, this.addIndex);
	}
	
	/** 「選択中の項目のインデックス」を取得します.
	 * @return 「選択中の項目のインデックス」
	 */
	public int getSelectedIndex() {
		return this.selectedIndex;
	}
	
	public void updateLocation() {
		int x = this.getX();
		int y = this.getY();
		
		// 項目同士の隙間を計算.
		final int gap = (this.getHeight() - (this.items[0].getHeight() * this.items.length)) / this.items.length;
		for (int i = 0; i < this.items.length; i++) {
			TelopString item = this.items[i];
			if (item != null) {
				item.setLocation(x, y);
				y += item.getHeight() + gap;
			}
		}
		
		// Sub-items start at the menu's horizontal midpoint, on the same row as their item.
		int sx = this.getX() + (this.getWidth() >> 1);
		for (int i = 0; i < this.subItems.length; i++) {
			TelopString subItem = this.subItems[i];
			if (subItem != null) {
				subItem.setLocation(sx, this.items[i].getY());
			}
		}


	}

	/** このオブジェクトを描画します.
	 */
	public void draw() {
		if (! this.isDraw()) {return;}
		
		_painter.setColor(new Color(0x10, 0x10, 0x10));
		_painter.fillRect(this);
		
		// 選択中の項目を描画.
		TelopString selectedItem = this.items[this.selectedIndex];
		// The highlight needs selectedIndex to point at an item that has been added.
		_painter.setColor(this.selectedItemColor);
		_painter.fillRect(selectedItem);
		
		// 各項目文字列を描画.
		for (int i = 0; i < this.items.length; i++) {
			TelopString item = this.items[i];
			if (item != null) {item.draw();}
		}
		
		for (int i = 0; i < this.subItems.length; i++) {
			TelopString subItem = this.subItems[i];
			if (subItem != null) {subItem.draw();}
		}
	}
	public int addItem(String itemString) {
		TelopString telopString = new TelopString();
		telopString.setGameSystem(_gs);
		telopString.setPainter(_painter);
		telopString.setColor(Color.white, Color.black);
		telopString.setText(itemString);
		// Returns the slot index the item was stored in.
		this.items[this.addIndex] = telopString;
		this.addIndex++;
		return this.addIndex - 1;
	}
	public int addItem(String itemString, Object subItemString) {
		TelopString telopString = new TelopString();
		telopString.setGameSystem(_gs);
		telopString.setPainter(_painter);
		telopString.setColor(Color.white, Color.black);
		// The sub-item is stored at the current addIndex before addItem advances it, so it pairs
		// with the item added next.
		telopString.setText(subItemString);
		this.subItems[this.addIndex] = telopString;
		return this.addItem(itemString);
	}
}
