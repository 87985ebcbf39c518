/*
 * Draws images, shapes and text onto an AWT Graphics for the application, taking colors as packed
 * ARGB ints and looking images up by ID through the Application. Most drawing calls add
 * _marginLeft and _marginTop to the given position, and the centering helpers split the space
 * around _screen_width. Text needs setFont first, since the string methods read _font and the
 * baseline offset _fontDiff that setFont computes. Every float overload rounds its arguments with
 * Math.round and passes them on to the int version. Methods that take a color call setColor, which
 * reuses a cached AWT Color for each ARGB value it has already seen.
 */
package jp.talrozo.oldgyo.application;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

public class Painter {
  /**
   * The AWT target for every draw call; its current color is what setColor changes.
   */
  public Graphics _g;
  public Font2 _font;
  protected Application _app;
  //色寄せ/色選（全環境共通）
  //完成された色のARGB。８ビットでカラー３チャンネル＋透明チャンネル
  public static final int COLOR_BLACK = getRGBColor(  0,   0,   0); //黒色
  public static final int COLOR_GRAY  = getRGBColor(128, 128, 128); //中間色
  public static final int COLOR_WHITE = getRGBColor(255, 255, 255); //白色
  public static final int COLOR_RED   = getRGBColor(255,   0,   0); //原色の赤
  public static final int COLOR_GREEN = getRGBColor(  0, 255,   0); //原色の緑
  public static final int COLOR_BLUE  = getRGBColor(  0,   0, 255); //原色の青
    
  private void dbgPrint(String a, String b) {
    Application.stackPrint(Painter.class.getName() + ":" + a, b);
  }
  
  /**
   * Offsets added to the x and y of most drawing calls; as int fields they start at zero.
   */
  int _marginTop;
  int _marginLeft;
  /**
   * Width the centering helpers split around, e.g. drawStringC and drawImageCenter.
   */
  int _screen_width;
  int _screen_height;
  
  /**
   * Being private, it leaves the two-argument constructor as the only way other classes can create
   * a Painter.
   */
  private Painter() {}

  /**
   * No font is set here, so setFont must run before stringWidth, getFontHeight or any drawString
   * call, as these all read _font.
   */
  public Painter(Application app, Graphics g) {
    _g = g;
    _app = app;
  }

  int _fontDiff; //offset from the drawing y to the baseline
  /**
   * Stores the font, puts its AWT font on the Graphics and computes _fontDiff, so that the y given
   * to drawString is moved down to the text baseline; a Font2 that is neither a JavaFont nor a
   * BMPFont leaves both the Graphics font and _fontDiff unchanged.
   */
  public void setFont(Font2 font) {
    _font = font;
    if(_font instanceof JavaFont) {
      JavaFont jFont = (JavaFont)_font;
      _g.setFont(jFont.getFont());
      // For a JavaFont the offset is height minus descent, e.g. height 16 and descent 4 give 12.
      _fontDiff = getFontHeight() - getFontDescent();
    }
    else if(_font instanceof BMPFont) {
      BMPFont bmpFont = (BMPFont)_font;
      _g.setFont(bmpFont._font);
      FontMetrics fm = _g.getFontMetrics(bmpFont._font);
      // For a BMPFont the offset comes from the AWT ascent of its fallback font, which draws the
      // characters the sheet cannot supply.
      _fontDiff = fm.getAscent();
    }
  }
  
  public int stringWidth(String str) {
    return _font.getStringWidth(str);
  }
  public int getFontHeight() {
    return _font.getHeight();
  }
  public int getFontDescent() {
    return _font.getDescent();
  }
  
  public final int getImageWidth(int backID) {
    // AWT returns -1 for the width or height of an image that has not loaded yet.
    return _app.getImage(backID).getWidth(_app);
  }
  
  public final int getImageHeight(int backID) {
    return _app.getImage(backID).getHeight(_app);
  }
  
  //指定されたイメージを、指定位置に表示します。
  public final void drawImage(Image img, int x, int y) {
    // The margins are added only here, so the overloads that delegate to this one pass plain
    // screen coordinates.
    _g.drawImage(img, x + _marginLeft, y + _marginTop, _app);
  }

  //指定されたイメージを、指定位置に表示します。
  public final void drawImage(Image img,
                              int dx, int dy, int sx, int sy, int sw, int sh) {
    // Copies an sw by sh block from (sx, sy) in the image to (dx, dy) at the same size; AWT takes
    // both rectangles as corner pairs, so sx 32 with sw 16 becomes source corners 32 and 48.
    dx += _marginLeft;
    dy += _marginTop;
    _g.drawImage(img, dx, dy, dx + sw, dy + sh, sx, sy, sx + sw, sy + sh,
                 _app);
  }

