/*
 * Runs the settings screen: a four-item menu (back to title, draw quality, sound effects, music)
 * spans a third of the screen height and is centred vertically. Each step feeds every player's key
 * pad to the same menu before the objects update. Up and down move the cursor and left and right
 * change the selected setting. A on the first item sets next to the title scene. Quality moves
 * through gs.quality's index, while the sound and music flags flip whichever direction is pressed.
 */
package jp.talrozo.oldgyo.scene;

import java.awt.Color;
import java.awt.Font;

import jp.talrozo.oldgyo.GameSystem;
import jp.talrozo.oldgyo.application.Application;
import jp.talrozo.oldgyo.application.KeyPad;
import jp.talrozo.oldgyo.draw.OPainter;
import jp.talrozo.oldgyo.game_object.GO_Menu;
import jp.talrozo.oldgyo.game_object.GameObjectManager;

public class Setup extends Scene {
	/*
	 * 定数
	 */
	/* カラー */
	final static Color CO_TEXT = new Color(255, 255, 255);
	final static Color CO_SHADOW = new Color(0, 0, 0);

	/* メニュー */
	final static int MENU_TITLE = 0;
	final static int MENU_QUALITY = MENU_TITLE + 1;
	final static int MENU_SOUND = MENU_QUALITY + 1;
	final static int MENU_MUSIC = MENU_SOUND + 1;
	final static int NUM_MENU = MENU_MUSIC + 1;

	/* このシーンで使う変数 */
	GO_Menu menu;

	public Setup(GameSystem gameSystem, OPainter painter) {

		super(gameSystem, painter);

		this.setBackGround(new Color(32, 32, 32));

		initExistences();

		this.gameSystem.stopAllMusic();
	}

	/*************************************************************
	 * 設定画面で使う[ExistenceManager]の構築、格納を行う
	 *************************************************************/
	public void initExistences() {
		// local vars
		GameSystem gs = this.getGameSystem();
		GameObjectManager eM = this.getExistenceManager();
		Font fo = Application.FONT_TINY.getFont();
		Color co_text = CO_TEXT;
		Color co_shadow = CO_SHADOW;

		Color menu_c = new Color(16, 16, 16);

		// メインメニュー
		{
			// 作成
			GO_Menu menu = new GO_Menu(NUM_MENU);

			// 位置など
			menu.setGameSystem(gs);
			menu.setPainter(painter);
			menu.setSize(this.getWidth(), this.getHeight() / 3);
			menu.setLocation(0, (this.getHeight() - menu.getHeight()) / 2);
			menu.setSelectedItemColor(new Color(128, 128, 128));

			// メニューアイテムの作成
			menu.addItem(GameSystem.STR[GameSystem.STR_GO_TO_TITLE]);

			// メニューアイテムの登録
			menu.addItem(GameSystem.STR[GameSystem.STR_DRAW_QUALITY], gs.quality);
			menu.addItem(GameSystem.STR[GameSystem.STR_SOUND_EFFECT], GameSystem.isSoundOn);
			menu.addItem(GameSystem.STR[GameSystem.STR_MUSIC], GameSystem.isMusicOn);

			// 送る
			eM.addExistence(GameObjectManager.GROUP_TELOP, menu);
			this.menu = menu;
		}
	}

	@Override
	public void step() {
		GameObjectManager eM = this.getExistenceManager();

		for (int i = 0; i < gameSystem.players.length; i++) {
			// キー状態
			step_input(Application.getInstance().getKeyPad(i));
		}

		// Runs after input so that object updates in this step see the changes just made.
		super.step();
	}

	protected void step_input(KeyPad keyPad) {
		if (!keyPad.isInputValid()) {
			return;
		}

		GameSystem gs = this.getGameSystem();

		// The else-if chain allows only one action per pad per step, with left taking precedence
		// over right, up and down.
		if (keyPad.isKeyRepeat(KeyPad.KEY_LEFT)) {
			changeParameter(-1);
		} else if (keyPad.isKeyRepeat(KeyPad.KEY_RIGHT)) {
			changeParameter(1);
		} else if (keyPad.isKeyRepeat(KeyPad.KEY_UP)) {
			gs.playSound(GameSystem.SOUND_MOVE_CURSOR);
			menu.retreatIndex();
		} else if (keyPad.isKeyRepeat(KeyPad.KEY_DOWN)) {
			gs.playSound(GameSystem.SOUND_MOVE_CURSOR);
			menu.advanceIndex();
		} else if (keyPad.isKeyRepeat(KeyPad.KEY_A)) {
			// A does nothing on the other items; those settings change only through left and
			// right.
			switch (menu.getSelectedIndex()) {
			case MENU_TITLE:// 戻る
				this.next = GameSystem.SCENE_TITLE;
				break;
			}
		}
	}

	public void changeParameter(int direction) {
		GameSystem gs = this.getGameSystem();
		// The cursor sound plays even on the title item, where no value changes.
		gs.playSound(GameSystem.SOUND_MOVE_CURSOR);
		switch (menu.getSelectedIndex()) {
		case MENU_TITLE:// 戻る
			break;
		case MENU_QUALITY:// 画質
			// Left (-1) calls advanceIndex and right calls retreatIndex on the quality setting.
			if (direction < 0) {
				gs.quality.advanceIndex();
			} else {
				gs.quality.retreatIndex();
			}
			break;
		case MENU_SOUND:// 音
			// The direction is ignored here, so either left or right flips the flag.
			GameSystem.isSoundOn
					.setBoolean(!GameSystem.isSoundOn.booleanValue());
			break;
		case MENU_MUSIC:// 音楽
			GameSystem.isMusicOn.setBoolean(!GameSystem.isMusicOn
					.booleanValue());
			break;
		}
	}

	/*************************************************************
	 * 描画メソッド
	 *************************************************************/
	@Override
	public void draw() {
		super.draw();
	}
}
