/*
 * Pushes each emitted number, truncated to an int, into the state collector's bonus view as its
 * count.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class BonusCountCollector implements FlowCollector {
    public final StateCollector stateCollector;

    public BonusCountCollector(StateCollector stateCollector) {
        this.stateCollector = stateCollector;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Any Number subtype is accepted; for example 12.7 becomes 12.
        int intValue = ((Number) obj).intValue();
        this.stateCollector.bonusView.setBonusCount(intValue);
        return Unit.INSTANCE;
    }
}
