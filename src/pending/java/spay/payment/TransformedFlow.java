/*
 * Wraps an upstream flow so that each downstream collector first passes through a
 * TransformingCollector.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class TransformedFlow implements Flow {

    public final Flow flow;

    public TransformedFlow(Flow flow) {
        this.flow = flow;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        Object collect = flow.collect(new TransformingCollector(collector), continuation);
        // Forwards the suspension marker so the caller suspends; any other result ends as Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
