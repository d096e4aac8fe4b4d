/*
 * Adds suspending and non-suspending emission of ComplianceInfo values to a FlowSource.
 */
package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface FlowEmitter extends FlowSource {
    Object emit(ComplianceInfo info, Continuation<? super Unit> continuation);

    boolean tryEmit(ComplianceInfo info);
}
