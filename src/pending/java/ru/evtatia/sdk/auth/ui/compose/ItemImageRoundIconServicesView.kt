/*
 * Provides two list-row renderers that show a titled value next to a set of round service images.
 * The class holds its inputs as a composable function object whose invoke draws a clickable row:
 * the title image, the value text and an overlapping stack of images loaded from each Service's
 * logoUrl. It measures the row so that the stack is capped at half the measured width. The
 * top-level function of the same name takes image sources as plain strings and builds the row from
 * ItemContainer and ItemDefaultView, passing a Row of LeftImage circles as the accessory.
 */
package ru.evtatia.sdk.auth.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import kotlin.collections.v_2
import ru.evtatia.sdk.auth.api.account.model.Service
import theme.AppTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.guiCompose.theme.RippleType
import theme.RippleTheme

class ItemImageRoundIconServicesView(
    val rootModifier: Modifier,
    val enabled: Boolean,
    val onClick: () -> Unit,
    val title: String,
    val value: String,
    val services: List<Service>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // clickable comes before padding in the chain, so the ripple and tap area cover the full
        // row including the start inset. heightIn keeps the row at least listItemMinHeight tall.
        Row(
            modifier = rootModifier
                .testTag("ListItem.root")
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                    enabled = enabled,
                    onClick = onClick
                )
                .padding(start = AppTheme.dimens.contentPadding)
                .heightIn(min = AppTheme.dimens.listItemMinHeight),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ItemRoundImage(title)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = AppTheme.dimens.listItemMinHeight)
            ) {
                // The initial value Float.MAX_VALUE leaves the logo width uncapped on the first
                // pass. Once layout reports a width, writing this state triggers a recomposition
                // that applies the real cap.
                var logosMaxWidth by remember { mutableStateOf(Float.MAX_VALUE) }
                val density = LocalDensity.current.density
                // For example, if the reported width is 720 px at density 2.0, logosMaxWidth
                // becomes 720 × 0.5 / 2.0 = 360, which the logo box later reads as 360.dp.
                Row(
                    modifier = Modifier
                        .padding(end = AppTheme.dimens.contentPadding)
                        .fillMaxWidth()
                        .onGloballyPositioned {
                            // logos may take up to half of the row width, converted to dp
                            logosMaxWidth = it.size.width * 0.5f / density
                        }
                        .align(Alignment.Center),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) lets the value take the space the logo box leaves and ellipsize
                    // on one line. A disabled row draws the value at 0.3 alpha, the same as the
                    // logos.
                    Text(
                        text = value,
                        modifier = Modifier
                            .weight(1f)
                            .alpha(if (enabled) 1.0f else 0.3f),
                        color = AppTheme.colors.text.primary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.subtitle
                    )
                    // padding(start) comes after widthIn, so the itemSpacing gap between the value
                    // and the logos counts inside the half-width cap. align(Alignment.Top)
                    // overrides the row's vertical centering for this box only.
                    Box(
                        modifier = Modifier
                            .height(AppTheme.dimens.serviceLogosHeight)
                            .alpha(if (enabled) 1.0f else 0.3f)
                            .widthIn(max = logosMaxWidth.dp)
                            .padding(start = AppTheme.dimens.itemSpacing)
                            .align(Alignment.Top),
                        contentAlignment = Alignment.Center
                    ) {
                        // each logo is shifted by its index so that the logos overlap
                        v_2.T(services).forEachIndexed { index, service ->
                            AsyncImage(
                                model = service.logoUrl,
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(end = AppTheme.dimens.serviceLogoOffset * index)
                                    .size(AppTheme.dimens.serviceLogoSize)
                                    .clip(CircleShape),
                                contentScale = ContentScale.Crop,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Unlike the class, this takes services as strings that are handed directly to the image loader as
 * models. It also accepts a null value, and onClick defaults to a no-op.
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
        // The content padding is fixed at 16 dp on the sides and 14 dp on top and bottom, and none
        // of this function's parameters can change it.
        ItemContainer(
            modifier = modifier,
            enabled = enabled,
            onClick = onClick,
            borderColor = BorderColors.empty(),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 14.dp, bottom = 14.dp),
        ) {
            ItemDefaultView(
                modifier = Modifier,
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
                        // Inside the accessory Row, this is the RowScope that LeftImage needs for
                        // alignment. One circle is drawn per string, in list order, with 8 dp
                        // between them on top of each image's own end padding. An empty list draws
                        // no images.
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

/**
 * Takes the RowScope as a plain parameter instead of a receiver, so a caller must pass in the
 * scope of the enclosing Row explicitly.
 */
@Composable
fun LeftImage(scope: RowScope, title: String) {
    // padding comes before size and clip, so the spacing stays outside the image. The circular
    // clip rounds only the imageSize square.
    val modifier = Modifier
        .padding(
            top = AppTheme.dimens.verticalSpacing,
            end = AppTheme.dimens.horizontalSpacing,
            bottom = AppTheme.dimens.verticalSpacing,
        )
        .size(AppTheme.dimens.imageSize)
        .clip(CircleShape)

    // with(scope) brings RowScope.align into reach, which pins the image to the top of the row
    // rather than the row's own vertical alignment.
    val alignedModifier = with(scope) { modifier.align(Alignment.Top) }
    Box(modifier = alignedModifier) {
        // The title string is the model that Coil loads. The content slot holds only
        // SubcomposeAsyncImageContent, so no custom loading or error layout is added.
        SubcomposeAsyncImage(
            model = title,
            contentDescription = null,
            content = { SubcomposeAsyncImageContent() },
        )
    }
}
