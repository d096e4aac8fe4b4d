/*
 * Shows each emitted string in the payment fragment's text view.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class TextCollector implements FlowCollector {
    public final PaymentFragment fragment;

    public TextCollector(PaymentFragment paymentFragment) {
        this.fragment = paymentFragment;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        String str = (String) obj;
        PaymentFragment paymentFragment = this.fragment;
        F1.a_2 binding = paymentFragment.binding;
        // A null binding throws NOT_INITIALIZED, so emissions must arrive only while the
        // fragment's binding is set.
        if (binding == null) {
            throw ViewBindingErrors.NOT_INITIALIZED;
        }
        ((PaymentBinding) binding).textView.setText(str);
        return Unit.INSTANCE;
    }
}
