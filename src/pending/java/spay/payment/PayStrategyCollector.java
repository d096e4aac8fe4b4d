/*
 * Collects pay strategies from a flow and passes each one to the pay button in the owner
 * fragment's binding.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import spay.sdk.domain.model.PayStrategy;

public final class PayStrategyCollector implements FlowCollector {

    public final PayStrategyFragment owner;

    public PayStrategyCollector(PayStrategyFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public Object emit(Object obj, Continuation continuation) {
        PayStrategy strategy = (PayStrategy) obj;
        F1.a_2 binding = this.owner.binding;
        // A null binding throws MissingBindingException, so values must arrive only while the
        // binding is set. The binding is then cast to PayStrategyBinding, which fails for any
        // other binding type.
        if (binding == null) {
            throw MissingBindingException.INSTANCE;
        }
        ((PayStrategyBinding) binding).payButton.setPayStrategy(strategy);
        return Unit.INSTANCE;
    }
}
