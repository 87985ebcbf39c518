/*
 * Runs a test play of the stage being edited inside an internal frame. A background thread ticks
 * the current scene, or the loader until its compleat flag is set, and repaints only every few
 * ticks. When the scene names a next scene, it loads that scene and switches once loading is
 * complete. init must run after the frame is displayable and before start or any paint, because
 * scene and painter stay null until then.
 */
package jp.obretec.gyo1.editor;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import jp.obretec.gyo1.GameSystem;
import jp.obretec.gyo1.Route;
import jp.obretec.gyo1.base.MathInt;
import jp.obretec.gyo1.draw.Painter;
import jp.obretec.gyo1.existence.ExistenceManager;
import jp.obretec.gyo1.existence.Ground;
import jp.obretec.gyo1.scene.Scene;
import jp.obretec.gyo1.scene.Stage;
import jp.obretec.gyo1.scene.Title;

public class TestPlayFrame extends JInternalFrame implements Runnable {

	/**
	 * Logical screen size in pixels, used for the panel's preferred size and the clip in both
	 * paint paths.
	 */
	static final int M_WIDTH = 256;
	static final int M_HEIGHT = 224;
	
	Image offs;
	Painter painter;
	TestPlayPanel testPlayPanel;
	StageEditor stageEditor;
	
	GameSystem gameSystem;
	volatile Thread thread;
	Scene scene;
	
	/**
	 * Ticks left until the next repaint; isRepaint counts it down and reloads it from
	 * gameSystem.quality.index.
	 */
	int draw_wait;
	
	
	static class TestPlayPanel extends JPanel {
		private final TestPlayFrame frame;
		public TestPlayPanel(TestPlayFrame _frame) {
			this.frame = _frame;
			setPreferredSize(new Dimension(M_WIDTH, M_HEIGHT));
		}
		/**
		 * The shared painter is rebound to Swing's Graphics on every paint. The scene body is
		 * drawn only after loading completes, but postDraw runs every time.
		 */
		public void paintComponent(Graphics g) {
			g.setClip(0, 0, M_WIDTH, M_HEIGHT);
			frame.painter.setGraphics(g);
			if (frame.gameSystem.getLoader().compleat == true) {
				frame.scene.draw();
			}
			frame.scene.postDraw();
		}
	}

	public TestPlayFrame(StageEditor _stageEditor) {
		super("テストプレイ");
		this.stageEditor = _stageEditor;
		this.gameSystem = stageEditor.gameSystem; 
		setBounds(0, 0, M_WIDTH + 10, M_HEIGHT + 34);
		setResizable(false);
		setClosable(false);
		setMaximizable(false);
		setIconifiable(true);
		Container cp = getContentPane();
		// コンポーネント追加
		testPlayPanel = new TestPlayPanel(this);
		cp.add(testPlayPanel);
	}
	
	/**
	 * getGraphics returns null until the panel is displayable, so this must be called after the
	 * frame is shown. That Graphics is only used while the placeholder Scene is built.
	 */
	public void init() {
		Graphics g = testPlayPanel.getGraphics();
		g.setClip(0, 0, M_WIDTH, M_HEIGHT);
		// ダミー
		painter = new Painter();
		painter.setGraphics(g);
		scene = new Scene(gameSystem, painter);
		painter.dispose();
	}
	
	/**
	 * Only SCENE_TITLE and SCENE_STAGE1 are handled; any other id exits the whole JVM.
	 */
	public void changeScene(int next) {
		this.requestFocus();
		
		this.repaint();
		
		switch (next) {
		case GameSystem.SCENE_TITLE:
			scene = new Title(gameSystem, painter);
			break;
		case GameSystem.SCENE_STAGE1:
			scene = new Stage(gameSystem, painter);
			{
				ExistenceManager om = scene.getGameObjectManager();
				
				// Play runs on a clone of the editor's ground, so the scroll location, editMode
				// and speed set below apply to the clone's fields. The entry at routeIndex in
				// eventBox must be a Route, or the cast fails.
				Ground gnd = (Ground) stageEditor.ground.clone();
				Route route = (Route) gnd.eventBox.get(gnd.routeIndex);
				gnd.setScrollLocation(route.x, route.y);
				gnd.editMode = true;
				// The speed is FPL(50) divided by 100, kept in the fixed-point scale that
				// MathInt.FPL produces.
				gnd.setSpeed(MathInt.FPL(50) / 100);
				om.addExistence(ExistenceManager.GROUP_GROUND, gnd);
			}			
			break;
		default:
			System.exit(0);
			break;
		}
		
		// The previous scene object is no longer referenced here, so a collection is requested
		// right after the switch.
		System.gc();
	}
	
	/**
	 * Records the wanted scene id on the loader, and the run loop compares against it to tell
	 * whether a load was already requested.
	 */
	void load(int scene) {
		GameSystem.Loader loader = this.gameSystem.getLoader();
		loader.ready();
		loader.scene_id = scene;
	}
	
	public void step() {
		this.scene.prevStep();
		GameSystem.Loader loader = this.gameSystem.getLoader();
		if (loader.compleat == true) {
			this.scene.step();
		} else {
			loader.step();
		}
	}
	
	/**
	 * With quality.index 3, repaints happen on every third tick. With 1 or any value up to 0,
	 * repaints happen every tick.
	 */
	public boolean isRepaint() {
		this.draw_wait--;
		if (this.draw_wait <= 0) {
			this.draw_wait = gameSystem.quality.index;
			return true;
		}
		return false;
	}

	public void run() {
		Thread th = Thread.currentThread();
		while (thread == th) {
			step();
			if (isRepaint()) {
				this.repaint();
			}
			GameSystem.Loader loader = this.gameSystem.getLoader();
			// 次のシーンがあればロードしてから切り替える
			if (this.scene.next != this.scene.SCENE_NONE) {
				if (this.scene.next != loader.scene_id) {
					load(this.scene.next);
				} else if (loader.compleat == true) {
					changeScene(this.scene.next);
				}
			}
			// An interrupt only cuts the sleep short. The loop keeps running until the thread
			// field changes.
			try {
				Thread.sleep(gameSystem.sleep_time);
			} catch (InterruptedException e) {
			}
		}
		thread = null;
	}
	
	/**
	 * Only one loop thread is started. Because thread is volatile, the stop call's null is seen by
	 * run, which exits after finishing its current tick.
	 */
	public void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}
	
	public void stop() {
		thread = null;
	}
}
