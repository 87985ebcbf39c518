/*
 * An empty AWT window class that startApplication creates to host the application.
 */
package jp.talrozo.application;

import java.awt.Frame;

class App extends Frame {
}
