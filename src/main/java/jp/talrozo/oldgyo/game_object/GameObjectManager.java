/*
 * Keeps every game object in one of eight fixed-capacity groups and runs each frame through them.
 * Objects are registered into a free slot with addExistence. step first runs the collision pairs
 * in check, then has each group sort its slots into free and active lists by the dead flag and
 * step the live ones. draw then walks the groups in index order. The manager also holds the screen
 * rectangle and a wider dead-zone rectangle derived from it, plus player queries such as the
 * nearest player, a random player and the option count.
 */
package jp.talrozo.oldgyo.game_object;

import jp.talrozo.oldgyo.GameSystem;
import jp.talrozo.oldgyo.base.FP;
import jp.talrozo.oldgyo.base.MathInt;
import jp.talrozo.oldgyo.base.Rect;
import jp.talrozo.oldgyo.base.RectImpl;
import jp.talrozo.oldgyo.draw.OPainter;

/**
 * ゲームオブジェクトをグループにして管理するクラス
 *
 */
public class GameObjectManager {
	
	/**最大サイズの定義*/
	public static final byte MAX_GROUND = 64;
	/**
	 * Each MAX value is a group's fixed slot count, allocated up front in the constructors, and
	 * adds beyond it are dropped. MAX_PLAYER also sizes tempExistences, so the random-player scan
	 * can never write past its end.
	 */
	public static final byte MAX_PLAYER = 6;
	public static final short MAX_ENEMY = 128;
	public static final short MAX_BOMBER = 64;
	public static final short MAX_SUP = 4;
	public static final short MAX_PLAYER_WP = 40;
	public static final short MAX_ENEMY_WP = 256;
	public static final short MAX_TELOP = 32;
	
	/**グループ管理定数の定義*/
	public static final int GROUP_PL = 0;
	/**
	 * These are indices into groups, and NUM_GROUP is its length; step and draw visit the groups
	 * in this index order.
	 */
	public static final int GROUP_ENE = 1;
	public static final int GROUP_SUP = 2;
	public static final int GROUP_PL_WP = 3;
	public static final int GROUP_ENE_WP = 4;
	public static final int GROUP_BOMBER = 5;
	public static final int GROUP_GROUND = 6;
	public static final int GROUP_TELOP = 7;
	public static final int NUM_GROUP = 8;
	
	public GO_Ground ground;
	
	/**
	 * グループクラス
	 * ひとつのリストに複数のゲームオブジェクトのインスタンスの参照を持ち、
	 * グループ単位で挙動、描画を行う。
	 */
	public class ExistenceGroup {
		
		/**
		 * リストを使ってゲームオブジェクトの参照を保持する。
		 * リストで必要なインスタンスを用意配列に保持し、
		 * インスタンスは新規に生成しない。
		 */
		class ExistencePointer {
			/**
			 * Starts as GameObject.NULL rather than null, so the scan in step can read _is_dead on
			 * a slot that has never been used.
			 */
			GameObject existence;
			
			public ExistencePointer() {
				existence = GameObject.NULL;
			}
		}
		
		/**すべてのオブジェクトの保持*/
		ExistencePointer[] allGroup;
		/**
		 * freeGroup and activeGroup hold references to the same pointer objects as allGroup, and
		 * only their first numFreeGroup and numActiveGroup entries are meaningful; step rebuilds
		 * both lists from allGroup.
		 */
		ExistencePointer[] freeGroup;//使用可能なオブジェクト
		int numFreeGroup;
		ExistencePointer[] activeGroup;//使用中のオブジェクト
		int numActiveGroup;
		
		boolean movable;//グループがオブジェクトの挙動を担当するかどうか
		boolean visible;//グループが描画を担当するかどうか
		
