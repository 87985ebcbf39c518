/*
 * Holds a fixed number of Sound objects, each with an optional name kept in a parallel array,
 * filled in order by a write cursor (addIndex). The index-taking add overloads move that cursor
 * first, so later plain add calls carry on from the slot after it. Putting a sound into a filled
 * slot stops the old one first. play obeys the shared on/off switch; stop and stopAll do not.
 */
package jp.obretec.gyo1.sound;

import jp.obretec.gyo1.application.Application;
import jp.obretec.gyo1.application.Sound;
import jp.obretec.gyo1.base.BooleanWithName;

/**
 * Soundの保存所。
 */
public class SoundBox {
	// 音
	public final static byte BGM_NONE       = 0;
	public final static byte BGM_OPTION     = 1;
	public final static byte BGM_GAME_OVER  = 2;
	public final static byte BGM_EDIT       = 3;
	public final static byte BGM_POWER_UP   = 4;
	public final static byte BGM_STAGE1     = 5;
	public final static byte BGM_STAGE2     = 6;

	public final static byte SE_TITLE = 0;
	public final static byte SE_MENU    = 1;
	public final static byte SE_BOMBER    = 2;
	public final static byte SE_FIRE    = 3;

	Sound[] box;
	String[] names;
	int addIndex;
	public BooleanWithName on;

	public SoundBox(int size) {
		box = new Sound[size];
		names = new String[box.length];
		// The switch starts on, so play works until the switch is turned off.
		on = new BooleanWithName(true, "×","〇");
		addIndex = 0;
	}
	// 保存所に新しい音を入れる
	public void add(Sound p_sound) {
		// Once the cursor reaches size(), or if an overload has set it out of range, the add is
		// silently ignored. The sound being replaced is stopped so it does not keep playing after
		// it leaves the box.
		if(addIndex >= 0 && size() > addIndex) {
			if(box[addIndex] != null) {
				box[addIndex].stop();
			}
			box[addIndex] = p_sound;
			names[addIndex] = null;
			addIndex++;
		}
	}
	public void add(Sound p_sound, String name) {
		if(addIndex >= 0 && size() > addIndex) {
			if(box[addIndex] != null) {
				box[addIndex].stop();
			}
			box[addIndex] = p_sound;
			names[addIndex] = name;
			addIndex++;
		}
	}
	/**
	 * Moves the cursor, so add(s, 3) followed by add(t) stores t at 4.
	 */
	public void add(Sound p_sound, int index) {
		addIndex = index;
		add(p_sound);
	}
	public void add(Sound p_sound, String name, int index) {
		addIndex = index;
		add(p_sound, name);
	}

	public String getName(int p_index) {
		// Slots filled through the nameless add report "no_names".
		if (names[p_index] == null) {
			return "no_names";
		} else {
			return names[p_index];
		}
	}
	// 音を取り出す
	public Sound get(int p_index) {
		return box[p_index];
	}

	// 指定されたインデックスが示す音を再生する
	public void play(int p_index, boolean loop) {
		// Application.error is called, and execution then goes on to the play call below.
		if(box[p_index] == null) {
			Application.error("null index=" + p_index);
		}
		// Sounds play only while on is true. stop ignores the switch, so a sound started earlier
		// can still be stopped.
		if(on.booleanValue()) box[p_index].play(loop);
	}
	// 指定されたインデックスが示す音を停止する
	public void stop(int p_index) {
		if(box[p_index] == null) {
			Application.error("null index=" + p_index);
		}
		box[p_index].stop();
	}
	// 保存所の中の音をすべて停止する
	public void stopAll() {
		for(int i=0; i<size(); i++) {
			if(box[i] != null) box[i].stop();
		}
	}
	// 保存所の容量を取り出す
	public int size() {
		return box.length;
	}
}
