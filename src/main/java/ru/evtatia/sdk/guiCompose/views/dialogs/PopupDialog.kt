/*
 * Shows a fixed-size modal card built from a PopupContent. A top bar holds a close icon and an
 * optional hide button. Below it is a scrollable body with an image, title, description and an
 * optional list, and an optional action button floats over the bottom of that body. The top bar
 * and the action box report their measured heights into state through onGloballyPositioned. The
 * image height subtracts the bar height, and a trailing spacer matches the action box height, so
 * scrolled content can end above the overlaid button. Two private helpers draw the list variants,
 * one row per item with an icon and clickable text.
 */
package ru.evtatia.sdk.guiCompose.views.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import ru.evtatia.sdk.guiCompose.R
import theme.RippleTheme
import ru.evtatia.sdk.guiCompose.theme.RippleType
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import views.buttons.FlatSecondaryButtonView
import views.buttons.PrimaryButtonView

/**
 * These dp bounds drive both size decisions: width uses the closed range 360..600, while height
 * uses 360 and anything above it.
 */
private const val W360 = 360
private const val W600 = 600

/**
 * Всплывающий диалог.
 *
 * @param content Контент для отображения в диалоге.
 * @param onDismissRequest Callback, который будет вызван при необходимости закрытия диалога.
 * @param modifier Опциональный Modifier для корневого Composable PopupDialog.
 * @param onActionClick Опциональный callback, который будет вызван при нажатии на кнопку действия.
 * @param onHideClick Опциональный callback, который будет вызван при нажатии на кнопку скрытия.
 * @param onCancelClick Опциональный callback, который будет вызван при нажатии на иконку закрытия.
 */
