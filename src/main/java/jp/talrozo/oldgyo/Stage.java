/*
 * Runs the gameplay scene as a state machine: normal play, continue countdown, game over and stage
 * clear. The countdown timer drops by gs.sleep_time each step and is shown as timer / 1000. Each
 * step first handles input, which toggles pause and drives the pause menu. When not paused, it
 * advances the state, lets a dead player with credits rejoin through sallyPlayer, and then steps
 * the existences. The text telops are created once and only have their visibility and text changed
 * afterwards.
 */
package jp.talrozo.oldgyo;

import java.awt.Color;
import java.awt.Font;

import jp.talrozo.application.Application;
import jp.talrozo.oldgyo.base.IntMath;
import jp.talrozo.oldgyo.draw.OPainter;
import jp.talrozo.oldgyo.input.InputState;

public class Stage extends Scene {

	final static int STATE_NORMAL = 0;
	final static int STATE_CONTINUE = 1;
	final static int STATE_GAME_OVER = 2;
	final static int STATE_STAGE_CLEAR = 3;
	final static int NUM_STATES = 4;

	final static int MENU_RETURN = 0;
	final static int MENU_TITLE = 1;
	final static int MENU_QUALITY = 2;
	final static int NUM_MENUS = 3;

	/**
	 * Countdown lengths in sleep_time units; CONTINUE_TIME 9999 first shows 9 (9999 / 1000) and
	 * shows 0 for its last 999 units.
	 */
	final static int GAME_OVER_TIME = 6400;
	final static int CONTINUE_TIME = 9999;
	final static int BOSS_BATTLE_TIME = 59999;
	final static int STAGE_CLEAR_TIME = 2999;

	final static int NUM_TIME = 4;

	/**
	 * Copied into next when the stage-clear countdown ends; it defaults to 2, the same scene that
	 * game over leads to.
	 */
	public int stageClearedNext = 2;

	TelopString creditTelop;
	TelopString creditParamTelop;
	TelopString continueTelop;
	TelopString timerTelop;
	TelopString gameOverTelop;
	TelopString stageClearTelop;
	TelopString pauseTelop;

	PlayerGuide[] playerGuides;

	Menu pauseMenu;

	/**
	 * One of the STATE_* values, assigned only through setState.
	 */
	int state;
	int timer;
	boolean pause;

	public Stage(GameSystem gs, OPainter painter) {
		super(gs, painter);

		setBackGround(new Color(0x80, 0x80, 0xff));

		timer = 0;

		// Must run before setState, which calls setVisible on telops that only initExistences
		// creates.
		initExistences();
		pause = false;

		// Reseeds with the fixed value 1 each time a Stage is built.
		IntMath.setRandomSeed(1);

		setState(STATE_NORMAL);
		gs.stopAllMusic();
	}

