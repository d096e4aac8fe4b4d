package ru.fp.sdk.corext;

/** Marks a log sink; DefaultLogSink is the shared default. */
public interface Callback {
}
