/*
 * Models one game object: its position and size, a hit box, motion, hit points, score, an
 * animation figure, an event box of routes, and weapon slots. The game system, the existence
 * manager and the painter are not set by the constructor, so they must be set before step, draw,
 * shot, createExistence or kill(int) is called. Each frame, step moves the object one of three
 * ways: as a follower of its parent, by drifting along direction at speed, or by following the
 * current route. While following a route it fires that route's weapons and plays any music events
 * it passes. After moving it advances the animation and the cycle clock, and removes the object
 * once its hit box leaves the manager's dead zone. Damage, score bonuses and kills walk the parent
 * chain, so points earned by bullets or followers reach a Player at the top.
 */
package jp.talrozo.oldgyo;

import java.awt.Color;
import java.awt.Image;

import jp.talrozo.application.Application;
import jp.talrozo.oldgyo.base.IntMath;
import jp.talrozo.oldgyo.base.Location;
import jp.talrozo.oldgyo.base.Rect;
import jp.talrozo.oldgyo.draw.OPainter;
import jp.talrozo.oldgyo.image.Animation;
import jp.talrozo.oldgyo.image.AnimationGroup;
import jp.talrozo.oldgyo.input.InputState;

/**
 * As a Rect it reports the top-left corner x,y and the size w,h. Collisions use the separate hit
 * box instead.
 */
public class Existence implements Rect{

	/**
	 * Inner class, so getX and getY add the enclosing object's current x,y to the stored offset.
	 * The box moves with its owner without any update.
	 */
	class RelativeRect implements Rect{
		int rx,ry;//relative position
		int w,h;

		Existence parent;

		public RelativeRect(){
			setBounds(0,0,1,1);
		}

		public RelativeRect(int rx_, int ry_, int w_, int h_){
			setBounds(rx_,ry_,w_,h_);
		}

		/**
		 * Because this is an inner class, the new box is tied to the same enclosing Existence as
		 * this one.
		 */
		public Object clone(){
			RelativeRect rect = new RelativeRect(rx,ry,w,h);
			return rect;
		}

		/**
		 * Copies only the offsets and size, so a box receiving the copy keeps measuring from its
		 * own owner's position.
		 */
		public void copy(RelativeRect r){
			rx = r.rx;
			ry = r.ry;
			w = r.w;
			h = r.h;
		}

		public int getX(){
			return x + rx;
		}

		public int getY(){
			return y + ry;
		}

		public int getWidth(){
			return w;
		}

		public int getHeight(){
			return h;
		}

		public RelativeRect setBounds(int rx_, int ry_, int w_, int h_){
			rx = rx_;
			ry = ry_;
			w = w_;
			h = h_;
			return this;
		}

		public RelativeRect setRelativeLocation(int rx_, int ry_){
			rx = rx_;
			ry = ry_;
			return this;
		}

		public RelativeRect setSize(int w_, int h_){
			w = w_;
			h = h_;
			return this;
		}
	}

	/**
	 * When true, draw also fills every object's hit box in red.
	 */
	static boolean test = false;
	/**
	 * Gates println, so only objects with guide set write their removal messages.
	 */
	public boolean guide = false;

	/**
	 * A shared object that is dead from the start and has no game system, manager or painter.
	 */
	public static final Existence NULL = createNullExistence();
	/**
	 * Default blink half-period for isUnDraw, counted in the same units as gs.sleep_time, which
	 * advances cycle.
	 */
	static final int BLINK_TIME = 250;
	public static final int ACT_NORMAL = 0;
	public static final int ACT_STOP = 1;
	public static final int ACT_DRIFT = 2;
	public static final int ACT_SLAVE = 3;
	public static final int ACT_ANIM_TEST = 9;

	public static final int KILL_BOMBER = 1;
	//Existence status
	public Attribute attribute;
	//location history
	public int interval = IntMath.FPL(16);
	public Location[] locHist = new Location[IntMath.FPR(interval)];
	public int locHistIndex = 0;
	public Location preLoc;

