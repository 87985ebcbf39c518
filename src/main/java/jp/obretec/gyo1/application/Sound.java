/*
 * Wraps one AudioClip per instance: use loads a clip for a URL, taking Applet.newAudioClip, the
 * applet's getAudioClip, or a reflective construction of the sun.applet clip class depending on
 * the Java version string and whether the application runs as an applet. play starts the clip once
 * or in a loop, stop halts it, and unuse stops and drops it. use must come before play and stop,
 * which report through Application.error when no clip is loaded.
 */
package jp.obretec.gyo1.application;

import java.applet.Applet;
import java.applet.AudioClip;
import java.lang.reflect.Constructor;
import java.net.URL;

/**
 * SE 用クラス
 */
public class Sound {
    AudioClip _au;
    URL _url;
    Application _app;

    /**
     * Soundクラスのコンストラクタ。
     * 
     * @param app
     *            アプリへのポインタ
     */
    public Sound(Application app) {
        _app = app;
    }

    /**
     * SE を読み込みます。
     * 
     * @param url
     *            読み込む SE のURL
     */
    public void use(URL url) {

        _url = url;
        // The version is compared as text, character by character; strings ordering after "1.2.0"
        // take the static factory route.
        if (0 < _app._java_version.compareTo("1.2.0")) {
            _au = java.applet.Applet.newAudioClip(_url);
        } else {
            if (_app.isApplet()) {
                _au = _app.getAudioClip(_url);
            } else {
                _au = newAudioClip4Sun(_url);
            }
        }

        if (_au == null) {
            Application.error("Sound.use(" + _url + ")");
        }
        // The new clip is stopped straight away so it stays silent until play is called.
        _au.stop();
    }
    
    public AudioClip newAudioClip4Sun(URL url) {
        AudioClip ret;
        try {
            // Reflection keeps sun.applet out of the compile-time dependencies; an Exception here,
            // or the NoClassDefFoundError of a VM without the class, falls back to a NullAudioClip.
            Constructor constructor = classForName("sun.applet.AppletAudioClip").getConstructor( new Class[]{ URL.class} );
            ret = (AudioClip) constructor.newInstance( new Object[] {url} );
        } catch (Exception | NoClassDefFoundError ex) {
            Application.alert("このVMはサウンドに対応していません. newAudioClip4Sun(" + url + "), javaVersion=" + _app._java_version, ex);
            ret = new NullAudioClip();
        }
        
        return ret;
    }

    /**
     * SEの開放をします。
     */
    public void unuse() {
        if (_au != null) {
            _au.stop();
            _au = null;
        }
    }

    /**
     * このインスタンスに登録された SE を再生します。
     * 
     * @param loop
     *            ループ再生
     */
    public void play(boolean loop) {
        if (_au == null) {
            Application.error("_au is null. play url=" + _url);
        }
        // Any playback already running is stopped before the clip starts again.
        _au.stop();
        if (loop) {
            _au.loop();
        } else {
            _au.play();
        }
    }

    /**
     * 再生を停止します。
     */
    public void stop() {
        if (_au == null) {
            Application.error("_au is null. play url=" + _url);
        }
        _au.stop();
    }
    
    private static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // A missing class becomes NoClassDefFoundError, which newAudioClip4Sun catches
            // together with Exception to fall back to a NullAudioClip.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
