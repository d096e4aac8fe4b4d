package ru.evtatia.sdk.auth.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.guiCompose.theme.RippleType
import theme.AppTheme
import theme.RippleTheme

/**
 * Each entry of services is used as an image model, so the row shows one round image per entry, in
 * list order, before the trailing arrow.
 */
@Composable
fun ItemImageRoundIconServicesView(
    modifier: Modifier = Modifier,
    title: String,
    value: String?,
    services: List<String>,
    onClick: () -> Unit = {},
    enabled: Boolean = true,
) {
    RippleTheme.Provider(RippleType.Colored) {
        ItemContainer(
            modifier = modifier,
            enabled = enabled,
            onClick = onClick,
            borderColor = BorderColors.empty(),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 14.dp, bottom = 14.dp),
        ) {
            ItemDefaultView(
                modifier = modifier,
                value = value,
                caption = null,
                title = title,
                labelStyle = Label.tertiary,
                hint = null,
                badge = null,
                accessory = {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // An empty list leaves the accessory row empty, and duplicate entries are
                        // drawn twice.
                        services
                            .forEach { service ->
                                LeftImage(this, service)
                            }
                    }
                },
                controller = IconController(iconResource = R.drawable.arrow_right_24)
            )
        }
    }
}

@Composable
fun LeftImage(scope: RowScope, title: String) {
    // Padding comes before size and clip, so the circle is exactly imageSize wide and the spacing
    // around it is never clipped.
    val modifier = Modifier
        .padding(
            top = AppTheme.dimens.verticalSpacing,
            end = AppTheme.dimens.horizontalSpacing,
            bottom = AppTheme.dimens.verticalSpacing,
        )
        .size(AppTheme.dimens.imageSize)
        .clip(CircleShape)

    // align is a RowScope extension, which is why the scope is passed in. It pins each image to
    // the top, overriding the row's vertical centering.
    val alignedModifier = with(scope) { modifier.align(Alignment.Top) }
    Box(modifier = alignedModifier) {
        SubcomposeAsyncImage(
            model = title,
            contentDescription = null,
            content = { SubcomposeAsyncImageContent() },
        )
    }
}
