/*
 * Manages one network-callback registration as shared state. readFirst registers through
 * NetworkMonitor and keeps the returned holder in a MutableStateFlow. readSecond takes that holder
 * out and invokes the function it carries. The flow starts at null, so readSecond before any
 * successful readFirst just returns Unit.
 */
package ru.fp.sdk.corext;

import holder.ByteHolder;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class StateHolder3 implements SuspendSource {
   public final StateSource callbacks;
   public final ContextSource repository;
   public final ByteHolder scope;
   public final MutableStateFlow state;

   public StateHolder3(ByteHolder scope, ContextSource repository, StateSource callbacks) {
      this.callbacks = callbacks;
      this.repository = repository;
      this.scope = scope;
      this.state = StateFlowKt.MutableStateFlow(null);
   }

   @Override
   public final Object readFirst(Continuation continuation) {
      // The repository must be a ProcessStateChecker, whose appContext is passed on, or the cast
      // throws ClassCastException. Each of the three callback objects gets this holder.
      ValueHolder holder = NetworkMonitor.registerNetworkCallback(((ProcessStateChecker)this.repository).appContext, new ModuleDependencies(new StateHolderCallback(this), new LaunchAction(this), new StateHolderListener(this)));
      // A null result leaves the stored state unchanged.
      if (holder == null) {
         return Unit.INSTANCE;
      }
      this.state.setValue(holder);
      return Unit.INSTANCE;
   }

   @Override
   public final Object readSecond(Continuation continuation) {
      MutableStateFlow state = this.state;

      ValueHolder holder;
      Object current;
      // Atomically takes the stored holder and clears the state.
      do {
         Object value = state.getValue();
         current = value;
         holder = (ValueHolder)value;
      } while (!state.compareAndSet(current, null));

      if (holder == null) {
         return Unit.INSTANCE;
      }
      ((Function0)holder.value).invoke();
      return Unit.INSTANCE;
   }
}
