package spay.payment;

/**
 * Holds one PaymentBinding, set once at construction.
 */
public final class BindingHolder {

    public final PaymentBinding binding;

    public BindingHolder(PaymentBinding binding) {
        this.binding = binding;
    }

}
