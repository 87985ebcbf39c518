package jp.talrozo.oldgyo;

/**
 * 配置された 存在 (Existence) を管理するクラス。
 * ステージ配置開始時の座標と配置場所も保存している。
 */
public class ArrangedExistence extends Arrange {
	// 配置する存在 (Existence) のID
	public int nameID;
	// 始まりのx座標
	public int initX;
	// 始まりのy座標
	public int initY;

	/**
	 *
	 * @param p_groupID int
	 * @param p_x int
	 * @param p_y int
	 * @param p_nameID  int 配置する存在 (Existence) のID
	 * @param p_initX int
	 * @param p_initY int
	 */
	public ArrangedExistence(int p_groupID, int p_x, int p_y, int p_nameID, int p_initX, int p_initY) {
		// equals() and compareTo() use only groupID, x and y, so nameID, initX and initY do not
		// affect matching or ordering.
		super(p_groupID, p_x, p_y);
		nameID = p_nameID;
		initX = p_initX;
		initY = p_initY;
	}
	// 自分自身のコピーを返す
	public Object clone() {
		// The copy keeps the runtime type, so ArrangeBox.clone() yields ArrangedExistence entries.
		return new ArrangedExistence(groupID, x, y, nameID, initX, initY);
	}
}
