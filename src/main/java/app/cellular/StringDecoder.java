package app.cellular;

import java.nio.charset.StandardCharsets;

/** Turns the byte tables of the source into strings; the tables are empty in this source. */
public abstract class StringDecoder {
    public static String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
