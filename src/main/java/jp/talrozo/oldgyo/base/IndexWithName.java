/*
 * Cycles a position through a fixed label array, wrapping at both ends. The constructor prints a
 * message and ends the process on an out-of-range start index.
 */
package jp.talrozo.oldgyo.base;

public class IndexWithName {

    public String[] names;
    public int index;

    public IndexWithName(int n, String[] initNames) {
        names = initNames;
        if (n < 0 || names.length <= n) {
            System.out.println("IndexWithName index が names の範囲外です。");
            System.exit(1);
        }
        index = n;
    }

    public void setIndex(int n) {
        index = n;
    }

    public void retreatIndex() {
        // Adding the length before the modulo keeps the result non-negative: index 0 with 3 names
        // becomes 2.
        index = (index - 1 + names.length) % names.length;
    }

    public void advanceIndex() {
        index = (index + 1) % names.length;
    }

    public String[] getNames() {
        return names;
    }

    public int intValue() {
        return index;
    }

    public String toString() {
        return names[index];
    }
}
