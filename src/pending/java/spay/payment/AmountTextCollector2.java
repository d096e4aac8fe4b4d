/*
 * Collects amount states from a flow and shows each one's amount in the collector's amount view,
 * formatted by AmountFormatter with the stored context.
 */
package spay.payment;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class AmountTextCollector2 implements FlowCollector {

    public final StateCollector binding;
    public final Context context;

    public AmountTextCollector2(StateCollector stateCollector, Context context) {
        this.binding = stateCollector;
        this.context = context;
    }

    @Override
    public Object emit(Object obj, Continuation continuation) {
        this.binding.amountView.setText(AmountFormatter.format(((AmountState) obj).amount, this.context));
        return Unit.INSTANCE;
    }
}
