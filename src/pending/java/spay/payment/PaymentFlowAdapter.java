/*
 * Flow layered on a CardFlowAdapter: each collection wraps the downstream collector in a
 * CardCollector, which the adapter then wraps in a CardFlowCollector around its StateFlow.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class PaymentFlowAdapter implements Flow {

    public final CardFlowAdapter flow;

    public PaymentFlowAdapter(CardFlowAdapter flow) {
        this.flow = flow;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        Object result = flow.collect(new CardCollector(collector), continuation);
        // A suspension marker passes through; completion becomes Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

}
