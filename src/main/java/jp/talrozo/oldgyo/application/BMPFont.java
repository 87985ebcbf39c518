/*
 * A fixed-cell bitmap font read from an image id: every character is w pixels wide and h high,
 * with no descent.
 */
package jp.talrozo.oldgyo.application;

import java.awt.Font;

public class BMPFont extends Font2 {

	int _imgID;
	int _w;
	int _h;
	int _row;
	Font _font;

	public BMPFont(int imgID, int w, int h, int row) {
		_imgID = imgID;
		_w = w;
		_h = h;
		_row = row;

		_font = new Font("Monospaced", Font.PLAIN, _h);

	}

	public int getHeight() {
		return _h;
	}

	public int getDescent() {
		return 0;
	}

	public int getStringWidth(String str) {
		return str.length() * _w;
	}

	/**
	 * Cells: 0 is space, 1 to 94 printable ASCII, kana from 96, a few punctuation marks past 288;
	 * -1 means no glyph.
	 */
	public int getGlyphIndex(char c) {
		int n = -1;
		if (c == ' ') {
			n = 0 + 0;
		} else if ('!' <= c && c <= '~') {
			n = 0 + 1 + (c - '!');
		} else if ('ぁ' <= c && c <= 'ヶ') {
			n = 0 + 1 + 95 + (c - 'ぁ');
		} else {
			n = 288;
			switch (c) {
			case '、':
				n += 2;
				break;
			case '。':
				n += 3;
				break;
			case 'ー':
				n += 33;
				break;
			case '～':
				n += 28;
				break;
			default:
				n = -1;
			}
		}
		return n;
	}
}
