package jp.talrozo.oldgyo;

/**
 * 配置された HitArea (イベント面) を管理するクラス。
 * ステージ配置開始時の座標と配置場所も保存している。
 */
public class ArrangedHitArea extends Arrange {
	// 始まりのx座標
	public int initX;
	// 始まりのy座標
	public int initY;
	/**
	 * w and h are not part of equals() or compareTo(). Two areas with the same group and position
	 * match whatever their size.
	 */
	public int w;
	public int h;

	/**
	 *
	 * @param p_groupID int
	 * @param p_x int
	 * @param p_y int
	 * @param p_initX int
	 * @param p_initY int
	 * @param p_w int
	 * @param p_h int
	 */
	public ArrangedHitArea(int p_groupID, int p_x, int p_y, int p_initX, int p_initY, int p_w, int p_h) {
		super(p_groupID, p_x, p_y);
		initX = p_initX;
		initY = p_initY;
		w = p_w;
		h = p_h;
	}
	// 自分自身のコピーを返す
	public Object clone() {
		return new ArrangedHitArea(groupID, x, y, initX, initY, w, h);
	}
}
