/*
 * Mutable integer rectangle implementing Rect, with public fields and setters that return this for
 * chaining. Its shift methods rescale all four values by a power of two, which OPainter uses to
 * turn fixed-point boxes into pixels.
 */
package jp.talrozo.oldgyo.base;

public class RectImpl implements Rect {

    /**
     * The default is a 1 by 1 box at the origin, not an empty one.
     */
    public RectImpl() {
        x = 0;
        y = 0;
        w = 1;
        h = 1;
    }

    public RectImpl(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
    }

    public Object clone() {
        return new RectImpl(x, y, w, h);
    }

    public RectImpl setLocation(int x, int y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public RectImpl setSize(int width, int height) {
        w = width;
        h = height;
        return this;
    }

    public RectImpl setBounds(int x, int y, int width, int height) {
        setLocation(x, y);
        setSize(width, height);
        return this;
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

    public void shiftLeft(int n) {
        x <<= n;
        y <<= n;
        w <<= n;
        h <<= n;
    }

    /**
     * Arithmetic shifts floor negative values: an x of -1 stays -1 after any right shift.
     */
    public void shiftRight(int n) {
        x >>= n;
        y >>= n;
        w >>= n;
        h >>= n;
    }

    public int x, y, w, h;
}
