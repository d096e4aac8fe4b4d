/*
 * Wraps an upstream flow so that each collection runs through a ListeningCollector, which pairs
 * the downstream collector with the stored listener.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class EventListener2 implements Flow {

    public final Flow flow;

    public final FlowListener listener;

    public EventListener2(Flow flow, FlowListener listener) {
        this.flow = flow;
        this.listener = listener;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        Object collect = flow.collect(new ListeningCollector(collector, this.listener), continuation);
        // Returns the suspension marker unchanged so the caller suspends; otherwise the collect
        // completes with Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