	public void initExistences() {
		GameSystem gs = getGameSystem();
		ExistenceManager em = getExistenceManager();

		Font font = Application.FONT_TINY;
		Color textColor = Color.white;
		Color edgeColor = new Color(0x10, 0x10, 0x10);

		Menu menu = new Menu(NUM_MENUS);
		menu.setGameSystem(gs);
		menu.setPainter(painter);
		menu.setSize(getWidth(), getHeight() / 3);
		menu.setLocation(0, (getHeight() - menu.getHeight()) / 2);
		menu.setSelectedItemColor(new Color(0x00, 0x80, 0xff));
		// Hidden until button 1 turns pause on.
		menu.setVisible(false);
		menu.addItem(GameSystem.STR[33]);
		menu.addItem(GameSystem.STR[34]);
		// The item order matches MENU_RETURN, MENU_TITLE and MENU_QUALITY, which step_input and
		// changeParameter compare against the selected index.
		menu.addItem(GameSystem.STR[11], gs.quality);
		em.addExistence(7, menu);
		pauseMenu = menu;

		int w = IntMath.FPL(2);
		// Template only: it is never added to the manager, and each telop below copies it through
		// the TelopString(Existence) constructor and then sets its own text.
		TelopString ts = new TelopString();
		ts.setGameSystem(gs);
		ts.setPainter(painter);
		ts.setColor(textColor, edgeColor);
		ts.setFont(font);
		ts.setText("■");
		TelopString baseTelopString = ts;

		ts = new TelopString(baseTelopString);
		ts.setText(GameSystem.STR[32]);
		// Centred horizontally and placed two text heights above the top of the pause menu;
		// setText comes first because it recomputes the width and height used here.
		ts.setLocation((getWidth() - ts.getWidth()) / 2, pauseMenu.getY()
				- ts.getHeight() * 2);
		ts.setVisible(false);
		em.addExistence(7, ts);
		pauseTelop = ts;

		ts = new TelopString(baseTelopString);
		ts.setText(GameSystem.STR[51]);
		ts.setLocation((getWidth() - ts.getWidth()) / 2, (getHeight() - ts
				.getHeight()) / 2);
		ts.setVisible(false);
		em.addExistence(7, ts);
		gameOverTelop = ts;

		ts = new TelopString(baseTelopString);
		ts.setText(GameSystem.STR[52]);
		ts.setLocation((getWidth() - ts.getWidth()) / 2, (getHeight() - ts
				.getHeight()) / 2);
		ts.setVisible(false);
		em.addExistence(7, ts);
		stageClearTelop = ts;

		ts = new TelopString(baseTelopString);
		ts.setText(new StringBuffer().append(GameSystem.STR[7])
				.append(":").toString());
		em.addExistence(7, ts);
		creditTelop = ts;

		ts = new TelopString(baseTelopString);
		ts.setText(new Integer(gs.credit));
		em.addExistence(7, ts);
		creditParamTelop = ts;
		// The label and the number are centred together as one line whose width is the sum of
		// both, placed two heights below centre, with the number starting at the label's right
		// edge.
		w = creditTelop.getWidth() + creditParamTelop.getWidth();
		int h = creditTelop.getHeight();
		int x = (getWidth() - w) / 2;
		int y = (getHeight() - h) / 2 + h * 2;
		creditTelop.setLocation(x, y);
		creditParamTelop.setLocation(x + creditTelop.getWidth(), y);

		ts = new TelopString(baseTelopString);
		ts.setText(new StringBuffer().append(GameSystem.STR[50])
				.append("?").toString());
		em.addExistence(7, ts);
		continueTelop = ts;

		ts = new TelopString(baseTelopString);
		// Starts at 0, since timer is 0 here; step rewrites the text every frame during the
		// continue state.
		ts.setText(new Integer(timer / 1000));
		em.addExistence(7, ts);
		timerTelop = ts;
		w = continueTelop.getWidth();
		h = continueTelop.getHeight();
		x = (getWidth() - w) / 2;
		// The prompt sits two heights above centre, and the timer two heights below the prompt.
		y = (getHeight() - h) / 2 - h * 2;
		continueTelop.setLocation(x, y);
		w = timerTelop.getWidth();
		x = (getWidth() - w) / 2;
		timerTelop.setLocation(x, y + h * 2);

		// Guides share their index with gs.players; sallyPlayer relies on this to reattach a
		// guide.
		playerGuides = new PlayerGuide[gs.players.length];

		for (int i = 0; i < gs.players.length; i++) {
			Player pl = gs.players[i];
			pl.setActionType(10);
			em.addExistence(0, pl);

			PlayerGuide plg = new PlayerGuide(gs, painter, em);
			plg.setParent(pl);

			// Only players 0 and 1 are positioned here: player 1 starts half a screen down and its
			// guide half a screen across; any other index is left where it is.
			switch (i) {
			case 0:
				pl.setLocation(0, 0);
				plg.setLocation(0, 0);
				break;
			case 1:
				pl.setLocation(0, getHeight() / 2);
				plg.setLocation(getWidth() / 2, 0);
				break;
			}
			plg.updatePosition();
			em.addExistence(7, plg);

			playerGuides[i] = plg;
		}
	}

	/**
	 * Hides the continue, timer, credit and game-over telops, then shows those the new state
	 * needs; stageClearTelop and the pause telop are not hidden here. An unlisted state value
	 * still gets stored with all four hidden.
	 */
	public void setState(int state) {
		GameSystem gs = getGameSystem();

		gameOverTelop.setVisible(false);
		continueTelop.setVisible(false);
		timerTelop.setVisible(false);
		creditTelop.setVisible(false);
		creditParamTelop.setVisible(false);

		switch (state) {
		case STATE_NORMAL:
			break;
		case STATE_CONTINUE:
			timer = CONTINUE_TIME;
			continueTelop.setVisible(true);
			timerTelop.setVisible(true);
			creditTelop.setVisible(true);
			creditParamTelop.setVisible(true);
			break;
		case STATE_GAME_OVER:
			timer = GAME_OVER_TIME;
			gameOverTelop.setVisible(true);
			gs.getMusicBox().stopAll();
			gs.playMusic(2, true);
			break;
		case STATE_STAGE_CLEAR:
			timer = STAGE_CLEAR_TIME;
			gs.stopAllMusic();
			stageClearTelop.setVisible(true);
			break;
		}

		this.state = state;
	}

