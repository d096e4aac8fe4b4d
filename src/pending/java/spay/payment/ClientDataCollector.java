/*
 * Shows each emitted ClientData in the fragment's client data view and attaches a click listener
 * tied to the fragment.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class ClientDataCollector implements FlowCollector {
    public final ScreenFragment fragment;

    public ClientDataCollector(ScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        ClientData clientData = (ClientData) obj;
        // The binding is read twice, once before setting the data and once before setting the
        // listener; a null on either read throws NOT_INITIALIZED.
        F1.a_2 binding = this.fragment.binding;
        if (binding == null) {
            throw ViewBindingErrors.NOT_INITIALIZED;
        }
        ((StateCollector) binding).clientDataView.setClientData(clientData);
        // The listener is recreated on every emission and replaces the previous one.
        ScreenFragment screenFragment = this.fragment;
        F1.a_2 clickBinding = screenFragment.binding;
        if (clickBinding == null) {
            throw ViewBindingErrors.NOT_INITIALIZED;
        }
        ((StateCollector) clickBinding).clientDataView.setOnClickListener(new ClientDataClickListener(screenFragment));
        return Unit.INSTANCE;
    }
}
