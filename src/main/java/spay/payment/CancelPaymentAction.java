/*
 * Stateless BnplOutcome variant reachable through the shared INSTANCE.
 */
package spay.payment;

public final class CancelPaymentAction extends BnplOutcome {

    public static final CancelPaymentAction INSTANCE = new CancelPaymentAction();

    public CancelPaymentAction() {
    }

}
