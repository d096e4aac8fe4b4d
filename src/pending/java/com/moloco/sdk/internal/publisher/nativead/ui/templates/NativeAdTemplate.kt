/*
 * Holds a native ad's content as read-only values: title, optional body, icon, optional rating and
 * call-to-action, each with its own click handler, plus ad-level click and dismiss callbacks.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

open class NativeAdTemplate(
    val title: TextData,
    val body: TextData?,
    val icon: ImageData,
    val rating: RatingInfo?,
    val cta: CtaButton,
    val onClick: (() -> Unit)?,
    val onDismiss: (() -> Unit)?
) {
    /**
     * Unlike the other pieces, the button's click handler is required and cannot be null.
     */
    class CtaButton (
        val text: String,
        val onClick: () -> Unit
    )

    class ImageData(
        val uri: String,
        val onClick: (() -> Unit)?
    )

    class RatingInfo(
        val rating: Float,
        val count: Int,
        val onClick: (() -> Unit)?
    )

    class TextData(
        val text: String,
        val onClick: (() -> Unit)?
    )
}
