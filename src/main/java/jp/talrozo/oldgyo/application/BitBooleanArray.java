/*
 * Packs a fixed number of booleans into ints, 32 per word: index idx lives in word idx/32 at bit
 * idx%32, so 37 is bit 5 of word 1, and the length rounds up to whole words.
 */
package jp.talrozo.oldgyo.application;

public class BitBooleanArray {

	private final int[] _flag;
	private final int _length;
	final public int INT_BIT_SIZE = Integer.SIZE; // 32bit

	final public int INT_BIT_MASK = Integer.SIZE - 1; // 0x1f

	public BitBooleanArray(int length) {
		_length = length;
		_flag = new int[((_length + INT_BIT_SIZE - 1) / INT_BIT_SIZE)]; // 端数
	}

	boolean isValid(int idx) {
		final int i = idx / INT_BIT_SIZE;
		return 0 != (_flag[i] & (1 << (idx & INT_BIT_MASK)));
	}

	void setValid(int idx, boolean b) {
		final int i = idx / INT_BIT_SIZE;
		final int mask = (1 << (idx & INT_BIT_MASK));
		if (b) {
			_flag[i] |= mask;
		} else {
			_flag[i] &= ~mask;
		}
	}

	int getLength() {
		return _length;
	}
}
