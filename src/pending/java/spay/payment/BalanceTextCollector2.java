/*
 * Formats each emitted CardBalance with BalanceFormatter, using the held Context, and shows the
 * resulting text in the binding's balance view.
 */
package spay.payment;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class BalanceTextCollector2 implements FlowCollector {
    public final CardBalanceBinding binding;
    public final Context context;

    public BalanceTextCollector2(CardBalanceBinding binding, Context context) {
        this.binding = binding;
        this.context = context;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Every emission must be a CardBalance, or this cast throws.
        CardBalance balance = (CardBalance) obj;
        binding.balanceText.setText(BalanceFormatter.format(balance, context));
        return Unit.INSTANCE;
    }
}
