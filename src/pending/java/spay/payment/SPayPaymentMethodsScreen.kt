package spay.payment

import android.view.View
import android.widget.FrameLayout

import androidx.cardview.widget.CardView

import kotlin.jvm.internal.Ref

import ru.evtatia.sdk.kassa.payments.h_2

import spay.sdk.view.SPayTextView

internal class SPayPaymentMethodsScreen :
    Ne<PaymentMethodsViewModel, PaymentMethodsBinding>() {

    override fun injectDependencies() {
        // With no component held, marker and dataContract keep whatever values they already had.
        val sPayComponent: SPayComponent? = ComponentHolder.component
        if (null != sPayComponent) {
            marker = sPayComponent.impl.markerProvider.get() as PaymentMarker
            dataContract = sPayComponent.impl.dataContractProvider.get() as SPayDataContract
        }
    }

    override fun viewModelClass() = PaymentMethodsViewModel::class.java

    override fun inflateBinding(): PaymentMethodsBinding {
        // Three child views are required. id always holds the last one looked up, so the exception
        // names the first view that is missing.
        val view = layoutInflater.inflate(ru.evtatia.sdk.kassa.payments.i_2.Q, null, false)
        var id = h_2.d4
        if (F1.b_2.a<SPayTextView>(view, id) != null) {
            id = h_2.e4
            val toPaymentMethods = F1.b_2.a<CardView>(view, id)
            if (toPaymentMethods != null) {
                val root = view as FrameLayout
                id = h_2.f4
                if (F1.b_2.a<SPayTextView>(view, id) != null) {
                    // Only the card view is kept in the binding; the two text views are checked
                    // for presence only.
                    return PaymentMethodsBinding(root, toPaymentMethods)
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        // Throws if the binding has not been inflated yet.
        val binding = this.binding ?: throw BindingMissingException
        val toPaymentMethods: View = binding.spaySlsvdeCvToPaymentMethods
        // One LongRef is created per setupViews call and shared by every click on this view.
        val lastClick = Ref.LongRef()
        toPaymentMethods.setOnClickListener(ToPaymentMethodsClickListener(lastClick, this))
    }
}