	/**
	 * slave and parent link both ways through setSlave. Objects made through createExistence also
	 * get this object as parent, which is how bonuses reach the top Player.
	 */
	public Existence slave;
	public Existence parent;
	public Existence target;
	public RelativeRect hit;
	public int id;
	public int nameID;
	public int x,y,w,h;
	public int vx,vy;
	public int speed;
	public int direction;
	public boolean movable;
	public boolean visible;
	public boolean dead;
	public int actionType;

	public AnimationGroup figure;
	public boolean transparent;
	public boolean unbreakable;
	public int hitPoint;
	public int attackPoint;
	public int bomberScale;
	public int score;
	/**
	 * Time accumulated by step; drives blinking and is reset by setActionType.
	 */
	int cycle;
public int blinkTime = BLINK_TIME;
boolean blinkable = false;

/**
 * routeIndex points into eventBox. routeTimer counts down the current route's wait. rx,ry are
 * added to move-type-0 targets. routeEndCase picks what happens after the last route.
 */
public EEventBox eventBox;
public int routeIndex;
public int routeTimer;
public int rx,ry;
public int routeEndCase;
public static final int REND_STOP = 0;
public static final int REND_DRIFT = 1;
public static final int REND_LOOP = 2;
public static final int NUM_REND = 3;

/**
 * Sixteen slots, each filled at construction; copy and setSlave replace them with clones.
 */
Weapon[] weapons;

	ExistenceManager em;
	GameSystem gs;
	OPainter	painter;

	/**
	 * routeIndex starts past the end of the event box, so step drifts instead of following a route
	 * until routeIndex is set in range.
	 */
	public Existence(){
	attribute = new Attribute();
	setId(-1);
	setNameId(-1);
	setLocation(0,0);
	setSize(1,1);
	setSpeed(0,0);
	setSpeed(0);
	setDirection(0);

	// The hit box starts at offset 0,0 with the 1x1 size set just above.
	hit = new RelativeRect(0,0,w,h);

	hitPoint = 1;
	attackPoint = 0;//normal
	score = 0;
	bomberScale = 0;

	cycle =0;
	dead = false;
	transparent = false;
	unbreakable = false;
	parent = null;

	eventBox = new EEventBox(0);
	routeIndex = eventBox.size()+1;
	ry = 0;
	rx = 0;
	routeEndCase = REND_DRIFT;
	routeTimer = 0;
	visible = true;
	movable = true;

	figure = new AnimationGroup(0);

	weapons = new Weapon[16];
	for(int i = 0;i< weapons.length;i++){
		weapons[i] = new Weapon();
	}
	}

	public Existence(Existence ex){
		this();
		copy(ex);
	}

	static Existence createNullExistence(){
		Existence ex = new Existence();
		ex.kill();
		return ex;
	}

	public void println(String s){
		if(!guide)return;
		System.out.println(s);
	}

	/**
	 * Only id and nameID are compared. Copies all get id -1, so unregistered copies with the same
	 * nameID are equal.
	 */
	public boolean equals(Object o){
		if(o == null)return false;
		Existence ex = (Existence)o;
		if(id == ex.id &&
			nameID == ex.nameID)
			return true;
		return false;
	}

	public Object clone(){
		Existence ex = new Existence();
		ex.copy(this);
		return ex;
	}

