/*
 * Runs one playable stage as a scene. The constructor builds the pause menu, message telops and
 * player guides in initExistences, then calls setState, which shows only the current state's
 * telops and loads its countdown. Each step polls both keypads for pause and menu input, then
 * advances a four-state machine (normal, continue, game over, stage clear) by subtracting
 * gs.sleep_time from the shared _timer. Moving on is signalled by writing a scene index to next.
 * Reviving a dead player spends a credit through sallyPlayer and returns the machine to normal.
 */
package jp.talrozo.oldgyo.scene;

import java.awt.Color;
import java.awt.Font;

import jp.talrozo.oldgyo.GameSystem;
import jp.talrozo.oldgyo.application.Application;
import jp.talrozo.oldgyo.application.KeyPad;
import jp.talrozo.oldgyo.base.FP;
import jp.talrozo.oldgyo.base.MathInt;
import jp.talrozo.oldgyo.draw.OPainter;
import jp.talrozo.oldgyo.game_object.GO_Menu;
import jp.talrozo.oldgyo.game_object.GO_Player;
import jp.talrozo.oldgyo.game_object.GO_PlayerGuide;
import jp.talrozo.oldgyo.game_object.GO_TelopString;
import jp.talrozo.oldgyo.game_object.GameObjectManager;

public class Stage extends Scene {

	/**
	 * States of the frame state machine; _state holds one of the first four and is changed only
	 * through setState.
	 */
	static final int 
		STATE_NORMAL = 0,
		STATE_CONTINUE = 1,
		STATE_GAME_OVER = 2,
		STATE_STAGE_CLEAR = 3,
		NUM_STATES = 4
	;
	
	static final int
		MENU_RETURN = 0,
		MENU_TITLE = 1,
		MENU_QUALITY = 2,
		NUM_MENUS = 3
	;
	
	/**
	 * Countdown lengths loaded into _timer by setState; step subtracts gs.sleep_time from them
	 * each frame, so they share that unit.
	 */
	static final int
		GAME_OVER_TIME = 6400,
		CONTINUE_TIME = 9999,
		BOSS_BATTLE_TIME = 59999,
		STAGE_CLEAR_TIME = 2999,
		NUM_TIME = 4
	;
	
	/**
	 * Scene index written to next when the stage-clear countdown ends; it defaults to the title
	 * and is public so the creator can point it at another scene.
	 */
	public int stageClearedNext = GameSystem.SCENE_TITLE;

	GO_TelopString creditTelop;
	GO_TelopString creditParamTelop;
	GO_TelopString continueTelop;
	GO_TelopString timerTelop;
	GO_TelopString gameOverTelop;
	GO_TelopString stageClearTelop;
	GO_TelopString pauseTelop;
	GO_PlayerGuide[] playerGuides;
	GO_Menu pauseMenu;
	
	int _state;		// ゲームの状態
	int _timer;		// タイマー
	/**
	 * While true, step still reads input but returns before the state machine and super.step run.
	 */
	boolean pause;

	/**
	 * コンストラクタ
	 * @param gs
	 * @param p
	 */
	public Stage(GameSystem gs, OPainter p) {
		
		// 継承元クラスのコンストラクタ
		super(gs, p);

		// 空とか水とか
		setBackGround(new Color(128, 128, 255));
		
		_timer = 0;
		
		// オブジェクトの生成と配置
		initExistences();
	
		// ゲーム再開・一時停止モードの初期化
		pause = false;
	
		// 乱数の生成器の種を決める（固定）
		MathInt.setRandomSeed(1L);

		// Must follow initExistences, because setState calls setDisp on the telops created there.
		setState(STATE_NORMAL);

		// 音楽の停止
		gs.stopAllMusic();
	}
	
