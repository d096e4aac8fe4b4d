/*
 * Holds static int values, each a base value plus an offset, so editing a base in source shifts
 * its whole group. The fields are not final, and derived ones are computed once, when the class is
 * initialized.
 */
package app.res;

public abstract class ResourceIds {
	/**
	 * idUpperA to idUpperG run from 0x7f0a002a to 0x7f0a0030, directly after idLowerZ at
	 * 0x7f0a0029.
	 */
	public static int idUpperA = 0x7f0a002a;
	public static int idUpperB = idUpperA+1;
	public static int idUpperC = idUpperA+2;
	public static int idUpperD = idUpperA+3;
	public static int idUpperE = idUpperA+4;
	public static int idUpperF = idUpperA+5;
	public static int idUpperG = idUpperA+6;
	/**
	 * This is a second base; idUpperH to idUpperP take offsets 0 to 8.
	 */
	public static int idUpperH = 0x7f0a05cd;
	public static int idUpperI = idUpperH+1;
	public static int idUpperJ = idUpperH+2;
	public static int idUpperK = idUpperH+3;
	public static int idUpperL = idUpperH+4;
	public static int idUpperM = idUpperH+5;
	public static int idUpperN = idUpperH+6;
	public static int idUpperO = idUpperH+7;
	public static int idUpperP = idUpperH+8;
	/**
	 * Offset 9 is skipped, so idUpperQ is 0x7f0a05d7 and idUpperS is 0x7f0a05d9.
	 */
	public static int idUpperQ = idUpperH+10;
	public static int idUpperR = idUpperH+11;
	public static int idUpperS = idUpperH+12;
	
	/**
	 * This is the lowest value; idLowerA to idLowerZ use offsets 0 to 25, covering 0x7f0a0010 to
	 * 0x7f0a0029.
	 */
	public static int idLowerA = 0x7f0a0010;
	public static int idLowerB = idLowerA+1;
	public static int idLowerC = idLowerA+2;
	public static int idLowerD = idLowerA+3;
	public static int idLowerE = idLowerA+4;
	public static int idLowerF = idLowerA+5;
	public static int idLowerG = idLowerA+6;
	public static int idLowerH = idLowerA+7;
	public static int idLowerI = idLowerA+8;
	public static int idLowerJ = idLowerA+9;
	public static int idLowerK = idLowerA+10;
	public static int idLowerL = idLowerA+11;
	public static int idLowerM = idLowerA+12;
	public static int idLowerN = idLowerA+13;
	public static int idLowerO = idLowerA+14;
	public static int idLowerP = idLowerA+15;
	public static int idLowerQ = idLowerA+16;
	public static int idLowerR = idLowerA+17;
	public static int idLowerS = idLowerA+18;
	public static int idLowerT = idLowerA+19;
	public static int idLowerU = idLowerA+20;
	public static int idLowerV = idLowerA+21;
	public static int idLowerW = idLowerA+22;
	public static int idLowerX = idLowerA+23;
	public static int idLowerY = idLowerA+24;
	public static int idLowerZ = idLowerA+25;
}
