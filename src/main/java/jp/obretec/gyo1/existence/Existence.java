/*
 * Existence is the common game object: a fixed-point rectangle with speed, direction, hit points,
 * score, an animation and a hit box, updated once per frame by step and painted by draw. In each
 * step it takes one movement branch: following its parent when flagged as a slave, walking the
 * Route and MusicEvent list in eventBox, or drifting along its direction. It then advances the
 * animation and kills itself once its hit box leaves the manager's dead zone. Weapons fire from
 * routes through step_weapon or from shot; both create children through the GameSystem and hand
 * them to the ExistenceManager. The manager, game system and painter must be set through the
 * setters before stepping, firing or drawing, since those paths call them directly. Parent and
 * slave links form chains that bonus, getHiParent and actionSlave walk.
 */
package jp.obretec.gyo1.existence;

import java.awt.Color;
import java.awt.Image;

import jp.obretec.gyo1.Attribute;
import jp.obretec.gyo1.EEvent;
import jp.obretec.gyo1.EEventBox;
import jp.obretec.gyo1.GameSystem;
import jp.obretec.gyo1.MusicEvent;
import jp.obretec.gyo1.Route;
import jp.obretec.gyo1.Weapon;
import jp.obretec.gyo1.application.Application;
import jp.obretec.gyo1.base.FP;
import jp.obretec.gyo1.base.Location;
import jp.obretec.gyo1.base.MathInt;
import jp.obretec.gyo1.base.Rect;
import jp.obretec.gyo1.draw.Painter;
import jp.obretec.gyo1.image.Animation;
import jp.obretec.gyo1.image.AnimationGroup;

/**
 * TODO ユニットテスト。
 */
public class Existence implements Rect {
    /**
     * When set, draw also fills every object's hit box in red.
     */
    static boolean test = false;
    /**
     * Per-instance switch for println; only instances with this set print their messages.
     */
    public boolean guide = false;
    /**
     * Shared placeholder that is already dead, so step returns at once for it. It is built during
     * class initialisation before BLINK_TIME below is assigned, so its blink cycle holds 0;
     * reordering these static fields changes that.
     */
    public static final Existence NULL = createNullExistence();
    /**
     * Default blink period in frames, used as the modulus in isDraw.
     */
    static final int BLINK_TIME = Application.secToFrame(2, 10);
    public static final int ACT_NORMAL = 0;
    public static final int ACT_STOP = 1;
    public static final int ACT_DRIFT = 2;
    public static final int ACT_SLAVE = 3;
    public static final int ACT_ANIM_TEST = 9;
    /**
     * Argument value for kill(int), the variant that spawns an explosion.
     */
    public static final int KILL_BOMBER = 1;
    // 各種属性
    public Attribute attribute;
    // 本体の位置
    public int interval = FP.intToFPInt(16);
    public Location[] locHist = new Location[FP.fpIntToInt(interval)];
    public int locHistIndex = 0;
    public Location preLoc;
    // 子
    public Existence slave;
    // 親
    public Existence parent;
    public Existence target;
    // 当たり判定
    public RelativeRect hit;
    /**
     * Set to -1 by the constructor and by copyFrom; equals compares it together with nameID.
     */
    public int id;
    /**
     * Kind of object; actionSlave chooses its reaction by it and getNumActiveWeapon counts shots
     * by it.
     */
    public int nameID;
    /**
     * Position, size and velocities are fixed-point values converted with FP; x and y are the
     * top-left corner, and centres are taken as x + w / 2.
     */
    public int _fp_x;
    public int _fp_y;
    public int _fp_w;
    public int _fp_h;
    public int _fp_vx;
    public int _fp_vy;
    /**
     * Scalar speed used with _deg_direction by drift and route movement, whereas _fp_vx and _fp_vy
     * are used by actionDefault and moveTo.
     */
    public int _fp_speed;
    /**
     * Direction in degrees, turned into a velocity with MathInt.cosFPL and sinFPL.
     */
    public int _deg_direction;
    // 動かせるかどうか
    public boolean _is_movable;
    // 表示するかどうか
    public boolean _is_disp;
    // 死んでるかどうか
    public boolean _is_dead;
    // 行動すたいるの表示
    public int _actionType;
    // 画像
    public AnimationGroup figure;
    // 透明か
    public boolean transparent;
    /**
     * When set, both haveDamage overloads return without touching hitPoint.
     */
    public boolean _is_unbreakable;
    public int hitPoint;
    // 攻撃力
    public int attackPoint;
    // 爆発時の大きさ
    public int bomberScale;
    // スコア
    public int score;
    /**
     * Frame counter incremented by step and masked to stay non-negative, so the modulus in isDraw
     * never sees a negative value; setActionType resets it to 0.
     */
    protected int _step_counter;
    private int _blinkCycle = Existence.BLINK_TIME;
    private boolean _is_blink = false;
    /**
     * Ordered list of Route and MusicEvent entries walked by step; routeIndex is the current
     * entry, and any index outside 0..size-1 means the object drifts.
     */
    public EEventBox eventBox;
    public int routeIndex;
    /**
     * Remaining wait of the current timed route, decremented by _gs.sleep_time each step.
     */
    public int routeTimer;
    /**
     * Offset added to the target point of MOVE_LOC routes.
     */
    public int rx;
    public int ry;
    /**
     * Decides what happens after the last entry; holds one of the REND_ values below.
     */
    public int routeEndCase;
    public static final int REND_STOP = 0;
    public static final int REND_DRIFT = 1;
    public static final int REND_LOOP = 2;
    public static final int NUM_REND = 3;
    /**
     * Sixteen weapon slots, cloned by copyFrom and copied from the parent by setSlave.
     */
    Weapon[] _weapons;
    protected ExistenceManager _mgr;
    protected GameSystem _gs;
    protected Painter _painter;

