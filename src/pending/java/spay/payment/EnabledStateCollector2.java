/*
 * Collects Boolean values and sets the enabled state of the owner fragment's action button to each
 * one.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class EnabledStateCollector2 implements FlowCollector {

    public final ButtonStateFragment owner;

    public EnabledStateCollector2(ButtonStateFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public Object emit(Object obj, Continuation continuation) {
        boolean enabled = (Boolean) obj;
        F1.a_2 binding = this.owner.binding;
        // A null binding throws MissingBindingException, so values must arrive only while the
        // fragment's binding is set.
        if (binding == null) {
            throw MissingBindingException.INSTANCE;
        }
        ((ButtonStateBinding) binding).actionButton.setEnabled(enabled);
        return Unit.INSTANCE;
    }
}