		/**
		 * Every slot starts free; activeGroup is pre-filled with the pointers, but its count of
		 * zero keeps them out of get and size.
		 */
		public ExistenceGroup(int list_size) {
			allGroup = new ExistencePointer[list_size];
			freeGroup = new ExistencePointer[allGroup.length];
			numFreeGroup = freeGroup.length;
			activeGroup = new ExistencePointer[allGroup.length];
			numActiveGroup = 0;

			for(int i = 0; i < allGroup.length; i++) {
				allGroup[i] = new ExistencePointer();
				freeGroup[i] = allGroup[i];
				activeGroup[i] = allGroup[i];
			}
			
			movable = true;
			visible = true;
		}
		
		public void setVisible(boolean bool) {
			visible = bool;
		}
		
		public void setMovable(boolean bool) {
			movable = bool;
		}
		
		/**
		 * 使用していない ExistencePointer の existence に
		 * 引数のインスタンスの参照を格納する
		 */
		public void add(GameObject existence) {
			// When the group is full, the object and any slave it has are silently left
			// unregistered.
			if(numFreeGroup <= 0) return;
			numFreeGroup--;

			// The id is the free-list position just taken, so with capacity 40 and all slots free
			// the first add gets 39 and the next gets 38.
			existence.setId(numFreeGroup);
			existence.setExistenceManager(getExistenceManager());
			existence.setGameSystem(gs);
			existence.setPainter(painter);
			
			{println("id:" + existence.id + " nameID:" + existence.nameID + " 登録");}
			
			// The pointer taken from the top of the free list is appended to the active list, so
			// the new object is reached by get, draw and checkDamage before the next step runs.
			freeGroup[numFreeGroup].existence = existence;
			activeGroup[numActiveGroup] = freeGroup[numFreeGroup];
			numActiveGroup++;
			
			/*子がいるなら同時に登録*/
			if(existence.slave != null){
				// The slave is placed at its parent's position and then takes its own slot in the
				// same group; the recursion also handles a slave that has its own slave.
				existence.slave._fp_x = existence._fp_x;
				existence.slave._fp_y = existence._fp_y;
				add(existence.slave);
			}
			
			return;
		}

		public GameObject get(int i) {
			return activeGroup[i].existence;
		}
		
		public int size() {
			return numActiveGroup;
		}
		
		public void draw() {
			if(!visible) return;
			for(int i = 0; i < size(); i++) {
				get(i).draw();
			}
			return;
		}
		
		/**
		 * タスクの開放とグループの再構成
		 * 各オブジェクトが死んでいたらオブジェクトとポインタの開放し、次のグループに加える
		 */
		public void step() {
			// The lists are rebuilt by walking allGroup in slot order, so the active order follows
			// slot position, not the order of adds.
			numFreeGroup = 0;
			numActiveGroup = 0;
			for(int i = 0; i < allGroup.length; i++) {
				ExistencePointer pointer = allGroup[i];
				if(pointer.existence._is_dead == true) {
					freeGroup[numFreeGroup] = pointer;
					numFreeGroup++;
				} else {
					activeGroup[numActiveGroup] = pointer;
					numActiveGroup++;
				}
			}
			
			countOptions();
			
			// Even when the group is not movable, the rebuild above still runs, so dead objects go
			// back to the free list.
			if(!movable) return;
			
			for(int i = 0; i < size(); i++) {
				get(i).step();
			}
			return;
		}
		
		/**
		 * 当たり判定処理　this.size() * target.size()の回数だけ当たり判定が行われる
		 */
		public void checkDamage(ExistenceGroup target) {
			// For each overlapping pair, both objects receive haveDamage with the other. The inner
			// _is_dead check skips a source that an earlier pair in this same call has already
			// killed.
			for(int i = 0; i < size(); i++) {
				GameObject obj_tgt = get(i);
				if(obj_tgt.transparent == true || obj_tgt._is_dead == true) continue;
				for(int k = 0; k < target.size(); k++) {
					GameObject obj_src = target.get(k);
					if(obj_src.transparent == true || obj_src._is_dead == true) continue;
					if(obj_tgt.isHit(obj_src.hit)) {
						obj_tgt.haveDamage(obj_src);
						obj_src.haveDamage(obj_tgt);
					}
				}
			}
			
			return;
		}
		