    /**
     * Sets up a 1x1 object at the origin with one hit point, a hit box of that size, an empty
     * route list and sixteen default weapons.
     */
    public Existence() {
        // 初期化
        attribute = new Attribute();
        setId(-1);
        setNameId(-1);
        setLocation(0, 0);
        setSize(1, 1);
        setSpeed(0, 0);
        setSpeed(0);
        setDirection(0);
        // The hit box keeps these bounds; later setSize calls don't resize it, so callers size it
        // through setRelativeRect.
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

        // 移動ルート
        eventBox = new EEventBox(0);
        // With an empty list this is 1, which is out of range, so step drifts until a route list
        // and index are assigned.
        routeIndex = eventBox.size() + 1;
        rx = 0;
        ry = 0;
        routeEndCase = REND_DRIFT;
        routeTimer = 0;

        _is_disp = true;
        _is_movable = true;
        figure = new AnimationGroup(0);

        _weapons = new Weapon[16];
        for (int i = 0; i < _weapons.length; ++i) {
            _weapons[i] = new Weapon();
        }
    }

    /**
     * Copy constructor; as with clone, the copy gets id -1.
     */
    public Existence(Existence src) {
        this();
        this.copyFrom(src);
    }

    static Existence createNullExistence() {
        Existence nullGO = new Existence();
        nullGO.kill();
        return nullGO;
    }

    public void println(String message) {
        if (!this.guide) {
            return;
        }
        Application.print(message);
    }

    /**
     * Two objects are equal when id and nameID match, so copies still carrying id -1 with the same
     * nameID compare equal. The argument is cast to Existence.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        Existence exi = (Existence) obj;
        if (this.id == exi.id && this.nameID == exi.nameID) {
            return true;
        }
        return false;
    }

    /**
     * Builds a fresh object and copies state into it; the copy's id is -1 and its slave chain is
     * cloned too.
     */
    public Object clone() {
        Existence cloned = new Existence();
        cloned.copyFrom(this);
        return cloned;
    }

    /**
     * The manager, game system, painter and parent are shared references, while attribute, the
     * slave, animation, route list and weapons are cloned.
     */
    public void copyFrom(Existence src) {
        setGameSystem(src._gs);
        setGameObjectManager(src._mgr);
        setPainter(src._painter);
        this.attribute = (Attribute) src.attribute.clone();
        setActionType(src._actionType);
        setId(-1);
        setNameId(src.nameID);
        setLocation(src._fp_x, src._fp_y);
        setSize(src._fp_w, src._fp_h);
        setSpeed(src._fp_vx, src._fp_vy);
        setSpeed(src._fp_speed);
        setDirection(src._deg_direction);
        this._is_dead = src._is_dead;
        this._is_unbreakable = src._is_unbreakable;
        this.transparent = src.transparent;
        this.hitPoint = src.hitPoint;
        this.attackPoint = src.attackPoint;
        this.score = src.score;
        this.bomberScale = src.bomberScale;

        this.parent = src.parent;

        this.interval = src.interval;
        // The slave chain is cloned recursively: the cloned slave's parent link is cleared so that
        // setSlave does not unlink src's slave, then the clone is attached to this copy.
        if (src.slave != null) {
            this.slave = (Existence) src.slave.clone();
            this.slave.parent = null;
            this.slave.setSlave(this);
        }

        // hit belongs to this object, so only its relative bounds are copied and it keeps
        // following this object's position.
        this.hit.copy(src.hit);
        this.figure = (AnimationGroup) src.figure.clone();
        this.eventBox = (EEventBox) src.eventBox.clone();
        this.routeIndex = src.routeIndex;
        this.routeTimer = src.routeTimer;
        this.rx = src.rx;
        this.ry = src.ry;
        this.routeEndCase = src.routeEndCase;
        this._step_counter = src._step_counter;
        for (int i = 0; i < _weapons.length; ++i) {
            this._weapons[i] = (Weapon) src._weapons[i].clone();
        }
    }

