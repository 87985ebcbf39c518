/*
 * Keeps the game's objects in eight fixed-size pools, one per group id, and drives them each
 * frame. step() first runs the collision pairs in check(), then each group rebuilds its free and
 * active lists from the dead flags and steps its active members. draw() paints the groups in index
 * order, from GROUP_PL to GROUP_TELOP. addExistence gives each object this manager, the GameSystem
 * and the painter, so those two should be set before objects are added.
 */
package jp.talrozo.oldgyo;

import jp.talrozo.oldgyo.base.IntMath;
import jp.talrozo.oldgyo.base.Rect;
import jp.talrozo.oldgyo.base.RectImpl;
import jp.talrozo.oldgyo.draw.OPainter;

/**
 * プレイヤーや敵などの存在を管理するクラス。ここからいろんな存在のメソッドを呼び出す。
 */
public class ExistenceManager {

	public Ground ground;

	/**
	 * Slot capacity of each group's pool; a group never holds more than this, and add silently
	 * drops anything beyond it.
	 */
	public static final byte MAX_GROUND      = 64; //地形
	public static final byte MAX_PLAYER      =  6; //自分（たち）
	public static final short MAX_ENEMY       = 128; //敵キャラクタ
	public static final short MAX_BOMBER      = 64; //ボム
	public static final short MAX_SUP = 4;
	public static final short MAX_PLAYER_WP  =  40; //40: 自機のショットとか
	public static final short MAX_ENEMY_WP  = 256; //256:敵の攻撃とか

	public static final short MAX_TELOP      = 32; //テロップ

	/**
	 * Indices into groups; step and draw visit the groups in this order, and NUM_GROUP sizes the
	 * array.
	 */
	public static final int GROUP_PL         = 0;
	public static final int GROUP_ENE        = 1;
	public static final int GROUP_SUP = 2;
	public static final int GROUP_PL_WP     = 3;
	public static final int GROUP_ENE_WP    = 4;	
	public static final int GROUP_BOMBER    = 5;
	public static final int GROUP_GROUND     = 6;
	public static final int GROUP_TELOP      = 7;
	public static final int NUM_GROUP = 8;

	/**
	 * Fixed pool of slots: allGroup owns every slot, while freeGroup and activeGroup are index
	 * lists over those same slots, each with its own count.
	 */
	public class ExistenceGroup{
		class ExistencePointer{
			Existence existence;
			public ExistencePointer(){
				existence = Existence.NULL;
			}
		}

		ExistencePointer[] allGroup;
		ExistencePointer[] freeGroup;
		int numFreeGroup;

		ExistencePointer[] activeGroup;
		int numActiveGroup;

		boolean visible;
		boolean movable;

		/**
		 * Every slot starts pointing at Existence.NULL and is listed as free; activeGroup is
		 * prefilled, but its count of zero leaves it empty.
		 */
		public ExistenceGroup(int num){
			allGroup = new ExistencePointer[num];
			freeGroup = new ExistencePointer[allGroup.length];
			numFreeGroup = freeGroup.length;
			activeGroup = new ExistencePointer[allGroup.length];
			numActiveGroup = 0;
			for(int i=0; i<allGroup.length; i++){
				allGroup[i] = new ExistencePointer();
				freeGroup[i] = allGroup[i];
				activeGroup[i] = allGroup[i];
			}
			movable = true;
			visible = true;
		}

		public void setVisible(boolean b){
			visible = b;
		}

		public void setMovable(boolean b){
			movable = b;
		}

