/*
 * Wraps Android's Base64 so callers get standard encoding as one unbroken line, without the
 * newlines the default flags insert.
 */
package ru.fp.sdk.corext;

import android.util.Base64;

/** Base64 without line breaks. */
public final class Base64Codec {
    private Base64Codec() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
