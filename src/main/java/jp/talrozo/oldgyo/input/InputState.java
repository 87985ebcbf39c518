/*
 * Holds one slot's direction and button flags plus a bit mask of the previous frame's flags, so
 * the pressed checks report only keys newly held this frame.
 */
package jp.talrozo.oldgyo.input;

public class InputState{

  public static final short
  WAIT_TIME=250;

  public static final byte
  BT_SHOT=0,
  BT_START=1,
  BT_SELECT=2;

  int history;
  public InputState(InputCode in){

    button=new boolean[in.button.length];
    for(int i=0;i<button.length;i++){
      button[i]=false;
    }
    
    // This starting mask only matters before the first redistState call, which overwrites it.
    history=(UP|RIGHT|BUTTON[0]|BUTTON[1]);
  }

  /**
   * Reads button[0] to button[2], so the mapping needs at least three buttons; for example, left
   * and button[0] held give 0x01|0x10 = 0x11.
   */
  public void redistState(){
    history=
    ((left)?LEFT:0)|
    ((up)?UP:0)|
    ((right)?RIGHT:0)|
    ((down)?DOWN:0)|
    ((button[0])?BUTTON[0]:0)|
    ((button[1])?BUTTON[1]:0)|
    ((button[2])?BUTTON[2]:0);
  }

  public void update(){

    int state=
    ((left)?LEFT:0)|
    ((up)?UP:0)|
    ((right)?RIGHT:0)|
    ((down)?DOWN:0)|
    ((button[0])?BUTTON[0]:0)|
    ((button[1])?BUTTON[1]:0)|
    ((button[2])?BUTTON[2]:0);

    // input is true when any flag is set, and the printing below runs only when test is true.
    input=state!=0;

if(test==false) return;
if(input==false){
  return;
}

      System.out.print("input");
      if(up==true){
	System.out.print(" up ");
      }
      if(down==true){
	System.out.print(" down ");
      }
      if(left==true){
	System.out.print(" left ");
      }
      if(right==true){
	System.out.print(" right ");
      }
      for(int i=0;i<button.length;i++){
	if(button[i]==true){
	  System.out.print(" button["+i+"] ");
	}
      }
      System.out.println(" end");

  }

  /**
   * The loop runs over this object's own button array, so c needs at least as many buttons.
   */
  public void copy(InputState c){

    timer=c.timer;
    input=c.input;

    up=c.up;
    down=c.down;
    right=c.right;
    left=c.left;

    for(int i=0;i<button.length;i++){
      button[i]=c.button[i];
    }

  }

  /**
   * True only when the left bit was clear in the previous frame and left is set now.
   */
  public boolean pressedLeft(){
    return ((history&LEFT)==0 && left==true);
  }
  public boolean pressedUp(){
    return ((history&UP)==0 && up);
  }
  public boolean pressedRight(){
    return ((history&RIGHT)==0 && right);
  }
  public boolean pressedDown(){
    return ((history&DOWN)==0 && down);
  }
  public boolean pressedButton(int i){
    return ((history&BUTTON[i])==0 && button[i]);
  }

  public int timer=WAIT_TIME;

  public boolean test=false;
  public boolean input=false;
  public boolean up=false;
  public boolean down=false;
  public boolean right=false;
  public boolean left=false;

  static final int LEFT=0x01,UP=0x02,RIGHT=0x04,DOWN=0x08;
  static final int[] BUTTON=
  {
    0x10,0x20,0x40
  };

  public boolean[] button;

}
