/*
 * Collects Intents from a flow and starts each one through the held activity, then returns Unit; a
 * non-Intent value fails the cast.
 */
package spay.payment;

import android.content.Intent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class IntentEmitter implements FlowCollector {

    public final FileEntry activity;

    public IntentEmitter(FileEntry activity) {
        this.activity = activity;
    }

    @Override
    public Object emit(Object obj, Continuation continuation) {
        activity.startActivity((Intent) obj);
        return Unit.INSTANCE;
    }
}
