package jp.talrozo.oldgyo.base;

import jp.talrozo.oldgyo.application.Random2;

/**
 * 整数演算クラス
 */
public class MathInt {

	
	/**
	 * Number of fraction bits in fixed-point values. 1.0 is 1 << 8 = 256, the same scale as the
	 * sin, cos and tan tables.
	 */
	public static final int FP = 8;

	/**
	 * 動作確認用。各方向のdirection()の結果を出力する。
	 * @param args 未使用
	 */
	public static void main(String[] args) {
		// Prints the four axis and four diagonal directions. The expected output is 0, 90, 180,
		// 270, 45, 135, 225 and 315.
		int vx = 1;
		int vy = 0;
		System.out.println("direction(" + vx + "," + vy + ") = " + direction(vx, vy));
		vx = 0;
		vy = 1;
		System.out.println("direction(" + vx + "," + vy + ") = " + direction(vx, vy));
		vx = -1;
		vy = 0;
		System.out.println("direction(" + vx + "," + vy + ") = " + direction(vx, vy));
		vx = 0;
		vy = -1;
		System.out.println("direction(" + vx + "," + vy + ") = " + direction(vx, vy));
		System.out.println("direction( 1,  1) = " + direction(1, 1));
		System.out.println("direction(-1,  1) = " + direction(-1, 1));
		System.out.println("direction(-1, -1) = " + direction(-1, -1));
		System.out.println("direction( 1, -1) = " + direction(1, -1));
	}
	
	/**
	 * 2つの数値を比べて大きい方を呼び出す
	 * @param a 数値A
	 * @param b 数値B
	 * @return 大きい方の数値を返す
	 */
	public static int max(int a, int b) {
		return (a > b ? a : b);
	}
	
	/**
	 * 2つの数値を比べて小さい方を呼び出す
	 * @param a 数値A
	 * @param b 数値B
	 * @return 小さい方の数値を返す
	 */
	public static int min(int a, int b) {
		return (a < b ? a : b);
	}
	
	/**
	 * 数値の絶対値を取得
	 * @param v 数値
	 * @return 絶対値
	 */
	public static int abs(int v) {
		return (v < 0 ? -v : v);
	}
	
	/**
	 * ベキ乗を求める。
	 * 
	 * @param a 数値
	 * @param n べき乗数
	 * @return aのnべき乗
	 */
	public static int pow(int a, int n) {
		// A negative n gives 0. An n of 0 gives 1, even when a is 0. Results past the int range
		// wrap without notice.
		if (n < 0) {
			return 0;
		} else if (n == 0) {
			return 1;
		} else {
			int v = a;
			for (int i = 1; i < n; i++) {
				v *= a;
			}
			return v;
		}
	}

	/**
	 * 固定小数値に変換(左シフト)
	 * @param v 変換対象値
	 * @return 変換値
	 */
	public static int FPL(int v) {
		return v << MathInt.FP;
	}
	
	/**
	 * 固定小数値を通常の整数値に変換(右シフト)
	 * @param v 変換対象値
	 * @return 変換値
	 */
	public static int FPR(int v) {
		// The arithmetic shift rounds toward negative infinity, so FPR(-1) is -1, not 0.
		return v >> MathInt.FP;
	}

	/**
	 * 数値の正負の符号を返す関数
	 * @param value 対象となる数値
	 * @return 1か-1
	 */
	public static int sign(int value) {
		// Zero counts as positive and gives 1.
		return value < 0 ? -1 : 1;
	}

	/**
	 * sinの値をテーブルを介して返す。精度は256倍。
	 * @param deg 度数
	 * @return sin
	 */
	public static int sinFPL(int deg) {
		// インデックス値を0～179にする
		int sign = deg / 180 % 2 == 0 ? MathInt.sign(deg) : -MathInt.sign(deg);
		int index = MathInt.abs(deg % 180);

		// Each completed half-turn flips the sign, and so does a negative deg. sinFPL(190) is
		// -sin[10] = -44, sinFPL(-10) is -44 too.
		return sign * sin[index];
	}

	/**
	 * cosの値をテーブルを介して返す。精度は256倍。
	 * @param deg 度数
	 * @return cos
	 */
	public static int cosFPL(int deg) {
		// インデックス値を0～179にする
		int sign = deg / 180 % 2 == 0 ? 1 : -1;
		int index = MathInt.abs(deg % 180);

		// For deg >= 0, cosFPL(190) is -cos[10] = -253.
		return sign * cos[index];
	}

	/**
	 * sinの値をテーブルを介して返す。精度は256倍。
	 * @param deg 度数
	 * @return sin
	 */
	public static int sin8(int deg) {
		// インデックス値を0～179にする
		int sign = deg / 180 % 2 == 0 ? MathInt.sign(deg) : -MathInt.sign(deg);
		int index = MathInt.abs(deg % 180);

		// Same calculation as sinFPL.
		return sign * sin[index];
	}

