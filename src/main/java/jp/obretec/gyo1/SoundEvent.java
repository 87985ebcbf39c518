/*
 * Describes a sound request by its id, loop flag and stop flag; a new event is silent (id -1), not
 * looping and not stopping, and both equals and clone cover exactly these three fields.
 */
package jp.obretec.gyo1;

public class SoundEvent implements EEvent {

	public boolean stop;

	public boolean loop;

	public int id;

	public static int SILENT = -1;

	public SoundEvent() {
		this.id = SILENT;
		this.loop = false;
		this.stop = false;
	}

	public boolean equals(Object rhs) {

		SoundEvent dst = (SoundEvent) rhs;
		if (dst.id != id) {
			return false;
		}
		if (dst.loop != loop) {
			return false;
		}
		if (dst.stop != stop) {
			return false;
		}
		return true;
	}

	public Object clone() {

		SoundEvent result = new SoundEvent();
		result.id = this.id;
		result.loop = this.loop;
		result.stop = this.stop;
		return result;
	}
}
