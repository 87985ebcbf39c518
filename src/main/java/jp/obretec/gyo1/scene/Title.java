package jp.obretec.gyo1.scene;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import jp.obretec.gyo1.GameSystem;
import jp.obretec.gyo1.application.Application;
import jp.obretec.gyo1.application.KeyPad;
import jp.obretec.gyo1.base.FP;
import jp.obretec.gyo1.draw.Painter;
import jp.obretec.gyo1.existence.Existence;
import jp.obretec.gyo1.existence.ExistenceManager;
import jp.obretec.gyo1.existence.Menu;
import jp.obretec.gyo1.existence.Player;
import jp.obretec.gyo1.existence.TelopString;

public class Title extends Scene {

	final int IMG_TM = 0;

	/**
	 * These values match the order of the addItem calls below.
	 */
	final int MENU_1PLAYER = 0;
	final int MENU_2PLAYERS = 1;
	final int MENU_SET_UP = 2;
	final int NUM_MENU = 3;

	/**
	 * This image index is passed to gs.getImage for the logo.
	 */
	final int IMG_TITLE = 64;
	Existence titlelogo;
	Menu menu;
	TelopString tsCopyr;
	TelopString creditTelop;
	TelopString creditParamTelop;

	
	public Title(GameSystem gameSystem, Painter painter) {
		super(gameSystem, painter);
		// Credit is reset before initExistences, so the credit telop shows the full count.
		gameSystem.credit = gameSystem.MAX_CREDIT;
		initExistences();
	
		setBackGround(new Color(0xe0e18f));
		gameSystem.stopAllMusic();
	}

	protected void initExistences() {

		GameSystem gs = getGameSystem();
		ExistenceManager gom = getGameObjectManager();

		Font font = Application.FONT_TINY.getFont();
		Color color = new Color(0x2d2d1d);
		// The menu height is two font sizes per item.
		int fontSize = painter.getFontSize(font);

		final int p1 = FP.intToFPInt(2);

		Image figure;

		// タイトルロゴを表示させる。
		figure = gs.getImage(IMG_TITLE);
		Existence titleLogo = new Existence();
		titleLogo.setFigure(figure);
		// The image's pixel size is converted to FP. The logo is centred horizontally, three FP
		// units from the top.
		titleLogo.setSize(
			FP.intToFPInt(figure.getWidth(null)),
			FP.intToFPInt(figure.getHeight(null)));
		titleLogo.setLocation(
			(getWidth() - titleLogo.getWidth()) / 2,
			FP.intToFPInt(3));
		gom.addExistence(ExistenceManager.GROUP_TELOP, titleLogo);
		titlelogo = titleLogo;

		// 項目メニューを作成する。
		menu = new Menu(NUM_MENU);
		menu.setGameSystem(gs);
		menu.setPainter(painter);
		menu.setSize(
			getWidth() >> 1,
			fontSize * NUM_MENU * 2
		);
		menu.setSelectedItemColor(new Color(0x0080ff));
		menu.addItem(GameSystem.STR[GameSystem.STR_START_1PLAYER]);
		menu.addItem(GameSystem.STR[GameSystem.STR_START_2PLAYERS]);
		menu.addItem(GameSystem.STR[GameSystem.STR_SET_UP]);
		gom.addExistence(ExistenceManager.GROUP_TELOP, menu);
		// The menu is placed after its size is set, so centring uses its final width, directly
		// under the logo.
		menu.setLocation(
			(getWidth() - menu.getWidth()) / 2,
			titlelogo.getY() + titlelogo.getHeight());

		// テロップのテンプレートを作成する。
		TelopString telopTemplate = new TelopString();
		{
			TelopString tt = telopTemplate;
			tt.setGameSystem(gs);
			tt.setPainter(painter);
			tt.setColor(color);
			tt.setFont(font);
		}
		
		// クレジットの表示を作成する。
		{
			TelopString telop = new TelopString(telopTemplate);
			telop.setText(GameSystem.STR[GameSystem.STR_CREDIT] + ":");
			gom.addExistence(ExistenceManager.GROUP_TELOP, telop);
			creditTelop = telop;
		}
		// クレジットのパラメータ部分を作成する。
		{
			TelopString telop = new TelopString(telopTemplate);
			telop.setText(new Integer(gs.credit));
			gom.addExistence(ExistenceManager.GROUP_TELOP, telop);
			creditParamTelop = telop;
		}
		// クレジットのオブジェクトを配置する。
		{
			// The credit pair is right-aligned on the top edge: x is the scene width minus their
			// combined width.
			int width
				= creditTelop.getWidth()
				+ creditParamTelop.getWidth();
			int height = creditTelop.getHeight();
			int x = (getWidth() - width);
			int y = 0;
			
			creditTelop.setLocation(x, y);
			creditParamTelop.setLocation(
				x + creditTelop.getWidth(),
				y);
			
		}
		{
			// コピーライト
			TelopString tsCopyr = new TelopString(telopTemplate);
			tsCopyr.setText("(c) 2007 " + GameSystem.STR[GameSystem.STR_AUTHOR]);
			tsCopyr.setLocation(p1, getHeight() - tsCopyr.getHeight() - p1);
			gom.addExistence(ExistenceManager.GROUP_TELOP, tsCopyr);
			this.tsCopyr = tsCopyr;

		}

	}