  //指定されたイメージを、指定位置に指定サイズで表示します。
  public final void drawImage(Image img, int x, int y, int w, int h) {
    // Scales only when the requested size differs from the image's own, and uses the plain draw at
    // native size.
    if(w != img.getWidth(_app) || h != img.getHeight(_app))
      _g.drawImage(img, x + _marginLeft, y + _marginTop, w, h, _app);
    else
      this.drawImage(img, x, y);
  }

  //指定されたイメージを、指定位置に表示します。
  public final void drawImage(int backID, int x, int y) {
    // A lookup that returns null is logged as ERROR through dbgPrint before the draw call.
    Image img = _app.getImage(backID);
    if(img == null)
      dbgPrint("drawImage=" + backID, "ERROR");
    this.drawImage(img, x, y);
  }

  //指定されたイメージを、指定位置に指定サイズで表示します。
  public final void drawImage(int backID, int x, int y, int w, int h) {
    Image img = _app.getImage(backID);
    if(img == null)
      dbgPrint("drawImage=" + backID, "ERROR");
    this.drawImage(img, x, y, w, h);
  }

  //指定されたイメージの指定された領域を、指定位置に表示します。
  public final void drawImage(int backID, int x, int y,
                              int imgX, int imgY, int imgW, int imgH) {
    // The sub-image overload adds the margins, so x and y pass through unchanged.
    Image img = _app.getImage(backID);
    if(img == null)
      dbgPrint("drawImage=" + backID, "ERROR");
    this.drawImage(img, x, y, imgX, imgY, imgW, imgH);
  }

  //指定されたイメージの指定された領域を、指定位置に指定サイズで表示します。
  public final void drawImage(int backID, int dx, int dy, int dw, int dh, 
                              int sx, int sy, int sw, int sh) {
    Image img = _app.getImage(backID);
    if(img == null)
      dbgPrint("drawImage=" + backID, "ERROR");
    // Unlike the seven-argument form, the source and destination sizes may differ here, so the
    // block is scaled; sw 16 with dw 32 doubles it.
    dx += _marginLeft;
    dy += _marginTop;
    _g.drawImage(img, dx, dy, dx + dw, dy + dh, sx, sy, sx + sw, sy + sh,
                 _app);
  }

  //指定されたイメージを、中央寄せで表示します。
  public final void drawImageCenter(int backID, int y) {
    // With _screen_width 240 and an image 100 wide, x is (240 - 100) / 2 = 70, and drawImage then
    // adds the left margin to it.
    this.drawImage(backID, (_screen_width - this.getImageWidth(backID)) / 2, y);
  }

  //指定された矩形を描画します。
  public void drawRect2(int x, int y, int w, int h, int c) {
    // AWT drawRect outlines an area one pixel wider and taller than asked, so subtracting 1 makes
    // the outline cover exactly the w by h area that fillRect fills with the same arguments.
    final int sizeAdjust = -1;
    setColor(c);
    _g.drawRect(x + _marginLeft, y + _marginTop, w + sizeAdjust, h + sizeAdjust);
  }

  //指定された矩形を描画します。
  public final void fillRect(int x, int y, int w, int h, int c) {
    setColor(c);
    _g.fillRect(x + _marginLeft, y + _marginTop, w, h);
  }

  //指定された円弧を描画します。
  public final void drawArc2(int x, int y, int w, int h,
                             int startA, int arcA, int c) {
    setColor(c);
    // Uses the same one-pixel shrink as drawRect2, so the outline fits inside the box that fillArc
    // fills.
    _g.drawArc(x + _marginLeft, y + _marginTop, w - 1, h - 1, startA, arcA);
  }

