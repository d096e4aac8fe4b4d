/*
 * Provides a shared, stateless CallbackMarker instance through the static INSTANCE field.
 */
package ru.fp.sdk.corext;

public final class CallbackPolicy implements CallbackMarker {
    public static final CallbackPolicy INSTANCE = new CallbackPolicy();
}
