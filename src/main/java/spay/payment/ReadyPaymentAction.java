/*
 * BnplOutcome that is also a PaymentAction, shared through INSTANCE.
 */
package spay.payment;

public final class ReadyPaymentAction extends BnplOutcome implements PaymentAction {

    public static final ReadyPaymentAction INSTANCE = new ReadyPaymentAction();

    public ReadyPaymentAction() {
    }

}
