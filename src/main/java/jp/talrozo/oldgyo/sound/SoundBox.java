/*
 * Keeps a fixed number of Sound slots addressed by index, each with an optional name, and fills
 * them in order through a cursor. The add overloads store at the cursor, stop any sound already in
 * that slot, and then advance the cursor. The overloads that take an index move the cursor there
 * first. play, stop and stopAll act on the stored sounds, and play checks the on switch.
 */
package jp.talrozo.oldgyo.sound;

import jp.talrozo.oldgyo.application.Application;
import jp.talrozo.oldgyo.application.Sound;
import jp.talrozo.oldgyo.base.BooleanWithName;

public class SoundBox {
	public static final byte BGM_NONE = 0;
	public static final byte	BGM_OPTION = 1;
	public static final byte	BGM_GAME_OVER = 2;
	public static final byte BGM_EDIT = 3;
	public static final byte BGM_POWER_UP = 4;
	public static final byte BGM_STAGE1 = 5;
	public static final byte BGM_STAGE2 = 6;
	
	public static final byte SE_TITLE = 0;
	public static final byte SE_MENU = 1;
	public static final byte	SE_BOMBER = 2;
	public static final byte	SE_FIRE = 3;

	Sound[] box;
	String[] names;
	int addIndex;
	// Sound on/off switch; play() does nothing while it is off
	public BooleanWithName on;

	public SoundBox(int soundNumbers) {
		box = new Sound[soundNumbers];
		names = new String[box.length];
		on = new BooleanWithName(true, "×", "〇");
		addIndex = 0;
	}

	public void add(Sound pSound) {
		// An out-of-range cursor drops the sound without storing it and leaves the cursor
		// unchanged.
		if (addIndex < 0 || size() <= addIndex) {
			return;
		}
		if (box[addIndex] != null) {
			box[addIndex].stop();
		}
		box[addIndex] = pSound;
		addIndex++;
	}

	public void add(Sound pSound, String name) {
		if (addIndex < 0 || size() <= addIndex) {
			return;
		}
		if (box[addIndex] != null) {
			box[addIndex].stop();
		}
		box[addIndex] = pSound;
		names[addIndex] = name;
		addIndex++;
	}

	public void add(Sound pSound, int boxIndex) {
		// The cursor stays moved, so add(s, 3) followed by add(t) fills slots 3 and 4.
		addIndex = boxIndex;
		add(pSound);
	}

	public void add(Sound pSound, String name, int boxIndex) {
		addIndex = boxIndex;
		add(pSound, name);
	}

	public String getName(int whichIndex) {
		// Slots added without a name report a placeholder instead of null.
		if (names[whichIndex] == null) {
			return "no_names";
		} else {
			return names[whichIndex];
		}
	}

	public Sound get(int whichIndex) {
		return box[whichIndex];
	}

	public void play(int whichIndex, boolean isLoop) {
		if (box[whichIndex] == null) {
			Application.error("null index=" + whichIndex);
		}
		// The null check above runs before the on switch is consulted.
		if (!on.booleanValue()) {
			return;
		}
		box[whichIndex].play(isLoop);
	}

	public void stop(int whichIndex) {
		if (box[whichIndex] == null) {
			Application.error("null index=" + whichIndex);
		}
		box[whichIndex].stop();
	}

	public void stopAll() {
		// Empty slots are skipped.
		for (int i = 0; i < size(); i++) {
			if (box[i] != null) {
				box[i].stop();
			}
		}
	}

	public int size() {
		return box.length;
	}


}
