/*
 * Fixed-point arithmetic with 8 fractional bits, so the raw int 256 stands for 1.0. An FP object
 * holds one mutable raw value that its instance operations change in place, returning this for
 * chaining, while the static methods work on raw ints and are what TimeLeap uses to blend values.
 * Integer arguments to the int overloads of add and sub are scaled by 256 first, whereas mul and
 * div by an int scale the raw value directly.
 */
package jp.obretec.gyo1.base;

import jp.obretec.gyo1.application.Application;

// ============================================================================
/**
 * 固定小数 + 演算クラス。
 */
public class FP {
    /** 何ビットシフトするか */
    public static final int SHIFT = 8;
    /** 1(FP値) */
    public static final int ONE = 1 << SHIFT;
    /** 0.5(FP値) */
    public static final int HERF = ONE / 2;
    /**
     * FP値から整数値を取り出す
     */
    public static final int BIG_MASK = 0x7fffff00;
    public static final int SMALL_MASK = -1;

    public static int intToFPInt(int a) {
        // Shifting multiplies by 256, so 3 becomes 768; magnitudes beyond 2^23 overflow the int.
        return ((a) << SHIFT);
    }

    public static int fpIntToInt(int a) {
        // The arithmetic shift floors toward negative infinity: -384 (-1.5) gives -2.
        return ((a) >> SHIFT);
    }

    // --------------------------------------------------
    /** FP値 */
    private int _fpi;

    // --------------------------------------------------

    // --------------------------------------------------
    public FP(final FP a) {
        copyFrom(a);
    }

    // --------------------------------------------------
    public FP(int a) {
        _fpi = intToFPInt(a);
    }

    // --------------------------------------------------
    public FP(int a, int b) {
        // Stores the ratio a/b, so (1, 4) gives 64, which is 0.25.
        _fpi = getFpInt(a, b);
    }

    // --------------------------------------------------
    public int getInt() {
        // Rounds half away from zero through round, so 384 (1.5) gives 2 and -384 gives -2.
        return round();
    }

    // --------------------------------------------------
    public int getValue() {
        return _fpi;
    }

    // --------------------------------------------------
    public void copyFrom(final FP value) {
        _fpi = value.getValue();
    }

    // --------------------------------------------------
    public FP add(int value) {
        _fpi += intToFPInt(value);
        return this;
    }

    // --------------------------------------------------
    public FP sub(int value) {
        add(-value);
        return this;
    }

    // --------------------------------------------------
    public FP mul(int value) {
        // Multiplying by a plain integer needs no rescaling: 384 (1.5) times 3 is 1152 (4.5).
        _fpi *= value;
        return this;
    }

    // --------------------------------------------------
    public FP div(int value) {
        // Integer division truncates toward zero, and a zero divisor throws ArithmeticException.
        _fpi /= value;
        return this;
    }

    // --------------------------------------------------
    public FP add(FP value) {
        _fpi += value.getValue();
        return this;
    }

    // --------------------------------------------------
    public FP sub(FP value) {
        _fpi -= value.getValue();
        return this;
    }

    // --------------------------------------------------
    public FP mul(FP value) {
        // The product of two raw values has 16 fractional bits, so it is shifted back by 8; the
        // int product overflows once it passes 2^31.
        _fpi = (_fpi * value.getValue()) >> SHIFT;
        return this;
    }

    // --------------------------------------------------
    public FP div(FP value) {
        // The dividend is shifted up first so the quotient keeps its fraction: 384 (1.5) over
        // 512 (2.0) gives 192 (0.75).
        _fpi = (int) (((long) _fpi << SHIFT) / value.getValue());
        return this;
    }

    // --------------------------------------------------
    public boolean equals(FP value) {
        return _fpi == value.getValue();
    }

    // --------------------------------------------------
    public boolean equals(int value) {
        // Compares with the integer scaled by 256, so 2 matches only a raw value of exactly 512.
        return getValue() == intToFPInt(value);
    }

    // --------------------------------------------------
    public void setInt(int value) {
        _fpi = intToFPInt(value);
    }

