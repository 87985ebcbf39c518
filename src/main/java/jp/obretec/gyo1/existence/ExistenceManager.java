/*
 * Holds the game's objects in eight fixed-capacity groups, such as players, enemies, the two
 * sides' shots, ground and telops. Each group preallocates pointer slots and reuses them, so
 * adding an object never grows an array. step first runs collision checks between set pairs of
 * groups. Each group then rebuilds its free and active lists from the objects' dead flags and
 * steps the living ones. draw walks the groups in index order. setDrawArea defines the screen
 * rectangle and a wider dead zone, and the query methods look up players while skipping option
 * objects.
 */
package jp.obretec.gyo1.existence;

import jp.obretec.gyo1.GameSystem;
import jp.obretec.gyo1.base.FP;
import jp.obretec.gyo1.base.MathInt;
import jp.obretec.gyo1.base.Rect;
import jp.obretec.gyo1.base.RectImpl;
import jp.obretec.gyo1.draw.Painter;

public class ExistenceManager {

	public Ground ground;	
	
	public static final byte MAX_GROUND  =  64;  
	public static final byte MAX_PLAYER  =   6;
	public static final short MAX_ENEMY   = 128;
	public static final short MAX_BOMBER  =  64;
	public static final short MAX_SUP 	  =   4;  // 画面内の最大サポート数
	public static final short MAX_PLAYER_WP = 40;
	public static final short MAX_ENEMY_WP = 256;  // 全種類のエネミー攻撃数がここへ
	public static final short MAX_TELOP = 32;

	public static final int GROUP_PL    = 0;
	public static final int GROUP_ENE   = 1;
	public static final int GROUP_SUP   = 2;
	public static final int GROUP_PL_WP = 3;
	public static final int GROUP_ENE_WP= 4;
	public static final int GROUP_BOMBER= 5;
	public static final int GROUP_GROUND= 6;
	public static final int GROUP_TELOP = 7;

	public static final int NUM_GROUP   = 8;
	
		
	/**
	 * allGroup owns every slot, while freeGroup and activeGroup are index views over those same
	 * slots. At the start all slots are free, and activeGroup holds every slot even though
	 * numActiveGroup is 0.
	 */
	public class ExistenceGroup {

		class ExistencePointer {
			Existence existence;
			public ExistencePointer() {
				// step reads _is_dead from every slot, so an unused slot holds Existence.NULL
				// rather than null.
				this.existence = Existence.NULL;
			}
		}

		ExistencePointer allGroup[];
		// 未登録のものだけを格納
		ExistencePointer[] freeGroup;
		int numFreeGroup;
		// 登録済のもの、削除用のものも格納
		ExistencePointer[] activeGroup;
		int numActiveGroup;
		boolean visible;
		boolean movable;

		public ExistenceGroup(int capacity) {
			allGroup = new ExistencePointer[capacity];
			freeGroup = new ExistencePointer[allGroup.length];
			numFreeGroup = freeGroup.length;
			activeGroup = new ExistencePointer[allGroup.length];
			numActiveGroup = 0;
			for (int i = 0; i < allGroup.length; i++) {
				allGroup[i] = new ExistencePointer();
				freeGroup[i] = allGroup[i];
				activeGroup[i] = allGroup[i];
			}
			this.movable = true;
			this.visible = true;
		}

		public void setVisible(boolean f){
			this.visible = f;
		}

		public void setMovable(boolean f){
			this.movable = f;
		}

		/**
		 * Takes the slot at the end of the free list. With 6 free, the first object gets id 5 and
		 * the next gets id 4. The id is a free-list position at that moment, not a fixed index
		 * into allGroup. When the group is full, the object is dropped without notice and so is
		 * its slave. A slave is placed at its master's position and then takes a second slot in
		 * the same group.
		 */
		public void add(Existence g) {
			if (numFreeGroup <= 0) {
				// 空きがなければ登録しない
				return;
			}
			numFreeGroup--;
			g.setId(numFreeGroup);
			g.setGameObjectManager(getGameObjectManager());
			g.setGameSystem(gs);
			g.setPainter(painter);
			println("id:" + g.id + " nameID:" + g.nameID + " 登録");
			// 新しいやつをコピー
			freeGroup[numFreeGroup].existence = g;
			// 登録済みに入れる
			activeGroup[numActiveGroup] = freeGroup[numFreeGroup];
			// The new object is active at once. The draw and step loops re-read size() on each
			// pass, so an object added during a loop is visited in that same pass.
			numActiveGroup++;
			if (g.slave != null) {
				g.slave._fp_x = g._fp_x;
				g.slave._fp_y = g._fp_y;
				add(g.slave);
			}
		}
		
