/*
 * Collects Boolean values from a flow and applies each to the held bottom sheet's cancelable
 * setting, then returns Unit without suspending.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class CancelableCollector implements FlowCollector {

    public final ParamFormatter bottomSheet;

    public CancelableCollector(ParamFormatter bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    @Override
    public Object emit(Object obj, Continuation continuation) {
        this.bottomSheet.setCancelable(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
