/*
 * Declares an empty package-private class with no members.
 */
package jp.talrozo.oldgyo.game_object;

class Map {
}
