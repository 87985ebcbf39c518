/*
 * Runs one play of a stage. It builds a pause menu, a set of overlay telops and a guide for each
 * player, and registers them all with the existence manager. Each frame, step reads both key pads,
 * which can toggle pause or drive the pause menu. Unless paused, it then advances a state machine:
 * normal play, a continue countdown, game over, or stage clear. The last two count _timer down and
 * then set next. A dead player with credit left can press A during normal play or the continue
 * countdown, and sallyPlayer then replaces them with a fresh player.
 */
package jp.obretec.gyo1.scene;

import java.awt.Color;
import java.awt.Font;

import jp.obretec.gyo1.GameSystem;
import jp.obretec.gyo1.application.Application;
import jp.obretec.gyo1.application.KeyPad;
import jp.obretec.gyo1.base.FP;
import jp.obretec.gyo1.base.MathInt;
import jp.obretec.gyo1.draw.Painter;
import jp.obretec.gyo1.existence.ExistenceManager;
import jp.obretec.gyo1.existence.Menu;
import jp.obretec.gyo1.existence.Player;
import jp.obretec.gyo1.existence.PlayerGuide;
import jp.obretec.gyo1.existence.TelopString;

/**
 * ステージシーン。
 */
public class Stage extends Scene {
	
	/** ステータスの状態。 */
	final static int STATE_NORMAL = 0;
	/**
	 * The state values choose which telops setState shows and which countdown branch step runs;
	 * _timer counts down by gs.sleep_time each frame, so the time constants are in the same units
	 * as sleep_time.
	 */
	final static int STATE_CONTINUE = 1;
	final static int STATE_GAME_OVER = 2;
	final static int STATE_STAGE_CLEAR = 3;
	final static int NUM_STATES = 4;
	
	/** ゲームオーバーの表示時間。 */
	final static int GAME_OVER_TIME = 6400;

	/** コンティニューできるまでの時間。 */
	final static int CONTINUE_TIME = 9999;

	// ボスバトル中のコンティニュー時間。
	final static int BOSS_BATTLE_TIME = 59999;
	
	/** ステージクリア表示時間。 */
	final static int STAGE_CLEAR_TIME = 2999;
	
	/** ポーズ画面のメニューの数。 */
	final static int NUM_MENUS = 3;

	/** 戻るに対応させたインデックス。 */
	final static int MENU_RETURN = 0;

	/** タイトルに対応させたインデックス。 */
	final static int MENU_TITLE = 1;
	
	/** 画質に対応させたインデックス。 */
	final static int MENU_QUALITY = 2;
	
	final static int NUM_TIME = 4;
	
	/** ステージクリア後に遷移するシーン。 */
	public int stageClearedNext = GameSystem.SCENE_TITLE;
	
	/**
	 * The credit label and value are shown only while the continue countdown runs; sallyPlayer
	 * updates the value text.
	 */
	TelopString creditTelop;
	TelopString creditParamTelop;
	TelopString continueTelop;
	TelopString timerTelop;
	TelopString gameOverTelop;
	TelopString stageClearTelop;
	
	/** ポーズ。 */
	TelopString pauseTelop;
	/**
	 * Indexed by player number; sallyPlayer points each guide at the replacement player.
	 */
	PlayerGuide[] playerGuides;
	Menu pauseMenu;
	/**
	 * _state changes only through setState, which also loads _timer for the timed states.
	 */
	int _state;
	int _timer;
	/**
	 * Toggled by START on either pad; while it is true, step still reads input but skips the state
	 * logic and super.step.
	 */
	boolean pause;

	/**
	 * @pre gameSystem != null
	 * @pre painter != null
	 */
	public Stage(GameSystem gameSystem, Painter painter) {
		super(gameSystem, painter);
		setBackGround(new Color(0x8080ff));
		_timer = 0;
		// This must come before setState, because setState uses the telop fields that
		// initExistences assigns.
		initExistences();
		pause = false;
		// The random seed is set to a fixed 1 each time a stage is built.
		MathInt.setRandomSeed(1);
		
		// This hides the game-over, continue, timer and credit telops built just above.
		setState(STATE_NORMAL);
		gameSystem.stopAllMusic();

	}
	
