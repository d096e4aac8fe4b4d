/*
 * Broadcasts a valueless signal whenever the user changes: notifyChanged pushes Unit into a shared
 * flow, and getUserChanges hands collectors a read-only view of it.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSLog;

import kotlin.Unit;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class UserChangeNotifier {
	/**
	 * A replay of 1 lets a collector that subscribes late still see the most recent change, and 10
	 * extra slots absorb bursts from slow collectors.
	 */
	public final MutableSharedFlow<Unit> changeEvents = SharedFlowKt.MutableSharedFlow(1, 10, BufferOverflow.SUSPEND);
	public final SharedFlow<Unit> userChanges = FlowKt.asSharedFlow(changeEvents);

	public final SharedFlow<Unit> getUserChanges() {
		return userChanges;
	}

	public final void notifyChanged() {
		try {
			// tryEmit never suspends, so this can be called from plain non-coroutine code; any
			// exception is logged and not rethrown.
			changeEvents.tryEmit(Unit.INSTANCE);
		} catch (Throwable e) {
			MRGSLog.error("MRGSUsers couldn't notify user changes, cause:", e);
		}
	}
}
