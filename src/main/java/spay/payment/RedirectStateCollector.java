/*
 * Collects booleans and completes the redirect on the held RedirectActivity whenever true is
 * emitted; false emissions are ignored.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import spay.sdk.RedirectActivity;

public final class RedirectStateCollector implements FlowCollector {
    public final RedirectActivity activity;

    public RedirectStateCollector(RedirectActivity redirectActivity) {
        this.activity = redirectActivity;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Emissions must be non-null Booleans, because unboxing null would throw.
        if (((Boolean) obj).booleanValue()) {
            RedirectActivity.completeRedirect(this.activity);
        }
        return Unit.INSTANCE;
    }
}
