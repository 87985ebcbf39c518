/*
 * Marks events that can be duplicated through a public clone method.
 */
package jp.talrozo.oldgyo;

public interface EEvent extends Cloneable {
	public abstract Object clone();
}