		/**
		 * Takes the last free slot, so the id given is that slot's position in the free list at
		 * this moment: with 5 free slots the id is 4. A slave is moved onto its master and added
		 * right after, into a second slot. When slots run out, either one may be dropped.
		 */
		public void add(Existence ex){
			if(numFreeGroup<=0){ //登録できる枠がないなら
				return; //登録できない
			}
			numFreeGroup--;

			//登録する
			ex.setId(numFreeGroup);
			ex.setExistenceManager(getExistenceManager());
			ex.setGameSystem(gs);
			ex.setPainter(painter);
			println("id:"+ex.id+" nameID:"+ex.nameID+" 登録");

			freeGroup[numFreeGroup].existence = ex;
			activeGroup[numActiveGroup] = freeGroup[numFreeGroup];
			numActiveGroup++;

			if(ex.slave!=null){
				ex.slave.x = ex.x;
				ex.slave.y = ex.y;
				add(ex.slave);//奴隷的なオブジェクトを同じグループに登録してしまいます
			}
		}

		public Existence get(int index){
			return activeGroup[index].existence;
		}

		public int size(){
			return numActiveGroup;
		}

		public void draw(){
			if( ! visible) return;
			for(int i=0; i<size(); i++){
				get(i).draw();
			}
		}

		/**
		 * Rebuilds both lists by scanning every slot in order, so a slot only becomes reusable
		 * here, after its existence has died. Stepping rereads size() on each pass, so objects
		 * added during the loop are stepped in the same frame. With movable false the lists still
		 * rebuild, but nothing moves.
		 */
		public void step(){
			numFreeGroup=0;
			numActiveGroup=0;
			for(int i=0; i<allGroup.length; i++){
				ExistencePointer pi = allGroup[i];
				if(pi.existence.dead){ //消されているとき
					freeGroup[numFreeGroup] = pi;
					numFreeGroup++;
				} else { //存在しているとき
					activeGroup[numActiveGroup] = pi;
					numActiveGroup++;
				}
			}
			countOptions();
			if( ! movable) return;
			for(int i=0; i<size(); i++){
				get(i).step();
			}
		}

		/**
		 * Tests each live, non-transparent pair and lets each side take damage from the other. The
		 * dead flag of self is read only before its inner loop.
		 */
		public void checkDamage(ExistenceGroup otherGroup){
			for(int i=0; i<size(); i++){
				Existence self = get(i);
				if(self.transparent || self.dead){
					continue;
				}
				for(int j=0; j<otherGroup.size(); j++){
					Existence other = otherGroup.get(j);
					if(other.transparent || other.dead){
						continue;
					}
					if(self.isHit(other.hit)){
						self.haveDamage(other);
						other.haveDamage(self);
					}
				}
			}			
		}

		/**
		 * True for an empty group; entries that died since the last step are still members here.
		 */
		public boolean isAllDead(){
			for(int i=0; i<size(); i++){
				Existence ei = get(i);
				if(!ei.dead){
					return false;
				}
			}
			return true;
		}

		public void killAll(){
			println("killAll");
			for(int i=0; i<size(); i++){
				Existence ei = get(i);
				if(!ei.dead){
					ei.kill(0);
				}
			}
		}

		public void damageAll(int ap){
			for(int i=0; i<size(); i++){
				Existence ei = get(i);
				if(!ei.dead){
					ei.haveDamage(ap);
				}
			}
		}
	}

	public ExistenceGroup[] groups;

	public RectImpl dead_zone; //デスゾーンをこの範囲内に設定しています
	public RectImpl screen;

	protected Existence[] tempExistences; //テンポラリなExistenceを入れておく場所

	protected GameSystem gs;
	protected OPainter painter;

	public boolean guide = false;

	/**
	 * Debug output, printed only when guide is true.
	 */
	public void println(String s){
		if(!guide){
			return;
		}
		System.out.println(s);
	}

	public ExistenceManager setGameSystem(GameSystem g){ //ゲームシステムをセットします
		gs = g;
		return this; //つなげて書けます
	}

	public ExistenceManager setPainter(OPainter g){ //ペインタをセットします
		painter = g;
		return this;
	}

