package jp.obretec.gyo1;

import jp.obretec.gyo1.application.MyComparable;

/**
 * 配置情報
 */
public class Arrange implements MyComparable {
	/**
	 * グループID
	 */
	public int groupID;
	/**
	 * マスでの座標
	 */
	public int x;
	/**
	 * マスでの座標
	 */
	public int y;

	/**
	 * コンストラクタ
	 * @param pGroupID
	 * @param pX
	 * @param pY
	 */
	public Arrange(int pGroupID, int pX, int pY) {
		groupID = pGroupID;
		x = pX;
		y = pY;
	}

	/**
	 * クローン作成
	 */
	public Object clone() {
		return new Arrange(groupID, x, y);
	}

	/**
	 * 比較 NULL は常に後ろになる
	 * @param obj
	 * @return
	 * @see jp.obretec.gyo1.application.MyComparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object obj) {
		// Orders by x, then y; groupID is not compared. NULL always sorts last, so sorting a box
		// moves empty slots to the back.
		Arrange arr = (Arrange) obj;
		if (this.equals(NULL)) {
			return 1;
		}
		if (obj.equals(NULL)) {
			return -1;
		}
		if (x < arr.x) {
			return -1;
		} else if (x > arr.x) {
			return 1;
		}

		if (y < arr.y) {
			return -1;
		} else if (y > arr.y) {
			return 1;
		}
		return 0;
	}

	/**
	 * 同一判別
	 * @param obj
	 * @return
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		Arrange tmp = (Arrange) obj;
		// NULL is (-1,0,0), so any entry with group -1 at 0,0 also counts as an empty slot.
		if (tmp.groupID == groupID && tmp.x == x && tmp.y == y) {
			return true;
		}
		return false;
	}

	/** null */
	public static final Arrange NULL = new Arrange(-1, 0, 0);


}
