/*
 * Holds the two-button layout's root LinearLayoutCompat with its title, subtitle and both buttons.
 * getRoot returns that root, which makes the class a ViewBinding.
 */
package spay.payment

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBinding
import spay.sdk.view.SPayMaterialButton
import spay.sdk.view.SPayTextView

/** The views of `spay_fragment_two_buttons` that the two-button screen binds. */
class SpayFragmentTwoButtonsBinding(
    private val rootView: LinearLayoutCompat,
    val title: SPayTextView,
    val subtitle: SPayTextView,
    val firstButton: SPayMaterialButton,
    val secondButton: SPayMaterialButton,
) : ViewBinding {
    override fun getRoot() = rootView
}
