/*
 * Wraps one AudioClip. use() builds it in one of three ways, chosen by the application's Java
 * version string and whether it runs as an applet, and leaves it stopped. play, stop and unuse
 * then act on that clip, so use must run before any of them.
 */
package jp.talrozo.application;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.URL;

//------------------------------------------------+-----------------------------
public class Sound {
//------------------------------------------------+-----------------------------
	AudioClip _au;
	Application _app;

	/**
	 * The application is kept so use() can read its version string and applet flag.
	 */
	public Sound(Application app) {
		_app = app;
	}

	/**
	 * Replaces the held clip. The version test is a lexicographic String compareTo, so exactly
	 * "1.2.0" falls through to the applet or reflective branches.
	 */
	public void use( URL url ) {
		Application app = Application.getInstance();

		/* JDK1.2.0以降のAudioClipのnewInstance */
		if( _app._java_version.compareTo( "1.2.0" )>0 )					_au = Applet.newAudioClip( url );
			/* アプレットからAudioClipを取得する */
		else if( _app.isApplet() ) 					_au = app.getAudioClip( url );
			/* JDK1.1のAppletAudioClipを構築する */
		else 															_au = newAudioClip4Sun( url );

		if( _au==null )
			Application.error( "Sound.use("+url+")" );

		/* 音を止める */
		_au.stop();
	}
	/* -------------------[JDK1.1・JDK1.2]AudioClipを生成する-------------- */
	public AudioClip newAudioClip4Sun( URL url ) {
		// Stays null if the reflective construction throws.
		AudioClip ret = null;
		try {
			// Loading the class by name turns its absence into a ClassNotFoundException, which the
			// catch handles, so the method returns null.
			ret = (AudioClip) Class.forName( "sun.applet.AppletAudioClip" ).getConstructor( URL.class ).newInstance( url );
		} catch( Exception e ) {
			Application.error( "newAudioClip4Sun("+url+")", e );
		}

		return ret;
	}
	// ---------------------------------------------------------
	public void unuse() {
		_au.stop();
	}
	// ---------------------------------------------------------
	public void play( boolean isLoop ) {
		// Stopping first means a clip that is already looping ends before the new play or loop
		// begins.
		_au.stop();

		if( isLoop )	_au.loop();
		else 			_au.play();
	}
	// ---------------------------------------------------------
	public void stop() {
		_au.stop();
	}
}
