/*
 * Holds one point of a movement path: a target location, a speed, a movement type, a wait time and
 * an optional array of weapons. The speed and wait setters turn any negative value into the
 * special -1 markers, and a movement type outside the four known codes ends the process. clone
 * gives an independent copy that includes a copy of each weapon, while equals compares only the
 * five scalar fields.
 */
package jp.obretec.gyo1;

public class Route implements EEvent {

	/**
	 * Integer.MIN_VALUE passes through setSpeed and becomes SPEED_UNCHANGE, so this marker route
	 * sits at 0,0 with speed -1, move type MOVE_LOC and wait 0.
	 */
	public static final Route NULL = new Route(0, 0, Integer.MIN_VALUE);

	public static final int MOVE_LOC = 0;
	public static final int MOVE_NONE = 1;
	public static final int MOVE_DRIFT = 2;
	public static final int MOVE_NEAR_PLAYER = 3;
	/**
	 * Number of movement codes; setMoveType(int) accepts only 0 up to NUM_MOVE - 1.
	 */
	public static final int NUM_MOVE = 4;

	/** 速度を変えないという意味の特別な数値. */
	public static final int SPEED_UNCHANGE = -1;

	/** 無限に待機という意味の特別な数値. */
	public static final int WAIT_UNLIMITED = -1;

	public int x;
	public int y;

	public int speed;

	public int moveType;

	public int wait;

	public Weapon[] weapons;

	// ---- methods. ----------------------------------

	public Route() {
		moveType = MOVE_LOC;
		setLocation(0, 0);
		this.speed = SPEED_UNCHANGE;
		this.wait = WAIT_UNLIMITED;
	}

	/**
	 * Unlike the no-argument constructor, this leaves wait at 0 rather than WAIT_UNLIMITED, and
	 * moveType at its default 0, which is MOVE_LOC.
	 */
	public Route(int x, int y) {
		setLocation(x, y);
		this.speed = SPEED_UNCHANGE;
	}

	public Route(int x, int y, int speed) {
		setLocation(x, y);
		setSpeed(speed);
	}

	/**
	 * Starts from the default constructor and then copies every field; a null weapons array stays
	 * null, otherwise each weapon is cloned into a new array.
	 */
	public Object clone() {
		Route route = new Route();
		route.setLocation(x, y);
		route.setSpeed(speed);
		route.setWait(wait);
		route.setMoveType(moveType);
		if (weapons != null) {
			route.weapons = new Weapon[weapons.length];
			for (int i = 0; i < weapons.length; i++) {
				route.weapons[i] = (Weapon) weapons[i].clone();
			}
		}
		return route;

	}

	/**
	 * Compares location, speed, move type and wait; the weapons play no part.
	 */
	public boolean equals(Object rhs) {
		Route route = (Route) rhs;

		if (route.x != x) {
			return false;
		}
		if (route.y != y) {
			return false;
		}
		if (route.speed != speed) {
			return false;
		}
		if (route.moveType != moveType) {
			return false;
		}
		if (route.wait != wait) {
			return false;
		}
		return true;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setMoveType(int moveType) {

		if (moveType < 0 || NUM_MOVE <= moveType) {
			System.out
					.println("setMoveType(int type)に予期せぬ値が入れられました。 type:" + moveType);
			System.exit(1);
		}

		this.moveType = moveType;
	}

	/**
	 * Maps the names none, loc, drift and nearplayer to their codes; any other string prints a
	 * message and exits with status 1.
	 */
	public void setMoveType(String type) {
		if (type.equals("none")) {
			this.setMoveType(MOVE_NONE);
		} else if (type.equals("loc")) {
			this.setMoveType(MOVE_LOC);
		} else if (type.equals("drift")) {
			this.setMoveType(MOVE_DRIFT);
		} else if (type.equals("nearplayer")) {
			this.setMoveType(MOVE_NEAR_PLAYER);
		} else {
			System.out
					.println("setMoveType(int type)に予期せぬ値が入れられました。 type:" + type);
			System.exit(1);
		}
	}

	public int getMoveType() {
		return moveType;
	}

	public void setSpeed(int speed) {
		this.speed = (speed < 0) ? SPEED_UNCHANGE : speed;
	}

	public void setWait(int wait) {
		this.wait = (wait < 0) ? WAIT_UNLIMITED : wait;
	}

}
