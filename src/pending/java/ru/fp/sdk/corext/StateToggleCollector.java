package ru.fp.sdk.corext;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Starts a ToggleCoroutine in toggleState.scope for each Boolean emitted.
 */
public final class StateToggleCollector implements FlowCollector {

    public final ToggleState toggleState;

    public StateToggleCollector(ToggleState toggleState) {
        this.toggleState = toggleState;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // A non-Boolean value throws ClassCastException, and null throws NullPointerException.
        boolean enabled = ((Boolean) obj).booleanValue();
        ToggleState toggleState = this.toggleState;
        // The coroutine is launched, not awaited: emit returns at once and never waits for the
        // toggle to finish.
        kotlinx.coroutines.i_2.d(toggleState.scope, (ExecutorCoroutineDispatcher) DispatcherHolder.dispatcher.getValue(), null,
                new ToggleCoroutine(enabled, toggleState, null), 2, null);
        return Unit.INSTANCE;
    }
}
