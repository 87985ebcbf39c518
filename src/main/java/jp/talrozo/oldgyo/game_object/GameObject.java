/*
 * Base game object that every entity builds on: it holds position, size, velocity, speed and
 * direction as ints passed through FP helpers, plus a hit rectangle kept relative to that
 * position. step() advances the object by one of three paths: following its parent when marked as
 * a slave, playing through the Route and MusicEvent entries of its event box, or drifting along
 * its direction. Routes can also fire weapons, whose bullets are built through the game system and
 * handed to the object manager. draw(), damage, kill and bonus use the shared game system, manager
 * and painter references, so those must be set (directly or through copyFrom) before step, kill or
 * draw run.
 */
package jp.talrozo.oldgyo.game_object;

import java.awt.Color;
import java.awt.Image;

import jp.talrozo.oldgyo.Attribute;
import jp.talrozo.oldgyo.EEvent;
import jp.talrozo.oldgyo.EEventBox;
import jp.talrozo.oldgyo.GameSystem;
import jp.talrozo.oldgyo.MusicEvent;
import jp.talrozo.oldgyo.Route;
import jp.talrozo.oldgyo.Weapon;
import jp.talrozo.oldgyo.application.Application;
import jp.talrozo.oldgyo.base.FP;
import jp.talrozo.oldgyo.base.Location;
import jp.talrozo.oldgyo.base.MathInt;
import jp.talrozo.oldgyo.base.Rect;
import jp.talrozo.oldgyo.draw.OPainter;
import jp.talrozo.oldgyo.image.Animation;
import jp.talrozo.oldgyo.image.AnimationGroup;

/**
 * このゲームの全アイテムが継承するゲームの基本オブジェクト。<br>
 *<p>
 * すべてのフィールド・メソッドはGameObject内にあります。新たにGameObjectを
 * 継承して項目を追加・オーバーライドする場合は、フィールド・メソッド名が
 * 被らないように注意してください。<br>
 *</p><p>
 * 画像表示、移動処理の定義<br>
 * </p>
 */
public class GameObject implements Rect{

	/**
	 * このクラスはRectインターフェースを実現し、
	 * 所有するゲームオブジェクトの位置からの相対座標で位置・大きさを示します。<br>
	 */
	class RelativeRect implements Rect {
		/**
		 * Starts as a 1x1 box with no offset, so it sits on the owner's top-left corner.
		 */
		public RelativeRect() {
			setBounds(0, 0, 1, 1);
		}
		public RelativeRect(int rx, int ry, int w, int h) {
			setBounds(rx, ry, w, h);
		}
		/**
		 * This is a non-static inner class, so the new rect is bound to the same enclosing object
		 * as this one and reports coordinates from that object's position.
		 */
		public Object clone() {
			return new RelativeRect(rx, ry, w, h);
		}

		/**
		 * 指定された矩形と同じ値を持つようにします。<br>
		 * @param rect
		 */
		public void copy(RelativeRect rect) {
			rx = rect.rx;
			ry = rect.ry;
			w = rect.w;
			h = rect.h;
		}

		/**
		 * The position is derived on each call from the owner's current location, so moving the
		 * owner moves the box without any update; owner x 100 with rx 4 gives 104.
		 */
		public int getX() {
			return _fp_x + rx;
		}
		public int getY() {
			return _fp_y + ry;
		}
		public int getWidth() {
			return w;
		}
		public int getHeight() {
			return h;
		}

		public RelativeRect setBounds(int rx, int ry, int w, int h) {
			this.rx = rx;
			this.ry = ry;
			this.w = w;
			this.h = h;
			return this;
		}
		public RelativeRect setRelativeLocation(int rx, int ry) {
			this.rx = rx;
			this.ry = ry;
			return this;
		}
		public RelativeRect setSize(int w, int h) {
			this.w = w;
			this.h = h;
			return this;
		}

		/**
		 * Offset from the owner's top-left corner, not an absolute position.
		 */
		int rx;
		int ry;
		int w;
		int h;
		GameObject parent;
	}

	/**
	 * When set, draw() also paints every object's hit rectangle.
	 */
	static boolean test = false;
	/**
	 * Gates println(), so diagnostic messages appear only for objects with this flag on.
	 */
	public boolean guide = false;
	/**
	 * Shared placeholder that is already dead, so step() returns at once for it.
	 */
	public static final GameObject NULL = createNullExistence();

