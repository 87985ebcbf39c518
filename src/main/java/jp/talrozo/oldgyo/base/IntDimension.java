/*
 * Mutable integer width and height pair. addSize adds the given deltas to both, and the
 * no-argument form starts at zero.
 */
package jp.talrozo.oldgyo.base;

public class IntDimension {

    public int w, h;


    public IntDimension() {
        setSize(0, 0);
    }

    public IntDimension(int width, int height) {
        setSize(width, height);
    }

    public void setSize(int width, int height) {
        w = width;
        h = height;
    }

    public void addSize(int width, int height) {
        setSize(w + width, h + height);
    }
}
