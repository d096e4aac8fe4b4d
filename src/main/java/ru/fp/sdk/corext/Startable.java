package ru.fp.sdk.corext;

/** A part of the SDK that is started once at start-up. */
public interface Startable {
    void start();
}
