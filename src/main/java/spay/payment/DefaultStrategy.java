/*
 * BaseConfigHolder subclass that adds nothing, shared through its static INSTANCE field.
 */
package spay.payment;

public final class DefaultStrategy extends BaseConfigHolder {
   public static final DefaultStrategy INSTANCE = new DefaultStrategy();
}
