/*
 * Flow that relays an upstream flow through an SdkConfigCollector built from each downstream
 * collector and the stored SdkConfigRepository.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class KeyedFlowAdapter implements Flow {

    public final Flow flow;
    public final SdkConfigRepository keyHolder;

    public KeyedFlowAdapter(Flow flow, SdkConfigRepository keyHolder) {
        this.flow = flow;
        this.keyHolder = keyHolder;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        Object result = flow.collect(new SdkConfigCollector(collector, keyHolder), continuation);
        // Passes the COROUTINE_SUSPENDED marker straight back so the caller suspends; any
        // completed result is reported as Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

}
