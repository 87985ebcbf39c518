/*
 * Builds and runs the credits scene: a background image, a column of text telops that rise one
 * after another, and a final "end" telop that halts at mid-screen. All telops are given clones of
 * one three-step route, each clone taken just after the middle step's wait is raised by another
 * 1000. step watches the end telop's route index, and once that telop has passed its last route it
 * switches to STATE_END. That state then counts down END_TIME and sets next to the title scene.
 */
package jp.talrozo.oldgyo.scene;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import jp.talrozo.oldgyo.EEventBox;
import jp.talrozo.oldgyo.GameSystem;
import jp.talrozo.oldgyo.Route;
import jp.talrozo.oldgyo.application.Application;
import jp.talrozo.oldgyo.base.FP;
import jp.talrozo.oldgyo.draw.OPainter;
import jp.talrozo.oldgyo.game_object.GO_TelopString;
import jp.talrozo.oldgyo.game_object.GameObject;
import jp.talrozo.oldgyo.game_object.GameObjectManager;

public class Ending extends Scene {
	static final int IMG_BG = 64;

	/**
	 * Counted down by gs.sleep_time on each step in STATE_END; with a sleep_time of 16 the title
	 * scene is requested after 313 steps.
	 */
	static final int END_TIME = 5000;

	static final int STATE_SCROLL = 0;
	static final int STATE_END = 1;
	static final int NUM_STATE = STATE_END + 1;

	int state;
	GameObject backGround;
	GO_TelopString endTelop;

	int timer;

	public Ending(GameSystem gameSystem, OPainter painter) {
		super(gameSystem, painter);

		this.initExistences();
		this.setBackGround(new Color(16, 16, 16));
		this.gameSystem.stopAllMusic();
		this.gameSystem.playMusic(GameSystem.MUSIC_ENDING, true);
	}

	/*************************************************************
	 * エンディングで使う[ExistenceManager]の構築、格納を行う
	 *************************************************************/
	protected void initExistences() {
		// color
		final Color CO_TELOP = new Color(255, 255, 255);
		final Color CO_SHADOW = new Color(32, 32, 32);

		// local vars
		GameSystem gs = this.getGameSystem();
		GameObjectManager eM = this.getExistenceManager();
		Font fo = Application.FONT_TINY.getFont();
		Color co_telop = CO_TELOP;
		Color co_shadow = CO_SHADOW;

		// Font h
		int str_h = this.painter.getFontSize(fo);

		int telop_y = FP.intToFPInt(2);

		// 背景
		{
			Image image = gs.getImage(IMG_BG);
			GameObject existence = new GameObject();
			existence.setFigure(image);
			// Size is stored in fixed point, converted from the image's pixel width and height.
			existence.setSize(FP.intToFPInt(image.getWidth(null)),
					FP.intToFPInt(image.getHeight(null)));
			existence.setLocation(0, 0);
			eM.addExistence(GameObjectManager.GROUP_GROUND, existence);
			this.backGround = existence;
		}

		// 経路 (流れるテロップと停止するテロップで共用し、待ち時間は累積する)
		final EEventBox CHILD_ROUTE = new EEventBox(3);
		{
			Route r;
			r = new Route();
			// Step 0 places the telop at y equal to the screen height, step 1 holds with a wait
			// that starts at 0, and step 2 targets y of minus the screen height.
			r.setLocation(0, this.getHeight());
			CHILD_ROUTE.add(r);
			r = new Route();
			r.setMoveType("none");
			r.setWait(0);
			CHILD_ROUTE.add(r);
			r = new Route();
			r.setLocation(0, -this.getHeight());
			CHILD_ROUTE.add(r);
		}

		// 各テロップの複製元
		GO_TelopString template = new GO_TelopString();
		{// 初期化
			// The copies made through the GO_TelopString copy constructor start from these
			// settings: horizontally at the screen centre and vertically at the bottom edge.
			template.setLocation(this.getWidth() / 2, this.getHeight());
			template.setSpeed(128);
			template.setGameSystem(gs);
			template.setPainter(painter);
			template.setColor(co_telop, co_shadow);
			template.setFont(fo);
			// route
			template.eventBox = CHILD_ROUTE;
			template.routeIndex = 0;
			template.routeEndCase = GameObject.REND_STOP;
		}

		// 流れるテロップ
		{
			// Empty strings still get a telop and still add 1000 to the shared wait, so they act
			// as spacing. Fifteen entries plus the end telop's own increment bring the wait to
			// 16000 when the end telop's clone is taken.
			final String[] END_STRING = { "- " + GameSystem.STR[GameSystem.STR_PROGRAM],
					GameSystem.STR[GameSystem.STR_AUTHOR], "",
					"- " + GameSystem.STR[GameSystem.STR_GRAPHICS],
					GameSystem.STR[GameSystem.STR_AUTHOR], "",
					"- " + GameSystem.STR[GameSystem.STR_MUSIC],
					GameSystem.STR[GameSystem.STR_AUTHOR],
					"", "", "", "", "", "", "" };

			Route r;
			for (int i = 0; i < END_STRING.length; i++) {
				GO_TelopString existence = new GO_TelopString(template);
				existence.setText(END_STRING[i]);
				r = (Route) CHILD_ROUTE.get(1);
				r.setWait(r.wait + 1000);
				existence.eventBox = (EEventBox) CHILD_ROUTE.clone();
				existence.rx = existence._fp_x;
				eM.addExistence(GameObjectManager.GROUP_TELOP, existence);
			}

		}

		// 停止するテロップ
		{
			GO_TelopString existence = new GO_TelopString(template);
			{// 初期化
				existence.setFont(Application.FONT_MEDIUM.getFont());
				existence.setText(GameSystem.STR[GameSystem.STR_END]);
				Route r = (Route) CHILD_ROUTE.get(1);
				r.setWait(r.wait + 1000);
				r = (Route) CHILD_ROUTE.get(2);
				// The final step's y is set from the end telop's own height after its medium font
				// and text are applied, so it halts vertically centred.
				r.y = (this.getHeight() - existence._fp_h) / 2;
				// route
				existence.eventBox = (EEventBox) CHILD_ROUTE.clone();
				// Overrides the template's x so the text's width is centred, and rx is then taken
				// from the corrected x.
				existence._fp_x = (this.getWidth() - existence._fp_w) / 2;
				existence.rx = existence._fp_x;
				eM.addExistence(GameObjectManager.GROUP_TELOP, existence);
				this.endTelop = existence;
			}
		}
	}

	/*************************************************************
	 * ステートを変更する
	 *************************************************************/
	public void setState(int state) {
		GameSystem gs = this.getGameSystem();
		switch (state) {
		case STATE_SCROLL:
			break;

		case STATE_END:
			// The timer is reset each time STATE_END is entered.
			timer = END_TIME;
			break;
		}

		this.state = state;
	}

	@Override
	public void step() {
		super.step();

		GameSystem gs = this.getGameSystem();

		switch (this.state) {
		case STATE_SCROLL:
			// A route index equal to the box size means the end telop has run through all three
			// route steps.
			if (endTelop.routeIndex >= endTelop.eventBox.size()) {
				this.setState(STATE_END);
			}
			break;
		case STATE_END:
			timer -= gs.sleep_time;
			if (timer <= 0) {
				this.next = GameSystem.SCENE_TITLE;
			}
			break;
		}
	}

	@Override
	public void draw() {
		super.draw();
	}
}
