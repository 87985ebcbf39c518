package jp.obretec.gyo1;

import jp.obretec.gyo1.application.MyComparable;

/**
 *  配置情報入れ
 */
public class ArrangeBox {
	/** 配置情報 */
	Arrange[] box;
	/** 追加位置 */
	int addIndex;

	/**
	 * コンストラクタ
	 * @param capacity 初期容量
	 */
	public ArrangeBox(int capacity) {
		// Every slot starts as Arrange.NULL rather than null, so lookups can call equals on any
		// slot.
		box = new Arrange[capacity];
		addIndex = 0;
		for (int i = 0; i < this.size(); i++) {
			box[i] = Arrange.NULL;
		}
	}
	public Object clone() {
		ArrangeBox ret = new ArrangeBox(this.size());
		for (int i = 0; i < ret.size(); i++) {
			ret.add((Arrange) this.get(i).clone());
		}
		return ret;
	}

	/**
	 * ソート
	 * @param array
	 */
	public void sort(MyComparable[] array) {
		// Exchange sort, O(n²), ascending by compareTo. With Arrange entries this leaves NULL
		// slots at the end.
		for (int i = 0 ; i < array.length - 1; i++) {
			for (int j = i + 1 ; j < array.length ; j++) {
				if (0 < array[i].compareTo(array[j])) {
					MyComparable tmp;

					tmp = array[i];
					array[i] = array[j];
					array[j] = tmp;
				}
			}
		}

	}


	/**
	 * 追加 末尾まで埋まっていたらソートして空マスを後ろに寄せ、先頭の空マスから追加する。
	 * @param	arr	Arrange
	 * @return		格納場所
	 */
	public int add(Arrange arr) {
		// When the add position reaches the end, sort to gather empty slots at the back and resume
		// at the first one. The array doubles only when none is left.
		if (addIndex >= this.size()) {
			sort(box);

			int index = indexOf(Arrange.NULL);
			if (index == -1) {
				addIndex = this.size();
			} else {
				addIndex = index;
			}

			System.out.println("ArrangeBox: sort");
			for (int i = 0; i < this.size(); i++) {
				if (i == addIndex) {
					System.out.print(" →");
				}
				if (get(i).equals(Arrange.NULL)) {
					System.out.print(" F");
				} else {
					System.out.print(" T");
				}
			}

			if (addIndex >= this.size()) {
				enlargement();
			}

		}
		// null チェック
		if (arr == null) {
			// A null argument is stored as NULL, so the box never holds null.
			arr = Arrange.NULL;
		}

		box[addIndex] = arr;
		addIndex++;
		return addIndex - 1;
	}
	/**
	 * 追加
	 * @param	arr			Arrange
	 * @param	index	追加位置
	 * @return	格納場所
	 */
	public int add(Arrange arr, int index) {
		// Later adds continue from index + 1.
		addIndex = index;
		return add(arr);
	}

	/**
	 * 更新
	 * @param arr
	 * @param index
	 */
	public void set(Arrange arr, int index) {
		// null チェック
		if (arr == null) {
			arr = Arrange.NULL;
		}
		box[index] = arr;
	}
	/**
	 * 削除
	 * @param index
	 */
	public void delete(int index) {
		// The slot is reclaimed only by the sort in a later add. addIndex does not move back.
		box[index] = Arrange.NULL;
	}
	/**
	 * 削除
	 * @param pGroupID
	 * @param pX
	 * @param pY
	 * @return 該当位置なければ-1を返す。
	 */
	public int delete(int pGroupID, int pX, int pY) {
		int index = indexOf(pGroupID, pX, pY);
		if (index == -1) {
			return -1;
		}
		delete(index);
		return index;
	}

	/**
	 * 取得
	 * @param	index	箱番号
	 * @return		Arrange
	 */
	public Arrange get(int index) {
		return box[index];
	}
	/**
	 * 取得
	 * @param	groupID
	 * @param	x
	 * @param	y
	 * @return		Arrange
	 */
	public Arrange get(int groupID, int x, int y) {
		int index = indexOf(groupID, x, y);
		if (index == -1) {
			return null;
		}
		return get(index);
	}

	/**
	 * 最終格納場所検索して上書きか追加
	 * @param	arr	Arrange
	 * @return	格納場所
	 */
	public int addOrSet(Arrange arr) {
		// Matches on group and position below the add position and overwrites the last match;
		// otherwise appends.
		int index = this.lastIndexOf(arr);
		if (index == -1) {
			System.out.println("ArrangeBox: 追加");
			return add(arr);
		}
		System.out.println("ArrangeBox: 上書き");
		this.set(arr, index);
		return index;
	}

	/**
	 * サイズ
	 * @return
	 */
	public int size() {
		return box.length;
	}

	/**
	 * サイズ変更
	 */
	void enlargement() {
		// Doubles capacity, e.g. 4 to 8, fills the new slots with NULL and sets the add position
		// to the first new slot, 4.
		Arrange[] tmp = new Arrange[box.length * 2];
		for (int i = 0; i < tmp.length; i++) {
			tmp[i] = Arrange.NULL;
		}
		System.arraycopy(box, 0, tmp, 0, box.length);
		addIndex = box.length;
		box = tmp;
		System.out.println("増築 size:" + this.size());
	}

	/**
	 * 検索 後ろから
	 * @param	pGroupID	グループID
	 * @param	pX				マスにおけるX位置
	 * @param	pY				マスにおけるY位置
	 * @return				index(なければ-1を返す)
	 */
	public int lastIndexOf(int pGroupID, int pX, int pY) {
		if (addIndex <= 0) {
			return -1;
		}
		Arrange arr;
		// Scans only slots below the add position, while indexOf scans the whole array.
		for (int i = addIndex - 1; 0 <= i; i--) {
			arr = box[i];
			if (
				arr.groupID == pGroupID
					&& arr.x == pX
					&& arr.y == pY) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 検索
	 * @param	pGroupID	グループID
	 * @param	pX				マスにおけるX位置
	 * @param	pY				マスにおけるY位置
	 * @return				index(なければ-1を返す)
	 */
	public int indexOf(int pGroupID, int pX, int pY) {
		if (addIndex <= 0) {
			return -1;
		}
		Arrange arr;
		for (int i = 0; i < this.size(); i++) {
			arr = box[i];
			if (
				arr.groupID == pGroupID
					&& arr.x == pX
					&& arr.y == pY) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * 検索
	 * @param	pArr 比較用Arrange
	 * @return				index(なければ-1を返す)
	 */
	public int indexOf(Arrange pArr) {
		if (pArr == null) {
			return -1;
		}
		if (addIndex <= 0) {
			return -1;
		}
		for (int i = 0; i < size(); i++) {
			if (box[i].equals(pArr)) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * 検索 後ろから
	 * @param	pArr 比較用Arrange
	 * @return				index(なければ-1を返す)
	 */
	public int lastIndexOf(Arrange pArr) {
		if (addIndex <= 0) {
			return -1;
		}
		for (int i = addIndex - 1; 0 <= i; i--) {
			if (box[i].equals(pArr)) {
				return i;
			}
		}
		return -1;
	}



}
