package ru.fp.sdk.corext;

/** The byte collector of ByteAppender under the name some callers use. */
public final class ByteAccumulator extends ByteAppender {
}
