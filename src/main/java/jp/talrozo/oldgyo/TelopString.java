/*
 * Draws a single line of text as an Existence. Its w and h are recomputed from the painter's text
 * metrics each time setText is called, so the painter must be set before any text is assigned.
 * When vx is non-zero, step scrolls the text horizontally as a marquee. Text that has moved fully
 * off the left edge is moved back to the screen's right edge.
 */
package jp.talrozo.oldgyo;

import java.awt.Color;
import java.awt.Font;

import jp.talrozo.application.Application;

public class TelopString extends Existence {
	
	/**
	 * Drawn through toString, so values such as an Integer credit count can be passed directly.
	 */
	public Object text;
	public Font font;
	public Color textColor;
	public Color edgeColor;
	
	public TelopString() {
		text = "no_text";
		textColor = Color.white;
		edgeColor = null;
		font = Application.FONT_TINY;
	}
	
	public TelopString(Existence ex) {
		super(ex);
	}
	
	public void copy(Existence ex) {
		super.copy(ex);
		
		// When the source is a plain Existence, only the base fields are copied.
		if (!(ex instanceof TelopString)) return;
		TelopString ts = (TelopString) ex;
		
		setText(ts.text);
		setColor(ts.textColor, ts.edgeColor);
		setFont(ts.font);
	}
	
	
	public void step() {
		super.step();
		step_marquee();
	}
	
	private void step_marquee() {
		if (vx == 0) return;
		
		move(vx, 0);

		// Wrapping happens only on the left: once the right edge passes 0 (for example w 50 at x
		// -51), the text is moved to the screen's width.
		if (getX() + getWidth() < 0) {
			setLocation( em.getScreenRect().getWidth(), getY() );
		}
	}
	
	public void draw() {
		if (isUnDraw())		return;
		
		painter.setShiftable(true)
				.setFont(font)
				.setColor(textColor);
		
		// A null edge colour selects the plain drawString overload.
		if (edgeColor != null) {			
			painter.drawString(text.toString(), x, y, edgeColor);
		}
		else {
			painter.drawString(text.toString(), x, y);
		}
	}
	
	
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public int getWidth() {
		return w;
	}
	public int getHeight() {
		return h;
	}
	
	public String getString() {
		return text.toString();
	}
	public Font getFont() {
		return font;
	}
	public Color getColor() {
		return textColor;
	}
	
	
	/**
	 * Width is the measured string width and height is the font size, both taken from the current
	 * font; text must not be null.
	 */
	public TelopString setText(Object text) {
		this.text = text;
		painter.setShiftable(true);
		
		w = painter.getStringWidth(text.toString(), font);
		h = painter.getFontSize(font);
		
		return this;
	}
	
	/**
	 * Sets only the horizontal speed; the vertical speed is forced to 0.
	 */
	public TelopString setMarquee(int vx) {
		setSpeed(vx, 0);
		
		return this;
	}
	
	public TelopString setFont(Font f) {
		font = f;
		
		return this;
	}
	public TelopString setColor(Color textColor) {
		this.textColor = textColor;
		
		return this;
	}
	public TelopString setColor(Color textColor, Color edgeColor) {
		this.textColor = textColor;
		this.edgeColor = edgeColor;
		
		return this;
	}
	
	
	
}
