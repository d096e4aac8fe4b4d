/*
 * Argument checks that throw when a value is null or an empty character sequence, and otherwise
 * return the value unchanged so the check can be used inline in an assignment.
 */
package games.my.mrgs.internal.utils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.utils.MRGSStringUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class Preconditions {
    private Preconditions() {
    }

    @NonNull
    public static <T> T checkNotNull(final T reference, final Object errorMessage) {
        if (reference == null) {
            // String.valueOf lets the message be any object; a null message becomes the text
            // "null".
            throw new NullPointerException(String.valueOf(errorMessage));
        }

        return reference;
    }

    @NonNull
    public static <T extends CharSequence> T checkStringNotEmpty(final T string, final Object errorMessage) {
        if (MRGSStringUtils.isEmpty(string)) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }

        return string;
    }
}
