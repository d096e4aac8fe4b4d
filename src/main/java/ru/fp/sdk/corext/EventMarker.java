package ru.fp.sdk.corext;

/** Marks the SDK's shared default event policy. */
public interface EventMarker {
}
