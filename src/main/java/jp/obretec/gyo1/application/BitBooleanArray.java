/*
 * Packs booleans into ints, 32 per int, with the int count rounded up; index 37 sits in int 1 at
 * bit 37 & 31 = 5.
 */
package jp.obretec.gyo1.application;

public class BitBooleanArray {

	private final int[] _flag;
	private final int _length;
	//
	public final int INT_BIT_SIZE = 32;
	public final int INT_BIT_MASK = INT_BIT_SIZE - 1;

	public BitBooleanArray(int length) {
		_length = length;
		// For example, a length of 65551 needs (65551+31)/32 = 2049 ints.
		_flag = new int[(_length + INT_BIT_SIZE - 1) / INT_BIT_SIZE];
	}
	
	boolean isValid(int idx) {
		int intArrayIndex = idx / INT_BIT_SIZE;
		return 0 != (_flag[intArrayIndex] & (1 << (idx
				& INT_BIT_MASK)));
	}

	void setValid(int idx, boolean v) {
		int intArrayIndex = idx / INT_BIT_SIZE;
		int bitMask = 1 << (idx & INT_BIT_MASK);
		if (v) {
			_flag[intArrayIndex] |= bitMask;
		} else {
			_flag[intArrayIndex] &= ~bitMask;
		}
	}

	int getLength() {
		return _length;
	}

}