	/**
	 * Clones the attribute, weapons, figure, event box and any slave chain, but shares the game
	 * system, manager, painter and parent. The id is reset to -1 rather than copied.
	 */
	public void copy(Existence ex){
		setGameSystem(ex.gs);
		setExistenceManager(ex.em);
		setPainter(ex.painter);
		attribute = (Attribute)ex.attribute.clone();
		setActionType(ex.actionType);
		setId(-1);
		setNameId(ex.nameID);
		setLocation(ex.x,ex.y);
		setSize(ex.w,ex.h);
		setSpeed(ex.vx,ex.vy);
		setSpeed(ex.speed);
		setDirection(ex.direction);

		dead = ex.dead;
		unbreakable = ex.unbreakable;
		transparent = ex.transparent;
		hitPoint = ex.hitPoint;
		attackPoint = ex.attackPoint;
		score = ex.score;
		bomberScale = ex.bomberScale;
		parent = ex.parent;
		interval = ex.interval;

		// Copied before the slave, since setSlave gives the slave clones of these weapons.
		for(int i = 0;i<weapons.length;i++){
			weapons[i] = (Weapon)ex.weapons[i].clone();
		}

		if(ex.slave!=null){
			slave = (Existence)ex.slave.clone();
			// The slave's clone copied its parent, which is ex. Without clearing it, setSlave
			// would set ex.slave to null and cut the source object's own link.
			slave.parent = null;//avoid dead loop

			slave.setSlave(this);
		}

		// Copies into the existing hit box so it stays tied to this object.
		hit.copy(ex.hit);

		figure = (AnimationGroup)ex.figure.clone();
		eventBox = (EEventBox)ex.eventBox.clone();
		routeIndex = ex.routeIndex;
		routeTimer = ex.routeTimer;
		rx = ex.rx;
		ry = ex.ry;
		routeEndCase = ex.routeEndCase;
		cycle = ex.cycle;
	}

	/**
	 * The parent link lets damage bonuses earned by the new object reach this object's top parent.
	 */
	public Existence createExistence(int nameID){
		Existence ex = gs.createExistence(nameID);
		ex.setParent(this);
		return ex;
	}