	/**
	 * A fresh object is dead-free, visible, movable, sized 1x1 and has its hit box built from that
	 * size.
	 */
	public GameObject() {
		attribute = new Attribute();
		setId(-1);
		setNameId(-1);
		setLocation(0,0);
		setSize(1,1);
		setSpeed(0,0);
		setSpeed(0);
		setDirection(0);
		hit = new RelativeRect(0, 0, _fp_w, _fp_h);
		hitPoint = 1;
		attackPoint = 0;
		score = 0;
		bomberScale = 0;
		_step_counter = 0;
		_is_dead = false;
		transparent = false;
		_is_unbreakable = false;
		parent = null;

		eventBox = new EEventBox(0);
		// One past the box size is outside the range step() checks, so a new object drifts until
		// it gets a route box and index.
		routeIndex = eventBox.size() + 1;
		ry = rx = 0;
		routeEndCase = GameObject.REND_DRIFT;
		routeTimer = 0;

		_is_disp = true;
		_is_movable = true;
		figure = new AnimationGroup(0);

		// 武器は最初から置いておく。
		_weapons = new Weapon[16];
		// All 16 slots are filled up front so copyFrom and setSlave can clone every index without
		// null checks.
		for(int i = 0; i < _weapons.length; i++) {
			_weapons[i] = new Weapon();
		}
	}

	/**
	 * Runs the defaults first, then overwrites them, so the copy ends with id -1 like any clone.
	 */
	public GameObject(GameObject src) {
		this();
		copyFrom(src);	}

	static GameObject createNullExistence() {
		GameObject ngame = new GameObject();
		ngame.kill();
		return ngame;
	}

	public void println(String _message) {
		if(!guide) {
			return;
		}
		System.out.println(_message);
	}

	/**
	 * Identity is only id and nameID; copies get id -1, so two copies with the same nameID compare
	 * equal until ids are assigned. A non-GameObject argument throws ClassCastException.
	 */
	public boolean equals(Object obj) {
		if(obj == null) {
			return false;
		}
		GameObject ge = (GameObject)obj;
			if(id == ge.id && nameID == ge.nameID) {
				return true;
			}
			return false;
	}

	/**
	 * Always builds a plain GameObject, so a subclass clone loses its subclass type.
	 */
	public Object clone() {
		GameObject copy = new GameObject();
		copy.copyFrom(this);
		return copy;
	}

	/**
	 * 指定された原稿をコピーする。<br>
	 * @param game
	 */
	public void copyFrom(GameObject game) {
		setGameSystem(game._gs);
		setExistenceManager(game._mgr);
		setPainter(game._painter);
		attribute = (Attribute)game.attribute.clone();
		setActionType(game._actionType);

		setId(-1);
		setNameId(game.nameID);
		setLocation(game._fp_x, game._fp_y);
		setSize(game._fp_w, game._fp_h);
		setSpeed(game._fp_vx, game._fp_vy);
		setSpeed(game._fp_speed);
		setDirection(game._deg_direction);

		_is_dead = game._is_dead;

		_is_unbreakable = game._is_unbreakable;
		transparent = game.transparent;
		hitPoint = game.hitPoint;
		attackPoint = game.attackPoint;
		score = game.score;
		bomberScale = game.bomberScale;

		parent = game.parent;
		interval = game.interval;

		// The slave clone's parent is cleared before setSlave, because setSlave would otherwise
		// null the slave link of the source object it was copied from.
		if(game.slave != null) {
			slave = (GameObject)game.slave.clone();
			slave.parent = null;
			slave.setSlave(this);
		}

		hit.copy(game.hit);
		figure = (AnimationGroup)game.figure.clone();

		eventBox = (EEventBox)game.eventBox.clone();
		routeIndex = game.routeIndex;
		routeTimer = game.routeTimer;
		rx = game.rx;
		ry = game.ry;
		routeEndCase = game.routeEndCase;

		_step_counter = game._step_counter;
		for(int i = 0; i < _weapons.length; i++) {
			_weapons[i] = (Weapon)game._weapons[i].clone();
		}
	}

	/**
	 * 自分を親とした他の原稿を生成します。<br>
	 * 格納の指示は原稿マネージャに任せましょう。<br>
	 * @param nameID
	 * @return
	 */
	public GameObject createExistence(int nameID) {
		GameObject _exist = _gs.createGameObject(nameID);
		_exist.setParent(this);
		return _exist;
	}

