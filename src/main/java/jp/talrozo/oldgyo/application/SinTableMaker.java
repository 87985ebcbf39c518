/*
 * Prints sine and tangent values for 0 to 90 degrees, first raw and scaled, then as Java short
 * array source scaled by 256, an 8-bit fixed point.
 */
package jp.talrozo.oldgyo.application;

public class SinTableMaker {

  public static void main(String[] args) {
    for(int k=0; k<=90; k++) {
      System.out.println("degI[" + k + "]:" + (Math.sin(Math.PI * k/180.0)));
    }
    for(int k=0; k<=90; k++) {
      // Scaling by 256 maps 1.0 to 256, so sin 30 degrees prints 128.
      System.out.println("sin[" + k + "]:" + Math.round(Math.sin(Math.PI * k/180.0) * 256.0));
    }
    for(int k=0; k<=90; k++) {
      System.out.println("tan[" + k + "]:" + Math.round(Math.tan(Math.PI * k/180.0) * 256.0));
    }
	  System.out.println("/** sin table. shift=8 **/");
	  System.out.println("private static final short[] SIN_TABLE = {");
    for(int k=0; k<=90; k++) {
      System.out.print(Math.round(Math.sin(Math.PI * k/180.0) * 256.0) + ", ");
      // Ends the line after every tenth degree with a comment naming the range.
      if(k % 10 == 0 && k != 0)
		System.out.println("// " + (k - 10) + " .. " + k);
    }
	  System.out.println("};");
    System.out.println("");
	  System.out.println("/** tan table. shift=8 **/");
	  System.out.println("private static final short[] TAN_TABLE = {");
    for(int k=0; k<=90; k++) {
      // Tangent grows without bound near 90 degrees, so values are clamped to 0x7FFF, the largest
      // short.
      final long limit = 0x7FFF;
      long tan = Math.round(Math.tan(Math.PI * k/180.0) * 256.0);
      if(limit < tan) { tan = limit; }
      System.out.print(tan + ", ");
      if(k % 10 == 0 && k != 0)
		    System.out.println("// " + (k - 10) + " .. " + k);
    }
	  System.out.println("};");
  }
}
