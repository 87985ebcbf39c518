/*
 * Repeats MusicEvent's fields for a sound effect: a negative id means silent, and loop and stop
 * are flags. equals matches on all three fields, and clone makes a separate copy.
 */
package jp.talrozo.oldgyo;

public class SoundEvent implements EEvent
{
    /** SEを流さない */
    public static int SILENT = -1;

    /** SEのID。鳴らさない場合はSILENTなどの負数を入れる */
    public int id = SILENT;

    /** ループON/OFFのフラグ */
    public boolean loop = false;

    /** 鳴っていて、かつループの時は引数のSoundIDに関わらずストップする */
    public boolean stop = false;

    @Override
    public boolean equals(Object src)
    {
        // Any argument that is not a SoundEvent, null included, yields false here, so the cast
        // below cannot fail.
        if (!(src instanceof SoundEvent))
            return false;
        SoundEvent dst = (SoundEvent)src;
        if (dst.id		== id &&
            dst.loop	== loop &&
            dst.stop	== stop
            )
            return true;
        else
            return false;
    }

    @Override
    public Object clone()
    {
        SoundEvent dst = new SoundEvent();
        dst.id = id;
        dst.loop = loop;
        dst.stop = stop;
        return dst;
    }
}