	/**
	 * ゲームオブジェクトの生成と配置
	 */
	public void initExistences() {
		
		GameSystem gs = getGameSystem();
		GameObjectManager eMgr = getExistenceManager();

		// メッセージ関係に使用する画像の生成
		Font f = Application.FONT_TINY.getFont();
		Color fc = Color.white;
		Color bc = new Color(0x10,0x10,0x10);
		int width = getWidth(), height = getHeight();
		
		// Pause menu spans the full width and a third of the height, is centred vertically and
		// stays hidden until START. Item order must match MENU_RETURN, MENU_TITLE and
		// MENU_QUALITY, since step_input and changeParameter switch on the selected index.
		GO_Menu menu = new GO_Menu(NUM_MENUS);
		menu.setGameSystem(gs);
		menu.setPainter(painter);
		// メニューのサイズを設定
		menu.setSize(width, height/3);
		menu.setLocation(0, (height - menu.getHeight())/2);
		// 選択されている項目の色を設定
		menu.setSelectedItemColor(new Color(0,128,255));
			menu.setDisp(false);
		menu.addItem(GameSystem.STR[GameSystem.STR_RETURN_GAME]);
		menu.addItem(GameSystem.STR[GameSystem.STR_GO_TO_TITLE]);
		menu.addItem(GameSystem.STR[GameSystem.STR_DRAW_QUALITY], gs.quality);
		eMgr.addExistence(GameObjectManager.GROUP_TELOP, menu);
		pauseMenu = menu;

		FP.intToFPInt(2);
		
		// ベースとなるテロップ文字列オブジェクトの生成
		GO_TelopString gts = null;
		{
			gts = new GO_TelopString();
			gts.setGameSystem(gs);
			gts.setPainter(painter);
			gts.setColor(fc, bc);
			gts.setFont(f);
			gts.setText("■");
		}

		{	// PAUSE表記用テロップ（中央上寄せ）
			GO_TelopString ts_pause_msg = new GO_TelopString(gts);
			ts_pause_msg.setText(GameSystem.STR[GameSystem.STR_PAUSE]);
			// Centred horizontally, two text heights above the menu's top edge.
			ts_pause_msg.setLocation(((width - ts_pause_msg.getWidth())/2), pauseMenu.getY() - ts_pause_msg.getHeight()*2);
			ts_pause_msg.setDisp(false);
			eMgr.addExistence(GameObjectManager.GROUP_TELOP, ts_pause_msg);
			pauseTelop = ts_pause_msg;
		}

		{	// GAME OVER表記用テロップ（中央寄せ）
			GO_TelopString ts_gameover = new GO_TelopString(gts);
			ts_gameover.setText(GameSystem.STR[GameSystem.STR_GAME_OVER]);
			ts_gameover.setLocation(((width - ts_gameover.getWidth())/2), ((height - ts_gameover.getHeight())/2));
			ts_gameover.setDisp(false);
			eMgr.addExistence(GameObjectManager.GROUP_TELOP, ts_gameover);
			gameOverTelop = ts_gameover;
		}

		{	// STAGE CLEAR表記用テロップ（中央寄せ）
			GO_TelopString ts_stage_clear = new GO_TelopString(gts);
			ts_stage_clear.setText(GameSystem.STR[GameSystem.STR_STAGE_CLEAR]);
			ts_stage_clear.setLocation(((width - ts_stage_clear.getWidth())/2), ((height - ts_stage_clear.getHeight())/2));
			ts_stage_clear.setDisp(false);
			eMgr.addExistence(GameObjectManager.GROUP_TELOP, ts_stage_clear);
			stageClearTelop = ts_stage_clear;
		}

		{	// CREDIT表記用テロップ
			GO_TelopString ts_credit = new GO_TelopString(gts);
			ts_credit.setText(GameSystem.STR[GameSystem.STR_CREDIT]+":");
			eMgr.addExistence(GameObjectManager.GROUP_TELOP, ts_credit);
			creditTelop = ts_credit;

			// <Integer:クレジット>テロップ
			GO_TelopString ts_credit_param = new GO_TelopString(gts);
			ts_credit_param.setText(new Integer(gs.credit));
			eMgr.addExistence(GameObjectManager.GROUP_TELOP, ts_credit_param);
			creditParamTelop = ts_credit_param;

			// Label and number are centred as one line, two text heights below the vertical
			// centre, with the number starting where the label ends. For example, widths 40 and 8
			// on a 320-wide scene give x=136 for the label and 176 for the number.
			int ts_width = creditTelop.getWidth() + creditParamTelop.getWidth();
			int ts_height = creditTelop.getHeight();
			int ts_x = (getWidth() - ts_width)/2;
			int ts_y = (getHeight() - ts_height)/2 + ts_height*2;
 			creditTelop.setLocation(ts_x, ts_y);
 			creditParamTelop.setLocation(ts_x+creditTelop.getWidth(), ts_y);
		}
		
		{
			// コンティニュー表記用テロップ
			GO_TelopString ts_continue = new GO_TelopString(gts);
			ts_continue.setText(GameSystem.STR[GameSystem.STR_CONTINUE]+"?");
			eMgr.addExistence(GameObjectManager.GROUP_TELOP, ts_continue);
			continueTelop = ts_continue;
			
			GO_TelopString ts_timer = new GO_TelopString(gts);
			// _timer is 0 at this point, so the telop reads 0 until setState(STATE_CONTINUE)
			// starts the countdown.
			ts_timer.setText(new Integer(_timer/1000));
			eMgr.addExistence(GameObjectManager.GROUP_TELOP, ts_timer);
			timerTelop = ts_timer;
			
			int ts_width = continueTelop.getWidth();
			int ts_height = continueTelop.getHeight();
			int ts_x = (getWidth() - ts_width)/2;
			// The continue label sits two heights above centre and the timer two heights lower, at
			// centre; each is centred on its own width.
			int ts_y = (getHeight() - ts_height)/2 - ts_height*2;
			continueTelop.setLocation(ts_x, ts_y);
			ts_width = timerTelop.getWidth();
			ts_x = (getWidth() - ts_width)/2;
			ts_y += ts_height*2;
			timerTelop.setLocation(ts_x, ts_y);
		}

		// Guides are indexed like gs.players, so sallyPlayer can re-parent playerGuides[i] to the
		// replacement player.
		playerGuides = new GO_PlayerGuide[gs.players.length];
		for (int i=0; i<gs.players.length; i++) {

			GO_Player player = gs.players[i];
			player.setActionType(GO_Player.ACT_SALLY);
			eMgr.addExistence(GameObjectManager.GROUP_PL, player);

			// プレイヤーガイドを生成
			GO_PlayerGuide playerGuide = new GO_PlayerGuide(gs, painter, eMgr);
			playerGuide.setParent(player);
			// プレイヤーとガイドの位置を決める
			switch (i) {
			case 0:
				player.setLocation(0, 0);
				playerGuide.setLocation(0, 0);
				break;
			case 1:
				player.setLocation(0, getHeight()/2);
				playerGuide.setLocation(getWidth()/2, 0);
				break;
			}
			playerGuide.updatePosition();
			eMgr.addExistence(GameObjectManager.GROUP_TELOP, playerGuide);
			playerGuides[i] = playerGuide;
			
			
		}

	}

