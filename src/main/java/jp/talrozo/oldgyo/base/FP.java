/*
 * Fixed-point arithmetic on plain ints with 8 fractional bits, so a raw value of 256 means 1.0.
 * The static methods work on raw ints. An FP instance wraps one raw value, changes it in place and
 * returns itself so calls can be chained. Products and quotients are computed in long and shifted
 * back by SHIFT to keep the fractional scale.
 */
package jp.talrozo.oldgyo.base;

import jp.talrozo.oldgyo.application.Application;

public class FP {
    public final static int SHIFT = 8;
    public final static int ONE = 1 << SHIFT;
    /**
     * Half of ONE (128), added before truncating so that round goes to the nearest whole number.
     */
    public final static int HERF = ONE >> 1;
    public final static int BIG_MASK = 0x7FFFFF00;
    public final static int SMALL_MASK = 0xFFFFFFFF;

    public static int intToFPInt(int i) {
        return i << SHIFT;
    }

    public static int fpIntToInt(int fp) {
        return fp >> SHIFT;
    }

    /**
     * Raw fixed-point value. The int constructor and setInt take whole numbers and scale them,
     * while setFpInt stores its input unchanged.
     */
    private int _fpi;
    public FP(FP fp) {
        copyFrom(fp);
    }
    public FP(int fp) {
        _fpi = intToFPInt(fp);
    }
    /**
     * Builds the truncated ratio fp_n/fp_d: 1 and 3 give 85, about 0.332.
     */
    public FP(int fp_n, int fp_d) {
        _fpi = getFpInt(fp_n, fp_d);
    }
    public int getInt() {
        return round();
    }
    public int getValue() {
        return _fpi;
    }
    public void copyFrom(FP fp) {
        _fpi = fp.getValue();
    }
    public FP add(int fp) {
        _fpi = _fpi + intToFPInt(fp);
        return this;
    }
    public FP sub(int fp) {
        add(-fp);
        return this;
    }
    /**
     * Scales by a plain integer, so no shift is needed: 384 (1.5) times 2 gives 768 (3.0).
     */
    public FP mul(int fp) {
        _fpi = _fpi * fp;
        return this;
    }
    public FP div(int fp) {
        _fpi = _fpi / fp;
        return this;
    }
    public FP add(FP fp) {
        _fpi = _fpi + fp.getValue();
        return this;
    }
    public FP sub(FP fp) {
        _fpi = _fpi - fp.getValue();
        return this;
    }
    public FP mul(FP fp) {
        // Two raw values multiply to 16 fractional bits. The long keeps 384 * 512 = 196608 from
        // overflowing, and shifting right by 8 gives 768, i.e. 1.5 * 2 = 3.0.
        _fpi = (int)(((long)_fpi * fp.getValue()) >> SHIFT);
        return this;
    }
    public FP div(FP fp) {
        // Unlike static div, a zero divisor here throws ArithmeticException from the long
        // division.
        _fpi = (int)(((long)_fpi << SHIFT) / fp.getValue());
        return this;
    }
    public boolean equals(FP fp) {
        return (_fpi == fp.getValue());
    }
    public boolean equals(int fp) {
        return (_fpi == intToFPInt(fp));
    }
    public void setInt(int fp) {
        _fpi = intToFPInt(fp);
    }
    public void setFpInt(int value) {
        _fpi = value;
    }
    public int round() {
        return round(_fpi);
    }
    public int ceil() {
        return ceil(_fpi);
    }

    public void setInt(int fp_n, int fp_d) {
        _fpi = getFpInt(fp_n, fp_d);
    }

    public static int add(int fp1, int fp2) {
        return fp1 + fp2;
    }
    public static int sub(int fp1, int fp2) {
        return fp1 - fp2;
    }
    public static int mul(int fp1, int fp2) {
        long k = ((long)fp1 * fp2) >> SHIFT;
        // Reports through Application.error when the shifted product does not fit an int.
        if (k != (int)k) {
            Application.error("mul k break " + k + " " + (int)k);
        }
        return (int)k;
    }
    public static int div(int fp1, int fp2) {
        // A zero divisor yields 0 instead of throwing.
        if (fp2 == 0) {
            return 0;
        }
        // 20 / 10 * 256 => (20*256) / 10
        long k = ((long)fp1 << SHIFT) / fp2;
        if (k != (int)k) {
            Application.error("div k break " + k + " " + (int)k);
        }
        return (int)k;
    }
    public static int pow(int fp, int k) {
        if (k < 0) {
            Application.error("pow:" + k);
        }
        // k of 0 gives ONE (1.0). Each step goes through mul, so every partial product drops its
        // low bits.
        int r = ONE;
        for (int i = 0; i < k; ++i) {
            r = mul(r, fp);
        }
        return r;
    }
    public static int sqrt(int sv) {
        // Newton's method: iterate while the estimate keeps decreasing
        if (sv <= 0) {
            return 0;
        }
        // Doubling s and halving f until they meet gives a starting guess near the root: for sv
        // 1024 (4.0), both reach 512 after one step.
        int s = ONE;
        int f = sv;
        while (s < f) {
            s = s << 1;
            f = f >> 1;
        }
        for (;;) {
            int s2 = s;
            // Each round averages s and sv/s. For 1024 the first round gives 512 again, so 512
            // (2.0) is returned.
            s = (div(sv, s) + s) >> 1;
            if (s >= s2) {
                return s2;
            }
        }
    }

    public String toString() {
        return toString(getValue());
    }

    public static String toString(int fp) {
        StringBuffer sb = new StringBuffer(64);
        sb.append("(");
        // Scaling by 100 before rounding gives hundredths: 384 becomes 38400, which rounds to 150
        // and prints as (150 / 100).
        sb.append(round(fp * 100));
        sb.append(" / 100)");
        return sb.toString();
    }

    public static int getFpInt(int fp_n, int fp_d) {
        return ((fp_n << SHIFT) / fp_d);
    }
    public static int ceil(int fp) {
        // Adding ONE - 1 before shifting rounds up: 257 gives 2, while 256 gives 1.
        return (fp + ONE - 1) >> SHIFT;
    }
    public static int round(int fp) {
        // Negative values are negated first, so halves round away from zero on both sides: -384
        // (-1.5) gives -2, and 384 gives 2.
        if (0 <= fp) {
            fp += HERF;
            return ((fp & BIG_MASK) >> SHIFT);
        }
        fp -= HERF;
        return -((-fp & BIG_MASK) >> SHIFT);
    }
}
