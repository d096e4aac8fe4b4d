/*
 * Flow that collects its source through a FilterCollector wrapped around the downstream collector,
 * so values reach the caller only when that wrapper passes them on.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FilteredFlow implements Flow {
   public final SourceFlow source;

   public FilteredFlow(SourceFlow source) {
      this.source = source;
   }

   @Override
   public Object collect(FlowCollector collector, Continuation continuation) {
      Object result = this.source.collect(new FilterCollector(collector), continuation);
      // A suspension marker is passed back unchanged; otherwise collection has finished and Unit
      // is returned.
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }
}