	public void step(){
		if(dead)return;
		// Follower movement takes precedence over any route.
		if (attribute.slave) {
			actionSlave();
		}
		else if (routeIndex < 0 || routeIndex >= eventBox.size()) {//ルートを無視して動く
			actionDrift();
		}
		else {
			boolean goNextRoute = false;
			EEvent event = eventBox.get(routeIndex);
			// Returns before animation, the cycle update and the dead-zone check.
			if(event==null){
				System.out.println("size:"+eventBox.size());
				System.out.print(" routeIndex:"+routeIndex);
				return;
			}
			// Skips non-Route events and plays any MusicEvent passed on the way. event ends on the
			// first Route at or after routeIndex, which starts with its own wait.
			int start = routeIndex;
			// If routeIndex already points at a Route, the loop exits at once and routeTimer keeps
			// its current value.
			for(;;){
				if(event instanceof Route)break;
				if(event==null)return;
				if(event instanceof MusicEvent){
					step_music((MusicEvent)event);
				}
				routeIndex++;
				if(routeIndex >= eventBox.size()){
					// No route is left, so the end case applies as after the last route. A scan from
					// 0 found no route at all and does not loop.
					if(routeEndCase == REND_STOP)speed = 0;
					if(routeEndCase != REND_LOOP || start == 0)return;
					routeIndex = 0;
				}
				event = eventBox.get(routeIndex);
				if(event instanceof Route)routeTimer = ((Route)event).wait;
			}
			Route route = (Route)event;
			if(route.weapons!=null){
				for(int i = 0;i<route.weapons.length;i++){
					step_weapon(route.weapons[i]);
				}
			}
			//0: follow the route point
			if(route.getMoveType() == 0){
				int tx = route.x + rx;
				int ty = route.y + ry;
				if(x == tx && y == ty){
					goNextRoute = true;
				}
				else{
					//set direction
					direction = IntMath.direction(x,y,tx,ty);
					// A route speed of -1 keeps the current speed. Any other value stays in the
					// speed field after the route ends.
					speed = (route.speed==-1)? speed:route.speed;
					int vx = IntMath.FPR(IntMath.cosFPL(direction)*speed );
					int vy = IntMath.FPR(IntMath.sinFPL(direction)*speed );
					//距離を大きくこえないように
					int distanceX = IntMath.distance(x,tx);
					int distanceY = IntMath.distance(y,ty);
					if(IntMath.abs(vx)>=distanceX)vx = IntMath.sign(vx)*distanceX;
					if(IntMath.abs(vy)>=distanceY)vy = IntMath.sign(vy)*distanceY;
					move(vx,vy);
				}
			}
			//3: head for the nearest player
			else if(route.getMoveType() == 3){
				// Aims from this object's center to the nearest player's center. With no player it
				// doesn't move, but the timer below still runs.
				Existence pl = em.getNearPlayer(this);
				if(pl!=null){
					int cx = x+(w>>1);
					int cy = y+(h>>1);
					int tx = pl.x+(pl.w>>1);
					int ty = pl.y+(pl.h>>1);
					direction = IntMath.direction(cx,cy,tx,ty);
					speed = (route.speed==-1)? speed:route.speed;
					int vx = IntMath.FPR(IntMath.cosFPL(direction)*speed );
					int vy = IntMath.FPR(IntMath.sinFPL(direction)*speed );
					move(vx,vy);
				}
			}
			//2: move toward the route offset
			else if(route.getMoveType() == 2){
				int tx = route.x + x;
				int ty = route.y + y;
				direction = IntMath.direction(x,y,tx,ty);
				speed = (route.speed==-1)? speed:route.speed;
				int vx = IntMath.FPR(IntMath.cosFPL(direction)*speed );
				int vy = IntMath.FPR(IntMath.sinFPL(direction)*speed );
				move(vx,vy);
			}
			else{
				route.getMoveType();
			}
			// For timed move types the timer is tested before it is reduced. With wait 100 and
			// sleep_time 50, the timer goes 100, 50, 0 and the route advances on the third frame.
			if(route.getMoveType()!=0){
				goNextRoute = (routeTimer<=0);
				routeTimer-=gs.sleep_time;
			}
			if(goNextRoute){
				routeIndex++;
				if(routeIndex>=eventBox.size()){
					switch(routeEndCase){
					case REND_STOP:
						speed = 0;
						break;
					case REND_DRIFT:
						break;
					case REND_LOOP:
						routeIndex = 0;
						break;
					default:
						// An unknown end case ends the process.
						System.out.println("routeEndCase:"+routeEndCase);
						System.exit(1);
					}
				}
				// Loads the new route's wait, also on a REND_LOOP restart. Other events are passed
				// next frame, and the route after them loads its wait there.
				if(routeIndex<eventBox.size() && eventBox.get(routeIndex) instanceof Route){
					route = (Route)eventBox.get(routeIndex);
					routeTimer = route.wait;
				}
			}
		}
		if(figure.size()>0){
			figure.step(gs.sleep_time);
			figure.setDirection(direction);
		}
		// Wraps at Integer.MAX_VALUE.
		cycle =(cycle + gs.sleep_time)%Integer.MAX_VALUE;
		// Followers are never removed this way. Other objects are killed without an explosion, and
		// the logged values are passed through IntMath.FPR.
		if(!attribute.slave && isOutside(em.getDeadZoneRect())){
			Rect r = em.getDeadZoneRect();
			int x1 = IntMath.FPR(x);
			int w1 = IntMath.FPR(w);
			int x2 = IntMath.FPR(r.getX());
			int w2 = IntMath.FPR(r.getWidth());
			println("id:"+id+" nameID:"+nameID+" 画面外に出たため消去"+
				" x:"+x1+
				" w:"+w1+
				" dx:"+x2+
				" dw"+w2);
			kill();
		}
	}

	/**
	 * SILENT stops all music and a stop flag stops just that id; otherwise the id plays, looping
	 * if flagged.
	 */
	protected void step_music(MusicEvent me){
Application.print("step_music");
Application.print("1");
		if(me.id==MusicEvent.SILENT){
			gs.stopAllMusic();
			return;
		}
Application.print("2");
		if(me.stop){
			gs.stopMusic(me.id);
			return;
		}
Application.print("3");
		if(me.loop){
			gs.playMusic(me.id,true);
		}
		else{
			gs.playMusic(me.id,false);
		}
	}

