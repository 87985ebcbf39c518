/*
 * Read-only view of a rectangle's position and size.
 */
package jp.obretec.gyo1.base;

/**
 * 位置、大きさを扱うクラスが使用する。
 */
public interface Rect {
    public int getX();
    public int getY();
    public int getWidth();
    public int getHeight();
}
