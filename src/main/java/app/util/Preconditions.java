/*
 * Provides inline guards that return their argument unchanged when it is valid. They throw
 * NullPointerException for null or IllegalArgumentException for empty, using
 * String.valueOf(errorMessage), so a null message becomes "null".
 */
package app.util;

import games.my.mrgs.utils.MRGSStringUtils;

public abstract class Preconditions {

    public static Object requireNonNull(Object reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static CharSequence requireNonEmpty(CharSequence reference, Object errorMessage) {
        if (MRGSStringUtils.isEmpty(reference)) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return reference;
    }

}
