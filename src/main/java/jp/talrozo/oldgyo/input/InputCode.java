/*
 * Holds one mapping's key codes for four directions and its buttons.
 */
package jp.talrozo.oldgyo.input;

public class InputCode{

  public int up;
  public int down;
  public int left;
  public int right;

  public int[] button;
}
