package jp.talrozo.application;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

public class Painter {
	public Graphics _g;
	public Font _font;
	protected Application _app;
	public static final int COLOR_BLACK	= getRGBColor(0,   0,   0);
	public static final int COLOR_GRAY	= getRGBColor(128, 128, 128);
	public static final int COLOR_WHITE	= getRGBColor(255, 255, 255);
	public static final int COLOR_RED	= getRGBColor(255, 0,   0);
	public static final int COLOR_GREEN	= getRGBColor(0, 255,   0);
	public static final int COLOR_BLUE	= getRGBColor(0,   0, 255);

	int _margin_top;
	int _margin_left;
	int _screen_width;
	int _screen_height;
	int _font_diff;

	/** コンストラクタ（privateなので使われない） */
	private Painter() {
	}
	/** コンストラクタ */
	public Painter(Application app, Graphics g) {
		_g = g;
		_app = app;
		setFont(Application.FONT_MEDIUM);
	}

	public void setFont(Font font) {
		_font = font;
		_g.setFont(_font);
		// drawString places text on its baseline. Adding height minus descent lets callers pass y
		// as the top of the text: height 14 and descent 3 put the baseline 11 pixels below y.
		_font_diff = getFontHeight()-getFontDescent();
	}

	public int stringWidth(String str) {
		return _g.getFontMetrics().stringWidth(str);
	}

	public int getFontHeight() {
		return _g.getFontMetrics().getHeight();
	}

	public int getFontDescent() {
		return _g.getFontMetrics().getDescent();
	}

	public void drawDebugString2(String str, int x, int y, int color) {
		fillRect(x, y, stringWidth(str), getFontHeight(), COLOR_BLACK);
		drawString2(str, x, y, color);
	}

	/**
	 * The outline is drawn first at four 1-pixel offsets, then the main colour on top. Swapping
	 * the order would cover the text.
	 */
	public final void drawEdgeString2(String s, int x, int y, int color, int edge_color) {
		setColor(edge_color);
		drawString2(s, x+1, y);
		drawString2(s, x-1, y);
		drawString2(s, x, y+1);
		drawString2(s, x, y-1);
		setColor(color);
		drawString2(s, x, y);
	}

	public final void drawEdgeStringC2(String s, int y, int color, int edge_color) {
		int x = (_screen_width-stringWidth(s))/2;
		drawEdgeString2(s, x, y, color, edge_color);
	}

	public final int getImageWidth(int id) {
		return _app.getImage(id).getWidth(_app);
	}

	public final int getImageHeight(int id) {
		return _app.getImage(id).getHeight(_app);
	}

	public final void drawImage(Image image, int x, int y) {
		_g.drawImage(image, x+_margin_left, y+_margin_top, _app);
	}

	public final void drawImage(int id, int x, int y) {
		_g.drawImage(_app.getImage(id), x+_margin_left, y+_margin_top, _app);
	}

	public final void drawImage(int id, int x, int y, int width, int height) {
		_g.drawImage(_app.getImage(id), x+_margin_left, y+_margin_top, width, height, _app);
	}

	/**
	 * Copies a width x height region starting at (offX, offY) in the image. Source and destination
	 * rectangles are the same size, so nothing is scaled.
	 */
	public final void drawImage(int id, int x, int y, int offX, int offY, int width, int height) {
		int tempX = x+_margin_left;
		int tempY = y+_margin_top;
/**
	    public boolean drawImage(Image img,
	    						int dx1, int dy1, int dx2, int dy2,
	    						int sx1, int sy1, int sx2, int sy2,
	    						ImageObserver observer)

	        Draws as much of the specified area of the specified image
	        as is currently available,
	        scaling it on the fly to fit inside the specified area
	        of the destination drawable surface.

	        The relationship between the coordinates in the source image
	        and their images in the destination image will be maintained
	        according to the mapping described for the
	        drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)
	        method.

	        ----------

	        Parameters:
	        	img - the specified image to be drawn. This method does nothing if img is null.
	        	dx1 - the x coordinate of the first corner of the destination rectangle.
	        	dy1 - the y coordinate of the first corner of the destination rectangle.
	        	dx2 - the x coordinate of the second corner of the destination rectangle.
	        	dy2 - the y coordinate of the second corner of the destination rectangle.
	        	sx1 - the x coordinate of the first corner of the source rectangle.
	        	sy1 - the y coordinate of the first corner of the source rectangle.
	        	sx2 - the x coordinate of the second corner of the source rectangle.
	        	sy2 - the y coordinate of the second corner of the source rectangle.
	        	observer - object to be notified as more of the image is scaled and converted.

	        Returns:
	        	false if the image pixels are still changing; true otherwise.

	        See Also:
	        	Image, ImageObserver, ImageObserver.imageUpdate(java.awt.Image, int, int, int, int, int)

			*/
		
		_g.drawImage(_app.getImage(id), tempX, tempY, tempX+width, tempY+height, offX, offY, offX+width, offY+height, _app);
	}

