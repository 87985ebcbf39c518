/*
 * Base for the game scenes: it owns a GameObjectManager that step advances and draw renders over a
 * cleared background colour. A scene change is requested through next, where SCENE_NONE means
 * stay. While the shared loader is incomplete, postDraw wipes the frame and draws a progress
 * screen. Ending and Setup add their objects to existenceManager in their constructors and set
 * next to leave.
 */
package jp.talrozo.oldgyo.scene;

import java.awt.Color;

import jp.talrozo.oldgyo.GameSystem;
import jp.talrozo.oldgyo.application.Application;
import jp.talrozo.oldgyo.base.FP;
import jp.talrozo.oldgyo.draw.OPainter;
import jp.talrozo.oldgyo.game_object.GameObject;
import jp.talrozo.oldgyo.game_object.GameObjectManager;

public class Scene {
	/**
	 * Sentinel -128 meaning that no scene change is pending.
	 */
	public final int SCENE_NONE = Byte.MIN_VALUE;
	public int next;
	protected GameSystem gameSystem;
	protected OPainter painter;

	GameObject loadBar;
	GameObject loadBarBorder;

	Color backGround;

	public GameObjectManager existenceManager;

	public boolean is_feed_in = false;
	public boolean is_feed_out = false;

	public Scene(GameSystem gameSystem, OPainter painter) {
		this.gameSystem = gameSystem;
		this.painter = painter;
		this.next = this.SCENE_NONE;

		// The border is a 100 by 8 fixed-point box centred on the painter. The bar starts with the
		// same rectangle, and its width is later replaced by the load percentage, so 40% fills 40
		// of the 100.
		this.loadBarBorder = new GameObject()
				.setSize(FP.intToFPInt(100), FP.intToFPInt(8));
		this.loadBarBorder
				.setLocation(
						(this.getWidth() - this.loadBarBorder._fp_w) / 2,
						(this.getHeight() - this.loadBarBorder._fp_h) / 2);

		this.loadBar = new GameObject()
				.setLocation(this.loadBarBorder._fp_x, this.loadBarBorder._fp_y)
				.setSize(this.loadBarBorder._fp_w, this.loadBarBorder._fp_h);

		this.setBackGround(Color.black);

		existenceManager = new GameObjectManager(gameSystem, painter);
	}

	public Scene setGameSystem(GameSystem g) {
		this.gameSystem = g;
		return this;
	}

	public Scene setPainter(OPainter o) {
		this.painter = o;
		return this;
	}

	public Scene setBackGround(Color cl) {
		this.backGround = cl;
		return this;
	}

	public int getWidth() {
		// Switches the painter to shiftable mode as a side effect and leaves it on.
		this.painter.setShiftable(true);
		return this.painter.getWidth();
	}

	public int getHeight() {
		this.painter.setShiftable(true);
		return this.painter.getHeight();
	}

	public OPainter getPainter() {
		return this.painter;
	}

	public GameSystem getGameSystem() {
		return this.gameSystem;
	}

	public GameObjectManager getExistenceManager() {
		return this.existenceManager;
	}

	public void prevStep() {
		if (this.next == SCENE_NONE)
			return;
	}

	public void step() {
		existenceManager.step();
	}

	public void draw() {
		this.painter.setColor(this.backGround);
		this.painter.clear();

		this.existenceManager.draw();

	}

	public void postDraw() {
		GameSystem.Loader loader = gameSystem.getLoader();
		// シーン切替中か読み込み中なら画面を消去する
		if (this.next != SCENE_NONE || loader.compleat == false) {
			this.painter.setColor(this.backGround);
			this.painter.clear();
		}
		this.drawLoadState();
	}

	/*************************************************************
	 * Loaderの状態描画
	 *************************************************************/
	public void drawLoadState() {
		GameSystem.Loader loader = gameSystem.getLoader();
		if (loader.compleat)
			return;

		this.painter.setColor(new Color(32, 32, 32));
		this.painter.clear();

		// 読み込み中か否か
		this.painter.setShiftable(false);
		this.painter.setFont(Application.FONT_TINY.getFont());
		this.painter.setColor(Color.white);
		this.painter.drawString("ファイルを読み込んでいます…。"
				+ loader.getLoadState() + "%", 0, 20);
		this.painter.setShiftable(true);

		// ロードバーの描画
		this.loadBar._fp_w = FP.intToFPInt(loader.getLoadState());

		this.painter.drawRect(loadBarBorder._fp_x, loadBarBorder._fp_y,
				loadBarBorder._fp_w, loadBarBorder._fp_h);

		this.painter.fillRect(loadBar._fp_x,
				loadBar._fp_y, loadBar._fp_w, loadBar._fp_h);

		// 現在の作業
		this.painter.drawString(loader.getCurrentWork(), loadBar._fp_x,
				loadBar._fp_y + loadBar._fp_h);
	}


}
