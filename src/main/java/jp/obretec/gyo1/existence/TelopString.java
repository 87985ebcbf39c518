/*
 * Shows a text label as an Existence, with a font, a text colour and an optional edge colour. Each
 * call to setText measures the label's width and height from the text through the painter. A
 * non-zero horizontal speed scrolls the label as a marquee that re-enters at the screen's right
 * edge.
 */
package jp.obretec.gyo1.existence;

import java.awt.Color;
import java.awt.Font;

import jp.obretec.gyo1.application.Application;

public class TelopString extends Existence {
    public Object text;
    public Font font;
    public Color textColor;
    public Color edgeColor;

    public TelopString() {
        // Only this constructor sets defaults; the parent constructor leaves text, font and
        // colours unassigned until they are set.
        text = "no_text";
        textColor = Color.white;
        edgeColor = null;
        font = Application.FONT_TINY.getFont();
    }

    public TelopString(Existence parent) {
        super(parent);
    }

    public void copyFrom(Existence src) {
        super.copyFrom(src);
        if (!(src instanceof TelopString))
            return;

        // The source font is copied first, so the text is measured with it.
        final TelopString str = (TelopString) src;
        setFont(str.font);
        setText(str.text);
        setColor(str.textColor, str.edgeColor);
    }

    public void step() {
        super.step();

        // マーキー.
        this.step_marquee();
    }

    private void step_marquee() {
        // Only leftward scrolling wraps: once the label's right end passes x 0, it restarts at the
        // screen width. For example, x -50 with width 40 gives -10, so the label wraps.
        if (_fp_vx == 0) return;

        move(_fp_vx, 0);
        if (getX() + getWidth() < 0) {
            setLocation(_mgr.getScreenRect().getWidth(), this.getY());
        }
    }

    public void draw() {
        if (!isDraw()) return;

        _painter.setShiftable(true).setFont(font).setColor(textColor);
        // A null edge colour selects the plain drawString.
        if (edgeColor != null)
            _painter.drawString(text.toString(), _fp_x, _fp_y, edgeColor);
        else
            _painter.drawString(text.toString(), _fp_x, _fp_y);
    }

    public int getX() {
        return _fp_x;
    }
    public int getY() {
        return _fp_y;
    }
    public int getWidth() {
        return _fp_w;
    }

    public int getHeight() {
        return _fp_h;
    }

    /**
     * @return テロップの文字列表現.
     */
    public String getString() {
        return text.toString();
    }
    public Font getFont() {
        return font;
    }
    public Color getColor() {
        return textColor;
    }
    public TelopString setText(Object text) {
        this.text = text;
        // Needs the painter set beforehand. The measured size becomes _fp_w and _fp_h, which label
        // placement and the marquee wrap use.
        _painter.setShiftable(true);
        _fp_w = _painter.getStringWidth(text.toString(), font);
        _fp_h = _painter.getFontSize(font);
        return this;
    }
    public TelopString setMarquee(int VX) {
        // Sets a horizontal-only speed for step_marquee.
        setSpeed(VX, 0);
        return this;
    }

    public TelopString setFont(Font font) {
        this.font = font;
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