	/**
	 * cosの値をテーブルを介して返す。精度は256倍。
	 * @param deg 度数
	 * @return cos
	 */
	public static int cos8(int deg) {
		// インデックス値を0～179にする
		int sign = deg / 180 % 2 == 0 ? 1 : -1;
		int index = MathInt.abs(deg % 180);

		// Same calculation as cosFPL.
		return sign * cos[index];
	}

	/**
	 * 方向を求める。
	 * @param vx X軸方向の速度
	 * @param vy Y軸方向の速度
	 * @return 獲得した方向(度)
	 */
	public static int direction(int vx, int vy) {
		// The zero vector has no direction and gets 0, the same as any positive x axis vector.
		if((vx == 0) && (vy == 0)){
			return 0;
		}else if((vx >= 0) && (vy == 0)){
			return 0;
		}else if((vx == 0) && (vy >= 0)){
			return 90;
		}else if((vx < 0) && (vy == 0)){
			return 180;
		}else if((vx == 0) && (vy < 0)){
			return 270;
		}

		// t is |vy / vx| scaled by 256 so it can be compared with the tan table. This assumes |vy|
		// is below 2^23, so that vy << 8 fits in an int.
		int t = (vy << 8) / vx;
		t = abs(t);
		int deg = 0;

		// Returns the first angle whose tangent reaches t, so the result rounds up. For vx=2,
		// vy=1, t=128 falls between tan[26]=125 and tan[27]=130, giving 27. A t beyond tan[89]
		// leaves deg at 90.
		for(deg = 0; deg < 90; deg++){
			if(t <= tan[deg]){
				break;
			}
		}

		// The scan only gives 0 to 90. The signs of vx and vy move that into the right quadrant,
		// so (-1, 1) becomes 180 - 45 = 135.
		if((vx < 0) && (vy >= 0)){
			deg = 180 - deg;
		}else if((vx < 0) && (vy < 0)){
			deg = 180 + deg;
		}else if((vx >= 0) && (vy < 0)){
			deg = 360 - deg;
		}
		
		return deg;
	}

	/**
	 * 方向を求める。
	 * @param x1 点1のX座標値
	 * @param y1 点1のY座標値
	 * @param x2 点2のX座標値
	 * @param y2 点2のY座標値
	 * @return 点1から点2への方向(度)
	 */
	public static int direction(int x1, int y1, int x2, int y2) {
		int vx = x2 - x1;
		int vy = y2 - y1;

		return direction(vx, vy);
	}
	
	/**
	 * 距離を求める
	 * @param r1 点1(X,Y座標のみ有効)
	 * @param r2 点2(X,Y座標のみ有効)
	 * @return 2点の距離
	 */
	public static int distance(Rect r1, Rect r2) {
		return distance(r1.getX(), r1.getY(), r2.getX(), r2.getY());
	}
	
	/**
	 * 距離を求める
	 * @param x1 点1のX座標値
	 * @param y1 点1のY座標値
	 * @param x2 点2のX座標値
	 * @param y2 点2のY座標値
	 * @return 2点の距離
	 */
	public static int distance(int x1, int y1, int x2, int y2) {
		int dist_x = distance(x1, x2);
		int dist_y = distance(y1, y2);
		// The squares must fit in an int, which holds while each axis difference is at most 46340.
		return sqrt(dist_x * dist_x + dist_y * dist_y);
	}

	/**
	 * 距離を求める
	 * @param p1 位置1
	 * @param p2 位置2
	 * @return 距離
	 */
	public static int distance(int p1, int p2) {
		return abs(p2 - p1);
	}

