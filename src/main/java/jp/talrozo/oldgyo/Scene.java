/*
 * Provides the base for game screens. It holds the game system and painter, owns an
 * ExistenceManager that is stepped and drawn each frame, and keeps the scene's own drawing state.
 * The field next stays at SCENE_NONE until a subclass stores a scene number there to request a
 * change. postDraw runs after draw: it blanks the frame while a change is pending or loading is
 * incomplete, then shows a centred progress bar over a dark curtain until the loader reports
 * completion.
 */
package jp.talrozo.oldgyo;

import java.awt.Color;

import jp.talrozo.application.Application;
import jp.talrozo.oldgyo.base.IntMath;
import jp.talrozo.oldgyo.draw.OPainter;

public class Scene {
	/**
	 * Sentinel stored in next meaning no scene change is requested.
	 */
	final public int SCENE_NONE			= -128;
	
	protected GameSystem gameSystem;
	protected OPainter painter;
	
	public ExistenceManager existenceManager;
	
	public boolean is_feed_in = false;
	public boolean is_feed_out = false;
	
	/**
	 * Subclasses set this to 2 or another scene number; any value other than SCENE_NONE makes
	 * postDraw blank the frame.
	 */
	public int next;
	
	Existence loadBar;
	Existence loadBarBorder;
	
	Color backGround;
	
	public Scene(GameSystem gameSystem, OPainter painter) {
		this.gameSystem = gameSystem;
		this.painter = painter;
		
		next = SCENE_NONE;
		
		// The border is FPL(100) wide so that a load state of 100 gives a bar exactly as wide as
		// the border (see drawLoadState).
		loadBarBorder = new Existence().setSize( IntMath.FPL(100), IntMath.FPL(8) );
		// Centring calls getWidth and getHeight, so painter must already be assigned above.
		loadBarBorder.setLocation( (getWidth() - loadBarBorder.w) / 2, (getHeight() - loadBarBorder.h) / 2 );
		loadBar = new Existence().setLocation( loadBarBorder.x, loadBarBorder.y )
								.setSize(loadBarBorder.w, loadBarBorder.h);
		
		setBackGround(Color.black);
		
		existenceManager = new ExistenceManager(gameSystem, painter);
	}
	
	
	public Scene setGameSystem(GameSystem gameSystem) {
		this.gameSystem = gameSystem;
		
		return this;
	}
	
	public Scene setPainter(OPainter painter) {
		this.painter = painter;
		return this;
	}
	
	public Scene setBackGround(Color c) {
		backGround = c;
		return this;
	}
	
	/**
	 * Turns shifting on before reading the size, and leaves it on.
	 */
	public int getWidth() {
		painter.setShiftable(true);
		return painter.getWidth();
	}
	
	public int getHeight() {
		painter.setShiftable(true);
		return painter.getHeight();
	}
	
	
	public OPainter getPainter() {
		return painter;
	}
	
	public GameSystem getGameSystem() {
		return gameSystem;
	}
	
	public ExistenceManager getExistenceManager() {
		return existenceManager;
	}
	
	
	
	public void prevStep() {
		if (next == SCENE_NONE) return;
		
		
	}
	
	public void step() {
		existenceManager.step();
	}
	
	public void draw() {
		painter.setColor(backGround);
		painter.clear();
		
		existenceManager.draw();
	}
	
	/**
	 * Blanking after draw hides everything the scene painted while a change is pending or files
	 * are still loading.
	 */
	public void postDraw() {
		GameSystem.Loader loader = gameSystem.getLoader();
		if (next != SCENE_NONE || !loader.compleat) {
			painter.setColor(backGround);
			painter.clear();
		}
		
		drawLoadState();
	}

	public void drawLoadState() {
		GameSystem.Loader loader = gameSystem.getLoader();
		if (loader.compleat) return;
		
		// 暗幕
		painter.setColor( new Color(32, 32, 32) );
		painter.clear();
		
		
		// ロード状態バーと説明文章→暗幕の上に表示
		painter.setShiftable(false);
		painter.setFont(Application.FONT_TINY);
		
		painter.setColor(Color.white);
		painter.drawString( "ファイルを読み込んでいます…。" + loader.getLoadState() + "%", 0, 20);
		
		painter.setShiftable(true);
		
		// Bar width follows the percentage: a load state of 50 gives FPL(50), half of the border's
		// FPL(100).
		loadBar.w = IntMath.FPL( loader.getLoadState() );
		
		Existence e = loadBarBorder;
		painter.drawRect(e.x, e.y, e.w, e.h);
		
		e = loadBar;
		painter.fillRect(e.x, e.y, e.w, e.h);
		// The name of the current work is printed just below the bar, at y + h.
		painter.drawString( loader.getCurrentWork(), e.x, e.y + e.h);
	}
	
	
}
