package spay.payment;

/**
 * Payment state with no data, shared through INSTANCE.
 */
public final class SuccessState extends PaymentState {
    public static final SuccessState INSTANCE = new SuccessState();
}
