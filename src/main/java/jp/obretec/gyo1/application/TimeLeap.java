/*
 * Interpolates a fixed-point value over a count of frames: setCurrent fixes the start value and
 * elapsed frame, setTarget fixes the target and frame count, and each step advances one frame and
 * recomputes _current linearly between _start and _target. The blend weight is the frame ratio as
 * an FP value, where 256 stands for the whole span. setCurrent belongs before setTarget, since
 * setTarget snaps to the end state when the frame count is already reached.
 */
package jp.obretec.gyo1.application;

import jp.obretec.gyo1.base.FP;

/**
 * 時間経過に応じて値を補間するクラス
 */
public class TimeLeap {
    /** 経過値 */
    public final FP _current;
    /** 開始値 */
    public final FP _start;
    /** 目的値 */
    public final FP _target;
    /** 最大値 */
    public final FP _max;
    /** 現在の時間 */
    public int _frame;
    /** 最大の時間 */
    public int _frameMax;

    public TimeLeap() {
        _current = new FP(0);
        _start = new FP(0);
        _target = new FP(0);
        _max = new FP(0);
    }

    /** 時間を進めます。 */
    public void step() {
        if (isEnd()) {
            return;
        }
        if (_frame < _frameMax) {
            ++_frame;
        }
        // Example: start 0, target 256 and frame 30 of 60 give a weight of 128, and the blend
        // gives 0 + (256 * 128 >> 8) = 128, that is 0.5.
        _current.setFpInt(supLinerFpInt(FP.getFpInt(_frame, _frameMax), _start.getValue(), _target.getValue()));
    }

    /**
     * 変化前の値と変化前の時間を設定します。
     * 
     * @param start
     *            開始値
     * @param sframe
     *            消費された時間
     */
    public void setCurrent(int start, int sframe) {
        // start is an integer scaled by 256 here, so 1 becomes 256.
        _current.setInt(start);
        _start.copyFrom(_current);
        _frame = sframe;
    }

    /**
     * 変化後の値と変化後の最大時間を設定します。
     * 
     * @param target
     *            終了値
     * @param max
     *            最大時間
     */
    public void setTarget(int target, int max) {
        // target is taken as a raw fixed-point value, unlike start; in main, setCurrent(0, 0) and
        // setTarget(256, 60) therefore run from 0 to 1.0.
        _target.setFpInt(target);
        _frameMax = max;
        // A zero or already-reached frame count finishes at once, which also keeps step from
        // dividing by a zero _frameMax.
        if (isEnd()) {
            _frame = _frameMax;
            _current.copyFrom(_target);
        }
    }

    public boolean isEnd() {
        return _frameMax <= _frame;
    }
    
    /**
     * Both instance forms weight the fixed-point blend by _current; with _current at 128, from 100
     * and to 0 give 50.
     */
    public int supLinerInt(final int from, final int to) {
        return supLinerFpInt(_current.getValue(),  from, to);
    }

    public int supLinerFpInt(final int from, final int to) {
        return supLinerFpInt(_current.getValue(),  from, to);
    }

    /**
     * 変化前の値と変化後の値の線形直補間の値を取得します。
     * 
     * @param ts
     *            移動した時間
     * @param from
     *            変化前の値
     * @param to
     *            変化後の値
     * @return 開始地点から移動した時間分の補完値
     */
    public static int supLinerInt(final int ts, final int from, final int to) {
        // Returns the weighted sum still scaled by 256: ts 64, from 0 and to 100 give 6400, which
        // is 25 times 256.
        return from * (256 - ts) + to * ts;
    }

    /**
     * 変化前の値と変化後の値の線形直補間の値を取得します。
     * 
     * @param ts
     *            移動した時間
     * @param from
     *            変化前の値
     * @param to
     *            変化後の値
     * @return 開始地点から移動した時間分の補完値
     */
    public static int supLinerFpInt(final int ts, final int from, final int to) {
        // Each term is multiplied and shifted back by 8 bits, so ts 64, from 0 and to 100 give 25.
        return FP.add(FP.mul(from, 256 - ts), FP.mul(to, ts));
    }

    /**
     * テスト用。
     *  
     */
    public static void main(String[] args) {
        final TimeLeap timeLeap;
        int n;
        
        timeLeap = new TimeLeap();
        
        timeLeap.setCurrent(0, 0);
        timeLeap.setTarget(256, 60);
        n = 0;
        
        // Steps from 0 to 1.0 over 60 frames, printing each value until isEnd.
        for (;;) {
            Application.print("current[" + n + "]:" + timeLeap._current + " " + timeLeap.supLinerInt(100, 0)); 
            if (timeLeap.isEnd()) {
                break;
            }
            timeLeap.step();
            ++n;
        }
    }
}
