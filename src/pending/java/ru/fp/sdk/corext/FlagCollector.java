/*
 * A flow collector that ignores each emitted value and instead runs SessionManager.refresh on the
 * flags it holds, so every emission leads to one refresh.
 */
package ru.fp.sdk.corext;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlagCollector implements FlowCollector {
	public final SessionManager flags;

	public FlagCollector(SessionManager flags) {
		this.flags = flags;
	}

	@Override
	public final Object emit(Object value, Continuation continuation) {
		// If refresh suspends, its marker is passed back so the calling coroutine suspends.
		// Otherwise emit finishes with Unit and the refresh result is discarded.
		Object result = SessionManager.refresh(this.flags, continuation);
		return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
	}
}
