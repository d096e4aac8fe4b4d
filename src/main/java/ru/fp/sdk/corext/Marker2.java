package ru.fp.sdk.corext;

/** Marks PinnedConnectionHandler, the connection helper of the upload path. */
public interface Marker2 {
}
