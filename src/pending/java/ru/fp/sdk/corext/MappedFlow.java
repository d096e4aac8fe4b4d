/*
 * A flow that wraps a source. Collecting it collects the source through a CollectorAdapter2 built
 * around the caller's collector, so each item reaches the caller only through that adapter.
 */
package ru.fp.sdk.corext;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.j_2;

public final class MappedFlow implements Flow {
	public final j_2 source;

	public MappedFlow(j_2 source) {
		this.source = source;
	}

	@Override
	public final Object collect(FlowCollector collector, Continuation continuation) {
		j_2 source = this.source;
		// A new adapter is made for each collect call, so separate collections share nothing here.
		CollectorAdapter2 adapter = new CollectorAdapter2(collector);
		Object result = source.collect(adapter, continuation);
		// The suspension marker is returned unchanged so the coroutine can resume later; any other
		// completion becomes Unit.
		return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
	}
}
