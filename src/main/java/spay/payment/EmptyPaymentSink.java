/*
 * Class with no behaviour, shared through the INSTANCE field.
 */
package spay.payment;

public final class EmptyPaymentSink {

    public static final EmptyPaymentSink INSTANCE = new EmptyPaymentSink();

    public EmptyPaymentSink() {
    }

}
