/*
 * Hands each emitted ActionEvent a new RedirectActionHandler bound to the redirect activity, so
 * the event can act on that activity.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

import spay.sdk.RedirectActivity;

public final class RedirectActionCollector implements FlowCollector {
    public final RedirectActivity activity;

    public RedirectActionCollector(RedirectActivity redirectActivity) {
        this.activity = redirectActivity;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Object result = ((ActionEvent) obj).handle(new RedirectActionHandler(null, this.activity), continuation);
        // The suspension marker is passed through so the coroutine can resume later; any other
        // result is reported as Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
