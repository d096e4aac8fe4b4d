/*
 * Second member-less BaseCallbacks subclass, also reached through a static INSTANCE.
 */
package spay.payment;

public final class NoOpErrorHandler extends BaseCallbacks {
   public static final NoOpErrorHandler INSTANCE = new NoOpErrorHandler();
}