	/**
	 *　１フレーム進める。
	 * 
	 */
	public void step() {
		// The scene steps before input is read in this class.
		super.step();
        GameSystem gs = getGameSystem();

        // 入力処理。
        for (int playerNo = 0; playerNo < gs.players.length; playerNo++) {
        	KeyPad keyPad = Application.getInstance().getKeyPad(playerNo);
        	mainInput(keyPad, playerNo);
        }

	}

	protected void mainInput(KeyPad keyPad, int playerIndex) {

        GameSystem gs = getGameSystem();

        if (keyPad.isInputValid()) {
            if (keyPad.isKeyRepeat(KeyPad.KEY_UP)) {
            	gs.playSound(GameSystem.SOUND_MOVE_CURSOR);
            	menu.retreatIndex();
            } else if (keyPad.isKeyRepeat(KeyPad.KEY_DOWN)) {
            	gs.playSound(GameSystem.SOUND_MOVE_CURSOR);
            	menu.advanceIndex();
            } else if (keyPad.isKeyRepeat(KeyPad.KEY_A)) {
            	settle(playerIndex, gs);
            } else if (keyPad.isKeyRepeat(KeyPad.KEY_SELECT)) {
            	
            	// SELECT adds one credit, capped at MAX_CREDIT.
            	gs.credit++;
            	if (gs.credit > gs.MAX_CREDIT) {
            		gs.credit = gs.MAX_CREDIT;
            	}
            }

        }
	}
	
	public void draw() {
		super.draw();

	}
	
	public void settle(int playerIndex, GameSystem gs) {
    	switch (menu.getSelectedIndex()) {
    	case MENU_1PLAYER:
    		// One player needs at least one credit and spends one; player 2 is killed and gets
    		// score -1.
    		if (gs.credit <= 0) {return ;}
    		gs.playSound(GameSystem.SOUND_GAME_START);
    		for (int i = 0; i < 1; i ++) {
    			Player p = gs.createPlayer(i);
    			gs.players[i] = p;
    			gs.credit--;
    		}
    		gs.players[1].kill();
    		gs.players[1].score = -1;
			next = GameSystem.SCENE_STAGE1;
    		break;
    	case MENU_2PLAYERS:
    		// Two players need at least two credits, and one is spent per created player.
    		if (gs.credit <= 1) {return ;}
    		gs.playSound(GameSystem.SOUND_GAME_START);
    		for (int i = 0; i < 2; i ++) {
    			Player p = gs.createPlayer(i);
    			gs.players[i] = p;
    			gs.credit--;
    		}
			next = GameSystem.SCENE_STAGE1;
    		break;
    	case MENU_SET_UP:
    		// Going to setup spends no credit.
    		next = GameSystem.SCENE_SET_UP;
    		break;
    	}
		
	}

}
