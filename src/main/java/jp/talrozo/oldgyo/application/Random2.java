/*
 * Produces pseudo-random ints with a 64-bit linear congruential step, seeded from the clock or
 * from a given value. getInt advances the state and returns the absolute value of its upper 32
 * bits, and getIntU and getIntS narrow that to a range with %.
 */
package jp.talrozo.oldgyo.application;

import jp.talrozo.oldgyo.base.MathInt;

public class Random2 {
  private long _randomSeed;
  private long _mulValue;
  private int _addValue;
  
  private void dbgPrint(String a, String b) {
    Application.stackPrint(Random2.class, a, b);
  }

  public Random2() {
    this.setRandomSeed(System.currentTimeMillis());
  }

  public Random2(long seed) {
    this.setRandomSeed(seed);
  }
  
  /**
   * 乱数の種を設定します。
   * @param seed seed
   */
  public void setRandomSeed(long seed) {
    this._randomSeed = seed;
    this._mulValue = 39894229L;
    this._addValue = 0x1;
  }
  
  /** 乱数 */
  public int getInt() {
    // The multiply wraps in 64 bits; the high half is used because the low bits of such a
    // generator repeat with short periods.
    this._randomSeed = this._randomSeed * this._mulValue + this._addValue;
    return MathInt.abs((int)(this._randomSeed >> 32));
  }

  /**
   * 乱数
   * @param min min
   * @param max max
   * @return int
   */
  public int getIntS(int min, int max) {
    // The range is inclusive: min 1 and max 6 give wmax 6 and results from 1 to 6.
    int wmax = max - min + 1;
    if(wmax <= 0)
      Application.error("min=" + min + ", max=" + max);
    int x = getIntU(wmax) + min;
    return x;
  }

  /** 0-(max-1) */
  public int getIntU(int max) {
      // Returns 0 when max is 0 or below rather than dividing by zero.
      if(0 < max)
        return getInt() % max;
      else
        return 0;
  }

  /**
   * Prints 128 values with their last decimal digit and counts even and odd results as a rough
   * balance check.
   */
  public static void main(String[] args) {
    Random2 rand = new Random2();
    int gusu = 0;
    int kisu = 0;
    for(int k=0; k<128; k++) {
      int n = rand.getInt();
      Application.print("reg[" + k + "]:" + n + ":" + n % 10);
		if((n & 0x1) == 0)
		  gusu++;
		else
		  kisu++;
    }
	Application.print("gusu/kisu(" + gusu + "," + kisu + ")");
  }
}
