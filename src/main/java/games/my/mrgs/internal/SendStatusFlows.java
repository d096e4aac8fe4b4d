/*
 * Publishes the consent status held by ConsentStatusTracker as read-only flows: a StateFlow for
 * the current value and a SharedFlow for emitted events. Both are wrapped once, when the class is
 * first loaded.
 */
package games.my.mrgs.internal;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.StateFlow;

public final class SendStatusFlows {

    public static final SendStatusFlows instance = new SendStatusFlows();

    public static final StateFlow<ConsentStatus> stateFlow;
    public static final SharedFlow<ConsentStatus> eventFlow;

    static {
        final ConsentStatusTracker instance = ConsentStatusTracker.instance;
        stateFlow = FlowKt.asStateFlow(instance.getStateSource());
        eventFlow = FlowKt.asSharedFlow(instance.getEventSource());
    }

    /**
     * The instance getters return the same static flows as the fields.
     */
    public final StateFlow<ConsentStatus> getStateFlow() {
        return stateFlow;
    }

    public final SharedFlow<ConsentStatus> getEventFlow() {
        return eventFlow;
    }
}