	/**
	 * Counts down by sleep_time and fires once the timer reaches 0 or less. When an aimed shot
	 * finds no player, nothing is added and the timer and counter stay put, so it retries next
	 * frame.
	 */
	protected void step_weapon(Weapon wp){
		if(wp.timer>0){
			wp.timer-=gs.sleep_time;
			return;
		}
		Existence ex = createExistence(wp.nameID);
		Existence tar = null;
		// -4 aims at a random player, -3 at the nearest, -2 uses this object's direction, and any
		// other value is an absolute direction.
		switch(wp.direction){
		case -4://aim at a random player
			tar = em.getRandomPlayer();
			if(tar == null)return;
			ex.direction = getDirection(tar);
			break;
		case -3://aim at the nearest player
			tar = em.getNearPlayer(this);
			if(tar == null)return;
			ex.direction = getDirection(tar);
			break;
		case -2://own direction
			ex.direction = direction;
			break;
		default:
			ex.direction = wp.direction;
			break;
		}
		if(wp.speed >=0){
			ex.speed = wp.speed;
		}
		// The spawn offset is measured from the top-left corner, not the center.
		ex.setLocation(x + wp.x,y + wp.y);
		// For spread shots only clones of ex are added, never ex itself.
		if(wp.nWayCount > 0){
			weapon_nWay(wp,ex);
		}
		else if(wp.circleCount > 0){
			weapon_circle(wp,ex);
		}
		else{
			em.addExistence(wp.groupID,ex);
		}

		// Bursts: with count 3 the waits after the shots are cycle, cycle, then reloadTime before
		// the next burst.
		wp.counter--;
		if(wp.counter <= 0){
			wp.counter = wp.count;
			wp.timer = wp.reloadTime;
		}
		else{
			wp.timer = wp.cycle;
		}
	}

	/**
	 * Spreads n copies evenly around the base direction. With n=3 and step 15 the offsets are -15,
	 * 0, 15; with n=4 and step 10 they are -15, -5, 5, 15. Adding 360 before the modulo keeps
	 * results within 0..359 for directions down to -359.
	 */
	protected void weapon_nWay(Weapon wp,Existence base){
		int n = wp.nWayCount;
		int degStep = wp.nWayAngle;
		int deg = ((n%2==1)?-(n/2)*degStep	:-(n/2)*degStep+(degStep/2));
		for(int i = 0;i<n;i++,deg+=degStep){
			Existence ex = (Existence)base.clone();
			ex.direction = (ex.direction + deg+360)%360;
			em.addExistence(wp.groupID,ex);
		}
	}

	/**
	 * Spreads n copies around the full circle at 360/n spacing, using integer division. With n=4
	 * they go at 0, 90, 180, 270; with circleOdd set, at 45, 135, 225, 315. The caller guarantees
	 * n>0.
	 */
	protected void weapon_circle(Weapon wp,Existence base){
		int n = wp.circleCount;
		boolean odd = wp.circleOdd;
		int degStep = 360/n;
		int deg = ((odd)?(degStep)/2:0);
		for(int i = 0;i<n;i++,deg+=degStep){
			Existence ex = (Existence)base.clone();
			ex.direction = (ex.direction + deg+360)%360;
			em.addExistence(wp.groupID,ex);
		}
	}

	/**
	 * Moves by the stored vx,vy fields.
	 */
	protected void actionDefault(){
		move(vx,vy);
	}

	/**
	 * The local vx,vy shadow the fields, so the stored velocity is left unchanged.
	 */
	protected void actionDrift(){
		int vx = IntMath.FPR(IntMath.cosFPL(direction)*speed );
		int vy = IntMath.FPR(IntMath.sinFPL(direction)*speed );
		move(vx,vy);
	}

