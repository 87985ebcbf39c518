/*
 * Shows one player's HUD through four text objects: score, HP and weight labels, plus a blinking
 * guide line. actionDefault shows only the guide when the parent is missing or dead, and only the
 * three labels otherwise. draw always draws the guide (it hides itself through its display flag)
 * and then writes the parent's current values to the right of each label. updatePosition stacks
 * score and HP at the guide's position and places weight near the bottom of the screen.
 */
package jp.talrozo.oldgyo.game_object;

import java.awt.Color;

import jp.talrozo.oldgyo.GameSystem;
import jp.talrozo.oldgyo.application.Application;
import jp.talrozo.oldgyo.draw.OPainter;

public class GO_PlayerGuide extends GameObject {

	/**
	 * Indexes into telops.
	 */
	public static final int	TP_SCORE	= 0x00;
	public static final int	TP_HP		= 0x01;
	public static final int	TP_WEIGHT	= 0x02;
	public static final int	TP_GUIDE	= 0x03;
	
	public GO_TelopString[] telops;
	public GO_PlayerGuide(GameSystem gs, OPainter painter, GameObjectManager mgr){
		_gs			= gs;
		_painter	= painter;
		_mgr		= mgr;

		telops = new GO_TelopString[4];
		for(int i=0;i<telops.length;i++){
			telops[i] = new GO_TelopString();
			// The painter is set here before setText below, which measures text through it.
			telops[i].setColor(Color.white, Color.black)
			.setFont(Application.FONT_TINY.getFont())
			.setGameSystem(gs)
			.setPainter(painter)
			.setExistenceManager(mgr);
		}
		
		telops[TP_SCORE].setText(GameSystem.STR[GameSystem.STR_SCORE] + ":");
		telops[TP_HP].setText(GameSystem.STR[GameSystem.STR_HP] + ":");
		telops[TP_WEIGHT].setText(GameSystem.STR[GameSystem.STR_WEIGHT] + ":");
		// Screen height minus the weight label's height, so the label sits on the bottom edge;
		// e.g. 240 - 12 = 228. The label's text must be set first for its height to exist.
		we_y = mgr.getScreenRect().getHeight() - telops[TP_WEIGHT].getHeight();
		telops[TP_GUIDE].setText(GameSystem.STR[GameSystem.STR_PLAINABLE]);
		
		telops[TP_GUIDE].setBlinkTime(Application.secToFrame(1));
		telops[TP_GUIDE].setBlink(true);
	}
	
	public void updatePosition(){
		telops[TP_SCORE].setLocation(_fp_x, _fp_y);
		telops[TP_GUIDE].setLocation(_fp_x, _fp_y);
		// HP goes one score-label height below the score.
		telops[TP_HP].setLocation(_fp_x, _fp_y).move(0, telops[TP_SCORE]._fp_h);
		
		// 画面の下端に
		telops[TP_WEIGHT].setLocation(_fp_x, _fp_y).move(0, we_y);
	}
	
	int we_y;	// 重さの y 座標
	
	public void step(){
		actionDefault();
		
	}
	protected void actionDefault(){
		// Only the guide is stepped, so its blinking advances every frame.
		telops[TP_GUIDE].step();
		// 親が居ないなら、ガイドテロップのみ表示（強制終了した時を想定）
		if(parent == null){
			telops[TP_SCORE].setDisp(false);
			telops[TP_HP].setDisp(false);
			telops[TP_WEIGHT].setDisp(false);
			telops[TP_GUIDE].setDisp(true);
		} else if(parent._is_dead){
			telops[TP_SCORE].setDisp(false);
			telops[TP_HP].setDisp(false);
			telops[TP_WEIGHT].setDisp(false);
			telops[TP_GUIDE].setDisp(true);
		} else {
			telops[TP_SCORE].setDisp(true);
			telops[TP_HP].setDisp(true);
			telops[TP_WEIGHT].setDisp(true);
			telops[TP_GUIDE].setDisp(false);
		}
	}
	
	
	public void draw(){
		if(!isDraw()){ return; }

		telops[TP_GUIDE].draw();
		
		// プレイヤーが見つからなかった場合は何もしない
		if(parent == null){ return; }
		// プレイヤーが死んでいるなら何もしない
		if(parent._is_dead){ return; }
		
		_painter.setShiftable(true);
		_painter.setColor(Color.white);
		GO_TelopString telop = telops[TP_SCORE];
		telop.draw();
		// Each value starts at the label's right edge, with a leading space.
		_painter.drawString(" " + parent.score,			telop._fp_x + telop._fp_w,	telop._fp_y, Color.black);
		
		telop = telops[TP_HP];
		telop.draw();
		_painter.drawString(" " + parent.hitPoint,		telop._fp_x + telop._fp_w,	telop._fp_y, Color.black);
		
		telop = telops[TP_WEIGHT];
		telop.draw();
		// The cast requires the parent to be a GO_Player.
		_painter.drawString(" " + ((GO_Player)parent)._weight + " %",	telop._fp_x + telop._fp_w,	telop._fp_y, Color.black);
	}
}
