/*
 * Provides a shared, stateless EventMarker instance through the static INSTANCE field.
 */
package ru.fp.sdk.corext;

public final class DefaultPolicy implements EventMarker {
    public static final DefaultPolicy INSTANCE = new DefaultPolicy();
}