	/**
	 * ゲーム原稿を次の動作まで進めます。<br>
	 *<ul>
	 *<li>スレーブなら親に合わせて移動します。<br>
	 *<li>ルートがあればルートに従って移動・攻撃します。<br>
	 *<li>ルートがなければ既存の向きと速度で移動します。<br>
	 *<li>画面外に出た場合は消去します。<br>
	 *</ul>
	 */
	public void step() {
		if(_is_dead) {
			return;
		}
		if(attribute.slave == true) {
			actionSlave();
		} else if(0 <= routeIndex && routeIndex < eventBox.size()) {
			EEvent e;
			boolean is_seek = false;
			e = eventBox.get(routeIndex);
			// Returns before the animation, counter and out-of-area checks run for this step.
			if(e == null) {
				System.out.println("size:" + eventBox.size());
				System.out.print(" routeIndex:" + routeIndex);
				return;
			}
			// Non-Route events are consumed within the same step: music events play and routeIndex
			// moves on until a Route is reached, whose wait becomes its timer, or the box ends.
			while(!(e instanceof Route)) {
				if(e == null) {
					return;
				}
				if(e instanceof MusicEvent) {
					step_music((MusicEvent)e);
				}
				routeIndex++;
				if(routeIndex >= eventBox.size()) {
					return;
				}
				e = eventBox.get(routeIndex);
				if(e instanceof Route) {
					routeTimer = ((Route)e).wait;
				}
			}
			Route now = (Route)e;
			if(now.weapons != null) {
				for(int i = 0; i < now.weapons.length; i++) {
					step_weapon(now.weapons[i]);
				}
			}
			// Move toward the route point shifted by rx, ry. Each axis step is clamped to the
			// remaining distance so the object lands exactly on the point; for vx 15 and distance
			// 10 it moves 10. It advances only on the next step, when the positions match, and the
			// route timer is ignored.
			if(now.getMoveType() == Route.MOVE_LOC) {
				//ルートの座標に向ける
				int nx = now.x + rx, ny = now.y + ry; // 次のルート位置
				if(_fp_x == nx && _fp_y == ny) {
					is_seek = true;
				} else {
					_deg_direction = MathInt.direction(_fp_x, _fp_y, nx, ny);
					// SPEED_UNCHANGE keeps whatever speed the object already had.
					_fp_speed = now.speed == Route.SPEED_UNCHANGE ? _fp_speed : now.speed;
					int vx = FP.fpIntToInt(MathInt.cosFPL(_deg_direction) *
							_fp_speed);
					int vy = FP.fpIntToInt(MathInt.sinFPL(_deg_direction) *
							_fp_speed);
					int lx = MathInt.distance(_fp_x, nx);
					int ly = MathInt.distance(_fp_y, ny);
					if(MathInt.abs(vx) >= lx) {
						vx = MathInt.sign(vx) * lx;
					}
					if(MathInt.abs(vy) >= ly) {
						vy = MathInt.sign(vy) * ly;
					}
					move(vx, vy);
				}
			} else if(now.getMoveType() == Route.MOVE_NEAR_PLAYER) {
				//追尾
				GameObject trace = _mgr.getNearPlayer(this);
				// Aims center to center at the nearest player; with no player it stays still this
				// step, but the timer below still runs.
				if(trace != null) {
					_deg_direction = MathInt.direction(
							_fp_x + _fp_w / 2, _fp_y + _fp_h / 2,
							trace._fp_x + trace._fp_w / 2, trace._fp_y + trace._fp_h / 2);
					_fp_speed = now.speed == Route.SPEED_UNCHANGE ? _fp_speed : now.speed;
					move(FP.fpIntToInt(MathInt.cosFPL(_deg_direction) * _fp_speed),
							FP.fpIntToInt(MathInt.sinFPL(_deg_direction) * _fp_speed));
				}
			} else if(now.getMoveType() == Route.MOVE_DRIFT) {
				//直線
				int nx = now.x + _fp_x, ny = now.y + _fp_y; // 次のルート位置
				_deg_direction = MathInt.direction(_fp_x, _fp_y, nx, ny);
				_fp_speed = now.speed == Route.SPEED_UNCHANGE ? _fp_speed : now.speed;
				move(FP.fpIntToInt(MathInt.cosFPL(_deg_direction) * _fp_speed),
						FP.fpIntToInt(MathInt.sinFPL(_deg_direction) * _fp_speed));
			} else if(now.getMoveType() == Route.MOVE_NONE) {
				//動かない
			}
			// The timer is checked before it is lowered. With wait 100 and sleep_time 30 the
			// values are 100, 70, 40, 10, -20, so the route advances on the fifth step.
			if(now.getMoveType() != Route.MOVE_LOC) {
				is_seek = routeTimer <= 0;
				routeTimer -= _gs.sleep_time; // SLEEPTIME分
			}

			if(is_seek) {
				routeIndex++;
				// LOOP restarts at the first entry. DRIFT and STOP leave the index past the end,
				// so later steps use actionDrift; STOP zeroes the speed, so that drift moves by 0.
				// Any other value ends the process.
				if(routeIndex >= eventBox.size()) {
					// 指定イベントは終了した
					switch(routeEndCase) {
					case REND_LOOP:
						routeIndex = 0;
						break;
					case REND_DRIFT:
						break; // 無限移動
					case REND_STOP:
						_fp_speed = 0;
						break;
					default:
						System.out.println("routeEndCase:" + routeEndCase);
						System.exit(1);
					}
				}
				// The wait of the newly current route becomes its timer; after a music event the
				// skip loop above sets it.
				if(eventBox.get(routeIndex) instanceof Route) {
					Route _event = (Route)eventBox.get(routeIndex);
					routeTimer = _event.wait;
				}
			}
		} else {
			actionDrift();
		}
		// Animations advance by the frame time and turn to the current direction only when frames
		// exist.
		if(figure.size() > 0) {
			figure.step(_gs.sleep_time);
			figure.setDirection(_deg_direction);
		}
		// Masking off the sign bit keeps the counter non-negative after overflow (MAX_VALUE + 1
		// becomes 0), so the blink modulo in isDraw stays non-negative.
		_step_counter = (_step_counter + 1) & Integer.MAX_VALUE;

		// Slaves are not removed here; they depend on their parent instead.
		if(attribute.slave == false) {
			// 動作上での画面外判定を行う。
			if(isOutside(_mgr.getDeadZoneRect())) {
				Rect dead = _mgr.getDeadZoneRect();
				// Converted only for the log line; the outside test itself used the raw values.
				int x = FP.fpIntToInt(_fp_x);
				int w = FP.fpIntToInt(_fp_w);
				int dx = FP.fpIntToInt(dead.getX());
				int dw = FP.fpIntToInt(dead.getWidth());
				println("id:" + id + " nameID:" + nameID + " 画面外に出たため消去 x:" + x + " w:" + w
						+ " dx:" + dx + " dw" + dw);
				kill();
			}
		}
	}

