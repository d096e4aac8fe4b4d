/*
 * Clickable text span that reports a tap to the bnpl fragment's view model as LinkClicked with its
 * link type and URL. It draws in the spay_link colour with no underline.
 */
package spay.payment

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import ru.evtatia.sdk.kassa.payments.R
import androidx.core.content.res.ResourcesCompat

class ClickableLinkSpan(
    val fragment: BnplFragment,
    val linkType: Int,
    val linkUrl: String
) : ClickableSpan() {

    override fun onClick(widget: View) {
        (fragment.viewModel() as SPayBnplViewModel).onEvent(
            LinkClicked(linkType, linkUrl)
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ResourcesCompat.getColor(
            fragment.resources,
            R.color.spay_link,
            null
        )
        ds.isUnderlineText = false
    }
}
