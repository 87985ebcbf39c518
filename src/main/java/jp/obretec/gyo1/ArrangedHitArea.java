/*
 * Placement record for a hit area that adds a starting position, a width and a height to the
 * inherited group ID and cell position; clone copies all seven fields.
 */
package jp.obretec.gyo1;

/**
 * 当たり範囲配置情報
 *
 */
public class ArrangedHitArea extends Arrange {
	/**
	 * 初期位置X
	 */
	public int initX;
	/**
	 * 初期位置Y
	 */
	public int initY;
	/**
	 * 幅
	 */
	public int w;
	/**
	 * 高さ
	 */
	public int h;

	/**
	 * コンストラクタ
	 */
	public ArrangedHitArea(
		int	pGroupID,
		int	pX,
		int	pY,
		int	pInitX,
		int	pInitY,
		int	pW,
		int	pH) {
		super(pGroupID, pX, pY);
		initX = pInitX;
		initY = pInitY;
		w = pW;
		h = pH;
	}

	/**
	 * クローン作成
	 */
	public Object clone() {
		return new ArrangedHitArea(groupID, x, y, initX, initY, w, h);
	}

}
