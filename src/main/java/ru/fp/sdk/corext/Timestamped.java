package ru.fp.sdk.corext;

/** Something that carries the time it was taken at. */
public interface Timestamped {
    long getTimeMillis();
}
