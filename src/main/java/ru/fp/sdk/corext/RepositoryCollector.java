/*
 * Flow collector that ignores each emitted value and instead runs the tracker's suspending
 * collectPhoneState with the caller's continuation.
 */
package ru.fp.sdk.corext;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.FlowCollector;

public final class RepositoryCollector implements FlowCollector {
    public final PhoneStateTracker tracker;

    public RepositoryCollector(PhoneStateTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Object result = tracker.collectPhoneState(continuation);
        // If the call suspended, the suspension marker goes back to the flow so that it waits;
        // otherwise any result is dropped in favour of Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
