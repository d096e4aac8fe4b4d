/*
 * Holds one play/pause control, kept as a lambda in a singleton object so that every caller gets
 * the same instance. The lambda runs in a BoxScope, centers itself with 4 dp padding, and takes
 * the current playing state and the click callback.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.s0_2
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.moloco.sdk.Icons
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.IconButton

/**
 * Inside the Crossfade, the lambda's isPlaying hides the outer one, so each frame of the fade
 * draws the icon for its own state. True shows Icons.playingIcon and false shows Icons.pausedIcon.
 */
internal object NativeVideoPlaybackControlSingletons {
    // Cross-fades between the two play/pause icons whenever the playing state changes.
    val playbackControlLambda: @Composable (BoxScope.(Boolean, () -> Unit) -> Unit) =
        { isPlaying, onClick ->
            Crossfade(
                targetState = isPlaying,
                modifier = Modifier
                    .align(androidx.compose.ui.c_2.a.b())
                    .padding(4.dp),
            ) { isPlaying ->
                IconButton(
                    icon = painterResource(if (isPlaying) Icons.playingIcon else Icons.pausedIcon),
                    contentDescription = "play/pause",
                    buttonBackgroundColor = s0_2.b.g(),
                    onClick = onClick,
                )
            }
        }
}
