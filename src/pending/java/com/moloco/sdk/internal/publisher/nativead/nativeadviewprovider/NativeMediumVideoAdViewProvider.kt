/*
 * Builds a medium native video ad view backed by a VAST ad. After the required assets are checked,
 * it releases any previous ad and creates a new VastAd on a fresh main-thread coroutine scope. It
 * forwards the ad's error and completion states to the caller's callbacks, starts the ad and
 * returns a ComposeView that shows it. The ad and scope are kept in fields so that destroy can
 * release them. Because destroy also runs at the start of each successful build, one provider
 * holds at most one live ad.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import android.content.Context
import android.view.View
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeMediumVideo
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeVideoTemplate
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.DelegateListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ViewVisibilityTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.AdErrorCode
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.AdErrorType
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.NativeAssets
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.VastAd
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.VastAdFactory
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.VastAdState
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class NativeMediumVideoAdViewProvider(
    private val externalLinkHandler: ExternalLinkHandler,
) : DelegateListener {
    /**
     * Both fields are set only after the asset checks pass, and destroy clears them.
     */
    private var vastAd: VastAd? = null
    private var scope: CoroutineScope? = null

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
        val sponsor = assets.mapSponsor(onAssetClick) ?: return null
        val icon = assets.mapIcon(onAssetClick) ?: return null
        val cta = assets.mapCta(onAssetClick) ?: return null
        // The VAST asset is read from videos key 3. Without it no view is created, and any earlier
        // ad stays alive.
        val vastAsset = assets.videos[3] ?: return null

        // Releasing the old ad and cancelling its scope here stops the earlier state collector
        // from firing callbacks alongside the new one.
        destroy()
        // MainScope runs the state collector on the main dispatcher, and cancelling it in destroy
        // ends that collection.
        val scope = MainScope()
        this.scope = scope
        val vastAd = VastAdFactory.createVastAd(
            vastAdMarkup = vastAsset.vastTag,
            externalLinkHandler = externalLinkHandler,
            context = context,
            cub = customUserEventBuilderService,
            enableImmersiveMode = true,
            isAdFoidEnabled = false,
            collapseAnimationDelay = 0,
            dismissAnimationDelay = 0,
            skipAfterPositionAndroid = 0,
            isSkipOptionAvailable = false,
            enableShowCountdown = false,
        ).also {
            this.vastAd = it
        }

        // A Complete state reports true and an Incomplete state reports false. States other than
        // Error, Incomplete and Complete are ignored.
        vastAd.states.onEach {
            when (it) {
                is VastAdState.Error -> {
                    // Every Error state reports this fixed code and value, whatever the error
                    // itself carried.
                    onError(AdErrorCode.NATIVE_AD_MEDIUM_VIEW_VAST_ASSET_LOAD_ERROR, 3)
                }

                VastAdState.Incomplete -> {
                    onVastCompletionStatus(false)
                }

                VastAdState.Complete -> {
                    onVastCompletionStatus(true)
                }

                else -> {}
            }
        }.launchIn(scope)

        // The collector is launched before start so that a subscriber is already in place for the
        // states that playback emits.
        vastAd.start()

        return createComposeView(context) {
            NativeMediumVideo(
                it,
                NativeVideoTemplate(
                    video =
                    NativeVideoTemplate.VastVideoData(
                        vastAd = vastAd,
                        onClick = vastAsset.makeClickAction(onAssetClick),
                    ),
                    sponsor = sponsor,
                    body = assets.mapBody(onAssetClick),
                    icon = icon,
                    rating = assets.mapRating(onAssetClick),
                    ctaButton = cta,
                    privacyIconClick = selectPrivacyClick(privacyClickEnabled, onPrivacyClick),
                    onClick = makeEmptyClickAction(onAssetClick),
                ),
                viewVisibilityTracker,
            )
        }
    }

    /**
     * Can be called more than once: both fields are null-checked and then reset, so a second call
     * does nothing.
     */
    override fun destroy() {
        vastAd?.destroy()
        vastAd = null
        scope?.cancel()
        scope = null
    }
}
