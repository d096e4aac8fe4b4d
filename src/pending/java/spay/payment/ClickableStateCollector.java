/*
 * Collects click states from a flow and switches the click area's clickable and focusable flags
 * together, so the two never differ.
 */
package spay.payment;

import android.view.View;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class ClickableStateCollector implements FlowCollector {

    public final StateCollector binding;

    public ClickableStateCollector(StateCollector stateCollector) {
        this.binding = stateCollector;
    }

    @Override
    public Object emit(Object obj, Continuation continuation) {
        Unit unit;
        // Ordinal 0 turns both flags off and ordinal 1 turns both on. Any other ordinal leaves the
        // view unchanged and only returns Unit.
        int ordinal = ((ClickState) obj).ordinal();
        if (ordinal == 0) {
            View view = this.binding.clickArea;
            view.setClickable(false);
            view.setFocusable(false);
        } else if (ordinal == 1) {
            View view2 = this.binding.clickArea;
            view2.setClickable(true);
            view2.setFocusable(true);
        } else {
            unit = Unit.INSTANCE;
            return unit;
        }
        unit = Unit.INSTANCE;
        return unit;
    }
}
