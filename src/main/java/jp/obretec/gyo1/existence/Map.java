package jp.obretec.gyo1.existence;

/** マップクラス
 * 
 */

class Map    {
}