	/**
	 * SILENT stops all music, a stop flag stops only this id, and otherwise the track plays with
	 * or without looping.
	 */
	protected void step_music(MusicEvent e) {
		Application.print("step_music");
		Application.print("1");
		if(e.id == MusicEvent.SILENT) {
			_gs.stopAllMusic();
			return;
		}
		Application.print("2");
		if(e.stop != false) {
			_gs.stopMusic(e.id);
			return;
		}
		Application.print("3");
		if(e.loop) {
			_gs.playMusic(e.id, true);
		} else {
			_gs.playMusic(e.id, false);
		}
	}

	/**
	 * 武器に設定された原稿を最適な方法で弾を生成して原稿マネージャ
	 * 追加を依頼する。<br>
	 */
	protected void step_weapon(Weapon weapon) {
		if(weapon.timer > 0) {
			weapon.timer -= _gs.sleep_time;
			return;
		}

		GameObject bullet = createExistence(weapon.nameID);
		GameObject player = null;

		// 角度の処理
		switch(weapon.direction) {
		case Weapon.DIR_PARENT:
			bullet._deg_direction = _deg_direction;
			break;
		case Weapon.DIR_NEAR_PLAYER:
			player = _mgr.getNearPlayer(this);
			// With no player the bullet is not added and the counter and timer stay unchanged, so
			// the weapon tries again next step.
			if(player == null) {
				return;
			}
			bullet._deg_direction = this.getDirection(player);
			break;
		case Weapon.DIR_RAND_PLAYER:
			player = _mgr.getRandomPlayer();
			if(player == null) {
				return;
			}
			bullet._deg_direction = this.getDirection(player);
			break;
		default:
			// Any value other than the special direction codes is used as a literal angle.
			bullet._deg_direction = weapon.direction;
			break;
		}

		// A negative weapon speed keeps the speed the created object already has.
		if(weapon.speed >= 0) {
			bullet._fp_speed = weapon.speed;
		}

		bullet.setLocation(_fp_x + weapon.x, _fp_y + weapon.y);

		// nWay takes precedence over circle. In both, the bullet is only a template and only its
		// clones are added.
		if(weapon.nWayCount > 0) {
			weapon_nWay(weapon, bullet);
		} else
		if(weapon.circleCount > 0) {
			weapon_circle(weapon, bullet);
		} else {
			_mgr.addExistence(weapon.groupID, bullet);
		}

		// The counter counts the shots left in a burst. With count 3 the gaps are cycle, cycle,
		// then reloadTime, and the counter refills to 3.
		--weapon.counter;
		if(weapon.counter <= 0) {
			weapon.counter = weapon.count;
			weapon.timer = weapon.reloadTime;
		} else {
			weapon.timer = weapon.cycle;
		}
	}

