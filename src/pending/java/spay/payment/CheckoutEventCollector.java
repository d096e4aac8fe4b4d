/*
 * Forwards each emitted Outcome to SdkViewModel.handleOutcome for the stored view model, passing
 * the continuation through. If handleOutcome suspends, the COROUTINE_SUSPENDED marker is returned
 * unchanged; otherwise emit returns Unit.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

public final class CheckoutEventCollector implements FlowCollector {
   public final SdkViewModel checkout;

   public CheckoutEventCollector(SdkViewModel checkout) {
      this.checkout = checkout;
   }

   @Override
   public Object emit(Object value, Continuation continuation) {
      Object result = SdkViewModel.handleOutcome(this.checkout, (Outcome)value, continuation);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }
}
