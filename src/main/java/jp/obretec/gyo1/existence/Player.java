/*
 * Drives the player-controlled figure. step() runs one handler per frame according to the action
 * type: first the sally entrance, then a blinking invulnerable phase, then normal keypad control.
 * Normal control keeps the figure inside the screen, moves it in eight directions, fires its own
 * weapon and every slave's weapon, launches or recalls a SakanaHead, and adds touched GE_OPTION
 * objects as slaves. The head adds weight after each finished attack, and at 100 weight a new
 * option may be spawned. setActionType resets _step_counter, so the timer of each phase counts
 * frames from the switch.
 */
package jp.obretec.gyo1.existence;

import jp.obretec.gyo1.GameSystem;
import jp.obretec.gyo1.Weapon;
import jp.obretec.gyo1.application.Application;
import jp.obretec.gyo1.application.KeyPad;
import jp.obretec.gyo1.base.FP;
import jp.obretec.gyo1.base.Rect;
import jp.obretec.gyo1.sound.SoundBox;

/**
 * ユーザーの操るフィギュア.
 *
 *      new Player()として配置してください.
 */
public class Player extends Existence {
    /*
     * スタイル.
     */
    public static final int       ACT_SALLY = 10;
    public static final int       ACT_TRANSPARENT = 11;
    // キーの押下状態.
    public static final short       NONE = 0x0000;
    public static final short       LEFT = 0x0001;
    public static final short       RIGHT = 0x0002;
    public static final short       UP = 0x0004;
    public static final short       DOWN = 0x0008;
    public static final short       BT_0 = 0x0010;
    // その他 Constants //////////////////////////////////////////////////
    // ウェイト増分:ケースのウェイト.
    public static final int CASE_WEIGHT = 0;
    // コントローラーID.
    public static final int CASE_CONTROLLER_ID = 1;
    // スレーブの総数 MAX
    public static final int SLAVE_COUNT_MAX = 2;
    // Members ///////////////////////////////////////////////////////////
    // コントローラーのID.
    public byte _player_id;
    // 魚の頭.
    public SakanaHead _head;
    // 頭の名前ID.
    private int _head_name_id;


    // 魚の頭が飛んでいった.
    boolean head_shot = false;

    /**
     * SakanaHead.actionAttack adds 20 each time its target is gone, so five such attacks reach
     * 100. actionNormal then resets it to 0 and may spawn an option. PlayerGuide draws it followed
     * by a percent sign.
     */
    int _weight = 0;           // 所持重量(100で重量オーバー)

    /**
     * Starts in ACT_SALLY on controller 0 with one weapon in slot 0, which has count 2 and speed 8
     * converted to fixed point.
     */
    public Player() {
        setBlinkTime(Application.secToFrame(1, 10));
        setActionType(ACT_SALLY);
        setControllerId(0);
        {
            final Weapon w = new Weapon();
            w.count = 2;
            w.cycle = Application.secToFrame(2, 10);
            w.nameID = GameSystem.WP_PL_NORMAL;
            w.groupID = ExistenceManager.GROUP_PL_WP;
            w.speed = FP.intToFPInt(8);

            _weapons[0] = w;
        }
    }


    public Object clone() {
        final Player clone = new Player();
        clone.copyFrom(this);
        return clone;
    }

    /**
     * Adds only the head name id to the base copy, and only when the source is a Player; any other
     * source gets just the base fields.
     */
    public void copyFrom(Existence src) {
        super.copyFrom(src);
        if (!(src instanceof Player))
            return;

        _head_name_id = ((Player) src)._head_name_id;
    }

    /**
     * A dead player does nothing. Otherwise the action handler runs first, then the figure
     * animation advances. _step_counter then goes up by one; the mask is applied after the
     * addition, so the counter wraps to 0 rather than going negative.
     */
    public void step() {
        if (_is_dead) return;

        switch (_actionType) {
        case ACT_NORMAL:
            actionNormal();
            break;

        case ACT_SALLY:
            actionSally();
            break;

        case ACT_TRANSPARENT:
            actionTransparent();
            break;
		default:
			break;
        }

        // フィギュアの更新.
        figure.step(_gs.sleep_time);
        // 歩数.
        _step_counter = _step_counter + 1 & 0x7fff_ffff;

        // マップ外.
        if (isOutside(_mgr.getDeadZoneRect())) {
        }
    }