		/**
		 * 自身の所属するすべてのオブジェクトが死んでいたらtrueを返す
		 */
		public boolean isAllDead() {
			// An empty group returns true.
			for(int i = 0; i < size(); i++) {
				if(get(i)._is_dead == false) return false;
			}
			return true;
		}
		
		public void killAll() {println("killAll");
			GameObject obj;
			for(int i = 0; i < size(); i++) {
				obj = get(i);
				// Only live objects are killed. They stay in the active list until the next step
				// moves them back to the free list.
				if(obj._is_dead == false) obj.kill(0);
			}
			return;
		}
		
		public void damageAll(int damage) {
			GameObject obj;
			for(int i = 0; i < size(); i++) {
				obj = get(i);
				if(obj._is_dead == false) obj.haveDamage(damage);
			}
			return;
		}
		
	}
	
	
	public ExistenceGroup[] groups = new ExistenceGroup[NUM_GROUP];
	public boolean guide = false;
	
	/**
	 * setDrawArea replaces this with a fresh clone of screen each time it is called.
	 */
	public RectImpl dead_zone;//生存範囲
	public RectImpl screen;
	
	/**
	 * This constructor leaves gs and painter unset and never calls setDrawArea. Objects added
	 * before setGameSystem and setPainter are called receive whatever those fields hold at that
	 * time.
	 */
	public GameObjectManager() {
		dead_zone = new RectImpl();
		screen = new RectImpl();
		
		tempExistences = new GameObject[MAX_PLAYER];
		
		/*プレイヤーの弾*/
		groups[GROUP_PL_WP] = new ExistenceGroup(MAX_PLAYER_WP);
		
		/*プレイヤー*/
		groups[GROUP_PL] = new ExistenceGroup(MAX_PLAYER);
		groups[GROUP_SUP] = new ExistenceGroup(MAX_SUP);
		
		/*エネミー*/
		groups[GROUP_ENE] = new ExistenceGroup(MAX_ENEMY);
		
		/*エネミーの弾*/
		groups[GROUP_ENE_WP] = new ExistenceGroup(MAX_ENEMY_WP);
		
		/*ボンバー*/
		groups[GROUP_BOMBER] = new ExistenceGroup(MAX_BOMBER);
		
		/*地面*/
		groups[GROUP_GROUND] = new ExistenceGroup(MAX_GROUND);
		
		/*文字など*/
		groups[GROUP_TELOP] = new ExistenceGroup(MAX_TELOP);
	}
	
	protected GameSystem gs;
	protected OPainter painter;
	
	/**
	 * The painter must be set before setDrawArea, because the draw area is sized from the
	 * painter's width and height.
	 */
	public GameObjectManager(GameSystem gs, OPainter painter) {
		this.gs = gs;
		this.painter = painter;
		
		dead_zone = new RectImpl();
		screen = new RectImpl();
		
		tempExistences = new GameObject[MAX_PLAYER];
		
		painter.setShiftable(true);
		setDrawArea(0, 0, painter.getWidth(), painter.getHeight());

		/*プレイヤーの弾*/
		groups[GROUP_PL_WP] = new ExistenceGroup(MAX_PLAYER_WP);
		
		/*プレイヤー*/
		groups[GROUP_PL] = new ExistenceGroup(MAX_PLAYER);
		groups[GROUP_SUP] = new ExistenceGroup(MAX_SUP);
		
		/*エネミー*/
		groups[GROUP_ENE] = new ExistenceGroup(MAX_ENEMY);
		
		/*エネミーの弾*/
		groups[GROUP_ENE_WP] = new ExistenceGroup(MAX_ENEMY_WP);
		
		/*ボンバー*/
		groups[GROUP_BOMBER] = new ExistenceGroup(MAX_BOMBER);
		
		/*地面*/
		groups[GROUP_GROUND] = new ExistenceGroup(MAX_GROUND);
		
		/*文字*/
		groups[GROUP_TELOP] = new ExistenceGroup(MAX_TELOP);
	}
	
