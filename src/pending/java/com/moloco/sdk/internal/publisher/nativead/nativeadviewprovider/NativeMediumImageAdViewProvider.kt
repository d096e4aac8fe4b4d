/*
 * Turns native ad assets into a medium image ad view. The required pieces (main image, sponsor,
 * icon and call-to-action) are mapped first, and if any is missing no view is built. Otherwise
 * they are put into one template that is rendered inside a ComposeView.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import android.content.Context
import android.view.View
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeMainImageTemplate
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeMediumImage
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.DelegateListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ViewVisibilityTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.AdErrorType
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.NativeAssets
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

internal class NativeMediumImageAdViewProvider : DelegateListener {
    override fun createNativeAdView(
        context: Context,
        customUserEventBuilderService: CustomUserEventBuilderService,
        assets: NativeAssets,
        onAssetClick: OnAssetIdClick,
        onVastCompletionStatus: OnVastCompletionStatus,
        privacyClickEnabled: Boolean,
        viewVisibilityTracker: ViewVisibilityTracker,
        onPrivacyClick: () -> Unit,
        onError: (AdErrorType, Int) -> Unit,
    ): View? {
        // Each of these four early returns makes createNativeAdView return null, so the host gets
        // no view rather than a partial layout.
        val mainImage = assets.createTemplateFromAsset(onAssetClick) ?: return null
        val sponsor = assets.mapSponsor(onAssetClick) ?: return null
        val icon = assets.mapIcon(onAssetClick) ?: return null
        val cta = assets.mapCta(onAssetClick) ?: return null
        // Body and rating may be null, and the template is built with them either way.
        val body = assets.mapBody(onAssetClick)
        val rating = assets.mapRating(onAssetClick)
        val privacyIconClick = selectPrivacyClick(privacyClickEnabled, onPrivacyClick)
        val onClick = makeEmptyClickAction(onAssetClick)

        // The lambda parameter is the full-width modifier supplied by createComposeView.
        return createComposeView(context) {
            NativeMediumImage(
                it,
                NativeMainImageTemplate(
                    mainImage = mainImage,
                    sponsor = sponsor,
                    body = body,
                    icon = icon,
                    rating = rating,
                    ctaButton = cta,
                    privacyIconClick = privacyIconClick,
                    onClick = onClick,
                ),
            )
        }
    }

    /**
     * There is nothing to release because this provider keeps no fields between calls.
     */
    override fun destroy() {}
}
