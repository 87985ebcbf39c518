/*
 * Placement record that adds a name ID and a starting position to the group ID and cell
 * coordinates it inherits.
 */
package jp.obretec.gyo1;

/**
 * Existence配置情報
 */
public class ArrangedExistence extends Arrange {
	/**
	 * エクステンスID
	 */
	public int nameID;
	/**
	 * 初期位置X
	 */
	public int initX;
	/**
	 * 初期位置Y
	 */
	public int initY;

	/**
	 * コンストラクタ
	 */
	public ArrangedExistence(
		int	pGroupID,
		int	pX,
		int	pY,
		int	pNameID,
		int	pInitX,
		int	pInitY) {
		super(pGroupID, pX, pY);
		// Equality is inherited from Arrange, which compares only group ID, x and y, so records
		// differing only in these three fields count as equal.
		nameID = pNameID;
		initX = pInitX;
		initY = pInitY;

	}

	/**
	 * クローン作成
	 */
	public Object clone() {
		return new ArrangedExistence(groupID, x, y, nameID, initX, initY);
	}

}
