package ru.fp.sdk.corext;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Runs a report on every emission. The emitted value itself is ignored.
 */
public final class FlowUnitCollector implements FlowCollector {

    public final ReportRunner runner;

    public FlowUnitCollector(ReportRunner reportRunner) {
        this.runner = reportRunner;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Object result = ReportRunner.runReport(this.runner, continuation);
        // The suspension marker is passed back unchanged so the caller suspends. Any completed
        // result becomes Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
