/*
 * Extends the native ad content with a video, carried as a VAST ad view model plus an optional
 * onFinish callback. All other fields pass unchanged to NativeAdTemplate.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.VastAdViewModel

class NativeVideoTemplate(
    val video: VastVideoData,
    title: NativeAdTemplate.TextData,
    body: NativeAdTemplate.TextData?,
    icon: NativeAdTemplate.ImageData,
    rating: NativeAdTemplate.RatingInfo?,
    cta: NativeAdTemplate.CtaButton,
    onClick: (() -> Unit)?,
    onDismiss: (() -> Unit)?
) : NativeAdTemplate(
    title,
    body,
    icon,
    rating,
    cta,
    onClick,
    onDismiss
) {
    /**
     * Groups the view model with its callback so that both travel together inside the template.
     */
    class VastVideoData (
        val vastAdViewModel: VastAdViewModel,
        val onFinish: (() -> Unit)?
    )
}
