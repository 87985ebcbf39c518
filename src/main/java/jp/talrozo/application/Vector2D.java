/*
 * Holds a mutable pair of integer coordinates, with copy, set, offset and equality helpers.
 */
package jp.talrozo.application;

/**
 * 2次元ベクトルを持ちます.<br>
 * <br>
 */
public class Vector2D {
	public int _x;
	public int _y;
	
	public Vector2D(){}
	public Vector2D( int x,int y ) {_x = x;_y = y;}
	public Vector2D( Vector2D v ) {this( v._x,v._y );}
	public void setLocation( Vector2D v ) {setLocation( v._x,v._y );}
	public void setLocation( int x,int y ) {_x = x;_y = y;}
	
	public void add( int dx,int dy ) {_x += dx;_y += dy;}
	/**
	 * This overloads rather than overrides Object.equals, so it is chosen only for a
	 * Vector2D-typed argument.
	 */
	public boolean equals( Vector2D v ) {
		if( _x == v._x && _y == v._y )				return true;
		return false;
	}
}