	/**
	 * 武器からの情報を元に、nWayする。<br>
	 * @param weapon
	 * @param bullet
	 */
	protected void weapon_nWay(Weapon weapon, GameObject bullet) {
		int count = weapon.nWayCount;
		int angle = weapon.nWayAngle;
		int offset;
		if(count % 2 == 1) {
			offset = -count / 2 * angle;
		} else {
			offset = -count / 2 * angle + angle / 2;
		}

		for(int i = 0; i < count; i++) {
			GameObject temp = (GameObject)bullet.clone();
			temp._deg_direction += offset;
			// Adding 360 before the modulo keeps results in 0..359 as long as the sum is not below
			// -360.
			temp._deg_direction = (temp._deg_direction + 360) % 360;
			_mgr.addExistence(weapon.groupID, temp);
			offset += angle;
		}
	}

	/**
	 * 武器からの情報を元に、circleする。<br>
	 * @param weapon
	 * @param bullet
	 */
	protected void weapon_circle(Weapon weapon, GameObject bullet) {
		int count = weapon.circleCount;
		boolean odd = weapon.circleOdd;

		int angle = 360 / count;
		int offset;
		if(odd != false) {
			offset = angle / 2;
		} else {
			offset = 0;
		}
		for(int i = 0; i < count; i++) {
			GameObject temp = (GameObject)bullet.clone();
			temp._deg_direction += offset;
			temp._deg_direction = (temp._deg_direction + 360) % 360;
			_mgr.addExistence(weapon.groupID, temp);
			offset += angle;
		}
	}

	public static final int ACT_NORMAL = 0x00; /** Default. */
	public static final int ACT_STOP = 0x01; /** 位置情報を更新しない。 */
	public static final int ACT_DRIFT = 0x02; /** 既存速度で移動する。 */
	public static final int ACT_SLAVE = 0x03; /** 直上階層の位置情報を参照する */
	public static final int ACT_ANIM_TEST = 0x09; /** アニメーションをテストする。 */

	/**
	 * 何もせず、既存の速度で移動します。<br>
	 */
	protected void actionDefault() {
		move(_fp_vx, _fp_vy);
	}

	// 定めた方向に動く。
	protected void actionDrift() {
		move(FP.fpIntToInt(MathInt.cosFPL(_deg_direction) * _fp_speed),
				FP.fpIntToInt(MathInt.sinFPL(_deg_direction) * _fp_speed));
	}

	/**
	 * 上(parent)原稿に合わせて配置位置を自動更新するメソッド。<br>
	 * 親との距離がintervalを超えたら親の重心に向かって移動する。<br>
	 * 親が死んだ場合は自分も爆発するか、特定の原稿は独立して漂う。<br>
	 */
	protected void actionSlave() {
		if(parent == null) {
			return;
		}

		if(parent._is_dead) {
			// 親が殺された、生きる場所をなくした・・
			if(nameID == GameSystem.GE_OPTION) {
				parent.slave = null;
				parent = null;
				attribute.slave = false;
				attribute.earth = true;
				routeEndCase = GameObject.REND_LOOP;
				routeIndex = 0;
				Route e = new Route();
				e.moveType = Route.MOVE_NONE;
				eventBox = new EEventBox(1);
				eventBox.add(e);
			} else {
				kill(GameObject.KILL_BOMBER);
			}
			return;
		}

		getHiParent();
		int my_x = _fp_x + _fp_w / 2, my_y = _fp_y + _fp_h / 2;
		int p_x = parent._fp_x + parent._fp_w / 2, p_y = parent._fp_y + parent._fp_h / 2; // 重心点

		_deg_direction = MathInt.direction(my_x, my_y, p_x, p_y);
		int len = MathInt.distance(my_x, my_y, p_x, p_y);
		if(len > interval) {
			moveTo(p_x, p_y, (len / interval) * _fp_speed);
		}
	}

	/**
	 * 指定した座標に向けて移動します。<br>
	 * @param _new_x 向かわせたい座標
	 * @param _new_y 向かわせたい座標
	 * @param _new_speed
	 */
	public void moveTo(int _new_x, int _new_y, int _new_speed) {
		_deg_direction = MathInt.direction(_fp_x + _fp_w / 2,
				_fp_y + _fp_h / 2, _new_x, _new_y);
		_fp_vx = FP.mul(MathInt.cosFPL(_deg_direction), _new_speed);
		_fp_vy = FP.mul(MathInt.sinFPL(_deg_direction), _new_speed);
		move(_fp_vx, _fp_vy);
	}

	protected void actionHoming() {

	}

	protected void actionAnimTest() {

	}
	
