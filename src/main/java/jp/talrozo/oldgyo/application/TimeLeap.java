/*
 * Moves a fixed-point value from a start to a target over a number of frames by linear
 * interpolation. setCurrent fixes the start value and frame and setTarget the goal and frame
 * count; each step then moves one frame on and recomputes _current, until isEnd reports that the
 * frame has reached _frameMax.
 */
package jp.talrozo.oldgyo.application;

import jp.talrozo.oldgyo.base.FP;

public class TimeLeap {
  public final FP _current = new FP(0);
  public final FP _start = new FP(0);
  public final FP _target = new FP(0);
  public final FP _max = new FP(0);
  public int _frame;
  public int _frameMax;

  public void step() {
    if(isEnd()) return;
    if(_frame < _frameMax)
      _frame++;
    _current.setFpInt(supLinerFpInt(FP.getFpInt(_frame, _frameMax), _start.getValue(), _target.getValue()));
  }
  
  public void setCurrent(int value, int frame) {
    _current.setInt(value);
    _start.copyFrom(_current);
    _frame = frame;
  }
  
  public void setTarget(int value, int frameMax) {
    _target.setFpInt(value);
    _frameMax = frameMax;
    // A frame count that is already reached, such as 0, jumps straight to the target.
    if(isEnd()) {
      _frame = _frameMax;
      _current.copyFrom(_target);
    }
  }
  
  public boolean isEnd() {
    return _frameMax <= _frame;
  }
  
  public int supLinerInt(int start, int end) {
    return supLinerFpInt(_current.getValue(), start, end);
  }

  public int supLinerFpInt(int start, int end) {
    return supLinerFpInt(_current.getValue(), start, end);
  }

  /** bokan-kansuu. linear supplemental. 0-256 range. */
  public static int supLinerInt(int direct, int start, int end) {
    // direct is a weight out of 256: 0 gives start, 256 gives end and 128 gives the midpoint. This
    // int form returns the sum still scaled by 256, so start 0, end 100 and direct 128 give 12800.
    return ((256 - direct) * start + (direct) * end);
  }

  /** bokan-kansuu. linear supplemental. 0-256 range. */
  public static int supLinerFpInt(int direct, int start, int end) {
    return FP.add(FP.mul(256 - direct , start), FP.mul(direct , end));
  }
  
  public static void main(String rags[]) {
    TimeLeap t = new TimeLeap();
    t.setCurrent(0, 0);
    t.setTarget(256, 60);
    for(int k=0; ; k++) {
      Application.print("current[" + k + "]:" + t._current + " " + t.supLinerInt(100, 0));
      if(t.isEnd()) break;
      t.step();
    }
  }
  
}
