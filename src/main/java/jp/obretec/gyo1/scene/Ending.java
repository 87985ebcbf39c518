/*
 * Runs the ending credits. The constructor builds a background and a column of text lines that
 * scroll up from below the screen, then starts the ending music. Each line follows the same three
 * routes: it enters from the bottom, pauses, then leaves upward, and each line pauses longer than
 * the one before so they leave in turn. A final centered end line stops mid-screen instead. step
 * watches that end line, and once its routes are finished it waits END_TIME more before asking for
 * the title scene.
 */
package jp.obretec.gyo1.scene;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import jp.obretec.gyo1.EEventBox;
import jp.obretec.gyo1.GameSystem;
import jp.obretec.gyo1.Route;
import jp.obretec.gyo1.application.Application;
import jp.obretec.gyo1.base.FP;
import jp.obretec.gyo1.draw.Painter;
import jp.obretec.gyo1.existence.Existence;
import jp.obretec.gyo1.existence.ExistenceManager;
import jp.obretec.gyo1.existence.TelopString;

public class Ending extends Scene {

	/** 背景画像 */
    static final int IMG_BG = 64;
    /** エンドロール後の待ち時間 */
    static final int END_TIME = 5000;
    /** 状態：スクロール */
    static final int STATE_SCROLL = 0x00;
    /** 状態：終了 */
    static final int STATE_END    = 0x01;
    /** 状態の数 */
    static final int NUM_STATE    = 0x02;
    /** 背景 */
    Existence backGround;
    /** 終了テロップ */
    TelopString endTelop;
    /**
     * Starts at 0, which is STATE_SCROLL, so no setState call is needed before the first step.
     */
    int state;
    int timer;

	public void setState(int state) {
		GameSystem gs = getGameSystem();
		switch (state) {
			case STATE_SCROLL:
				break;
			case STATE_END:
				timer = END_TIME;
				break;
		}
		this.state = state;
	}

    public Ending(GameSystem gs, Painter pt) {
        super(gs, pt);
        initExistences();
		setBackGround(new Color(0x10, 0x10, 0x10));
		gs.stopAllMusic();
		gs.playMusic(GameSystem.MUSIC_ENDING, true);
    }

    protected void initExistences() {
    	GameSystem gs = getGameSystem();
    	ExistenceManager em = getGameObjectManager();
        Font  fo = Application.FONT_TINY.getFont();
        Color co = new Color(0xff, 0xff, 0xff);
        Color cs = new Color(0x20, 0x20, 0x20);
        painter.getFontSize(fo);
        Existence bg;
        Image img = null;
        
        // 背景
        img = gs.getImage(IMG_BG);
        bg = new Existence();
        bg.setFigure(img);
        // Size is stored in fixed-point units, converted from the image's pixel size.
        bg.setSize(FP.intToFPInt(img.getWidth(null)), FP.intToFPInt(img.getHeight(null)));
        bg.setLocation(0, 0);
        em.addExistence(ExistenceManager.GROUP_GROUND, bg);
        backGround = bg;
        
        // テロップ表示
        TelopString baseTelop;
        {
	        // These three routes are template data; each line gets its own clone of the box
	        // further down.
	        EEventBox eb = new EEventBox(3);
	        Route route_00 = new Route();
	        route_00.setLocation(0, getHeight());
			eb.add(route_00);
	        // その場にとどまる。
	        Route route_01 = new Route();
	        // Stays in place; its wait starts at 0 and is raised by 1000 for each line created.
	        route_01.setMoveType("none");
	        route_01.setWait(0);
			eb.add(route_01);
			// 1画面分外に待機
	        Route route_02 = new Route();
	        route_02.setLocation(0, -getHeight());
			eb.add(route_02);
			// 文字設定
	        TelopString telop = new TelopString();
	        telop.setLocation(getWidth() / 2, getHeight());
	        telop.setSpeed(8 * 16);
	        telop.setGameSystem(gs);
	        telop.setPainter(painter);
	        telop.setColor(co, cs);
	        telop.setFont(fo);
	        telop.eventBox = eb;
	        telop.routeIndex = 0;
	        telop.routeEndCase = Existence.REND_STOP;
	        baseTelop = telop;
        }
        
        // Sixteen entries, three per credit plus trailing blanks, so the end line below gets a
        // wait of 17 * 1000 = 17000.
        String [] texts = new String[]{
        	"- " + GameSystem.STR[GameSystem.STR_PROGRAM], GameSystem.STR[GameSystem.STR_AUTHOR], "",
        	"- " + GameSystem.STR[GameSystem.STR_GRAPHICS], GameSystem.STR[GameSystem.STR_AUTHOR], "",
        	"- " + GameSystem.STR[GameSystem.STR_MUSIC] + "", GameSystem.STR[GameSystem.STR_AUTHOR], "",
        	"", "", "", "", "", "", ""
        };
        for (int i = 0; i < texts.length; i++) {
        	TelopString telop = new TelopString(baseTelop);
        	telop.setText(texts[i]);
	        // The template's pause route is lengthened before cloning, so line i keeps a wait of
	        // (i+1) * 1000 and the lines depart one after another.
	        Route route = (Route) baseTelop.eventBox.get(1);
	        route.setWait(route.wait + 1000);
        	telop.eventBox = (EEventBox) baseTelop.eventBox.clone();
        	telop.rx = telop._fp_x;
        	em.addExistence(ExistenceManager.GROUP_TELOP, telop);
        }
        {
        	TelopString telop = new TelopString(baseTelop);
        	telop.setFont(Application.FONT_MEDIUM.getFont());
        	telop.setText(GameSystem.STR[GameSystem.STR_END]);
	        // The end line's last route is moved to the vertical center, and the template is
	        // changed only after every credit line has already taken its clone.
	        Route route = (Route) baseTelop.eventBox.get(1);
	        route.setWait(route.wait + 1000);
	        ( (Route) baseTelop.eventBox.get(2) ).y = (getHeight() - telop._fp_h) / 2;
        	telop.eventBox = (EEventBox) baseTelop.eventBox.clone();
        	// Centered horizontally, with rx kept in step with the new x.
        	telop._fp_x = (getWidth() - telop._fp_w) / 2;
        	telop.rx = telop._fp_x;
        	em.addExistence(ExistenceManager.GROUP_TELOP, telop);
        	endTelop = telop;
        }
    }
    
    public void step() {
    	super.step();
    	GameSystem gs = getGameSystem();
    	switch (state) {
			case STATE_SCROLL:
				// A routeIndex past the last route means the end line has finished its moves.
				if (endTelop.routeIndex >= endTelop.eventBox.size()) {
					setState(STATE_END);
				}
				break;
			case STATE_END:
				// Counts down by the frame's sleep_time: with sleep_time 20, END_TIME 5000 lasts
				// 250 steps, and after that next is set to the title scene on every step.
				timer -= gs.sleep_time;
				if (timer <= 0) {
					next = GameSystem.SCENE_TITLE;
				}
				break;
        }
    }
    
    public void draw() {
       	super.draw();
    }

}