	/**
	 * 武器情報から自身を元に弾を生成する。<br>
	 * 待ち時間timerが残っている間はtimerを減らすだけ。<br>
	 * 発射中の弾がcount以上なら発射しない。<br>
	 * 発射したらcycle分待ち時間timerを設定する。<br>
	 * @param weapon 内部状態が変化する
	 */
	public void shot(Weapon weapon) {
		if(0 < weapon.timer) {
			weapon.timer -= _gs.sleep_time;
			return;
		}
		int num = getNumActiveWeapon(weapon.nameID);
		if(weapon.count <= num) {
			// 発射枠は埋まっている
			return;
		}
		// 発射音を再生
		_gs.getSoundBox().play(GameSystem.SOUND_SHOT, false);

		// 弾発射処理
		GameObject bullet = createExistence(weapon.nameID);

		bullet.setLocation(_fp_x + _fp_w / 2, _fp_y + _fp_h / 2 - bullet._fp_h / 2);
		bullet._deg_direction = weapon.direction;
		if(0 <= weapon.speed) {
			bullet._fp_speed = weapon.speed;
		}

		_mgr.addExistence(weapon.groupID, bullet);
		weapon.timer = weapon.cycle;
	}

	/**
	 * 親が自分で、指定された番号を持つ生存中の原稿をカウントします。<br>
	 * 攻撃時、武器の発射数を得る用途で使う。<br>
	 * @return
	 */
	protected int getNumActiveWeapon(int nameID) {
		GameObjectManager.ExistenceGroup gs;
		gs = _mgr.getExistenceGroup(GameObjectManager.GROUP_PL_WP);
		int count = 0;
		for(int i = 0; i < gs.size(); i++) {
			GameObject ge = gs.get(i);
			if(ge._is_dead) {
				continue;
			}
			if(ge.parent.equals(this)) {
				if(ge.nameID == nameID) {
					count++;
				}
			}
		}
		return count;
	}

	// ゲームオブジェクトを描画します。
	public void draw() {
		if(!isDraw()) {
			return;
		}
		Image figure = getImage();
		_painter.setShiftable(true);
		if(figure != null) {
			_painter.drawImage(figure, _fp_x, _fp_y, null);
		}

		if(test) {
			drawRelativeRect();
		}
	}

	/**
	 * 描画するかどうかを返します。<br>
	 * 点滅中は点滅周期の前半のみ描画します。<br>
	 * @return
	 */
	public boolean isDraw() {
		if(_is_disp == false) {
			return false;
		}
		if(_is_blink == false) {
			return true;
		}

		return _step_counter % _blinkCycle <= _blinkCycle / 2;
	}

	public void drawRelativeRect() {
		_painter.setShiftable(true).setColor(new Color(255, 0, 0));
		_painter.fillRect(hit);
	}

	// ゲームオブジェクトを移動させます。
	public void move(int _dx, int _dy) {
		setLocation(_fp_x + _dx, _fp_y + _dy);
	}

	public String toString() {
		return "x= " + Integer.toString(_fp_x) + "; y= " + Integer.toString(_fp_y)
				+ "; w= " + Integer.toString(_fp_w) + "; h= " + Integer.toString(_fp_h);
	}

	/**
	 * Collision and out-of-area tests use the relative hit box, not the full size.
	 */
	public boolean isHit(Rect _other) {
		return MathInt.isHit(this.hit, _other);
	}

	public boolean isOutside(Rect rect) {
		return MathInt.isOutside(this.hit, rect);
	}

	/**
	 * 自分の中心から指定した矩形の中心への向きを int値で返します。<br>
	 * @param rect
	 * @return 向き
	 */
	public int getDirection(Rect rect) {
		return MathInt.direction(getX() + getWidth() / 2, getY() + getHeight() / 2,
				rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight() / 2);
	}

	/**
	 * 攻撃者の攻撃力をダメージとして
	 * このゲームオブジェクトのHPから減算します。<br>
	 * 攻撃者には与えたダメージに応じたボーナスを与え、
	 * 撃破した場合は破壊スコアも与えます。<br>
	 * @param _attacker 攻撃者
	 */
	public void haveDamage(GameObject _attacker) {
		if(_is_unbreakable) {
			return;
		}
		int ap = _attacker.attackPoint;
		if(hitPoint < ap) {
			_attacker.bonus(hitPoint * 10);
		} else {
			_attacker.bonus(ap * 10);
		}
		hitPoint -= ap;
		if(hitPoint <= 0) {
			_attacker.bonus(score);
			kill(KILL_BOMBER);
			println("id:" + id + " nameID:" + nameID + " HPが0のため消去");
		}
	}

