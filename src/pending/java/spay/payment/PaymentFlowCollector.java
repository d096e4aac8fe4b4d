/*
 * Flow collector that invokes each emitted PaymentStep with a new PaymentFlowInput holding null
 * and the stored PaymentBinding.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

public final class PaymentFlowCollector implements FlowCollector {

    public final PaymentBinding binding;

    public PaymentFlowCollector(PaymentBinding binding) {
        this.binding = binding;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // Emitted values must be PaymentStep instances; anything else throws ClassCastException
        // here.
        Object result = ((PaymentStep) value).invoke(new PaymentFlowInput(null, binding), continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

}
