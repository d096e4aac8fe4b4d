/*
 * BaseCallbacks subclass that adds no members, reused through its static INSTANCE.
 */
package spay.payment;

public final class NoOpCallbacks extends BaseCallbacks {
   public static final NoOpCallbacks INSTANCE = new NoOpCallbacks();
}
