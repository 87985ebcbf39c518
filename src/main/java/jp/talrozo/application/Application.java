/*
 * An abstract game framework on an AWT Applet that runs either inside an applet host (init, then
 * start) or in its own window (startApplication). initialize wires the mouse, key and focus
 * listeners, creates a fixed 256x224 offscreen image with a Painter over it, and calls the
 * subclass hook setListFiles. Once startThread runs, each frame calls process, then postProcess,
 * records the component size, requests a repaint and sleeps. paint lets the subclass draw into the
 * offscreen image and then copies or stretches it onto the component. Keys are kept as a bitmask
 * plus a 128-frame history, and images and sounds are loaded by id into arrays that the subclass
 * prepares.
 */
package jp.talrozo.application;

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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

public abstract class Application extends Applet implements Runnable,KeyListener,FocusListener {
	/**
	 * The single running instance, set by init or startApplication and read by the static helpers
	 * getBasePath, getBaseURL, exit and error.
	 */
	protected static Application _application;		/** Applicationのインスタンス */

	public String _java_version;

	public static final boolean IS_DEBUG = true;	/** true:デバッグモードON */
	
	public static final int		SCREEN_WIDTH			= 256;	/** 画面サイズ-幅 */
	public static final int			SCREEN_HEIGHT			= 224;	/** 画面サイズ-高さ */
	/**
	 * The component size seen in the previous frame; run compares the current size against it to
	 * set _is_resize.
	 */
	public               int	_width = SCREEN_WIDTH;
	public               int	_height = SCREEN_HEIGHT;
	public boolean _is_resize;
	public static final int			FPS					= 60;					/** fps */
	/**
	 * The frame rate the main loop uses: it sleeps 1000/_fps ms, so 60 gives 16 ms by integer
	 * division.
	 */
	public static int			_fps				= FPS;
	
	private Thread				_thread_main;						/** メインループスレッド */
	protected Thread			_thread_sub;						/** サブループスレッド */

	public static final int			BYTE_BYTE				= 1;
	public static final int			BYTE_SHORT				= 2;
	public static final int			BYTE_INT				= 4;
	public static final int			BYTE_LONG				= 8;

	/**
	 * Raised by one for each successful load in useText, useSound and useImage.
	 */
	protected int				_loaded_counter;					/** 画像、音のダウンロード完了数 */
	protected int				_resource_num;						/** 画像、音素材の合計ロード数 */
	protected boolean			_is_compleat_load;						/** 画像、音のダウンロードが全て完了したらtrue */
	protected Image				_off_screen;						/** offscreenのイメージ */
	protected String[]			_path_images;						/** 画像ファイルのパス */
	protected String[]			_path_sounds;						/** 音声ファイルのパス */
	protected Image[]			_images;							/** 画像配列 */
	protected Sound[]			_sounds;							/** オーディオクリップ配列 */
	protected String[]			_texts;							/** テキストファイル配列 */
	/**
	 * playBGM stops the sound in this slot before it starts a new one; it starts at 0, so the
	 * first call checks slot 0.
	 */
	protected              int				_bgm_index;				/** 再生中のBGM索引 */
	protected Graphics			_g;
	public Painter				_p;
	protected int				_app_state;							/** Application状態 */
	protected int				_pre_app_state;						/** Application状態 */
	protected static final int	APP_STATE_INIT		= 0;			/** Application状態：初期化 */
	protected static final int	APP_STATE_LOAD		= 1;			/** Application状態：ロード */
	protected static final int	APP_STATE_DEMO		= 2;			/** Application状態：デモ */
	protected static final int	APP_STATE_TITLE		= 3;			/** Application状態：タイトル */
	protected static final int	APP_STATE_CONFIG	= 4;			/** Application状態：コンフィグ */
	protected static final int	APP_STATE_MUSEUM	= 5;			/** Application状態：博物館 */
	public String				_app_name;				/** アプリケーション名 */
	protected Font				_font;
	/**
	 * Raised once per main-loop frame; the blinking prompt and key repeat take their timing from
	 * it.
	 */
	protected long				_frame_counter;							/** フレームカウンタ */
	private boolean				_is_applet;							/** apletモード起動 = true */
	public boolean				_is_focus;
	private static String		_base_path;
	private static URL			_base_url;
	public static Font	 FONT_TINY		= new Font("Monospaced", Font.PLAIN, 12);
	public static Font	 FONT_MEDIUM	= new Font("Monospaced", Font.PLAIN, 24);
	Image _eft_screen;
	Graphics _g_eft;
	