    /**
     * 登場アクション.
     * テレポートとか.
     */
    protected void actionSally() {
        // Each frame moves one sixth of the remaining horizontal distance and one twelfth of the
        // vertical distance toward (width/4, height/2) of the screen rect, so the figure eases in.
        // For example, 600 left to go horizontally moves 100, then 83 by integer division.
        final Rect screenRect = _mgr.getScreenRect();
        // setActionType(ACT_SALLY) zeroed _step_counter, so this counts frames since the entrance
        // began. Once past Application.secToFrame(5, 10) the player turns transparent, which
        // zeroes the counter again.
        if (_step_counter <= Application.secToFrame(5, 10)) {
            final int endX = (screenRect.getWidth() / 4);
            final int endY = (screenRect.getHeight() / 2);
            final int VX = (endX - _fp_x);
            final int VY = (endY - _fp_y);
            move(VX / 6, VY / 12);
        } else {
            this.setActionType(ACT_TRANSPARENT);
        }
    }

    /**
     * 通常アクション.
     */
    protected void actionNormal() {
        // The pad is picked by _player_id, which setControllerId sets.
        final KeyPad kpad = Application.getInstance().getKeyPad(_player_id);

        // 魚人ケースの登場.
        if (_weight >= 100) {
            _weight = 0;
            // An option is spawned only while this player has fewer than SLAVE_COUNT_MAX slaves
            // and the manager counts fewer than 4 options.
            if (getSlaveCount() < SLAVE_COUNT_MAX) {
                if (_mgr.countOptions() < 4) {
                    final Existence op = _gs.createGameObject(GameSystem.GE_OPTION);
                    // The new option is chained after the current last slave. It is centred on a
                    // point 6 and 14 units, converted to fixed point, from the player's top-left.
                    op.setSlave(getLowSlave());
                    final int x = _fp_x + FP.intToFPInt(6);
                    final int y = _fp_y + FP.intToFPInt(14);
                    op.setLocation(x - (op._fp_w >> 1), y - (op._fp_h >> 1));
                    _mgr.addExistence(ExistenceManager.GROUP_PL, op);
                }
            }
        }

        // マップの端?
        final Rect screenRect = _mgr.getScreenRect();
        // Clamps the position into the screen rect before the keys are read, so the edge tests
        // below see an in-bounds position.
        if (_fp_x < 0) {
            _fp_x = 0;
        } else if (_fp_x + _fp_w > screenRect.getWidth()) {
            _fp_x = screenRect.getWidth() - _fp_w;
        }
        if (_fp_y < 0) {
            _fp_y = 0;
        } else if (_fp_y + _fp_h > screenRect.getHeight()) {
            _fp_y = screenRect.getHeight() - _fp_h;
        }

        // With no key down the method ends here. Firing, pick-up and the head clean-up at the end
        // therefore run only on frames where some key is held.
        if (kpad._on == 0)         /* 何も押されてないとき */
            return;
        // pad check.
        if (kpad.isKeyOn(KeyPad.KEY_LEFT) && kpad.isKeyOn(KeyPad.KEY_UP)) {
            // Diagonals are tested first. When one axis is at its edge, the move falls back to the
            // axis that is still free, and at a corner nothing moves. Directions follow screen
            // axes: 0 is right, 90 down, 180 left and 270 up.
            if (0 < _fp_x && 0 < _fp_y) {
                _deg_direction = 225;
                actionDrift();
            } else if (0 < _fp_x) {
                _deg_direction = 180;
                actionDrift();
            } else if (0 < _fp_y) {
                _deg_direction = 270;
                actionDrift();
            }
        } else if (kpad.isKeyOn(KeyPad.KEY_LEFT) && kpad.isKeyOn(KeyPad.KEY_DOWN)) {
            if (0 < _fp_x && _fp_y < screenRect.getHeight() - _fp_h) {
                _deg_direction = 135;
                actionDrift();
            } else if (0 < _fp_x) {
                _deg_direction = 180;
                actionDrift();
            } else if (_fp_y < screenRect.getHeight() - _fp_h) {
                _deg_direction = 90;
                actionDrift();
            }
        } else if (kpad.isKeyOn(KeyPad.KEY_RIGHT) && kpad.isKeyOn(KeyPad.KEY_UP)) {
            if (_fp_x < screenRect.getWidth() - _fp_w && 0 < _fp_y) {
                _deg_direction = 315;
                actionDrift();
            } else if (_fp_x < screenRect.getWidth() - _fp_w) {
                _deg_direction = 0;
                actionDrift();
            } else if (0 < _fp_y) {
                _deg_direction = 270;
                actionDrift();
            }
        } else if (kpad.isKeyOn(KeyPad.KEY_RIGHT) && kpad.isKeyOn(KeyPad.KEY_DOWN)) {
            if (_fp_x < screenRect.getWidth() - _fp_w && _fp_y < screenRect.getHeight() - _fp_h) {
                _deg_direction = 45;
                actionDrift();
            } else if (_fp_x < screenRect.getWidth() - _fp_w) {
                _deg_direction = 0;
                actionDrift();
            } else if (_fp_y < screenRect.getHeight() - _fp_h) {
                _deg_direction = 90;
                actionDrift();
            }
        }
        else if (kpad.isKeyOn(KeyPad.KEY_LEFT) && !kpad.isKeyOn(KeyPad.KEY_RIGHT) &&
                0 < _fp_x) {
            // A single direction moves only while the opposite key is up. Left and Right held
            // together move nothing horizontally and fall through to the vertical tests.
            _deg_direction = 180;
            actionDrift();
        }
        else if (kpad.isKeyOn(KeyPad.KEY_RIGHT) && !kpad.isKeyOn(KeyPad.KEY_LEFT) &&
                _fp_x < screenRect.getWidth() - _fp_w) {
            _deg_direction = 0;
            actionDrift();
        } else if (kpad.isKeyOn(KeyPad.KEY_UP) && !kpad.isKeyOn(KeyPad.KEY_DOWN) && 0 < _fp_y) {
            _deg_direction = 270;
            actionDrift();
        } else if (kpad.isKeyOn(KeyPad.KEY_DOWN) && !kpad.isKeyOn(KeyPad.KEY_UP) &&
                _fp_y < screenRect.getHeight() - _fp_h) {
            _deg_direction = 90;
            actionDrift();
        }

        // The head action takes priority: on a frame where isKeyMake reports B, A does not fire.
        if (kpad.isKeyMake(KeyPad.KEY_B)) {
            headShot();
        } else if (kpad.isKeyOn(KeyPad.KEY_A)) {
            // 発射する.
            if (_head == null) {
                // The player's own weapon fires only while no head is out, but slaves fire all
                // along the chain either way.
                shot(_weapons[0]);
            }
            for (Existence sl = slave; null != sl; sl = sl.slave) {
                sl.shot(sl._weapons[0]);
            }
        }

        // Options are picked up only on frames where a direction key is held.
        if (kpad.isKeyOn(KeyPad.KEY_LEFT) || kpad.isKeyOn(KeyPad.KEY_UP) ||
                kpad.isKeyOn(KeyPad.KEY_RIGHT) || kpad.isKeyOn(KeyPad.KEY_DOWN)) {
            // アイテムケースとぶつかった.
            final ExistenceManager.ExistenceGroup items = _mgr.getExistenceGroup(ExistenceManager.GROUP_PL);
            for (int i = 0; i < items.size(); i++) {
                final Existence e = items.get(i);
                // Matches options in the player group that overlap this player and whose top
                // parent is not this player, so slaves already in its chain are skipped.
                if (e.nameID == GameSystem.GE_OPTION &&
                        !e.getHiParent().equals(this) &&
                        isHit(e.hit)) {
                    for (int w = 0; w < _weapons.length; w++) {
                        // Copies each of the player's weapon slots into the option through
                        // Weapon.clone(). The option's array must be at least as long as the
                        // player's.
                        e._weapons[w] = (Weapon) _weapons[w].clone();
                    }
                    // Appends the option to the end of the chain, so it fires along with the other
                    // slaves.
                    e.setSlave(getLowSlave());
                    // 灰色.
                    e.attribute.earth = false;
                }
            }
        }

        // ACT_STOP means the head has come back to the body. The head is destroyed and style 0
        // replaces the style 1 that headShot set.
        if (_head != null && _head._actionType == SakanaHead.ACT_STOP) {
            _head.kill();
            _head = null;
            setStyle(0);
        }
    }