	/**
	 * Same rule as above, but no attacker gets a bonus.
	 */
	public void haveDamage(int damage) {
		if(_is_unbreakable) {
			return;
		}
		hitPoint -= damage;
		if(hitPoint <= 0) {
			kill(KILL_BOMBER);
			println("id:" + id + " nameID:" + nameID + " HPが0のため消去");
		}
	}

	/**
	 * Points reach only a GO_Player at the top of the parent chain; all other chains drop them.
	 */
	public void bonus(int bnp) {
		GameObject parent = getHiParent();
		if(parent instanceof GO_Player) {
			GO_Player boss = (GO_Player)parent;
			boss.score += bnp;
		}
	}
	public void kill() {
		_is_dead = true;
	}
	public static final int KILL_BOMBER = 1;
	/**
	 * Puts an explosion at the object's center sized by bomberScale and plays the explosion sound,
	 * so _gs and _mgr must be set.
	 */
	public void kill(int _bonus_kind) {
		GO_Explosion e = new GO_Explosion(_fp_x + _fp_w / 2, _fp_y + _fp_h / 2, bomberScale);
		_gs.getSoundBox().play(GameSystem.SOUND_EXPLOSION, false);
		_mgr.addExistence(GameObjectManager.GROUP_BOMBER, e);
		_is_dead = true;
	}

	/**
	 * Detaches from any previous parent's slave link, replaces the new parent's slave, and takes a
	 * copy of the parent's weapons.
	 */
	public void setSlave(GameObject _parent) {
		attribute.slave = true;
		if(this.parent != null) {
			this.parent.slave = null;
		}
		this.parent = _parent;
		_parent.slave = this;
		for(int i = 0; i < _weapons.length; i++) {
			_weapons[i] = (Weapon)_parent._weapons[i].clone();
		}
	}

	/** ゲーム原稿の点滅時間を設定します。 */
	public void setBlinkTime(int blinkTime) {
		_blinkCycle = blinkTime;
	}
	/** ゲーム原稿の点滅状態を設定します。 */
	public void setBlink(boolean _b) {
		_is_blink = _b;
	}
	public GameObject setDisp(boolean disp) {
		_is_disp = disp;
		return this;
	}
	public GameObject setPainter(OPainter painter) {
		_painter = painter;
		return this;
	}
	public GameObject setExistenceManager(GameObjectManager mgr) {
		_mgr = mgr;
		return this;
	}
	public GameObject setGameSystem(GameSystem _gs) {
		this._gs = _gs;
		return this;
	}
	public GameObject setId(int id) {
		this.id = id;
		return this;
	}
	public GameObject setNameId(int setID) {
		this.nameID = setID;
		return this;
	}
	public GameObject setUnbreakable(boolean is_unbreakable) {
		_is_unbreakable = is_unbreakable;
		return this;
	}
	public GameObject setTransparent(boolean _is_transparent) {
		transparent = _is_transparent;
		return this;
	}

	/**
	 * Offsets are relative to the object's top-left corner.
	 */
	public GameObject setRelativeRect(int rx, int ry, int width, int height) {
		hit.setBounds(rx, ry, width, height);
		return this;
	}
	public GameObject setLocation(int x, int y) {
		_fp_x = x;
		_fp_y = y;
		return this;
	}
	public GameObject setSpeed(int vx, int vy) {
		_fp_vx = vx;
		_fp_vy = vy;
		return this;
	}
	public GameObject setSpeed(int speed) {
		_fp_speed = speed;
		return this;
	}
	public GameObject setDirection(int deg_direction) {
		this._deg_direction = deg_direction;
		return this;
	}
	public GameObject setSize(int width, int height) {
		_fp_w = width;
		_fp_h = height;
		return this;
	}
	public GameObject setFigure(AnimationGroup figure) {
		this.figure = figure;
		return this;
	}
	/**
	 * Wraps a single image as one animation with one frame.
	 */
	public GameObject setFigure(Image src) {
		figure = new AnimationGroup(1);
		Animation set = new Animation(1);
		set.addFrame(src);
		figure.add(set);
		return this;
	}
	/**
	 * Resetting the counter also restarts the blink phase.
	 */
	public GameObject setActionType(int _type) {
		_actionType = _type;
		_step_counter = 0;
		return this;
	}

	public GameObject setHitPoint(int point) {
		hitPoint = point;
		return this;
	}

	public GameObject setAttackPoint(int point) {
		attackPoint = point;
		return this;
	}

	public GameObject setScore(int ns) {
		score = ns;
		return this;
	}

	public GameObject setExplosionScale(int scale) {
		bomberScale = scale;
		return this;
	}

	public GameObject setParent(GameObject _parent) {
		this.parent = _parent;
		return this;
	}

	public GameObject setStyle(int style) {
		figure.setCurrentAnimationIndex(style);
		return this;
	}

