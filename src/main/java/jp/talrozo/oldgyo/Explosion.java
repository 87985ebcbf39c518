/*
 * Draws a filled circle centred on its position that shrinks each frame and kills itself once
 * either side reaches zero.
 */
package jp.talrozo.oldgyo;

import java.awt.Color;

import jp.talrozo.oldgyo.base.IntMath;

/**
 * 縮みながら消える白い円の爆発エフェクトを表示します
 */
public class Explosion extends Existence{

	int downW;
	int downH;
	int diff = IntMath.FPL(16);
	Color color = new Color(0xFF,0xFF,0xFF);
	
	public Explosion(int x,int y,int scale){
		set(x,y,scale);
	}
	
	public void set(int x,int y,int scale) {
		setLocation(x,y);
		w = scale + IntMath.random0to(diff);
		h = scale + IntMath.random0to(diff);
		downW=2;
		downH=2;
		
	}

	/**
	 * The shrink step doubles each frame, so a width of 100 goes 98, 94, 86, 70, 38, and then the
	 * object is killed.
	 */
	public void step() {
		w-=downW;
		h-=downH;
		downW*=2;
		downH*=2;
		if(w<=0 || h<=0){
			kill();
			w=0;h=0;
		}
	}
	
	public void draw() {
		if(isUnDraw()){
			return;
		}
		painter.setShiftable(true);
		painter.setColor(color);
		painter.fillOval(x-(w>>1), y-(h>>1), w, h);		
	}

}