    /**
     * 無敵時間アクション.
     */
    protected void actionTransparent() {
        // Until Application.secToFrame(2) frames have passed since the switch, normal control
        // still runs, so the player can move and fire while blinking.
        if (_step_counter >= Application.secToFrame(2))
            setActionType(ACT_NORMAL);
        else
            actionNormal();
    }

    // 頭を飛ばす.
    public void headShot() {
        // 魚の頭がある場合は打てない.
        if (_head == null) {
            // Without a head this launches one and sets style 1. With a head already out, the same
            // call recalls it.
            setStyle(1);

            final SoundBox sb = _gs.getSoundBox();
            sb.play(GameSystem.SOUND_SHOT_HEAD, false);

            // The head type comes from _head_name_id, which setHead must have set beforehand, and
            // the created object is cast to SakanaHead.
            _head = (SakanaHead) this.createExistence(_head_name_id);
            // Places the head at the player's horizontal centre, with its vertical centre on the
            // player's vertical centre.
            _head.setLocation(_fp_x + (_fp_w >> 1), _fp_y + (_fp_h >> 1) - (_head._fp_h >> 1));
            _mgr.addExistence(ExistenceManager.GROUP_PL_WP, _head);
        } else {
            _head.setActionType(SakanaHead.ACT_RELEASE);
        }
    }

