/*
 * Flow collector that shows the header of each emitted BNPL plan response in the binding's header
 * TextView.
 */
package spay.payment;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody;


public final class BnplPlanCollector implements FlowCollector {
    public final BnplPlanBinding binding;

    public BnplPlanCollector(BnplPlanBinding binding) {
        this.binding = binding;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        PaymentPlanBnplResponseBody paymentPlanBnplResponseBody = (PaymentPlanBnplResponseBody) obj;
        TextView textView = this.binding.headerText;
        PaymentPlanBnplResponseBody.GraphBnpl graphBnpl = paymentPlanBnplResponseBody.getGraphBnpl();
        // A missing graph and a missing header both fall back to an empty string, so the view is
        // cleared rather than keeping a previous header.
        String header = graphBnpl != null ? graphBnpl.getHeader() : null;
        if (header == null) {
            header = "";
        }
        textView.setText(header);
        return Unit.INSTANCE;
    }
}
