/*
 * Flow collector that forwards each emitted PageEvent to its EventSink owner's handleEvent,
 * suspending while the sink handles it.
 */
package ru.fp.sdk.corext;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.FlowCollector;

public final class PageEventCollector implements FlowCollector {
    public final EventSink owner;

    public PageEventCollector(EventSink eventSink) {
        this.owner = eventSink;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Values that are not PageEvent instances throw ClassCastException here.
        PageEvent event = (PageEvent) value;
        Object handleEvent = EventSink.handleEvent(this.owner, event, continuation);
        // The suspension marker is passed back to the flow; any other return completes the
        // emission with Unit.
        if (handleEvent == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return handleEvent;
        }
        return Unit.INSTANCE;
    }
}
