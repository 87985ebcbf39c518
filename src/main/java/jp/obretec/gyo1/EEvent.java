/*
 * Common type for entries held in the event boxes; each must provide a public clone.
 */
package jp.obretec.gyo1;

/**
 * イベントデータ
 */
public interface EEvent extends Cloneable {
	public Object clone();
}