	/**
	 * Sets the screen rect and derives dead_zone from a clone of it: moved up and left by FPL(32)
	 * and enlarged by FPL(64), so it reaches FPL(32) past every edge.
	 */
	public ExistenceManager setDrawArea(int x, int y, int w, int h){
		screen.setLocation(x, y).setSize(w, h);
		dead_zone = (RectImpl)screen.clone(); //コピーです
		dead_zone.setLocation(dead_zone.x-IntMath.FPL(32), dead_zone.y-IntMath.FPL(32)).setSize(dead_zone.w+IntMath.FPL(64), dead_zone.h+IntMath.FPL(64));
		return this;
	}

	public Rect getScreenRect(){
		return screen;
	}
	public Rect getDeadZoneRect(){
		return dead_zone;
	}

	/**
	 * Unlike the two-argument constructor, leaves gs, painter and the screen rect unset;
	 * setGameSystem, setPainter and setDrawArea should follow before objects are added or drawn.
	 */
	public ExistenceManager(){
		groups = new ExistenceGroup[NUM_GROUP];

		dead_zone = new RectImpl();
		screen = new RectImpl();

		tempExistences= new Existence[MAX_PLAYER];

		groups[GROUP_PL_WP]  = new ExistenceGroup(MAX_PLAYER_WP);

		//プレイヤーグループ
		groups[GROUP_PL]     = new ExistenceGroup(MAX_PLAYER);
		groups[GROUP_SUP]  = new ExistenceGroup(MAX_SUP);

		groups[GROUP_ENE]    = new ExistenceGroup(MAX_ENEMY);
		groups[GROUP_ENE_WP] = new ExistenceGroup(MAX_ENEMY_WP);

		groups[GROUP_BOMBER]     = new ExistenceGroup(MAX_BOMBER);

		groups[GROUP_GROUND] = new ExistenceGroup(MAX_GROUND);
		groups[GROUP_TELOP]  = new ExistenceGroup(MAX_TELOP);


	}
	/**
	 * The painter must be non-null, since its width and height set the draw area.
	 */
	public ExistenceManager(GameSystem g,OPainter p){
		groups = new ExistenceGroup[NUM_GROUP];

		setGameSystem(g);
		setPainter(p);

		dead_zone = new RectImpl();
		screen  = new RectImpl();

		tempExistences= new Existence[MAX_PLAYER];

		painter.setShiftable(true);
		setDrawArea(0,0,painter.getWidth(),painter.getHeight());

		groups[GROUP_PL_WP]  = new ExistenceGroup(MAX_PLAYER_WP);

		//プレイヤーグループ
		groups[GROUP_PL]     = new ExistenceGroup(MAX_PLAYER);
		groups[GROUP_SUP]  = new ExistenceGroup(MAX_SUP);

		groups[GROUP_ENE]    = new ExistenceGroup(MAX_ENEMY);
		groups[GROUP_ENE_WP] = new ExistenceGroup(MAX_ENEMY_WP);

		groups[GROUP_BOMBER]     = new ExistenceGroup(MAX_BOMBER);

		groups[GROUP_GROUND] = new ExistenceGroup(MAX_GROUND);
		groups[GROUP_TELOP]  = new ExistenceGroup(MAX_TELOP);

	}

	/**
	 * Only these six pairs collide; the support, bomber and telop groups never take part. Because
	 * this runs before the groups step, it sees the active lists from the previous rebuild plus
	 * anything added since.
	 */
	public void check(){ //ダメージチェック系のメソッド
		groups[GROUP_ENE].checkDamage(groups[GROUP_PL]);
		groups[GROUP_ENE_WP].checkDamage(groups[GROUP_PL]);
		groups[GROUP_PL_WP].checkDamage(groups[GROUP_ENE]);
		groups[GROUP_GROUND].checkDamage(groups[GROUP_PL]);
		groups[GROUP_GROUND].checkDamage(groups[GROUP_PL_WP]);
		groups[GROUP_GROUND].checkDamage(groups[GROUP_ENE_WP]);
	}

	public void step(){
		check();
		for(int i=0;i<groups.length;i++){
			ExistenceGroup eg = groups[i];
			eg.step();
		}
	}

