/*
 * Holds a boolean together with the two labels toString returns for its states; the one-argument
 * constructor uses "true" and "false" as labels.
 */
package jp.obretec.gyo1.base;

/**
 * 名前付きの Boolean クラス。
 */
public class BooleanWithName {
    private String trueName;
    private String falseName;
    private boolean b;

    public BooleanWithName(final boolean boo) {
        setBoolean(boo);
        trueName = "true";
        falseName = "false";
    }

    /**
     * Labels are stored as given, so a null label makes toString return null for that state.
     */
    public BooleanWithName(final boolean boo, final String trueName, final String falseName) {
        setBoolean(boo);
        this.trueName = trueName;
        this.falseName = falseName;
    }

    public void setBoolean(final boolean boo) {
        this.b = boo;
    }

    public boolean booleanValue() {
        return b;
    }

    public String toString() {
        return b ? trueName : falseName;
    }
}
