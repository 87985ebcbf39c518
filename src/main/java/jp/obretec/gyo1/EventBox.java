package jp.obretec.gyo1;

import java.util.Arrays;

import jp.obretec.gyo1.base.MathInt;

/**
 * イベントデータ入れ
 */
public class EventBox {
	/** イベントデータ管理 */
	EEvent[] box;
	public int addIndex;

	/**
	 * コンストラクタ
	 * @param capacity 初期容量
	 */
	public EventBox(int capacity) {
		// Empty slots are null.
		box = new EEvent[capacity];
		addIndex = 0;
		for (int i = 0; i < this.size(); i++) {
			box[i] = null;
		}
	}
	/**
	 * Deep copy: events are cloned through EEvent, and the add position is kept.
	 */
	public Object clone() {
		EventBox ret = new EventBox(this.size());
		for (int i = 0; i < ret.size(); i++) {
			ret.box[i] = this.box[i] == null ? null : (EEvent) this.box[i].clone();
		}
		ret.addIndex = addIndex;
		return ret;
	}

	/**
	 * 追加
	 * 終端に追加する。
	 * @param	event ボックスに格納するクラスのインスタンス
	 */
	public EventBox add(EEvent event) {
		// Grows only when the add position reaches the end.
		if (addIndex >= this.size()) {
			enlargement();
		}

		box[addIndex] = event;
		addIndex++;
		return this;
	}

	/**
	 * サイズ変更
	 */
	void enlargement() {
		EEvent[] tmp = new EEvent[Math.max(box.length * 2, 1)];
		for (int i = 0; i < tmp.length; i++) {
			tmp[i] = null;
		}
		System.arraycopy(box, 0, tmp, 0, box.length);
		addIndex = box.length;
		box = tmp;
		System.out.println("増築 size:" + this.size());
	}

	/**
	 * 追加
	 * @param	event ボックスに格納するクラスのインスタンス
	 * @param	index 格納先要素番号
	 * @return	this
	 */
	public EventBox add(EEvent event, int index) {
		// An out-of-range index is ignored. Otherwise later adds continue from index + 1.
		if (index < 0 || box.length <= index) {
			return this;
		}
		addIndex = index;
		return add(event);
	}
	/**
	 * 更新
	 * @param	event ボックスに格納するクラスのインスタンス
	 * @param	index 格納先要素番号
	 * @return	this
	 */
	public EventBox set(EEvent event, int index) {
		if (index < 0 || box.length <= index) {
			return this;
		}
		this.box[index] = event;
		return this;
	}

	/**
	 * 挿入 インスタンスに空き無ければ増築
	 * 該当位置に event を挿入する
	 */
	public EventBox insert(EEvent event, int index)  {
		// At least one slot must follow index. A full last slot doubles the array first, so the
		// shift does not drop it. An insert at or below the add position moves it on with the
		// shifted entries.
		if (index < 0 || box.length <= index + 1) {
			return this;
		}
		if (this.box[this.box.length - 1] != null) {
			enlargement();
		}
		System.arraycopy(this.box, index, this.box, index + 1, this.box.length - (index + 1));
		if (index <= addIndex) {
			addIndex++;
		}
		return set(event, index);
	}

	/**
	 * 削除 該当位置を null にして詰める
	 * @param	index 格納先要素番号
	 * @return	this
	 */
	public EventBox delete(int index) {
		if (index < 0 || box.length <= index) {
			return this;
		}
		// The slot is nulled, then later entries are pulled forward to close the gap.
		box[index] = null;
		// null 破棄
		EventBox ret = this;
		ret.sort();
		int tmpIdx = Arrays.asList(ret.box).indexOf(null);
		if (tmpIdx == -1) {
			ret.addIndex = ret.size();
		} else {
			ret.addIndex = tmpIdx;
		}
		return ret;
	}


	/**
	 * ソート null を後詰する。
	 */
	public void sort() {
		// Moves each entry into the earliest null slot before it, keeping their order.
		for (int i = 0 ; i < box.length; i++) {
			if (box[i] != null) {
				continue;
			}
			for (int j = i + 1 ; j < box.length ; j++) {
				if (box[j] != null) {
					box[i] = box[j];
					box[j] = null;
					break;
				}
				if (j >= box.length) {
					return;
				}
			}
		}
	}

	/**
	 * 取得
	 * @param	index 要素番号
	 * @return		EEvent
	 */
	public EEvent get(int index) {
		if (index < 0 || box.length <= index) {
			return null;
		}
		return box[index];
	}

	/**
	 * サイズ
	 * @return
	 */
	public int size() {
		return box.length;
	}

	/**
	 * 検索
	 * @param	x	マスにおけるX位置
	 * @param	y	マスにおけるY位置
	 * @return		index(なければ-1を返す)
	 */
	public int indexOf(int x, int y) {
		if (addIndex <= 0) {
			return -1;
		}
		Route route;
		for (int i = 0; i < this.size(); i++) {
			// Null slots are skipped; every other slot is cast to Route, so this expects only Route
			// entries.
			if (box[i] == null) {
				continue;
			}
			route = (Route) box[i];
			if (
				route.x== x
					&& route.y == y) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * 検索
	 * @param	x	マスにおけるX位置
	 * @param	y	マスにおけるY位置
	 * @param	w	幅
	 * @param	h	高さ
	 * @return		index(なければ-1を返す)
	 */
	public int indexOf(int x, int y, int w, int h) {
		if (addIndex <= 0) {
			return -1;
		}
		Route route;
		for (int i = 0; i < this.size(); i++) {
			if (box[i] == null) {
				continue;
			}
			route = (Route) box[i];
			// Each Route is taken as a 1×1 cell, tested against the w×h area at x, y.
			if (MathInt.isHit(
				route.x, route.y, 1, 1,
				x , y, w, h) ) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * 検索
	 * @param	pRoute 比較用Route
	 * @return				index(なければ-1を返す)
	 */
	public int indexOf(Route pRoute) {
		if (pRoute == null) {
			return -1;
		}
		if (addIndex <= 0) {
			return -1;
		}
		for (int i = 0; i < this.size(); i++) {
			if (box[i] != null && box[i].equals(pRoute)) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * 検索 後ろから
	 * @param	x	マスにおけるX位置
	 * @param	y	マスにおけるY位置
	 * @return		index(なければ-1を返す)
	 */
	public int lastIndexOf(int x, int y) {
		if (addIndex <= 0) {
			return -1;
		}
		Route route;
		for (int i = this.size() - 1; 0 <= i; i--) {
			if (box[i] == null) {
				continue;
			}
			route = (Route) box[i];
			if (
				route.x== x
					&& route.y == y) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * 検索 後ろから
	 * @param	pRoute 比較用Route
	 * @return				index(なければ-1を返す)
	 */
	public int lastIndexOf(Route pRoute) {
		if (pRoute == null) {
			return -1;
		}
		if (addIndex <= 0) {
			return -1;
		}
		for (int i = this.size() - 1; 0 <= i; i--) {
			if (box[i] != null && box[i].equals(pRoute)) {
				return i;
			}
		}
		return -1;
	}
}
