/*
 * Adds a float width and height to the position inherited from Vector2D to form a box; setBounds
 * sets all four values at once.
 */
package jp.talrozo.oldgyo.application;

/** 矩形 */
public class Rectangle extends Vector2D {
  public float _w;
  public float _h;
  
  public Rectangle() {
    super();
    this._w = 0f; this._h = 0f;
  }
  
  public Rectangle(float x, float y, float w, float h) {
    super(x, y);
    this._w = w; this._h = h;
  }
  
  public void setBounds(float x, float y, float w, float h) {
    setPos(x, y);
    this._w = w; this._h = h;
  }
  
  public void setSize(float w, float h) {
    this._w = w; this._h = h;
  }
}
