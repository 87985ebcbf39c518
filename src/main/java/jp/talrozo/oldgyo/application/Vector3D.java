/*
 * Holds a mutable int 3D position that can be set or copied from another vector, and prints itself
 * as xyz(x,y,z), e.g. xyz(1,2,3).
 */
package jp.talrozo.oldgyo.application;

/**
 * ベクトル3次元
 * class is intCoord.
 *
 */

public class Vector3D {
  public int _x, _y, _z;

  public Vector3D() {
    _x = 0; _y = 0; _z = 0;
  }

  public Vector3D(int x, int y, int z) {
    _x = x; _y = y; _z = z;
  }

  public void setPos(int x, int y, int z) {
    _x = x; _y = y; _z = z;
  }

  public void copyFrom(Vector3D n) {
    _x = n._x; _y = n._y; _z = n._z;
  }

  @Override
  public String toString() {
    String buf = "";
    return "xyz(" + _x + "," + _y + "," + _z + ")";
  }
}
