package ru.fp.sdk.corext;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Runs a data sync only when true is emitted.
 */
public final class EnabledCollector implements FlowCollector {

    public final DataSyncer dataSyncer;

    public EnabledCollector(DataSyncer dataSyncer) {
        this.dataSyncer = dataSyncer;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // false returns at once without syncing. Values must be non-null Booleans, or the cast
        // throws.
        if (!((Boolean) obj).booleanValue()) {
            return Unit.INSTANCE;
        }
        Object result = DataSyncer.runSync(this.dataSyncer, continuation);
        // The suspension marker is passed through so the collector suspends until runSync
        // completes.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
