package spay.payment

import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding

/** The view of `spay_layout_to_payment_methods` that the "to payment methods" card binds. */
class PaymentMethodsBinding(
    private val rootView: FrameLayout,
    val spaySlsvdeCvToPaymentMethods: CardView,
) : ViewBinding {
    override fun getRoot() = rootView
}