	/**
	 * When the parent is dead, nameID 4 detaches and runs a single looping route of move type 1.
	 * Every other follower explodes.
	 */
	protected void actionSlave(){
		if(parent == null)return;
		if(parent.dead){
			if(nameID==4){
				parent.slave = null;
				parent = null;
				attribute.slave = false;
				attribute.earth = true;
				routeEndCase = Existence.REND_LOOP;
				routeIndex = 0;
				Route r = new Route();
				r.moveType = 1;
				eventBox = new EEventBox(1);
				eventBox.add(r);
			}
			else{
				kill(KILL_BOMBER);
			}
			return;
		}


		// Under a Player the follower chases its parent's center. Beyond interval, speed scales
		// with distance: at three intervals it moves at 3 times speed. Within interval it moves
		// only while command 9 or 10 is complete, at the player's speed.
		Existence hiParent = getHiParent();
		if(hiParent instanceof Player){
			Player pl = (Player)hiParent;
			InputState is = gs.input.getInputState(pl.controller_id);
			int cenX = x+(w>>1);
			int cenY = y+(h>>1);
			int pCenX = parent.x+(parent.w>>1);
			int pCenY = parent.y+(parent.h>>1);

			direction = IntMath.direction(cenX,cenY,pCenX,pCenY);

			int distance = IntMath.distance(cenX,cenY,
					pCenX,pCenY);
			if(distance>interval){
				// Integer division: any distance from just over interval up to just under two
				// intervals gives 1 times speed.
				int speed = (distance/interval)*this.speed;
				moveTo(pCenX,pCenY,speed);
			}
			else{
				if((pl.command[9].compleat || pl.command[10].compleat)){
					moveTo(pCenX,pCenY,pl.speed);
				}
			}
			// Fires weapon slot 0 through shot while the controller's button 0 is held.
			if(is.button[0]){
				shot(weapons[0]);
			}
		}
		else{
			int cenX = x+(w>>1);
			int cenY = y+(h>>1);
			int pCenX = parent.x+(parent.w>>1);
			int pCenY = parent.y+(parent.h>>1);

			direction = IntMath.direction(cenX,cenY,pCenX,pCenY);

			int distance = IntMath.distance(cenX,cenY,
					pCenX,pCenY);
			if(distance>interval){
				int speed = distance/interval;
				speed = speed*this.speed;
				moveTo(pCenX,pCenY,speed);
			}
		}
	}

	/**
	 * Steers this object's center toward x,y. Unlike actionDrift, it stores the velocity in the
	 * vx,vy fields.
	 */
	public void moveTo(int x, int y, int speed){
		int cx = this.x + (this.w>>1);
		int cy = this.y + (this.h>>1);
		direction = IntMath.direction(cx,cy,x,y);
		vx = IntMath.FPR(IntMath.cosFPL(direction)*speed );
		vy = IntMath.FPR(IntMath.sinFPL(direction)*speed );
		move(vx,vy);
	}

	protected void actionHoming(){}
	protected void actionAnimTest(){}

	/**
	 * Fires only after the cooldown, and only while fewer than count bullets of this nameID are
	 * alive. The bullet's vertical center matches this object's center, and its direction is taken
	 * as-is, without the aim codes of step_weapon.
	 */
	public void shot(Weapon wp){
		if(wp.timer>0){
			wp.timer-=gs.sleep_time;
			return;
		}
		int numActiveWeapon = getNumActiveWeapon(wp.nameID);
		if(numActiveWeapon >= wp.count){
			return;
		}
		gs.getSoundBox().play(3,false);
		Existence bullet = createExistence(wp.nameID);
		bullet.setLocation(x+(w>>1),y+(h>>1)-(bullet.h >>1));
		bullet.direction = wp.direction;
		if(wp.speed >=0){
			bullet.speed = wp.speed;
		}
		em.addExistence(wp.groupID,bullet);
		wp.timer = wp.cycle;
	}

	/**
	 * Counts only group 3, and matches the owner through equals, which compares id and nameID.
	 */
	protected int getNumActiveWeapon(int nameID){
		ExistenceManager.ExistenceGroup weapons = em.getExistenceGroup(3);
		int num = 0;
		for(int i = 0;i<weapons.size();i++){
			Existence wp = weapons.get(i);
			if(!wp.dead)
			if(wp.parent.equals(this))
			if(wp.nameID == nameID){
				num++;
			}
		}
		return num;
	}