    /**
     * Children come from the game system and get this as parent, which bonus and
     * getNumActiveWeapon rely on.
     */
    public Existence createExistence(int objectKind) {
        Existence exi = _gs.createGameObject(objectKind);
        exi.setParent(this);

        return exi;
    }

    /**
     * Exactly one movement branch runs per call, followed by the animation, counter and dead-zone
     * steps.
     */
    public void step() {
        // 死んでいる場合は何もしない。
        if (_is_dead) {
            return;
        }
        // 従者
        if (this.attribute.slave) {
            actionSlave();
        // ルート移動
        } else if (0 <= routeIndex && routeIndex < eventBox.size()) {
            boolean isNextRoute = false;
            EEvent event = eventBox.get(routeIndex);
            if (event == null) {
                Application.print("size:" + eventBox.size());
                Application.print(" routeIndex:" + routeIndex);
                return;
            }
            // Non-Route entries are consumed in this same step, music ones being played, until a
            // Route is found or the list ends.
            while (!(event instanceof Route)) {
                if (event == null) {
                    return;
                }
                // 音楽イベント
                if (event instanceof MusicEvent) {
                    step_music((MusicEvent) event);
                }
                ++routeIndex;
                if (routeIndex < eventBox.size()) {
                    event = eventBox.get(routeIndex);
                } else {
                    break;
                }
            }
            // event can still be a non-Route here only when the loop ran off the end of the list.
            Route route = event instanceof Route ? (Route) event : null;
            // 残りが音楽イベントだけなら、ルートの終わりとして扱う。
            isNextRoute = route == null;
            if (route != null) {
                // 武器の処理
                if (route.weapons != null) {
                    for (int i = 0; i < route.weapons.length; i++) {
                        step_weapon(route.weapons[i]);
                    }
                }
                if (route.getMoveType() == Route.MOVE_LOC) {
                    // 画面の絶対座標の点を目指す。
                    // Xという名前の変数は基本的に画面の絶対座標を意味する。
                    int x = route.x + rx;
                    int y = route.y + ry;
                    // Exact equality is reachable because the per-axis clamp below never
                    // overshoots.
                    if (_fp_x == x && _fp_y == y) {
                        isNextRoute = true;
                    } else {
                        _deg_direction = MathInt.direction(_fp_x, _fp_y, x, y);
                        _fp_speed = route.speed == Route.SPEED_UNCHANGE ? _fp_speed : route.speed;
                        int vx = FP.fpIntToInt(MathInt.cosFPL(_deg_direction) * _fp_speed);
                        int vy = FP.fpIntToInt(MathInt.sinFPL(_deg_direction) * _fp_speed);
                        int dx = MathInt.distance(_fp_x, x);
                        int dy = MathInt.distance(_fp_y, y);
                        // Clamps each axis to the remaining distance so the last step lands on the
                        // point; e.g. vx of 5 units with 3 units left becomes 3, keeping the sign
                        // of vx.
                        if (MathInt.abs(vx) >= dx) {
                            vx = MathInt.sign(vx) * dx;
                        }
                        if (MathInt.abs(vy) >= dy) {
                            vy = MathInt.sign(vy) * dy;
                        }
                        move(vx, vy);
                    }
                } else if (route.getMoveType() == Route.MOVE_NEAR_PLAYER) {
                    // 最も近い自機を目指す
                    Existence nearPlayer = _mgr.getNearPlayer(this);
                    if (nearPlayer != null) {
                        // Aims from this object's centre to the nearest player's centre; with no
                        // player the object doesn't move this step.
                        _deg_direction = MathInt.direction(_fp_x + _fp_w / 2, _fp_y + _fp_h / 2,
                                nearPlayer._fp_x + nearPlayer._fp_w / 2, nearPlayer._fp_y + nearPlayer._fp_h / 2);
                        _fp_speed = route.speed == Route.SPEED_UNCHANGE ? _fp_speed : route.speed;
                        int vx = FP.fpIntToInt(MathInt.cosFPL(_deg_direction) * _fp_speed);
                        int vy = FP.fpIntToInt(MathInt.sinFPL(_deg_direction) * _fp_speed);
                        move(vx, vy);
                    }
                } else if (route.getMoveType() == Route.MOVE_DRIFT) {
                    // 今いる位置からの相対座標を目指す。
                    int x = route.x + _fp_x;
                    int y = route.y + _fp_y;
                    _deg_direction = MathInt.direction(_fp_x, _fp_y, x, y);
                    _fp_speed = route.speed == Route.SPEED_UNCHANGE ? _fp_speed : route.speed;
                    int vx = FP.fpIntToInt(MathInt.cosFPL(_deg_direction) * _fp_speed);
                    int vy = FP.fpIntToInt(MathInt.sinFPL(_deg_direction) * _fp_speed);

                    move(vx, vy);
                } else if (route.getMoveType() == Route.MOVE_NONE) {
                    // do nothing.
                }
                // 絶対座標移動以外は時間経過で次のルートへ
                if (route.getMoveType() != Route.MOVE_LOC) {
                    // The timer is checked before it is decremented, so one extra step runs after
                    // it reaches zero; with wait 30 and sleep_time 10 the route lasts four steps
                    // (30, 20, 10, 0).
                    isNextRoute = routeTimer <= 0;
                    routeTimer -= _gs.sleep_time;
                }
            }
            if (isNextRoute) {
                ++routeIndex;
                if (routeIndex < eventBox.size()) {
                    // On advancing, the timer is loaded from the wait of the next Route; music
                    // events before it are played in the same step.
                    Route next = eventBox.getFirstRoute(routeIndex);
                    routeTimer = next == null ? 0 : next.wait;
                } else {
                    // Past the end, routeIndex stays out of range, so later steps go to
                    // actionDrift: REND_STOP makes that drift stand still, REND_DRIFT keeps the
                    // last speed and direction, and REND_LOOP restarts from entry 0.
                    switch (routeEndCase) {
                    case REND_STOP:
                        _fp_speed = 0;
                        break;
                    case REND_DRIFT:
                        break;
                    case REND_LOOP:
                        routeIndex = 0;
                        // 先頭のルートの待ち時間を読み直す。
                        Route first = eventBox.getFirstRoute(0);
                        routeTimer = first == null ? 0 : first.wait;
                        break;
                    default:
                        Application.error("routeEndCase:" + routeEndCase);
                        break;
                    }
                }
            }
        // 基本行動
        } else {
            actionDrift();
        }
        // 図形ステップ
        if (figure.size() > 0) {
            figure.step(_gs.sleep_time);
            figure.setDirection(_deg_direction);
        }
        // ステップカウンタ処理
        _step_counter = (_step_counter + 1) & 0x7FFFFFFF;
        // 画面外に出た後で自滅。
        if (!this.attribute.slave) {
            // Tests the hit box, not the body rectangle, against the manager's dead zone.
            if (!this.isOutside(_mgr.getDeadZoneRect())) {
            } else {
                Rect gameoverRect = _mgr
                        .getDeadZoneRect();
                int x = FP.fpIntToInt(_fp_x);
                int w = FP.fpIntToInt(_fp_w);
                int dx = FP.fpIntToInt(gameoverRect.getX());
                int dw = FP.fpIntToInt(gameoverRect.getWidth());
                println("id:" + id + " nameID:" + this.nameID + " 画面外に出たため消去" + " x:" + x + " w:" + w + " dx:" + dx
                        + " dw" + dw);
                kill();
            }
        }
    }

