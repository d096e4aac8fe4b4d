/*
 * Flow that relays a StateFlow, wrapping each downstream collector in a CardFlowCollector before
 * collecting.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CardFlowAdapter implements Flow {

    public final kotlinx.coroutines.flow.StateFlow flow;

    public CardFlowAdapter(kotlinx.coroutines.flow.StateFlow flow) {
        this.flow = flow;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        Object result = flow.collect(new CardFlowCollector(collector), continuation);
        // Collecting a StateFlow never completes normally, so this returns the suspension marker
        // or ends by cancellation.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

}
