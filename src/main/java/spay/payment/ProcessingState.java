/*
 * Exposes one shared ProcessingState instance, a PaymentState variant without data.
 */
package spay.payment;

public final class ProcessingState extends PaymentState {
    public static final ProcessingState INSTANCE = new ProcessingState();
}
