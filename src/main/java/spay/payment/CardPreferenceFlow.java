/*
 * Flow wrapper that, when collected, collects its upstream flow into a CardPreferenceCollector
 * combining the downstream collector with the stored DataStore preference key.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CardPreferenceFlow implements Flow {

    public final Flow flow;
    public final androidx.datastore.preferences.core.Preferences.Key preferenceKey;

    public CardPreferenceFlow(Flow flow, androidx.datastore.preferences.core.Preferences.Key preferenceKey) {
        this.flow = flow;
        this.preferenceKey = preferenceKey;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        Object result = flow.collect(new CardPreferenceCollector(collector, preferenceKey), continuation);
        // Forwards COROUTINE_SUSPENDED unchanged so the caller suspends until the continuation
        // resumes; otherwise collection has finished and Unit is returned.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

}
