/*
 * Font2 backed by an AWT Font and Graphics; every measurement reads the font metrics of the stored
 * Graphics, so setFont must be called before any measuring method, and height is ascent plus
 * descent minus leading.
 */
package jp.obretec.gyo1.application;

import java.awt.Font;
import java.awt.Graphics;

public class JavaFont extends Font2 {

	Font _font = null;
	Graphics _g = null;

	public void setFont(Font font, Graphics g) {
		this._font = font;
		this._g = g;
	}

	public Font getFont() {
		return _font;
	}

	public int getStringWidth(String s) {
		return _g.getFontMetrics().stringWidth(s);
	}

	public int getHeight() {
		return (_g.getFontMetrics().getAscent()
				+ _g.getFontMetrics().getDescent() - _g.getFontMetrics().getLeading());
	}

	public int getDescent() {
		return _g.getFontMetrics().getDescent();
	}

}