	/**
	 * 初期設定。
	 */
	public void initExistences() {
		
		GameSystem gs = getGameSystem();
		ExistenceManager gom = getGameObjectManager();
		Font font = Application.FONT_TINY.getFont();
		Color fontColor = Color.white;
		Color outlineColor = new Color(0x101010);

		/* ポーズ画面のメニューを作成する。 */
		{
			// The menu is a third of the scene height and is centred vertically; the pause telop
			// is positioned from this menu's Y.
			Menu paramMenu = new Menu(NUM_MENUS);
			paramMenu.setGameSystem(gs);
			paramMenu.setPainter(painter);
			paramMenu.setSize(	
				getWidth(),
				getHeight() / NUM_MENUS
			);
			paramMenu.setLocation(
				0,
				(getHeight() - paramMenu.getHeight()) / 2);
			paramMenu.setSelectedItemColor(
				new Color(0x0080ff));
			
			// The menu stays hidden until START sets pause.
			paramMenu.setDisp(false);
			paramMenu.addItem(GameSystem.STR[GameSystem.STR_RETURN_GAME]);
			paramMenu.addItem(GameSystem.STR[GameSystem.STR_GO_TO_TITLE]);
			// This row is bound to gs.quality, which changeParameter cycles with left and right.
			paramMenu.addItem(GameSystem.STR[GameSystem.STR_DRAW_QUALITY], gs.quality);
			
			gom.addExistence(ExistenceManager.GROUP_TELOP, paramMenu);
			pauseMenu = paramMenu;
		}


		final int padding = FP.intToFPInt(2);


		// ひな形を作成する。
		TelopString templateTelop = new TelopString();
		{
			// The shared template holds the game system, painter, colours and font; each telop
			// below is constructed from it and then given its own text.
			TelopString template = templateTelop;
			template.setGameSystem(gs);
			template.setPainter(painter);
			template.setColor(fontColor, outlineColor);
			template.setFont(font);
			template.setText("■");
			

		}

		// ポーズを作成する。
		{
			TelopString telop = new TelopString(templateTelop);
			telop.setText(GameSystem.STR[GameSystem.STR_PAUSE]);
			// The pause label is centred horizontally and sits two text heights above the top of
			// the menu.
			telop.setLocation(
				(getWidth() - telop.getWidth()) / 2,
				pauseMenu.getY() - telop.getHeight() * 2);
			telop.setDisp(false);
			gom.addExistence(ExistenceManager.GROUP_TELOP, telop);
			pauseTelop = telop;
		}
		
		// GameOver を作成する。
		{
			TelopString telop = new TelopString(templateTelop);
			telop.setText(GameSystem.STR[GameSystem.STR_GAME_OVER]);
			telop.setLocation(
				(getWidth() - telop.getWidth()) / 2,
				(getHeight() - telop.getHeight()) / 2);
			telop.setDisp(false);
			gom.addExistence(ExistenceManager.GROUP_TELOP, telop);
			gameOverTelop = telop;
		}
		// ステージクリアを作成する。
		{
			TelopString telop = new TelopString(templateTelop);
			telop.setText(GameSystem.STR[GameSystem.STR_STAGE_CLEAR]);
			telop.setLocation(
				(getWidth() - telop.getWidth()) / 2,
				(getHeight() - telop.getHeight()) / 2);
			telop.setDisp(false);
			gom.addExistence(ExistenceManager.GROUP_TELOP, telop);
			stageClearTelop = telop;
		}
		// クレジットの表示を作成する。
		{
			TelopString telop = new TelopString(templateTelop);
			telop.setText(GameSystem.STR[GameSystem.STR_CREDIT] + ":");
			gom.addExistence(ExistenceManager.GROUP_TELOP, telop);
			creditTelop = telop;
		}
		// クレジットのパラメータ部分を作成する。
		{
			TelopString telop = new TelopString(templateTelop);
			telop.setText(new Integer(gs.credit));
			gom.addExistence(ExistenceManager.GROUP_TELOP, telop);
			creditParamTelop = telop;
		}
		// クレジットのオブジェクトを配置する。
		{
			// The label and value are centred as one unit. For example, with a label width of 40
			// and a value width of 10 in a scene 200 wide, x = (200-50)/2 = 75 and the value
			// starts at 115. This row sits two heights below centre.
			int width 
				= creditTelop.getWidth()
				+ creditParamTelop.getWidth();
			int height = creditTelop.getHeight();
			int x = (getWidth() - width) / 2;
			int y = (getHeight() - height) / 2 + height * 2 ;

			creditTelop.setLocation(x, y);
			creditParamTelop.setLocation(
				x + creditTelop.getWidth(),
				y);

		}
		// コンティニューのオブジェクトを作成する。
		{
			TelopString telop = new TelopString(templateTelop);
			telop.setText(GameSystem.STR[GameSystem.STR_CONTINUE] + "?");
			gom.addExistence(ExistenceManager.GROUP_TELOP, telop);
			continueTelop = telop;
		}
		// タイマーのオブジェクトを作成する。
		{
			TelopString telop = new TelopString(templateTelop);
			// _timer is still 0 here, so the text starts as 0; step rewrites it during the
			// continue countdown.
			telop.setText(new Integer(_timer / 1000));
			gom.addExistence(ExistenceManager.GROUP_TELOP, telop);
			timerTelop = telop;
		}
		// タイマーとコンティニューのオブジェクトを配置する。
		{
			// The continue label sits two heights above centre and the timer sits at the vertical
			// centre. With the credit row two heights below, the three rows are evenly spaced.
			int width = continueTelop.getWidth();
			int height = continueTelop.getHeight();
			int x = (getWidth() - width) / 2;
			int y = (getHeight() - height) / 2 - height * 2;
			continueTelop.setLocation(x, y);

			width = timerTelop.getWidth();
			x = (getWidth() - width) / 2;
			timerTelop.setLocation(x, y + height * 2);
		}

		// プレイヤーを作成する。
		playerGuides = new PlayerGuide[gs.players.length];
		for (int i = 0; i < gs.players.length; i++) {
			Player player = gs.players[i];
			player.setActionType(Player.ACT_SALLY);
			gom.addExistence(ExistenceManager.GROUP_PL, player);
			
			PlayerGuide guide = new PlayerGuide(gs, painter, gom);
			guide.setParent(player);
			
			switch (i) {
				case 0:
					player.setLocation(0, 0);
					guide.setLocation(0, 0);
					break;
				case 1:
					// Player 2 starts at the left edge halfway down, and its guide at the top
					// centre.
					player.setLocation(0, getHeight() / 2);
					guide.setLocation(getWidth() / 2, 0);
					break;
			}
			guide.updatePosition();

			gom.addExistence(ExistenceManager.GROUP_TELOP, guide);
			playerGuides[i] = guide;
		}
		

	}
	
