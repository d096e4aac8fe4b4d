/*
 * Another member-less SendContinuation subclass, reachable through its static INSTANCE.
 */
package spay.payment;

public final class SingletonTaskF extends SendContinuation {
   public static final SingletonTaskF INSTANCE = new SingletonTaskF();
}
