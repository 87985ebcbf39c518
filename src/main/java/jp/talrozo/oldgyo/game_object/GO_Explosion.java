/*
 * Draws a light-grey oval that starts at a slightly random size and shrinks linearly to nothing,
 * then removes itself. set() fixes the position and maximum size and restarts the timer. Each
 * step() reads the current size from the timer before advancing it. draw() centres the oval on the
 * object's position.
 */
package jp.talrozo.oldgyo.game_object;

import java.awt.Color;

import jp.talrozo.oldgyo.application.Application;
import jp.talrozo.oldgyo.application.TimeLeap;
import jp.talrozo.oldgyo.base.FP;
import jp.talrozo.oldgyo.base.MathInt;

public class GO_Explosion extends GameObject {


	private final TimeLeap _tlp = new TimeLeap();

	private Color _color;

	/**
	 * Upper size bounds for the shrink; they are kept apart from _fp_w/_fp_h, which step()
	 * overwrites every frame.
	 */
	private final FP _fp_wMax = new FP(0);
	private final FP _fp_hMax = new FP(0);


	public GO_Explosion(int x, int y, int w)
	{
		_color = new Color(
				240, 240, 240
		);


		set(x, y, w);
	}


	public void set(int x, int y, int size) {

		setLocation(x, y);

		// random extra size of up to 8 pixels in fixed point
		int fp_range = FP.intToFPInt(8);
		// size is already fixed-point. Width and height get independent extras, so the oval is
		// usually not a circle.
		_fp_wMax.setFpInt(size + MathInt.getRandom().getIntS(0, fp_range));
		_fp_hMax.setFpInt(size + MathInt.getRandom().getIntS(0, fp_range));

		_fp_w = _fp_wMax.getValue();
		_fp_h = _fp_hMax.getValue();

		// Resetting the timer to 0 lets set() re-arm an instance that has already run out.
		_tlp.setCurrent(0, 0);
		_tlp.setTarget(256, Application.secToFrame(5, 10));
	}


	@Override
	public void step() {

		// shrink linearly from the maximum size down to zero
		_fp_w = _tlp.supLinerFpInt(_fp_wMax.getValue(), 0);
		_fp_h = _tlp.supLinerFpInt(_fp_hMax.getValue(), 0);

		// kill() is checked before the timer advances, so the zero-size frame is still computed
		// once.
		if (_tlp.isEnd())
		{
			kill();
		}

		_tlp.step();
	}


	@Override
	public void draw() {

		if (!isDraw()) {
			return;
		}

		_painter.setShiftable(true);

		_painter.setColor(_color);

		// Half the size is subtracted so the oval is centred on (_fp_x, _fp_y), not hung from its
		// corner.
		_painter.fillOval(
				_fp_x - _fp_w / 2, _fp_y - _fp_h / 2,
				_fp_w, _fp_h
		);

	}


}
