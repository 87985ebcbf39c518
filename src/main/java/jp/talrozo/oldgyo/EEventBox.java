package jp.talrozo.oldgyo;

import java.util.Arrays;

import jp.talrozo.oldgyo.base.MathInt;

/**
 * ステージ面に配置されたイベントを管理するクラス
 */
public class EEventBox {
	/**
	 * Empty slots are null. sort() packs the used entries at the front.
	 */
	EEvent[] box;
	// 次に要素を追加するインデックス
	public int addIndex;

	public EEventBox(int p_size) {
		box = new EEvent[p_size];
		addIndex = 0;

		// box の要素をすべて null にする
		for(int i=0; i<size(); i++) {
			box[i] = null;
		}
	}
	// 自分自身のコピーを返す
	public Object clone() {
		EEventBox newBox = new EEventBox(size());
		for(int i=0; i<newBox.size(); i++) {
			// Entries are cloned one by one and addIndex is carried over, so the copy can be
			// edited independently.
			newBox.box[i] = box[i] == null ? null : (EEvent)box[i].clone();
		}
		newBox.addIndex = addIndex;
		return newBox;
	}

	/**
	 * 新しい要素を加える
	 * @param p_event EventArea
	 */
	public EEventBox add(EEvent p_event) {
		if(addIndex >= size()) enlargement();
		box[addIndex] = p_event;
		addIndex++;
		return this;
	}
	// 拡張
	void enlargement() {
		// 新しい箱を作る
		EEvent[] newBox = new EEvent[box.length * 2];
		// 要素をすべて null にする
		for(int i=0; i<newBox.length; i++) {
			newBox[i] = null;
		}
		System.arraycopy(box, 0, newBox, 0, box.length);
		// After doubling, the next add goes to the first new slot. For example, 8 slots become 16
		// and addIndex becomes 8.
		addIndex = box.length;
		box = newBox;
		System.out.println("増築 size:" + size());
	}

	/**
	 * 挿入場所を指定して追加する
	 * @param p_event EventArea
	 * @param p_index int
	 */
	public EEventBox add(EEvent p_event, int p_index) {
		if(p_index >= 0 && box.length > p_index) {
			// Writes at p_index. Later add() calls continue after p_index, or from the old write
			// position if that is further on, so they do not overwrite used slots.
			int next = addIndex;
			addIndex = p_index;
			add(p_event);
			if(addIndex < next) addIndex = next;
		}
		return this;
	}
	/**
	 * 要素を上書きする
	 * @param p_event EventArea
	 * @param p_index int
	 */
	public EEventBox set(EEvent p_event, int p_index) {
		if(p_index >= 0 && box.length > p_index) {
			box[p_index] = p_event;
			return this;
		}
		return this;
	}
	public EEventBox insert(EEvent p_event, int p_index) {
		// Requires p_index + 1 < length, so the last slot is never an insert target. With length 4
		// and p_index 1, slots 1..2 shift to 2..3 and slot 1 is overwritten. The old slot 3 is
		// null because of the enlargement check.
		if(p_index >= 0 && box.length > p_index + 1) {
			// 配列の後ろ側の要素全使われている場合は拡張する
			if(box[box.length-1] != null) enlargement();
	System.arraycopy(box, p_index,   box, p_index+1, box.length-(p_index+1));
			// 後ろへずらした要素を次の add() で上書きしないようにする
			if(p_index <= addIndex) addIndex++;
			return set(p_event, p_index);
		}
		return this;
	}
	/**
	 * 要素を null にする
	 * @param p_index int
	 */
	public EEventBox delete(int p_index) {
		if(p_index >= 0 && box.length > p_index) {
			box[p_index] = null;
			sort();
			// 次に追加するインデックスを再設定する
			int nullIndex = Arrays.asList(box).indexOf(null);
			if (nullIndex == -1) {
				addIndex = size();
			} else {
				addIndex = nullIndex;
			}
			return this;
		}
		return this;
	}
	public void sort() {
		// Each empty slot takes the nearest later entry, so used entries are packed forward and
		// keep their relative order.
		for(int i=0; i< box.length; i++) {
			if(box[i] == null) {
				for(int j=i+1; j< box.length; j++) {
					if(box[j] != null) {
						box[i] = box[j];
						box[j] = null;
						break;
					} else if(j >= box.length) {
						break;
					}
				}
			}
		}
	}
	/**
	 * 要素を取り出す
	 * 要素が null の場合もある
	 * @param p_index int
	 */
	public EEvent get(int p_index) {
		if(p_index >= 0 && box.length > p_index) {
			return box[p_index];
		}
		return null;
	}

	/**
	 * 要素を格納できる容量を返す
	 * @return int
	 */
	public int size() {
		return box.length;
	}
	/**
	 * 指定された座標を最初に見つけたときのインデックスを返す
	 */
	public int indexOf(int p_x, int p_y) {
		// Returns -1 while addIndex is 0, even if set() has stored entries.
		if(addIndex <= 0) return -1;
		for(int i=0; i<size(); i++) {
			// Every entry is cast to Route. Any other EEvent type here throws ClassCastException.
			Route tmp = (Route)box[i];
			if(tmp != null && tmp.x == p_x && tmp.y == p_y) return i;
		}
		return -1;
	}
	/**
	 * 指定された範囲 (p_x, p_y, p_w, p_h) を最初に見つけたときのインデックスを返す
	 */
	public int indexOf(int p_x, int p_y, int p_w, int p_h) {
		if(addIndex <= 0) return -1;
		for(int i=0; i<size(); i++) {
			Route tmp = (Route)box[i];
			// Each entry is tested as a 1×1 box at (x, y) against the given rectangle.
			if(tmp != null && MathInt.isHit(tmp.x, tmp.y, 1, 1, p_x, p_y, p_w, p_h)) return i;
		}
		return -1;
	}
	/**
	 * 指定された Route を最初に見つけたときのインデックスを返す
	 */
	public int indexOf(Route p_route) {
		if(p_route == null) return -1;
		if(addIndex <= 0) return -1;
		for(int i=0; i<size(); i++) {
			if(box[i] != null && box[i].equals(p_route)) return i;
		}
		return -1;
	}
	public int lastIndexOf(int p_x, int p_y) {
		if(addIndex <= 0) return -1;
		for(int i=size()-1; i>=0; i--) {
			Route tmp = (Route)box[i];
			if(tmp != null && tmp.x == p_x && tmp.y == p_y) return i;
		}
		return -1;
	}
	public int lastIndexOf(Route p_route) {
		if(p_route == null) return -1;
		if(addIndex <= 0) return -1;
		for(int i=size()-1; i>=0; i--) {
			if(box[i] != null && box[i].equals(p_route)) return i;
		}
		return -1;
	}
}
