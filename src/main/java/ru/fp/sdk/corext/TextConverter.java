/*
 * Decodes a byte array as UTF-8 text; malformed bytes become replacement characters.
 */
package ru.fp.sdk.corext;

import java.nio.charset.StandardCharsets;

/** Reads bytes as UTF-8 text. */
public final class TextConverter {
    private TextConverter() {
    }

    public static String toText(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
