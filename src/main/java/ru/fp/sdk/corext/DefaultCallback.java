/*
 * Singleton implementation of Marker8 with no state, shared through INSTANCE.
 */
package ru.fp.sdk.corext;

public final class DefaultCallback implements Marker8 {
   public static final DefaultCallback INSTANCE = new DefaultCallback();
}
