/*
 * Checks that Application.exit still finishes shutting down when the applet sits in a plain Panel
 * rather than a Frame, so that getInstance returns null afterwards.
 */
package jp.talrozo.application;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Image;
import java.awt.Panel;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ApplicationTest {

	@Test
	void exitInAnAppletWhoseHostIsNoFrameTerminates() {
		// Each abstract hook is a no-op, so init runs without loading any game.
		Application app = new Application() {
			public String getAppName() { return "test"; }
			protected void setListFiles() {}
			protected void myPaint() {}
			protected void process() {}
			protected void processRun() {}
		};
		Panel host = new Panel();
		host.add(app);
		app.init();
		// What initialize() and setListFiles() would allocate, without a shown window.
		app._off_screen = new BufferedImage(Application.SCREEN_WIDTH, Application.SCREEN_HEIGHT, BufferedImage.TYPE_INT_RGB);
		app._g = app._off_screen.getGraphics();
		app._images = new Image[0];
		app._sounds = new Sound[0];
		Application.exit();
		assertNull(Application.getInstance());
	}
}
