/*
 * Flow collector that writes each emitted BalanceState, formatted with the stored Context, into
 * the balanceView of its StateCollector.
 */
package spay.payment;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class BalanceTextCollector implements FlowCollector {
   public final StateCollector binding;
   public final Context context;

   public BalanceTextCollector(StateCollector binding, Context context) {
      this.binding = binding;
      this.context = context;
   }

   @Override
   public Object emit(Object value, Continuation continuation) {
      // The cast means a non-BalanceState emission throws ClassCastException; emit then returns
      // Unit without suspending.
      this.binding.balanceView.setText(BalanceFormatter.format((BalanceState)value, this.context));
      return Unit.INSTANCE;
   }
}
