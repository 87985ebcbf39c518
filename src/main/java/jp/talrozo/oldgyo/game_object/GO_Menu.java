/*
 * Lays out and draws a fixed-capacity vertical list of text rows with one highlighted selection.
 * Rows are filled in order by addItem, and each may be paired with a sub-item shown at the menu's
 * horizontal midpoint on the same line. step calls updateLocation so the rows follow the menu's
 * position, and draw paints the background, then the selection bar, then every row and sub-item.
 */
package jp.talrozo.oldgyo.game_object;

import java.awt.Color;

import jp.talrozo.oldgyo.base.MathInt;

public class GO_Menu extends GameObject {

	public 	Color	selectedItemColor;
	
	public	GO_TelopString[]	items		;
	public	GO_TelopString[]	subItems	;
	public	int					addIndex	;
	public	int					selectedIndex	;
	
	public GO_Menu(int itemNum){
		items = new GO_TelopString[itemNum];
		// Same length as items, so a sub-item shares its row's index.
		subItems = new GO_TelopString[items.length];
		addIndex = 0;
		selectedIndex = 0;
	}
	
	public void step(){
		updateLocation();
	}
	
	public void setSelectedItemColor(Color color){
		this.selectedItemColor = color;
	}
	
	public void advanceIndex(){
		// Moves the selection by one through MathInt.ringAddN, bounded by the row count.
		selectedIndex = MathInt.ringAddN(selectedIndex, 1, items.length);
	}
	public void retreatIndex(){
		selectedIndex = MathInt.ringAddN(selectedIndex, -1, items.length);
	}

	public int getSelectedIndex(){
		return selectedIndex;
	}
	
	public void updateLocation(){
		int	x, y;
		x = this.getX();
		y = this.getY();
		// Spacing assumes every row is as tall as items[0], which must already be added; e.g.
		// height 100, row height 10, 4 rows gives (100 - 40) / 4 = 15.
		int gap = (this.getHeight() - items[0].getHeight() * items.length) / items.length;
		for(int i=0;i<items.length;i++){
			GO_TelopString item = items[i];
			if(item != null){
				item.setLocation(x, y);
				y += item.getHeight() + gap;
			}
		}
		x = this.getX() + (this.getWidth() >> 1);
		for(int i=0;i<subItems.length;i++){
			GO_TelopString subItem = subItems[i];
			if(subItem != null){
				// Takes y from the row at the same index, so the rows must be placed first.
				subItem.setLocation(x, items[i].getY());
			}
		}
	}
	
	public void draw(){
		if(!this.isDraw()){ return; }
		_painter.setColor(new Color(0x10,0x10,0x10));
		_painter.fillRect(this);
		
		GO_TelopString item = items[selectedIndex];
		_painter.setColor(this.selectedItemColor);
		_painter.fillRect(item);
		
		for(int i=0;i<items.length;i++){
			item = items[i];
			if(item != null){
				item.draw();
			}
		}
		for(int i=0;i<subItems.length;i++){
			item = subItems[i];
			if(item != null){
				item.draw();
			}
		}
	}
	
	/**
	 * Returns the new row's index; adding more than itemNum rows throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int addItem(String text){
		GO_TelopString item = new GO_TelopString();
		item.setGameSystem(_gs);
		item.setPainter(_painter);
		item.setColor(Color.white, Color.black);
		item.setText(text);
		items[addIndex] = item;
		addIndex++;
		return (addIndex -1);
	}
	public int addItem(String text, Object sub){
		GO_TelopString item = new GO_TelopString();
		item.setGameSystem(_gs);
		item.setPainter(_painter);
		item.setColor(Color.white, Color.black);
		item.setText(sub);
		// Stored before addItem increments addIndex, so the sub-item lands at its row's index.
		subItems[addIndex] = item;
		return addItem(text);
	}
	
	
}
