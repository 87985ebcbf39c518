/*
 * Turns AWT key events into per-frame input snapshots for up to MAX_CODE key mappings. Key
 * handlers write only into the dummy states, and each update call copies every dummy into its
 * state slot after saving that slot's previous flags, so readers see one fixed frame.
 */
package jp.talrozo.oldgyo.input;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class Input implements KeyListener{

  public final static byte 
  MAX_CODE=2;

  public Input(int st){
    sleepTime=st;
  }


  public void update(){

    for(int ii=0;ii<state.length;ii++){
      InputState s=state[ii];
      InputState d=dummy[ii];

      // This reads d.input from the previous update, because d.update() recomputes it only below;
      // with sleepTime 16 a held key moves timer from 250 to 234 and reaches 0 after 16 ticks.
      if(d.input){
	d.timer-=sleepTime;
	d.timer=(d.timer<0)?0:d.timer;
      }
      else{
	d.timer=InputState.WAIT_TIME;
      }
      
      d.update();
      // History must be saved before the copy, or the pressed checks would compare the new frame
      // with itself.
      s.redistState();
      s.copy(d);
    }

  }

  /**
   * Slots fill in call order, and update and the key handlers visit every slot, so all MAX_CODE
   * slots need a code first; a third call throws.
   */
  public void addInputCode(InputCode in){

    code[code_add_index]=in;

    state[code_add_index]=new InputState(in);
    dummy[code_add_index]=new InputState(in);

    code_add_index++;
  }

  public InputState getInputState(int i){
    return state[i];
  }

  public void keyPressed(KeyEvent e){
    for(int i=0;i<code.length;i++){
      keyPressed_updateState(e.getKeyCode(),code[i],dummy[i]);
    }
  }
  public void keyReleased(KeyEvent e){
    for(int i=0;i<code.length;i++){
      keyReleased_updateState(e.getKeyCode(),code[i],dummy[i]);
    }
  }
  public void keyTyped(KeyEvent e){
  }

  /**
   * The first matching direction sets its flag and returns, so buttons are then skipped; otherwise
   * every button index mapped to the key is set.
   */
  protected void keyPressed_updateState(int c,InputCode ic,InputState is){

    if(ic.left==c){
      is.left=true;
      return ;
    }
    if(ic.right==c){
      is.right=true;
      return ;
    }

    if(ic.up==c){
      is.up=true;
      return ;
    }
    if(ic.down==c){
      is.down=true;
      return ;
    }

    for(int i=0;i<ic.button.length;i++)if(ic.button[i]==c){
      is.button[i]=true;
    }
    
  }
  protected void keyReleased_updateState(int c,InputCode ic,InputState is){

    if(ic.left==c){
      is.left=false;
      return ;
    }
    if(ic.right==c){
      is.right=false;
      return ;
    }

    if(ic.up==c){
      is.up=false;
      return ;
    }
    if(ic.down==c){
      is.down=false;
      return ;
    }

    for(int i=0;i<ic.button.length;i++)if(ic.button[i]==c){
      is.button[i]=false;
    }

  }


  public int sleepTime;

  public InputState[] dummy=new InputState[MAX_CODE];

  public int code_add_index=0;
  public InputCode[] code=new InputCode[MAX_CODE];

  public InputState[] state=new InputState[MAX_CODE];

}
