/*
 * Implements FlowEmitter over one MutableSharedFlow, called from Java with an explicit
 * Continuation.
 */
package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class SharedFlowEmitter implements FlowEmitter {
    // No replay and 16 buffered events; the oldest one is dropped when the buffer is full.
    public final MutableSharedFlow<ComplianceInfo> flow = SharedFlowKt.MutableSharedFlow(0, 16, BufferOverflow.DROP_OLDEST);

    @Override
    public MutableSharedFlow<ComplianceInfo> getFlow() {
        return this.flow;
    }

    @Override
    public Object emit(ComplianceInfo info, Continuation<? super Unit> continuation) {
        // The Kotlin call returns the COROUTINE_SUSPENDED marker when it suspends; that marker
        // must be passed back unchanged so the caller is resumed later, and any other result
        // completes with Unit.
        Object emit = getFlow().emit(info, continuation);
        if (emit == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return emit;
        }
        return Unit.INSTANCE;
    }

    @Override
    public boolean tryEmit(ComplianceInfo info) {
        // With DROP_OLDEST this never waits and returns true; with no collectors and no replay,
        // the value is not kept.
        return getFlow().tryEmit(info);
    }
}
