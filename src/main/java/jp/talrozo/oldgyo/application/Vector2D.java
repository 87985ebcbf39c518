/*
 * Holds a mutable float 2D position that can be set, copied from another vector or compared by
 * exact float equality.
 */
package jp.talrozo.oldgyo.application;

/** ベクトル2次元 */
public class Vector2D {
  public float _x, _y;
  
  public Vector2D() {
    _x = 0f; _y = 0f;
  }
  
  public Vector2D(float x, float y) {
    _x = x; _y = y;
  }

  public Vector2D(Vector2D v) {
    this.copyFrom(v);
  }
  
  public void copyFrom(Vector2D o) {
    _x = o._x; _y = o._y;
  }

  public void setPos(float x, float y) {
    _x = x; _y = y;
  }

  public boolean equals(Vector2D v) {
    if(_x == v._x && _y == v._y)
      return true;
    return false;
  }
}
