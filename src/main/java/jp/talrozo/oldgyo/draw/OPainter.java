/*
 * Wraps an AWT Graphics so that draw and fill calls first place their shape in a box and return
 * without drawing when MathInt.isOutside finds that box beyond the screen rectangle. The screen
 * comes either from a width and height given with an image or from the clip bounds passed through
 * setGraphics. One scratch RectImpl is reused for every box. With shiftable on, callers pass FP
 * values (8 fractional bits), and each box is shifted back to pixels before it is tested and
 * drawn. The size getters and getStringWidth then answer in that same fixed-point scale, so
 * callers stay in one unit.
 */
package jp.talrozo.oldgyo.draw;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

import jp.talrozo.oldgyo.GameSystem;
import jp.talrozo.oldgyo.application.Application;
import jp.talrozo.oldgyo.base.FP;
import jp.talrozo.oldgyo.base.MathInt;
import jp.talrozo.oldgyo.base.Rect;
import jp.talrozo.oldgyo.base.RectImpl;

/** Graphics wrapper that skips drawing outside the screen. */
public class OPainter implements Rect {

    public Graphics g;
    /**
     * Culling area, always held in pixels whatever shiftable says.
     */
    public RectImpl screen;
    /**
     * Scratch box overwritten by each draw call so that no call allocates. Its contents carry no
     * meaning between calls.
     */
    RectImpl rect;
    /**
     * When true, incoming coordinates and outgoing sizes are FP values.
     */
    boolean shiftable;

    /**
     * Leaves g null, so setGraphics must be called before any drawing or font query.
     */
    public OPainter() {
        this.screen = new RectImpl();
        this.rect = new RectImpl();
        this.shiftable = false;
    }
    public OPainter(Image image) {
        this(image, image.getWidth(null), image.getHeight(null));
    }
    /**
     * Draws into the image's own Graphics with the tiny application font. The given width and
     * height, not the image's size, set the culling area.
     */
    public OPainter(Image image, int width, int height) {
        this.g = image.getGraphics();
        g.setFont(Application.FONT_TINY.getFont());
        this.screen = new RectImpl();
        this.rect = new RectImpl();
        this.shiftable = false;
        this.screen.setBounds(0, 0, width, height);
    }
    private boolean isOutside(int x, int y, int w, int h) {
        return MathInt.isOutside(
                x, y, w, h,
                screen.getX(), screen.getY(), screen.getWidth(), screen.getHeight()
        );
    }
    public void dispose() {
        g.dispose();
    }
    public OPainter setGraphics(Graphics g) {
        this.g = g;
        // The clip bounds become the culling area, so a later change to g's clip is only seen
        // after setGraphics is called again.
        final Rectangle r = this.g.getClipBounds();
        screen.setBounds(r.x, r.y, r.width, r.height);
        return this;
    }
    public OPainter setShiftable(boolean shiftable) {
        this.shiftable = shiftable;
        return this;
    }
    public OPainter setColor(Color color) {
        g.setColor(color);
        return this;
    }
    public OPainter setFont(Font font) {
        g.setFont(font);
        return this;
    }

    public Color getColor() {
        return g.getColor();
    }
    public Font getFont() {
        return g.getFont();
    }

    /**
     * Uses the width of the box-drawing cross as a square glyph size. drawString uses it as the
     * text height, so it is fixed-point when shiftable is on.
     */
    public int getFontSize() {
        return getStringWidth("\u253c");
    }
    public int getFontSize(Font font) {
        // The font stays set on g afterwards and applies to later drawing, as it does in
        // getStringWidth(String, Font).
        g.setFont(font);
        return getFontSize();
    }
    public int getStringWidth(String str) {
        final FontMetrics fm = g.getFontMetrics();
        // Without metrics the width falls back to 0 after printing the text, so the string's box
        // becomes zero-wide.
        if (fm == null) {
            GameSystem.print("getStringWidth(" + str + ")");
            return 0;
        }
        if (shiftable) {
            return FP.intToFPInt(fm.stringWidth(str));
        }
        return fm.stringWidth(str);
    }
    public int getStringWidth(String str, Font font) {
        g.setFont(font);
        return getStringWidth(str);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        // Each endpoint is floor-divided by 256, so 640 becomes 2, before the bounding box is
        // built.
        if (shiftable) {
            x1 = FP.fpIntToInt(x1);
            y1 = FP.fpIntToInt(y1);
            x2 = FP.fpIntToInt(x2);
            y2 = FP.fpIntToInt(y2);
        }
        // The box starts at the smaller coordinate on each axis and spans the absolute
        // differences, so a line tests the same whichever end comes first.
        if (isOutside(
                x1 < x2 ? x1 : x2, y1 < y2 ? y1 : y2,
                MathInt.abs(x2 - x1), MathInt.abs(y2 - y1)
        )) {
            return;
        }
        g.drawLine(x1, y1, x2, y2);
    }

