/*
 * Flow collector that ignores each emitted value and runs a token refresh for its owner on every
 * emission.
 */
package ru.fp.sdk.corext;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.FlowCollector;

public final class BoolCollector implements FlowCollector {
    public final TokenRefresher owner;

    public BoolCollector(TokenRefresher tokenRefresher) {
        this.owner = tokenRefresher;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Passes COROUTINE_SUSPENDED straight back when refresh suspends, so the flow resumes once
        // refresh finishes; otherwise the emission completes with Unit.
        Object refresh = TokenRefresher.refresh(this.owner, continuation);
        if (refresh == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return refresh;
        }
        return Unit.INSTANCE;
    }
}
