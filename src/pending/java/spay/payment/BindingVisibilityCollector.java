/*
 * Flow collector that shows or hides the content layout of the presenter's current screen binding
 * for each Boolean it receives.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import ui.ScreenBinding;

public final class BindingVisibilityCollector implements FlowCollector {

    public final BindingPresenter presenter;

    public BindingVisibilityCollector(BindingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // 0 is View.VISIBLE, 4 is View.INVISIBLE
        int visibility = !((Boolean) value).booleanValue() ? 0 : 4;
        // The binding is read on every emission, so values must only arrive while the presenter
        // holds one; otherwise MissingBindingException is thrown.
        ViewBindingPresenter presenter = this.presenter;
        int tag = BindingPresenter.TAG;
        ScreenBinding binding = presenter.binding;
        if (binding == null) {
            throw MissingBindingException.INSTANCE;
        }

        // Example: true gives 4 and hides contentLayout, false gives 0 and shows it; the binding
        // must be a Limits or this cast throws.
        Limits card = (Limits) binding;
        card.contentLayout.setVisibility(visibility);
        return Unit.INSTANCE;
    }

}
