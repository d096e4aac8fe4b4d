/*
 * Draws a clickable list row with a round image on the left, then a one-line title and a group of
 * overlapping round service logos on the right. The outer Row handles clicks and shows the colored
 * ripple set by RippleTheme. After layout, the inner Row measures its own width and writes half of
 * it into remembered state, which becomes the maximum width of the logo group. That cap therefore
 * only takes effect from the second layout pass onward. When enabled is false, clicks are switched
 * off and the title and logos fade to disabledAlpha, while the left image keeps full opacity.
 */
package ru.evtatia.sdk.auth.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.compose.SubcomposeAsyncImage

import ru.evtatia.sdk.auth.api.account.model.Service
import ru.evtatia.sdk.auth.api.account.model.ServiceType
import ru.evtatia.sdk.guiCompose.theme.RippleType
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import theme.RippleTheme

/**
 * Opacity given to the title and the logo group while the row is disabled; they use 1.0 otherwise.
 */
const val disabledAlpha = 0.3f
/**
 * Share of the inner row's measured width that the logo group may take; for a 720 px row at
 * density 2 this gives 720 * 0.5 / 2 = 180 dp.
 */
const val rightElementWidthPercent = 0.5f

/**
 * The description argument is used only as the model of the left image and is never shown as text.
 * An empty services list leaves the logo Box with no children.
 */
@Composable
fun ItemImageRoundIconServicesView(
    modifier: Modifier = Modifier,
    title: String,
    description: String?,
    services: List<Service>,
    onClick: () -> Unit = {},
    enabled: Boolean = true,
) {
    RippleTheme(type = RippleType.Colored) {
        // The remembered interaction source keeps one instance across recompositions, so press
        // state is not lost. Because clickable comes before padding, the start padding is part of
        // the touch target too.
        Row(
            modifier = modifier
                .testTag("ListItem.root")
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                    enabled = enabled,
                    onClick = onClick
                )
                .padding(start = YooTheme.dimens.spaceM)
                .heightIn(min = YooTheme.dimens.space5XL),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Left image
            LeftImage(description)

            // Title and services
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = YooTheme.dimens.space5XL)
            ) {
                // Holds the dp cap for the logo group. It starts at Float.MAX_VALUE, so the first
                // layout has no limit. Once onGloballyPositioned sets the real cap, the state
                // change triggers a recomposition that applies it.
                val left = remember { mutableStateOf(Float.MAX_VALUE) }
                // Pixels per dp, used to turn the measured pixel width into the dp value that
                // widthIn expects.
                val density = LocalDensity.current.density
                Row(
                    modifier = Modifier
                        .padding(end = YooTheme.dimens.spaceM)
                        .fillMaxWidth()
                        .onGloballyPositioned {
                            // Services take at most half of the row width
                            left.value = it.size.width * rightElementWidthPercent / density
                        }
                        .align(alignment = Alignment.Center),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Weight 1 gives the title whatever width the logos leave, and cuts it to one
                    // ellipsized line when it does not fit.
                    Text(
                        text = title,
                        modifier = Modifier
                            .weight(weight = 1.0f)
                            .alpha(alpha = if (enabled) 1.0f else disabledAlpha),
                        color = YooTheme.colors.type.primary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = YooTheme.typography.body
                    )

                    // widthIn caps the group before the start padding is added, so the padding
                    // sits inside the cap. Top alignment pins the logos to the row's top instead
                    // of its center.
                    Box(
                        modifier = Modifier
                            .height(YooTheme.dimens.iconSize)
                            .alpha(if (enabled) 1.0f else disabledAlpha)
                            .widthIn(max = left.value.dp)
                            .padding(start = YooTheme.dimens.spaceS)
                            .align(alignment = Alignment.Top),
                        contentAlignment = Alignment.Center
                    ) {
                        // Reversing the list makes the first service composed last, so it is drawn
                        // on top. Each logo gets end padding of spaceM times its index, so the
                        // logos, centred in the Box, are shifted apart and overlap instead of
                        // covering each other exactly.
                        services.reversed().forEachIndexed { index, it ->
                            AsyncImage(
                                model = it.logoUrl,
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(end = YooTheme.dimens.spaceM * index)
                                    .size(size = YooTheme.dimens.buttonIconSize)
                                    .clip(shape = CircleShape),
                                contentScale = ContentScale.Crop
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The circle clip comes after the size, so the image is cut to an iconSize circle that is aligned
 * to the top of the row.
 */
@Composable
private fun RowScope.LeftImage(imageUrl: String?) {
    Box(
        modifier = Modifier
            .padding(
                top = YooTheme.dimens.spaceS,
                bottom = YooTheme.dimens.spaceS,
                end = YooTheme.dimens.spaceM
            )
            .size(size = YooTheme.dimens.iconSize)
            .clip(shape = CircleShape)
            .align(alignment = Alignment.Top)
    ) {
        // SubcomposeAsyncImage passes its load states to the content lambda, so that lambda
        // decides what each state shows.
        SubcomposeAsyncImage(
            model = imageUrl,
            contentDescription = null,
            content = ItemImageRoundIconServicesLambda,
        )
    }
}

/**
 * Design-time preview with two identical services, enough to show the overlap; description is
 * null, so no left image URL is loaded.
 */
@Preview
@Composable
private fun ItemImageRoundIconServicesPreview() {
    val services = listOf(
        Service(
            type = ServiceType.WALLET,
            name = "dsd",
            logoUrl = "https://random.imagecdn.app/200/200"
        ),
        Service(
            type = ServiceType.WALLET,
            name = "dsd",
            logoUrl = "https://random.imagecdn.app/200/200"
        )
    )
    ItemImageRoundIconServicesView(
        title = "user@mail.example",
        description = null,
        services = services,
        onClick = {},
    )
}
