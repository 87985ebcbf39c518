/*
 * Runs a text object whose size comes from its text: setText measures width and height with the
 * current font through the painter, so the painter and font must be set before it. A nonzero
 * horizontal speed makes the text scroll as a marquee, jumping to the screen's right edge once
 * fully past the left edge. draw uses the edge-colour overload of drawString when edgeColor is
 * set, and the plain one otherwise.
 */
package jp.talrozo.oldgyo.game_object;

import java.awt.Color;
import java.awt.Font;

import jp.talrozo.oldgyo.application.Application;

public class GO_TelopString extends GameObject {

	public Object text;
	public Font font;
	public Color textColor;
	public Color edgeColor;
	
	public GO_TelopString(){
		text = "no_text";
		textColor = Color.white;
		// Null selects the plain drawString in draw.
		edgeColor = null;
		font = Application.FONT_TINY.getFont();
	}
	public GO_TelopString(GameObject param){
		super(param);
	}

	public void copyFrom(GameObject src){
		super.copyFrom(src);
		if(!(src instanceof GO_TelopString)){ return; }
		GO_TelopString str = (GO_TelopString)src;
		// setFont runs before setText, so the size is measured with the copied font.
		setFont(str.font);
		setText(str.text);
		setColor(str.textColor, str.edgeColor);
	}

	public void step(){
		super.step();
		step_marquee();
	}
	/**
	 * マーキーの処理
	 */
	private void step_marquee(){
		// Zero x speed means no marquee.
		if(_fp_vx == 0){ return; }
		move(_fp_vx, 0);
		// Wraps only when fully off the left edge; e.g. x -50, width 40 gives -10 < 0, so it
		// resets to the screen width. Rightward scrolling never wraps.
		if(getX() + getWidth() < 0){
			setLocation(_mgr.getScreenRect().getWidth(), getY());
		}
	}

	public void draw(){
		if(!isDraw()){ return; }
		_painter.setShiftable(true).setFont(this.font).setColor(this.textColor);
		if(edgeColor != null){
			_painter.drawString(text.toString(), _fp_x, _fp_y, edgeColor);
		} else {
			_painter.drawString(text.toString(), _fp_x, _fp_y);
		}
	}
	public int		getX()			{ return _fp_x  ; }
	public int		getY()			{ return _fp_y  ; }
	public int		getWidth()		{ return _fp_w  ; }
	public int		getHeight()		{ return _fp_h  ; }
	public String	getString()		{ return text.toString(); }
	public Font		getFont()		{ return font   ; }
	public Color	getColor()		{ return textColor;  }
	
	/**
	 * Accepts any object, shown through toString; setFont does not remeasure, so change the font
	 * before the text.
	 */
	public GO_TelopString setText(Object text){
		this.text = text;
		_painter.setShiftable(true);
		_fp_w = _painter.getStringWidth(text.toString(), font);
		_fp_h = _painter.getFontSize(font);
	
		return this;
	}
	public GO_TelopString setMarquee(int speed){
		// Only a negative speed scrolls left into the wrap in step_marquee.
		this.setSpeed(speed, 0);
		return this;
	}
	public GO_TelopString setFont(Font f){
		this.font = f;
		return this;
	}
	public GO_TelopString setColor(Color textColor){
		this.textColor = textColor;
		return this;
	}
	public GO_TelopString setColor(Color textColor, Color edgeColor){
		this.textColor = textColor;
		this.edgeColor = edgeColor;
		return this;
	}
}
