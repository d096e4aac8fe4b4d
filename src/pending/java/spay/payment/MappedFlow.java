/*
 * Flow that runs its upstream source through a LoadingStateFilter wrapped around the downstream
 * collector, so the caller sees only what that filter forwards.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappedFlow implements Flow {
   public final UpstreamFlow source;

   public MappedFlow(UpstreamFlow source) {
      this.source = source;
   }

   @Override
   public Object collect(FlowCollector collector, Continuation continuation) {
      // Returns COROUTINE_SUSPENDED as is when the upstream suspends, and Unit once it completes.
      Object result = this.source.collect(new LoadingStateFilter(collector), continuation);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }
}
