/*
 * Adds nothing to BasePolicy; its static INSTANCE gives callers one reusable object.
 */
package spay.payment;

public final class DefaultPolicy extends BasePolicy {
   public static final DefaultPolicy INSTANCE = new DefaultPolicy();
}
