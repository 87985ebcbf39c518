/*
 * Implements the settings screen as a Scene. It builds a four-item Menu whose items are bound to
 * gs.quality and to the static sound and music flags. Each step it feeds every input slot to
 * step_input, which moves the selection, changes the selected parameter, or, when button 0 is
 * pressed on the first item, sets next to 2. Music is stopped when the screen is built.
 */
package jp.talrozo.oldgyo;

import java.awt.Color;
import java.awt.Font;

import jp.talrozo.application.Application;
import jp.talrozo.oldgyo.draw.OPainter;
import jp.talrozo.oldgyo.input.InputState;

public class Setup extends Scene {
	
	final static Color CO_TEXT = new Color(0xff, 0xff, 0xff);
	final static Color CO_SHADOW = new Color(0,0,0);
	
	final static int MENU_TITLE = 0;
	final static int MENU_QUALITY = 1;
	final static int MENU_SOUND = 2;
	final static int MENU_MUSIC = 3;
	
	final static int NUM_MENU = 4;
	
	Menu menu;
	
	
	public Setup(GameSystem gs, OPainter painter) {
		super(gs, painter);
		
		// Set after super, because the Scene constructor has already set the background to black.
		setBackGround(new Color(32, 32, 32));
		
		initExistences();
		gs.stopAllMusic();
	}
	
	public void initExistences() {
		GameSystem gs = getGameSystem();
		ExistenceManager em = getExistenceManager();
		Font font = Application.FONT_TINY;
		Color textColor = Color.white;
		Color edgeColor = new Color(0x10,0x10,0x10);
		
		menu = new Menu(NUM_MENU);
		menu.setGameSystem(gs);
		menu.setPainter(painter);
		// The menu spans the full width and a third of the height, and is centred vertically.
		menu.setSize( getWidth(), getHeight() / 3 );
		menu.setLocation(0, (getHeight() - menu.getHeight())/ 2);
		menu.setSelectedItemColor( new Color(0x80,0x80,0x80) );
		// Items must be added in the order of the MENU_* constants (title 0, quality 1, sound 2,
		// music 3), because changeParameter and step_input compare the selected index against
		// those numbers.
		menu.addItem( GameSystem.STR[34] );
		menu.addItem( GameSystem.STR[11], gs.quality );
		menu.addItem( GameSystem.STR[67], GameSystem.isSoundOn );
		menu.addItem( GameSystem.STR[66], GameSystem.isMusicOn );
		em.addExistence(7, menu);
	}
	
	public void step() {
		GameSystem gs = getGameSystem();
		ExistenceManager em = getExistenceManager();
		
		// Every input slot is processed, so any player's controls can drive the menu; super.step
		// runs afterwards, once the input changes are applied.
		for (int i = 0; i < gs.input.state.length; i++) {
			InputState is = gs.input.getInputState(i);
			step_input(is);
		}
		
		super.step();
	}
	protected void step_input(InputState is) {
		if (!is.input) return;
		GameSystem gs = getGameSystem();
		
		// react only on the first press or when the repeat timer has run out
		if (!(is.timer == 250 || is.timer <= 0)) return;
		
		
			// The checks form one else-if chain, so each accepted input performs a single action:
			// left and right take priority over up and down, which take priority over button 0.
			if (is.left) {
				changeParameter(-1);
			}
			else if (is.right) {
				changeParameter(1);
			}
			
			else if (is.up) {
				gs.playSound(1);
				menu.retreatIndex();
			}
			else if (is.down) {
				gs.playSound(1);
				menu.advanceIndex();
			}

			else if (is.button[0]) {
				// Only the first item reacts to button 0, by requesting scene 2; pressing it on
				// the other items does nothing.
				switch( menu.getSelectedIndex() ) {
				case 0:
					next = 2;
					break;
				}
			}
		
	} // step_input
	
	/**
	 * A negative direction advances the quality index and a positive one retreats it. The sound and
	 * music items flip on either direction. The click sound plays even when the selected item has
	 * no parameter.
	 */
	public void changeParameter(int direction) {
		GameSystem gs = getGameSystem();
		gs.playSound(1);
		
		if (menu.getSelectedIndex() == MENU_QUALITY) {
			if (direction < 0)	gs.quality.advanceIndex();
			else			gs.quality.retreatIndex();
		}
		
		else if (menu.getSelectedIndex() == MENU_SOUND) {
			// Both directions flip the flag, so pressing left and pressing right have the same
			// effect here.
			GameSystem.isSoundOn.setBoolean(!GameSystem.isSoundOn.booleanValue());
			
		}
		
		else if (menu.getSelectedIndex() == MENU_MUSIC) {
			GameSystem.isMusicOn.setBoolean(!GameSystem.isMusicOn.booleanValue());
			
		}
	}
	
	/**
	 * Clears to the grey background and draws the existences, which include the menu.
	 */
	public void draw() {
		super.draw();
	}
}
