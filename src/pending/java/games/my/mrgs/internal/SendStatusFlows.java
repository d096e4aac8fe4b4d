package games.my.mrgs.internal;

import kotlinx.coroutines.flow.g_2;
import kotlinx.coroutines.flow.r_2;

/**
 * Both flows are built once at class load from the tracker's sources, and every caller shares the
 * same instances.
 */
public final class SendStatusFlows {

    public static final SendStatusFlows instance = new SendStatusFlows();

    public static final r_2 stateFlow;
    public static final r_2 eventFlow;

    static {
        final ConsentStatusTracker instance = ConsentStatusTracker.instance;
        stateFlow = g_2.b(instance.getStateSource());
        eventFlow = g_2.b(instance.getEventSource());
    }

    public final r_2 getStateFlow() {
        return stateFlow;
    }

    public final r_2 getEventFlow() {
        return eventFlow;
    }
}