    /**
     * SILENT stops all music, a stop event stops only its track, and any other event starts its
     * track with the event's loop flag.
     */
    protected void step_music(MusicEvent me) {
        Application.print("step_music");
        Application.print("1");
        // 音を消すだけ・・
        if (me.id == MusicEvent.SILENT) {
            _gs.stopAllMusic();
            return;
        }
        Application.print("2");
        // 音楽を止めるだけ
        if (me.stop) {
            _gs.stopMusic(me.id);
            return;
        }
        Application.print("3");
        // 音楽を鳴らす。
        if (me.loop) {
            _gs.playMusic(me.id, true);
        } else {
            _gs.playMusic(me.id, false);
        }
    }

    /**
     * Counts the weapon's timer down, then creates one shot or a spread, aimed by weapon.direction
     * and placed at weapon.x, weapon.y from this object's top-left.
     */
    protected void step_weapon(Weapon weapon) {
        // 発射間隔待ち
        if (0 < weapon.timer) {
            weapon.timer -= _gs.sleep_time;
            return;
        }
        // 作成
        Existence exi = createExistence(weapon.nameID);
        // 角度
        switch (weapon.direction) {
        case Weapon.DIR_NEAR_PLAYER: {
            // 最も近い自機
            Existence player = _mgr.getNearPlayer(this);
            // With no player, nothing is added and neither timer nor counter changes, so the
            // weapon tries again next step.
            if (player == null) {
                return;
            }
            exi._deg_direction = this.getDirection(player);
            break;
        }
        case Weapon.DIR_RAND_PLAYER: {
            // ランダムな自機
            Existence player = _mgr.getRandomPlayer();
            if (player == null) {
                return;
            }
            exi._deg_direction = this.getDirection(player);
            break;
        }
        case Weapon.DIR_PARENT:
            // 自分の向き
            exi._deg_direction = _deg_direction;
            break;
        // Any other value is taken as an absolute angle in degrees.
        default:
            exi._deg_direction = weapon.direction;
            break;
        }
        // 速度
        if (weapon.speed >= 0) {
            exi._fp_speed = weapon.speed;
        }
        // 位置
        exi.setLocation(_fp_x + weapon.x, _fp_y + weapon.y);
        // nWayCount takes precedence over circleCount; both add clones of exi rather than exi
        // itself.
        if (weapon.nWayCount > 0) {
            weapon_nWay(weapon, exi);
        } else if (weapon.circleCount > 0) {
            weapon_circle(weapon, exi);
        } else {
            _mgr.addExistence(weapon.groupID, exi);
        }
        // Shots are spaced by cycle until counter reaches zero, then the weapon waits reloadTime
        // and refills counter; e.g. count 3 gives bursts of three shots separated by a reload
        // pause.
        --weapon.counter;
        // 設置数制限
        if (weapon.counter <= 0) {
            weapon.counter = weapon.count;
            weapon.timer = weapon.reloadTime;
        } else {
            weapon.timer = weapon.cycle;
        }
    }

