/*
 * Extends the native ad content with a main image whose optional click handler is separate from
 * the ad-level one; every other field passes unchanged to NativeAdTemplate.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

class NativeMainImageTemplate(
    val mainImage: NativeAdTemplate.ImageData,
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
)