@Composable
fun PopupDialog(
    content: PopupContent,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    onActionClick: () -> Unit = {},
    onHideClick: () -> Unit = {},
    onCancelClick: () -> Unit = {}
) {
    // One scroll state is shared by the body column, which scrolls with it, and the top bar, whose
    // shadow depends on its value.
    val state = rememberScrollState()
    // Both heights are in dp. The top one starts at Float.MAX_VALUE and the bottom one at zero.
    // They keep that value until onGloballyPositioned reports a measured size.
    var topContainerHeight by remember { mutableStateOf(Float.MAX_VALUE) }
    var bottomContainerHeight by remember { mutableStateOf(0f) }
    // This is the pixels-per-dp factor, used to turn the pixel sizes from onGloballyPositioned
    // into dp; for example, 144 px at density 3 gives 48 dp.
    val density = LocalDensity.current.density
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // Fixed size on screens of typical width, proportional to the screen otherwise
    val dialogWidth = if (screenWidthDp in W360..W600) {
        YooTheme.dimens.ymAlertDialogWidth
    } else {
        (YooTheme.dimens.ymAlertDialogWidthProportion * screenWidthDp).dp
    }
    // The test is on screen width, not height: any width of 360 dp or more gets the fixed height,
    // and narrower screens take a proportion of the screen height; for example, width 320 and
    // height 640 gives ymAlertDialogHeightProportion * 640 dp.
    val dialogHeight = if (screenWidthDp in W360..Int.MAX_VALUE) {
        YooTheme.dimens.ymAlertDialogHeight
    } else {
        (YooTheme.dimens.ymAlertDialogHeightProportion * screenHeightDp).dp
    }
    // Taps on the scrim do not close the dialog, while a back press still reaches onDismissRequest
    // through the DialogProperties default.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnClickOutside = false,
        )
    ) {
        RippleTheme(RippleType.Colored) {
            // The caller's modifier comes first, and the test tag, fixed size, clip and background
            // are appended after it; clipping before background keeps the card colour inside the
            // rounded corners.
            Column(
                modifier = modifier
                    .testTag("PopupDialog.root")
                    .size(dialogWidth, dialogHeight)
                    .clip(RoundedCornerShape(size = YooTheme.dimens.radiusDialog))
                    .background(YooTheme.colors.theme.tintCard),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The bar stays flat while the body is at its top and gains elevationXS once any
                // scroll has happened, so it casts a shadow over content passing beneath it.
                val hideIconElevation = if (state.value > 0) {
                    YooTheme.dimens.elevationXS
                } else {
                    0.dp
                }
                // The shadow is applied before the background so it shows around the bar, and the
                // opaque background hides body content scrolled under it.
                Row(
                    modifier = Modifier
                        .onGloballyPositioned {
                            // Writing this state recomposes its readers, so the image height below
                            // is recomputed with the bar's real height in dp.
                            topContainerHeight = it.size.height.div(density)
                        }
                        .fillMaxWidth()
                        .shadow(elevation = hideIconElevation)
                        .background(YooTheme.colors.theme.tintCard),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Tapping the close icon runs onCancelClick first and then onDismissRequest,
                    // so the caller's cancel handler sees the dialog before dismissal; the ripple
                    // is unbounded because the icon has no background of its own.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_close_m),
                        contentDescription = null,
                        modifier = Modifier
                            .testTag("PopupDialog.actionClose")
                            .padding(YooTheme.dimens.spaceM)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = ripple(bounded = false),
                                onClick = {
                                    onCancelClick()
                                    onDismissRequest()
                                }
                            ),
                        tint = YooTheme.colors.theme.tint
                    )
                    // The hide button appears only when hideText is non-null; SpaceBetween pushes
                    // it to the end, and without it the close icon sits alone at the start. Like
                    // the close icon, it calls its own callback before onDismissRequest.
                    content.hideText?.let {
                        FlatSecondaryButtonView(
                            text = it,
                            modifier = Modifier.padding(YooTheme.dimens.spaceXS),
                            onClick = {
                                onHideClick()
                                onDismissRequest()
                            }
                        )
                    }
                }
                // With weight 1f this box takes all height the fixed-size root has left after the
                // top bar, and it stacks the scrolling column under the action overlay.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The column scrolls only when its children are taller than the box around it.
                    Column(
                        modifier = Modifier
                            .verticalScroll(state)
                            .fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The image gets half the dialog height minus the top bar; for example, a
                        // 500 dp dialog with a 48 dp bar gives 250 - 48 = 202 dp, scaled with Fit
                        // inside that area.
                        content.image?.let {
                            Image(
                                painter = it,
                                contentDescription = null,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(dialogHeight / 2 - topContainerHeight.dp),
                                contentScale = ContentScale.Fit
                            )
                        }
                        // The title is centred with spaceXL on the sides and top and no bottom
                        // padding; the description follows it spaceXS lower with the same side
                        // insets.
                        content.title?.let {
                            Text(
                                text = it,
                                modifier = Modifier
                                    .testTag("PopupDialog.title")
                                    .fillMaxWidth()
                                    .padding(
                                        start = YooTheme.dimens.spaceXL,
                                        top = YooTheme.dimens.spaceXL,
                                        end = YooTheme.dimens.spaceXL,
                                        bottom = 0.dp
                                    ),
                                textAlign = TextAlign.Center,
                                style = YooTheme.typography.title2
                            )
                        }
                        content.description?.let {
                            Text(
                                text = it,
                                modifier = Modifier
                                    .testTag("PopupDialog.description")
                                    .fillMaxWidth()
                                    .padding(
                                        start = YooTheme.dimens.spaceXL,
                                        top = YooTheme.dimens.spaceXS,
                                        end = YooTheme.dimens.spaceXL,
                                        bottom = 0.dp
                                    ),
                                color = YooTheme.colors.type.secondary,
                                textAlign = TextAlign.Center,
                                style = YooTheme.typography.body
                            )
                        }
                        // Only the two list subtypes add rows after the description; any other
                        // PopupContent kind adds nothing here.
                        when (content) {
                            is PopupContent.ListContent -> ListContent(content.content)
                            is PopupContent.TitleListContent -> TitleListContent(content.content)
                            else -> Unit
                        }
                        // This spacer is as tall as the action box, so the last content can scroll
                        // clear of the overlaid button; it stays zero when there is no action box,
                        // because only that box writes bottomContainerHeight.
                        Spacer(
                            Modifier
                                .height(bottomContainerHeight.dp)
                        )
                    }
                    // Composed after the scrolling column inside the same Box, the action box is
                    // drawn on top of it and pinned to the bottom edge.
                    content.actionText?.let {
                        // onGloballyPositioned comes before padding in the chain, so the reported
                        // height includes the padding around the button. The gradient offsets are
                        // in pixels, so space2XL is multiplied by density; the box fades from
                        // transparent to the card colour over that distance and stays solid below
                        // it.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .align(Alignment.BottomCenter)
                                .onGloballyPositioned {
                                    bottomContainerHeight = it.size.height.div(density)
                                }
                                .background(
                                    Brush.linearGradient(
                                        colors = listOf(
                                            Color.Transparent,
                                            YooTheme.colors.theme.tintCard
                                        ),
                                        start = Offset(0f, 0f),
                                        end = Offset(
                                            0f,
                                            YooTheme.dimens.space2XL.value * density
                                        )
                                    )
                                )
                                .padding(
                                    start = YooTheme.dimens.spaceXL,
                                    top = YooTheme.dimens.space2XL,
                                    end = YooTheme.dimens.spaceXL,
                                    bottom = YooTheme.dimens.spaceXL
                                ),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The action button calls only onActionClick and, unlike the close and
                            // hide controls, does not call onDismissRequest, so the dialog stays
                            // open unless the caller closes it.
                            PrimaryButtonView(
                                text = it,
                                modifier = Modifier.fillMaxWidth(),
                                onClick = onActionClick
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws each plain list item as a row with a check icon tinted primary, followed by its value as
 * clickable secondary-coloured text.
 */
@Composable
private fun ListContent(list: List<PopupContent.ListItem>?) {
    // A null or empty list draws nothing, not even the leading spacer.
    if (!list.isNullOrEmpty()) {
        Spacer(modifier = Modifier.height(YooTheme.dimens.spaceXL))
        list.forEach { item ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = YooTheme.dimens.spaceXL,
                        vertical = YooTheme.dimens.spaceXS
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_ok_m_vector),
                    contentDescription = null,
                    tint = YooTheme.colors.type.primary
                )
                // The value is used as-is when it is already an AnnotatedString and is wrapped
                // from toString() otherwise, so styled values keep their spans. A tap passes the
                // character offset to item.onClick and is ignored when that callback is null.
                ClickableText(
                    text = item.value as? AnnotatedString ?: AnnotatedString(item.value.toString()),
                    modifier = Modifier
                        .testTag("PopupDialog.listItemValue")
                        .padding(start = YooTheme.dimens.spaceM),
                    style = YooTheme.typography.body.copy(color = YooTheme.colors.type.secondary),
                    onClick = { item.onClick?.invoke(it) }
                )
            }
        }
    }
}