	/**
	 *　状態をセットする。
	 * 
	 * @param state セットする状態。
	 */
	public void setState(int state) {
		GameSystem gs = getGameSystem();
		
		// 初期化。
		gameOverTelop.setDisp(false);
		// All overlays used by the timed states are hidden first, so each state shows only its
		// own. The pause and stage-clear telops are left as they are.
		continueTelop.setDisp(false);
		timerTelop.setDisp(false);
		creditTelop.setDisp(false);
		creditParamTelop.setDisp(false);
		
		switch (state) {
		case STATE_NORMAL:
			break;
		case STATE_CONTINUE:
			// コンティニューを表示する。
			_timer = CONTINUE_TIME;
			continueTelop.setDisp(true);
			// タイマーを表示する。
			timerTelop.setDisp(true);
			
			// クレジットを表示させる。
			creditTelop.setDisp(true);
			creditParamTelop.setDisp(true);
			break;
		case STATE_GAME_OVER:
			_timer = GAME_OVER_TIME;
			// GAME OVER を表示する。
			gameOverTelop.setDisp(true);
			// The music box is stopped before the game-over track starts.
			gs.getMusicBox().stopAll();
			gs.playMusic(GameSystem.MUSIC_GAME_OVER, true);
			break;
		case STATE_STAGE_CLEAR:
			_timer = STAGE_CLEAR_TIME;
			gs.stopAllMusic();
			// ステージクリアを表示する。
			stageClearTelop.setDisp(true);
			break;
		default:
			break;
		}
		// The new state is stored only after the telops and _timer have been set.
		_state = state;
	}
	
