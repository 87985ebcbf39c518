/*
 * Abstract font metrics giving height, string width and descent.
 */
package jp.obretec.gyo1.application;

public abstract class Font2 {

	public abstract int getHeight();

	public abstract int getStringWidth(String s);
	
	public abstract int getDescent();
}
