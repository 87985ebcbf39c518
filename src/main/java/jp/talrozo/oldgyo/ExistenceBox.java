/*
 * Stores GameObjects in a fixed-size array filled by a cursor. add(obj, index) moves the cursor,
 * so the next plain add writes at index + 1. create hands out a clone of the stored object.
 */
package jp.talrozo.oldgyo;

import jp.talrozo.oldgyo.game_object.GameObject;

/**
 * オブジェクトを格納するクラス
 */
public class ExistenceBox {
	private GameObject[] box;
	private int addIndex;

	public ExistenceBox(int p_size) {
		box = new GameObject[p_size];
		addIndex = 0;
	}
	/**
	 * There is no bounds check, so adding past capacity throws ArrayIndexOutOfBoundsException.
	 */
	public int add(GameObject p_existence) {
		box[addIndex] = p_existence;
		addIndex++;
		return addIndex - 1;
	}
	/**
	 * ExistenceBox 内に新しく GameObject を追加する
	 * @param p_existence Existence
	 * @param p_index     int
	 */
	public int add(GameObject p_existence, int p_index) {
		addIndex = p_index;
		return add(p_existence);
	}
	public int size() {
		return box.length;
	}
	public GameObject get(int p_index) {
		if(p_index >= 0 && box.length > p_index) {
			return box[p_index];
		}
		return null;
	}
	/**
	 * The index must hold an object, because get returns null for an empty or out-of-range slot.
	 */
	public GameObject create(int p_index) {
		return (GameObject)(get(p_index).clone());
	}
}
