/*
 * Loads each emitted string as a URL in the payment fragment's web view.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class UrlLoadCollector implements FlowCollector {
    public final PaymentFragment fragment;

    public UrlLoadCollector(PaymentFragment paymentFragment) {
        this.fragment = paymentFragment;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        String str = (String) obj;
        PaymentFragment paymentFragment = this.fragment;
        F1.a_2 binding = paymentFragment.binding;
        // Emitting while the binding is null throws NOT_INITIALIZED instead of loading anything;
        // each later emission loads its URL afresh.
        if (binding == null) {
            throw ViewBindingErrors.NOT_INITIALIZED;
        }
        ((PaymentBinding) binding).webView.loadUrl(str);
        return Unit.INSTANCE;
    }
}
