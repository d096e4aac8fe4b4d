/*
 * Inside the subcomposed async-image scope, picks what to draw from the painter's current load
 * state. Both branches draw at spaceXXL size with a circle clip and crop scaling, so the avatar
 * keeps the same footprint whether or not the image arrived.
 */
package ru.evtatia.sdk.auth.passport.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.guiCompose.theme.YooTheme

// Avatar content: the loaded image once it succeeded, otherwise a tinted placeholder icon
internal val lambda_1: @Composable SubcomposeAsyncImageScope.() -> Unit = {
    when (painter.state) {
        is AsyncImagePainter.State.Success -> {
            // Draws the scope's own painter, so the image shown is the one whose state was just
            // checked as Success.
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .size(YooTheme.dimens.spaceXXL)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop,
            )
        }

        else -> {
            // Every non-success state (empty, loading or error) lands here, so the placeholder
            // also shows while the request is still in flight.
            Box(
                modifier = Modifier
                    .background(YooTheme.colors.theme.tintFade),
                contentAlignment = Alignment.Center,
            ) {
                // The tint filter recolours the contact drawable with the theme tint, so it stands
                // out on the tintFade background behind it.
                Image(
                    painter = painterResource(R.drawable.ic_contact_l),
                    contentDescription = null,
                    modifier = Modifier
                        .size(YooTheme.dimens.spaceXXL)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop,
                    colorFilter = ColorFilter.tint(YooTheme.colors.theme.tint),
                )
            }
        }
    }
}