	public void draw(){
		for(int i=0;i<groups.length;i++){
			ExistenceGroup eg = groups[i];
			eg.draw();
		}
	}
	/**
	 * group_id must be one of the GROUP_ constants, or the array access throws.
	 */
	public ExistenceManager addExistence(int group_id, Existence ex){
		//ここでexistencemanagerとgamesystemとpainterを登録する
		ex.setExistenceManager(this).setGameSystem(gs).setPainter(painter);
		groups[group_id].add(ex);
		return this;
	}

	/**
	 * Only the first Ground in the active list decides. With no Ground, the scroll counts as
	 * ended.
	 */
	public boolean isGroundEndedScroll(){//地面のスクロールが終わっていればtrue
		ExistenceGroup eg = groups[GROUP_GROUND];
		for(int i=0;i<eg.size();i++){
			Existence ex = eg.get(i);
			if(ex instanceof Ground){
				Ground gr = (Ground)ex;
				int index=gr.routeIndex;
				int size=gr.eventBox.size();
				if(index>=size){
					return true;
				}else{
					return false;
				}
			}
		}
		return true;
	}
	//残り敵数
	public int countEnemys(){
		ExistenceGroup eg = groups[GROUP_ENE];
		return eg.size();
	}
	//残りオプション数
	public int countOptions(){
		ExistenceGroup eg = groups[GROUP_PL];
		int count = 0;
		for(int i=0;i<eg.size();i++){
			if(eg.get(i).nameID==4){//オプションなら
				count++;
			}
		}
		return count;
	}
	/**
	 * Also true when the player group is empty.
	 */
	public boolean areAllPlayersDead(){ //プレイヤーが全員倒れた時はtrue
		ExistenceGroup eg = groups[GROUP_PL];
		for(int i=0;i<eg.size();i++){
			Existence ex = eg.get(i);
			//オプションは常除外
			if(ex.nameID!=4 && !ex.dead){
				return false;
			}
		}
		return true;
	}
	/**
	 * Collects live players without nameID 4 into the shared tempExistences buffer, whose
	 * MAX_PLAYER length matches the group capacity, so it cannot overflow. For example, three
	 * candidates call random0to(2). Returns null when there are none.
	 */
	public Existence getRandomPlayer(){ //プレイヤーの一人をランダムに返す
		ExistenceGroup eg = groups[0];
		int count=0;
		for(int i=0; i<eg.size(); i++){
			Existence ex = eg.get(i);
			//オプション以外のプレイヤー
			if( !ex.dead && ex.nameID!=4 ){
				tempExistences[count] = ex; //配列に一時格納
				count++;
			}
		}
		if(count==0){
			return null; //プレイヤー死亡
		}
		return tempExistences[IntMath.random0to(count-1)];
	}
	/**
	 * Uses Manhattan distance from r's position, and ties keep the earlier entry. For example,
	 * from (0,0) a current target at (3,4) scores 7 and a player at (5,1) scores 6, so the latter
	 * wins. Returns null when no candidate is alive.
	 */
	protected Existence getNearPlayer(Rect r){ //プレイヤーで最も近い存在を返す※オプションは無視
		ExistenceGroup eg = groups[GROUP_PL];
		Existence tar = null;
		for( int i=0 ; i<eg.size() ; i++){
			Existence ei = eg.get(i);
			//オプション以外のプレイヤー
			if( !ei.dead && ei.nameID!=4 ){
				if(tar==null){
					tar=ei;
					continue;
				}
				int r1 = IntMath.abs(r.getX() - tar.x) + IntMath.abs(r.getY() - tar.y);
				int r2 = IntMath.abs(r.getX()     - ei.x) +  IntMath.abs(r.getY() - ei.y);
				if(r1>r2){
					tar=ei;
				}
			}
		}
		return tar;
	}
	public ExistenceGroup getExistenceGroup(int group_id){
		return groups[group_id];
	}
	public ExistenceManager getExistenceManager(){
		return this;
	}
}