	/**
	 * 当たり判定
	 * @param p1 対象1の座標
	 * @param len1 対象1の当たり判定の大きさ
	 * @param p2 対象2の座標
	 * @param len2 対象2の当たり判定の大きさ
	 * @return true:当たり。false:当たってない。
	 */
	public static boolean isHit(int p1, int len1, int p2, int len2) {
		// Touching ranges count as a hit. With p1=0, len1=10, the range p2=10, len2=10 hits
		// because the ends differ by 10 <= 10. The range p2=11 does not.
		int dist = 0;
		
		// 方向を調べる
		if (p1 + len1 >= p2 + len2) {
			// 対象1の終端が対象2の終端以上
			dist = p1 + len1 - (p2 + len2);

			// 距離を判定
			if (dist <= len1) {
				return true;
			} else {
				return false;
			}
		} else {
			// 対象2の終端が対象1の終端より大きい
			dist = p2 + len2 - (p1 + len1);

			// 距離を判定
			if (dist <= len2) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 当たり判定
	 * @param x1 対象1のX座標
	 * @param y1 対象1のY座標
	 * @param w1 対象1の幅
	 * @param h1 対象1の高さ
	 * @param x2 対象2のX座標
	 * @param y2 対象2のY座標
	 * @param w2 対象2の幅
	 * @param h2 対象2の高さ
	 * @return true:当たり。false:当たってない。
	 */
	public static boolean isHit(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// The rectangles overlap only if their X ranges and their Y ranges both overlap.
		if (isOutside(x1,w1, x2,w2)) {
			return false;
		}
		if (isOutside(y1,h1, y2,h2)) {
			return false;
		}
		return true;
	}

	/**
	 * 当たり判定
	 * @param r1 四角形
	 * @param r2 四角形
	 * @return true:当たり。false:当たってない。
	 */
	public static boolean isHit(Rect r1, Rect r2) {
		return isHit(
				r1.getX(), r1.getY(), r1.getWidth(), r1.getHeight(),
				r2.getX(), r2.getY(), r2.getWidth(), r2.getHeight());
	}

	/**
	 * 非当たり判定
	 * @param p1 対象1の座標
	 * @param len1 対象1の当たり判定の大きさ
	 * @param p2 対象2の座標
	 * @param len2 対象2の当たり判定の大きさ
	 * @return 非当たり判定結果
	 */
	public static boolean isOutside(int p1, int len1, int p2, int len2) {
		return !isHit(p1,len1, p2,len2);
	}

	/**
	 * 非当たり判定
	 * @param x1 対象1のX座標
	 * @param y1 対象1のY座標
	 * @param w1 対象1の幅
	 * @param h1 対象1の高さ
	 * @param x2 対象2のX座標
	 * @param y2 対象2のY座標
	 * @param w2 対象2の幅
	 * @param h2 対象2の高さ
	 * @return 非当たり判定結果
	 */
	public static boolean isOutside(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return !isHit(x1,y1,w1,h1, x2,y2,w2,h2);
	}

	/**
	 * 非当たり判定
	 * @param r1 四角. 
	 * @param r2 四角. 
	 * @return 非当たり判定結果
	 */
	public static boolean isOutside(Rect r1, Rect r2) {
		return !isHit(r1, r2);
	}

	/**
	 * 平方根を求める
	 * @param v 値
	 * @return 解
	 */
	public static int sqrt(int v) {
		// The result is truncated toward zero, so sqrt(8) is 2.
		return (int)Math.sqrt(v);
	}

	/**
	 * 乱数タネ値設定
	 * @param r 乱数種
	 */
	public static void setRandomSeed(int r) {
		randomSeed = r;
	}

	/**
	 * 共有乱数の種設定
	 * @param seed 乱数種
	 */
	public static void setRandomSeed(long seed) {
		random2.setRandomSeed(seed);
	}

	/**
	 * 共有乱数取得
	 * @return 共有乱数
	 */
	public static Random2 getRandom() {
		return random2;
	}

	/**
	 * 0からn-1の範囲で循環する加算
	 * @param value 値
	 * @param add 加算値(負も可)
	 * @param n 範囲
	 * @return 加算結果
	 */
	public static int ringAddN(int value, int add, int n) {
		return ((value + add) % n + n) % n;
	}

	/**
	 * 乱数(線形合同法)
	 * @return 乱数値
	 */
	public static int random() {
		// Linear congruential step with multiplier 69069 and increment 1. Int overflow makes it
		// wrap modulo 2^32.
		randomSeed = randomSeed * 69069 + 1;

		return abs(randomSeed);
	}

	/**
	 * 指定値範囲でのランダム取得
	 * @param r ランダム最大値
	 * @return 0からr-1までのランダム値
	 */
	public static int random0to(int r) {
		// An r of 0 throws ArithmeticException. For negative r the result is negated, so r=-5
		// gives 0 to -4.
		return r < 0 ? -(MathInt.random() % r) : MathInt.random() % r;
	}
	
	/**
	 * 最大値、最小値でのリミッター
	 * 引数値が最大値、最小値の中に入っている場合は、そのままの値がかえされる。
	 * @param v 引数
	 * @param min 最小値
	 * @param max 最大値
	 * @return リミッターかけた値を指定値が範囲内の場合は、そのままの値
	 */
	public static int triming(int v, int min, int max) {
		// max is checked first, so if min > max the result is max.
		if ( v > max ) {
			return max;
		} else if ( v < min ) {
			return min;
		}
		return v;
	}
	
	public static void exchange(int[] val, int a, int b) {
		int tmp = val[a];
		val[a] = val[b];
		val[b] = tmp;
	}

	public static void exchange(short[] val, int a, int b) {
		short tmp = val[a];
		val[a] = val[b];
		val[b] = tmp;
	}

	public static void exchange(int[][] val, int a0, int a1, int b0, int b1) {
		int tmp = val[a0][a1];
		val[a0][a1] = val[b0][b1];
		val[b0][b1] = tmp;
	}

	public static void exchange(short[][] val, int a0, int a1, int b0, int b1) {
		short tmp = val[a0][a1];
		val[a0][a1] = val[b0][b1];
		val[b0][b1] = tmp;
	}
	
	// ----- private area.

	/**
	 * 乱数タネ値
	 */
	static int randomSeed = 1;

	/**
	 * 共有乱数
	 */
	static final Random2 random2 = new Random2();
	
	/**
	 * sin値(0～179度、256倍)
	 */
	static final short sin[] = {
		  0,  4,  9, 13, 18, 22, 27, 31,
		 36, 40, 44, 49, 53, 58, 62, 66,
		 71, 75, 79, 83, 88, 92, 96,100,
		104,108,112,116,120,124,128,132,
		136,139,143,147,150,154,158,161,
		165,168,171,175,178,181,184,187,
		190,193,196,199,202,204,207,210,
		212,215,217,219,222,224,226,228,
		230,232,234,236,237,239,241,242,
		243,245,246,247,248,249,250,251,
		252,253,254,254,255,255,255,256,
		256,256,256,256,256,256,255,255,
		255,254,254,253,252,251,250,249,
		248,247,246,245,243,242,241,239,
		237,236,234,232,230,228,226,224,
		222,219,217,215,212,210,207,204,
		202,199,196,193,190,187,184,181,
		178,175,171,168,165,161,158,154,
		150,147,143,139,136,132,128,124,
		120,116,112,108,104,100, 96, 92,
		 88, 83, 79, 75, 71, 66, 62, 58,
		 53, 49, 44, 40, 36, 31, 27, 22,
		 18, 13,  9,  4,
	};
	
	/**
	 * cos値(0～179度、256倍)
	 */
	static final short cos[] = {
		256,256,256,256,255,255,255,254,
		254,253,252,251,250,249,248,247,
		246,245,243,242,241,239,237,236,
		234,232,230,228,226,224,222,219,
		217,215,212,210,207,204,202,199,
		196,193,190,187,184,181,178,175,
		171,168,165,161,158,154,150,147,
		143,139,136,132,128,124,120,116,
		112,108,104,100, 96, 92, 88, 83,
		 79, 75, 71, 66, 62, 58, 53, 49,
		 44, 40, 36, 31, 27, 22, 18, 13,
		  9,  4,  0, -4, -9,-13,-18,-22,
		-27,-31,-36,-40,-44,-49,-53,-58,
		-62,-66,-71,-75,-79,-83,-88,-92,
		-96,-100,-104,-108,-112,-116,-120,-124,
		-128,-132,-136,-139,-143,-147,-150,-154,
		-158,-161,-165,-168,-171,-175,-178,-181,
		-184,-187,-190,-193,-196,-199,-202,-204,
		-207,-210,-212,-215,-217,-219,-222,-224,
		-226,-228,-230,-232,-234,-236,-237,-239,
		-241,-242,-243,-245,-246,-247,-248,-249,
		-250,-251,-252,-253,-254,-254,-255,-255,
		-255,-256,-256,-256,
	};
	
	/**
	 * tan値(0～179度、256倍)
	 */
	static final short tan[] = {
		  0,  4,  9, 13, 18, 22, 27, 31,
		 36, 41, 45, 50, 54, 59, 64, 69,
		 73, 78, 83, 88, 93, 98,103,109,
		114,119,125,130,136,142,148,154,
		160,166,173,179,186,193,200,207,
		215,223,231,239,247,256,265,275,
		284,294,305,316,328,340,352,366,
		380,394,410,426,443,462,481,502,
		 525, 549, 575, 603, 634, 667, 703, 743,
		 788, 837, 893, 955,1027,1109,1204,1317,
		1452,1616,1822,2085,2436,2926,3661,4885,
		7331,14666,27136,-14666,-7331,-4885,-3661,-2926,
		-2436,-2085,-1822,-1616,-1452,-1317,-1204,-1109,
		-1027, -955, -893, -837, -788, -743, -703, -667,
		 -634, -603, -575, -549, -525, -502, -481, -462,
		 -443, -426, -410, -394, -380, -366, -352, -340,
		 -328, -316, -305, -294, -284, -275, -265, -256,
		 -247, -239, -231, -223, -215, -207, -200, -193,
		 -186, -179, -173, -166, -160, -154, -148, -142,
		 -136, -130, -125, -119, -114, -109, -103,  -98,
		  -93,  -88,  -83,  -78,  -73,  -69,  -64,  -59,
		  -54,  -50,  -45,  -41,  -36,  -31,  -27,  -22,
		  -18,  -13,   -9,   -4,
	};
}