	public void draw(){
		if(isUnDraw())return;
		Image image = getImage();
		painter.setShiftable(true);
		if(image!=null){
			painter.drawImage(image,x,y,null);
		}
		if(test){
			drawRelativeRect();
		}
	}

	/**
	 * With blinkTime 250, the object is hidden while cycle%500 is under 250 and shown from 250 to
	 * 499. A blinkTime of 0 or less hides it the whole time blinking is on.
	 */
	public boolean isUnDraw() {
		if (!visible)
			return true;
		if (blinkable) {
			if (blinkTime <= 0)
				return true;
			if (cycle % (blinkTime << 1) < blinkTime) {
				return true;
			}
		}
		return false;
	}

	public void drawRelativeRect(){
		painter.setShiftable(true).setColor(new Color(255,0,0));
		painter.fillRect(hit);
	}

	public void move(int vx,int vy){
		setLocation(x+vx,y+vy);
	}

	public String toString(){
		return  "x= " + Integer.toString(x) + "; " +
			"y= " + Integer.toString(y) + "; " +
			"w= " + Integer.toString(w) + "; " +
			"h= " + Integer.toString(h);
	}

	/**
	 * Collision tests use the hit box, not x,y,w,h.
	 */
	public boolean isHit(Rect r){
		return IntMath.isHit(hit,r);
	}

	public boolean isOutside(Rect r){
		return IntMath.isOutside(hit,r);
	}

	/**
	 * Direction from this object's center to r's center.
	 */
	public int getDirection(Rect r){
		int cx = getX()+(getWidth()>>1);
		int cy = getY()+(getHeight()>>1);
		int tcx = r.getX()+(r.getWidth()>>1);
		int tcy = r.getY()+(r.getHeight()>>1);
		return IntMath.direction(cx,cy,tcx,tcy);
	}

	/**
	 * The bonus is 10 times the damage actually dealt. With hitPoint 3 and ap 5 it is 30, hitPoint
	 * drops to -2, and the score bonus and explosion follow.
	 */
	public void haveDamage(Existence assault){
		if(unbreakable)return;				   //無敵の場合何もしない
		int ap = assault.attackPoint;
		int damageBonus = (hitPoint < ap)?hitPoint*10:ap*10;//実際に与えたダメージ×10のボーナス
		assault.bonus(damageBonus);
		hitPoint -= ap;
		if(hitPoint<=0){
			assault.bonus(score);
			kill(KILL_BOMBER);
			println("id:"+id+" nameID:"+nameID+" HPが0のため消去");

		}
	}
	/**
	 * Same as above but awards no bonus.
	 */
	public void haveDamage(int ap){
		if(unbreakable)return;				   //無敵の場合何もしない
		hitPoint -= ap;
		if(hitPoint<=0){
			kill(KILL_BOMBER);
			println("id:"+id+" nameID:"+nameID+" HPが0のため消去");
		}
	}

	/**
	 * Added only when the top of the parent chain is a Player; otherwise the points are dropped.
	 */
	public void bonus(int score){
		Existence ex = getHiParent();
		if(ex instanceof Player){
			ex.score+=score;
		}
	}

	/**
	 * Marks the object dead without an explosion or sound, and step does nothing afterward.
	 */
	public void kill(){
		dead = true;
	}

	/**
	 * Spawns an explosion at the center into group 5 and plays sound 2, so the game system and
	 * manager must be set.
	 */
	public void kill(int k_id){
		Explosion bomber = new Explosion(x+(w>>1),y+(h>>1),bomberScale);
		gs.getSoundBox().play(2,false);
		em.addExistence(5,bomber);
		dead = true;
	}

