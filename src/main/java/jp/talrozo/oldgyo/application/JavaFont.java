/*
 * Wraps an AWT Font with the Graphics used to measure it; the metrics come from that Graphics'
 * current font, so setFont must run first.
 */
package jp.talrozo.oldgyo.application;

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

	public int getStringWidth(String str) {
		return _g.getFontMetrics().stringWidth(str);
	}

	public int getHeight() {
		return _g.getFontMetrics().getAscent()
				+ _g.getFontMetrics().getDescent()
				- _g.getFontMetrics().getLeading();
	}

	public int getDescent() {
		return _g.getFontMetrics().getDescent();
	}

}
