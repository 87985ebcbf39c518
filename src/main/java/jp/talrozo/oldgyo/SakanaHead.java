/*
 * Acts as a head piece that flies away from its parent, latches onto an enemy it touches, and then
 * returns. Each step advances the animation and the cycle time, turns the figure to face away from
 * the parent, and switches to release when the head touches any non-transparent member of group 6.
 * After that it dispatches on actionType. In normal flight it moves sideways and looks for a
 * target in group 1. In attack it stays centred on the target and pulls the parent toward it. In
 * release it homes back and removes itself on reaching the parent.
 */
package jp.talrozo.oldgyo;

import jp.talrozo.oldgyo.base.IntMath;

/**
 * サカナヘッド。プレイヤの頭となるキャラクタ。
 */
public class SakanaHead extends Existence {
	/** 射出状態を表す定数 */
	public static final byte ACT_RELEASE = 0x14;
	/** 攻撃状態を表す定数 */
	public static final byte ACT_ATTACK = 0x15;
	
	public SakanaHead() {
		super();
	}
	
	public SakanaHead(Existence ex) {
		super(ex);
	}
	
	public Object clone() {
		SakanaHead sh = new SakanaHead();
		sh.copy(this);
		return sh;
	}
	
	/**
	 * 一定サイクルごとに行う処理。
	 */
	public void step() {
		// Once the parent has died, the head is removed and nothing else runs this step.
		if (parent.dead) {
			kill(1);
			return;
		}
		if (figure.size()>0) {
			figure.step(gs.sleep_time);
		}
		cycle = (cycle + gs.sleep_time) % Integer.MAX_VALUE;
		setStyle();
		// Hitting group 6 overrides the action before the switch, so the release runs in this same
		// step.
		ExistenceManager.ExistenceGroup group = em.getExistenceGroup(6);
		for (int i=0; i<group.size(); i++) {
			Existence ex = group.get(i);
			if (ex.transparent)
				continue;
			if (isHit(ex.hit)) {
				setActionType(ACT_RELEASE);
				break;
			}
		}
		switch (actionType) {
		case 0:
			actionNormal();
			break;
		case ACT_RELEASE:
			actionRelease();
			break;
		case ACT_ATTACK:
			actionAttack();
			break;
		default:
			super.step();
			break;
		}
	}
	
	/**
	 * 通常状態で行うアクション。
	 */
	protected void actionNormal() {
		move(speed, 0);
		setTarget(em.getExistenceGroup(1));
		if (target != null) {
			// An unbreakable target sends the head back at once.
			if (target.unbreakable) {
				actionType = ACT_RELEASE;
			} else {
				actionType = ACT_ATTACK;
			}
		}
		
		if (isOutside(em.getScreenRect())) {
			actionType = ACT_RELEASE;
		}
	}

	protected void actionRelease() {
		if (parent == null) {
			return;
		}
		// Touching the parent ends the trip and restores the parent's style to 0.
		if (isHit(parent.hit)) {
			parent.setStyle(0);
			kill();
			return;
		}
		direction = IntMath.direction(x, y, parent.x, parent.y);
		// The fixed-point cosine and sine are scaled by speed, and FPR turns them back into whole
		// pixel steps.
		vx = IntMath.FPR(IntMath.cosFPL(direction)*speed);
		vy = IntMath.FPR(IntMath.sinFPL(direction)*speed);

		move(vx, vy);
	}
	
	protected void setStyle() {
		int direction = IntMath.direction(x,y,parent.x,parent.y);
		figure.setDirection(direction+180);
	}
	
	protected void actionAttack() {
		// A target that is gone adds 20 weight to a Player parent before the head turns back.
		if (target == null || target.dead) {
			if (parent instanceof Player) {
				((Player)parent).weight += 20;
			}
			actionType = ACT_RELEASE;
			return;
		}

		int tx = target.x;
		int ty = target.y;
		int tw = target.w;
		int th = target.h;
		// Centres the head on the target: target x 100 and width 40 with head width 20 gives
		// 100+10 = 110.
		int mx = tx + ((tw - w)>>1);
		int my = ty + ((th - h)>>1);
		
		setLocation(mx, my);
		
		// Moves the parent toward the head at half the parent's own speed.
		int speed = parent.speed/2;
		int direction = IntMath.direction(parent.x, parent.y, x, y);
		
		int vx = IntMath.FPR(IntMath.cosFPL(direction)*speed);
		int vy = IntMath.FPR(IntMath.sinFPL(direction)*speed);
		
		parent.move(vx, vy);
	}
	
	public void setTarget(ExistenceManager.ExistenceGroup group) {
		for (int i=0; i<group.size(); i++) {
			Existence ex = group.get(i);
			if (ex.dead) { continue; }
			if (!isHit(ex.hit)) { continue; }
			// Picks the first living group member whose hit area overlaps; if none does, target
			// keeps its old value.
			target = ex;
			break;
		}
	}
}