	public void step() {
		GameSystem gs = getGameSystem();
		ExistenceManager em = getExistenceManager();

		for (int i = 0; i < gs.input.state.length; i++) {
			InputState is = gs.input.getInputState(i);
			step_input(is);
		}

		// While paused, input is still read so pause can be toggled off, but state changes,
		// rejoining and existence steps are skipped.
		if (pause)
			return;

		if (state == STATE_NORMAL) {
			// Both checks run in sequence; if every player is dead and the stage end is met in the
			// same step, the second setState wins and the stage is cleared.
			if (em.areAllPlayersDead())
				setState(STATE_CONTINUE);
			if (em.isGroundEndedScroll() && em.countEnemys() <= 0)
				setState(STATE_STAGE_CLEAR);
		} else if (state == STATE_CONTINUE) {
			// For example, with sleep_time 20 the 9999 countdown lasts 500 steps before game over.
			timer -= gs.sleep_time;
			timerTelop.setText(new Integer(timer / 1000));
			if (timer <= 0)
				setState(STATE_GAME_OVER);
		} else if (state == STATE_GAME_OVER) {
			timer -= gs.sleep_time;
			if (timer <= 0)
				next = 2;
		} else if (state == STATE_STAGE_CLEAR) {
			timer -= gs.sleep_time;
			if (timer <= 0)
				next = stageClearedNext;
		}

		// Any dead player who presses button 0 while credits remain rejoins, and the state returns
		// to normal, cancelling a running continue countdown.
		if ((state == STATE_NORMAL || state == STATE_CONTINUE)
				&& gs.credit > 0) {
			for (int i = 0; i < gs.players.length; i++) {
				if (gs.players[i].dead) {
					InputState is = gs.input.getInputState(i);

					if (is.pressedButton(0)) {
						sallyPlayer(i);
						setState(STATE_NORMAL);
					}
				}
			}
		}

		super.step();
	}

	/**
	 * Replaces the dead player with a new Player in the same slot, registers it, points the slot's
	 * guide at it, spends one credit and refreshes the credit text, then calls damageAll(50) on
	 * groups 1 and 4.
	 */
	protected void sallyPlayer(int index) {
		GameSystem gs = getGameSystem();
		ExistenceManager em = getExistenceManager();

		Player pl = gs.createPlayer(index);
		pl.setActionType(10);
		// The score carries over to the new player, plus one.
		pl.score = gs.players[index].score + 1;
		gs.players[index] = pl;
		em.addExistence(0, pl);
		playerGuides[index].setParent(pl);

		gs.credit--;
		creditParamTelop.setText(new Integer(gs.credit));

		em.getExistenceGroup(1).damageAll(50);
		em.getExistenceGroup(4).damageAll(50);
	}

	protected void step_input(InputState is) {
		if (!is.input)
			return;

		// react only on the first press or when the repeat timer has run out
		if (!(is.timer == 250 || is.timer <= 0))
			return;

		GameSystem gs = getGameSystem();

		// Button 1 toggles pause and shows or hides the pause telop and menu with it; when pause
		// was just turned on, the same input then continues into the menu handling below.
		if (is.button[1]) {
			pause = !pause;
			pauseTelop.setVisible(pause);
			pauseMenu.setVisible(pause);
		}

		// Menu navigation is handled only while paused.
		if (!pause)
			return;

		if (is.left) {
			changeParameter(-1);
		} else if (is.right) {
			changeParameter(1);
		}

		else if (is.up) {
			gs.playSound(1);
			pauseMenu.retreatIndex();
		} else if (is.down) {
			gs.playSound(1);
			pauseMenu.advanceIndex();
		}

		else if (is.button[0]) {
			switch (pauseMenu.getSelectedIndex()) {
			// Return resumes play as button 1 does; the title item requests scene 2 and leaves
			// pause on; the quality item does nothing on button 0.
			case 0:
				pause = !pause;
				pauseTelop.setVisible(pause);
				pauseMenu.setVisible(pause);
				break;

			case 1:
				next = 2;
				break;
			}
		}
	}

	/**
	 * Only the quality item has a parameter. A negative dir advances the index; the click sound
	 * always plays.
	 */
	public void changeParameter(int dir) {
		GameSystem gs = getGameSystem();
		gs.playSound(1);

		if (pauseMenu.getSelectedIndex() == MENU_QUALITY) {
			if (dir < 0)
				gs.quality.advanceIndex();
			else
				gs.quality.retreatIndex();
		}
	}

	/**
	 * Draws the light blue background and then the existences; telops and the menu appear when
	 * visible.
	 */
	public void draw() {
		super.draw();
	}
}