	/**
	 * １フレーム進める。
	 */
	public void step() {

        GameSystem gs = getGameSystem();
        ExistenceManager gom = getGameObjectManager();
		
        // 入力処理。
        for (int playerNo = 0; playerNo < 2; playerNo++) {
        	KeyPad keyPad = Application.getInstance().getKeyPad(playerNo);
        	step_input(keyPad);
        }
        
        if (pause) {
            return;
        }
       
        // 値に基づき、状態を変更する。
        if (_state == STATE_NORMAL) {
        	// すべてのプレイヤーが死んでいるか？
        	if (gom.areAllPlayersDead()) {
        		// Both checks run in the same frame. If the stage-clear condition also holds, that
        		// setState comes second and wins.
        		setState(STATE_CONTINUE);
        	}

			// スクロールが終わり、敵がいなければステージクリア。
			if (
				 gom.isGroundEndedScroll()
				 && gom.countEnemys() <= 0) {
				  setState(STATE_STAGE_CLEAR);
        	 }
            
        } else if (_state == STATE_CONTINUE) {
        	_timer -= gs.sleep_time;
        	// Integer division truncates, so the telop shows 0 for the last stretch below 1000
        	// before game over.
        	timerTelop.setText(new Integer(_timer/1000));
        	if (_timer <= 0) {
        		setState(STATE_GAME_OVER);
        	}
        } else if (_state == STATE_GAME_OVER) {
        	_timer -= gs.sleep_time;
        	if (_timer <= 0) {
        		
        		// Once the timer reaches zero, next is assigned every frame while the state stays
        		// GAME_OVER.
        		next = GameSystem.SCENE_TITLE;
        	}
        } else if (_state == STATE_STAGE_CLEAR) {
        	
        	
        	_timer -= gs.sleep_time;
        	if (_timer <= 0) {
        		next = stageClearedNext;
        	}
        	
        }
        
        if (_state == STATE_NORMAL || _state == STATE_CONTINUE) {
        	if (gs.credit > 0) {
        		// Credit is checked again inside the loop because sallyPlayer spends it. With one
        		// credit and both players pressing A in the same frame, only the first is revived.
        		for (int playerNo = 0; playerNo < gs.players.length; playerNo++) {
        			Player player = gs.players[playerNo];
        			if (player._is_dead) {
        				KeyPad keyPad = Application.getInstance().getKeyPad(playerNo);
        				if (gs.credit > 0 && keyPad.isKeyMake(KeyPad.KEY_A)) {
        					sallyPlayer(playerNo);
        					// Returning to normal also hides the continue, timer and credit
        					// telops.
        					setState(STATE_NORMAL);
        				}
        			}
        		}
        	}
        }

		super.step();
	}
	/**
	 * プレイヤーを出撃させる。
	 * @pre _state == STATE_NORMAL || _state == STATE_CONTINUE
	 * @pre gs.players[playerNo]._is_dead == true
	 * @param playerNo
	 */
	protected void sallyPlayer(int playerNo) {
		GameSystem gameSystem = getGameSystem();
		ExistenceManager gameObjectManager = getGameObjectManager();
		
		// The new player replaces the dead one in gs.players and takes the old score plus one.
		Player player = gameSystem.createPlayer(playerNo);
		player.setActionType(Player.ACT_SALLY);
		player.score = gameSystem.players[playerNo].score + 1;
		gameSystem.players[playerNo] = player;
		// プレイヤーを倉庫に入れる。
		gameObjectManager.addExistence(ExistenceManager.GROUP_PL, player);

		// The guide is re-pointed because it still refers to the dead player object.
		playerGuides[playerNo].setParent(player);

		// クレジットを消費する。
		gameSystem.credit--;
		creditParamTelop.setText(new Integer(gameSystem.credit));
		
		// 敵の攻撃を消す。
		gameObjectManager.getExistenceGroup(ExistenceManager.GROUP_ENE).damageAll(50);
		gameObjectManager.getExistenceGroup(ExistenceManager.GROUP_ENE_WP).damageAll(50);
	}
	
