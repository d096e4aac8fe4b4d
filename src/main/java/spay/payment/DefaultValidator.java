/*
 * BaseState subclass with no additions of its own, exposed as a static INSTANCE object.
 */
package spay.payment;

public final class DefaultValidator extends BaseState {
   public static final DefaultValidator INSTANCE = new DefaultValidator();
}