    /**
     * Spreads nWayCount shots evenly around the base direction, nWayAngle degrees apart. With 3
     * and 15 the start is -15, giving -15, 0, 15; with 4 and 10 it is -20 + 5 = -15, giving -15,
     * -5, 5, 15.
     */
    protected void weapon_nWay(Weapon weapon, Existence exi) {
        int nWayCount = weapon.nWayCount;
        int nWayAngle = weapon.nWayAngle;
        int deg = nWayCount % 2 == 1 ? -nWayCount / 2 * nWayAngle : -nWayCount / 2 * nWayAngle + nWayAngle / 2;
        for (int i = 0; i < nWayCount; ++i) {
            Existence newExi = (Existence) exi.clone();
            // Adding 360 before the modulus keeps results in 0..359 while the base is in that
            // range and the offset is above -360.
            int deg2 = (newExi._deg_direction + deg + 360) % 360;
            newExi._deg_direction = deg2;
            _mgr.addExistence(weapon.groupID, newExi);
            deg += nWayAngle;
        }
    }

    /**
     * Fires circleCount shots 360 / circleCount degrees apart, e.g. 8 shots every 45 degrees;
     * circleOdd shifts the ring by half a step (22 for 8). Integer division drops the remainder,
     * so 7 shots are 51 degrees apart.
     */
    protected void weapon_circle(Weapon weapon, Existence exi) {
        int count = weapon.circleCount;
        boolean isOdd = weapon.circleOdd;
        int angle = 360 / count;
        int deg = isOdd ? angle / 2 : 0;
        for (int i = 0; i < count; ++i) {
            Existence newExi = (Existence) exi.clone();
            int deg2 = (newExi._deg_direction + deg + 360) % 360;
            newExi._deg_direction = deg2;
            _mgr.addExistence(weapon.groupID, newExi);
            deg += angle;
        }
    }

    /**
     * Moves by the stored velocity; step does not call it.
     */
    protected void actionDefault() {
        move(_fp_vx, _fp_vy);
    }

    /**
     * Default motion: one step along _deg_direction at _fp_speed, with the fixed-point product
     * converted back by FP.fpIntToInt.
     */
    protected void actionDrift() {
        move(FP.fpIntToInt(MathInt.cosFPL(_deg_direction) * _fp_speed), FP.fpIntToInt(MathInt
                .sinFPL(_deg_direction)
                * _fp_speed));
    }

