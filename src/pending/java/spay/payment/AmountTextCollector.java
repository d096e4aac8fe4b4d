/*
 * Flow collector that formats each emitted BalanceState with BalanceFormatter and the stored
 * Context, then writes the text into the binding's amount view.
 */
package spay.payment;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class AmountTextCollector implements FlowCollector {
   public final AmountBinding binding;
   public final Context context;

   public AmountTextCollector(AmountBinding binding, Context context) {
      this.binding = binding;
      this.context = context;
   }

   @Override
   public Object emit(Object value, Continuation continuation) {
      // Any emitted value that is not a BalanceState throws ClassCastException. This method never
      // suspends and always returns Unit.
      this.binding.amountView.setText(BalanceFormatter.format((BalanceState)value, this.context));
      return Unit.INSTANCE;
   }
}
