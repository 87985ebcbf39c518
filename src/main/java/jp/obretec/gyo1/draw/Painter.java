/*
 * Wraps a java.awt.Graphics so game code can draw shapes, text and images with optional
 * fixed-point coordinates and a quick visibility test. Each draw call loads its arguments into one
 * reused scratch rectangle. When the shiftable flag is set, it converts them to pixels, then
 * returns early if MathInt.isOutside places the shape outside the screen rectangle. The screen
 * rectangle comes from the image size in the image constructors or from the clip bounds given to
 * setGraphics. The same flag makes the Rect getters and getStringWidth report values back in
 * fixed-point units.
 */
package jp.obretec.gyo1.draw;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

import jp.obretec.gyo1.GameSystem;
import jp.obretec.gyo1.application.Application;
import jp.obretec.gyo1.base.FP;
import jp.obretec.gyo1.base.MathInt;
import jp.obretec.gyo1.base.Rect;
import jp.obretec.gyo1.base.RectImpl;

public class Painter implements Rect {
    public Graphics g;
    public RectImpl screen;
    /**
     * Scratch rectangle overwritten by every draw call, so its contents are only meaningful inside
     * the call that set them.
     */
    RectImpl rect;

    /**
     * When true, coordinates and sizes given to the draw methods are taken as fixed-point and
     * shifted right by FP.SHIFT before drawing, while reported sizes go the other way through
     * FP.intToFPInt.
     */
    boolean shiftable;

    /**
     * Leaves g null, so setGraphics must be called before any drawing, measuring or clear.
     */
    public Painter() {
        this.screen = new RectImpl();
        this.rect = new RectImpl();
        this.shiftable = false;
    }

    public Painter(Image image) {
        this(image, image.getWidth(null), image.getHeight(null));
    }

    /**
     * Draws into the image's own Graphics with the tiny application font preset; w and h set the
     * screen area, starting at the origin, that the outside test compares against.
     */
    public Painter(Image image, int w, int h) {
        this.g = image.getGraphics();
        this.g.setFont(Application.FONT_TINY.getFont());
        this.screen = new RectImpl();
        this.rect = new RectImpl();
        this.shiftable = false;
        this.screen.setBounds(0, 0, w, h);
    }

    private boolean isOutside(int sx, int sy, int sw, int sh) {
        return MathInt.isOutside(
            sx, sy, sw, sh,
            screen.getX(), screen.getY(), screen.getWidth(), screen.getHeight()
        );
    }

    public void dispose() {
        this.g.dispose();
    }

    /**
     * グラフィックスの設定
     * @param g
     */
    public Painter setGraphics(Graphics g) {
        // Called on each paint with the Graphics Swing supplies; its clip bounds become the screen
        // rectangle, so shapes outside the region being repainted are skipped.
        this.g = g;
        Rectangle clip = this.g.getClipBounds();
        this.screen.setBounds(
            clip.x, clip.y,
            clip.width, clip.height
        );
        return this;
    }

    public Painter setShiftable(boolean isShiftable) {
        this.shiftable = isShiftable;
        return this;
    }

    public boolean getShiftable() {
        return this.shiftable;
    }

    /**
     * 色を設定する
     * @param c
     */
    public Painter setColor(Color c) {
        this.g.setColor(c);
        return this;
    }

    /**
     * フォントを設定する
     * @param font
     */
    public Painter setFont(Font font) {
        this.g.setFont(font);
        return this;
    }

    /**
     * 色を出力する
     * @return
     */
    public Color getColor() {
        return this.g.getColor();
    }
    /**
     * フォントを取得する
     * @return
     */
    public Font getFont() {
        return this.g.getFont();
    }

    public int getFontSize() {
        // The pixel width of the box-drawing character is used as the font size, and drawString
        // also uses it as the text height; in shiftable mode it comes back in fixed-point because
        // it goes through getStringWidth.
        return getStringWidth("┼");
    }

    public int getFontSize(Font font) {
        // The font set here stays on g for every later draw, not just this measurement.
        this.g.setFont(font);
        return getFontSize();
    }