    /**
     * Follows the parent's centre, or reacts once the parent has died.
     */
    protected void actionSlave() {
        if (parent == null) {
            return;
        }
        if (parent._is_dead) {
            switch (nameID) {
            // An option outlives its parent: it unlinks both ways, stops being a slave and gets a
            // one-entry MOVE_NONE route that loops, so it stays in place.
            case GameSystem.GE_OPTION:
                parent.slave = null;
                this.parent = null;
                this.attribute.slave = false;
                this.attribute.earth = true;
                this.routeEndCase = REND_LOOP;
                this.routeIndex = 0;
                Route route = new Route();
                route.moveType = Route.MOVE_NONE;
                this.eventBox = new EEventBox(1);
                this.eventBox.add(route);
                break;
            // Every other slave explodes along with its parent.
            default:
                kill(KILL_BOMBER);
                break;
            }

            return;
        }

        {
            getHiParent();
            int sx = this._fp_x + this._fp_w / 2;
            int sy = this._fp_y + this._fp_h / 2;
            int sx2 = this.parent._fp_x + this.parent._fp_w / 2;
            int sy2 = this.parent._fp_y + this.parent._fp_h / 2;
            this._deg_direction = MathInt.direction(sx, sy, sx2, sy2);
            // Speed grows with the integer ratio of distance to interval: at 2.5 intervals away it
            // moves at twice _fp_speed, and between one and two intervals at _fp_speed.
            int d = MathInt.distance(sx, sy, sx2, sy2);
            // 親との距離が間隔を超えたら、離れた分に比例した速さで追う
            if (d > this.interval) {
                this.moveTo(sx2, sy2, (d / this.interval) * this._fp_speed);
            }
        }
    }

    /**
     * Steers from this object's centre toward the point, stores the velocity in _fp_vx and _fp_vy
     * and moves one step; the speed argument is fixed-point.
     */
    public void moveTo(int destX, int destY, int destSpeed) {
        this._deg_direction = MathInt.direction(this._fp_x + this._fp_w / 2, this._fp_y + this._fp_h / 2, destX, destY);
        this._fp_vx = FP.mul(MathInt.cosFPL(this._deg_direction), destSpeed);
        this._fp_vy = FP.mul(MathInt.sinFPL(this._deg_direction), destSpeed);
        move(this._fp_vx, this._fp_vy);
    }

    protected void actionHoming() {

    }

    protected void actionAnimTest() {
    }

    /**
     * Waits for the timer, then declines if count shots of this kind from this shooter are still
     * alive; otherwise plays the shot sound and launches one shot.
     */
    public void shot(Weapon weapon) {
        // 発射待ち時間の処理。
        if (0 < weapon.timer) {
            weapon.timer -= _gs.sleep_time;
            return;
        }
        // 同時発射数
        int num = getNumActiveWeapon(weapon.nameID);
        if (weapon.count <= num) {
            return;
        }
        _gs.getSoundBox().play(GameSystem.SOUND_SHOT, false);
        Existence exi = createExistence(weapon.nameID);
        // The shot starts at this object's horizontal centre and is centred on it vertically.
        exi.setLocation(_fp_x + _fp_w / 2, _fp_y + _fp_h / 2 - exi._fp_h / 2);
        exi._deg_direction = weapon.direction;
        if (0 <= weapon.speed) {
            exi._fp_speed = weapon.speed;
        }
        _mgr.addExistence(weapon.groupID, exi);
        weapon.timer = weapon.cycle;
    }

    /**
     * Counts live objects in the player weapon group that have the given nameID and whose parent
     * equals this one by id and nameID.
     */
    protected int getNumActiveWeapon(int nameID) {
        ExistenceManager.ExistenceGroup grp = _mgr.getExistenceGroup(ExistenceManager.GROUP_PL_WP);
        int count = 0;
        for (int i = 0; i < grp.size(); ++i) {
            Existence exi = grp.get(i);
            if (exi._is_dead) {
                continue;
            }
            if (exi.parent.equals(this)) {
                if (exi.nameID == nameID) {
                    count++;
                }
            }
        }
        return count;
    }

    // 描画
    public void draw() {
        // 表示しない場合
        if (!this.isDraw()) {
            return;
        }
        // Draws the current animation frame at the top-left corner; setShiftable is called even
        // when there is no image.
        Image img = this.getImage();
        _painter.setShiftable(true);
        if (img != null) {
            _painter.drawImage(img, _fp_x, _fp_y, null);
        }
        if (Existence.test) {
            drawRelativeRect();
        }
    }

    /**
     * Visible when _is_disp is set and either blinking is off or the counter is in the first half
     * of the cycle; with a cycle of 20, counters 0 to 10 show and 11 to 19 hide.
     */
    public boolean isDraw() {
        // 非表示フラグ
        if (!this._is_disp) {
            return false;
        }
        // 点滅もの。
        if (!this._is_blink) {
            return true;
        }

        // 点灯時間、消灯時間はほぼ同じ。
        return (_step_counter % _blinkCycle) <= (_blinkCycle / 2);
    }

