/*
 * Produces pseudo-random ints with a linear congruential step on a 64-bit seed: each getInt
 * multiplies the seed by a fixed multiplier, adds one, and passes the high 32 bits through
 * MathInt.abs. getIntU reduces that result modulo max into [0, max), and getIntS offsets a getIntU
 * result by min to cover [min, max]. Seed, multiplier and increment are instance state set
 * together by setRandomSeed, so two instances given the same seed yield the same sequence.
 */
package jp.obretec.gyo1.application;

import jp.obretec.gyo1.base.MathInt;

/**
 * 疑似乱数クラス
 * 線形合同法を使用して疑似乱数を得ます。
 */
public class Random2 {

    /** 乱数種 */
    private long _randomSeed;
    /** 乗数 */
    private long _mulValue;
    /** 加算値 */
    private int _addValue;

    private void dbgPrint(String funcName, String s) {
        Application.stackPrint(Random2.class, funcName, s);
    }

    /**
     * 疑似乱数クラスを生成します。
     * コンストラクタを使用した場合、setRandomSeed() の引数として
     * System.currentTimeMillis() の値が渡されます。
     *  
     */
    public Random2() {
        setRandomSeed(java.lang.System.currentTimeMillis());
    }

    /**
     * 疑似乱数クラスを生成します。
     *  
     * @param seed
     *            乱数種
     */
    public Random2(long seed) {
        setRandomSeed(seed);
    }

    /**
     * 乱数種を設定します。
     * 
     * @param seed
     *            乱数種
     */
    public void setRandomSeed(final long seed) {
        // Reseeding also resets the multiplier and increment, so the whole sequence after this
        // call depends only on seed.
        _randomSeed = seed;
        _mulValue = 39894229L;
        _addValue = 1;
    }

    /**
     * 擬似乱数を取得します。
     * 
     * @return 疑似乱数
     */
    public int getInt() {
        // The long product wraps modulo 2^64 on overflow, which is the modulus of this
        // congruential step.
        _randomSeed = _randomSeed * _mulValue + _addValue;

        // The arithmetic shift keeps the upper 32 bits of the seed; the low bits of a
        // power-of-two-modulus generator repeat with short periods.
        return MathInt.abs((int) (_randomSeed >> 32));
    }

    /**
     * [min, max] を満たす疑似乱数を取得します。
     * 
     * @param min
     *            最小値。
     * @param max
     *            最大値。
     * @return [min, max] を満たす疑似乱数。
     */
    public int getIntS(final int min, final int max) {
        int dif;

        // Example: min 3 and max 5 give dif 3, so getIntU(3) yields 0 to 2 and the result 3 to 5;
        // min greater than max gives a non-positive dif.
        dif = max - min + 1;

        if (dif <= 0) {
            Application.error("min=" + min + ", max=" + max);
        }

        return min + getIntU(dif);
    }

    /**
     * [0, max) を満たす疑似乱数を取得します。
     * 
     * @param max
     *            最大値。
     * @return [0, max) を満たす疑似乱数。
     */
    public int getIntU(final int max) {
        // A zero or negative max returns 0 instead of reaching a modulo by zero.
        if (0 < max) {
            return getInt() % max;
        }

        return 0;
    }

    public static void main(String[] args) {
        Random2 ran1;
        int ret;
        int gusuNum;
        int kisuNum;

        ran1 = new Random2();
        gusuNum = 0;
        kisuNum = 0;

        // Prints 128 values with their last decimal digit and counts even against odd results by
        // the low bit as a rough balance check.
        for (int i = 0; i < 128; ++i) {
            ret = ran1.getInt();
            Application.print("reg[" + i + "]:" + ret + ":" + (ret % 10));
            if ((ret & 0x01) == 0) {
                ++gusuNum;
            } else {
                ++kisuNum;
            }
        }

        Application.print("gusu/kisu(" + gusuNum + "," + kisuNum + ")");

    }

}
