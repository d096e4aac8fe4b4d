/*
 * Another member-less Delegate implementation, exposed through its static INSTANCE.
 */
package spay.payment;

public final class NoOpInterceptor implements Delegate {
   public static final NoOpInterceptor INSTANCE = new NoOpInterceptor();
}
