/*
 * Music event holding a track ID and loop and stop flags; equals compares all three and clone
 * copies them, so a copy equals its source.
 */
package jp.obretec.gyo1;

public class MusicEvent implements EEvent {

	/**
	 * Means no track; every new event starts with this ID.
	 */
	public static int SILENT = -1;

	public int id;
	public boolean loop;
	public boolean stop;
	public MusicEvent() {
		id = SILENT;
		loop = false;
		stop = false;
	}
	/**
	 * 同一判別
	 *
	 * @param obj 音楽イベントインスタンス
	 * @return boolean
	 */
	public boolean equals(Object obj) {
		// instanceof is false for null, so a null argument returns false.
		if (!(obj instanceof MusicEvent)) {
			return false;
		}
		MusicEvent tmp = (MusicEvent) obj;
		if (tmp.id != this.id) {
			return false;
		}
		if (tmp.loop != this.loop) {
			return false;
		}
		if (tmp.stop != this.stop) {
			return false;
		}
		return true;
	}

	/**
	 * クローン作成
	 * @return	コピーができあがったObject、使う場合は強制キャスト(MusicEvent)する
	 */
	public Object clone() {
		MusicEvent ret = new MusicEvent();
		ret.id = this.id;
		ret.loop = this.loop;
		ret.stop = this.stop;
		return ret;
	}
}
