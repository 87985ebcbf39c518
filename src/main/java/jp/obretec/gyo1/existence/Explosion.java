/*
 * Draws a light-grey oval effect that starts at a size given in fixed-point units plus a random
 * extra. It shrinks linearly to zero over a TimeLeap span and then kills itself.
 */
package jp.obretec.gyo1.existence;

import java.awt.Color;

import jp.obretec.gyo1.application.Application;
import jp.obretec.gyo1.application.TimeLeap;
import jp.obretec.gyo1.base.FP;
import jp.obretec.gyo1.base.MathInt;

public class Explosion extends Existence {
	
	private final TimeLeap _tlp = new TimeLeap();
	private Color _color;
	private final FP _fp_wMax = new FP(0);
	private final FP _fp_hMax = new FP(0);
	
	public Explosion(int x, int y, int size) {
		_color = new Color(240,240,240);
		set(x, y, size);
	}
	
	
	
	/**
	 * Each axis gets size plus a random extra from getIntS(0, FP.intToFPInt(8)), so the oval is
	 * seldom round. The TimeLeap runs from 0 to 256 over secToFrame(5, 10) frames. Calling set
	 * again restarts the effect on the same object.
	 */
	public void set(int x, int y, int size) {
		setLocation(x, y);
		int wide = FP.intToFPInt(8);
		_fp_wMax.setFpInt(size + MathInt.getRandom().getIntS(0, wide));
		_fp_hMax.setFpInt(size + MathInt.getRandom().getIntS(0, wide));
		_fp_w = _fp_wMax.getValue();
		_fp_h = _fp_hMax.getValue();
		_tlp.setCurrent(0, 0);
		_tlp.setTarget(256, Application.secToFrame(5, 10));
	}
	
	
	/**
	 * kill is reached in the tick where isEnd first holds, which is checked before the timer
	 * advances.
	 */
	public void step() {
		_fp_w = _tlp.supLinerFpInt(_fp_wMax.getValue(), 0);
		_fp_h = _tlp.supLinerFpInt(_fp_hMax.getValue(), 0);
		if (_tlp.isEnd()) {
			kill();
		}
		_tlp.step();
	}
	

	public void draw() {
		if (!isDraw()) return;
		_painter.setShiftable(true);
		_painter.setColor(_color);
		// The oval is centred on the object's position.
		_painter.fillOval(_fp_x - (_fp_w / 2), _fp_y - (_fp_h / 2), _fp_w, _fp_h);
	}

}
