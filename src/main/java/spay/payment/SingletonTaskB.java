/*
 * Member-less BaseTask subclass; its static INSTANCE is the object to reuse.
 */
package spay.payment;

public final class SingletonTaskB extends BaseTask {
   public static final SingletonTaskB INSTANCE = new SingletonTaskB();
}