	protected void step_input(KeyPad keyPad) {
		// A pad whose _on is zero is skipped entirely, including the START toggle.
		if (keyPad._on == 0) {
			return;
		}

        GameSystem gs = getGameSystem();

        // ポーズ開始。
        if (keyPad.isKeyMake(KeyPad.KEY_START)) {
            // Either pad flips pause, and the pause label and menu follow the flag.
            pause = !pause;
            pauseTelop.setDisp(pause);
            pauseMenu.setDisp(pause);
        }

        if (!pause) {
            return;
        }

        // ポーズ中の処理。
        if (keyPad.isKeyRepeat(KeyPad.KEY_LEFT)) {
        	// 値を変更する。
        	changeParameter(-1);
        } else if (keyPad.isKeyRepeat(KeyPad.KEY_RIGHT)) {
        	// 値を変更する。
        	changeParameter(1);
        } else if (keyPad.isKeyRepeat(KeyPad.KEY_UP)) {
        	// Left and right go to changeParameter, which only acts when the quality row is
        	// selected.
        	gs.playSound(GameSystem.SOUND_MOVE_CURSOR);
        	// メニューを戻る。
        	pauseMenu.retreatIndex();
        } else if (keyPad.isKeyRepeat(KeyPad.KEY_DOWN)) {
        	gs.playSound(GameSystem.SOUND_MOVE_CURSOR);
        	// メニューを進める。
        	pauseMenu.advanceIndex();
        } else if (keyPad.isKeyRepeat(KeyPad.KEY_A)) {
        	// A on the return row resumes and A on the title row sets next. The quality row
        	// ignores A and changes with left and right instead.
        	switch (pauseMenu.getSelectedIndex()) {
        	case MENU_RETURN:
                pause = false;
                pauseTelop.setDisp(pause);
                pauseMenu.setDisp(pause);
        		break;
        	case MENU_TITLE:
				next = GameSystem.SCENE_TITLE;
				break;
        	case MENU_QUALITY:
        		break;
        	}
        }        
	}
	
	
	/**
	 * ポーズ画面で値を変更する。
	 * @param diff
	 */
	public void changeParameter(int diff) {
    	// The cursor sound plays on every call, whichever row is selected.
    	GameSystem gs = getGameSystem();
    	gs.playSound(GameSystem.SOUND_MOVE_CURSOR);
    	
		switch (pauseMenu.getSelectedIndex()) {
    	case MENU_QUALITY:
    		// Left, a negative diff, advances the quality index; right retreats it.
    		if (diff < 0) {
    			gs.quality.advanceIndex();
    		} else {
    			gs.quality.retreatIndex();
    		}
    		break;
    	}

	}
	
	/**
	 * 描画をする。
	 */
	public void draw() {

        // ゲームオブジェクトを描画する。
        super.draw();
        
	}
}
