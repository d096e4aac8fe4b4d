/*
 * Delegate implementation with no members of its own, shared as a static INSTANCE.
 */
package spay.payment;

public final class NoOpDelegate implements Delegate {
   public static final NoOpDelegate INSTANCE = new NoOpDelegate();
}
