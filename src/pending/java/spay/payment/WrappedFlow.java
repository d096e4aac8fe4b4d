/*
 * Adapts a StateFlow into a plain Flow. Every downstream collector is wrapped in a
 * WrappedCollector before it is handed to the StateFlow.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class WrappedFlow implements Flow {
    public final kotlinx.coroutines.flow.StateFlow flow;

    public WrappedFlow(kotlinx.coroutines.flow.StateFlow flow) {
        this.flow = flow;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        // Forwards the suspension marker so the caller suspends; any other result of collect
        // completes as Unit.
        Object collect = this.flow.collect(new WrappedCollector(collector), continuation);
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