    // --------------------------------------------------
    public void setFpInt(int value) {
        _fpi = value;
    }

    // --------------------------------------------------
    public int round() {
        return round(getValue());
    }

    // --------------------------------------------------
    public int ceil() {
        return ceil(getValue());
    }

    // --------------------------------------------------
    public void setInt(int num, int dom) {
        _fpi = getFpInt(num, dom);
    }

    // --------------------------------------------------
    public static int add(int a, int b) {
        return a + b;
    }

    // --------------------------------------------------
    public static int sub(int a, int b) {
        return a - b;
    }

    // --------------------------------------------------
    public static int mul(int a, int b) {
        // Widening to long keeps the intermediate product intact; 384 (1.5) times 512 (2.0) gives
        // 196608, shifted to 768 (3.0), and only a result outside int range is reported.
        long ret = ((long) a * b) >> SHIFT;
        if (ret != (int) ret) {
            Application.error("mul k break " + ret + " " + (int) ret);
        }

        return (int) ret;
    }

    // --------------------------------------------------
    public static int div(int a, int b) {
        if (b == 0) {
            // A zero divisor returns 0 instead of throwing.
            return 0;
        }

        // Example: 256 (1.0) over 512 (2.0) gives 65536 / 512 = 128 (0.5).
        long ret = (((long) a) << SHIFT) / b;
        if (ret != (int) ret) {
            Application.error("div k break " + ret + " " + (int) ret);
        }

        return (int) ret;
    }

    // --------------------------------------------------
    public static int pow(int a, int b) {
        // b counts multiplications, so pow(512, 2) goes 256, 512, 1024, which is 4.0.
        if (b < 0) {
            Application.error("pow:" + b);
        }
        int p = ONE;
        for (int i = 0; i < b; ++i) {
            p = mul(p, a);
        }
        return p;
    }

    // --------------------------------------------------
    public static int sqrt(int a) {
        int p;
        int r;
        int oldp;

        // Zero and negative inputs give 0.
        if (a <= ONE * 0) {
            return 0;
        }

        // Doubling p and halving r until they meet gives a starting guess near the root; for 1024
        // (4.0), p and r both reach 512.
        p = ONE;
        r = a;
        while (p < r) {
            p <<= 1;
            r >>= 1;
        }

        // Newton's step averages p with a/p and repeats while the guess keeps falling; the last
        // value before it stops falling is returned, so 1024 yields 512 (2.0).
        do {
            oldp = p;
            p = (div(a, p) + p) >> 1;
        } while (p < oldp);

        return oldp;
    }

    // --------------------------------------------------
    public static int getFpInt(int a, int b) {
        // Unlike div there is no long widening or zero check: b of zero throws
        // ArithmeticException, and a beyond 2^23 overflows before dividing.
        return (a << SHIFT) / b;
    }

    // --------------------------------------------------
    public static int ceil(int a) {
        // Rounds up: 448 (1.75) gives 2, -448 (-1.75) gives -1.
        return (a + ONE - 1) >> SHIFT;
    }

    // --------------------------------------------------
    public static int round(int a) {
        if (0 <= a) {
            // Adds one half, then masks off the fraction: 384 (1.5) gives 2 and 320 (1.25) gives
            // 1.
            return (a + HERF & BIG_MASK) >> SHIFT;
        } else {
            // Subtracts one half, then divides toward zero: -384 (-1.5) gives -2, -320 (-1.25)
            // gives -1.
            return (a - HERF) / ONE;
        }
    }

    // --------------------------------------------------
    public String toString() {
        return toString(getValue());
    }

    public static String toString(final int v) {
        final StringBuffer sb = new StringBuffer(64);
        sb.append("(");
        // Scales by 100 before rounding so the text shows hundredths: 384 gives round(38400) =
        // 150, printed as "(150 / 100)".
        sb.append(FP.round(v * 100));
        sb.append(" / 100)");

        return sb.toString();
    }
}


// ============================================================================
// End of file
// ============================================================================
