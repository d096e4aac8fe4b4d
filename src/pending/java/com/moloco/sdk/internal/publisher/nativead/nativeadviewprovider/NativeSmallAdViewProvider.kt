/*
 * Builds the small native ad view. It maps the decoded assets into a NativeAdTemplate and wraps
 * the NativeAdTemplateLayout composable in a View through createComposeView. Each asset click
 * callback comes from onAssetClick. The privacy action comes from onPrivacyClick, and only when
 * privacyEnabled is true. The provider has no fields, so destroy has nothing to release.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import android.content.Context
import android.view.View
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplate
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateLayout
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.DelegateListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ViewVisibilityTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.ByteDecodeStep
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

/**
 * Small Native Ad View Provider.
 *
 * Maps the supplied native ad assets to a small template.
 */
internal class NativeSmallAdViewProvider : DelegateListener {
    override fun createNativeAdView(
        context: Context,
        customUserEventBuilderService: CustomUserEventBuilderService,
        assets: ByteDecodeStep,
        onAssetClick: (String?) -> Unit,
        onVastCompletionStatus: (Boolean) -> Unit,
        privacyEnabled: Boolean,
        viewVisibilityTracker: ViewVisibilityTracker,
        onPrivacyClick: () -> Unit,
        onError: (String, Throwable?) -> Unit,
    ): View? {
        // Headline, icon and CTA are required. The first one that is missing makes the method
        // return null with no view, and the mappers after it do not run.
        val headline = assets.mapHeadline(onAssetClick) ?: return null
        val image = assets.mapIcon(onAssetClick) ?: return null
        val cta = assets.mapCta(onAssetClick) ?: return null
        // Sponsor and rating are optional and reach the template as null when absent.
        val brandOwner = assets.mapSponsor(onAssetClick)
        val rating = assets.mapRating(onAssetClick)
        val onPrivacyClickAction: (() -> Unit)? =
            selectPrivacyClick(
                privacyEnabled,
                onPrivacyClick,
            )
        // Reports a click with a null asset id.
        val onEmptyClickAction = makeEmptyClickAction(onAssetClick)

        val template =
            NativeAdTemplate(
                headline,
                brandOwner,
                image,
                rating,
                cta,
                onPrivacyClickAction,
                onEmptyClickAction,
            )

        return createComposeView(context) {
            NativeAdTemplateLayout(
                modifier = it,
                template = template,
            )
        }
    }

    override fun destroy() {
        // no-op
    }
}
