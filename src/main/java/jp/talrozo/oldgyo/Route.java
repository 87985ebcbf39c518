/*
 * Describes one leg of a movement path: a target point, a speed, a wait after arrival, a MOVE_
 * type and optional weapons. The setters map any negative speed or wait to the -1
 * unchanged/unlimited marker. setMoveType rejects unknown types by printing a message and ending
 * the process. clone copies the weapons array deeply, while equals ignores weapons.
 */
package jp.talrozo.oldgyo;

public class Route implements EEvent
{
    /** ルートに無い値 */
    public static final Route NULL = new Route(0, 0, Integer.MIN_VALUE);
    /** 速度を変化させない */
    public static final int SPEED_UNCHANGE = -1;
    /** 待ち時間を制限しない */
    public static final int WAIT_UNLIMITED = -1;
    /** 0:地点 */
    public static final int MOVE_LOC = 0;
    /** 1:停止 */
    public static final int MOVE_NONE = 1;
    /** 2:漂流 */
    public static final int MOVE_DRIFT = 2;
    /** 3:プレイヤの近く */
    public static final int MOVE_NEAR_PLAYER = 3;
    /** ルート経過時の動作の種類数 */
    public static final int NUM_MOVE = 4;
	
    /** 移動する座標 */
    public int x, y;
    /** 移動速度 */
    public int speed;
    /** 移動が終了してから次の交差点への移動開始まで掛かる待ち時間 */
    public int wait;
    /** MOVE_XXX */
    public int moveType;
    /** このルートに沿って移動する期間に機銃を発射するための機銃情報 */
    public Weapon[] weapons;

    public Route()
    {
        moveType = MOVE_LOC;
        setLocation(0, 0);
        speed = SPEED_UNCHANGE;
        wait = WAIT_UNLIMITED;
    }
    /**
     * moveType and wait keep the int default 0 here, which means MOVE_LOC and a zero wait.
     */
    public Route(int x, int y)
    {
        setLocation(x, y);
        speed = SPEED_UNCHANGE;
    }
    public Route(int x, int y, int speed)
    {
        setLocation(x, y);
        setSpeed(speed);
    }
    @Override
    public Object clone()
    {
        Route dst = new Route();
        dst.setLocation(x, y);
        dst.setSpeed(speed);
        dst.setWait(wait);
        dst.setMoveType(moveType);
        // Each weapon is cloned, so changes to the copy's weapons leave this route's weapons
        // untouched; a null array stays null in the copy.
        if (weapons != null) {
            dst.weapons = new Weapon[weapons.length];
            for (int i=0; i<weapons.length; i++) {
                dst.weapons[i] = (Weapon)weapons[i].clone();
            }
        }

        return dst;
    }
    @Override
    public boolean equals(Object src)
    {
        Route dst = (Route)src;
        if (dst.x == x &&
            dst.y == y &&
            dst.speed == speed &&
            dst.moveType == moveType &&
            dst.wait == wait
            )
            return true;
        return false;
    }

    public void setLocation(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
    public void setMoveType(int type)
    {
        // Valid types run from 0 to NUM_MOVE-1; for example, 4 fails this check and terminates the
        // program.
        if (type < 0 || NUM_MOVE <= type)
        {
            System.out.println("setMoveType(int type)に予期せぬ値が入れられました。 type:" + type);
            System.exit(1);
        }
        moveType = type;
    }
    public void setMoveType(String type) {
        if (type.equals("none"))
            moveType = MOVE_NONE;
        else if (type.equals("loc"))
            moveType = MOVE_LOC;
        else if (type.equals("drift"))
            moveType = MOVE_DRIFT;
        else if (type.equals("nearplayer"))
            moveType = MOVE_NEAR_PLAYER;
        else
        {
            System.out.println("setMoveType(int type)に予期せぬ値が入れられました。 type:" + type);
            System.exit(1);
        }
    }
    public int getMoveType()
    {
        return moveType;
    }
    public void setSpeed(int speed)
    {
        // Example: setSpeed(-7) stores -1, while setSpeed(0) keeps 0.
        this.speed = speed<0 ? SPEED_UNCHANGE : speed;
    }
    public void setWait(int wait)
    {
        this.wait = wait<0 ? WAIT_UNLIMITED : wait;
    }
};