  //指定された円弧を描画します。
  public final void fillArc(int x, int y, int w, int h,
                            int startA, int arcA, int c) {
    setColor(c);
    _g.fillArc(x + _marginLeft, y + _marginTop, w, h, startA, arcA);
  }
  /**
   * 文字を描画します。
   * @param str str
   * @param x x
   * @param y y
   */
  public final void drawString(String str, int x, int y) {
    // A JavaFont draws through AWT at the baseline; a BMPFont is drawn one character cell at a
    // time; any other font type is reported through Application.error.
    if(_font instanceof JavaFont) {
      _g.drawString(str, x + _marginLeft, y + _marginTop + _fontDiff);
    }
    else if(_font instanceof BMPFont) {
      BMPFont bmpFont = (BMPFont)_font;
      x += _marginLeft;
      int srcY = 0;
      int h = bmpFont.getHeight();
      int areaW = bmpFont._w;
      int areaH = h;
      int glyph;
      char c;
      // Each character moves x on by the fixed cell width _w, whether it came from the sheet or
      // from AWT; _w 8 puts the third character at x + 16.
      for(int i=0; i<str.length(); i++) {
        c = str.charAt(i);
        glyph = bmpFont.getGlyphIndex(c);
        // Only a positive glyph index is copied from the sheet image; any other value draws the
        // character as AWT text.
        if(0 < glyph) {
          setColor(Painter.COLOR_WHITE);
          // The sheet holds _row glyphs per line. Example: _row 16 and index 35 give column 3 and
          // line 2, so the source is (3*_w, 2*h).
          // drawImage adds the margins itself, and x already holds the left one.
          drawImage(bmpFont._imgID, x - _marginLeft, y,
                    (glyph % bmpFont._row) * areaW,
                    (glyph / bmpFont._row) * areaH,
                    areaW, areaH);
        }
        else {
          // x already holds the left margin, so only the top margin and the baseline offset are
          // added to y.
          _g.drawString(Character.toString(c),x,y + _marginTop + _fontDiff);
        }
        x += bmpFont._w;
      }
    }
    else {
      Application.error("\u30b5\u30dd\u30fc\u30c8\u5916\u306e\u30d5\u30a9\u30f3\u30c8" + _font);
    }
  }
  /**
   * 文字を着色して描画します。
   * @param str str
   * @param x x
   * @param y y
   * @param c c
   */
  public final void drawString(String str, int x, int y, int c) {
    // AWT text takes this color; BMPFont sheet glyphs set white on their own.
    setColor(c);
    drawString(str, x, y);
  }
  
  //文字を中央寄せで描画します。
  public final void drawStringC(String str, int y) {
    // Centers by the font's string width: a 240-wide screen and 60-pixel text give x = 90.
    this.drawString(str, (this._screen_width - this.stringWidth(str)) / 2, y);
  }

  //文字を着色して中央寄せで描画します。
  public final void drawStringC(String str, int y, int c) {
    this.drawString(str, (this._screen_width - this.stringWidth(str)) / 2, y, c);
  }

  public void drawDebugString(String str, int x, int y) {
    // The black box the size of the text keeps the white text readable over any background.
    this.fillRect(x, y, this.stringWidth(str), this.getFontHeight(),
                  COLOR_BLACK);
    this.drawString(str, x, y, COLOR_WHITE);
  }
  
  //ふちどり文字を描画します。
  public final void drawEdgeString2(String str, int x, int y, int c, int c2) {
    // Draws the text four times in the edge color c2, shifted one pixel right, left, down and up,
    // then once in c on top; drawing c last keeps the shifted copies from covering it, leaving a
    // one-pixel outline.
    setColor(c2);
    this.drawString(str, x + 1, y);
    this.drawString(str, x - 1, y);
    this.drawString(str, x, y + 1);
    this.drawString(str, x, y - 1);
    setColor(c);
    this.drawString(str, x, y);
  }

  //ふちどり文字を中央寄せで描画します。
  public final void drawEdgeStringC2(String str, int y, int c, int c2) {
    this.drawEdgeString2(str, (this._screen_width - this.stringWidth(str)) / 2, y,
                         c, c2);
  }
  
  //指定された線分を描画します。
  public final void drawLine(int x1, int y1, int x2, int y2, int c) {
    setColor(c);
    _g.drawLine(x1 + _marginLeft, y1 + _marginTop, x2 + _marginLeft, y2 + _marginTop);
  }

  public void drawOval(int x, int y, int w, int h, int c) {
    setColor(c);
    _g.drawOval(x, y, w, h);
  }
  public void fillOval(int x, int y, int w, int h, int c) {
    setColor(c);
    _g.fillOval(x, y, w, h);
  }
  
