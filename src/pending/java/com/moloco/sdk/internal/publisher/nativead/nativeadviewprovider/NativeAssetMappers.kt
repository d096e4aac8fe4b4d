/*
 * Turns entries of a ByteDecodeStep into the NativeAdTemplate pieces a layout draws, and builds
 * the click callbacks those pieces carry. Each mapper looks up one fixed key and returns null when
 * there is no entry, so the caller decides which assets are required. Clickable pieces send clicks
 * back through the caller's onAssetIdClick with an identifier read from the entry.
 * makeEmptyClickAction passes null instead.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplate
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.ByteDecodeStep
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.ComplianceController

fun ByteDecodeStep.mapCta(onAssetIdClick: (String?) -> Unit): NativeAdTemplate.CtaButton? {
    // Unlike the other mappers, the CTA always gets a click handler, even when the entry's b() is
    // null, because it does not go through makeClickAction.
    val assetData = this.b()[8] ?: return null

    return NativeAdTemplate.CtaButton(
        text = assetData.d(),
        onClick = { onAssetIdClick(assetData.a()) },
    )
}

fun ByteDecodeStep.mapHeadline(onAssetIdClick: (String?) -> Unit): NativeAdTemplate.TextData? {
    val assetData = this.d()[6] ?: return null
    val onClickAction: (() -> Unit)? = assetData.makeClickAction(onAssetIdClick)
    return NativeAdTemplate.TextData(assetData.d(), onClickAction)
}

fun ByteDecodeStep.mapBody(onAssetIdClick: (String?) -> Unit): NativeAdTemplate.TextData? {
    val assetData = this.d()[4] ?: return null
    val onClickAction: (() -> Unit)? = assetData.makeClickAction(onAssetIdClick)
    return NativeAdTemplate.TextData(assetData.d(), onClickAction)
}

fun ByteDecodeStep.mapIcon(onAssetIdClick: (String?) -> Unit): NativeAdTemplate.ImageData? {
    val assetData = this.c()[0] ?: return null
    val onClickAction: (() -> Unit)? = assetData.makeClickAction(onAssetIdClick)
    return NativeAdTemplate.ImageData(assetData.d(), onClickAction)
}

fun ByteDecodeStep.mapRating(onAssetIdClick: (String?) -> Unit): NativeAdTemplate.RatingInfo? {
    val assetData = this.b()[7] ?: return null
    val starCount = assetData.d()
    // A value that does not parse as a number becomes 0f instead of throwing: "4.5" gives 4.5f,
    // "four" gives 0f.
    val starValue = starCount.toFloatOrNull() ?: 0f
    val onClickAction: (() -> Unit)? = assetData.makeClickAction(onAssetIdClick)

    return NativeAdTemplate.RatingInfo(
        starValue,
        5,
        onClickAction,
    )
}

fun ByteDecodeStep.mapSponsor(onAssetIdClick: (String?) -> Unit): NativeAdTemplate.TextData? {
    val assetData = this.b()[5] ?: return null
    val onClickAction: (() -> Unit)? = assetData.makeClickAction(onAssetIdClick)
    return NativeAdTemplate.TextData(assetData.d(), onClickAction)
}

fun ComplianceController.makeClickAction(onAssetIdClick: (String?) -> Unit): (() -> Unit)? {
    // A handler exists only while b() is non-null. Otherwise null is returned and the piece is not
    // clickable. a() is read when the click happens, not when the handler is built.
    val onClickAction: (() -> Unit)? =
        if (this.b() != null) {
            { onAssetIdClick(this.a()) }
        } else {
            null
        }
    return onClickAction
}

fun makeEmptyClickAction(onAssetIdClick: (String?) -> Unit): () -> Unit {
    val onClickAction: (() -> Unit) = { onAssetIdClick(null) }
    return onClickAction
}

fun selectPrivacyClick(
    privacyEnabled: Boolean,
    onPrivacyClick: () -> Unit,
): (() -> Unit)? {
    // With privacy disabled the callback is dropped, and the template receives null in its place.
    val onPrivacyClickAction: (() -> Unit)? =
        if (!privacyEnabled) {
            null
        } else {
            onPrivacyClick
        }
    return onPrivacyClickAction
}