    /**
     * 文字列の幅(pixel)を返す。
     * @param str
     * @return
     */
    public int getStringWidth(String str) {
        FontMetrics fontMetrics = this.g.getFontMetrics();
        // Without metrics the string is logged and measured as zero width instead of throwing.
        if (fontMetrics == null) {
            GameSystem.print("getStringWidth(" + str + ")");
            return 0;
        }
        if (shiftable) {
            // Converts the pixel width into fixed-point so shiftable callers can add it straight
            // to their own coordinates.
            return FP.intToFPInt(fontMetrics.stringWidth(str));
        }
        return fontMetrics.stringWidth(str);
    }

    /**
     * 文字列の幅(pixel)を返す。<br>
     * ※描画フォントも指定したフォントに変わる。
     * @param str
     * @return
     */
    public int getStringWidth(String str, Font font) {
        this.g.setFont(font);
        return getStringWidth(str);
    }

    /**
     * 線を引く。
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     */
    public void drawLine(int _x1, int _y1, int _x2, int _y2) {
        int x1, y1, x2, y2;
        if (shiftable) {
            x1 = FP.fpIntToInt(_x1);
            y1 = FP.fpIntToInt(_y1);
            x2 = FP.fpIntToInt(_x2);
            y2 = FP.fpIntToInt(_y2);
        } else {
            x1 = _x1;
            y1 = _y1;
            x2 = _x2;
            y2 = _y2;
        }

        // Visibility test on the line's bounding box, built from the smaller endpoint and the
        // absolute differences; e.g. (10,5)-(2,9) gives a box at (2,5) of size 8x4.
        if (isOutside(
            (x1 < x2) ? x1 : x2,
            (y1 < y2) ? y1 : y2,
            MathInt.abs(x2 - x1),
            MathInt.abs(y2 - y1)
        )) {
            return;
        }
        this.g.drawLine(x1, y1, x2, y2);
    }