	/** コンストラクタ */
	protected Application() {
	}

	/**
	 * Keeps exactly one step of history, because the old state is copied into _pre_app_state
	 * before it is overwritten.
	 */
	protected void setAppState(int app_state) {
		print("setAppState:"+app_state);
		_pre_app_state = _app_state;
		_app_state = app_state;
	}
	
	/** 初期化 */
	public void initialize() {
		print("pre initialize");
		_java_version = System.getProperty("java.version");
		// A mouse press sets _is_focus directly, so a click clears the prompt even if no focus
		// event arrives.
		addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent arg0) {}
			public void mouseEntered(MouseEvent arg0) {}
			public void mouseExited(MouseEvent arg0) {}
			public void mousePressed(MouseEvent arg0) {
				print("mousePressed");
				_is_focus = true;
			}
			public void mouseReleased(MouseEvent arg0) {}
		});
		addKeyListener(this);
		addFocusListener(this);

		setBackground(Color.black);
		// startApplication shows the frame before it calls initialize, because createImage returns
		// null for a component that is not yet displayable.
		_off_screen = createImage(SCREEN_WIDTH, SCREEN_HEIGHT);				/** Offスクリーンを作成 */
		_g = _off_screen.getGraphics();
		_p = new Painter(this, _g);
		// Called only after _g and _p exist, so the subclass hook can already use the painter.
		setListFiles();
		requestFocus();
		print("post initialize");
	}

	/**
	 * initialize never calls this, so the game loop starts only when a subclass calls it; the null
	 * check keeps a second call from starting a second loop.
	 */
	protected void startThread() {				/** スレッド開始 */
		if (_thread_main == null) {
			_thread_main = new Thread(this);
			_thread_main.start();
		}
	}
	/** アプリケーション名を取得 */
	public abstract String getAppName();

	/** リソースリスト */
	public final Image getImage(int id) {
		return(_images[id]);
	}
	
	protected int getImageWidth(int id) {
		return _images[id].getWidth(null);
	}

	protected int getImageHeight(int id) {
		return _images[id].getHeight(null);
	}

	protected void playBGM(int bgm_index, boolean loop) {
		// Stops the current BGM only if its slot is loaded; the new index is recorded after
		// playback starts.
		if (_sounds[_bgm_index]!=null) _sounds[_bgm_index].stop();
		playSound(bgm_index, loop);
		_bgm_index = bgm_index;
	}

	protected void playSE(int se_index) {
		playSound(se_index, false);
	}

	private void playSound(int sound_index, boolean loop) {
		_sounds[sound_index].play(loop);
	}

	/**
	 * Class.getResource resolves the path against this class's package; a missing resource goes to
	 * error, which ends the process.
	 */
	public URL getResource(String path) {
		URL resourceURL = this.getClass().getResource(path);
		if (resourceURL==null) error("getResource() unexist="+path);
		return resourceURL;
	}

	/**
	 * Reads data/txt/resource.csv and keeps the text after the first comma on each line, so
	 * "3,Hello" becomes "Hello"; a line with no comma gives indexOf -1 + 1 = 0 and is kept whole.
	 */
	protected void useText() {
		Vector<String> vectorText = new Vector<String>();

		try {
			InputStream is = null;
			URL url = getResource("data/txt/resource.csv");

			// テキストファイルオープン
			is = url.openStream();
			BufferedReader	reader	= new BufferedReader(new InputStreamReader(is));

			// １行読み込みながらベクタに追加
			String str = null;
			while( (str=reader.readLine()) != null) {
				int i = str.indexOf(",") + 1;	// 1行の先頭から","を検索
				vectorText.addElement(str.substring(i, str.length()));
				print(str.substring(i, str.length()));
			}
			// ファイルクローズ
			is.close();
		} catch(Exception e) {
			error("useText():",e);
		}
		// ベクタからストリングの配列に変換
		_texts = new String[vectorText.size()];
		for( int i=0; i<_texts.length; i++ ) {
			_texts[i] = vectorText.elementAt(i);
		}
		//resource.csv読み込み完了
		_loaded_counter++;
	}
	/**
	 * A malformed path is reported through error, which exits, so the null return is never reached
	 * in practice.
	 */
	static URL newURL(String path) {
		print("newURL("+path+")");
		try {	
			return(new URL(path));
		} catch (Exception e) {
			error("newURL", e);
			return null;
		}
	}

	/** オーディオクリップ取得メソッド
	 * @param sound_id
	 */
	protected void useSound(int sound_id) {
		print("pre useSound:"+sound_id);
		// A slot that is already filled is skipped, so loading it twice does not count it twice.
		if (_sounds[sound_id]!=null) return;
		Sound sound = new Sound(this);
		URL url = this.getClass().getResource(_path_sounds[sound_id]);
		if (url!=null) {
			print("url="+url);
			sound.use(url);
			_sounds[sound_id]=sound;
			_loaded_counter++;
			print("post useSound");
		}
		else {
			error("useSound():"+_path_sounds[sound_id]+" is not found");
		}
	}

	protected void useSound(int[] id) {
		for (int i=0; i<id.length; i++) {
			useSound(id[i]);
		}
	}

	/**
	 * Releases the sound, empties its slot so useSound can load it again, and asks the JVM to
	 * collect garbage.
	 */
	protected void unuseSound(int id) {
		if (_sounds[id]!=null) {
			_sounds[id].unuse();
			_sounds[id] = null;
			System.gc();
		}
	}

	protected void unuseSound(int[] id) {
		for (int i=0; i<id.length; i++) {
			unuseSound(id[i]);
		}
	}

	protected void useImage(int image_id) {
		print("pre useImage:"+image_id);
		// Returns at once for an image that is already loaded, which keeps _loaded_counter from
		// counting it twice.
		if (_images[image_id]!=null) return;
		Image image = null;
		URL url = this.getClass().getResource(_path_images[image_id]);
		// Toolkit.getImage loads in the background; the MediaTracker below blocks until the pixels
		// are ready.
		if (url!=null) image = Toolkit.getDefaultToolkit().getImage(url);
		else {
			image = null;
			error("useImage() file unexist="+_path_images[image_id]);
		}
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(image, 0);
		try {
			// Blocks the calling thread until the image finishes or fails; if the wait is
			// interrupted, the image is stored anyway.
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			print("error:" + e);
		}
		_images[image_id] = image;
		_loaded_counter++;
		print("post useImage");
	}

	protected void useImage(int[] id) {
		for (int i=0; i<id.length; i++) {
			useImage(id[i]);
		}
	}

	protected void unuseImage(int id) {
		if (_images[id]!=null) {
			// flush drops the image's pixel data before its slot is emptied.
			_images[id].flush();
			_images[id] = null;
		}
	}

	protected void unuseImage(int[] id) {
		for (int i=0; i<id.length; i++) {
			unuseImage(id[i]);
		}
	}

	/** 実行フォルダを計算する */
	public static String getBasePath() {
		// Worked out once and cached, and only in applet mode; otherwise it stays null. For
		// example, a document file "/games/play/index.html" becomes "/games/play/".
		if (null == _base_path) {
			if (Application.getInstance().isApplet()) {
				_base_path = Application.getInstance().getDocumentBase().getFile();
				int index = _base_path.lastIndexOf("/");
				// index is computed only for this log line; the substring below searches for the
				// last slash again.
				print(_base_path + " sep=" + File.separator + " index=" + index);
				_base_path = _base_path.substring(0, _base_path.lastIndexOf("/")+1);
			 }
		}
		return _base_path;
	}

	/**
	 * Like getBasePath: cached on first success, only in applet mode, and cut off just after the
	 * last slash of the document base.
	 */
	public static URL getBaseURL() {
		print("getBaseURL()");
		if (null==_base_url) {
			try {
				if (Application.getInstance().isApplet()) {
					String str_url = Application.getInstance().getDocumentBase().toString();
					print("url="+str_url);
					str_url = str_url.substring(0, str_url.lastIndexOf("/")+1);
					_base_url = newURL(str_url);
				}
			} catch (Exception e) {
				error("getBaseURL() = ", e);
			}
		}
		return _base_url;
	}

	protected void loadListFiles(String path) {
	}

	/** 拡張子を取得する */
	public static String getExtension(String filename) {
		// The result keeps the dot, so "bg.png" gives ".png"; a name with no dot makes substring
		// throw StringIndexOutOfBoundsException.
		return filename.substring(filename.lastIndexOf("."),filename.length());
	}

	/**
	 * Called from initialize once the offscreen buffer and painter exist.
	 */
	protected abstract void setListFiles();

	/** 描画 */
	protected abstract void myPaint();

	/** プロセス処理 */
	protected abstract void process();

	/** プロセス処理（サブスレッドにて実行） */
	protected abstract void processRun();

	/** 後処理 */
	protected void postProcess() {
		/** リピートタイマ */
		if(_key==0) _key_repeating_timer = 0;
		else {
			// Counts the frames that any key has been held, stops at KEY_REPEATIING_TIME (30), and
			// drops to 0 once every key is released.
			_key_repeating_timer++;
			if(KEY_REPEATIING_TIME<=_key_repeating_timer)
				_key_repeating_timer = KEY_REPEATIING_TIME;
		}
		
		/** キー履歴処理 */
		_key_que[_key_index] = _key;
		// Stores this frame's mask, then advances the ring index, so during the next frame's
		// process getPreKey(1) returns this mask.
		_key_index = (_key_index+1)%_key_que.length;
	}

	/** アップデート処理 */
	public void update(Graphics g) {
		// Skips the default background clear and draws the offscreen image directly.
		paint(g);
	}

	/** 画面描画 */
	public void paint(Graphics g) {
		// Before startThread has run, nothing is drawn.
		if (_thread_main == null) return;				/** スレッドがnullの場合描画を行わない */
		if (_str_error==null) {
			myPaint();
			if (!_is_focus) {
				_p.setFont(FONT_TINY);
				String str = "画面をクリックしてください。";
				// Centers the prompt: a string 168 px wide gives x = (256-168)/2 = 44.
				int tempX = (SCREEN_WIDTH - _p.stringWidth(str)) / 2;
				int tempY = (SCREEN_HEIGHT - _p.getFontHeight()) / 2;
				// Blinks: shown in frames 0 to 29 of every 60, hidden in frames 30 to 59.
				if ((_frame_counter%FPS)<(FPS/2)) _p.drawEdgeString2("画面をクリックしてください。", tempX, tempY, Painter.COLOR_WHITE, Painter.COLOR_BLACK);
			}
		}

		Dimension d = getSize();
		int x = 0;
		int y = 0;
		int width = 0;
		int height = 0;

		/** 描画スケール計算 */
		width = d.width;
		height = d.height;

		/** 描画 */
		if (width == SCREEN_WIDTH && height == SCREEN_HEIGHT) {
			// The sizes match, so the image is copied without scaling.
			g.drawImage(_off_screen, x, y, this);
		} else {
			// Stretches the 256x224 buffer to fill whatever size the component currently has.
			g.drawImage(_off_screen, x, y, width, height, this);
		}
	}

	public static void setRandomSeed(int seed) {
		_random_seed = seed;
	}

	public static int getRandom() {
		// A linear congruential step that wraps on int overflow; starting from seed 1 it gives
		// 1664526.
		_random_seed = _random_seed*1664525+1;
		return Math.abs(_random_seed);
	}
	
	/**
	 * Shared by every caller; with the default of 0, the first getRandom returns 1.
	 */
	static int _random_seed;

	/**
	 * The applet host calls this before start, so isApplet is already true when start runs
	 * initialize.
	 */
	public void init() {
		_is_applet = true;							/** applet起動を宣言 */
		_application = this;
	}

	public void start() {
		initialize();					/** 初期化を呼び出し */
	}

	public void stop() {
		terminate();
	}

	public void run() {
		Thread thisThread = Thread.currentThread();
		// One run method serves two threads: the main thread gets the game loop and the sub thread
		// gets processRun.
		if (thisThread == _thread_main) {								/* Main */
			/*------------- Variables -------------*/
			long start = 0;
			long processTime = 0;
			long paintTime = 0;
			long delta = 0;
			/** ゲームループ */
			while (_thread_main == thisThread) {
				start = System.currentTimeMillis();									/** フレーム開始時間計測 */
				/** 処理部 */
				process();																/** プロセス */
				postProcess();															/** After処理 */
				Dimension d = getSize();
				// True only in the frame in which the component size changed.
				_is_resize = d.width!=_width||d.height!=_height;
				_width = d.width;
				_height = d.height;

				/** 描画リクエスト（実際の描画はpaint()にて行われる） */
				processTime = System.currentTimeMillis() - start;						/** フレーム処理時間計測 */
				// repaint only queues a paint on the AWT event thread, so paintTime measures the
				// request, not the drawing.
				repaint();															/** リペイント */
				paintTime = System.currentTimeMillis() - start - processTime;
				// The sleep is fixed and does not subtract processTime, so a slow frame stretches
				// the period.
				long fps = 1000 / _fps;
				sleep((int)fps);															/** waitを挿入 */
				_frame_counter++;
			}
			_thread_main = null;											/** スレッド終了の場合、スレッドNULLを代入 */
			return;
		} else if (thisThread == _thread_sub) {
			processRun();
		}
	}

	/**
	 * An interrupted sleep ends the whole application through exit.
	 */
	public static void sleep(int miliSecond) {
		try {
			Thread.sleep(miliSecond);
		} catch (InterruptedException ie) {
			ie.printStackTrace();
			exit();
		}
	}

	/**
	 * Clearing both thread fields stops the loops; it then releases the graphics and every loaded
	 * image and sound, so _images and _sounds must already exist.
	 */
	public void terminate() {
		_thread_main = null;
		_thread_sub = null;
		_g.dispose();
		_off_screen.flush();
		for(int i=0; i<_images.length; i++) {
			unuseImage(i);
		}
		for (int i=0; i<_sounds.length; i++) {
			unuseSound(i);
		}
		print("Application terminate");
	}

	public static void exit() {
		print("exit()-----------------------------");
		// The JVM is stopped only when not running as an applet.
		boolean b = true;
		if (_application!=null) {
			if (_application.isApplet()) {
				b = false;
			}
			// An applet's host need not be a Frame: only a Frame parent is closed.
			if (_application.getParent() instanceof Frame) {
				Frame frame = (Frame)_application.getParent();
				frame.remove(_application);
				frame.dispose();
			}
			// Cleared after terminate, so a later exit call skips this block.
			_application.terminate();
			_application = null;
		}
		if (b) System.exit(0);
	}




	public static void print(String str) {
		System.out.println(str);
	}

	public static void startApplication(Application app) {
		// A second launch is reported through error, which exits.
		if (_application!=null) error("startApplication");
		_application = app;
		Frame frame = new App();
		frame.setTitle(_application.getAppName());
		frame.addWindowListener(
				new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						exit();
					}
				});
		// Sets the outer window size to 264x251 for the 256x224 content.
		frame.setBounds(0, 0, SCREEN_WIDTH+8, SCREEN_HEIGHT+27);
		frame.setLayout(new BorderLayout());
		frame.add(_application, BorderLayout.CENTER);
		frame.setVisible(true);
		// Runs after setVisible, so createImage inside initialize gets a displayable component;
		// the caller still has to call startThread.
		_application.initialize();
	}

	/**
	 * Multiplies by repeated steps: pow(2,3) starts at 2 and multiplies twice to give 8; results
	 * that overflow wrap without warning.
	 */
	public static int pow(int a, int num) {
		if (num<0) error("pow num="+num);
		if (num==0) return 1;
		int value = a;
		for (int i=0; i<num-1; i++)	{
			value *= a;
		}
		return value;
	}

	public boolean isApplet() {
		return _is_applet;
	}

	public static Application getInstance() {
		return _application;
	}

	/**
	 * Prints the message and any stack trace, then ends the JVM with status 1; it dereferences the
	 * singleton, so an instance must be set.
	 */
	public static void error(String info, Exception exception) {
		Application app = Application.getInstance();
		Painter p = new Painter(app, app.getGraphics());
		String str = "エラーが発生しました.何かボタンを押して下さい. info:"+info;
		if (null!=exception) str += " e="+exception;
		print(str);
		if (null!=exception) exception.printStackTrace();
		System.exit(1);
	}

	public static void error(String info) {
		error(info, null);
	}

	private String _str_error;

	/**
	 * 128 frames of past key masks, written by postProcess and read by getPreKey.
	 */
	protected int[] _key_que = new int[128];				/** キー履歴 */
	protected int _key_index = 0;				/** キー履歴インデックス */
	/**
	 * The bitmask of held KEY_* keys: the AWT listener thread writes it and the main loop reads
	 * it.
	 */
	protected int			_key;							/** キーコード */
	protected int 			_key_repeating_timer = 0;	/**	キーのリピートタイマー */
	public static final int KEY_REPEATIING_TIME = 30;	/** ホールド時に自動リピートするまでの時間 */
	public static final int KEY_REPEAT_INTERVAL = 7;
	/**
	 * Each key is a separate bit, so several held keys combine with OR in _key.
	 */
	public static final int KEY_UP   = 0x01;
	public static final int KEY_DOWN = 0x02;
	public static final int KEY_LEFT = 0x04;
	public static final int KEY_RIGHT= 0x08;
	public static final int KEY_ENTER= 0x10;
	public static final int KEY_ESCAPE = 0x20;
	public static final int KEY_0 = 0x40;
	public static final int KEY_1 = 0x80;
	public static final int KEY_2 = 0x100;
	public static final int KEY_3 = 0x200;
	public static final int KEY_4 = 0x400;
	public static final int KEY_5 = 0x800;
	public static final int KEY_6 = 0x1000;
	public static final int KEY_7 = 0x2000;
	public static final int KEY_8 = 0x4000;
	public static final int KEY_9 = 0x8000;

	/**
	 * Clears the held mask; a key then counts again only when a new keyPressed event sets its bit.
	 */
	protected void keyObstruction() {
		/** キー制御中に割り込んで処理を行う */
		_key = 0x00;
	}
	
	protected boolean isKeyRepeating() {
		// Once a key has been held for 30 frames, this is true on every 7th frame.
		if(_key_repeating_timer==KEY_REPEATIING_TIME &&	_frame_counter%KEY_REPEAT_INTERVAL == 0) {
			return true;
		}
		return false;
	}

	protected boolean isKeyRepeated(int key) {
		// True if any bit of key is held now.
		if((_key & key)>0) {
			return true;
		}
		return false;
	}
	
	protected boolean isKeyPressed(int key) {
		// A press is new when its bit was clear in the previous frame and is set now, or when the
		// held key is auto-repeating.
		if(((getPreKey(1) & key)==0 && (_key & key)>0) || (isKeyRepeating() && isKeyRepeated(key))) {
			return true;
		}
		return false;
    }

	protected int getPreKey(int pre) {
		// Adding the length before the modulo keeps the index from going negative: with _key_index
		// 0, pre 1 gives 127.
		return _key_que[(_key_index-pre+_key_que.length)%_key_que.length];
	}
	
	/**
	 * Keys that are not listed map to 0, so they leave _key unchanged.
	 */
	private int getKey(KeyEvent e) {
		int key_code = e.getKeyCode();
		int key = 0;
		switch (key_code) {
		case KeyEvent.VK_UP:
			key = KEY_UP; break;
		case KeyEvent.VK_DOWN:
			key = KEY_DOWN; break;
		case KeyEvent.VK_LEFT:
			key = KEY_LEFT; break;
		case KeyEvent.VK_RIGHT:
			key = KEY_RIGHT; break;
		case KeyEvent.VK_ENTER:
			key = KEY_ENTER; break;
		case KeyEvent.VK_ESCAPE:
			key = KEY_ESCAPE; break;
		case KeyEvent.VK_0:	key = KEY_0;	break;
		case KeyEvent.VK_1:	key = KEY_1;	break;
		case KeyEvent.VK_2:	key = KEY_2;	break;
		case KeyEvent.VK_3:	key = KEY_3;	break;
		case KeyEvent.VK_4:	key = KEY_4;	break;
		case KeyEvent.VK_5:	key = KEY_5;	break;
		case KeyEvent.VK_6:	key = KEY_6;	break;
		case KeyEvent.VK_7:	key = KEY_7;	break;
		case KeyEvent.VK_8:	key = KEY_8;	break;
		case KeyEvent.VK_9:	key = KEY_9;	break;
		}
		// A matching digit character overrides the key code, so a digit from a key outside
		// VK_0..VK_9 still maps to its KEY_ bit.
		switch(e.getKeyChar()) {
		case '0': key = KEY_0; break;
		case '1': key = KEY_1; break;
		case '2': key = KEY_2; break;
		case '3': key = KEY_3; break;
		case '4': key = KEY_4; break;
		case '5': key = KEY_5; break;
		case '6': key = KEY_6; break;
		case '7': key = KEY_7; break;
		case '8': key = KEY_8; break;
		case '9': key = KEY_9; break;
		}
		return key;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		int key = getKey(e);
		print("key="+key);
		// keyPressed sets the key's bit and keyReleased clears only that bit, so other held keys
		// stay in the mask.
		_key |= key;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		int key = getKey(e);
		_key &= ~key;
	}

	@Override
	public void keyTyped(KeyEvent arg0) {}

	@Override
	public void focusGained(FocusEvent arg0) {
		// _is_focus decides whether paint shows the click prompt.
		_is_focus = true;
		print("focusGained");
	}

	@Override
	public void focusLost(FocusEvent arg0) {
		_is_focus = false;
		print("focusLost");
	}

}
