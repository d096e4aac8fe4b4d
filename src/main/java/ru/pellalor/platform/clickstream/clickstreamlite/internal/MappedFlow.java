/*
 * Flow that re-emits a source flow through a FlowTransform. Each collect subscribes to the source
 * with a TransformingCollector that wraps the caller's collector and the transform, and any
 * non-suspended result is reported as Unit.
 */
package ru.pellalor.platform.clickstream.clickstreamlite.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappedFlow implements Flow {
    public final FlowTransform transform;
    public final Flow source;

    public MappedFlow(Flow source, FlowTransform transform) {
        this.source = source;
        this.transform = transform;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation c) {
        // A new wrapper is built for each collect, so separate collectors never share wrapper
        // state.
        Object result = source.collect(new TransformingCollector(collector, transform), c);
        // The COROUTINE_SUSPENDED marker is passed back unchanged; any other result becomes Unit.
        if(result == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
        return Unit.INSTANCE;
    }
}