    /**
     * Keeps only the name id; headShot creates each new head from it.
     */
    public void setHead(SakanaHead head) {
        _head_name_id = head.nameID;
    }

    /**
     * Base damage is applied first. Only in ACT_NORMAL does a hit also deal 50 to every enemy and
     * enemy weapon and start the invulnerable phase, so a hit during sally or transparency
     * triggers neither.
     */
    public void haveDamage(Existence e) {
        super.haveDamage(e);

        if (_actionType == ACT_NORMAL) {
            _mgr.getExistenceGroup(ExistenceManager.GROUP_ENE).damageAll(50);
            _mgr.getExistenceGroup(ExistenceManager.GROUP_ENE_WP).damageAll(50);
            setActionType(ACT_TRANSPARENT);
        }
    }

    /**
     * Zeroing _step_counter here makes the sally and transparent timers count from this switch.
     * Sally and transparent both turn on transparency and blinking, normal turns both off, and any
     * other style leaves them unchanged.
     */
    public Existence setActionType(int style) {
        _step_counter = 0;
        switch (style) {
        case ACT_SALLY:
            this.setTransparent(true);
            this.setBlink(true);
            break;

        case ACT_TRANSPARENT:
            this.setTransparent(true);
            this.setBlink(true);
            break;

        case ACT_NORMAL:
            this.setTransparent(false);
            this.setBlink(false);
            break;
		default:
			break;
        }

        return super.setActionType(style);
    }


    public Player setControllerId(int id) {
        // The id is narrowed to a byte.
        _player_id = (byte) id;
        return this;
    }

    /**
     * Walks from the last slave back up through the parent links, cutting each link on the way.
     * For player→A→B: B has no slave, then A drops B, then the player drops A.
     */
    public void kill() {
        Existence sl = getLowSlave();
        while (null != sl) {
            if (null != sl.slave) {
                sl.slave.parent = null;
                sl.slave = null;
            }
            sl = sl.parent;
        }
        super.kill();
    }
}
