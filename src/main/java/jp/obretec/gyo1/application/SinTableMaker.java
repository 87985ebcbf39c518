/*
 * Prints lookup data for whole-degree angles from 0 to 90: raw sine values, then sine and tangent
 * scaled by 256 and rounded, then those scaled values laid out as Java short array declarations
 * ready to paste into source. Scaling by 256 matches an 8-bit fixed-point shift, so sine 90
 * degrees becomes 256.
 */
package jp.obretec.gyo1.application;

/**
 * sin テーブルの作り方。
 */
public class SinTableMaker {
    static public void main(String[] args) {
        for (int degI = 0; degI <= 90; ++degI) {
            java.lang.System.out.println("degI[" + degI + "]:" + (Math.sin(Math.PI * degI / 180)));
        }
        for (int degI = 0; degI <= 90; ++degI) {
            java.lang.System.out.println("sin[" + degI + "]:" + (Math.round(256 * Math.sin(Math.PI * degI / 180))));
        }
        
        for (int degI = 0; degI <= 90; ++degI) {
            java.lang.System.out.println("tan[" + degI + "]:" + (Math.round(256 * Math.tan(Math.PI * degI / 180))));
        }

        java.lang.System.out.println("/** sin table. shift=8 **/");
        java.lang.System.out.println("private static final short[] SIN_TABLE = {");
        for (int degI = 0; degI <= 90; ++degI) {
            java.lang.System.out.print((Math.round(256 * Math.sin(Math.PI * degI / 180))) + ", ");
            // After each entry whose degree is a nonzero multiple of ten a comment ends the line,
            // for example "// 0 .. 10" after degree 10; degree 0 ends no line.
            if (0 == (degI % 10) && 0 != degI) {
                java.lang.System.out.println("// " + (degI - 10) + " .. " + degI);
            }
        }
        java.lang.System.out.println("};");
        java.lang.System.out.println("");
        java.lang.System.out.println("/** tan table. shift=8 **/");
        java.lang.System.out.println("private static final short[] TAN_TABLE = {");
        for (int degI = 0; degI <= 90; ++degI) {
            long val = (Math.round(256 * Math.tan(Math.PI * degI / 180)));
            // Tangent grows without bound toward 90 degrees, so values above Short.MAX_VALUE are
            // clamped to fit the short array.
            if (Short.MAX_VALUE < val) {
                val = Short.MAX_VALUE;
            }
            java.lang.System.out.print(val + ", ");
            if (0 == (degI % 10) && 0 != degI) {
                java.lang.System.out.println("// " + (degI - 10) + " .. " + degI);
            }
        }

        java.lang.System.out.println("};");
    }
}
