/*
 * Holds a single score field; Gyo uses the Player type from the existence package instead.
 */
package jp.obretec.gyo1;

public class Player {

	public int _score;

}
