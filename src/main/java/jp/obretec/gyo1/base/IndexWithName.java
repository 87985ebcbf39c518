/*
 * Pairs a cursor with an array of names: the cursor can be set directly or moved forward and back
 * with wrap-around, and toString returns the name it points to. The constructor ends the process
 * when the starting index is outside the array.
 */
package jp.obretec.gyo1.base;

// ============================================================================
/**
 * 名前付 index を格納するクラス。
 */
public class IndexWithName {
    /** 名前リスト */
    public String[] names;

    /** index値 */
    public int index;

    // ------------------------------------------------------------------------
    /**
     * クラスを生成します。
     *  
     */
    public IndexWithName(final int index, final String[] names) {
        this.names = names;
        // The index must lie from 0 to names.length - 1; otherwise a message is printed and the
        // process exits with status 1.
        if (index < 0 || names.length <= index) {
            java.lang.System.out.println("IndexWithName index が names の範囲外です。");
            java.lang.System.exit(1);
        }
        this.index = index;
    }

    // ------------------------------------------------------------------------
    /**
     * index をセットします。
     *  
     */
    public void setIndex(int index) {
        // No range check is made here, so toString relies on the caller keeping index inside
        // names.
        this.index = index;
    }

    // ------------------------------------------------------------------------
    /**
     * index をデクリメントします。
     *  
     */
    public void retreatIndex() {
        // Adding the length first keeps the operand non-negative, so with three names index 0
        // wraps to 2 instead of -1.
        this.index = (this.index - 1 + this.names.length) % this.names.length;
    }

    // ------------------------------------------------------------------------
    /**
     * indexをインクリメントします。
     *  
     */
    public void advanceIndex() {
        // With three names, index 2 wraps back to 0.
        this.index = (this.index + 1) % this.names.length;
    }

    // ------------------------------------------------------------------------
    /**
     * name[] を返します。
     *  
     */
    public String[] getNames() {
        // The stored array itself is returned, so changes to it show through toString.
        return this.names;
    }

    // ------------------------------------------------------------------------
    /**
     * index を返します。
     *  
     */
    public int intValue() {
        return this.index;
    }

    // ------------------------------------------------------------------------
    /**
     * 文字列表記を返します。
     *  
     */
    public String toString() {
        return this.names[this.index];
    }
}
