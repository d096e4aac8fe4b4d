/*
 * Inflates the order-amount row layout and wraps it, together with its two required text views, in
 * a binding, throwing when either view is absent.
 */
package spay.payment

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings

import ru.evtatia.sdk.kassa.payments.R

import spay.sdk.view.SPayTextView

object OrderAmountInflater : (LayoutInflater, ViewGroup, Boolean) -> SpayRvItemOrderAmountBinding {
    override fun invoke(inflater: LayoutInflater, group: ViewGroup, attachToRoot: Boolean): SpayRvItemOrderAmountBinding {
        // Inflating with attachToRoot false returns the row itself rather than the group, so the
        // binding root is the inflated view; it is added to the group by hand when requested.
        val view = inflater.inflate(R.layout.c0, group, false)
        if (attachToRoot) group.addView(view)
        val amountTextView = ViewBindings.findChildViewById<SPayTextView>(view, R.id.c3)
        // A missing view fails fast with the resource name of the absent ID.
        if (amountTextView == null) { val missingId = view.getResources().getResourceName(R.id.c3); throw NullPointerException("Missing required view with ID: $missingId"); }
        val amountCurrencyTextView = ViewBindings.findChildViewById<SPayTextView>(view, R.id.f3)
        if (amountCurrencyTextView != null) { return SpayRvItemOrderAmountBinding(view as ConstraintLayout, amountTextView, amountCurrencyTextView); } else { val missingId = view.getResources().getResourceName(R.id.f3); throw NullPointerException("Missing required view with ID: $missingId"); }
    }
}
