/*
 * Holds a fixed number of text items, each with an optional side value, and draws them as a
 * vertical list inside the menu's own bounds with the selected row highlighted. Items go in order
 * through addItem; the two-argument form stores the side value in the same slot so it lines up on
 * its item's row. Each step re-runs the layout, which reads the first item's height, so items must
 * be added before the first step. Moving the selection forward or back wraps around the item
 * count.
 */
package jp.talrozo.oldgyo;

import java.awt.Color;

/**
 * メニュー。
 */
public class Menu extends Existence {
	/** 項目 */
	public TelopString[] items;
	/** 副項目 */
	public TelopString[] subItems;
	/** 現在選択中のアイテム */
	public int selectedIndex;
	/** 選択された項目の色 */
	public Color selectedItemColor;
	/** 次のアイテムを登録位置を示すポインタ */
	public int addIndex;
	
	/**
	 * コンストラクタ。アイテム数を決定する。
	 * @param numItem メニュー項目の数
	 */
	public Menu(int numItem) {
		items = new TelopString[numItem];
		subItems = new TelopString[items.length];
		addIndex = 0;
		selectedIndex = 0;
	}

	/** 毎サイクル処理 */
	public void step() {
		updateLocation();
	}
	
	/**
	 * 選択結果を表す色。
	 * @param c 選択された項目の色
	 */
	public void setSelectedItemColor(Color c) {
		selectedItemColor = c;
	}
	
	public void advanceIndex() {
		// Wraps past the end: with 3 items, index 2 goes to 0.
		selectedIndex = (++selectedIndex) % items.length;
	}
	public void retreatIndex() {
		// Adding the length before the modulo keeps the result non-negative: index 0 with 3 items
		// gives (-1+3)%3 = 2.
		selectedIndex = (--selectedIndex + items.length) % items.length;
	}
	
	/**
	 * 現在選択されているアイテムのインデックスを取得する。
	 * @return 選択されているアイテムのインデックス
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	/** 表示位置を設定する */
	public void updateLocation() {
		int x = getX();
		int y = getY();
		// The height left over after all rows is split evenly into gaps, using the first item's
		// height for every row: menu height 100, item height 20 and 3 items give (100-60)/3 = 13.
		int space = (getHeight()-items[0].getHeight()*items.length)  / items.length; 
		for (int i=0; i<items.length; i++) {
			TelopString item = items[i];
			// An empty slot is skipped without moving y, so later items close up the gap.
			if (item == null) {
				continue;
			}
			item.setLocation(x, y);
			y += item.getHeight() + space;
		}
		// Side values start at the horizontal centre of the menu.
		x = getX() + (getWidth() >> 1);
		for (int i=0; i<subItems.length; i++) {
			TelopString item = subItems[i];
			if (item != null) {
				// Uses the y of the item at the same index, so it relies on the first loop having
				// already placed that item.
				y = items[i].getY();
				item.setLocation(x, y);
			}
		}
	}
	
	/** 描画 */
	public void draw() {
		if (isUnDraw()) {
			return;
		}
		painter.setColor(new Color(0x10, 0x10, 0x10));
		painter.fillRect(this);

		// The selected row's rectangle is filled before any text is drawn, so the highlight stays
		// behind the labels.
		TelopString si = items[selectedIndex];
		painter.setColor(selectedItemColor);
		painter.fillRect(si);
		
		
		for (int i=0; i<items.length; i++) {
			TelopString item = items[i];
			if (item != null) {
				item.draw();
			}
		}
		for (int i=0; i<subItems.length; i++) {
			TelopString item = subItems[i];
			if (item != null) {
				item.draw();
			}
		}
	}
	
	/**
	 * メニュー項目を登録する。
	 * 登録順はforで順次アクセスした場合の順に準拠する。
	 * 与えたテキストがそのまま項目のテキストとなる。
	 * @param name 項目名。
	 * @return 登録したインデックス
	 */
	public int addItem(String name) {
		TelopString item = new TelopString();
		item.setGameSystem(gs);
		item.setPainter(painter);
		item.setColor(Color.white, Color.black);
		item.setText(name);
		// Adding more items than the constructor's count throws ArrayIndexOutOfBoundsException.
		items[addIndex] = item;
		++addIndex;
		return addIndex-1;
	}
	
	/**
	 * {@link #addItem(String)}に機能追加ができるようにしたメソッド。
	 * 与えられたObjectを対応する{@link #items}と同じ位置に
	 * 副項目として登録する。任意のオブジェクトが与えられるが、最終的には
	 * {@link #draw()}メソッド参照時に{@link jp.talrozo.oldgyo.draw.OPainter#drawString(String,int,int,Color)}
	 * にて描画される。
	 * @param name 項目の登録名
	 * @param o 副項目として描画する値
	 * @return 登録したインデックス
	 */
	public int addItem(String name, Object o) {
		TelopString item = new TelopString();
		item.setGameSystem(gs);
		item.setPainter(painter);
		item.setColor(Color.white, Color.black);
		item.setText(o);
		// Stored at addIndex before addItem(name) advances it, so the side value and its item
		// share one index.
		subItems[addIndex] = item;
		return addItem(name);
	}
}
