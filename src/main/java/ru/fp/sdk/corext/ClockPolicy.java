/*
 * Provides a shared, stateless ClockMarker instance through the static INSTANCE field.
 */
package ru.fp.sdk.corext;

public final class ClockPolicy implements ClockMarker {
    public static final ClockPolicy INSTANCE = new ClockPolicy();
}
