/*
 * Declares one comparison method that takes any Object and returns an int ordering.
 */
package jp.talrozo.application;

public interface MyComparable {
	int compareTo(final Object obj);
}
