package ru.fp.sdk.corext;

import java.util.List;

/** The byte collector of ByteAppender under the name some callers use. */
public final class ByteDecoder extends ByteAppender {
    public static int appendEncoded(byte value, List<Byte> out, int index, int count) {
        return appendByte(value, out, index, count);
    }
}
