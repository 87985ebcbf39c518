/*
 * Runs the game on top of Application. initialize builds the GameSystem and a plain Scene whose
 * next field requests the title. Each frame, process runs prevStep and runs step only once the
 * loader reports compleat. myPaint draws, then checks _scene.next. A new scene id starts a load on
 * a sub thread, and once that id has finished loading, changeScene builds the matching scene.
 * processRun, on the sub thread, steps the loader until it completes. terminate stops all music
 * and sound before the base shutdown.
 */
package jp.talrozo.oldgyo;

import java.awt.Graphics;
import java.awt.Image;

import jp.talrozo.oldgyo.application.Application;
import jp.talrozo.oldgyo.application.KeyPad;
import jp.talrozo.oldgyo.application.Sound;
import jp.talrozo.oldgyo.draw.OPainter;
import jp.talrozo.oldgyo.game_object.GameObjectManager;
import jp.talrozo.oldgyo.scene.Ending;
import jp.talrozo.oldgyo.scene.Scene;
import jp.talrozo.oldgyo.scene.Setup;
import jp.talrozo.oldgyo.scene.Stage;
import jp.talrozo.oldgyo.scene.Title;

/**
 * メインクラス
 */
public class Gyo extends Application {
	Image offScreen;
	GameSystem _gs;

	OPainter painter;

	Scene	 _scene;
	// BGM を選択
	int 	bgmID;

	int		draw_wait;

	/** プレイヤー最大人数 */
	public static final int PLAYERS_NUM_MAX = 2;
	/** アプリのバージョン管理記号 */
	public static final int APP_VERSION		= 0x0300;


	// 初期化
	public void initialize() {
		super.initialize();

		// ゲームシステムを生成
		_gs = new GameSystem(this);

		bgmID = 0;

		// 描画の待ち時間を初期化する
		draw_wait = 0;

		painter = new OPainter(_off_screen);

		// 表示するシーンを設定する (2: タイトル)
		_scene = new Scene(_gs, painter);
		_scene.next = GameSystem.SCENE_TITLE;

		startThread();
	}

	/**
	 * キーに応じて速度を変え、シーンを1フレーム分進める
	 */
	public void process() {

		/* ****************************************
		 * キーを処理
		 */

		KeyPad keyPad = getKeyPad(0);
		// Holding L sets 240 fps and holding R sets 15 fps; if both are held, L wins.
		if( keyPad.isKeyOn(KeyPad.KEY_L) ) {
			_fps = 240;
		} else if( keyPad.isKeyOn(KeyPad.KEY_R) ) {
			_fps =  15;
		} else {
			_fps =  FPS;
		}

		_scene.prevStep();
		if(_gs.getLoader().compleat){
			_scene.step();
		}

	}

	/**
	 * 画面が変化するような内容をここに入れる
	 */
	public void myPaint() {

		GameSystem.Loader loader = _gs.getLoader();

		// 読み込み終わってないと描画しない
		if(loader.compleat) {
			_scene.draw();
		}
		_scene.postDraw();

		// -128: 次のシーンが指定されていない
		int next = _scene.next;
		if(next != _scene.SCENE_NONE) {
			// This works in two phases. load sets loader.scene_id, so later frames skip this
			// branch and wait until compleat turns true, then switch scenes.
			if(_scene.next != loader.scene_id) {
				load(_scene.next);
			} else if(loader.compleat) {
				changeScene(_scene.next);
			}
		}
	}

	/**
	 * 画面を更新できるか (fps以外の要因)
	 * @return boolean trueなら画面を更新できる
	 */
	public boolean isRepaint(){

		// With quality.index 2, the first call returns true and sets the counter to 2, and the
		// next two calls count it down and return false, so only every third call repaints.
		if(draw_wait == 0)
		{
			draw_wait = _gs.quality.index;
			return true;
		}
		else
		{
			if(0 < draw_wait) draw_wait--;
			return false;
		}

	}
	//
	public void paint(Graphics g) {
		// 画面を更新できるか
		if(_gs == null || !isRepaint()) return;

			super.paint(g);
	}

