package jp.talrozo.oldgyo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import jp.talrozo.application.Application;
import jp.talrozo.application.Painter;
import jp.talrozo.oldgyo.base.IntMath;
import jp.talrozo.oldgyo.draw.OPainter;
import jp.talrozo.oldgyo.input.InputState;

public class Title extends jp.talrozo.oldgyo.Scene {
	final int IMG_TM = 0;
	final int MENU_1PLAYER  = 0;
	final int MENU_2PLAYERS = 1;
	final int MENU_SET_UP   = 2;
	final int NUM_MENU   = 3;    // メニューの項目数
	
	final int IMG_TITLE = 64;

	Existence titlelogo;
	
	Menu menu;
	TelopString tsCopyr;
	TelopString creditTelop;
	TelopString creditParamTelop;
	

	public Title(final GameSystem gs, final OPainter p) {
		super(gs,p);
		
		// Credit is filled before initExistences so the credit value telop is built showing the
		// maximum.
		gs.credit = gs.CREDIT_MAX;
		
		initExistences();
		
		setBackGround(new Color(0xe0e18f));
		
		gs.stopAllMusic();
	}
	
	protected void initExistences() {
		final GameSystem gs = getGameSystem();
		ExistenceManager em = getExistenceManager();

		Font font = Application.FONT_TINY;
		final Color textColor = new Color(0x2d2d1d);
		int fh = painter.getFontSize(font);
		int next_x, next_y;
		final int margin = IntMath.FPL(2);

		Image image;
		Existence ex;
		TelopString ts;
		
		image = gs.getImage(IMG_TITLE);
		ex = new Existence();
		ex.setFigure(image);
		ex.setSize(IntMath.FPL(image.getWidth(null)),
				IntMath.FPL(image.getHeight(null)));
		// Centred horizontally: half of the width left over beside the logo.
		ex.setLocation(
				(getWidth()-ex.getWidth())/2,
				IntMath.FPL(3));
		// 7: 描画イベント
		em.addExistence(7, ex);
		titlelogo = ex;
	
		menu = new Menu(NUM_MENU);
		menu.setGameSystem(gs);
		menu.setPainter(painter);
		// Half the scene width, and two font heights per item: with fh=8 and 3 items the menu is
		// 48 high.
		menu.setSize(getWidth()>>1, fh*NUM_MENU*2);
		menu.setSelectedItemColor(new Color(0x0080ff));
		menu.addItem(GameSystem.STR[8]);
		menu.addItem(GameSystem.STR[9]);
		menu.addItem(GameSystem.STR[10]);
		em.addExistence(7, menu);
		next_x = (getWidth()-menu.getWidth())/2;
		// The menu starts at the logo's bottom edge.
		next_y = titlelogo.getY()+titlelogo.getHeight();
		menu.setLocation(next_x, next_y);
		
		ts = new TelopString();
		ts.setGameSystem(gs);
		ts.setPainter(painter);
		ts.setColor(textColor);
		ts.setFont(font);
		// Template holding the shared colour and font; the telops below are copies of it, and the
		// template itself is never added to the manager.
		TelopString baseTelopString = ts;
		
        // テロップ クレジット見出し
		ts = new TelopString(baseTelopString);
		ts.setText(new StringBuffer(String.valueOf(GameSystem.STR[7])).append(":").toString());
		em.addExistence(7, ts);
		creditTelop = ts;
		
        // テロップ クレジット
		ts = new TelopString(baseTelopString);
		ts.setText(new Integer(gs.credit));
		em.addExistence(7, ts);
		creditParamTelop = ts;
		
		// 座標の修正（右上）
		int tw = creditTelop.getWidth() + creditParamTelop.getWidth();
		creditTelop.getHeight();
		next_x = getWidth()-tw;
		next_y = 0;
		creditTelop.setLocation(next_x, next_y);
		creditParamTelop.setLocation(next_x+creditTelop.getWidth(), next_y);
		
		
        // テロップ コピーライト
		ts = new TelopString(baseTelopString);
		ts.setText(new StringBuffer("(c) 2007 ").append(GameSystem.STR[0]).toString());
		// Placed after setText so getHeight reflects the text, keeping a margin from the
		// bottom-left corner.
		ts.setLocation(margin, getHeight()-ts.getHeight()-margin);
		em.addExistence(7, ts);
		tsCopyr = ts;
	}
	
	public void step() {
		super.step();
		
		GameSystem gs = getGameSystem();
		
		// Any input channel can drive the menu; its index is passed on as c_id.
		for(int i=0;i<gs.input.state.length;++i){
			mainInput(gs.input.getInputState(i),i);
		}
	}

	protected void mainInput(InputState is, final int c_id){
		final GameSystem gs = getGameSystem();
		
		if(is.input){
			if(is.timer==250 || is.timer<=0){ // 押しっぱなし入力ウェイト
				// The else-if chain handles at most one action per frame, checking up, then down,
				// then button 0, then button 2.
				if(is.up) { // 前の項目へカーソルを移動
					gs.playSound(1);
					menu.retreatIndex();
				} else if(is.down) { // 次の項目へカーソルを移動
					gs.playSound(1);
					menu.advanceIndex();
				}
				else if(is.button[0]){ // 次の状態へ
					settle(c_id,gs);
				} else if(is.button[2]){
				    gs.credit++;
				    // Extra presses at the cap leave credit at CREDIT_MAX.
				    if(gs.credit>gs.CREDIT_MAX)gs.credit=gs.CREDIT_MAX;
				}
			}
		}
	}
	

	public void draw() {
		final Painter p = Application.getInstance()._p;
		// The scene is drawn first, so the app name at the origin is painted over it.
		super.draw();
		p.setFont(Application.FONT_TINY);
        p.drawDebugString2(Application.getInstance().getAppName(),
                0,0, Painter.COLOR_WHITE);
	}

	public void settle(final int c_id, final GameSystem gs) {
		Player pl;
		switch(menu.getSelectedIndex()){
		case MENU_1PLAYER:
			// One player needs at least 1 credit and two players need 2; with too few credits,
			// next is left unchanged.
			if(gs.credit<=0)return;
			gs.playSound(16);

			for(int i=0;i<1;++i) {
				pl = gs.createPlayer(i);
				gs.players[i] = pl;
				gs.credit--;
			}

			// Requires gs.players[1] to be non-null already; the slot is killed and its score is
			// set to -1.
			gs.players[1].kill();
			gs.players[1].score = -1;
			next=5;
			break;
		case MENU_2PLAYERS:
			if(gs.credit<=1)return;
			gs.playSound(16);
			for(int i=0;i<2;++i) {
				pl = gs.createPlayer(i);
				gs.players[i] = pl;
				gs.credit--;
			}
			
			next=5;
			break;
		case MENU_SET_UP:
			// Set-up uses no credits and sets next to 4 instead of 5.
			next=4;
			break;
		}
		
	}
}
