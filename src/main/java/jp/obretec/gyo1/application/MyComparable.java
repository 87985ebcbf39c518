/*
 * Interface for objects that compare themselves with another object through compareTo.
 */
package jp.obretec.gyo1.application;

public interface MyComparable {

	public int compareTo(Object obj);
}