/**
 * Draws each titled list item as a row with the item's own icon tinted with the theme tint and,
 * beside it, a column holding a title and an optional subtitle.
 */
@Composable
private fun TitleListContent(list: List<PopupContent.TitleListItem>?) {
    // As with ListContent, a null or empty list draws nothing at all.
    if (!list.isNullOrEmpty()) {
        Spacer(modifier = Modifier.height(YooTheme.dimens.spaceXL))
        list.forEach { item ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = YooTheme.dimens.spaceXL,
                        vertical = YooTheme.dimens.spaceXS
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    painter = item.image,
                    contentDescription = null,
                    tint = YooTheme.colors.theme.tint
                )
                Column(
                    modifier = Modifier
                        .padding(start = YooTheme.dimens.spaceM),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The title uses the same conversion as list values; the tapped character
                    // offset goes to onTitleClick, and taps are ignored when that callback is
                    // null.
                    ClickableText(
                        text = item.title as? AnnotatedString ?: AnnotatedString(item.title.toString()),
                        modifier = Modifier
                            .testTag("PopupDialog.titleListItemTitle"),
                        style = YooTheme.typography.bodyMedium,
                        onClick = { item.onTitleClick?.invoke(it) }
                    )
                    // The subtitle is skipped when null; otherwise it sits spaceXS below the title
                    // in secondary colour and passes its tap offset to onSubtitleClick.
                    item.subtitle?.let {
                        ClickableText(
                            text = it as? AnnotatedString ?: AnnotatedString(it.toString()),
                            modifier = Modifier
                                .testTag("PopupDialog.titleListItemSubtitle")
                                .padding(top = YooTheme.dimens.spaceXS),
                            style = YooTheme.typography.body.copy(
                                color = YooTheme.colors.type.secondary
                            ),
                            onClick = { offset -> item.onSubtitleClick?.invoke(offset) }
                        )
                    }
                }
            }
        }
    }
}
