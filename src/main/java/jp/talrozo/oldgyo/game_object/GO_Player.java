/*
 * Drives the player's fish through three action states chosen in step: ACT_SALLY eases it onto the
 * screen, ACT_TRANSPARENT plays normally for a set time, and ACT_NORMAL plays normally with no
 * time limit. setActionType zeroes _step_counter on every change, and both timed states measure
 * their duration from that reset. In normal play it reads the pad for _player_id, spawns an option
 * once the head has raised _weight to 100, keeps itself on screen, moves in eight directions,
 * fires or launches the head, takes over other players' options on contact, and disposes of the
 * head once it has returned. Taking damage in normal state hits every enemy and enemy shot and
 * restarts the transparent period.
 */
package jp.talrozo.oldgyo.game_object;

import jp.talrozo.oldgyo.GameSystem;
import jp.talrozo.oldgyo.Weapon;
import jp.talrozo.oldgyo.application.Application;
import jp.talrozo.oldgyo.application.KeyPad;
import jp.talrozo.oldgyo.base.FP;
import jp.talrozo.oldgyo.base.Rect;
import jp.talrozo.oldgyo.sound.SoundBox;

/**
 * プレイヤーのオブジェクトクラス
 */
public class GO_Player extends GameObject{

	/**
	 * プレイヤーの操作する魚の頭クラス
	 */
	public GO_SakanaHead	_head;

	/**
	 * 頭のオブジェクトの名前ID
	 */
	private int _head_name_id;
	
	/**
	 * オプション
	 */
	public GameObject[] _options;
	/**
	 * Number of filled slots at the front of _options; removeOption keeps them packed.
	 */
	public int	_options_num;
	
	public static final int ACT_SALLY 			= 10;
	public static final int ACT_TRANSPARENT 	= 11;
	
	public static final short NONE	=	0;
	public static final short LEFT	=	0x01;
	public static final short RIGHT	=	0x02;
	public static final short UP	=	0x04;
	public static final short DOWN	=	0x08;
	public static final short BT_0	=	0x10;
	
	public byte	_player_id;
	
	public static final int CASE_WEIGHT			=	0x00;
	public static final int CASE_CONTROLLER_ID	=	0x01;
	
	boolean head_shot = false;
	
	/**
	 * Raised by the head, 20 per defeated target, so five kills reach the 100 that spawns an
	 * option.
	 */
	int _weight = 0;
	
	public GO_Player(){
		setBlinkTime(Application.secToFrame(1, 10));
		// Starts in ACT_SALLY, so setActionType makes it transparent and blinking during the
		// entry.
		setActionType(ACT_SALLY);
		
		this.setControllerId(0);
		
		Weapon wep = new Weapon();
		wep.count		= 2;
		wep.cycle		= Application.secToFrame(2, 10);
		wep.nameID	= GameSystem.WP_PL_NORMAL;
		wep.groupID	= GameObjectManager.GROUP_PL_WP;
		wep.speed		= FP.intToFPInt(8) ;
		// Fired by actionNormal only while no head is out; every weapon slot is cloned into
		// captured options.
		_weapons[0] = wep;	// 基本ショット
		
		// Room for two options; both spawning and capturing stop when it is full.
		_options = new GameObject[2];
		_options_num = 0;
	}
	
	public Object clone(){
		GO_Player p = new GO_Player();
		p.copyFrom(this);
		return p;
	}
	
	public void copyFrom(GameObject src){
		super.copyFrom(src);
		if(!(src instanceof GO_Player)){ return; }
		// Copies the head type so a clone launches the same kind of head.
		this._head_name_id = ((GO_Player)src)._head_name_id;
	}

	/**
	 * 1フレームの処理
	 */
	public void step(){
		if(_is_dead){ return; }	// 死んでたら何もしない

		// 各行動による処理
		switch(_actionType){
			case ACT_NORMAL:
				actionNormal();
				break;
			case ACT_SALLY:
				actionSally();
				break;
			case ACT_TRANSPARENT:
				actionTransparent();
				break;
			default:	// 何もしない
				break;
		}
		this.figure.step(_gs.sleep_time);
		
		_step_counter++;
		// Masking keeps the counter non-negative once it wraps past Integer.MAX_VALUE.
		_step_counter &= 0x7FFFFFFF;

		if(this.isOutside(_mgr.getDeadZoneRect())){
		}
	}

	/**
	 * 出撃行動処理
	 */
	protected void actionSally(){
		// マップ取得
		Rect rect = _mgr.getScreenRect();
		// 時間によって移動・突入調整
		if(_step_counter <= Application.secToFrame(5, 10)){
			int desX = rect.getWidth() / 4;
			int desY = rect.getHeight()/ 2;
			int x = desX - _fp_x;
			int y = desY - _fp_y;
			// Covers a sixth of the x gap and a twelfth of the y gap each frame, so it slows near
			// the target; e.g. 60 units away in x moves 10.
			move(x / 6, y / 12);
		} else {
			// The switch zeroes _step_counter, so the transparent timer starts from here.
			setActionType(ACT_TRANSPARENT);
		}
	}
	/**
	 * 透明行動処理
	 */
	protected void actionTransparent(){
		// _step_counter counts from the last setActionType call, here the switch out of sally.
		if(_step_counter >= Application.secToFrame(2)){
			setActionType(ACT_NORMAL);
		} else {
			actionNormal();
		}
	}
	
