/*
 * Collects strings from a flow and shows each one in the held binding's title view, then returns
 * Unit; non-String values fail the cast.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class TextEmitter implements FlowCollector {

    public final FetchAction binding;

    public TextEmitter(FetchAction binding) {
        this.binding = binding;
    }

    @Override
    public Object emit(Object obj, Continuation continuation) {
        this.binding.titleView.setText((String) obj);
        return Unit.INSTANCE;
    }
}
