/*
 * Exposes one shared CancelledState instance, a PaymentState variant without data.
 */
package spay.payment;

public final class CancelledState extends PaymentState {
    public static final CancelledState INSTANCE = new CancelledState();
}
