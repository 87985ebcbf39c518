/*
 * Runs a fixed-rate game loop on a base that works both as an applet and as a standalone window. A
 * subclass supplies setListFiles, process, myPaint and processRun, and calls startThread to launch
 * the loop. Each frame the main thread calls process and postProcess while focused, then requests
 * a repaint that copies the off-screen image to the component. Sound effects and BGM changes are
 * queued by playSE and playBGM and take effect in postProcess. Images, sounds and text are loaded
 * by id into arrays and counted in _loaded_counter, and the static helpers reach the single
 * running instance through _app, so initialize must run before the loop, painting or terminate.
 */
package jp.talrozo.oldgyo.application;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Also listens for its own focus changes so that the loop only advances game state while the
 * component has keyboard focus.
 */
public abstract class Application extends Applet implements Runnable,
		FocusListener {

	/**
	 * The one running instance, set by init for applets or by startApplication for standalone
	 * runs, and cleared by exit; error and stackPrint dereference it.
	 */
	protected static Application _app;

	/** 実行中の Java のバージョン */
	public String _java_version;

	// *********************************************************
	// デバッグ
	// *********************************************************
	/** デバッグ用のフラグ。正式環境向けにfalse。 */
	public static final boolean IS_DEBUG = false;

	// ------------------------------------------------
	// *** 画面の基本設定
	// ------------------------------------------------

	/** 画面の横幅 */
	public static final int SCREEN_WIDTH = 256;
	/** 画面の縦幅 */
	public static final int SCREEN_HEIGHT = 224;
	/**
	 * Nominal frames per second for the time conversions and the blink timing; the loop sleeps
	 * 1000 / _fps ms per frame, 16 ms at 60, on top of that frame's work.
	 */
	public static final int FPS = 60;

	/** フレームレート */
	public static int _fps = FPS;

	/**
	 * Volatile because terminate clears it from another thread, and run's loop ends when it no
	 * longer equals the current thread.
	 */
	private volatile Thread _thread_main;

	/**
	 * When run is entered on this thread it calls processRun instead of the frame loop.
	 */
	protected Thread _thread_sub;

	// *********************************************************
	// 定数群
	// *********************************************************
	// データ単位
	/** byte 1byte */
	public static final int BYTE_BYTE = 1;
	/** short 2byte */
	public static final int BYTE_SHORT = BYTE_BYTE * 2;
	/** int 4byte */
	public static final int BYTE_INT = BYTE_BYTE * 4;
	/** long 8byte */
	public static final int BYTE_LONG = BYTE_BYTE * 8;

	// *********************************************************
	// 要素
	// *********************************************************
	/** 読み込んだリソース数 */
	protected int _loaded_counter;

	protected int _resource_num;

	/** リソースの読み込みが完了したか否か */
	protected boolean _is_compleat_load;
	/** 裏画面 */
	protected Image _off_screen;

	// リソースのパス
	protected String[] _path_images;
	protected String[] _path_sounds;
	protected String _path_text;

	/**
	 * Loaded resources, indexed by the same ids as the path arrays; a null slot means not loaded,
	 * which useImage and useSound check to skip repeat loads.
	 */
	protected Image[] _images;
	protected Sound[] _sounds;
	protected String[] _texts;

	/** BGM再生中のID */
	public int _bgmID;
	/** 次に再生するBGMのID */
	private int _nextBgmId;
	/** 次に再生するBGMが循環再生であるか否か */
	private boolean _isNextBgmLoop;

	/** SE再生中のID */
	public int _seID;

	/**
	 * Graphics of _off_screen and the Painter wrapping it; a frame's drawing goes here and paint
	 * later copies the result to the component.
	 */
	protected Graphics _g;
	public Painter _p;

	public String _app_name;

	protected Font _font;

	/**
	 * Incremented once per loop iteration, even without focus; drives the blink in
	 * drawTouchAnnounce.
	 */
	protected long _frame_counter;

	/**
	 * Set only by init, which an applet host calls; stays false on the startApplication path, and
	 * it decides how exit, getBasePath and getBaseURL behave.
	 */
	private boolean _is_applet;
	/**
	 * アプレットのフォーカスを受けているか否か。true=フォーカスを受けている状態。
	 */
	public boolean _is_focus;

	private KeyManager _keyMgr;

	/**
	 * Cached on the first call to getBasePath and getBaseURL; they stay null for a standalone run.
	 */
	private static String _base_path;
	private static URL _base_url;

	/**
	 * Shared font wrappers whose font and Graphics are bound in initialize, so they can only
	 * measure text after it has run.
	 */
	public static JavaFont FONT_TINY = new JavaFont();
	public static JavaFont FONT_MEDIUM = new JavaFont();

	/** BGM用のサウンド */
	Sound _soundBGM;
	/** 再生中のSEの優先度 */
	int _sePriority;
	/** SEの割り込み禁止の残りフレーム数 */
	int _seTime;
	/** 次に再生するSEのID */
	int _nextSE_ID;

	/**
	 * Level 2 prints ERROR and INFO messages but not VERBOSE or unlevelled ones.
	 */
	protected Application() {
		_dbgPrintOutputLevel = 2;
	}

	/**
	 * Prefixes this class's name and goes through the instance, so _app must be set.
	 */
	private static final void dbgPrint(String str, String level) {
		stackPrint(Application.class.getName() + ":" + str, level);
	}

	/**
	 * Threshold for stackPrint2: a message prints when this exceeds 0 for ERROR, 1 for INFO, 2 for
	 * VERBOSE and 3 for anything else, null included.
	 */
	int _dbgPrintOutputLevel;

	/**
	 * An ERROR message also ends the process through error, whatever the output level.
	 */
	private void stackPrint2(String str, String level) {
		if (level == "ERROR") {
			if (0 < _dbgPrintOutputLevel) {
				System.out.println("ERROR   - " + str);
			}
			error(str);
		} else if (level == "INFO") {
			if (1 < _dbgPrintOutputLevel) {
				System.out.println("info    - " + str);
			}
		} else if (level == "VERBOSE") {
			if (2 < _dbgPrintOutputLevel) {
				System.out.println("verbose - " + str);
			}
		} else {
			if (3 < _dbgPrintOutputLevel) {
				System.out.println("test    - " + str);
			}
		}
	}

	public static void stackPrint(String str, String level) {
		getInstance().stackPrint2(str, level);
	}

	public static void stackPrint(Class cls, String str, String level) {
		String className = cls.getName();
		getInstance().stackPrint2(className + ":" + str, level);
	}

	/**
	 * 初期化処理。各クラスでオーバーライドした場合は必ず呼び出すこと。
	 */
	public void initialize() {
		dbgPrint("init", "INFO");

		_java_version = System.getProperty("java.version");

		// アプレットがフォーカスを受けているか監視するリスナー
		addFocusListener(this);

		setBackground(Color.black);

		// The off-screen image is fixed at 256x224, and paint scales it to the component;
		// createImage needs a displayable component, so initialize must follow showing the frame
		// or starting the applet.
		_off_screen = createImage(SCREEN_WIDTH, SCREEN_HEIGHT);
		_g = _off_screen.getGraphics();
		_p = new Painter(this, _g);

		// Both fonts measure with the off-screen Graphics, so measured widths match what is drawn
		// there.
		FONT_TINY.setFont(new Font("Monospaced", Font.PLAIN, 10), _g);
		FONT_MEDIUM.setFont(new Font("Monospaced", Font.PLAIN, 20), _g);

		// Subclass hook; it runs before the key manager and the BGM player exist, so it cannot
		// rely on them.
		setListFiles();

		requestFocus();

		// キー入力
		_keyMgr = new KeyManager();

		_keyMgr.init(this);
		// 効果音
		_soundBGM = new Sound(this);
		// -1 means no sound effect or BGM change is queued for postProcess.
		_nextSE_ID = -1;
		_nextBgmId = -1;

		// A null level only prints above output level 3.
		dbgPrint("post initialize", null);
	}

	/**
	 * はじめのスレッド
	 * */
	protected void startThread() {
		// Guarded so repeated calls do not start a second loop; run tells the main and sub threads
		// apart by identity.
		if (_thread_main == null) {
			_thread_main = new Thread(this);
			_thread_main.start();
		}
	}

	/**
	 * 各プロジェクトのアプリケーション名を取得。
	 *
	 * @return
	 */
	public abstract String getAppName();

	/**
	 * 各プロジェクトのバージョンを取得。
	 *
	 * @return
	 */
	public abstract String getAppVersion();

	public final Image getImage(int image_id) {
		return _images[image_id];
	}

	protected int getImageWidth(int image_id) {
		return _images[image_id].getWidth(null);
	}

	protected int getImageHeight(int image_id) {
		return _images[image_id].getHeight(null);
	}

	public void stopBGM() {
		if (_bgmID != -1)
			_soundBGM.stop();
	}

	/**
	 * BGMを変更する
	 *
	 * @param id
	 * @param b_loop
	 */
	public void playBGM(int id, boolean b_loop) {
		// Only queues the change; postProcess reloads _soundBGM from this id's path and starts it,
		// and a later call before then replaces the queued id.
		_nextBgmId = id;
		_isNextBgmLoop = b_loop;
	}

	/**
	 * 即座にBGMをスワップさせる。
	 *
	 * @param id
	 */
	public void playBGM2(int id, boolean b_loop) {
		// Unlike playBGM this plays at once from the preloaded _sounds array, stopping the
		// previous _bgmID entry, so the id must have been loaded with useSound.
		if (_sounds[_bgmID] != null) {
			_sounds[_bgmID].stop();
		}
		playSound(id, b_loop);
		_bgmID = id;
	}

	public void playSE(int id, int interval_sec, int priority) {
		// While the interrupt window runs, a request with lower priority than the current one is
		// dropped, and equal or higher priority replaces it; e.g. playSE(3, 2, 5) sets a 120-frame
		// window, and a playSE(4) at priority 0 is ignored until postProcess counts it down.
		if (0 < _seTime) {
			if (priority < _sePriority) {
				return;
			}
		}
		_seTime = secToFrame(interval_sec);
		_sePriority = priority;

		// Only queued: several accepted calls in one frame leave just the last id for postProcess
		// to play.
		_nextSE_ID = id;
	}

	public void playSE(int id) {
		playSE(id, 0, 0);
	}

	private void playSound(int soundID, boolean isLoop) {
		if (_sounds[soundID] == null) {
			error("ぬるぽ soundID=" + soundID);
		}
		_sounds[soundID].stop();
		_sounds[soundID].play(isLoop);
	}

	/**
	 * Resolves relative to this class's package; a missing file ends the process through error.
	 */
	public URL getResource(String fileName) {
		URL url = this.getClass().getResource(fileName);
		if (url == null) {
			error("getResource() unexist=" + fileName);
		}
		return url;
	}

	/**
	 * テキストをメモリ上へ読み込む。
	 */
	protected void useText() {
		// Expects the 8-byte ASCII header BIN_TEXT, then records made of an unsigned 16-bit
		// big-endian length followed by that many Shift_JIS bytes, read until available() reports
		// nothing left; a header mismatch ends the process.
		Vector stringList = new Vector();
		try {
			String path_str = _path_text;
			dbgPrint(path_str + " の読み込み", "VERBOSE");
			URL url = getResource(path_str);
			DataInputStream dis = new DataInputStream(url.openStream());
			char[] header = "BIN_TEXT".toCharArray();
			for (int i = 0; i < header.length; i++) {
				dbgPrint("i;" + i, null);
				if ((0xFF & dis.read()) != header[i]) {
					error("ファイル違うライオン");
				}
			}
			while (0 < dis.available()) {
				// The mask keeps lengths above 32767 positive: a stored 0x8000 becomes 32768, not
				// -32768.
				int str_len = 0xFFFF & dis.readShort();
				byte[] tmp_str = new byte[str_len];
				dis.readFully(tmp_str, 0, str_len);
				String str = new String(tmp_str, "SJIS");
				dbgPrint("strLen:" + str_len + " str:" + str, "VERBOSE");
				stringList.addElement(str);
			}
			dis.close();
		} catch (Exception e) {
			error("useText():", e);
		}
		_texts = new String[stringList.size()];
		for (int i = 0; i < _texts.length; i++) {
			_texts[i] = (String) stringList.elementAt(i);
			dbgPrint("_texts[" + i + "]" + _texts[i], null);
		}
		// The whole text file counts as one loaded resource.
		_loaded_counter++;
	}

	/**
	 * A malformed string ends the process through error.
	 */
	static URL newURL(String urlStr) {
		URL rt = null;
		print("newURL(" + urlStr + ")");
		try {
			rt = new URL(urlStr);
		} catch (Exception e) {
			error("newURL", e);
		}
		return rt;
	}

	/**
	 * Sound を メモリ上に読み込む。
	 * 
	 * @param id
	 */
	protected void useSound(int id) {
		dbgPrint("pre useSound:" + id, "VERBOSE");
		// An id that is already loaded is skipped without counting; only a new load increments
		// _loaded_counter.
		if (_sounds[id] != null)
			return;

		Sound sound = new Sound(this);
		URL url = this.getClass().getResource(_path_sounds[id]);
		if (url != null) {
			dbgPrint("url=" + url, null);
			sound.use(url);
			_sounds[id] = sound;
			_loaded_counter++;
			dbgPrint("post useSound", null);
		} else {
			error("useSound():" + _path_sounds[id] + " is not found");
		}
	}

	protected void useSound(int[] ids) {
		for (int i = 0; i < ids.length; i++) {
			useSound(ids[i]);
		}
	}

	protected void unuseSound(int id) {
		if (_sounds[id] != null) {
			_sounds[id].unuse();
			// Clearing the slot makes a later useSound load the file again.
			_sounds[id] = null;
			System.gc();
		}
	}

	protected void unuseSound(int[] ids) {
		for (int i = 0; i < ids.length; i++) {
			unuseSound(ids[i]);
		}
	}

	/**
	 * Image を メモリ上に読み込む。
	 * 
	 * @param id
	 */
	protected void useImage(int id) {
		if (_images[id] != null) {
			return;
		}
		dbgPrint("イメージ " + id + "を割り当て", "VERBOSE");
		/**
		 * Imageクラス
		 */
		Image img = null;
		{
			URL url = getResource(_path_images[id]);
			if (url != null) {
				img = Toolkit.getDefaultToolkit().getImage(url);
			} else {
				img = null;
				error("useImage() file unexist=" + _path_images[id]);
			}
		}
		/**
		 * 画像の読込みを待つ
		 */
		{
			// Blocks the calling thread until the image has finished loading; an interrupt is only
			// printed, and the image is stored anyway.
			MediaTracker imgLoader = new MediaTracker(this);
			imgLoader.addImage(img, 0);
			try {
				imgLoader.waitForID(0);
			} catch (InterruptedException e) {
				print("error:" + e);
			}
		}

		_images[id] = img;

		if (_images[id] == null) {
			dbgPrint("おいおい", "ERROR");
		}
		_loaded_counter++;
	}

	protected void useImage(int[] ids) {
		for (int i = 0; i < ids.length; i++) {
			useImage(ids[i]);
		}
	}

	protected void unuseImage(int id) {
		if (_images[id] != null) {
			dbgPrint("イメージ " + id + "を開放", "VERBOSE");
			_images[id].flush();
			_images[id] = null;
		}
	}

	protected void unuseImage(int[] ids) {
		for (int i = 0; i < ids.length; i++) {
			unuseImage(ids[i]);
		}
	}

	/**
	 * アプリのあるパスを取得。applet限定。 <br>
	 * applicationで呼び出すと、nullが返る。
	 * 
	 * @return
	 */
	public static String getBasePath() {
		// Keeps the document base path up to its last slash, e.g. /a/b/page.html becomes /a/b/;
		// computed once and then cached.
		if (_base_path == null) {
			if (getInstance().isApplet()) {
				_base_path = getInstance().getDocumentBase().getFile();
				int i = _base_path.lastIndexOf("/");
				print(_base_path + " sep=" + File.separator + " index=" + i);
				_base_path = _base_path.substring(0, _base_path
						.lastIndexOf("/") + 1);
			}
		}
		return _base_path;
	}

	public static URL getBaseURL() {
		print("getBaseURL()");
		if (_base_url == null) {
			try {
				if (getInstance().isApplet()) {
					String url_str = getInstance().getDocumentBase()
							.toString();
					print("url=" + url_str);
					_base_url = newURL(url_str.substring(0, url_str
							.lastIndexOf("/") + 1));
				}
			} catch (Exception e) {
				error("getBaseURL() = ", e);
			}
		}
		return _base_url;
	}

	/**
	 * 外部参照した時専用リストの読み込み。処理は空。
	 * 
	 * @param list_path
	 */
	protected void loadListFiles(String list_path) {
	}

	/**
	 * 拡張子を取得（ドットを含む）。
	 */
	public static String getExtension(String s) {
		// The result includes the dot, so "bg.png" gives ".png"; a name with no dot makes
		// lastIndexOf return -1 and substring throw.
		return s.substring(s.lastIndexOf("."), s.length());
	}

	/**
	 * リソースをリスト化したファイルからの一括読み込み。 ゲームの内容により、独自に拡張しやすいようにするため、 抽象関数とする。
	 */
	protected abstract void setListFiles();

	/**
	 * 裏画面への描画処理。
	 */
	protected abstract void myPaint();

	/**
	 * 前処理
	 */
	protected abstract void process();

	/**
	 * サブスレッドでの処理。
	 */
	protected abstract void processRun();

	/**
	 * 後処理
	 */
	protected void postProcess() {
		// Per-frame order: poll keys, start the queued SE after stopping the previous one, count
		// down the SE priority window, then swap the BGM; an override that skips this leaves
		// queued sounds unplayed.
		_keyMgr.checkKey();
		if (_nextSE_ID != -1) {
			if (_sounds[_seID] != null) {
				_sounds[_seID].stop();
			}
			_seID = _nextSE_ID;
			_nextSE_ID = -1;
			playSound(_seID, false);
		}
		if (0 < _seTime) {
			_seTime--;
		}

		if (_nextBgmId != -1) {
			_bgmID = _nextBgmId;
			_nextBgmId = -1;
			// The BGM player is reloaded from the path each time rather than taken from _sounds,
			// so BGM need not be preloaded with useSound.
			_soundBGM.unuse();
			{
				URL url = this.getClass().getResource(_path_sounds[_bgmID]);
				if (url == null) {
					error("playBGM():" + _path_sounds[_bgmID]
							+ " is not found");
				}
				_soundBGM.use(url);
			}
			_soundBGM.play(_isNextBgmLoop);
		}
	}

	/* ************************ */
	/*  Component クラスのメソッド  */
	/* ************************ */

	public void update(Graphics g) {

		// Goes straight to paint, skipping the default background clear.
		paint(g);
	}

	/** 画面の状態。SCREEN_STATE_NORMAL または SCREEN_STATE_TV。 */
	int _screen_state = 0;

	public static final int SCREEN_STATE_NORMAL = 0;

	public static final int SCREEN_STATE_TV = 1;
	/** 画面更新要求 */
	public boolean _isRepaint;

	/**
	 * Draws only when run has flagged _isRepaint for this frame, so repaints requested by the
	 * system between frames do nothing; while _str_error is set, myPaint is skipped and the last
	 * off-screen image is shown.
	 */
	public void paint(Graphics g) {
		if (_thread_main == null) {
			return;
		}
		if (!_isRepaint) {
			return;
		}
		if (_str_error == null) {
			myPaint();
			if (!_is_focus) { // フォーカスがない間は案内を表示
				drawTouchAnnounce();
			}
		}
		final Dimension s = this.getScreenSize();

		// 画面サイズ
		if (_screen_state == SCREEN_STATE_NORMAL) {
			int dx1 = 0;
			int dy1 = 0;
			int dx2 = 0;
			int dy2 = 0;
			int sx2 = s.width;
			int sy2 = s.height;

			// At exactly 256x224 the image is copied unscaled; otherwise it is stretched to the
			// component's size.
			if (sx2 == SCREEN_WIDTH && sy2 == SCREEN_HEIGHT) {
				g.drawImage(_off_screen, dx1, dy1, this);
			} else {
				g.drawImage(_off_screen, dx1, dy1, sx2, sy2, this);
			}
		} else {
			// 走査線を重ねて表示
			if (_eft_screen == null || _eft_screen.getWidth(this) != s.width
					|| _eft_screen.getHeight(this) != s.height) {
				// The effect buffer is recreated whenever the component's size changes.
				_eft_screen = createImage(s.width, s.height);
				_p_eft = new Painter(this, _eft_screen.getGraphics());
			}
			_p_eft.drawImage(_off_screen, 0, 0, s.width, s.height);
			// Scan lines appear only at twice the native height or more, one every height/128
			// pixels: at 448 high that is every 3 pixels, 150 lines.
			if (SCREEN_HEIGHT * 2 <= s.height) {
				int interval = s.height / 128;
				for (int i = 0; i < s.height; i += interval) {
					_p_eft.drawLine(0, i, s.width, i, Painter.COLOR_BLACK);
				}
			}
			g.drawImage(_eft_screen, 0, 0, this);
		}

	}

	public void drawTouchAnnounce() {
		_p.setFont(FONT_TINY);
		String legend = "画面をクリックしてください。";
		final int x = (SCREEN_WIDTH - _p.stringWidth(legend)) / 2;
		final int y = (SCREEN_HEIGHT - _p.getFontHeight()) / 2;
		// Shown for the first 30 of every 60 frames, so it blinks once a second.
		if (_frame_counter % FPS < FPS / 2) { // 点滅
			_p.drawEdgeString2(legend, x, y, Painter.COLOR_WHITE,
					Painter.COLOR_BLACK);
		}
	}

	/**
	 * Reseeds only the shared generator, not the named Random2 ones.
	 */
	public static void setRandomSeed(int sed) {
		_randomSeed = sed;
		_random.setSeed(sed);
	}

	// 乱数シード
	static int _randomSeed = 0;

	// 乱数発生器
	static Random _random = new Random();

	/**
	 * 符号付きの乱数を取得
	 *
	 * @return
	 */
	public static int getRandomU() {
		return _random.nextInt();
	}

	/**
	 * min から max までの乱数を取得
	 *
	 * @param min
	 * @param max
	 * @return
	 */
	public static int getRandomS(int min, int max) {
		// Inclusive at both ends: getRandomS(3, 5) is 3 plus a value from 0 to 2; max below min
		// ends the process.
		int max2 = max - min + 1;
		if (max2 <= 0) {
			error("min=" + min + ", max=" + max);
		}
		return min + getRandomU(max - min + 1);
	}

	/**
	 * 無符号の乱数を取得
	 *
	 * @param max
	 * @return
	 */
	public static int getRandomU(int max) {
		// Math.abs folds negative remainders into 0..max-1, e.g. -7 % 5 is -2, giving 2.
		return Math.abs(getRandomU() % max);
	}

	/**
	 * 複数の独立した乱数を利用したいときに利用。
	 */
	private static Hashtable _randoms = new Hashtable();

	/**
	 * Keyed by name, so each distinct string gets its own generator, reused on later calls.
	 */
	public static Random2 getRandom2(String c) {
		Random2 rt = (Random2) _randoms.get(c);
		if (rt != null) {
			return rt;
		}
		dbgPrint("乱数 " + c + " を生成", "VERBOSE");
		rt = new Random2();
		_randoms.put(c, rt);
		return rt;
	}

	/* ***************************** */
	/** Applet クラスのメソッドの呼び出し */
	/* ***************************** */

	public void init() {
		// The host calls init before start, so _app is set before start runs initialize.
		_is_applet = true;
		_app = this;
	}

	/**
	 * Each start reinitializes everything, and each stop terminates it.
	 */
	public void start() {
		initialize();
	}

	public void stop() {
		terminate();
	}

	/**
	 * フレームスキップの数。
	 */
	protected int _frame_skip_num = 0;
	/**
	 * フレームスキップのカウンタ。0のときに描画する。
	 */
	protected int _frame_skip_counter;

	private String _str_error;

	public void run() {
		try {
			final Thread t = Thread.currentThread();

			// The loop continues while _thread_main still refers to this thread, so terminate
			// clearing it stops the loop after the current frame.
			if (t == _thread_main) {
				long firstTime = 0;

				long stime = 0;
				// ゲームループ
				while (_thread_main == t) {
					// *** 開始時刻
					stime = System.currentTimeMillis();

					_isRepaint = false;
					// Game state and the sound queues advance only with focus, but the loop still
					// repaints, which lets paint show the click prompt.
					if (_is_focus) { // 演算
						process();
						// 毎回実行
						postProcess();

					}
					final Dimension s = this.getScreenSize();

					// 経過時間を取得
					final long usedTime = System.currentTimeMillis() - stime;

					// 描写
					if (_frame_skip_counter == 0) { // 描画更新
						_isRepaint = true;
						repaint();
					}

					// The counter cycles from _frame_skip_num down to 0 and repaints at 0, so a
					// value of 2 draws every third frame.
					_frame_skip_counter--;
					if (_frame_skip_counter < 0) {
						_frame_skip_counter = _frame_skip_num;
					}

					// 待ち処理 休ませる
					sleep(1000 / _fps);

					_frame_counter++;
				}
				_thread_main = null;

			} else if (t == _thread_sub) {
				processRun();
			}
		} catch (Exception e) {
			error("run", e);
		}

	}

	/**
	 * スリープ処理
	 *
	 * @param milliSecs
	 */
	public static void sleep(int milliSecs) {
		try {
			// An interrupt is treated as a request to quit and calls exit.
			Thread.sleep(milliSecs);
		} catch (InterruptedException e) {
			e.printStackTrace();
			exit();
		}
	}

	/**
	 * 終了処理
	 */
	public void terminate() {
		// Clearing the thread ends the loop at its next check, and the frame in progress is waited
		// for before anything is released; needs initialize() to have run.
		Thread t = _thread_main;
		_thread_main = null;
		_thread_sub = null;
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		_g.dispose();
		_off_screen.flush();

		// Releasing every slot lets a later start reload everything from scratch.
		for (int i = 0; i < _images.length; i++) {
			unuseImage(i);
		}
		for (int i = 0; i < _sounds.length; i++) {
			unuseSound(i);
		}
		_soundBGM.unuse();

		dbgPrint("terminate", "INFO");
	}

	public static void exit() {
		boolean b_exit_system = true;
		if (_app != null) {
			// An applet's parent belongs to its host, so only a standalone run closes its frame.
			if (_app.isApplet()) {
				b_exit_system = false;
			} else {
				Frame f = (Frame) _app.getParent();
				f.remove(_app);
				f.dispose();
			}
			_app.terminate();

			_app = null;
		}
		// Only a standalone run ends the JVM; an applet just terminates.
		if (b_exit_system) {
			System.exit(0);
		}
	}

	/**
	 * 標準出力へ表示。
	 * 
	 * @param message
	 */
	public static void print(String message) {
		System.out.println(message);
	}

	/**
	 * メインメソッドで呼び出す場合は、先にApplicationクラスをextends。
	 * */
	public static void startApplication(Application instance) {
		// A second call ends the process, so only one instance can be started.
		if (_app != null) {
			error("startApplication");
		}
		_app = instance;

		Frame f = new App();
		f.setTitle(_app.getAppName() + _app.getAppVersion());
		f.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});

		// Window bounds are 264x251, the screen size plus 8 and 27 pixels.
		f.setBounds(0, 0, SCREEN_WIDTH + 8, SCREEN_HEIGHT + 27);

		f.setLayout(new BorderLayout());
		f.add(_app, BorderLayout.CENTER);

		f.setVisible(true);

		// Runs after setVisible, so createImage gets a displayable component.
		_app.initialize();
	}

	/**
	 * 秒
	 *
	 * @param framesCount
	 * @return
	 */
	public static final int getSeconds(int framesCount) {
		// Frame counts convert at FPS: 7500 frames is 125 s, giving 5 here and 2 from getMinites,
		// and getHours wraps at 100.
		return (framesCount / FPS) % 60;
	}

	public static final int getMinites(int framesCount) {
		return (framesCount / (FPS * 60)) % 60;
	}

	public static final int getHours(int framesCount) {
		return (framesCount / (FPS * 60 * 60)) % 100;
	}

	/**
	 * 指定された数字をk桁の配列で取得する。
	 *
	 * @param n
	 * @param k
	 * @return
	 */
	public int[] getNumbersArray(int n, int k) {
		// Digits come least significant first, zero-padded to k; a number with more digits than k
		// keeps them all, e.g. (42, 4) gives {2, 4, 0, 0}.
		if (k < 0 || n < 0) {
			error("gNum n:" + n + " k:" + k);
		}
		int len = 0;

		if ((k < (n + "").length())) {
			len = (n + "").length();
		} else {
			len = k;
		}
		int[] rt = new int[len];
		for (int i = 0; i < rt.length; i++) {
			rt[i] = n % 10;
			n = n / 10;
		}
		return rt;
	}

	public String getStringNumber(int n, int k) {
		int[] numbers = getNumbersArray(n, k);
		StringBuffer sb = new StringBuffer("");
		// Reads the digits backwards so the most significant comes first: (42, 4) gives "0042".
		for (int i = numbers.length - 1; 0 <= i; i--) {
			sb.append(numbers[i]);
		}
		return sb.toString();
	}

	public boolean isApplet() {
		return _is_applet;
	}

	public static Application getInstance() {
		return _app;
	}

	public static void alert(String str, Exception e) {

		print("<alert>--------------");
		print(str);
		if (e != null) {
			print("e=" + e);
			e.printStackTrace();
		}
		print("-------------</alert>");

	}

	/**
	 * Prints the message at INFO level plus any stack trace, then ends the JVM with status 1 even
	 * in an applet, so callers never continue past it.
	 */
	public static void error(String str, Exception e) {
		Application app = getInstance();
		Painter p = new Painter(app, app.getGraphics());

		str = "エラー発生" + ":" + str;
		if (e != null) {
			str += " e=" + e;
		}
		dbgPrint(str, "INFO");
		if (e != null) {
			e.printStackTrace();
		}

		System.exit(1);
	}

	public static void error(String str) {
		error(str, null);
	}

	public KeyPad getKeyPad(int id) {
		return _keyMgr.getKeyPad(id);
	}

	/**
	 * 秒数からフレーム数を取得
	 *
	 * @param sec
	 * @param fps
	 * @return
	 */
	public static int secToFrame(int sec, int fps) {
		// sec * 60 / fps in integer arithmetic, so secToFrame(1, 8) is 7.
		return sec * FPS / fps;
	}

	public static int secToFrame(int sec) {
		return secToFrame(sec, 1);
	}

	/**
	 * フォーカスを受けたとき。
	 */
	public void focusGained(FocusEvent e) {
		_is_focus = true;
		dbgPrint("focusGained", "VERBOSE");
	}

	/**
	 * フォーカスを失ったとき。
	 */
	public void focusLost(FocusEvent e) {
		_is_focus = false;
		dbgPrint("focusLost", "VERBOSE");
	}

	private Dimension _screen_size = new Dimension();

	/**
	 * Reads the component's current size, so paint scales to whatever the container gives it.
	 */
	public Dimension getScreenSize() {
		this._screen_size = size();
		return this._screen_size;
	}

	/** 走査線効果用の画面 */
	Image _eft_screen;

	/**
	 * Painter over _eft_screen, recreated together with it in paint.
	 */
	Painter _p_eft;

}// end of Application
