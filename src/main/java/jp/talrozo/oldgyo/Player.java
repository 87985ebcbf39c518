/*
 * Holds only a public integer score field, with no behavior.
 */
package jp.talrozo.oldgyo;

public class Player
{
    /** スコア */
    public int _score;
}
