/*
 * Mutable width and height pair in public fields; the default constructor starts at 0 by 0, and
 * addSize changes both dimensions by deltas through setSize.
 */
package jp.obretec.gyo1.base;

// ============================================================================
public class IntDimension {
    public int w;
    public int h;

    // -------------------------------------------------------------------------
    public IntDimension() {
        this.setSize(0, 0);
    }

    // -------------------------------------------------------------------------
    public IntDimension(int width, int height) {
        this.setSize(width, height);
    }

    // -------------------------------------------------------------------------
    public void setSize(int width, int height) {
        this.w = width;
        this.h = height;
    }

    // -------------------------------------------------------------------------
    public void addSize(int width, int height) {
        // Negative deltas shrink the size, and nothing keeps width or height from going below
        // zero.
        this.setSize(this.w + width, this.h + height);
    }
}