	public int getX() {
		return _fp_x;
	}
	public int getY() {
		return _fp_y;
	}
	public int getWidth() {
		return _fp_w;
	}
	public int getHeight() {
		return _fp_h;
	}
	public GameSystem getGameSystem() {
		return _gs;
	}
	/**
	 * 自分の全情報を表現している画像
	 * @return 画像イメージのハンドル情報、失敗時はnull
	 */
	public Image getImage() {
		if(figure.size() == 0) {
			return null;
		}
		return figure.getImage();
	}

	/**
	 * 最上位原稿を探します。
	 * @return
	 */
	public GameObject getHiParent() {
		return getHiParent(this);
	}
	/**
	 * Follows parent links to the root, so a cycle in parent links would never return.
	 */
	public GameObject getHiParent(GameObject _exist) {
		while(_exist.parent != null) {
			_exist = _exist.parent;
		}
		return _exist;
	}
	/**
	 * 最下位原稿を探します。
	 * @return
	 */
	public GameObject getLowSlave() {
		return getLowSlave(this);
	}
	public GameObject getLowSlave(GameObject _game) {
		while(_game.slave != null) {
			_game = _game.slave;
		}
		return _game;
	}

	/**
	 * Changes only the vx, vy pair used by actionDefault and moveTo, not the speed used for
	 * drifting.
	 */
	public GameObject addSpeed(int _speed_x, int _speed_y) {
		this._fp_vx += _speed_x;
		this._fp_vy += _speed_y;
		return this;
	}
	/**
	 * Only the size changes; the hit box keeps its own dimensions.
	 */
	public GameObject addSize(int _width, int _height) {
		setSize(this._fp_w + _width, this._fp_h + _height);
		return this;
	}

	/** 原稿の属性情報 */
	public	Attribute	attribute;
	public GameObject slave;
	/**
	 * Follow distance used by actionSlave, in the same units as positions.
	 */
	public int interval = FP.intToFPInt(16);
	/**
	 * Sized once from interval when the object is built; later changes to interval do not resize
	 * it.
	 */
	public Location[] locHist = new Location[FP.fpIntToInt(interval)]; // 位置履歴

	public int locHistIndex;
	public Location preLoc; // 一つ前

	public GameObject parent;
	public GameObject target;
	public int id;
	public int nameID;
	/** x座標 */
	public int _fp_x;
	/** y座標 */
	public int _fp_y;
	/** 幅 */
	public int _fp_w;
	/** 高さ */
	public int _fp_h;
	/** x座標の速度 */
	public int _fp_vx;
	/** y座標の速度 */
	public int _fp_vy;
	/** 移動速度 */
	public int _fp_speed;
	/** 向き */
	public int _deg_direction;
	public boolean _is_movable;
	public boolean _is_disp;
	public boolean _is_dead;
	/** 動作状態。 */
	public	int	_actionType;

	/** 画像の管理方法。 */
	public AnimationGroup figure;

	/**
	 * Default blink cycle, in frames, for every new object.
	 */
	static final int BLINK_TIME = Application.secToFrame(2, 10);

	/** 当たり判定・相対座標 */
	public RelativeRect hit;

	/** 点滅実行可・不可 true なら実行可 */
	private boolean _is_blink;
	/** 点滅時間 (フレーム) / count */
	private int _blinkCycle = GameObject.BLINK_TIME;
	public	boolean	transparent;
	public	boolean _is_unbreakable;
	/** 耐久力 */
	public int hitPoint;
	/** 攻撃力 */
	public int attackPoint;

	/** 破壊スコア */
	public int score;
	/** 爆発の大きさ */
	public int bomberScale;
	/** 経過時間計測、step()でインクリメントする。 */
	protected int _step_counter;
	protected GameObjectManager _mgr;
	protected GameSystem _gs;
	protected OPainter _painter;

	/**
	 * When routeIndex is inside 0..size-1, step() follows this box; otherwise it drifts.
	 */
	public EEventBox eventBox;
	public int routeIndex;
	public int routeTimer;
	/**
	 * Offset added to MOVE_LOC targets so one route can be reused from another origin.
	 */
	public int rx, ry; // ルートからもらったデータ

	public int routeEndCase; // ルート終了処理ケース
	public static final int REND_STOP = 0; // 選択された場合、そこで固定し動かない
	public static final int REND_DRIFT = 1; // 選択された場合、vectorを参照して動きます。

	public static final int REND_LOOP = 2; // 選択された場合、ルーティングを0に戻し徘徊します。
	public static final int NUM_REND = 3;

	/**
	 * 16 slots, always non-null after construction.
	 */
	Weapon[] _weapons;
}
