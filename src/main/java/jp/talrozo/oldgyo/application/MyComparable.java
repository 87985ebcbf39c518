/*
 * Declares a single int-returning comparison against any Object.
 */
package jp.talrozo.oldgyo.application;

public interface MyComparable {
	
	public int compareTo(Object obj); 
}