	/**
	 * 状態遷移処理
	 * @param state　状態
	 */
	public void setState(int state) {

		GameSystem gs = getGameSystem();

		// Each transition first hides the continue, timer, credit and game-over telops. Going back
		// to STATE_NORMAL after a revival therefore clears the continue screen.
		gameOverTelop.setDisp(false);
		continueTelop.setDisp(false);
		timerTelop.setDisp(false);
		creditTelop.setDisp(false);
		creditParamTelop.setDisp(false);

		switch (state) {

		// 通常
		case STATE_NORMAL:
			break;
		// コンティニュー表記
		case STATE_CONTINUE:
			// 9999 displays as 9 (9999/1000), and game over follows once 9999 units of sleep_time
			// have been subtracted.
			_timer = CONTINUE_TIME;
			continueTelop.setDisp(true);
			timerTelop.setDisp(true);
			creditTelop.setDisp(true);
			creditParamTelop.setDisp(true);
			break;

		// ゲームオーバー
		case STATE_GAME_OVER:
			_timer = GAME_OVER_TIME;
			gameOverTelop.setDisp(true);
			gs.getMusicBox().stopAll();
			gs.playMusic(GameSystem.MUSIC_GAME_OVER, true);
			break;

		// ステージクリア
		case STATE_STAGE_CLEAR:
			_timer = STAGE_CLEAR_TIME;
			gs.stopAllMusic();
			stageClearTelop.setDisp(true);
			break;
		}
		_state = state;
		
	}
	
