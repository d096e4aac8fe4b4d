package ru.fp.sdk.corext;

/** The result of a callback or header lookup; NoOpCallback stands for none. */
public interface Marker8 {
}