	/**
	 * 通常行動処理
	 */
	protected void actionNormal(){
		KeyPad keyPad = Application.getInstance().getKeyPad(_player_id);
		
		if(_weight >= 100){
			_weight = 0;
			// _weight is already reset, so with a full list, or four options under the manager,
			// the charge is lost.
			if(_options_num < _options.length){
				if(this._mgr.countOptions() < 4){
					System.out.println("options: " + _mgr.countOptions());
					GameObject option = _gs.createGameObject(GameSystem.GE_OPTION);
					option.setSlave(getLowSlave());
					_options[_options_num] = option;
					_options_num++;
					int x, y;
					x = _fp_x + FP.intToFPInt(6);
					y = _fp_y + FP.intToFPInt(14);
					// Centres the option on the point 6 right and 14 down from the player's
					// corner; e.g. an option 8 wide gets x = player x + 6 - 4.
					option.setLocation(x - (option._fp_w >> 1), y - (option._fp_h >> 1));
					_mgr.addExistence(GameObjectManager.GROUP_PL, option);
				}
			}
		}

		// 常にマップ内かをチェック
		Rect rect = _mgr.getScreenRect();
		// Clamping before input means the edge tests below start from an in-bounds position.
		if		(_fp_x < 0)									{ _fp_x = 0; }
		else if	(_fp_x + _fp_w > rect.getWidth())			{ _fp_x = rect.getWidth() - _fp_w; }
		if		(_fp_y < 0)									{ _fp_y = 0; }
		else if	(_fp_y + _fp_h > rect.getHeight())			{ _fp_y = rect.getHeight() - _fp_h; }

		// 入力が無ければ終了
		if(keyPad._on == 0){
			return;
		}
		// Diagonals are tested first, and against an edge they fall back to the axis still free;
		// e.g. left+up at x = 0 with y > 0 moves at 270 (up).
		if(keyPad.isKeyOn(KeyPad.KEY_LEFT) && keyPad.isKeyOn(KeyPad.KEY_UP)){
			if((0 < _fp_x) && (0 < _fp_y)){
				_deg_direction = 225;
				actionDrift();
			} else if(0 < _fp_x){
				_deg_direction = 180;
				actionDrift();
			} else if(0 < _fp_y){
				_deg_direction = 270;
				actionDrift();
			}
		} else if(keyPad.isKeyOn(KeyPad.KEY_LEFT) && keyPad.isKeyOn(KeyPad.KEY_DOWN)){
			if((0 < _fp_x) && (_fp_y < rect.getHeight()-_fp_h)){
				_deg_direction = 135;
				actionDrift();
			} else if(0 < _fp_x){
				_deg_direction = 180;
				actionDrift();
			} else if(_fp_y < rect.getHeight()-_fp_h){
				_deg_direction = 90;
				actionDrift();
			}
		} else if(keyPad.isKeyOn(KeyPad.KEY_RIGHT) && keyPad.isKeyOn(KeyPad.KEY_UP)){
			if((_fp_x < rect.getWidth()-_fp_w) && (0 < _fp_y)){
				_deg_direction = 315;
				actionDrift();
			} else if(_fp_x < rect.getWidth()-_fp_w){
				_deg_direction = 0;
				actionDrift();
			} else if(0 < _fp_y){
				_deg_direction = 270;
				actionDrift();
			}
		} else if(keyPad.isKeyOn(KeyPad.KEY_RIGHT) && keyPad.isKeyOn(KeyPad.KEY_DOWN)){
			if((_fp_x < rect.getWidth()-_fp_w) && (_fp_y < rect.getHeight()-_fp_h)){
				_deg_direction = 45;
				actionDrift();
			} else if(_fp_x < rect.getWidth()-_fp_w){
				_deg_direction = 0;
				actionDrift();
			} else if(_fp_y < rect.getHeight()-_fp_h){
				_deg_direction = 90;
				actionDrift();
			}
		} else if( keyPad.isKeyOn(KeyPad.KEY_LEFT) && !keyPad.isKeyOn(KeyPad.KEY_RIGHT) &&
				(0 < _fp_x)){
			_deg_direction = 180;
			actionDrift();
		} else if( keyPad.isKeyOn(KeyPad.KEY_RIGHT) && !keyPad.isKeyOn(KeyPad.KEY_LEFT) &&
					(_fp_x < rect.getWidth()-_fp_w)){
					_deg_direction = 0;
					actionDrift();
		} else if( keyPad.isKeyOn(KeyPad.KEY_UP) && !keyPad.isKeyOn(KeyPad.KEY_DOWN) &&
				(0 < _fp_y)){
			_deg_direction = 270;
			actionDrift();
		} else if( keyPad.isKeyOn(KeyPad.KEY_DOWN) && !keyPad.isKeyOn(KeyPad.KEY_UP) &&
				(_fp_y < rect.getHeight()-_fp_h)){
			_deg_direction = 90;
			actionDrift();
		}
		// 射撃
		if(		keyPad.isKeyMake(KeyPad.KEY_B)
				){
			headShot();
		} else if(		keyPad.isKeyOn(KeyPad.KEY_A)
				){
			if(_head == null){
				// 主ショット
				this.shot(this._weapons[0]);
			}
			for(int i=0;i<this._options_num;i++){
				GameObject option = _options[i];
				option.shot(option._weapons[0]);
			}
		}
		// 移動中に他のオプションに触れたら武器を与えて引き取る
		if(keyPad.isKeyOn(KeyPad.KEY_LEFT) ||
				keyPad.isKeyOn(KeyPad.KEY_UP) ||
				keyPad.isKeyOn(KeyPad.KEY_RIGHT) ||
				keyPad.isKeyOn(KeyPad.KEY_DOWN)){
			GameObject earth;
			GameObjectManager.ExistenceGroup group = this._mgr.getExistenceGroup(GameObjectManager.GROUP_PL);
			for(int i=0;i<group.size();i++){
				earth = group.get(i);
				// Touching an option owned by another player copies this player's weapons into it
				// and re-parents it here, with the options trailing it, when they all fit in
				// _options. Its _weapons must be at least as long as this player's.
				if(earth.nameID == GameSystem.GE_OPTION && !earth.getHiParent().equals(this)){
					int n = 0;
					for(GameObject o = earth; o != null; o = o.slave){ n++; }
					if(this.isHit(earth.hit) && _options_num + n <= _options.length){
						for(int j=0;j<_weapons.length;j++){
							earth._weapons[j] = (Weapon)_weapons[j].clone();
						}
						// The old owner is read before setSlave changes the chain, so its list can
						// still be cleaned up.
						GameObject owner = earth.getHiParent();
						earth.setSlave(getLowSlave());
						earth.attribute.earth = false;
						// 前の持ち主の一覧から外し、自分の一覧に加える
						for(GameObject o = earth; o != null; o = o.slave){
							// A non-player owner keeps no list, so the option is only added here.
							if(owner instanceof GO_Player){ ((GO_Player)owner).removeOption(o); }
							_options[_options_num++] = o;
						}
					}
				}
			}
		}
		// 頭が戻ってきた時の処理
		if(_head != null && _head._actionType == GO_SakanaHead.ACT_STOP){
			_head.kill();
			_head = null;
			setStyle(0);
		}
	}

