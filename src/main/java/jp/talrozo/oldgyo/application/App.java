/*
 * Declares an empty AWT Frame subclass whose package-private constructor does nothing.
 */
package jp.talrozo.oldgyo.application;

import java.awt.Frame;

class App extends Frame
{
  App()
  {
  }
  
}
