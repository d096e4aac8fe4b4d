/*
 * Holds the promo banner's views from spay_payment_screen: an image, a text and two buttons.
 * inflate creates the layout and looks up each child by id.
 */
package spay.payment

import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBinding
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.view.SPayMaterialButton
import spay.sdk.view.SPayTextView

/** The views of `spay_payment_screen` that the promo banner binds. */
class PaymentScreenBinding(
    private val rootView: LinearLayoutCompat,
    val banner: AppCompatImageView,
    val text: SPayTextView,
    val firstButton: SPayMaterialButton,
    val secondButton: SPayMaterialButton,
) : ViewBinding {
    /**
     * The root is the inflated LinearLayoutCompat that is passed to the constructor.
     */
    override fun getRoot() = rootView

    companion object {
        /**
         * The layout is inflated with no parent and is not attached, so the caller must add
         * getRoot() to the screen itself.
         */
        fun inflate(inflater: LayoutInflater): PaymentScreenBinding {
            // The cast throws if the layout's root is not a LinearLayoutCompat.
            val view = inflater.inflate(R.layout.spay_payment_screen, null, false) as LinearLayoutCompat
            // The arguments must follow the constructor's order.
            return PaymentScreenBinding(
                view, view.findViewById(R.id.spay_payment_screen_banner), view.findViewById(R.id.spay_payment_screen_text),
                view.findViewById(R.id.spay_payment_screen_first_button), view.findViewById(R.id.spay_payment_screen_second_button),
            )
        }
    }
}
