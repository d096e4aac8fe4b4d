package ru.fp.sdk.corext

/** Top-level forms of ByteAppender.appendByte used by the Kotlin byte-table loops. */
fun appendByte(value: Byte, out: MutableList<Byte>, index: Int, count: Int): Int =
    ByteAppender.appendByte(value, out, index, count)

fun collectByte(value: Byte, out: MutableList<Byte>, index: Int, count: Int): Int =
    ByteAppender.appendByte(value, out, index, count)
