/*
 * Flow that relays a StateFlow: collecting it collects the source with the given collector wrapped
 * in a SeveralCardsCollector.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowCollectorAdapter implements Flow {
    public final kotlinx.coroutines.flow.StateFlow source;

    public FlowCollectorAdapter(kotlinx.coroutines.flow.StateFlow source) {
        this.source = source;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object result = this.source.collect(new SeveralCardsCollector(collector), continuation);
        // The suspension marker is returned as is; a completed collect is reported as Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