		public Existence get(int i) {
			return this.activeGroup[i].existence;
		}
		
		public int size() {
			return this.numActiveGroup;
		}

		public void draw() {
			if (!visible) return;
			for (int i = 0; i < size(); i++) {
				get(i).draw();
			}
		}
		
		/**
		 * Each tick the lists are rebuilt from allGroup by the _is_dead flag. A slot killed since
		 * the last rebuild is freed only here, and active order follows slot order, not the order
		 * of adds.
		 */
		public void step() {
			// 生存しているやつだけ入れる
			this.numFreeGroup = 0;
			this.numActiveGroup = 0;
			for (int i = 0; i < this.allGroup.length; i++) {
				ExistencePointer ptr = this.allGroup[i];
				if (ptr.existence._is_dead) {
					freeGroup[numFreeGroup] = ptr;
					numFreeGroup++;
				} else {
					activeGroup[numActiveGroup] = ptr;
					numActiveGroup++;
				}
			}
			countOptions();
			// When not movable, the lists are still rebuilt but nothing is stepped.
			if (!movable) return;
			for (int i = 0; i < size(); i++) {
				Existence g = get(i);
				g.step();
			}
		}

		/**
		 * Every pair of live, non-transparent objects is tested with g.isHit(g2.hit). On a hit
		 * both objects damage each other, so each pair is handled once per call.
		 */
		public void checkDamage(ExistenceGroup target) {
			for (int i = 0; i < size(); i++) {
				Existence g = get(i);
				if (!(!g.transparent && !g._is_dead)) continue;
				for (int j = 0; j < target.size(); j++) {
					Existence g2 = target.get(j);
					if (!(!g2.transparent && !g2._is_dead)) continue;
					// 他のものと当たっていたら
					if (false == g.isHit(g2.hit)) continue;
					g.haveDamage(g2);
					g2.haveDamage(g);
				}
			}
		}
		
		/**
		 * Returns true for an empty group.
		 */
		public boolean isAllDead() {
			for (int i = 0; i < size(); i++) {
				Existence g = get(i);
				if (false == g._is_dead) return false;
			}
			return true;
		}
		
		
		public void killAll() {
			println("killAll");
			for (int i = 0; i < size(); i++) {
				Existence g = get(i);
				if (!g._is_dead) g.kill(0);
			}
		}

		public void damageAll(int damage) {
			for (int i = 0; i < size(); i++) {
				Existence g = get(i);
				if (!g._is_dead) g.haveDamage(damage);
			}
		}
	
	}
	/**
	 * Indexed by the GROUP_ constants, and its size NUM_GROUP must cover the largest of them.
	 */
	public ExistenceGroup[] groups;
	public RectImpl dead_zone;
	public RectImpl screen;

	protected GameSystem gs;
	protected Painter painter;
	
	/**
	 * Scratch buffer for getRandomPlayer. It is sized MAX_PLAYER, the same as the GROUP_PL
	 * capacity, so every live player fits.
	 */
	protected Existence[] tempExistences;
	/**
	 * When true, println writes the group add and kill traces to standard output.
	 */
	public boolean guide = false;

	/**
	 * This form leaves gs and painter null and does not call setDrawArea. The setters must be used
	 * before adding objects, because add passes gs and painter on to each object.
	 */
	public ExistenceManager() {
		this.groups = new ExistenceGroup[NUM_GROUP];
		this.dead_zone = new RectImpl();
		this.screen = new RectImpl();
		this.tempExistences = new Existence[MAX_PLAYER];
		
		this.groups[GROUP_PL_WP]= new ExistenceGroup(MAX_PLAYER_WP);
		this.groups[GROUP_PL]   = new ExistenceGroup(MAX_PLAYER);
		this.groups[GROUP_SUP]  = new ExistenceGroup(MAX_SUP);
		this.groups[GROUP_ENE]  = new ExistenceGroup(MAX_ENEMY);
		this.groups[GROUP_ENE_WP] = new ExistenceGroup(MAX_ENEMY_WP);
		this.groups[GROUP_BOMBER] = new ExistenceGroup(MAX_BOMBER);
		this.groups[GROUP_GROUND] = new ExistenceGroup(MAX_GROUND);
		this.groups[GROUP_TELOP]  = new ExistenceGroup(MAX_TELOP);

	}


