package ru.fp.sdk.corext;

/** Marks the SDK's shared default clock policy. */
public interface ClockMarker {
}
