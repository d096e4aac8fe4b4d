/*
 * Holds integer tables that xorToString turns into strings; ApplicationInfo2 uses the string from
 * keyFour as its storage salt.
 */
package games.my.mrgs.internal;

public abstract class KeyTable {

    public static final int[] keyOne = new int[]{};
    public static final int[] keyTwo = new int[]{};
    public static final int[] keyThree = new int[]{};
    public static final int[] keyFour = new int[]{};
    public static final int[] keyFive = new int[]{};
    public static final int[] keySix = new int[]{};
    public static final int[] keySeven = new int[]{};

    public static String xorToString(final int[] enc) {
        String res = "";
        for (int i = 0; i < enc.length; ++i) {
            // Each element is XORed with its index plus 39 and narrowed to a char, so the mask is
            // 39 at index 0 and 40 at index 1.
            res += (char) (enc[i] ^ (i + 39));
        }
        return res;
    }
}
