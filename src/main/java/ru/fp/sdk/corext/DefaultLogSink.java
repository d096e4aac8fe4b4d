/*
 * Provides one shared, stateless instance of a Callback implementation that declares no members of
 * its own.
 */
package ru.fp.sdk.corext;

public final class DefaultLogSink implements Callback {
    public static final DefaultLogSink INSTANCE = new DefaultLogSink();
}
