/*
 * Fragment for the payment-methods entry view. It takes the payment marker and data contract from
 * the global component, inflates its layout and checks it into a binding, and wires the card click
 * to a debounced listener. When no component is set, injection leaves both fields unchanged.
 */
package spay.payment

import android.view.View
import android.widget.FrameLayout

import androidx.cardview.widget.CardView

import kotlin.jvm.internal.Ref

import androidx.viewbinding.ViewBindings
import ru.evtatia.sdk.kassa.payments.R

import spay.sdk.view.SPayTextView

internal class SPayPaymentMethodsScreen :
    BaseSPayFragment<PaymentMethodsViewModel, PaymentMethodsBinding>() {

    override fun injectDependencies() {
        val sPayComponent: SPayComponent? = SPayComponentHolder.component
        if (null != sPayComponent) {
            paymentMarker = sPayComponent.appContainer.userIdManager.get() as PaymentMarker
            sPayDataContract = sPayComponent.appContainer.sPayDataContract.get() as SPayDataContract
        }
    }

    override fun viewModelClass() = PaymentMethodsViewModel::class.java

    override fun createBinding(): PaymentMethodsBinding {
        val view = layoutInflater.inflate(R.layout.spay_layout_to_payment_methods, null, false)
        // id always holds the view being checked. When a lookup fails, the thrown message names
        // exactly that missing view. The title and subtitle are only checked for existence and are
        // not kept in the binding.
        var id = R.id.spay_slsvde_tv_title
        if (ViewBindings.findChildViewById<SPayTextView>(view, id) != null) {
            id = R.id.spay_slsvde_cv_to_payment_methods
            val toPaymentMethods = ViewBindings.findChildViewById<CardView>(view, id)
            if (toPaymentMethods != null) {
                // The layout's root must be a FrameLayout, or this cast throws.
                val root = view as FrameLayout
                id = R.id.spay_slsvde_tv_subtitle
                if (ViewBindings.findChildViewById<SPayTextView>(view, id) != null) {
                    return PaymentMethodsBinding(root, toPaymentMethods)
                }
            }
        }
        // The subtitle check is the last one, so a failed subtitle lookup reports the subtitle ID
        // here.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupListeners() {
        // Throws BindingNotInitializedException while viewBinding is still null.
        val binding = (viewBinding ?: throw BindingNotInitializedException) as PaymentMethodsBinding
        val toPaymentMethods: View = binding.spaySlsvdeCvToPaymentMethods
        // The LongRef gives the listener a mutable long that lasts across clicks.
        val lastClick = Ref.LongRef()
        toPaymentMethods.setOnClickListener(DebouncedClickListener3(lastClick, this))
    }
}
