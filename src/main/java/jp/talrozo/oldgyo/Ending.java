/*
 * Ending scene that shows a background image and a stack of text captions, then leaves once the
 * last one finishes. Each caption receives a clone of a shared three-route box taken after raising
 * that box's pause, so captions are staggered. step() watches the final caption's route index.
 * When it reaches the box size, the state switches to STATE_END, which counts END_TIME down by the
 * game system's sleep_time and then sets next to 2.
 */
package jp.talrozo.oldgyo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import jp.talrozo.application.Application;
import jp.talrozo.oldgyo.base.IntMath;
import jp.talrozo.oldgyo.draw.OPainter;

public class Ending extends Scene {
	static final int IMG_BG = 64;

	/**
	 * Counted down each step by GameSystem.sleep_time.
	 */
	static final int END_TIME = 5000;

	static final int STATE_SCROLL	 = 0;
	static final int STATE_END		 = 1;
	static final int NUM_STATE		 = 2;

	Existence backGround;
	TelopString endTelop;
	int state;
	int timer;

	public Ending( GameSystem gs,OPainter painter ) {
		super( gs,painter );
		initExistences();

		setBackGround( new Color( 0x10,0x10,0x10 ) );

		gs.stopAllMusic();
		gs.playMusic( 16,true );
	}

	/** 存在物の初期化を行います. */
	@Override
	protected void initExistences() {
		GameSystem gs = getGameSystem();
		ExistenceManager em = getExistenceManager();

		Font font = Application.FONT_TINY;
		Color textColor = new Color( 0xff,0xff,0xff );
		Color edgeColor = new Color( 0x20,0x20,0x20 );
		painter.getFontSize( font );
		IntMath.FPL( 2 );

		Image image = gs.getImage( IMG_BG );
		Existence ex = new Existence();
		ex.setFigure( image );
		ex.setSize( IntMath.FPL( image.getWidth( null ) ),IntMath.FPL( image.getHeight( null ) ) );
		ex.setLocation( 0,0 );
		em.addExistence( 6,ex );
		backGround = ex;

		TelopString ts;
		Route r;

		// ルート初期化 ------------------------------
		EEventBox rbox = new EEventBox( 3 );
		// 下画面に居る
		r = new Route();
		r.setLocation( 0,getHeight() );
		rbox.add( r );
		// 静止
		r = new Route();
		r.setMoveType( "none" );
		r.setWait( 0 );
		rbox.add( r );
		// 上に消える
		r = new Route();
		r.setLocation( 0,-getHeight() );
		rbox.add( r );

		// 基本テロップ
		ts = new TelopString();
		ts.setLocation( getWidth()/2,getHeight() );
		ts.setSpeed( 128 );
		ts.setGameSystem( gs );
		ts.setPainter( painter );
		ts.setColor( textColor,edgeColor );
		ts.setFont( font );
		ts.eventBox = rbox;
		// Each caption starts on the first route.
		ts.routeIndex = 0;
		ts.routeEndCase = 0;
		TelopString baseTelopString = ts;

		// Empty entries still become captions, which leaves gaps in the scroll.
		String[] strs = {
			"- " + GameSystem.STR[64],
			 GameSystem.STR[0],""
			,"- " + GameSystem.STR[65],
			 GameSystem.STR[0],""
			,"- " + GameSystem.STR[66],
			 GameSystem.STR[0],""
			,"",""
			,""
			,""
			,"",""
		};

		for( int i=0; i<strs.length; i++ ) {
			ts = new TelopString( baseTelopString );
			ts.setText( strs[i] );
			// Route 1 has its wait raised before each clone, so the fifteen captions pause for
			// 1000, 2000, and so on up to 15000, and the final caption gets 16000.
			r = ( Route )rbox.get( 1 );
			r.setWait( r.wait+1000 );
			ts.eventBox = (EEventBox)rbox.clone();
			ts.rx = ts.x;
			em.addExistence( 7,ts );
		}

		ts = new TelopString( baseTelopString );
		ts.setFont( Application.FONT_MEDIUM );
		ts.setText( GameSystem.STR[70] );		
		r = ( Route )rbox.get( 1 );
		r.setWait( r.wait+1000 );
		r = ( Route )rbox.get( 2 );
		// Sets the final caption's third-route y so it ends vertically centred. Its x is centred
		// just below.
		r.y = ( getHeight()-ts.h )/2;
		ts.eventBox = (EEventBox)rbox.clone();
		ts.x = ( getWidth()-ts.w )/2;
		ts.rx = ts.x;
		em.addExistence( 7,ts );
		
		// step() watches this caption's route progress to end the scroll.
		endTelop = ts;
	}
    
	public void setState( int state ) {
		getGameSystem();
		
		switch( state ) {
			case STATE_SCROLL:		break;
			case STATE_END:			timer = END_TIME;									break;
		}
		this.state = state;
	}
	
	public void step() {
		super.step();
		GameSystem gs	= getGameSystem();

		if( state==STATE_SCROLL ) {
			int index = endTelop.routeIndex;
			int size = endTelop.eventBox.size();
			// The index reaches the size once the final caption has used every route.
			if( index>=size )															setState( STATE_END );
		} else if( state==STATE_END ) {
			timer -= gs.sleep_time;
			if ( timer<=0 )																next = 2;
		}
	}

	public void draw() {
		super.draw();
	}
}
