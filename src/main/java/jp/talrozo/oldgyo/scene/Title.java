package jp.talrozo.oldgyo.scene;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import jp.talrozo.oldgyo.GameSystem;
import jp.talrozo.oldgyo.application.Application;
import jp.talrozo.oldgyo.application.KeyPad;
import jp.talrozo.oldgyo.application.Painter;
import jp.talrozo.oldgyo.base.FP;
import jp.talrozo.oldgyo.draw.OPainter;
import jp.talrozo.oldgyo.game_object.GO_Menu;
import jp.talrozo.oldgyo.game_object.GO_Player;
import jp.talrozo.oldgyo.game_object.GO_TelopString;
import jp.talrozo.oldgyo.game_object.GameObject;
import jp.talrozo.oldgyo.game_object.GameObjectManager;

public class Title extends Scene {

	final int IMG_TM = 0;
	final int MENU_1PLAYER = 0;
	final int MENU_2PLAYERS = 1;
	final int MENU_SET_UP = 2;
	final int NUM_MENU = 3;
	final int IMG_TITLE = 64;

	GameObject titlelogo;			// タイトルロゴ
	GO_Menu menu;			// メニュー
	GO_TelopString tsCopyr; // コピーライト
	GO_TelopString creditTelop;
	GO_TelopString creditParamTelop;

	/**
	 * コンストラクタ
	 * @param gs
	 * @param p
	 */
	public Title(GameSystem gs, OPainter p) {

		// 継承元クラスのコンストラクタ
		super(gs, p);

		// 初期クレジットの決定
		gs.credit = gs.MAX_CREDIT;

		// オブジェクトの生成と配置
		initExistences();

		// 背景色
		setBackGround(new Color(224,225,143));
		
		// 音楽の停止
		gs.stopAllMusic();
		
	}
	
	/**
	 * ゲームオブジェクトの生成と配置
	 */
	protected void initExistences() {
	
		GameSystem gs = getGameSystem();
		GameObjectManager eMgr = getExistenceManager();

		// メッセージ関係に使用する画像の生成
		Font f = Application.FONT_TINY.getFont();
		Color bc = new Color(0x2d,0x2d,0x1d);
		int fontsize = painter.getFontSize(f);
		int padding = FP.intToFPInt(2);

		Image logoimg = gs.getImage(IMG_TITLE); 
		titlelogo = new GameObject();
		titlelogo.setFigure(logoimg);
		// The image's pixel size is converted with FP.intToFPInt, the same conversion used for the
		// 3-unit top offset.
		titlelogo.setSize(FP.intToFPInt(logoimg.getWidth(null)), FP.intToFPInt(logoimg.getHeight(null)));
		titlelogo.setLocation((getWidth()-titlelogo.getWidth())/2, FP.intToFPInt(3));
		eMgr.addExistence(GameObjectManager.GROUP_TELOP, titlelogo);
		
		// メニュー
		menu = new GO_Menu(NUM_MENU);
		menu.setGameSystem(gs);
		menu.setPainter(painter);
		// メニューのサイズを設定
		menu.setSize(getWidth()>>1, fontsize*NUM_MENU*2);
		// 選択されている項目の色を設定
		menu.setSelectedItemColor(new Color(0,128,255));
		menu.addItem(GameSystem.STR[GameSystem.STR_START_1PLAYER]);
		menu.addItem(GameSystem.STR[GameSystem.STR_START_2PLAYERS]);
		menu.addItem(GameSystem.STR[GameSystem.STR_SET_UP]);
		eMgr.addExistence(GameObjectManager.GROUP_TELOP, menu);
		
		int width = menu.getWidth();
		int clx = (getWidth() - width)/2;
		// The menu's top edge starts where the logo's bottom edge ends.
		int cly = titlelogo.getY()+titlelogo.getHeight();
		menu.setLocation(clx, cly);
		
		// ベースとなるテロップ文字列オブジェクトの生成
		GO_TelopString gts = null;
		{
			gts = new GO_TelopString();
			gts.setGameSystem(gs);
			gts.setPainter(painter);
			gts.setColor(bc);
			gts.setFont(f);
		}

		// 汎用テロップ文字列オブジェクト（ベースとなるオブジェクトのクローンとする）
		GO_TelopString ts = null;

		{
			// CREDIT表示・メッセージ
			ts = new GO_TelopString(gts);
			ts.setText(GameSystem.STR[GameSystem.STR_CREDIT]+":");
			eMgr.addExistence(GameObjectManager.GROUP_TELOP, ts);
			creditTelop = ts;

			// CREDIT表示・クレジット
			ts = new GO_TelopString(gts);
			ts.setText(new Integer(gs.credit));
			eMgr.addExistence(GameObjectManager.GROUP_TELOP, ts);
			creditParamTelop = ts;
			
			int ts_width = creditTelop.getWidth()+creditParamTelop.getWidth();
			int ts_height = creditTelop.getHeight();
			// Label plus number end flush with the right edge of the scene at y=0.
			int ts_x = (getWidth() - ts_width);
			int ts_y = 0;
 			creditTelop.setLocation(ts_x, ts_y);
 			creditParamTelop.setLocation(ts_x+creditTelop.getWidth(), ts_y);
		}
		
		// <Narative:コピーライト>テロップ
		ts = new GO_TelopString(gts);
		ts.setText("(c) 2007 "+GameSystem.STR[GameSystem.STR_AUTHOR]);
		// Inset by 2 FP units from the left and bottom edges.
		ts.setLocation(padding, getHeight()-ts.getHeight()-padding);
		eMgr.addExistence(GameObjectManager.GROUP_TELOP, ts);
		tsCopyr = ts;
		
	}
	
