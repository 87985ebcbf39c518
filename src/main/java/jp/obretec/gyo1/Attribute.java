/*
 * Holds two flags for a grid cell; both start false, Atribute sets them back to false, and clone
 * copies both.
 */
package jp.obretec.gyo1;

/**
 * マスに対する属性
 */
public class Attribute {
	/**
	 * メインルートへの足場
	 */
	public boolean slave;
	/**
	 * 土
	 */
	public boolean earth;

	/**
	 * 属性を初期値に戻す
	 */
	public void Atribute() {
		earth = false;		//土
		slave = false;		//奴隷、メインルートじゃない
	}

	public Object clone() {
		Attribute ret = new Attribute();
		ret.slave = slave;
		ret.earth = earth;
		return ret;
	}
}
