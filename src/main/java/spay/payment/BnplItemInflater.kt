/*
 * Inflates the BNPL payment row layout and builds its binding from two required text views. If
 * either view is absent, it throws with that view's resource name. Its signature matches a
 * view-binding inflate function, so it can be passed wherever a (LayoutInflater, ViewGroup?,
 * Boolean) function is expected.
 */
package spay.payment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.view.SPayTextView

object BnplItemInflater : (LayoutInflater, ViewGroup?, Boolean) -> SpayRvItemBnplPaymentBinding {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): SpayRvItemBnplPaymentBinding {
        // The view is inflated without attaching so that attaching happens once, below. If
        // attachToParent is true and parent is null, the !! throws.
        val view: View = inflater.inflate(R.layout.spay_rv_item_bnpl_payment, parent, false)
        if (attachToParent) {
            parent!!.addView(view)
        }
        val firstId = R.id.spay_bnpl_payment_title
        val view1: SPayTextView? = ViewBindings.findChildViewById(view, firstId)
        if (view1 != null) {
            val secondId = R.id.spay_bnpl_payment_value
            val view2: SPayTextView? = ViewBindings.findChildViewById(view, secondId)
            if (view2 != null) {
                // The root is cast to ConstraintLayout, so a layout whose root is another type
                // fails here with a ClassCastException.
                return SpayRvItemBnplPaymentBinding(view as ConstraintLayout, view1, view2)
            }
            val id  = view.resources.getResourceName(secondId)
            throw NullPointerException("Missing required view with ID: $id")
        }
        // The title is checked before the value, so when both are missing the error names the
        // title.
        val id  = view.resources.getResourceName(firstId)
        throw NullPointerException("Missing required view with ID: $id")
    }
}
