package ru.fp.sdk.corext;

/** Marks Settings2, the client's connection settings. */
public interface Marker4 {
}