	/**
	 * フレーム処理
	 */
	@Override
	public void step() {

		// Objects advance before input is read, the reverse of Stage's order.
		super.step();

		GameSystem gs = getGameSystem();
		
		// 入力処理
		for (int i=0; i<gs.players.length; i++) {
			mainInput(Application.getInstance().getKeyPad(i), i);
		}
		
	}

	/**
	 * 入力処理
	 */
	protected void mainInput(KeyPad key, int playerIndex) {

		GameSystem gs = getGameSystem();
		
		if (key.isInputValid()) {

			if (key.isKeyRepeat(KeyPad.KEY_UP)) {

			   	gs.playSound(GameSystem.SOUND_MOVE_CURSOR);
				menu.retreatIndex();
				
			} else if (key.isKeyRepeat(KeyPad.KEY_DOWN)) {

			   	gs.playSound(GameSystem.SOUND_MOVE_CURSOR);
				menu.advanceIndex();

			} else if (key.isKeyRepeat(KeyPad.KEY_A)) {

				settle(playerIndex, gs);

			} else if (key.isKeyRepeat(KeyPad.KEY_SELECT)) {
				
				// Each SELECT repeat adds one credit, capped at MAX_CREDIT.
				gs.credit ++;
				if (gs.credit > gs.MAX_CREDIT) gs.credit = gs.MAX_CREDIT;
				
			}

		}

	}

	/**
	 * フレーム描画
	 */
	@Override
	public void draw() {

		Painter p = Application.getInstance()._p;
		
		// 継承元クラスのdrawメソッドを呼び出し
		super.draw();

		p.setFont(Application.FONT_TINY);
		// Drawn after super.draw so the application name sits on top at the origin.
		p.drawDebugString(Application.getInstance().getAppName(), 0, 0);

	}
	
	/**
	 * 確定
	 */
	public void settle(int playerIndex, GameSystem gs) {
		// Game starts require one credit per player. With 1 credit, the two-player choice returns
		// with no sound or scene change, while one player starts and leaves 0.
		switch (menu.getSelectedIndex()) {

		// 1人プレイヤー：クレジットが1つ以上でなければエラー
		case MENU_1PLAYER:
			if (gs.credit <= 0) return;
		   	gs.playSound(GameSystem.SOUND_GAME_START);
		   	for (int no=0; no<1; no++) {
				GO_Player player = gs.createPlayer(no);
				gs.players[no] = player;
				gs.credit --;
		   	}
		   	// Slot 1 is created in the dead state, so only player 1 plays.
		   	gs.players[1].kill();
		   	gs.players[1].score = -1;	// 未使用マークをつける
		   	next = GameSystem.SCENE_STAGE1;
			break;

			// 2人プレイヤー：クレジットが2つ以上でなければエラー
		case MENU_2PLAYERS:
			if (gs.credit <= 1) return;
		   	gs.playSound(GameSystem.SOUND_GAME_START);
			for (int no=0; no<2; no++) {
				GO_Player player = gs.createPlayer(no);
				gs.players[no] = player;
				gs.credit --;
			}
			next = GameSystem.SCENE_STAGE1;
			break;

			// 設定画面
		case MENU_SET_UP:
			next = GameSystem.SCENE_SET_UP;
			break;

		}
	}
}
