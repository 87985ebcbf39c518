package jp.talrozo.oldgyo.base;

/**
 * 位置。位置履歴(locHist, preLoc)の型としてのみ使用する。
 */
public class Location {
}
