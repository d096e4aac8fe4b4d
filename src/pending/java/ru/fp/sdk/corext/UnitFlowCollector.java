/*
 * FlowCollector that ignores each emitted value and hands the continuation to
 * ConnectionController.handleEmission for its delegate.
 */
package ru.fp.sdk.corext;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.FlowCollector;

public final class UnitFlowCollector implements FlowCollector {
   public final ConnectionController delegate;

   public UnitFlowCollector(ConnectionController delegate) {
      this.delegate = delegate;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      Object result = ConnectionController.handleEmission(this.delegate, continuation);
      // The coroutine-suspended marker is passed back so the caller suspends; any other result is
      // replaced by Unit.
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }
}
