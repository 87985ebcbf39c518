/*
 * Runs the head that a Player launches. Each frame it dies if the parent is dead, advances its
 * animation, turns to face away from the parent, and starts returning whenever it overlaps a
 * ground object that is not transparent. It flies straight at _fp_speed until it hits an enemy or
 * leaves the screen. On a breakable enemy it sticks to the enemy's centre and pulls the parent
 * toward it; on an unbreakable enemy, or off-screen, it heads back. Returning ends in ACT_STOP
 * when it touches the parent, and the Player then destroys it. step dereferences parent, so a head
 * needs one.
 */
package jp.obretec.gyo1.existence;

import jp.obretec.gyo1.base.FP;
import jp.obretec.gyo1.base.MathInt;

public class SakanaHead extends Existence {

    // Constants /////////////////////////////////////////////////////////

    // 行動スタイル.
    public static final byte        ACT_RELEASE = 20;    // 本体に戻る.
    public static final byte        ACT_ATTACK = 21;     // 敵に刺さっている.
    public static final byte        ACT_STOP = 22;       // 本体に入る直前.

    // Behaviours ////////////////////////////////////////////////////////



    public SakanaHead() {
    }

    public SakanaHead(Existence parent) {
        super(parent);
    }

    public Object clone() {
        final SakanaHead clone = new SakanaHead();
        clone.copyFrom(this);
        return clone;
    }

    /**
     * メイン.
     */
    public void step() {
        if (parent._is_dead) {
            this.kill(1);
            return;
        }

        // The figure is stepped only when it has entries.
        if (figure.size() > 0) {
            figure.step(_gs.sleep_time);
        }

        // 歩数.
        _step_counter = _step_counter + 1 & 0x7fff_ffff;

        // スタイルの更新.
        setStyle();

        // The ground check runs before the action switch, so a release it sets is acted on in the
        // same frame.
        final ExistenceManager.ExistenceGroup grounds = _mgr.getExistenceGroup(ExistenceManager.GROUP_GROUND);


        // あたり判定.
        for (int i = 0; i < grounds.size(); i++) {
            final Existence ground = grounds.get(i);
            // 透明でないものに当たったら戻る.
            if (!ground.transparent && isHit(ground.hit)) {
                setActionType(ACT_RELEASE);
                break;
            }
        }

        // 行動パターン.
        switch (_actionType) {
        case ACT_NORMAL:
            actionNormal();
            break;
        case ACT_RELEASE:
            actionRelease();
            break;
        case ACT_ATTACK:
            actionAttack();
            break;
        case ACT_STOP:
            break;
        default:
            // Any other action type falls back to the base step.
            super.step();
            break;
        }
    }

    /**
     * 通常.
     */
    protected void actionNormal() {
        // Moves along x only, by _fp_speed each frame.
        this.move(_fp_speed, 0);
        final ExistenceManager.ExistenceGroup g = _mgr.getExistenceGroup(ExistenceManager.GROUP_ENE);
        // setTarget leaves target unchanged when nothing overlaps, so a target found on an earlier
        // frame still counts here.
        setTarget(g);
        if (target != null) {
            if (target._is_unbreakable) {
                _actionType = ACT_RELEASE;
            } else {
                _actionType = ACT_ATTACK;
            }

        }
        // オブジェクトマネージャが持っている矩形と自分の四角の当たり判定.
        if (this.isOutside(_mgr.getScreenRect())) {
            // The off-screen test runs last, so it overrides an attack chosen on this frame.
            _actionType = ACT_RELEASE;
        }
    }

    /**
     * 本体に戻りつつ、行く.
     */
    protected void actionRelease() {
        if (parent == null) return;

        // Overlap with the parent's hit area ends the return; Player.actionNormal then kills the
        // head.
        if (this.isHit(parent.hit)) {
            _actionType = ACT_STOP;
        } else {
            // 親に寄ってくる.
            _deg_direction =
                MathInt.direction
                (_fp_x, _fp_y, parent._fp_x, parent._fp_y);
            // The direction points at the parent's top-left corner. Its cosine and sine are scaled
            // by the speed and converted back from fixed point.
            _fp_vx = FP.fpIntToInt(MathInt.cosFPL(_deg_direction) * _fp_speed);
            _fp_vy = FP.fpIntToInt(MathInt.sinFPL(_deg_direction) * _fp_speed);
            move(_fp_vx, _fp_vy);
        }
    }

    /**
     * 形状の自動更新.
     */
    protected void setStyle() {
        final int deg =
            MathInt.direction
            (_fp_x, _fp_y, parent._fp_x, parent._fp_y);
        // Adding 180 turns the figure to face away from the parent.
        figure.setDirection(deg + 180);
    }

    /**
     * 攻撃.
     */
    protected void actionAttack() {
        // A missing or dead target counts as a finished attack: a Player parent gains 20 weight
        // and the head starts back.
        if (target == null || target._is_dead) {
            if (parent instanceof Player) {
                ((Player) parent)._weight += 20;
            }
            _actionType = ACT_RELEASE;
            return;
        }

        // Centring example: target x 100, target width 40 and head width 10 give x = 100 + 15 =
        // 115.
        final int tx = target._fp_x;
        final int ty = target._fp_y;
        final int tw = target._fp_w;
        final int th = target._fp_h;
        // 敵の中心に固定.
        setLocation(tx + ((tw - _fp_w) / 2), ty + ((th - _fp_h) / 2));
        // 本体を頭の方へ引き寄せる.
        final int speed = (parent._fp_speed / 2);
        // The parent is pulled at half its own speed, along the direction from the parent to the
        // head.
        final int deg =
            MathInt.direction
            (parent._fp_x, parent._fp_y, _fp_x, _fp_y);
        final int vx = FP.fpIntToInt(MathInt.cosFPL(deg) * speed);
        final int vy = FP.fpIntToInt(MathInt.sinFPL(deg) * speed);

        parent.move(vx, vy);
    }

    /**
     * ターゲットを、特定のグループから選ぶ.
     */
    public void setTarget(ExistenceManager.ExistenceGroup failables) {
        // The first living member, in group order, that overlaps this head becomes the target.
        for (int i = 0; i < failables.size(); i++) {
            final Existence f = failables.get(i);
            if (!f._is_dead&&isHit(f.hit)) {
                target = f;
                break;
            }
        }
    }
}
