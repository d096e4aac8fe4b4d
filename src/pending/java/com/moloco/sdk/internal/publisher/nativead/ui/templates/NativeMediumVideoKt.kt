/*
 * Fills the medium native template's content slot with a VAST video player and strips all of its
 * built-in controls. Playback completion, playback errors, skip clicks and taps on the video all
 * call the same video.onFinish handler. The visibility tracker is handed straight to the player.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.moloco.sdk.internal.publisher.nativead.ui.withOptionalClick
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ViewVisibilityTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.VastVideo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.VastVideoCallbacks

@Composable
internal fun NativeMediumVideo(
    modifier: Modifier = Modifier,
    data: NativeVideoTemplate,
    viewVisibilityTracker: ViewVisibilityTracker
) {
    // The video template data serves both as the header, title and CTA source for NativeMedium and
    // as the source of the video model.
    NativeMedium(modifier, data) {
        val video = data.video
        // weight(1F) takes the column height left between header and CTA, and horizontal padding
        // matches the header row; close, CTA, progress, mute and replay controls are all passed as
        // null.
        VastVideo(
            viewModel = video.vastAdViewModel,
            modifier = Modifier
                .padding(horizontal = padding, vertical = 6.dp)
                .weight(1F)
                .fillMaxWidth()
                .withOptionalClick(onClick = video.onFinish),
            backgroundColor = Color.Black,
            closeButton = null,
            ctaButton = null,
            progressBar = null,
            muteButton = null,
            callbacks = VastVideoCallbacks(
                onVideoComplete = data.video.onFinish,
                onPlaybackError = data.video.onFinish,
                onSkipButtonClicked = data.video.onFinish
            ),
            replayButton = null,
            viewVisibilityTracker = viewVisibilityTracker,
        )
    }
}
