/*
 * PaymentState that is also a NoMatchingCardsHelperEvent, shared as INSTANCE.
 */
package spay.payment;

public final class DefaultPaymentState extends PaymentState implements NoMatchingCardsHelperEvent {
    public static final DefaultPaymentState INSTANCE = new DefaultPaymentState();
}
