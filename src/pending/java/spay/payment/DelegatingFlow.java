/*
 * Adapts a StateFlow into a plain Flow. Each downstream collector is wrapped in a
 * DelegatingCollector before it is handed to the StateFlow.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class DelegatingFlow implements Flow {

    public final kotlinx.coroutines.flow.StateFlow flow;

    public DelegatingFlow(kotlinx.coroutines.flow.StateFlow flow) {
        this.flow = flow;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        Object collect = flow.collect(new DelegatingCollector(collector), continuation);
        // Returns the suspension marker unchanged so the caller suspends; any other result of
        // collect completes as Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
