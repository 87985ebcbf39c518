/*
 * Static float and int helpers for signs, span and rectangle overlap, stepping a value toward a
 * target, and powers and square roots.
 */
package jp.talrozo.oldgyo.application;

public class Math2 {
	
	static public int getSign(float a){
		if(a == 0.0f){
			return 0;
		}
		return a < 0.0f ? -1: 1;
	}
	
	static public boolean isHit2D(float x1, float y1, float x2, float y2, float w1, float h1, float w2, float h2){
		if(isHit1D(x1, x2, w1, w2)==false){
			return false;
		}
		return isHit1D(y1, y2, h1, h2);
	}
	/**
	 * x1 and w1 are starts and x2 and w2 are lengths; for 0,10 vs 5,10 the overlap is
	 * min(10,15)-max(0,5)=5, a hit. Spans that only touch give 0 and miss.
	 */
	static public boolean isHit1D(float x1, float x2, float w1, float w2){
		return 0.0f < Math.min((x1 + x2), (w1 + w2)) - Math.max(x1, w1);
	}
	static public float getMovePosToPos(float pos , float target, float speed){
		float ret = speed;
		ret = pos + getSpeed(pos, target, speed);
		return ret;
	}
	/**
	 * Signed step toward target, capped at the remaining distance: pos=0, target=3, speed=5 gives
	 * 3, and pos=10, target=0, speed=4 gives -4.
	 */
	static public float getSpeed(float pos , float target, float speed){
		float ret = 0.0f;
		if(pos == target){
			return 0.0f;
		}
		int i = -1;
		if(0.0f > pos - target){
			i = 1;
		}
		speed = Math.abs(target - pos) < speed ? Math.abs(target - pos) * i : speed * i;
		ret = speed;
		return ret;
	}

	public static int pow(int a, int n){
		if(n <= 0){
			Application.error("pow num=" + n);
		}
		int ret = a;
		if(n == 0){
			return 1;
		}
		for(int i=0;i<n-1;i++){
			ret = ret*a;
		}
		return ret;
	}
	public static float pow(float a, float n){
		float ret=(float) Math.pow( a, n);
		return ret;
	}
	// Integer square root by Newton's method.
	public static int sqrt(int n){
		if(n<= 0){
			return 0;
		}
		// The doubling and halving give a start at or above the root. Iteration stops when the
		// estimate stops falling: n=10 starts at 4, then 3, and returns 3.
		int ret = 1;
		int m = n;
		while(ret < m){
			ret = ret<<1;
			m = m>>1;
		}
		while(true){
			int t = ret;
			ret = (ret + n/ret)>>1;
			if(ret >= t){
				return t;
			}
		}
	}
	public static float sqrt(float n){
		float ret = (float)Math.sqrt(n);
		return ret;
	}
	

}
