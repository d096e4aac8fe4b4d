/*
 * Flow collector that renders each CardSummary into a title and a subtitle view, formatting both
 * texts with CardTextFormatter and the stored Context.
 */
package spay.payment;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class CardSummaryCollector implements FlowCollector {

    public final CardSummaryBinding binding;
    public final Context context;

    public CardSummaryCollector(CardSummaryBinding binding, Context context) {
        this.binding = binding;
        this.context = context;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // Values must be CardSummary; since this writes to views, emissions belong on the main
        // thread under Android's view rules.
        CardSummary summary = (CardSummary) value;
        binding.titleView.setText(
                CardTextFormatter.format(summary.title, context));
        binding.subtitleView.setText(
                CardTextFormatter.format(summary.subtitle, context));
        return Unit.INSTANCE;
    }

}
