/*
 * Mutable rectangle with public x, y, w and h that implements Rect; the setters return this so
 * calls chain, and shiftLeft and shiftRight scale all four fields together by a power of two.
 */
package jp.obretec.gyo1.base;

// ============================================================================
/**
 * 矩形(x, y, w, h)クラス。
 */
public class RectImpl implements Rect {
    /** x座標 */
    public int x;
    /** y座標 */
    public int y;
    /** 幅 */
    public int w;
    /** 高さ */
    public int h;

    // ------------------------------------------------------------------------
    /**
     * クラスを生成します。
     *  
     */
    public RectImpl() {
        // The default rectangle is 1 by 1 at the origin, not empty.
        this.x = 0;
        this.y = 0;
        this.w = 1;
        this.h = 1;
    }

    // ------------------------------------------------------------------------
    public RectImpl(final int x, final int y, final int width, final int height) {
        this.setBounds(x, y, width, height);
    }

    // ------------------------------------------------------------------------
    /**
     * 自分のクローンを返します。
     *  
     */
    public Object clone() {
        // Builds a new RectImpl from the fields instead of calling Object.clone, so no
        // CloneNotSupportedException arises and the class needs no Cloneable.
        return new RectImpl(this.x, this.y, this.w, this.h);
    }

    // ------------------------------------------------------------------------
    /**
     * 位置をセットします。
     *  
     */
    public RectImpl setLocation(int x, int y) {
        this.x = x;
        this.y = y;
        return this;
    }

    // ------------------------------------------------------------------------
    /**
     * 大きさをセットします。
     *  
     */
    public RectImpl setSize(int width, int height) {
        this.w = width;
        this.h = height;
        return this;
    }

    // ------------------------------------------------------------------------
    /**
     * 位置、大きさをセットします。
     *  
     */
    public RectImpl setBounds(int x, int y, int width, int height) {
        this.setLocation(x, y);
        this.setSize(width, height);
        return this;
    }

    public int getX() {
        return this.x;
    }
    public int getY() {
        return this.y;
    }
    public int getWidth() {
        return this.w;
    }
    public int getHeight() {
        return this.h;
    }

    /**
     * Shifting left by v multiplies each field by 2^v; with v 8, x 3 becomes 768, the fixed-point
     * form of 3.
     */
    public void shiftLeft(int v) {
        this.x <<= v;
        this.y <<= v;
        this.w <<= v;
        this.h <<= v;
    }

    public void shiftRight(int v) {
        // The arithmetic right shift floors each field: 768 with v 8 returns to 3, and -3 shifted
        // by 1 gives -2.
        this.x >>= v;
        this.y >>= v;
        this.w >>= v;
        this.h >>= v;
    }
}


// ============================================================================
// End of file
// ============================================================================
