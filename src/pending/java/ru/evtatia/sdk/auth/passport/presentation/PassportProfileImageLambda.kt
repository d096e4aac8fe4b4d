/*
 * Draws the profile avatar in a SubcomposeAsyncImage content slot. It shows the fetched image when
 * the painter reports state d_2, and otherwise a tinted placeholder icon on a placeholder
 * background. Both branches use the theme's avatar size and a circular clip, so the layout keeps
 * the same size when it switches.
 */
package ru.evtatia.sdk.auth.passport.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import ru.evtatia.sdk.auth.AuthIcons
import theme.AppTheme

/**
 * A singleton works here because it holds no state and reads everything from the scope and
 * AppTheme.
 */
internal object PassportProfileImageLambda : @Composable (SubcomposeAsyncImageScope) -> Unit {
    @Composable
    override fun invoke(
        scope: SubcomposeAsyncImageScope,
    ) {
        with(scope) {
            // The loaded painter is drawn only in state d_2. Every other painter state falls
            // through to the placeholder.
            if (painter.state is AsyncImagePainter.State.d_2) {
                Image(
                    modifier = Modifier.size(AppTheme.sizes.avatar).clip(CircleShape),
                    painter = painter,
                    contentDescription = null,
                    contentScale = ContentScale.Companion.a(),
                )
            } else {
                // Placeholder avatar
                Box(
                    modifier = Modifier
                        .background(color = AppTheme.colors.palette.placeholder.background)
                ) {
                    // The box has no size of its own, so it wraps this avatar-sized image. Its
                    // background fills that square, while the clip applies only to the icon.
                    Image(
                        modifier = Modifier.size(AppTheme.sizes.avatar).clip(CircleShape),
                        painter = painterResource(id = AuthIcons.avatarPlaceholder),
                        contentDescription = null,
                        contentScale = ContentScale.Companion.a(),
                        colorFilter = ColorFilter.tint(AppTheme.colors.palette.placeholder.tint),
                    )
                }
            }
        }
    }

}
