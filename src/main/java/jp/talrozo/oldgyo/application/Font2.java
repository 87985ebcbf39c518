/*
 * Common font metrics, so drawing code can measure Java and bitmap fonts alike.
 */
package jp.talrozo.oldgyo.application;

public abstract class Font2 {

	public abstract int getHeight();

	public abstract int getStringWidth(String str);

	public abstract int getDescent();

}
