package spay.payment

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import ru.evtatia.sdk.kassa.payments.d_2
import u0.h_2

class ClickableLinkSpan(
    val fragment: BnplFragment,
    val linkType: Int,
    val linkUrl: String
) : ClickableSpan() {

    /**
     * The span does not open the link; it forwards type and URL to the view model.
     */
    override fun onClick(widget: View) {
        (fragment.viewModel() as SPayBnplViewModel).onEvent(
            LinkClicked(linkType, linkUrl)
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = h_2.d(
            fragment.resources,
            d_2.g,
            null
        )
        // Overrides ClickableSpan's default underline. super is not called, so the default link
        // colour is replaced by the one set above.
        ds.isUnderlineText = false
    }
}