    public void drawRect(int x, int y, int w, int h) {
        RectImpl r = this.rect;
        r.setBounds(x, y, w, h);
        if (shiftable) {
            // Shifting after setBounds converts all four values at once: a fixed-point width of
            // 384 becomes 1 pixel.
            r.shiftRight(FP.SHIFT);
        }
        if (MathInt.isOutside(r, screen)) {
            return;
        }
        g.drawRect(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }
    public void drawRect(Rect rect) {
        drawRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }


    /**
     * Follows the same set, shift, test and draw steps as drawRect, as do both oval methods.
     */
    public void fillRect(int x, int y, int w, int h) {
        RectImpl r = this.rect;
        r.setBounds(x, y, w, h);
        if (shiftable) {
            r.shiftRight(FP.SHIFT);
        }
        if (MathInt.isOutside(r, screen)) {
            return;
        }
        g.fillRect(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }
    public void fillRect(Rect rect) {
        fillRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void drawOval(int x, int y, int w, int h) {
        RectImpl r = this.rect;
        r.setBounds(x, y, w, h);
        if (shiftable) {
            r.shiftRight(FP.SHIFT);
        }
        if (MathInt.isOutside(r, screen)) {
            return;
        }
        g.drawOval(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }
    public void drawOval(Rect rect) {
        drawOval(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void fillOval(int x, int y, int w, int h) {
        RectImpl r = this.rect;
        r.setBounds(x, y, w, h);
        if (shiftable) {
            r.shiftRight(FP.SHIFT);
        }
        if (MathInt.isOutside(r, screen)) {
            return;
        }
        g.fillOval(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }
    public void fillOval(Rect rect) {
        fillOval(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void drawString(String str, int x, int y) {
        RectImpl r = this.rect;
        // The box runs downward from the given point by the font size, and the text is drawn with
        // its baseline at the box's bottom edge, so x and y give the top-left corner rather than
        // the baseline.
        r.setBounds(x, y, getStringWidth(str), getFontSize());
        if (shiftable) {
            r.shiftRight(FP.SHIFT);
        }
        if (MathInt.isOutside(r, screen)) {
            return;
        }
        g.drawString(str, r.getX(), r.getY() + r.getHeight());
    }


    public void drawString(String str, int posX, int posY, Color color) {
        RectImpl r = this.rect;
        r.setBounds(posX, posY, getStringWidth(str), getFontSize());

        if (shiftable) {
            r.shiftRight(FP.SHIFT);
        }
        if (MathInt.isOutside(r, screen)) {
            return;
        }
        // Saves the caller's color and draws four copies offset by one pixel left, right, down and
        // up in the outline color. It then restores the saved color for the centre copy, so g ends
        // in its original color.
        Color tmp = g.getColor();
        g.setColor(color);
        g.drawString(str, r.getX() + 1, r.getY() + r.getHeight());
        g.drawString(str, r.getX() - 1, r.getY() + r.getHeight());
        g.drawString(str, r.getX(), r.getY() + r.getHeight() + 1);
        g.drawString(str, r.getX(), r.getY() + r.getHeight() - 1);
        g.setColor(tmp);
        g.drawString(str, r.getX(), r.getY() + r.getHeight());
    }
    public void drawString(String str, int x, int y, Color cString, Color cShadow) {
        RectImpl r = this.rect;
        r.setBounds(x, y, getStringWidth(str), getFontSize());

        if (shiftable) {
            r.shiftRight(FP.SHIFT);
        }
        if (MathInt.isOutside(r, screen)) {
            return;
        }
        // Unlike the outline overload, this leaves g set to cString afterwards.
        g.setColor(cShadow);
        g.drawString(str, r.getX() + 1, r.getY() + r.getHeight());
        g.drawString(str, r.getX() - 1, r.getY() + r.getHeight());
        g.drawString(str, r.getX(), r.getY() + r.getHeight() + 1);
        g.drawString(str, r.getX(), r.getY() + r.getHeight() - 1);
        g.setColor(cString);
        g.drawString(str, r.getX(), r.getY() + r.getHeight());
    }

    public void drawImage(Image img, int x, int y, ImageObserver observer) {
        RectImpl r = this.rect;
        r.setLocation(x, y);
        // Only the location is converted. The size is set after the shift because image dimensions
        // are already in pixels.
        if (shiftable) {
            r.shiftRight(FP.SHIFT);
        }
        r.setSize(img.getWidth(observer), img.getHeight(observer));
        if (MathInt.isOutside(r, screen)) {
            return;
        }
        g.drawImage(img, r.getX(), r.getY(), observer);
    }

    public int getX() {
        if (shiftable) {
            // Scales the pixel screen up to fixed-point, so callers can compare it with the
            // coordinates they pass in.
            return FP.intToFPInt(screen.getX());
        }
        return screen.getX();
    }
    public int getY() {
        if (shiftable) {
            return FP.intToFPInt(screen.getY());
        }
        return screen.getY();
    }
    public int getWidth() {
        if (shiftable) {
            return FP.intToFPInt(screen.getWidth());
        }
        return screen.getWidth();
    }
    public int getHeight() {
        if (shiftable) {
            return FP.intToFPInt(screen.getHeight());
        }
        return screen.getHeight();
    }

    public void clear() {
        // Fills the whole screen area with the current color, skipping both the outside test and
        // the fixed-point conversion, since screen is already in pixels.
        g.fillRect(
                screen.getX(), screen.getY(),
                screen.getWidth(), screen.getHeight()
        );
    }
}
