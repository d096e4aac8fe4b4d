/*
 * Class whose constructor accepts a PaymentComponent but keeps no state.
 */
package spay.payment;

public final class PaymentViewModelFactory {

    public PaymentViewModelFactory(PaymentComponent component) {
    }

}
