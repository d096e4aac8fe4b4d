/*
 * Flow collector that mirrors each emitted Boolean onto the enabled state of the holder's button.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class EnabledStateCollector implements FlowCollector {

    public final ButtonHolder binding;

    public EnabledStateCollector(ButtonHolder binding) {
        this.binding = binding;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // True enables and false disables; a null value would fail on unboxing.
        binding.button.setEnabled(((Boolean) value).booleanValue());
        return Unit.INSTANCE;
    }

}
