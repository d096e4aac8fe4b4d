package spay.payment

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBinding
import spay.sdk.view.SPayMaterialButton
import spay.sdk.view.SPayTextView

/** The views of `spay_fragment` that the main pay screen binds. */
class SPayBinding(
    private val rootView: LinearLayoutCompat,
    val title: SPayTextView,
    val subtitle: SPayTextView,
    val description: SPayTextView,
    val button: SPayMaterialButton,
) : ViewBinding {
    override fun getRoot() = rootView
}
