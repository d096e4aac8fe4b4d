package spay.payment;

/**
 * Shared instance. The implicit public constructor still allows other instances, which are not ==
 * INSTANCE.
 */
public final class DefaultPaymentState extends PaymentState {
    public static final DefaultPaymentState INSTANCE = new DefaultPaymentState();
}
