/*
 * Runs the head the player launches: each step it dies along with its parent, faces away from the
 * parent, and switches to release on touching any opaque ground object. ACT_NORMAL flies forward
 * at its own speed and locks onto the first live enemy it touches, attacking breakable ones and
 * releasing on unbreakable ones or when it leaves the screen. ACT_ATTACK holds the head on the
 * target's centre and drags the parent toward it, adding weight to a GO_Player when the target
 * dies. ACT_RELEASE flies back to the parent and becomes ACT_STOP on contact, after which
 * GO_Player kills it.
 */
package jp.talrozo.oldgyo.game_object;

import jp.talrozo.oldgyo.base.FP;
import jp.talrozo.oldgyo.base.MathInt;

public class GO_SakanaHead extends GameObject{

	public static final byte	ACT_RELEASE	= 20;
	public static final byte	ACT_ATTACK	= 21;
	public static final byte	ACT_STOP	= 22;
	
	public GO_SakanaHead(){
	}
	public GO_SakanaHead(GameObject param){
		super(param);
	}
	
	public Object clone(){
		GO_SakanaHead p = new GO_SakanaHead();
		p.copyFrom(this);
		return p;
	}
	
	public void step(){
		if(parent._is_dead){
			kill(KILL_BOMBER);
			return;
		}
		
		if(figure.size() > 0){
			this.figure.step(_gs.sleep_time);
		}
		
		_step_counter++;
		// Masking keeps the counter non-negative once it wraps past Integer.MAX_VALUE.
		_step_counter &= 0x7FFFFFFF;
		
		// スタイルセット
		setStyle();
		
		// アクションに関わらず、このグループの不透明なオブジェクトに当たった場合は離脱とする
		GameObjectManager.ExistenceGroup group = _mgr.getExistenceGroup(GameObjectManager.GROUP_GROUND);
		for(int i=0;i<group.size();i++){
			GameObject target = group.get(i);
			// Checked before the action switch, so a wall hit overrides this frame's normal or
			// attack behaviour.
			if(!target.transparent && this.isHit(target.hit)){
				setActionType(ACT_RELEASE);
				break;
			}
		}
		
		// 行動
		switch(_actionType){
			case ACT_NORMAL:		actionNormal();break;
			case ACT_RELEASE:	actionRelease();break;
			case ACT_ATTACK:	actionAttack();break;
			case ACT_STOP:		break;
			// Unknown types fall back to the base step.
			default: super.step(); break;
		}
	}
	/**
	 * 通常行動処理
	 */
	protected void actionNormal(){
		// 自身のスピードで移動
		move(_fp_speed, 0);
		// ターゲット決定
		setTarget(_mgr.getExistenceGroup(GameObjectManager.GROUP_ENE));
		// ターゲットがいて、ターゲットが壊れない敵なら離脱、それ以外の敵は攻撃
		// 画面外に出たら離脱
		if(!(target == null)){
			if(target._is_unbreakable){
				_actionType = ACT_RELEASE;
			} else {
				_actionType = ACT_ATTACK;
			}
		}
		// Tested after the target check, so leaving the screen wins over a fresh attack.
		if(isOutside(_mgr.getScreenRect())){
			_actionType = ACT_RELEASE;
		}
	}
	
	/**
	 * 離脱行動処理
	 */
	protected void actionRelease(){
		if(this.parent == null){
			return;
		}
		if(this.isHit(this.parent.hit)){
			_actionType = ACT_STOP;
			return;
		}
		// Aims at the parent's position point each frame, so the path bends as the parent moves.
		_deg_direction = MathInt.direction(_fp_x, _fp_y, parent._fp_x, parent._fp_y);
		_fp_vx = FP.fpIntToInt(MathInt.cosFPL(_deg_direction) * _fp_speed);
		_fp_vy = FP.fpIntToInt(MathInt.sinFPL(_deg_direction) * _fp_speed);
		move(_fp_vx, _fp_vy);
	}
	
	/**
	 * スタイルをセットします 
	 */
	protected void setStyle(){
		int deg = MathInt.direction(_fp_x, _fp_y, parent._fp_x, parent._fp_y);
		// Adding 180 turns the direction toward the parent into the direction away from it.
		figure.setDirection(deg + 180);
	}

	/**
	 * アタック行動処理
	 */
	protected void actionAttack(){
		// ターゲットが居ない、ターゲットを倒したら、離脱
		if(target == null || target._is_dead){
			if(this.parent instanceof GO_Player){
				((GO_Player)this.parent)._weight += 20;
			}
			_actionType = ACT_RELEASE;
		} else {
			// センターを重ねる
			int x = target._fp_x;
			int y = target._fp_y;
			int w = target._fp_w;
			int h = target._fp_h;
			// Centres the head on the target; e.g. target x 100, width 20, head width 8 gives x
			// 106.
			setLocation(x + ((w - _fp_w) / 2), y + ((h - _fp_h) / 2));
			// 親機の移動量
			int spd = parent._fp_speed / 2;
			int deg = MathInt.direction(parent._fp_x, parent._fp_y, _fp_x, _fp_y);
			x = FP.fpIntToInt(MathInt.cosFPL(deg) * (spd));
			y = FP.fpIntToInt(MathInt.sinFPL(deg) * (spd));
			parent.move(x, y);
			return;
		}
	}
	
	
	/**
	 * ターゲットを設定します
	 * @param group 探すオブジェクトのグループ
	 */
	public void setTarget(GameObjectManager.ExistenceGroup group){
		// Picks the first live enemy whose hit area touches the head; if none does, the previous
		// target is kept.
		for(int i=0;i<group.size();i++){
			GameObject enemy = group.get(i);
			if(!enemy._is_dead && isHit(enemy.hit)){
				target = enemy; break;
			}
		}
	}
}
