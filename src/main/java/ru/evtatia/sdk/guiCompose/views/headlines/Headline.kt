/*
 * Builds headline rows. Headline lays out the text and an optional right element in one row, and
 * the other functions are ready-made right elements. The width that updateRightElementMaxWidth
 * reports is in dp, which fits the maxWidth parameter of HeadlineAction, HeadlineSecondaryAction
 * and HeadlineTag. A caller that keeps that width in state and passes it back caps those elements
 * at half the row.
 */
package ru.evtatia.sdk.guiCompose.views.headlines

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.tagbutton.TagButton
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.tags.TagButtonType

/**
 * The base of every headline: the text (a link when [onLinkClick] is given) and an optional right element.
 * [updateRightElementMaxWidth] receives half of the measured row width, in dp, as the right element's cap.
 */
@Composable
fun Headline(
    text: String,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE,
    textColor: Color = YooTheme.colors.type.secondary,
    textStyle: TextStyle = YooTheme.typography.title3,
    minHeight: Dp = YooTheme.dimens.headlinePrimaryDefaultMinHeight,
    startHorizontalPadding: Dp = YooTheme.dimens.spaceM,
    endHorizontalPadding: Dp = YooTheme.dimens.spaceXS,
    paddingTop: Dp = 0.dp,
    paddingBottom: Dp = 0.dp,
    onLinkClick: (() -> Unit)? = null,
    updateRightElementMaxWidth: ((Float) -> Unit)? = null,
    rightElement: (@Composable RowScope.() -> Unit)? = null,
) {
    // This is pixels per dp; it turns the measured pixel width into dp.
    val density = LocalDensity.current.density
    // onGloballyPositioned comes after fillMaxWidth and before padding, so it sees the full row
    // width with the padding included. A 1080 px row at density 3 reports 1080 × 0.5 / 3 = 180 dp.
    // The callback runs again each time the row is placed, so the reported value follows size
    // changes.
    Row(
        modifier = modifier
            .testTag("Headline.root")
            .fillMaxWidth()
            .heightIn(min = minHeight)
            .onGloballyPositioned { coordinates ->
                updateRightElementMaxWidth?.invoke(coordinates.size.width * 0.5f / density)
            }
            .padding(start = startHorizontalPadding, end = endHorizontalPadding, top = paddingTop, bottom = paddingBottom),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) makes the row measure the right element first and give the text what is left.
        // A long text is then ellipsized at maxLines instead of pushing the right element out. The
        // text is only clickable when onLinkClick is given.
        Text(
            text = text,
            modifier = Modifier
                .weight(1f)
                .then(if (onLinkClick != null) Modifier.clickable(onClick = onLinkClick) else Modifier),
            color = textColor,
            style = textStyle,
            maxLines = maxLines,
            overflow = TextOverflow.Ellipsis,
        )
        // The right element is invoked with the row's RowScope, so it can use row modifiers such
        // as weight or align.
        rightElement?.invoke(this)
    }
}

/** A text action at the end of a headline. */
@Composable
fun HeadlineAction(
    text: String,
    textColor: Color,
    maxWidth: Dp,
    onClick: () -> Unit,
) = Text(
    text = text,
    modifier = Modifier
        .widthIn(max = maxWidth)
        .clickable(onClick = onClick)
        .padding(horizontal = YooTheme.dimens.spaceS, vertical = YooTheme.dimens.spaceXS),
    color = textColor,
    style = YooTheme.typography.body,
    maxLines = 1,
    overflow = TextOverflow.Ellipsis,
)

/** A secondary (caption sized) text action at the end of a headline. */
@Composable
fun HeadlineSecondaryAction(
    text: String,
    textColor: Color,
    maxWidth: Dp,
    onClick: () -> Unit,
) = Text(
    text = text,
    modifier = Modifier
        .widthIn(max = maxWidth)
        .clickable(onClick = onClick)
        .padding(horizontal = YooTheme.dimens.spaceS, vertical = YooTheme.dimens.spaceXS),
    color = textColor,
    style = YooTheme.typography.caption1,
    maxLines = 1,
    overflow = TextOverflow.Ellipsis,
)

/** An icon button at the end of a headline. */
@Composable
fun HeadlineIcon(
    painter: Painter,
    iconTint: Color,
    onClick: () -> Unit,
) = IconButton(onClick = onClick) {
    // The icon has no content description, so screen readers don't read it out.
    Icon(painter = painter, contentDescription = null, tint = iconTint)
}

/** A tag at the end of a headline. */
@Composable
fun HeadlineTag(
    text: String,
    maxWidth: Dp,
    onClick: () -> Unit,
) = TagButton(
    text = text,
    modifier = Modifier.widthIn(max = maxWidth).padding(horizontal = YooTheme.dimens.spaceS),
    type = TagButtonType.NORMAL,
    onClick = onClick,
)