	/**
	 * Marks the painter shiftable and makes the draw area the painter's full width and height.
	 */
	public ExistenceManager(GameSystem gs, Painter painter) {
		this.gs = gs;
		this.painter = painter;
		this.dead_zone = new RectImpl();
		this.screen = new RectImpl();
		this.tempExistences = new Existence[MAX_PLAYER];
		this.painter.setShiftable(true);
		this.setDrawArea(0, 0, this.painter.getWidth(), this.painter.getHeight());
		this.groups = new ExistenceGroup[NUM_GROUP];
		this.groups[GROUP_PL_WP]= new ExistenceGroup(MAX_PLAYER_WP);
		this.groups[GROUP_PL]   = new ExistenceGroup(MAX_PLAYER);
		this.groups[GROUP_SUP]  = new ExistenceGroup(MAX_SUP);
		this.groups[GROUP_ENE]  = new ExistenceGroup(MAX_ENEMY);
		this.groups[GROUP_ENE_WP] = new ExistenceGroup(MAX_ENEMY_WP);
		this.groups[GROUP_BOMBER] = new ExistenceGroup(MAX_BOMBER);
		this.groups[GROUP_GROUND]   = new ExistenceGroup(MAX_GROUND);
		this.groups[GROUP_TELOP]= new ExistenceGroup(MAX_TELOP);
	}


	public void println(String msg) {
		if (!this.guide) return;
		System.out.println(msg);
	}
	
	
	public ExistenceManager setGameSystem(GameSystem gs) {
		this.gs = gs;
		return this;
	}


	public ExistenceManager setPainter(Painter painter) {
		this.painter = painter;
		return this;
	}

	/**
	 * 描画域を指定します。<br>
	 * 指定域内でのみ描画される様になります。<br>
	 * また、指定域より若干離れた場所に
	 * デッドゾーン（死活判定用の領域）が作られます<br>
	 * 
	 * @param x x座標
	 * @param y y座標
	 * @param w 幅(width)
	 * @param h 高さ(height)
	 */
	public ExistenceManager setDrawArea(int x, int y, int w, int h) {
		// The dead zone is the screen grown by FP.intToFPInt(32) on every side, so its width and
		// height grow by FP.intToFPInt(64). The margin is in fixed-point units, so x, y, w and h
		// are read in the same scale.
		this.screen.setLocation(x, y).setSize(w, h);
		this.dead_zone = (RectImpl) this.screen.clone();
		this.dead_zone.setLocation(
				this.dead_zone.x - FP.intToFPInt(32),
				this.dead_zone.y - FP.intToFPInt(32)).
				setSize(
						this.dead_zone.w + FP.intToFPInt(64),
						this.dead_zone.h + FP.intToFPInt(64));
		return this;
	}


	/**
	 * 画面範囲を取得します。
	 */
	public Rect getScreenRect() {
		return this.screen;
	}


	/**
	 * デッドゾーンを取得します。
	 */
	public Rect getDeadZoneRect() {
		return this.dead_zone;
	}


	/**
	 * Runs before the group steps. Objects killed by a collision are marked dead before this
	 * tick's rebuild, so they are freed at once and not stepped. Support, bomber and telop groups
	 * take part in no check.
	 */
	public void check() {
		// 「敵」「敵のショット」と「自分側」の当たり
		this.groups  [GROUP_ENE].checkDamage(this.groups[GROUP_PL]);
		this.groups[GROUP_ENE_WP].checkDamage(this.groups[GROUP_PL]);
		// 「自分側のショット」と「敵」の当たり
		this.groups[GROUP_PL_WP].checkDamage(this.groups[GROUP_ENE]);
		// 「地形」と「自分側」「自分側のショット」「敵のショット」の当たり
		this.groups[GROUP_GROUND].checkDamage(this.groups[GROUP_PL]);
		this.groups[GROUP_GROUND].checkDamage(this.groups[GROUP_PL_WP]);
		this.groups[GROUP_GROUND].checkDamage(this.groups[GROUP_ENE_WP]);
	}
	
