/*
 * Wraps the held ParamFormatter in a new ParamFormatterActionHandler for each emitted ActionEvent
 * and lets the event handle itself with it.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

public final class ActionDispatchCollector implements FlowCollector {
    public final ParamFormatter paramFormatter;

    public ActionDispatchCollector(ParamFormatter paramFormatter) {
        this.paramFormatter = paramFormatter;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Object result = ((ActionEvent) obj).handle(new ParamFormatterActionHandler(null, this.paramFormatter), continuation);
        // The suspension marker is returned unchanged; any other result becomes Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