	/**
	 * Detaches from any old parent, links both ways, and takes clones of the new parent's weapons
	 * so each has its own timers.
	 */
	public void setSlave(Existence ex){
		attribute.slave = true;
		if(parent != null)parent.slave = null;
		parent = ex;
		ex.slave = this;
		for(int i = 0;i<weapons.length;i++){
			weapons[i] = (Weapon)ex.weapons[i].clone();
		}
	}

	public Existence setBlinkTime(int bt){
		blinkTime = bt;
		return this;
	}
	
	public Existence setBlinkable(boolean b){
		blinkable = b;
		return this;
	}

	public Existence setVisible(boolean v){
		visible = v;
		return this;
	}

	public Existence setPainter(OPainter painter){
		this.painter = painter;
		return this;
	}

	public Existence setExistenceManager(ExistenceManager em){
		this.em = em;
		return this;
	}

	public Existence setGameSystem(GameSystem gs){
		this.gs = gs;
		return this;
	}

	public Existence setId(int id){
		this.id = id;
		return this;
	}

	public Existence setNameId(int id){
		nameID = id;
		return this;
	}

	public Existence setUnbreakable(boolean b){
		unbreakable = b;
		return this;
	}

	public Existence setTransparent(boolean b){
		transparent = b;
		return this;
	}

	public Existence setRelativeRect(int rx,int ry,int w,int h){
		hit.setBounds(rx,ry,w,h);
		return this;
	}

	public Existence setLocation(int x,int y){
		this.x = x;
		this.y = y;
		return this;
	}

	public Existence setSpeed(int vx,int vy){
		this.vx = vx;
		this.vy = vy;
		return this;
	}

	public Existence setSpeed(int speed){
		this.speed = speed;
		return this;
	}

	public Existence setDirection(int direction){
		this.direction = direction;
		return this;
	}

	public Existence setSize(int w,int h){
		this.w = w;
		this.h = h;
		return this;
	}

	public Existence setFigure(AnimationGroup ag){
		figure = ag;
		return this;
	}

	public Existence setFigure(Image i){
		figure = new AnimationGroup(1);
		Animation anim = new Animation(1);
		anim.addFrame(i);
		figure.add(anim);
		return this;
	}

	/**
	 * Resetting cycle also restarts the blink phase.
	 */
	public Existence setActionType(int at){
		actionType = at;
		cycle = 0;
		return this;
	}

	public Existence setHitPoint(int hp){
		hitPoint = hp;
		return this;
	}

	public Existence setAttackPoint(int ap){
		attackPoint = ap;
		return this;
	}

	public Existence setScore(int score){
		this.score = score;
		return this;
	}

	public Existence setExplosionScale(int bc){
		bomberScale = bc;
		return this;
	}

	public Existence setParent(Existence parent){
		this.parent = parent;
		return this;
	}

	public Existence setStyle(int index){
		figure.setCurrentAnimationIndex(index);
		return this;
	}

	public int getX(){return x;};

	public int getY(){return y;};

	public int getWidth(){return w;};

	public int getHeight(){return h;};

	public GameSystem getGameSystem(){
		return gs;
	}

	public Image getImage(){
		if(figure.size()==0)return null;
		return figure.getImage();
	}

	public Existence getHiParent(){
		return getHiParent(this);
	}

	/**
	 * Parent links must not form a cycle, or this loop never ends.
	 */
	public Existence getHiParent(Existence ex){
		for(;ex.parent!=null;ex = ex.parent);
		return ex;
	}

	public Existence getLowSlave(){
		return getLowSlave(this);
	}

	/**
	 * Slave links must not form a cycle, or this loop never ends.
	 */
	public Existence getLowSlave(Existence ex){
		for(;ex.slave!=null;ex = ex.slave);
		return ex;
	}

	/**
	 * Changes vx,vy only; the speed and direction used by drift and routes are left as they are.
	 */
	public Existence addSpeed(int vx_,int vy_){
		vx+=vx_;
		vy+=vy_;
		return this;
	}

	/**
	 * The hit box keeps its own size.
	 */
	public Existence addSize(int aw,int ah){
		setSize(w+aw,h+ah);
		return this;
	}
}
