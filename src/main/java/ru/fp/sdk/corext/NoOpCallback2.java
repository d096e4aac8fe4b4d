/*
 * Another stateless Marker8 implementation, shared through its INSTANCE singleton.
 */
package ru.fp.sdk.corext;

public final class NoOpCallback2 implements Marker8 {
   public static final NoOpCallback2 INSTANCE = new NoOpCallback2();
}