    /**
     * 矩形を描く。
     * @param _x
     * @param _y
     * @param _width
     * @param _height
     */
    public void drawRect(int _x, int _y, int _width, int _height) {
        final RectImpl rect = this.rect;
        rect.setBounds(_x, _y, _width, _height);
        // The shift comes after setBounds so position and size are both converted; screen is
        // already in pixels for the test below.
        if (shiftable) rect.shiftRight(FP.SHIFT);
        if (MathInt.isOutside(rect, screen)) return;
        this.g.drawRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void drawRect(Rect rect) {
        drawRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * 四角形を塗りつぶす。
     * @param _x
     * @param _y
     * @param _width
     * @param _height
     */
    public void fillRect(int _x, int _y, int _width, int _height) {
        final RectImpl rect = this.rect;
        rect.setBounds(_x, _y, _width, _height);
        if (shiftable) rect.shiftRight(FP.SHIFT);
        if (MathInt.isOutside(rect, screen)) return;
        this.g.fillRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void fillRect(Rect rect) {
        fillRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * 卵形を描く。
     * @param _x
     * @param _y
     * @param _width
     * @param _height
     */
    public void drawOval(int _x, int _y, int _width, int _height) {
        final RectImpl rect = this.rect;
        rect.setBounds(_x, _y, _width, _height);
        if (shiftable) rect.shiftRight(FP.SHIFT);
        if (MathInt.isOutside(rect, screen)) return;
        this.g.drawOval(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void drawOval(Rect rect) {
        drawOval(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * 卵を塗りつぶす。
     * @param _x
     * @param _y
     * @param _width
     * @param _height
     */
    public void fillOval(int _x, int _y, int _width, int _height) {
        final RectImpl rect = this.rect;
        rect.setBounds(_x, _y, _width, _height);
        if (shiftable) rect.shiftRight(FP.SHIFT);
        if (MathInt.isOutside(rect, screen)) return;
        this.g.fillOval(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void fillOval(Rect rect) {
        fillOval(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void drawString(String str, int _x, int _y) {
        final RectImpl rect = this.rect;
        // The text box is the string width by the font size with _x,_y as its top-left corner;
        // both sizes are in the caller's units, so the shift below converts all four values
        // together.
        rect.setBounds(_x, _y, getStringWidth(str), getFontSize());
        if (shiftable) rect.shiftRight(FP.SHIFT);
        if (MathInt.isOutside(rect, screen)) return;
        // Graphics.drawString takes the baseline, so the box bottom (y plus height) is passed and
        // the text hangs below _y.
        this.g.drawString(str,
            rect.getX(),
            rect.getY() + rect.getHeight()
        );
    }

    public void drawString(String str, int _x, int _y, Color bgColor) {
        final RectImpl rect = this.rect;
        rect.setBounds(_x, _y, getStringWidth(str), getFontSize());
        if (shiftable) rect.shiftRight(FP.SHIFT);
        if (MathInt.isOutside(rect, screen)) return;
        // Saves the current colour so the final pass after the outline is drawn in it again.
        Color color = this.g.getColor();
        this.g.setColor(bgColor);
        // Four copies offset by one pixel in bgColor form an outline; e.g. with box x=10 and
        // baseline 28 they land at (11,28), (9,28), (10,29) and (10,27), then the text itself is
        // drawn at (10,28).
        this.g.drawString(str,
            rect.getX() + 1, rect.getY() + rect.getHeight()
        );
        this.g.drawString(str,
            rect.getX() - 1, rect.getY() + rect.getHeight()
        );
        this.g.drawString(str,
            rect.getX(), rect.getY() + rect.getHeight() + 1
        );
        this.g.drawString(str,
                rect.getX(), rect.getY() + rect.getHeight() - 1
        );
        this.g.setColor(color);
        this.g.drawString(str,
            rect.getX(),
            rect.getY() + rect.getHeight()
        );
    }

    public void drawString(String str, int _x, int _y, Color color, Color bgColor) {
        final RectImpl rect = this.rect;
        rect.setBounds(_x, _y, getStringWidth(str), getFontSize());
        if (shiftable) rect.shiftRight(FP.SHIFT);
        if (MathInt.isOutside(rect, screen)) return;
        // Same outline as the four-argument version, but the foreground colour is passed in and g
        // keeps it afterwards, because the previous colour is not saved.
        this.g.setColor(bgColor);
        this.g.drawString(str,
            rect.getX() + 1, rect.getY() + rect.getHeight()
        );
        this.g.drawString(str,
            rect.getX() - 1, rect.getY() + rect.getHeight()
        );
        this.g.drawString(str,
            rect.getX(), rect.getY() + rect.getHeight() + 1
        );
        this.g.drawString(str,
            rect.getX(), rect.getY() + rect.getHeight() - 1
        );
        this.g.setColor(color);
        this.g.drawString(str,
            rect.getX(),
            rect.getY() + rect.getHeight()
        );
    }

    public void drawImage(Image img, int _x, int _y, ImageObserver observer) {
        final RectImpl rect = this.rect;
        rect.setLocation(_x, _y);
        if (shiftable) rect.shiftRight(FP.SHIFT);
        // Size is set after the shift so only the position is converted; the image's own pixel
        // dimensions are never shifted.
        rect.setSize(img.getWidth(observer), img.getHeight(observer));
        if (MathInt.isOutside(rect, screen)) return;
        this.g.drawImage(img, rect.getX(), rect.getY(), observer);
    }

    public int getX() {
        // Screen bounds stay in pixels and are converted to fixed-point on request, so shiftable
        // callers can compare them with their own coordinates directly.
        return (shiftable) ? FP.intToFPInt(screen.getX()) : screen.getX();
    }

    public int getY() {
        return (shiftable) ? FP.intToFPInt(screen.getY()) : screen.getY();
    }

    public int getWidth() {
        return (shiftable) ? FP.intToFPInt(screen.getWidth()) : screen.getWidth();
    }

    public int getHeight() {
        return (shiftable) ? FP.intToFPInt(screen.getHeight()) : screen.getHeight();
    }

    public void clear() {
        // Fills the whole screen area with the current colour, bypassing both the shift and the
        // outside test.
        this.g.fillRect(screen.getX(), screen.getY(), screen.getWidth(), screen.getHeight());
    }

}
