package jp.obretec.gyo1;

import jp.obretec.gyo1.existence.Existence;

/**
 * Existence入れ
 * clone 用
 *
 */
public class ExistenceBox {
	/** ゲーム用データ管理 */
	private Existence[] box;
	/** 追加位置  */
	private int addIndex;

	/**
	 * コンストラクタ
	 * @param capacity 初期容量
	 */
	public ExistenceBox(int capacity) {
		box = new Existence[capacity];
		addIndex = 0;
	}

	/**
	 * 追加
	 * @param	existence 格納するExistence
	 * @return	格納場所
	 */
	public int add(Existence existence) {
		// There is no growth: adding at or past capacity throws ArrayIndexOutOfBoundsException.
		box[addIndex] = existence;
		addIndex++;
		return addIndex - 1;
	}

	/**
	 * 追加
	 * @param	existence 	格納するExistence
	 * @param	index	格納先要素番号
	 * @return	格納場所
	 */
	public int add(Existence existence, int index) {
		addIndex = index;
		return add(existence);
	}

	/**
	 * サイズ
	 * @return
	 */
	public int size() {
		return box.length;
	}

	/**
	 * 取得 return は null の場合もある。
	 * @param	index 要素番号
	 * @return		Existence
	 */
	public Existence get(int index) {
		if (index < 0 || box.length <= index) {
			return null;
		}
		return box[index];
	}

	/**
	 * クローン作成
	 * @param	index
	 * @return
	 */
	public Existence create(int index) {
		// Callers get what clone returns. index must hold an entry, since get yields null for
		// empty or out-of-range slots.
		return (Existence) get(index).clone();
	}
}