	public final void drawImageCenter(int id, int y) {
		drawImage(id, (_screen_width-getImageWidth(id))/2, y);
	}

	public void drawRect2(int x, int y, int width, int height, int color) {
		// Graphics.drawRect covers width+1 by height+1 pixels. Subtracting 1 makes the outline
		// match fillRect's width x height.
		int diff = -1;
		setColor(color);
		_g.drawRect(x+_margin_left, y+_margin_top, width+diff, height+diff);
	}

	public final void fillRect(int x, int y, int width, int height, int color) {
		setColor(color);
		_g.fillRect(x+_margin_left, y+_margin_top, width, height);
	}

	public final void drawArc2(int x, int y, int width, int height, int startAngle, int arcAngle, int color) {
		setColor(color);
		// Same minus-one adjustment as drawRect2, so the arc stays inside width x height.
		_g.drawArc(x+_margin_left, y+_margin_top, width-1, height-1, startAngle, arcAngle);
	}

	public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle, int color) {
		setColor(color);
		_g.fillArc(x+_margin_left, y+_margin_top, width, height, startAngle, arcAngle);
	}

	public final void drawString2(String s, int x, int y) {
		_g.drawString(s, x+_margin_left, y+_margin_top+_font_diff);
	}

	public final void drawString2(String s, int x, int y, int color) {
		setColor(color);
		_g.drawString(s, x+_margin_left, y+_margin_top+_font_diff);
	}

	public final void drawStringC2(String s, int y) {
		drawString2(s, (_screen_width-stringWidth(s))/2, y);
	}

	public final void drawStringC2(String s, int y, int color) {
		drawString2(s, (_screen_width-stringWidth(s))/2, y, color);
	}

	public final void drawLine(int x1, int y1, int x2, int y2, int color) {
		setColor(color);
		_g.drawLine(x1+_margin_left, y1+_margin_top, x2+_margin_left, y2+_margin_top);
	}

	public static int getRGBColor(int r, int g, int b) {
		// The result is always opaque with alpha 0xff: (255,0,0) gives 0xffff0000. Components must
		// be 0..255, or they spill into the neighbouring bytes.
		return 0xff000000 | (r << 16) | (g << 8) | (b << 0);
	}

	public static int getRGBAColor(int r, int g, int b, int a) {
		// An alpha above 127 makes the int negative. setColor unpacks it with >>>, so the sign has
		// no effect.
		return (a << 24) | (r << 16) | (g << 8) | (b << 0);
	}

	public void setColor(int color) {
		int a = (color & 0xff000000) >>> 24;
		int r = (color & 0x00ff0000) >>> 16;
		int g = (color & 0x0000ff00) >>> 8;
		int b = (color & 0x000000ff) >>> 0;

		// Full alpha uses the opaque Color. Otherwise alpha is kept, so a=0 draws nothing.
		if(a==0xff) {
			_g.setColor(new Color(r, g, b));
		}
		else {
			_g.setColor(new Color(r, g, b, a));
		}
	}

	public void setColor(int r, int g, int b) {
		_g.setColor(new Color(r, g, b));
	}

	/**
	 * Coordinates are used as given, without the margin offset.
	 */
	public void drawOval(int x, int y, int width, int height, int color) {
		setColor(color);
		_g.drawOval(x, y, width,height);
	}

	public void fillOval(int x, int y, int width, int height, int color) {
		setColor(color);
		_g.fillOval(x, y, width,height);
	}

}
