/*
 * BaseTask subclass with no members of its own, shared through its static INSTANCE.
 */
package spay.payment;

public final class SingletonTaskA extends BaseTask {
   public static final SingletonTaskA INSTANCE = new SingletonTaskA();
}
