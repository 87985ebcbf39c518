/*
 * Shows the player's score, hit points and weight as labels with live values, or a blinking guide
 * message while there is no living parent. The constructor builds four labels that share colours,
 * font and system references. updatePosition puts score and guide at the guide's origin, HP one
 * row below and weight near the bottom of the screen. Each step only switches label visibility;
 * draw reads the parent's current values and writes each one just right of its label.
 */
package jp.talrozo.oldgyo;

import java.awt.Color;

import jp.talrozo.application.Application;
import jp.talrozo.oldgyo.draw.OPainter;

/**
 * プレイヤーのガイド表示。
 */
public class PlayerGuide extends Existence {
	/**
	 * Indexes into telops; the constructor creates exactly four entries, one for each constant.
	 */
	public static final int TP_SCORE = 0;
	public static final int TP_HP = 1;
	public static final int TP_WEIGHT = 2;
	public static final int TP_GUIDE = 3;
	public TelopString[] telops;
	
	/**
	 * コンストラクタ。
	 */
	public PlayerGuide(GameSystem gs, OPainter painter, ExistenceManager em) {
		super();
		this.gs = gs;
		this.painter = painter;
		this.em = em;
		telops = new TelopString[4];
		for (int i=0; i<telops.length; i++) {
			telops[i] = new TelopString();
			telops[i].setColor(Color.white, Color.black)
				.setFont(Application.FONT_TINY)
				.setGameSystem(gs).setPainter(painter)
				.setExistenceManager(em);
		}
		telops[TP_SCORE].setText(new StringBuffer().append(GameSystem.STR[41]).append(":").toString());
		telops[TP_HP].setText(new StringBuffer().append(GameSystem.STR[43]).append(":").toString());
		telops[TP_WEIGHT].setText(new StringBuffer().append(GameSystem.STR[42]).append(":").toString());
		// Offset that puts the weight row one label height above the screen's bottom edge,
		// measured from the guide's own y.
		we_y = em.getScreenRect().getHeight() - telops[TP_WEIGHT].getHeight();
		telops[TP_GUIDE].setText(GameSystem.STR[40]).setBlinkTime(1000).setBlinkable(true);
	}
	
	public void updatePosition() {
		telops[TP_SCORE].setLocation(x, y);
		telops[TP_GUIDE].setLocation(x, y);
		// HP sits one score-label height below the score.
		telops[TP_HP].setLocation(x, y).move(0, telops[TP_SCORE].h);
		telops[TP_WEIGHT].setLocation(x, y).move(0, we_y);
	}
	
	int we_y;
	
	public void step() {
		actionDefault();
	}
	
	/** 標準のステップ実行 */
	protected void actionDefault() {
		telops[TP_GUIDE].step();

		// Without a parent, or with a dead one, only the guide is shown; a living parent shows the
		// three stats and hides the guide.
		if (parent == null) {
			telops[TP_SCORE].setVisible(false);
			telops[TP_HP].setVisible(false);
			telops[TP_WEIGHT].setVisible(false);
			telops[TP_GUIDE].setVisible(true);
		} else if (parent.dead) {
			telops[TP_SCORE].setVisible(false);
			telops[TP_HP].setVisible(false);
			telops[TP_WEIGHT].setVisible(false);
			telops[TP_GUIDE].setVisible(true);
		} else {
			telops[TP_SCORE].setVisible(true);
			telops[TP_HP].setVisible(true);
			telops[TP_WEIGHT].setVisible(true);
			telops[TP_GUIDE].setVisible(false);
		}
	}
	
	/** 標準の描画 */
	public void draw() {
		if (isUnDraw()) {
			return;
		}

		// Drawn before the parent checks, so the guide can appear even when no living player
		// exists.
		telops[TP_GUIDE].draw();

		if (parent == null) {
			return;
		} else if (parent.dead) {
			return;
		}
		painter.setShiftable(true);
		painter.setColor(Color.white);

		TelopString t = telops[TP_SCORE];
		t.draw();
		// The value follows the label at t.x+t.w with a leading space, on the label's own row.
		painter.drawString(
		 new StringBuffer().append(" ").append(parent.score).toString(),
		 t.x+t.w, t.y, Color.black);

		t = telops[TP_HP];
		t.draw();
		painter.drawString(
		 new StringBuffer().append(" ").append(parent.hitPoint).toString(),
		 t.x+t.w, t.y, Color.black);

		t = telops[TP_WEIGHT];
		t.draw();
		// Casts the parent to Player, so any other parent type throws ClassCastException here.
		painter.drawString(
		 new StringBuffer().append(" ").append( ((Player)parent).weight ).append(" %").toString(),
		 t.x+t.w, t.y, Color.black);
	 }

}