	/**
	 * The first press launches a head of _head_name_id from the player's centre and sets style 1;
	 * a press while the head is out only tells it to return.
	 */
	public void headShot(){
		if(_head == null){
			setStyle(1);
			SoundBox sb = _gs.getSoundBox();
			sb.play(GameSystem.SOUND_SHOT_HEAD, false);
			
			_head = (GO_SakanaHead)this.createExistence(_head_name_id);
			_head.setLocation(_fp_x + (_fp_w >> 1), _fp_y +  (_fp_h >> 1) - (_head._fp_h >> 1));
			_mgr.addExistence(GameObjectManager.GROUP_PL_WP, _head);
		} else {
			_head.setActionType(GO_SakanaHead.ACT_RELEASE);
		}
	}
	/**
	 * オプションを一覧から外し、後ろを詰める
	 */
	void removeOption(GameObject option){
		for(int i=0;i<_options_num;i++){
			if(_options[i] == option){
				System.arraycopy(_options, i+1, _options, i, _options_num-i-1);
				_options[--_options_num] = null;
				return;
			}
		}
	}
	/**
	 * Records only the type; headShot builds a new head from it on each launch.
	 */
	public void setHead(GO_SakanaHead head){
		_head_name_id = head.nameID;
	}

	
	public void haveDamage(GameObject target){
		super.haveDamage(target);
		// 通常状態でダメージを受けたら、周囲にダメージを与えて透明状態にする
		if(_actionType == ACT_NORMAL){
			this._mgr.getExistenceGroup(GameObjectManager.GROUP_ENE).damageAll(50);
			this._mgr.getExistenceGroup(GameObjectManager.GROUP_ENE_WP).damageAll(50);
			// Restarts _step_counter, so the transparent period begins now.
			setActionType(ACT_TRANSPARENT);
		}
		
	}
	
	public GameObject setActionType(int type){
		// Every change zeroes the counter; types other than these three leave transparency and
		// blinking as they were.
		_step_counter = 0;
		switch(type){
			case ACT_NORMAL:
				this.setTransparent(false);
				this.setBlink(false);
				break;
			case ACT_SALLY:
				this.setTransparent(true);
				this.setBlink(true);
				break;
			case ACT_TRANSPARENT:
				this.setTransparent(true);
				this.setBlink(true);
				break;
		}
		return super.setActionType(type);
	}
	
	public GO_Player setControllerId(int id){
		// Narrowed to byte and returned for chaining.
		this._player_id = (byte)id;
		return this;
	}
	
	// 終了処理
	public void kill(){
		for(int i=0;i<_options.length;i++){
			_options[i] = null;
		}
		_options_num = 0;
		super.kill();
	}
}
