/*
 * Holds a mutable boolean together with two display labels, which default to "true" and "false",
 * so toString returns the label for the current value.
 */
package jp.talrozo.oldgyo.base;

public class BooleanWithName {

    private boolean b;
    private String trueName, falseName;

    public BooleanWithName(boolean b) {
        setBoolean(b);
        trueName = "true";
        falseName = "false";
    }

    public BooleanWithName(boolean b, String trueName, String falseName) {
        setBoolean(b);
        this.trueName = trueName;
        this.falseName = falseName;
    }

    public void setBoolean(boolean b) {
        this.b = b;
    }

    public boolean booleanValue() {
        return b;
    }

    public String toString() {
        return b ? trueName : falseName;
    }
}
