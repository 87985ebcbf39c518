/*
 * Holds the firing settings of one weapon: identifiers, shot count and timing in frames, position
 * offset, speed, direction, and the n-way and circle spread values. The constructor fills in
 * defaults, init overwrites every setting and resets the spread fields, and initNWay layers the
 * n-way values on top of init. clone copies all fields into a fresh instance.
 */
package jp.obretec.gyo1;

public class Weapon implements EEvent {

	public int id = 0;
	public int count;
	public int counter;
	/**
	 * 発射開始するまでの時間
	 */
	public int timer;
	/**
	 * 1回の発射コマ数
	 */
	public int cycle;
	/**
	 * リロードに必要なコマ数
	 */
	public int reloadTime;

	public int groupID = -1;
	public int nameID = -1;

	public int x;
	public int y;

	public int moveType;

	public int speed;
	public int direction;

	public int nWayCount;
	public int nWayAngle;
	public int circleCount;
	public boolean circleOdd;

	/**
	 * Negative sentinel values for direction; the constructor defaults to DIR_PARENT.
	 */
	public static final int DIR_PARENT = -2;
	public static final int DIR_NEAR_PLAYER = -3;
	public static final int DIR_RAND_PLAYER = -4;

	public Weapon() {
		this.counter = 0;
		this.count = 1;
		this.timer = 0;
		// Defaults are 64 frames per firing and 512 frames to reload.
		this.cycle = 32 * 2;
		this.reloadTime = 256 * 2;
		this.x = 0;
		this.y = 0;
		this.speed = Route.SPEED_UNCHANGE;
		this.direction = DIR_PARENT;
		// -1 for nWayCount and circleCount is the default, and init restores it.
		nWayCount = -1;
		nWayAngle = 30;
		circleCount = -1;
		this.circleOdd = false;
	}

	public void init(int id, int groupID, int nameID, int count, int timer,
			int cycle, int reloadTime, int x, int y, int speed, int direction) {
		this.id = id;
		this.groupID = groupID;
		this.nameID = nameID;
		this.counter = 0;
		this.count = count;
		this.timer = timer;
		this.cycle = cycle;
		this.reloadTime = reloadTime;
		this.x = x;
		this.y = y;
		this.speed = speed;
		this.direction = direction;
		nWayCount = -1;
		nWayAngle = 30;
		circleCount = -1;
		this.circleOdd = false;
	}

	/**
	 * Calls init first because init resets nWayCount and nWayAngle; the n-way values are assigned
	 * afterwards so that they survive.
	 */
	public void initNWay(int id, int groupID, int nameID, int count,
			int timer, int cycle, int reloadTime, int x, int y, int speed,
			int direction, int nWayCount, int nWayAngle) {
		init(id, groupID, nameID, count, timer, cycle, reloadTime, x, y, speed,
				direction);
		this.nWayCount = nWayCount;
		this.nWayAngle = nWayAngle;
	}

	public Object clone() {
		Weapon weapon = new Weapon();

		weapon.id = this.id;
		weapon.count = this.count;
		weapon.counter = this.counter;
		weapon.timer = this.timer;
		weapon.cycle = this.cycle;
		weapon.reloadTime = this.reloadTime;
		weapon.groupID = this.groupID;
		weapon.nameID = this.nameID;

		weapon.x = this.x;
		weapon.y = this.y;
		weapon.speed = this.speed;
		weapon.direction = this.direction;
		weapon.nWayCount = this.nWayCount;
		weapon.nWayAngle = this.nWayAngle;
		weapon.circleCount = this.circleCount;
		weapon.circleOdd = this.circleOdd;

		return weapon;
	}

	public boolean equals(Object rhs) {

		if (rhs == null) {
			return false;
		}

		Weapon dst = (Weapon) rhs;

		return false;
	}
}
