/*
 * BnplOutcome with no state, reachable via the shared INSTANCE.
 */
package spay.payment;

public final class SilentPaymentAction extends BnplOutcome {

    public static final SilentPaymentAction INSTANCE = new SilentPaymentAction();

    public SilentPaymentAction() {
    }

}
