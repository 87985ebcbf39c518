package jp.talrozo.oldgyo.base;

/**
 * 四角クラスである。
 * 四角の座標と大きさを表す。
 * 主に当たり判定に使用するクラスである。
 */
public interface Rect {

	/**
	 * 四角のX座標取得。
	 * @return X座標
	 */
	public int getX();
	
	/**
	 * 四角のY座標取得。
	 * @return Y座標
	 */
	public int getY();

	/**
	 * 四角の幅取得。
	 * @return 幅
	 */
	public int getWidth();

	/**
	 * 四角の高さ取得。
	 * @return 高さ
	 */
	public int getHeight();

}
