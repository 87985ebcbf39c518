/*
 * Wraps one AudioClip for a URL. use picks how to load it: Applet.newAudioClip when the version
 * string sorts after "1.2.0", the applet's getAudioClip when running as an applet, and otherwise a
 * sun.applet class through reflection, falling back to a NullAudioClip. play and stop need use to
 * have been called first.
 */
package jp.talrozo.oldgyo.application;

import java.applet.Applet;
import java.applet.AudioClip;
import java.lang.reflect.Constructor;
import java.net.URL;

/** 音声再生。 */
public class Sound {
  AudioClip _au;
  URL _url;
  Application _app;

  public Sound(Application app) {
    _app = app;
  }
  /** 音声設定 */
  public void use(URL url) {
    _url = url;

    Application instance = Application.getInstance();

    // This compares strings character by character, so "1.8.0" counts as greater than "1.2.0".
    final boolean d1_2 = (_app._java_version.compareTo("1.2.0") > 0);
    if(d1_2)
      _au = Applet.newAudioClip(_url);
    else if(_app.isApplet())
      _au = instance.getAudioClip(_url);
    else
      _au = newAudioClip4Sun(_url);
    if(_au == null) Application.error("Sound.use(" + _url + ")");

    // Stopping at once leaves the clip loaded but silent until play is called.
    _au.stop();
  }

  public AudioClip newAudioClip4Sun(URL url) {
    Object obj = null;
    try {
      Class cls = Class.forName("sun.applet.AppletAudioClip");
      Constructor cs = cls.getConstructor(new Class[] {URL.class});
      obj = cs.newInstance(new Object[] {url});
    } catch(Exception e) {
      Application.alert("\u3053\u306eVM\u306f\u30b5\u30a6\u30f3\u30c9\u306b\u5bfe\u5fdc\u3057\u3066\u3044\u307e\u305b\u3093. newAudioClip4Sun(" + url + "), javaVersion=" + _app._java_version, e);
      obj = new NullAudioClip();
    }
    return (AudioClip)obj;
  }

  /** 音声消去 */
  public void unuse() {
    if(_au != null) {
      _au.stop();
      _au = null;
    }
  }
  /** 再生 */
  public void play(boolean loop) {
    if(_au == null)
      Application.error("_au is null. play url=" + _url);
    _au.stop();
    if(loop)
      _au.loop();
    else          
      _au.play();
  }
  /** 停止 */
  public void stop() {
    if(_au == null)
      Application.error("_au is null. play url=" + _url);
    _au.stop();
  }
}