    public void drawRelativeRect() {
        _painter.setShiftable(true).setColor(new Color(255, 0, 0));
        _painter.fillRect(hit);
    }

    /**
     * Positions are fixed-point, so vx and vy must be too.
     */
    public void move(int vx, int vy) {
        setLocation(_fp_x + vx, _fp_y + vy);
    }

    /**
     * Prints the raw fixed-point values.
     */
    public String toString() {
        return "x= " + Integer.toString(_fp_x) + "; y= " + Integer.toString(_fp_y) + "; w= "
                + Integer.toString(_fp_w) + "; h= " + Integer.toString(_fp_h);
    }

    // これは当たり判定のメソッド。
    public boolean isHit(Rect src) {
        return MathInt.isHit(hit, src);
    }

    // これは画面外判定のメソッド。
    public boolean isOutside(Rect src) {
        return MathInt.isOutside(hit, src);
    }

    /**
     * Angle from this object's centre to the target's centre.
     */
    public int getDirection(Rect target) {
        return MathInt.direction(getX() + getWidth() / 2, getY() + getHeight() / 2, target.getX() + target.getWidth()
                / 2, target.getY() + target.getHeight() / 2);
    }

    // ダメージを喰らう処理。
    public void haveDamage(Existence attacker) {
        // 壊れない。
        if (_is_unbreakable) {
            return;
        }
        // ヒットポイント減らし
        int dmg = attacker.attackPoint;
        // The attacker earns ten points per hit point actually removed: with 3 hit points left and
        // an attack of 5 that is 30, not 50.
        attacker.bonus(hitPoint < dmg ? hitPoint * 10 : dmg * 10);
        hitPoint -= dmg;

        if (hitPoint <= 0) {
            // A kill also grants this object's score to the attacker.
            attacker.bonus(score);
            kill(Existence.KILL_BOMBER);
            println("id:" + id + " nameID:" + nameID + " HPが0のため消去");
        }
    }

    /**
     * Damage without an attacker gives no bonus to anyone.
     */
    public void haveDamage(int dmg) {
        // 壊れない。
        if (_is_unbreakable) {
            return;
        }

        hitPoint -= dmg;
        if (hitPoint <= 0) {
            kill(Existence.KILL_BOMBER);
            println("id:" + id + " nameID:" + nameID + " HPが0のため消去");
        }
    }

    /**
     * Points go to the top of the parent chain, and only when that is a Player, so a player's
     * shots score for the player.
     */
    public void bonus(int bns) {
        Existence parent = getHiParent();
        if (parent instanceof Player) {
            parent.score += bns;
        }
    }

    /**
     * Only sets the flag, which step and actionSlave check.
     */
    public void kill() {
        this._is_dead = true;
    }

    /**
     * Spawns an Explosion centred on this object with bomberScale, plays the explosion sound and
     * flags this object dead.
     */
    public void kill(int bomberz) {
        Explosion bmb = new Explosion(_fp_x + _fp_w / 2, _fp_y + _fp_h / 2, bomberScale);
        _gs.getSoundBox().play(GameSystem.SOUND_EXPLOSION, false);
        _mgr.addExistence(ExistenceManager.GROUP_BOMBER, bmb);
        this._is_dead = true;
    }

    /**
     * Drops the link from any previous parent, links both ways and copies the parent's weapons;
     * any slave the new parent already had is replaced.
     */
    public void setSlave(Existence parent) {
        // 役割設定
        attribute.slave = true;
        // 親設定
        if (this.parent != null) {
            this.parent.slave = null;
        }
        this.parent = parent;
        // 子設定
        parent.slave = this;
        // 基本武器の同期
        for (int i = 0; i < this._weapons.length; ++i) {
            _weapons[i] = (Weapon) parent._weapons[i].clone();
        }
    }

    /**
     * Blink period in frames; it must not be 0 while blinking, since isDraw divides by it.
     */
    public void setBlinkTime(int frame) {
        _blinkCycle = frame;
    }

    public void setBlink(boolean isEnable) {
        _is_blink = isEnable;
    }

    public Existence setDisp(boolean isDisp) {
        _is_disp = isDisp;
        return this;
    }

    public Existence setPainter(Painter painter) {
        _painter = painter;
        return this;
    }

    public Existence setGameObjectManager(ExistenceManager value) {
        _mgr = value;
        return this;
    }

    public Existence setGameSystem(GameSystem value) {
        _gs = value;
        return this;
    }

    public Existence setId(int value) {
        this.id = value;
        return this;
    }

    public Existence setNameId(int value) {
        this.nameID = value;
        return this;
    }

    public Existence setUnbreakable(boolean value) {
        _is_unbreakable = value;
        return this;
    }

