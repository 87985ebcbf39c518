/*
 * Plain AWT frame that startApplication uses as the window holding the application.
 */
package jp.obretec.gyo1.application;

import java.awt.Frame;

class App extends Frame {

	public App() {
		super();
	}
}
