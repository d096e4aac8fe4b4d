package spay.payment;

import androidx.datastore.preferences.core.Preferences;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * Passes on the value stored under one key of each Preferences it receives (null when absent).
 */
public final class CardPreferenceCollector implements FlowCollector {

    public final FlowCollector collector;
    public final Preferences.Key preferenceKey;

    public CardPreferenceCollector(FlowCollector collector, Preferences.Key preferenceKey) {
        this.collector = collector;
        this.preferenceKey = preferenceKey;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        Object result = collector.emit(((Preferences) value).get(preferenceKey), continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

}