  //指定されたイメージを、指定位置に表示します。
  public final void drawImage(Image img, float x, float y) {
    // Math.round rounds halves upward, so 2.5 becomes 3 and -2.5 becomes -2; every float overload
    // below rounds this way.
    this.drawImage(img, Math.round(x), Math.round(y));
  }
  //指定されたイメージを、指定位置に指定サイズで表示します。
  public final void drawImage(Image img, float x, float y, float w, float h) {
    this.drawImage(img, Math.round(x), Math.round(y),
                   Math.round(w), Math.round(h));
  }
  //指定されたイメージを、指定位置に表示します。
  public final void drawImage(int backID, float x, float y) {
    drawImage(backID, Math.round(x), Math.round(y));
  }
  //指定されたイメージを、指定位置に指定サイズで表示します。
  public final void drawImage(int backID, float x, float y, float w, float h) {
    drawImage(backID, Math.round(x), Math.round(y), Math.round(w), Math.round(h));
  }
  //指定されたイメージの指定された領域を、指定位置に表示します。
  public final void drawImage(int backID, float x, float y,
                              float imgX, float imgY, float imgW, float imgH) {
    drawImage(backID, Math.round(x), Math.round(y), Math.round(imgX), Math.round(imgY),
              Math.round(imgW), Math.round(imgH));
  }
  //指定されたイメージの指定された領域を、指定位置に指定サイズで表示します。
  public final void drawImage(int backID, float x, float y, float w, float h,
                              float imgX, float imgY, float imgW, float imgH) {
    drawImage(backID, Math.round(x), Math.round(y), Math.round(w), Math.round(h),
              Math.round(imgX), Math.round(imgY), Math.round(imgW), Math.round(imgH));
  }
  //指定された線分を描画します。
  public final void drawLine(float x1, float y1, float x2, float y2, int c) {
    drawLine(Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2), c);
  }
  //指定された矩形を描画します。
  public void drawRect2(float x, float y, float w, float h, int c) {
    drawRect2(Math.round(x), Math.round(y), Math.round(w), Math.round(h), c);
  }
  //指定された矩形を描画します。
  public final void fillRect(float x, float y, float w, float h, int c) {
    fillRect(Math.round(x), Math.round(y), Math.round(w), Math.round(h), c);
  }
  //指定された円を描画します。
  public void drawOval(float x, float y, float w, float h, int c) {
    drawOval(Math.round(x), Math.round(y), Math.round(w), Math.round(h), c);
  }
  public void fillOval(float x, float y, float w, float h, int c) {
    fillOval(Math.round(x), Math.round(y), Math.round(w), Math.round(h), c);
  }
  //指定された円弧を描画します。
  public final void drawArc2(float x, float y, float w, float h, float startA, float arcA, int c) {
    drawArc2(Math.round(x), Math.round(y), Math.round(w), Math.round(h), Math.round(startA), Math.round(arcA), c);
  }
  //指定された円弧を描画します。
  public final void fillArc(float x, float y, float w, float h, float startA, float arcA, int c) {
    fillArc(Math.round(x), Math.round(y), Math.round(w), Math.round(h), Math.round(startA), Math.round(arcA), c);
  }
  //文字を描画します。
  public final void drawString(String str, float x, float y) {
    drawString(str, Math.round(x), Math.round(y));
  }
  //文字を着色して描画します。
  public final void drawString(String str, float x, float y, int c) {
    drawString(str, Math.round(x), Math.round(y), c);
  }
  //デバッグ用文字を描画します。
  public void drawDebugString(String str, float x, float y) {
    // Rounds and draws the text in the current color, without the black box that the int form
    // paints.
    drawString(str, Math.round(x), Math.round(y));
  }
  //ふちどり文字を描画します。
  public final void drawEdgeString2(String str, float x, float y, int c, int c2) {
    drawEdgeString2(str, Math.round(x), Math.round(y), c, c2);
  }

  /**
   * Packs an opaque ARGB value, with alpha 0xFF in the top byte and then red, green and blue;
   * (255, 128, 0) gives 0xFFFF8000. Components are not masked, so each must lie in 0..255 or it
   * spills into its neighbor.
   */
  public static int getRGBColor(int r, int g, int b) {
    return 0xFF000000 | (r << 16) | (g << 8) | (b << 0);
  }
  public static int getRGBAColor(int r, int g, int b, int a) {
    // Same layout with the alpha given; an alpha of 0 gives a fully transparent value.
    return (a << 24) | (r << 16) | (g << 8) | (b << 0);
  }

  /**
   * Holds each Color that setColor creates; this class only adds to it and searches it linearly.
   */
  Vector _color_bank = new Vector();
  public void setColor(int c) {
    Color kakuno = null;
    for(int k=0; k<_color_bank.size(); k++) {
      Color c2 = (Color)_color_bank.elementAt(k);
      // getRGB includes alpha, so an opaque and a translucent color with the same RGB are kept as
      // separate entries.
      if(c == c2.getRGB())
        kakuno = c2;
    }
    if(kakuno == null) {
      // The unsigned shift keeps alpha in 0..255 even when its top bit makes the int negative,
      // e.g. 0xFF000000 gives a = 255.
      int a = (c & 0xFF000000) >>> 24;
      int r = (c & 0x00FF0000) >>> 16;
      int g = (c & 0x0000FF00) >>>  8;
      int b = (c & 0x000000FF) >>>  0;
      dbgPrint("new Color("+a+","+r+","+g+","+b+")", null);
      // Both constructors give a Color whose getRGB equals c, so a later call with the same value
      // finds this entry.
      if(a == 255)
        kakuno = new Color(r, g, b);
      else
        kakuno = new Color(r, g, b, a);
      _color_bank.addElement(kakuno);
    }

    _g.setColor(kakuno);
  }

  public void setColor(int r, int g, int b) {
    // Skips the cache and creates a new opaque Color on each call.
    _g.setColor(new Color(r, g, b));
  }
}
