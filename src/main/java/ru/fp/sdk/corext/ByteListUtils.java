package ru.fp.sdk.corext;

import java.util.List;

/** The byte collector of ByteAppender under the name some callers use. */
public final class ByteListUtils extends ByteAppender {
    public static int appendAndAdvance(byte value, List<Byte> out, int index, int count) {
        return appendByte(value, out, index, count);
    }
}
