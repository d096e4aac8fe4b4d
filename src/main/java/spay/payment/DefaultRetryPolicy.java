/*
 * Another BnplOutcome subclass without members, reachable through its static INSTANCE field.
 */
package spay.payment;

public final class DefaultRetryPolicy extends BnplOutcome {
   public static final DefaultRetryPolicy INSTANCE = new DefaultRetryPolicy();
}