    public Existence setTransparent(boolean value) {
        this.transparent = value;
        return this;
    }

    /**
     * Bounds are relative to this object's top-left, not absolute.
     */
    public Existence setRelativeRect(int rx, int ry, int w, int h) {
        hit.setBounds(rx, ry, w, h);
        return this;
    }

    public Existence setLocation(int x, int y) {
        this._fp_x = x;
        this._fp_y = y;
        return this;
    }

    public Existence setSpeed(int vx, int vy) {
        this._fp_vx = vx;
        this._fp_vy = vy;
        return this;
    }

    public Existence setSpeed(int speed) {
        this._fp_speed = speed;
        return this;
    }

    public Existence setDirection(int degree) {
        this._deg_direction = degree;
        return this;
    }

    public Existence setSize(int w, int h) {
        this._fp_w = w;
        this._fp_h = h;
        return this;
    }

    public Existence setFigure(AnimationGroup value) {
        this.figure = value;
        return this;
    }

    /**
     * Wraps a single image in a one-animation, one-frame group.
     */
    public Existence setFigure(Image image) {
        figure = new AnimationGroup(1);
        Animation figureElem = new Animation(1);
        figureElem.addFrame(image);
        figure.add(figureElem);
        return this;
    }

    /**
     * Also resets the step counter, which restarts the blink phase.
     */
    public Existence setActionType(int value) {
        _actionType = value;
        _step_counter = 0;
        return this;
    }

    public Existence setHitPoint(int value) {
        hitPoint = value;
        return this;
    }

    public Existence setAttackPoint(int value) {
        this.attackPoint = value;
        return this;
    }

    public Existence setScore(int value) {
        score = value;
        return this;
    }

    public Existence setExplosionScale(int scale) {
        this.bomberScale = scale;
        return this;
    }

    public Existence setParent(Existence value) {
        this.parent = value;
        return this;
    }

    /**
     * Chooses which animation in figure is current.
     */
    public Existence setStyle(int index) {
        this.figure.setCurrentAnimationIndex(index);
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

    public Image getImage() {
        if (figure.size() == 0) {
            return null;
        }
        return figure.getImage();
    }

    public Existence getHiParent() {
        return getHiParent(this);
    }

    /**
     * Follows parent links to the root; the chain must be acyclic or this never returns.
     */
    public Existence getHiParent(Existence exi) {
        while (exi.parent != null) {
            exi = exi.parent;
        }
        return exi;
    }

    /**
     * Number of objects below this one in the slave chain, not counting itself.
     */
    public int getSlaveCount() {
        int count = 0;
        Existence slave = this.slave;
        while (null != slave) {
            ++count;
            slave = slave.slave;
        }
        return count;
    }
    
    public Existence getLowSlave() {
        return getLowSlave(this);
    }
    
    /**
     * Last object in the slave chain, or the given object when it has no slave.
     */
    public Existence getLowSlave(Existence exi) {
        while (exi.slave != null) {
            exi = exi.slave;
        }
        return exi;
    }

    public Existence addSpeed(int vx, int vy) {
        _fp_vx += vx;
        _fp_vy += vy;
        return this;
    }

    /**
     * Changes only the body size, not the hit box.
     */
    public Existence addSize(int w, int h) {
        setSize(_fp_w + w, _fp_h + h);
        return this;
    }

    /**
     * 描画位置基準。
     * 
     */
    class RelativeRect implements Rect {
        /**
         * Offset from the owning object's top-left; getX and getY add the owner's current
         * position, so the box moves with it while width and height stay absolute.
         */
        int rx;
        int ry;
        int w;
        int h;
        Existence parent;

        /**
         * Defaults to a 1x1 box at the owner's corner.
         */
        public RelativeRect() {
            super();
            setBounds(0, 0, 1, 1);
        }

        public RelativeRect(int rx, int ry, int w, int h) {
            super();
            setBounds(rx, ry, w, h);
        }

        /**
         * The copy belongs to the same owning object, since an inner class instance keeps its
         * enclosing instance.
         */
        public Object clone() {
            return new RelativeRect(this.rx, this.ry, this.w, this.h);
        }

        /**
         * Copies offsets and size but keeps this box's own owner.
         */
        public void copy(RelativeRect src) {
            this.rx = src.rx;
            this.ry = src.ry;
            this.w = src.w;
            this.h = src.h;
        }

        public int getX() {
            return _fp_x + this.rx;
        }

        public int getY() {
            return _fp_y + this.ry;
        }

        public int getWidth() {
            return this.w;
        }

        public int getHeight() {
            return this.h;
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
    }
}