	/**
	 * このアプリを終了させる
	 */
	public void terminate()
	{
		if(_gs != null)
		{
			_gs.stopAllMusic();
			_gs.stopAllSound();
			_gs = null;
		}

		super.terminate();
	}

	///////////////////////////////////////////////////////////
	//
	//    ここから下がシーン管理 (仮)
	//
	///////////////////////////////////////////////////////////
	void load(int p_next) {
		GameSystem.Loader loader = _gs.getLoader();
		// The loader is reset before the scene id and the files are set, and only then does the
		// sub thread start.
		loader.ready();
		loader.scene_id = p_next;
		switch(p_next) {
		case GameSystem.SCENE_TITLE    : loadTitle()    ; break;
		case GameSystem.SCENE_SET_UP   : loadSetup()    ; break;
		case GameSystem.SCENE_ENDING   : loadEnding()   ; break;
		case GameSystem.SCENE_STAGE1   : loadStage1()   ; break;
		}
		// 新しいスレッドで画像とサウンドの読み込みを始める
		_thread_sub = new Thread(this);
		_thread_sub.start();
	}

	void changeScene(int p_next) {
		System.gc();
		switch(p_next) {
		case GameSystem.SCENE_TITLE    : _scene = new Title(_gs, painter)   ; break;
		case GameSystem.SCENE_SET_UP   : _scene = new Setup(_gs, painter)   ; break;
		case GameSystem.SCENE_ENDING   : _scene = new Ending(_gs, painter)   ; break;
		case GameSystem.SCENE_STAGE1   :
			// The stage gets the GR_MAIN object in the ground group, and after a clear it goes to
			// the ending scene.
			Stage s = new Stage(_gs, painter);
			// プレイヤーを生成してシーンに渡す
			s.getExistenceManager().addExistence(GameObjectManager.GROUP_GROUND,
				_gs.getExistence(GameSystem.GR_MAIN)
			);
			// ステージクリア後に飛ぶシーン (エンディング) を設定する
			s.stageClearedNext = GameSystem.SCENE_ENDING;
			_scene = s;
			break;
		// An id with no matching case leaves _scene unchanged and reports an error.
		default:
			GameSystem.error("changeScene(" + p_next + ")");
		}
	}

	void loadTitle() {
		_gs.getLoader().addFile("data/title.dat");
	}
	void loadSetup() {}
	void loadEnding() {
		_gs.getLoader().addFile("data/ending.dat");
	}
	void loadStage1() {
		_gs.getLoader().addFile("data/stage1.dat");
	}
	// 使うファイルのパスをセットする
	public void setListFiles() {
		_path_images = new String[] {
		}; // 画像ファイル名

		_path_sounds = new String[] {
		}; // 音ファイル名
		// The path lists are empty, so both arrays have length zero.
		_images = new Image[_path_images.length];
		_sounds = new Sound[_path_sounds.length];
	}

	// バージョンを取得する
	public String getAppVersion() {
		// APP_VERSION 0x0300 yields the bytes 0, 3 and 0, giving "0.3.0".
		return "" + (APP_VERSION >> 16 & 0xFF) + "."
				  + (APP_VERSION >> 8  & 0xFF) + "."
				  + (APP_VERSION >> 0  & 0xFF);
	}
	// アプリ名を取得する
	public String getAppName() {
		return "ぎょっ(Old Version)";
	}

	// 読み込みが終わるまでループする
	// サブスレッド用
	protected void processRun() {
		GameSystem.Loader loader = _gs.getLoader();
		// This loops on the sub thread and clears _thread_sub when loading is done.
		while(!loader.compleat) {
			loader.step();
		}

		_thread_sub = null;
	}



	/**
	 * 開始する
	 * @param args String[]
	 */
	public static void main(String[] args)
	{
		startApplication(new Gyo());
	}
}
