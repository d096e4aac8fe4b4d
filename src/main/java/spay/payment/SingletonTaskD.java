/*
 * Adds nothing to BaseTask; its static INSTANCE offers one shared object.
 */
package spay.payment;

public final class SingletonTaskD extends BaseTask {
   public static final SingletonTaskD INSTANCE = new SingletonTaskD();
}
