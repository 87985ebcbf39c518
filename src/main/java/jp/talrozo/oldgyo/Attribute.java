package jp.talrozo.oldgyo;

/**
 * 存在 (Existence) の属性を保持するクラス
 */
public class Attribute {
	// 味方かどうか
	public boolean slave;
	// 地に足を着けているか
	public boolean earth;

	// 属性をすべて false に戻す
	public void Atribute() {
		earth = false;
		slave = false;
	}
	// 自分自身のコピーを返す
	public Object clone() {
		// Both flags are copied into a fresh instance.
		Attribute attribute = new Attribute();
		attribute.slave = slave;
		attribute.earth = earth;
		return attribute;
	}
}
