/*
 * Shows a settings menu and applies changes to GameSystem options as players press keys. Each step
 * reads every player's key pad, handles at most one key per pad, then steps the scene's objects.
 * Left and right change the selected item's setting, up and down move the cursor, and A on the
 * first item asks for the title scene.
 */
package jp.obretec.gyo1.scene;

import java.awt.Color;

import jp.obretec.gyo1.GameSystem;
import jp.obretec.gyo1.application.Application;
import jp.obretec.gyo1.application.KeyPad;
import jp.obretec.gyo1.draw.Painter;
import jp.obretec.gyo1.existence.ExistenceManager;
import jp.obretec.gyo1.existence.Menu;

public class Setup extends Scene {
	
	/** テキストの色 */
	final static Color CO_TEXT = new Color(0xff, 0xff, 0xff);
	/** テキストの影の色 */
	final static Color CO_SHADOW = new Color(0, 0, 0);
	/** メニュー */
	static final int MENU_TITLE = 0;
	/**
	 * These values must match the order of the addItem calls in initExistences, because they are
	 * compared with the menu's selected index.
	 */
	static final int MENU_SCREEN_SIZE = 1;
	static final int MENU_QUALITY = 2;
	static final int MENU_SOUND = 3;
	static final int MENU_MUSIC = 4;
	static final int NUM_MENU = 5;
	/** メニュー */
	Menu menu;
	
	public void initExistences() {
		GameSystem gs = getGameSystem();
    	ExistenceManager em = getGameObjectManager();
        Application.FONT_TINY.getFont();
        menu = new Menu(NUM_MENU);
        menu.setGameSystem(gs);
        menu.setPainter(painter);
        menu.setSize(getWidth(), getHeight() / 3);
        menu.setLocation(0, (getHeight() - menu.getHeight()) / 2);
        menu.setSelectedItemColor(new Color(0x80, 0x80, 0x80));
        menu.addItem(GameSystem.STR[GameSystem.STR_GO_TO_TITLE]);
        // Each setting item is passed the GameSystem value that changeParameter alters.
        menu.addItem(GameSystem.STR[GameSystem.STR_SCREEN_SIZE], gs.screenSizeType);
        menu.addItem(GameSystem.STR[GameSystem.STR_DRAW_QUALITY], gs.quality);
        menu.addItem(GameSystem.STR[GameSystem.STR_SOUND_EFFECT], GameSystem.isSoundOn);
        menu.addItem(GameSystem.STR[GameSystem.STR_MUSIC], GameSystem.isMusicOn);
        em.addExistence(ExistenceManager.GROUP_TELOP, menu);
    }

	
	public Setup(GameSystem gs, Painter pt) {
		super(gs, pt);
		setBackGround(new Color(0x20, 0x20, 0x20));
		initExistences();
		gs.stopAllMusic();
	}


	public void step() {
		GameSystem gs = this.gameSystem;
        ExistenceManager gom = getGameObjectManager();
		// One pad per entry in players; if two pads press at once, both inputs act in the same
		// step.
		for (int i = 0; i < gs.players.length; i++) {
			KeyPad keyPad = Application.getInstance().getKeyPad(i);
			// プレイヤ入力
			step_input(keyPad);
		}
		
		super.step();
		
	}
	
	protected void step_input(KeyPad keyPad) {
		if (keyPad.isInputValid() == false) {
			return;
		}
        GameSystem gs = getGameSystem();
		// The else-if chain handles only the first key found, in the order left, right, up, down,
		// A.
		if (keyPad.isKeyRepeat(KeyPad.KEY_LEFT)) {
			this.changeParameter(-1);
		} else
		if (keyPad.isKeyRepeat(KeyPad.KEY_RIGHT)) {
			this.changeParameter(1);
		} else
		if (keyPad.isKeyRepeat(KeyPad.KEY_UP)) {
			gs.playSound(GameSystem.SOUND_MOVE_CURSOR);
			menu.retreatIndex();
		} else
		if (keyPad.isKeyRepeat(KeyPad.KEY_DOWN)) {
			gs.playSound(GameSystem.SOUND_MOVE_CURSOR);
			menu.advanceIndex();
		} else
		if (keyPad.isKeyRepeat(KeyPad.KEY_A)) {
			switch (menu.getSelectedIndex()) {
			case MENU_TITLE:
				next = GameSystem.SCENE_TITLE;
				break;
			// Screen size, like the other settings, ignores A; it changes only through left and
			// right.
			case MENU_SCREEN_SIZE:
				break;
			}
		}
	}

    public void changeParameter(int dir) {
        GameSystem gs = getGameSystem();
        // The cursor sound plays for every item, including the title item, which has no setting to
        // change.
        gs.playSound(GameSystem.SOUND_MOVE_CURSOR);
        if (menu.getSelectedIndex() == MENU_SCREEN_SIZE) {
            if (dir < 0) {
                // Left advances the index and right retreats it.
                gs.screenSizeType.advanceIndex();
            } else {
                gs.screenSizeType.retreatIndex();
            }
            // 画面サイズの倍率
            int ms = 1;
            // Index 0 gives scale 1 and index 1 gives scale 2, so index 1 sets the content to 2 *
            // SCREEN_WIDTH by 2 * SCREEN_HEIGHT; any other index keeps scale 1.
            switch (gs.screenSizeType.index) {
                case 0:
                    ms = 1;
                    break;
                case 1:
                    ms = 2;
                    break;
            }
            gs.app.setContentSize(Application.SCREEN_WIDTH * ms, Application.SCREEN_HEIGHT * ms);
        } else
        if (menu.getSelectedIndex() == MENU_QUALITY) {
            if (dir < 0) {
                gs.quality.advanceIndex();
            } else {
                gs.quality.retreatIndex();
            }
        } else
        if (menu.getSelectedIndex() == MENU_SOUND) {
            // Sound and music toggle whichever direction was pressed.
            GameSystem.isSoundOn.setBoolean( ! GameSystem.isSoundOn.booleanValue());
        } else
        if (menu.getSelectedIndex() == MENU_MUSIC) {
            GameSystem.isMusicOn.setBoolean( ! GameSystem.isMusicOn.booleanValue());
        }
    }

    public void draw() {
       	super.draw();
    }

}
