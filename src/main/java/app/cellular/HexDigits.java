package app.cellular;

import java.util.Locale;

/**
 * Hex digits for the payload signer, and the coordinate text of the location collectors.
 */
public abstract class HexDigits {

    public static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String format(double value) {
        return String.format(Locale.US, "%f", value);
    }
}
