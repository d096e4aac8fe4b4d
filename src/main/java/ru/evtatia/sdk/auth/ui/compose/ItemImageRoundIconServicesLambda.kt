/*
 * Supplies the content slot for a Coil subcomposed async image that draws a service icon as a
 * circle at the theme's icon size. While the image is not ready, a placeholder takes its place.
 */
package ru.evtatia.sdk.auth.ui.compose

import ru.evtatia.sdk.guiCompose.theme.YooTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import ru.evtatia.sdk.auth.AuthIcons

// Content of SubcomposeAsyncImage: the loaded image once it succeeds, otherwise a tinted placeholder.
internal val ItemImageRoundIconServicesLambda: @Composable SubcomposeAsyncImageScope.() -> Unit = {
    if (painter.state is AsyncImagePainter.State.Success) {
        // Only the Success state of the scope's painter reaches this branch, so loading, error and
        // empty states all fall through to the placeholder. Crop fills the square before the
        // circle clip, so a non-square image loses its edges instead of leaving gaps.
        Image(
            painter = painter,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(YooTheme.dimens.iconSize)
                .clip(CircleShape)
        )
    } else {
        // The Box takes the size of its child icon, and its background is not clipped. The ghost
        // colour therefore fills the whole square, including the corners outside the circular
        // placeholder.
        Box(
            modifier = Modifier.background(YooTheme.colors.background.ghost),
            contentAlignment = Alignment.Center
        ) {
            // The tint recolours the placeholder drawable with the secondary text colour, whatever
            // colours the drawable itself uses.
            Image(
                painter = painterResource(AuthIcons.placeholderIcon),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                colorFilter = ColorFilter.tint(YooTheme.colors.type.secondary),
                modifier = Modifier
                    .size(YooTheme.dimens.iconSize)
                    .clip(CircleShape)
            )
        }
    }
}
