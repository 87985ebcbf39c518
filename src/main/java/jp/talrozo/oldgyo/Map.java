/*
 * Declares an empty package-private class with no fields or methods.
 */
package jp.talrozo.oldgyo;

class Map {
}