	public void step() {
		check();
		
		for (int i = 0; i < this.groups.length; i++) {
			this.groups[i].step();
		}
	}
	
	public void draw() {
		for (int i = 0; i < this.groups.length; i++) {
			this.groups[i].draw();
		}
	}
	
	/**
	 * Binds the object to this manager, gs and painter, then hands it to the group. The add is
	 * silently skipped if that group is full.
	 */
	public ExistenceManager addExistence(int groupIndex, Existence g) {
		g.setGameObjectManager(this).setGameSystem(this.gs).setPainter(this.painter);
		this.groups[groupIndex].add(g);
		return this;
	}


	/**
	 * 地形のスクロールが終わっていればtrueを返す
	 */
	public boolean isGroundEndedScroll() {
		ExistenceGroup eg = this.groups[GROUP_GROUND]; 
		for (int i = 0; i < eg.size(); i++) {
			Existence g = eg.get(i);
			if (g instanceof Ground) {
				if ( g.routeIndex >= g.eventBox.size()) {
					return true;
				}
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Counts active slots. An enemy killed since the last step is still counted until the next
	 * rebuild.
	 */
	public int countEnemys() {
		ExistenceGroup eg = this.groups[GROUP_ENE]; 
		return eg.size();
	}
	/**
	 * groups[GROUP_PL] 内のプレイヤーオプションの数を返す
	 */
	public int countOptions() {
		ExistenceGroup eg = this.groups[GROUP_PL]; 
		int countPlayerOption = 0;
		for (int i = 0; i < eg.size(); i++) {
			int nameID = eg.get(i).nameID;
			// nameID 4 はプレイヤーオプション
			if (nameID == GameSystem.GE_OPTION) {
				countPlayerOption++;
			}			
		}
		return countPlayerOption;
	}
	
	/**
	 * オプション以外のプレイヤーが全滅している
	 * ただし、groups[GROUP_PL] 内にいて(プレイヤーもしくは、オプション)が生存しているか
	 * のチェックはしてない(いまのとこプレイヤーオプション以外が入ってないので問題なし)
	 */
	public boolean areAllPlayersDead() {
		ExistenceGroup eg = this.groups[GROUP_PL]; 
		for (int i = 0; i < eg.size(); i++) {
			Existence g = eg.get(i);
			int nameID = g.nameID;
			if (nameID == GameSystem.GE_OPTION) continue;
			if (g._is_dead) continue;
			// 生存しているプレイヤーがいる
			return false;
		}
		return true;
	}
	
	/**
	 *  オプション以外の存在しているプレイヤーを対象としてランダムで取得する
	 *  ひとりもいなければ null を返す
	 */
	public Existence getRandomPlayer() {
		ExistenceGroup eg = this.groups[GROUP_PL]; 
		Existence g;
		int countPlayers = 0;
		for (int i = 0; i < eg.size(); i++) {
			g = eg.get(i);
			if (g._is_dead) continue;
			if (g.nameID == GameSystem.GE_OPTION) continue;
			tempExistences[countPlayers] = g;
			countPlayers++;
		}
		if (countPlayers == 0) return null;
		return tempExistences[MathInt.getRandom().getIntU(countPlayers)];
	}


	/**
	 *  オプション以外の存在しているプレイヤーのうち最も近いものを取得する
	 *  ひとりもいなければ null を返す
	 */
	protected Existence getNearPlayer(Rect r) {
		ExistenceGroup eg = this.groups[GROUP_PL]; 
		Existence player = null;
		Existence g;
		for (int i = 0; i < eg.size(); i++) {
			g = eg.get(i);
			if (g._is_dead) continue;
			if (g.nameID == GameSystem.GE_OPTION) continue;
			if (player == null) {
				player = g;
				continue;
			}
			int now =
				MathInt.abs(r.getX() - player._fp_x) +
				MathInt.abs(r.getY() - player._fp_y);
			int target =
				MathInt.abs(r.getX() - g._fp_x) +
				MathInt.abs(r.getY() - g._fp_y);
			if (now > target) {
				player = g;
			}
		}
		return player;
	}


	public ExistenceGroup getExistenceGroup(int groupIndex) {
		return this.groups[groupIndex];
	}






	/**
	 * Gives the inner ExistenceGroup a way to pass this outer manager on to the objects it adds.
	 */
	public ExistenceManager getGameObjectManager() {
		return this;
	}



	
}
