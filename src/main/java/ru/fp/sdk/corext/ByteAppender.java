package ru.fp.sdk.corext;

import java.util.List;

/**
 * Collects the bytes that the byte-table loops hand it: each call adds the given byte to the
 * list and returns the index moved on by count.
 */
public class ByteAppender {
    public static int appendByte(byte value, List<Byte> out, int index, int count) {
        out.add(value);
        return index + count;
    }

    public static int append(byte value, List<Byte> out, int index, int count) {
        return appendByte(value, out, index, count);
    }

    public static int append(byte value, List<Byte> out, int index) {
        return appendByte(value, out, index, 1);
    }
}
