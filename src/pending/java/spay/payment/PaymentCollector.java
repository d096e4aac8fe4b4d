/*
 * Flow collector that runs each emitted PaymentStep against a new PaymentFragmentAction built from
 * the stored PaymentFragment and null.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

public final class PaymentCollector implements FlowCollector {

    public final PaymentFragment viewModel;

    public PaymentCollector(PaymentFragment viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        Object result = ((PaymentStep) value).invoke(new PaymentFragmentAction(viewModel, null), continuation);
        // The next value is taken only after this step finishes, because emit suspends for as long
        // as invoke does.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

}
