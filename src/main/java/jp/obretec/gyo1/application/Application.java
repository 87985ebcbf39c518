/*
 * Base class for the game: an Applet that keeps one registered instance in a static field, renders
 * into a 256x224 off-screen image and scales that image to its current size on paint. initialize
 * registers the instance and builds the image, painter, fonts and key manager. startThread then
 * runs the main loop, which calls process and postProcess while focused, requests a repaint on
 * frames that are not skipped and sleeps 1000 / _fps milliseconds. Subclasses supply the name,
 * version, file list, drawing and per-frame work. Errors print a message and end the process
 * through System.exit.
 */
package jp.obretec.gyo1.application;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jp.obretec.gyo1.draw.Painter;

public abstract class Application extends Applet implements Runnable,
		FocusListener {

	/**
	 * The single registered instance; stackPrint, exit and setContentSize all work through it
	 * rather than through the receiver.
	 */
	protected static Application _app;

	// ---- Variables ----------------------------------

	public final static boolean IS_DEBUG = false;

	public final static int SCREEN_WIDTH = 256;

	public final static int SCREEN_HEIGHT = 224;

	public final static int FPS = 60;

	/**
	 * Frame rate that run uses for sleeping; secToFrame and the blinking prompt use the constant
	 * FPS instead.
	 */
	public static int _fps = FPS;

	public static JavaFont FONT_TINY = new JavaFont();
	public static JavaFont FONT_MEDIUM = new JavaFont();
	public String _java_version;

	/** スレッド. nullの場合はループ停止. */
	private volatile Thread _thread_main;
	protected Thread _thread_sub;
	protected Painter painter;
	protected Image _off_screen;
	protected Graphics _g;
	/** アプリケーションの名称. バージョン表記を除いたもの. */
	public String _app_name;
	protected Font _font;

	/** 1フレーム毎に1ずつ加算される */
	protected long _frame_counter;

	private boolean _is_applet; // / Applet or Application
	public boolean _is_focus = false;
	private KeyManager _keyMgr;
	int _dbgPrintOutputLevel = 1;

	/** 1ループに1回の頻度で再描画する。 */
	public boolean _isRepaint;

	/** EditorWindowから起動されたかどうか。 */
	public boolean _isEditor;

	/** FPSが合わなかったときに何コマ先に進めるか。 */
	protected int _frame_skip_num = 0;

	/** フレームスキップする際のカウンタ。 */
	protected int _frame_skip_counter;

	/**
	 * 例外発生時の情報を文字列に残しておく。 画面表示用でもある。
	 */
	private String _str_error;

	/**
	 * getScreenSize()で返すアプリケーションの大きさ。
	 */
	private Dimension _screen_size = new Dimension();

	protected Application() {
		this._java_version = System.getProperty("java.version");
	}

	private static final void dbgPrint(String message, String level) {
		stackPrint(Application.class.getName() + ":" + message, level);
	}

	/**
	 * Prints only when _dbgPrintOutputLevel is above the level's threshold: ERROR needs more than
	 * 0, INFO more than 1, VERBOSE more than 2, and any other level, null included, more than 3.
	 * At the default level 1 only ERROR lines appear.
	 */
	private void stackPrint2(String message, String level) {
		if (level == "ERROR") {
			if (0 < _dbgPrintOutputLevel) {
				System.out.println("ERROR   - " + message);
			}
		} else if (level == "INFO") {
			if (1 < _dbgPrintOutputLevel) {
				System.out.println("info    - " + message);
			}
		} else if (level == "VERBOSE") {
			if (2 < _dbgPrintOutputLevel) {
				System.out.println("verbose - " + message);
			}
		} else {
			if (3 < _dbgPrintOutputLevel) {
				System.out.println("test    - " + message);
			}
		}

	}

	/**
	 * Works through the registered instance, so _app must already be set.
	 */
	public static void stackPrint(String message, String level) {
		Application app = Application.getInstance();
		app.stackPrint2(message, level);
	}

	public static void stackPrint(Class message, String str, String level) {
		stackPrint(message.getName() + ":" + str, level);
	}

	/**
	 * Registers this instance without the window, image and key setup that initialize performs.
	 */
	public void initializeForTool() {
		Application oldApp = Application._app;
		Application._app = this;
		if ((null != oldApp) && (oldApp != Application._app)) {
			dbgPrint("override app", "INFO");
		}
	}

	/**
	 * Must run before startThread, because paint, postProcess and terminate use the off-screen
	 * image, painter and key manager built here. The fonts are bound to the off-screen Graphics so
	 * that their measurements come from the surface the text is drawn on.
	 */
	public void initialize() {
		Application oldApp = Application._app;
		Application._app = this;
		if ((null != oldApp) && (oldApp != Application._app)) {
			dbgPrint("override app", "INFO");
		}

		dbgPrint("init", "INFO");
		addFocusListener(this);
		setBackground(java.awt.Color.black);
		// デフォルトフォントは、出力先やOSによって異なるので、
		// 小さく表示させたくない場合は使用しないこと。

		_off_screen = createImage(SCREEN_WIDTH, SCREEN_HEIGHT);
		_g = _off_screen.getGraphics();
		painter = new Painter(_off_screen);

		FONT_TINY.setFont(new Font("Monospaced", Font.PLAIN, 10), _g);
		FONT_MEDIUM.setFont(new Font("Monospaced", Font.PLAIN, 20), _g);

		setListFiles();
		requestFocus();
		_keyMgr = new KeyManager();
		_keyMgr.init(this);

		dbgPrint("post initialize", null);
	}

	/**
	 * スレッドを開始する。 初期化処理が完了してから呼び出すこと。
	 */
	protected void startThread() {
		// The null check keeps a second call from starting another loop while one is running.
		if (_thread_main == null) {
			_thread_main = new Thread(this);
			_thread_main.start();
		}

	}

	public abstract String getAppName();

	public abstract String getAppVersion();

	protected abstract void setListFiles();

	protected abstract void myPaint();

	protected abstract void process();

	protected abstract void processRun();

	protected void postProcess() {
		_keyMgr.checkKey();
	}

	/**
	 * Calls paint directly; a RuntimeException while drawing goes to error, which exits.
	 */
	public void update(Graphics g) {
		try {
			paint(g);
		} catch (RuntimeException e) {
			error("", e);
		}
	}

	public void paint(Graphics g) {

		// Draws only when the loop thread exists and the loop has flagged this frame for repaint;
		// when _str_error is set, myPaint is skipped but the current image is still copied.
		if (_thread_main != null) {
			if (this._isRepaint) {
				if (_str_error == null) {
					myPaint();
					if (!_is_focus) {
						drawTouchAnnounce();
					}
				}

				Dimension screenSize = getScreenSize();
				int drawOffsetX = 0;
				int drawOffsetY = 0;
				int srcX = 0;
				int srcY = 0;
				int screenWidth = screenSize.width;
				int screenHeight = screenSize.height;

				// At the logical screen size the image is copied 1:1 without scaling.
				if (screenWidth == SCREEN_WIDTH && screenHeight == SCREEN_HEIGHT) {
					g.drawImage(_off_screen, drawOffsetX, drawOffsetY, this);
					return;
				}

				// Fits the 256:224 image inside the component while keeping its ratio. For a
				// 600x448 area, 600*224 is not below 448*256, so the width becomes 448*256/224 =
				// 512 and the image is centred at offset (600-512)/2 = 44.
				if (screenWidth * SCREEN_HEIGHT < screenHeight * SCREEN_WIDTH) {
					screenHeight = screenWidth * SCREEN_HEIGHT / SCREEN_WIDTH;
				} else {
					screenWidth = screenHeight * SCREEN_WIDTH / SCREEN_HEIGHT;
				}

				drawOffsetX = (screenSize.width - screenWidth) / 2;
				drawOffsetY = (screenSize.height - screenHeight) / 2;

				g.drawImage(_off_screen, drawOffsetX, drawOffsetY, screenWidth,
						screenHeight, this);
			}
		}
	}

	public void drawTouchAnnounce() {
		painter.setFont(FONT_TINY.getFont());
		String text = "画面をクリックしてください";
		// The current shift setting is saved so that the finally block can restore it after
		// drawing unshifted, even if drawing throws.
		boolean shiftable = this.painter.getShiftable();
		try {
			painter.setShiftable(false);

			int x = (SCREEN_WIDTH - painter.getStringWidth(text)) / 2;
			int y = (SCREEN_HEIGHT - painter.getFontSize()) / 1 / 2;
			// Blinks the text: it shows for the first 30 of every 60 frames.
			if ((this._frame_counter % Application.FPS) < (Application.FPS / 2)) {
				painter.drawString(text, x, y, Color.white, Color.black);
			}
		} finally {
			painter.setShiftable(shiftable);
		}
	}

	/** Applet用のメソッド */
	public void init() {
		// Applet entry point; it marks the instance as an applet, which stops exit from calling
		// System.exit.
		_is_applet = true;
		Application._app = this;
	}

	/** Applet用のメソッド */
	public void start() {
		// 最初に1回 init() が呼び出されたあと
		// start()とstop()が交互に呼び出される
		initialize();
	}

	/** Applet用のメソッド */
	public void stop() {
		terminate();
	}

	// ---- methods. ----------------------------------

	public void run() {

		try {
			Thread oldThread = Thread.currentThread();

			// The same run method serves two threads: the main loop thread and the sub thread,
			// which only calls processRun.
			if (oldThread == _thread_main) {
				// 時間内に処理が完了しているかどうかの判別に使用
				long startTime = 0;
				long idleTime;
				long processTime;

				// メインループ
				while (_thread_main == oldThread) {
					startTime = System.currentTimeMillis();
					// ループ開始

					_isRepaint = false;

					// Game logic and key polling advance only while the component has focus;
					// repaints continue either way.
					if (this._is_focus) {
						process();
						postProcess();
					}

					getScreenSize();

					processTime = System.currentTimeMillis() - startTime;
					// Frame skipping: the counter counts down from _frame_skip_num and a repaint
					// happens only at 0. With _frame_skip_num = 2 the counter goes 0, 2, 1, 0, so
					// every third frame is drawn; with 0, every frame is drawn.
					if (_frame_skip_counter == 0) {
						_isRepaint = true;
						this.repaint();
					}

					_frame_skip_counter--;
					if (_frame_skip_counter < 0) {
						_frame_skip_counter = _frame_skip_num;
					}

					idleTime = System.currentTimeMillis() - startTime
							- processTime;

					// Sleeps a fixed 1000 / _fps milliseconds, which is 16 at 60 fps.
					Application.sleep(1000 / _fps);
					_frame_counter++;
				}

				_thread_main = null;
			} else if (oldThread == _thread_sub) {

				processRun();
			}
		} catch (Exception e) {
			error("run", e);
		}
	}

	public static void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
			exit();
		}
	}

	/**
	 * Must follow initialize, since it disposes the Graphics and flushes the off-screen image
	 * created there; the run loop sees the cleared thread field and ends at its next check.
	 */
	public void terminate() {
		// スレッドの参照を外してメインスレッド以外のスレッドも停止させる
		_thread_main = null;
		_thread_sub = null;

		// グラフィックス解放。
		_g.dispose();
		_off_screen.flush();
		dbgPrint("terminate", "INFO");
	}

	/**
	 * アプリケーション終了.
	 */
	public static void exit() {

		// Applets and instances started from the editor only tear down and skip System.exit; with
		// no registered instance the process exits directly.
		boolean needExit = true;

		if (_app != null) {
			needExit = !(_app.isApplet() || _app._isEditor);
			// Treats the parent as a Frame, which is how startApplication sets it up.
			Frame frame = (Frame) _app.getParent();
			frame.remove(Application._app);
			frame.dispose();
			_app.terminate();
			Application._app = null;
		}

		if (needExit) {
			System.exit(0);
		}
	}

	public static void print(String t_message) {
	}

	/**
	 * アプリケーションを起動する.
	 * 
	 * @param t_app
	 */
	public static void startApplication(Application t_app) {
		// A second start prints an error and exits, since error always calls System.exit.
		if (_app != null) {
			error("startApplication");
		}

		_app = t_app;
		App frame = new App();

		frame.setTitle(_app.getAppName() + _app.getAppVersion());
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});

		// These bounds are replaced by setContentSize, which sizes the frame to 256+16 by 224+39.
		frame.setBounds(0, 0, 100, 100);
		frame.setLayout(new BorderLayout());
		frame.add(_app, BorderLayout.CENTER);

		// Application クラスの変数を使って画面サイズを設定
		_app.setContentSize(SCREEN_WIDTH, SCREEN_HEIGHT);

		frame.setVisible(true);

		// initialize runs only after the frame is shown, because createImage returns null for a
		// component that is not yet displayable.
		_app.initialize();

	}

	/**
	 * Applicationのコンテンツ領域の大きさを設定する。 コンテンツ領域と、フレーム含めたアプリ領域は異なる。
	 */
	public void setContentSize(int width, int height) {
		// 親の大きさを設定（枠の分を加える）
		_app.getParent().setSize(width + 16, height + 39);
		// もう一度Componentを設定しなおすことで画面に反映
		_app.setSize(width, height);
	}

	public boolean isApplet() {
		return _is_applet;
	}

	public static Application getInstance() {
		return _app;
	}

	public static void alert(String message, Throwable e) {
		print("<alert>--------------");
		print(message);
		if (e != null) {
			print("e=" + e);
			e.printStackTrace();
		}
		print("-------------</alert>");
	}

	/**
	 * Always ends the process with status 1 after printing the message and the stack trace.
	 */
	public static void error(String message, Exception e) {
		getInstance();
		String str = "エラー発生:" + message;
		if (e != null) {
			str += " e=" + e;
		}
		dbgPrint(str, "ERROR");

		if (e != null) {
			e.printStackTrace();
		}
		System.exit(1);
	}

	public static void error(String message) {
		error(message, null);
	}

	public KeyPad getKeyPad(int playerSlot) {
		return this._keyMgr.getKeyPad(playerSlot);
	}

	/** v/sec 秒をフレーム数に換算する。 */
	public static int secToFrame(int v, int sec) {
		// Uses integer arithmetic: (5, 10) gives 5*60/10 = 30 frames, and (1, 7) gives 60/7
		// truncated to 8.
		return (v * FPS) / sec;
	}

	public static int secToFrame(int sec) {
		return sec * FPS;
	}

	/**
	 * Focus decides whether run calls process and postProcess and whether the click prompt is
	 * drawn.
	 */
	public void focusGained(FocusEvent e) {
		_is_focus = true;
		dbgPrint("focusGained", "VERBOSE");
	}

	public void focusLost(FocusEvent e) {
		_is_focus = false;
		dbgPrint("focusLost", "VERBOSE");
	}

	public Dimension getScreenSize() {
		// Caches the component's current size; run calls this every frame.
		_screen_size = getSize();
		return _screen_size;
	}
}