	public void println(String str) {
		// All debug output from the manager and its groups passes through here and is printed only
		// while guide is true.
		if(!guide) return;
		
		System.out.println(str);
	}
	
	public GameObjectManager setGameSystem(GameSystem gs) {
		this.gs = gs;
		return this;
	}
	
	public GameObjectManager setPainter(OPainter painter) {
		this.painter = painter;
		return this;
	}
	
	public GameObjectManager setDrawArea(int x, int y, int w, int h) {
		// The dead zone is the screen grown by FP.intToFPInt(32) on every side, so its width and
		// height each grow by FP.intToFPInt(64).
		screen.setLocation(x, y).setSize(w, h);
		dead_zone = (RectImpl) screen.clone();
		dead_zone.setLocation(dead_zone.x - FP.intToFPInt(32), dead_zone.y - FP.intToFPInt(32))
			.setSize(dead_zone.w + FP.intToFPInt(64), dead_zone.h + FP.intToFPInt(64));
		return this;
	}
	
	public Rect getScreenRect() {
		return screen;
	}
	
	public Rect getDeadZoneRect() {
		return dead_zone;
	}
	
	/**
	 * 各グループ間の当たり判定処理
	 */
	public void check() {
		/*敵vs自機*/
		groups[GROUP_ENE].checkDamage(groups[GROUP_PL]);
		
		/*敵の弾vs自機*/
		groups[GROUP_ENE_WP].checkDamage(groups[GROUP_PL]);
		
		/*自機の弾vs敵*/
		groups[GROUP_PL_WP].checkDamage(groups[GROUP_ENE]);
		
		/*地形とオブジェクト*/
		groups[GROUP_GROUND].checkDamage(groups[GROUP_PL]);
		// Ground is paired only with players, player bullets and enemy bullets. The support,
		// bomber and telop groups take part in no pair here.
		groups[GROUP_GROUND].checkDamage(groups[GROUP_PL_WP]);
		groups[GROUP_GROUND].checkDamage(groups[GROUP_ENE_WP]);
		
		return;
	}
	
	/**
	 * タスクの更新処理
	 */
	public void step() {
		// Collisions run before the groups step, so an object killed by a hit is freed in this
		// same step's rebuild and is not stepped this frame.
		check();
		
		for(int i = 0; i < groups.length; i++) {
			groups[i].step();
		}
		
		return;
	}
	
	/**
	 * 描画、エフェクト処理
	 */
	public void draw() {
		// Groups are drawn in index order, so players are drawn first and telop last.
		for(int i = 0; i < groups.length; i++) {
			groups[i].draw();
		}
		
		return;
	}
	
	/**
	 * オブジェクトの登録
	 */
	public GameObjectManager addExistence(int group, GameObject e) {
		// group must be between 0 and NUM_GROUP - 1, since it indexes the groups array directly.
		e.setExistenceManager(this).setGameSystem(gs).setPainter(painter);
		groups[group].add(e);
		
		return this;
	}
	
