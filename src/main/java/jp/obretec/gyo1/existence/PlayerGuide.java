/*
 * Draws one player's HUD as four TelopString labels. Score, hit points and weight appear while the
 * parent is alive; otherwise a blinking guide text appears. The constructor styles the labels,
 * updatePosition moves them to follow this object, step picks which ones are shown, and draw
 * writes the parent's values beside the visible labels. draw casts the parent to Player, so the
 * parent is expected to be one.
 */
package jp.obretec.gyo1.existence;

import java.awt.Color;

import jp.obretec.gyo1.GameSystem;
import jp.obretec.gyo1.application.Application;
import jp.obretec.gyo1.draw.Painter;

/**
 * プレイヤーガイド.
 */
public class PlayerGuide extends Existence {
    /**
     * These constants index into telops, which has four slots, one per constant.
     */
    public static final int TP_SCORE = 0;
    public static final int TP_HP = 1;
    public static final int TP_WEIGHT = 2;
    public static final int TP_GUIDE = 3;
    // テロップ.
    public TelopString[] telops;

    /**
     * Vertical offset that puts the weight label at the bottom of the screen rect when added to
     * this object's y.
     */
    int we_y;

    public PlayerGuide(GameSystem gs, Painter p, ExistenceManager mgr) {
        _gs = gs;
        _painter = p;
        _mgr = mgr;

        // Each label gets the painter and manager before setText, because setText measures the
        // text through the painter.
        telops = new TelopString[4];
        for (int i = 0; i < telops.length; i++) {
            telops[i] = new TelopString();
            telops[i]
                .setColor(Color.white, Color.black)
                .setFont(Application.FONT_TINY.getFont())
                .setGameSystem(gs)
                .setPainter(p)
                .setGameObjectManager(mgr);
        }
        telops[TP_SCORE].setText(GameSystem.STR[GameSystem.STR_SCORE] + ":");
        telops[TP_HP].setText(GameSystem.STR[GameSystem.STR_HP] + ":");
        telops[TP_WEIGHT].setText(GameSystem.STR[GameSystem.STR_WEIGHT] + ":");
        // For example, a screen height of 240 and a label height of 12 give we_y 228.
        we_y = mgr.getScreenRect().getHeight() - telops[TP_WEIGHT].getHeight();

        telops[TP_GUIDE].setText(GameSystem.STR[GameSystem.STR_PLAINABLE]);
        telops[TP_GUIDE].setBlinkTime(Application.secToFrame(1));
        telops[TP_GUIDE].setBlink(true);
    }

    /**
     * Labels keep their own positions, so this copies this object's position to them. Score and
     * guide go at the top, hit points one score-label height below, and weight at we_y.
     */
    public void updatePosition() {
        telops[TP_SCORE].setLocation(_fp_x, _fp_y);
        telops[TP_GUIDE].setLocation(_fp_x, _fp_y);
        telops[TP_HP].setLocation(_fp_x, _fp_y).move(0, telops[TP_SCORE]._fp_h);
        telops[TP_WEIGHT].setLocation(_fp_x, _fp_y).move(0, we_y);
    }

    public void step() {
        actionDefault();
    }

    /**
     * メインアクション.
     */
    protected void actionDefault() {
        // Only the guide label is stepped, so only it advances its blink.
        telops[TP_GUIDE].step();

        // A missing or dead parent shows just the guide; a living parent shows the three stats.
        if (parent == null) {
            telops[TP_SCORE].setDisp(false);
            telops[TP_HP].setDisp(false);
            telops[TP_WEIGHT].setDisp(false);
            telops[TP_GUIDE].setDisp(true);
        } else if (parent._is_dead) {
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

    public void draw() {
        if (!isDraw()) return;

        telops[TP_GUIDE].draw();

        // The guide is drawn first, and it is drawn alone when there is no living parent. Its own
        // display flag decides whether it appears.
        if (parent == null) return;
        if (parent._is_dead) return;

        _painter.setShiftable(true);
        _painter.setColor(Color.white);

        {
            final TelopString t = telops[TP_SCORE];
            t.draw();
            // Each value is drawn just right of its label, using the label's measured width.
            _painter.drawString(" " + parent.score, t._fp_x + t._fp_w, t._fp_y, Color.black);
        }
        {
            final TelopString t = telops[TP_HP];
            t.draw();
            _painter.drawString(" " + parent.hitPoint, t._fp_x + t._fp_w, t._fp_y, Color.black);
        }
        {
            final TelopString t = telops[TP_WEIGHT];
            t.draw();
            _painter.drawString(" " + ((Player)parent)._weight + " %", t._fp_x + t._fp_w, t._fp_y, Color.black);
        }
    }

}
