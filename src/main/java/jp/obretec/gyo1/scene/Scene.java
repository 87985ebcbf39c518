/*
 * Base for scenes. It owns the object manager that step and draw drive, a background color, and a
 * centered progress bar shown while the GameSystem loader is still working. Subclasses add objects
 * and state to the manager and set next to request another scene.
 */
package jp.obretec.gyo1.scene;

import java.awt.Color;

import jp.obretec.gyo1.GameSystem;
import jp.obretec.gyo1.application.Application;
import jp.obretec.gyo1.base.FP;
import jp.obretec.gyo1.draw.Painter;
import jp.obretec.gyo1.existence.Existence;
import jp.obretec.gyo1.existence.ExistenceManager;

/**
 * シーンの基底クラス。ゲームオブジェクトの更新・描画とロード状態の表示を行う。
 */
public class Scene {
    
    /** 何でもない状態を表す */
    public final int SCENE_NONE    = -0x80;
	/** フェードインの有効化フラグ */
	public boolean is_feed_in = false;
    /** フェードアウトの有効化フラグ */
    public boolean is_feed_out = false;
    /** 次に遷移するシーン */
    public int next;
	/** ゲームシステム */
	protected GameSystem gameSystem;
	/** ペインター */
	protected Painter painter;	
    /** ゲームオブジェクトを集めたもの 
     */
    public ExistenceManager GameObjectManager;
    /** ロード状態 */
	Existence loadBar;
	/** ロード状態バーの枠 */
	Existence loadBarBorder;
	/** 背景色 */
	Color backGround;
	
	/**
	 * @param gp ゲームシステム
	 * @param pt ペインター
	 */
	public Scene(GameSystem gp, Painter pt) {
        this.gameSystem = gp;
        // The painter must be stored before the load bar is positioned, because getWidth and
        // getHeight read it.
        this.painter = pt;
        this.next = SCENE_NONE;
        
        // プリロード画面の設定
        this.loadBarBorder = new Existence().setSize(FP.intToFPInt(100), FP.intToFPInt(8));
        this.loadBarBorder.setLocation((getWidth() - this.loadBarBorder._fp_w) / 2, (getHeight() - this.loadBarBorder._fp_h) / 2);
        this.loadBar = new Existence().setLocation(this.loadBarBorder._fp_x, this.loadBarBorder._fp_y).setSize(this.loadBarBorder._fp_w, this.loadBarBorder._fp_h);
        this.setBackGround(Color.black);

        GameObjectManager = new ExistenceManager(gp, pt);
   }
	public Scene setGameSystem(GameSystem gs) {
		gameSystem = gs;
		return this;
	}
	public Scene setPainter(Painter pt) {
		painter = pt;
		return this;
	}
	public Scene setBackGround(Color co) {
		backGround = co;
		return this;
	}
	public int getWidth() {
		// Switches the painter to shiftable mode before reading its size, and leaves it in that
		// mode.
		painter.setShiftable(true);
		return painter.getWidth();
	}
	public int getHeight() {
		painter.setShiftable(true);
		return painter.getHeight();
	}
	public Painter getPainter() {
		return painter;
	}
	public GameSystem getGameSystem() {
		return gameSystem;
	}
	public ExistenceManager getGameObjectManager() {
		return GameObjectManager;
	}
    
    public void prevStep() {
    	if (next == SCENE_NONE) {
    		return;
    	}
    }

	public void step() {
		GameObjectManager.step();
	}
	
	public void draw() {
		painter.setColor(backGround);
		painter.clear();
		GameObjectManager.draw();
	}
    
	public void postDraw() {
		GameSystem.Loader ld = gameSystem.getLoader();
		// While a scene change is pending or loading is unfinished, the frame produced by draw is
		// wiped with the background color before the load state is drawn on top.
		if (next != SCENE_NONE || ld.compleat == false) {
			painter.setColor(backGround);
			painter.clear();
		}
		drawLoadState();
	}
	
	public void drawLoadState() {
		GameSystem.Loader ld = gameSystem.getLoader();
		if (ld.compleat) {
			// ロード完了
			return;
		}

		painter.setColor(new Color(0x20, 0x20, 0x20));
		painter.clear();

		// The status text is drawn with shifting off at a fixed spot, then shifting is turned back
		// on for the bar.
		painter.setShiftable(false);
		painter.setFont(Application.FONT_TINY.getFont());
		painter.setColor(Color.white);
		painter.drawString("フ\u30A1イルを読み込んでいま\u3059…。" + ld.getLoadState() + "%", 0, 20);
    	painter.setShiftable(true);
		
		// Percent becomes width: 45% gives a 45-unit fill inside the 100-unit border.
		loadBar._fp_w = FP.intToFPInt(ld.getLoadState());
		painter.drawRect(loadBarBorder._fp_x, loadBarBorder._fp_y, loadBarBorder._fp_w, loadBarBorder._fp_h);
		painter.fillRect(loadBar._fp_x, loadBar._fp_y, loadBar._fp_w, loadBar._fp_h);
		// Names the current task under the bar.
		painter.drawString(ld.getCurrentWork(), loadBar._fp_x, loadBar._fp_y + loadBar._fp_h);
    }
}