	/**
	 * 地面を読み切った後、trueを返す
	 */
	public boolean isGroundEndedScroll() {
		// The answer comes from the first GO_Ground in the active list: true once its routeIndex
		// reaches its eventBox size. When no ground object is present it also returns true.
		ExistenceGroup eg = groups[GROUP_GROUND];
		GameObject obj;
		for(int i = 0; i < eg.size(); i++) {
			obj = eg.get(i);
			if(obj instanceof GO_Ground) {
				if(obj.routeIndex >= obj.eventBox.size()) {
					return true;
				} else {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * この回の敵数を返す
	 */
	public int countEnemys() {
		// The count includes objects killed since the last step, because they remain in the active
		// list until the next rebuild.
		return groups[GROUP_ENE].size();
	}
	
	/**
	 * オプションを除くプレイヤーが全員死んでいたらtrueを返す
	 */
	public boolean areAllPlayersDead() {
		// Returns true for an empty group or a group holding only options.
		boolean bool = true;
		ExistenceGroup eg = groups[GROUP_PL];
		for(int i = 0; i < eg.size(); i++) {
			GameObject obj = eg.get(i);
			if(obj.nameID != GameSystem.GE_OPTION && obj._is_dead == false) {//4はオプションのnameID
				bool = false;
				break;
			}
		}
		return bool;
	}
	
	/**
	 * Options are counted whether they are alive or dead.
	 */
	public int countOptions() {
		int cnt = 0;
		
		ExistenceGroup eg = groups[GROUP_PL];
		for(int i = 0; i < eg.size(); i++) {
			GameObject obj = eg.get(i);
			if(obj.nameID == GameSystem.GE_OPTION) {
				cnt++;
			}
		}
		
		return cnt;
	}
	
	protected GameObject[] tempExistences;
	
	/**
	 * グループGROUP_PLからランダムにプレイヤーを取り出すメソッド
	 * @return 生きているプレイヤー(オプション除く)が表示されているときオブジェクトの参照が、
	 *         そうでないときはnullが返る
	 */
	public GameObject getRandomPlayer() {
		GameObject obj;
		int cnt = 0;
		
		ExistenceGroup eg = groups[GROUP_PL];
		for(int i = 0; i < eg.size(); i++) {
			obj = eg.get(i);
			if(obj._is_dead == false && obj.nameID != GameSystem.GE_OPTION) {
				tempExistences[cnt] = obj;
				cnt++;
			}
		}
		
		// The tempExistences buffer is reused between calls, so only its first cnt entries belong
		// to this call.
		if(cnt == 0) return null;
		return tempExistences[MathInt.getRandom().getIntU(cnt)];
	}
	
	/**
	 * 引数の位置から最寄のプレイヤーを取り出すメソッド。
	 * オプションは除く
	 * @return 現在表示されているオブジェクトが取り出され、いない場合nullが返る
	 */
	protected GameObject getNearPlayer(Rect tgt_exist) {
		/*キャラの内、生きているものから取り出す*/
		GameObject obj;//目標オブジェクト
		GameObject nobj = null;//最寄のオブジェクト(いないときnull)
		
		ExistenceGroup eg = groups[GROUP_PL];
		// Distance is the sum of the x and y gaps, and the strict comparison keeps the earlier
		// player on a tie. For example, with the target at (0,0), a player at (3,4) scores 7 and
		// one at (5,1) scores 6, so the second is returned.
		for(int i = 0; i < eg.size(); i++) {
			obj = eg.get(i);
			if(obj._is_dead == false && obj.nameID != GameSystem.GE_OPTION) {
				if(nobj == null) {
					nobj = obj;
				} else {
					/*最寄か判定*/
					/*距離はx,yの差の絶対値の和で比べる*/
					if(
							MathInt.abs(tgt_exist.getX() - nobj._fp_x) +
							MathInt.abs(tgt_exist.getY() - nobj._fp_y)
							
							>
							
							MathInt.abs(tgt_exist.getX() - obj._fp_x) +
							MathInt.abs(tgt_exist.getY() - obj._fp_y)
							
							) {
						nobj = obj;
					}
				}
			}
		}
		
		return nobj;
	}

	/**
	 * @param type 取得するグループの番号
	 * @return type の値に対応したExistenceGroupを返す
	 */
	public ExistenceGroup getExistenceGroup(int type){
		// type is used directly as an array index without a range check.
		return groups[type];
	}
	
	public GameObjectManager getExistenceManager() {
		return this;
	}
	
}
