/*
 * Runs the game on the Application base. initialize builds the GameSystem and a placeholder Scene,
 * picks the first scene and starts the main thread. Each tick, process sets the frame rate from
 * the L and R keys and steps the scene only after the loader reports compleat. myPaint draws and
 * then changes scenes in two phases: load queues the scene's data files on a sub-thread running
 * processRun, and changeScene builds the new Scene once loading is done. A non-null _editorGround
 * starts straight at stage 1 and supplies the map.
 */
package jp.obretec.gyo1;

import java.awt.Graphics;

import jp.obretec.gyo1.application.Application;
import jp.obretec.gyo1.application.KeyPad;
import jp.obretec.gyo1.existence.ExistenceManager;
import jp.obretec.gyo1.existence.Ground;
import jp.obretec.gyo1.scene.Ending;
import jp.obretec.gyo1.scene.Scene;
import jp.obretec.gyo1.scene.Setup;
import jp.obretec.gyo1.scene.Stage;
import jp.obretec.gyo1.scene.Title;

/**
 * メインクラス
 */
public class Gyo
	extends Application
{
	/** ゲームデータ */
	GameSystem _gs;

	/** シーン */
	Scene _scene;

	/** BGM ID */
	int bgmID;

	/** 描画スキップフレーム数(0でスキップなし) */
	int draw_wait;

	/** エディタで編集中の画面 */
	public Ground _editorGround;

	/** 最大プレイヤー数 */
	public static final int PLAYERS_NUM_MAX = 2;

	/** アプリのバージョン 上位16bit・8〜15bit・下位8bit の3桁 */
	public static final int APP_VERSION =
		(0 << 16) |
		(4 << 8) |
		(0 << 0) ;


	/**
	 * 初期化
	 */
	public void initialize() {
		super.initialize();
		_gs = new GameSystem(this);

		bgmID = 0;
		draw_wait = 0;


		// A plain Scene serves until the first real scene loads; setting its next field below
		// makes myPaint load and switch to that scene.
		_scene = new Scene(_gs, painter);
		if (_editorGround != null) {
			// プレイヤー生成 エディタ用
			for (int i = 0; i < 1; i++) {
				// The loop runs only for index 0, so one player is made and one credit spent.
				jp.obretec.gyo1.existence.Player ply = _gs.createPlayer(i);// 0 = 1P
				_gs.players[i] = ply;
				_gs.credit -= 1;
			}


			// エディタ用ダミー死亡
			_gs.players[1].kill();
			_gs.players[1].score = -1;
			// ステージ1へ
			_scene.next = GameSystem.SCENE_STAGE1;

		} else {
			// タイトルへ
			_scene.next = GameSystem.SCENE_TITLE;
		}

		startThread();
	}

	/**
	 * プロセス
	 */
	public void process() {
		KeyPad key = getKeyPad(0);

		// FPS変更
		if (key.isKeyOn(KeyPad.KEY_L) ) {
			// Checked on every tick, so holding L gives 15 frames per second, R gives 240, and
			// releasing both returns to 60.
			_fps = 15;
		} else if (key.isKeyOn(KeyPad.KEY_R)  ) {
			_fps = 240;
		} else {
			_fps = 60;
		}
		// シーンの前処理
		_scene.prevStep();
		if (_gs.getLoader().compleat) {
			_scene.step();
		}
	}

	/**
	 * 描画
	 */
	public void myPaint() {
		GameSystem.Loader loader = _gs.getLoader();

		// 読み込み完了後に描画
		if (loader.compleat) {
			_scene.draw();
		}

		// postDraw runs even while data is still loading.
		_scene.postDraw();

		if (_scene.next == _scene.SCENE_NONE) {
			return;
		}
		// A new next value starts a load and records it in loader.scene_id; on later frames the
		// two match, and the switch happens only once compleat is set.
		if (_scene.next != loader.scene_id) {
			// 次のシーン読み込み
			load(_scene.next);
		} else if (loader.compleat) {
			// シーン切り替え
			changeScene(_scene.next);
		}
	}
	/**
	 * 再描画するか判断 スキップフレームを考慮する
	 */
	public boolean isRepaint() {
		if (draw_wait == 0) {
			// Draws one frame and then skips quality.index frames; with 2, draw_wait goes 2, 1, 0,
			// so one frame in three is painted.
			draw_wait = _gs.quality.index;
			return true;
		}
		if (0 < draw_wait) {
			draw_wait--;
		}
		return false;
	}
	/**
	 * 描画
	 * @param g java.awt.Graphics。
	 */
	public void paint(Graphics g) {
		// _gs is null before initialize runs and after terminate.
		if (_gs == null) {
			return;
		}
		if (!isRepaint()) {
			return;
		}
		super.paint(g);
	}
	/**
	 * 破棄
	 */
	public void terminate() {
		if (_gs != null) {
			_gs.stopAllMusic();
			_gs.stopAllSound();
			_gs = null;
		}
		super.terminate();
	}

	void load(int scene_id) {
		GameSystem.Loader loader = _gs.getLoader();
		loader.ready();
		loader.scene_id = scene_id;
		// The setup scene queues no files, and an unknown ID queues none.
		switch (scene_id) {
		case GameSystem.SCENE_TITLE: // タイトル
			loadTitle();
			break;
		case GameSystem.SCENE_ENDING: // エンディング
			loadEnding();
			break;
		case GameSystem.SCENE_SET_UP: // セットアップ
			loadSetup();
			break;
		case GameSystem.SCENE_STAGE1: // ステージ1
			loadStage1();
			break;
		}
		_thread_sub = new Thread(this);
		_thread_sub.start();
	}


	/**
	 * シーン切り替え
	 * @param schene_id
	 */
	void changeScene(int schene_id) {
		System.gc();
		switch (schene_id) {
		case GameSystem.SCENE_TITLE: // タイトル
			_scene = new Title(_gs, painter);
			break;
		case GameSystem.SCENE_ENDING: // エンディング
			_scene = new Ending(_gs, painter);
			break;
		case GameSystem.SCENE_SET_UP: // セットアップ
			_scene = new Setup(_gs, painter);
			break;
		case GameSystem.SCENE_STAGE1: // ステージ1
			{
				// シーン生成
				Stage scene = new Stage(_gs, painter);
				GameSystem gs = _gs;
				ExistenceManager em =scene.getGameObjectManager();
				// エディタ動作だったらエディタからのマップを使用する
				if (null != _editorGround) {
					em.addExistence(ExistenceManager.GROUP_GROUND, _editorGround);
				} else {
					em.addExistence(ExistenceManager.GROUP_GROUND, gs.getExistence(GameSystem.GR_MAIN));
				}
				// クリア後はエンディングへ
				scene.stageClearedNext = GameSystem.SCENE_ENDING;
				_scene = scene;
			}
			break;
		default:
			// An unknown ID only reports an error and leaves the current scene in place.
			GameSystem.error("changeScene(" + schene_id + ")");
			break;
		}
	}

	void loadTitle() {
		GameSystem.Loader loader = _gs.getLoader();
		loader.addFile("data/title.dat");
	}
	void loadSetup() {
	}
	void loadEnding() {
		_gs.getLoader().addFile("data/ending.dat");
	}
	void loadStage1() {
		_gs.getLoader().addFile("data/stage1.dat");
	}

	public void setListFiles() {
	}

	public String getAppVersion() {
		// The top field is masked to 15 bits, the middle and low fields to 8; with 0, 4 and 0
		// packed in, this returns "0.4.0".
		String ret = String.valueOf((APP_VERSION >> 16) & ((1 << 15) - 1));
		ret += "." + String.valueOf((APP_VERSION >> 8 ) & 255);
		ret += "." + String.valueOf((APP_VERSION >> 0 ) & 255);
		return ret;
	}
	/**
	 * アプリ名を返す(ウィンドウタイトル)
	 */
	public String getAppName() {
		return "ぎょっ";
	}

	/**
	 * スレッド処理メソッド 読み込みが完了するまで進める
	 */
	protected void processRun() {
		GameSystem.Loader loader = _gs.getLoader();

		// Steps the loader repeatedly on the sub-thread started by load until compleat is set.
		while (!loader.compleat) {
			loader.step();
		}

		_thread_sub = null;
	}


	/**
	 * main
	 * @param args
	 */
	public static void main( final String args[] ){
		startApplication(new Gyo());
	}

}
