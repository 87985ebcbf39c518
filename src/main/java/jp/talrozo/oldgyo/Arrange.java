/*
 * Records a group id and an x, y position. The shared NULL instance (group -1) marks an empty slot
 * and compares greater than every other Arrange. compareTo orders by x, then by y, while equals
 * compares all three fields.
 */
package jp.talrozo.oldgyo;

import jp.talrozo.oldgyo.application.MyComparable;

/**
 * ある仮想座標、またはグループの配置情報を保持するクラス
 */
public class Arrange implements MyComparable {
	public int x;
	public int y;
	public int groupID;
	public static final Arrange NULL = new Arrange(-1,0,0);

	/** コンストラクタ */
	public Arrange(int p_id, int p_x, int p_y) {
		groupID = p_id;
		x = p_x;
		y = p_y;
	}
	// 自分自身のコピーを返す
	public Object clone() {
		return new Arrange(groupID, x, y);
	}

	/**
	 * @param p_obj 比較する Arrange が入っているArrange型
	 */
	public int compareTo(Object p_obj) {
		Arrange p_arrange = (Arrange)p_obj;

		// NULL (どのArrangeより大きいとする)
		if(this.equals(Arrange.NULL)) return 1;
		if(p_obj.equals(Arrange.NULL)) return -1;

		// groupID is not compared here, so two Arranges that differ only in group compare as 0
		// although equals is false.
		if(x < p_arrange.x) return -1;
		if(x > p_arrange.x) return 1;

		if(y < p_arrange.y) return -1;
		if(y > p_arrange.y) return 1;

		return 0;
	}

	// 他の Arrange に等しいか
	public boolean equals(Object p_obj) {
		if(p_obj == null) return false;

		// Any argument that is not an Arrange throws ClassCastException at this cast.
		Arrange other = (Arrange)p_obj;
		if(other.groupID == groupID && other.x == x && other.y == y) return true;

		return false;
	}
}
