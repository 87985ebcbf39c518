/*
 * Holds the settings and state of one gun: position, fire speed and direction (either a value or
 * one of the DIR_ markers), n-way spread and circle settings, plus counter fields. The constructor
 * and init give the n-way and circle fields the same defaults. initNWay layers the spread values
 * on top of init, and clone produces a field-by-field copy.
 */
package jp.talrozo.oldgyo;

public class Weapon implements EEvent
{
    /** 親機銃と同じ向きに発射 */
    public static final int DIR_PARENT = -2;
    /** プレイヤに最も近い向きに向かって発射 */
    public static final int DIR_NEAR_PLAYER = -3;
    /** ランダムな向きに向かって発射 */
    public static final int DIR_RAND_PLAYER = -4;

    /** 0は主砲 */
    public int id = 0;
    public int counter;
    public int count;
    public int timer;
    public int cycle;
    public int reloadTime;
    /** 機銃の一族のID */
    public int groupID = -1;
    /** 機銃の名前ID */
    public int nameID = -1;
    /** 機銃位置 */
    public int x, y;
    /** 敵機銃の移動タイプ */
    public int moveType;
    /** 発射速度 */
    public int speed;
    /** 発射方向 */
    public int direction;
    public int nWayCount;
    public int nWayAngle;
    /** 円方向のカウンタ -1のとき使用されない */
    public int circleCount;
    /** 左右どちらの方向へ円を描くかのフラグ */
    public boolean circleOdd;

    public Weapon()
    {
        counter = 0;
        count = 1;
        timer = 0;
        cycle = 64;
        reloadTime = 512;
        x = 0;
        y = 0;
        speed = -1;
        direction = DIR_PARENT;
        nWayCount = -1;
        nWayAngle = 30;
        circleCount = -1;
        circleOdd = false;
    }
    public void init(int id, int groupID, int nameID, int count, int timer, int cycle, int reloadTime, int x, int y, int speed, int direction)
    {
        this.id = id;
        this.groupID = groupID;
        this.nameID = nameID;
        // counter is restarted at 0 here rather than taken from a parameter, and moveType is left
        // as it was.
        this.counter = 0;
        this.count = count;
        this.timer = timer;
        this.cycle = cycle;
        this.reloadTime = reloadTime;
        this.x = x;
        this.y = y;
        this.speed = speed;
        this.direction = direction;
        // init also resets the n-way and circle fields to the constructor's defaults, so reusing a
        // Weapon clears any earlier n-way or circle setup.
        nWayCount = -1;
        nWayAngle = 30;
        circleCount = -1;
        circleOdd = false;
    }
    public void initNWay(int id, int groupID, int nameID, int count, int timer, int cycle, int reloadTime, int x, int y, int speed, int direction, int nWayCount, int nWayAngle)
    {
        // init must run first because it overwrites nWayCount and nWayAngle; values set before the
        // call would be lost.
        init(id, groupID, nameID, count, timer, cycle, reloadTime, x, y, speed, direction);
        this.nWayCount = nWayCount;
        this.nWayAngle = nWayAngle;
    }
    @Override
    public Object clone()
    {
        // All 17 fields are copied, including counter and moveType, so the clone starts from
        // exactly this weapon's state.
        Weapon dst = new Weapon();
        dst.id = id;
        dst.count = count;
        dst.counter = counter;
        dst.timer = timer;
        dst.cycle = cycle;
        dst.reloadTime = reloadTime;
        dst.groupID = groupID;
        dst.nameID = nameID;
        dst.x = x;
        dst.y = y;
        dst.moveType = moveType;
        dst.speed = speed;
        dst.direction = direction;
        dst.nWayCount = nWayCount;
        dst.nWayAngle = nWayAngle;
        dst.circleCount = circleCount;
        dst.circleOdd = circleOdd;
        return dst;
    }
    @Override
    public boolean equals(Object src)
    {
        if (src == null)
            return false;
        Weapon dst = (Weapon)src;
        return false;
    }
};
