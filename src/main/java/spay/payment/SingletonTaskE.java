/*
 * SendContinuation subclass without members of its own, exposed as a static INSTANCE.
 */
package spay.payment;

public final class SingletonTaskE extends SendContinuation {
   public static final SingletonTaskE INSTANCE = new SingletonTaskE();
}