	/**
	 * フレーム処理
	 */
	@Override
	public void step() {

		// ゲームオブジェクトマネージャ
		GameSystem gs = getGameSystem();
		GameObjectManager eMgr = getExistenceManager();

		// 入力処理
		for (int i=0; i<2; i++) {
			step_input(Application.getInstance().getKeyPad(i));
		}
		if (pause) return;
		
		if (_state==STATE_NORMAL) {

			// すべてのプレイヤーがいなくなったらコンティニュー処理へ移行
			if (eMgr.areAllPlayersDead()) {
				setState(STATE_CONTINUE);
			}

			// 地面での終端に行き着き、敵がいなくなったらステージクリア処理へ移行
			if (eMgr.isGroundEndedScroll()
			&& eMgr.countEnemys() <= 0) {
				setState(STATE_STAGE_CLEAR);
			}

		// コンティニュー処理
		} else if (_state==STATE_CONTINUE) {
			_timer -= gs.sleep_time;
			// The display truncates to thousands, so a _timer of 4500 shows 4.
			timerTelop.setText(new Integer(_timer/1000));
			if (_timer <= 0) setState(STATE_GAME_OVER);

		// ゲームオーバー処理
		} else if (_state==STATE_GAME_OVER) {
			_timer -= gs.sleep_time;
			// Once the countdown passes zero, next is written on every later frame, because _state
			// stays unchanged.
			if (_timer <= 0) {

				// 移行先シーンを指定
				next = GameSystem.SCENE_TITLE;

			}
			
		// ステージクリア処理
		} else if (_state==STATE_STAGE_CLEAR) {
			_timer -= gs.sleep_time;
			if (_timer <= 0) {
				next = stageClearedNext;
			}
			
		}
		
		// プレイヤーの復活（コンティニュー処理中でも）
		if ((_state==STATE_NORMAL || _state==STATE_CONTINUE) && gs.credit>0) {
			for (int i=0; i<gs.players.length; i++) {
				if (gs.players[i]._is_dead && gs.credit>0
				&& Application.getInstance().getKeyPad(i).isKeyMake(KeyPad.KEY_A)) {
					sallyPlayer(i);
					setState(STATE_NORMAL);
				}
			}
		}
		
		super.step();

	}

	/**
	 * Replaces dead slot i with a fresh player from gs.createPlayer. It reattaches that slot's
	 * guide, spends one credit and refreshes the credit number.
	 */
	protected void sallyPlayer(int i) {
		
		GameSystem gs = getGameSystem();
		GameObjectManager eMgr = getExistenceManager();

		GO_Player np = gs.createPlayer(i);
		np.setActionType(GO_Player.ACT_SALLY);
		// The new player keeps the dead player's score plus one.
		np.score = gs.players[i].score+1;
		gs.players[i] = np;
		eMgr.addExistence(GameObjectManager.GROUP_PL, np);

		playerGuides[i].setParent(np);

		// クレジット表記を更新
		gs.credit --;
		creditParamTelop.setText(new Integer(gs.credit));
		
		// 敵群のダメージ処理
 		eMgr.getExistenceGroup(GameObjectManager.GROUP_ENE).damageAll(50);
 		eMgr.getExistenceGroup(GameObjectManager.GROUP_ENE_WP).damageAll(50);

	}
	
	/**
	 * 入力処理
	 * @param key
	 */
	protected void step_input(KeyPad key) {

		if (key._on==0) return;

		GameSystem gs = getGameSystem();

		// ゲーム中のみポーズのオン・オフ
		if (key.isKeyMake(KeyPad.KEY_START)) {
			pause = !pause;
			pauseTelop.setDisp(pause);
			pauseMenu.setDisp(pause);
		}
		
		// Menu navigation below only runs while paused.
		if (!pause) return;

		if (key.isKeyRepeat(KeyPad.KEY_LEFT)) {
			changeParameter(-1);
		} else if (key.isKeyRepeat(KeyPad.KEY_RIGHT)) {
			changeParameter(+1);
		} else if (key.isKeyRepeat(KeyPad.KEY_UP)) {	// パッド操作の場合
			gs.playSound(GameSystem.SOUND_MOVE_CURSOR);
			pauseMenu.retreatIndex();
		} else if (key.isKeyRepeat(KeyPad.KEY_DOWN)) {	// パッド操作の場合
			gs.playSound(GameSystem.SOUND_MOVE_CURSOR);
			pauseMenu.advanceIndex();
		} else if (key.isKeyRepeat(KeyPad.KEY_A)) {

			// MENU_QUALITY has no A action; its value changes with left/right through
			// changeParameter.
			switch(pauseMenu.getSelectedIndex()) {
			case MENU_RETURN:
				pause = false;
				pauseTelop.setDisp(pause);
				pauseMenu.setDisp(pause);
				break;
			case MENU_TITLE:
				next = GameSystem.SCENE_TITLE;
				break;
			}
		}
	}
	
	/**
	 * Plays the cursor sound on every left/right press, but only the quality row changes a value:
	 * left advances gs.quality's index and right retreats it.
	 */
	public void changeParameter(int dir) {

		GameSystem gs = getGameSystem();

		gs.playSound(GameSystem.SOUND_MOVE_CURSOR);
		switch(pauseMenu.getSelectedIndex()) {
		case MENU_QUALITY:
			if (dir<0) gs.quality.advanceIndex();
			else gs.quality.retreatIndex();
			break;
		}
		
	}

	/**
	 * フレーム描画
	 */
	@Override
	public void draw() {

		super.draw();

	}

}
