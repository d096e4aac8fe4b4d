/*
 * Builds the large headline variants as thin wrappers that each call the shared Headline
 * composable with fixed theme values. Primary variants use the title3 style, the primary large
 * minimum height and space2XL top padding. Secondary variants use headline1 with the secondary
 * large height and top padding. All of them use spaceXS bottom padding. Inverse variants swap the
 * title and right-element colours for inverse ones. Action and tag variants keep a remembered
 * width that Headline updates through a callback and pass it on as the right element's maxWidth,
 * while icon variants pass no such callback.
 */
package ru.evtatia.sdk.guiCompose.views.headlines

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * Primary headline with an optional text action on the right, where both the title and the action
 * use type.inverse. When action is null or empty, the rightElement lambda emits nothing, and
 * onClick is then passed nowhere.
 */
@Composable
fun HeadlinePrimaryActionInverseLargeView(
    text: String,
    modifier: Modifier = Modifier,
    action: String? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {}
) {
    // Starts at Float.MAX_VALUE so the action is effectively unbounded until Headline reports a
    // width through updateRightElementMaxWidth. Writing this state recomposes rightElement with the
    // new limit.
    var rightElementMaxWidth by remember { mutableStateOf(Float.MAX_VALUE) }
    // maxLines is forwarded unchanged, so Headline receives Int.MAX_VALUE whenever the caller sets
    // no limit.
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.inverse,
        textStyle = YooTheme.typography.title3,
        minHeight = YooTheme.dimens.headlinePrimaryLargeMinHeight,
        paddingTop = YooTheme.dimens.space2XL,
        paddingBottom = YooTheme.dimens.spaceXS,
        updateRightElementMaxWidth = { width ->
            rightElementMaxWidth = width
        },
        rightElement = {
            if (!action.isNullOrEmpty()) {
                // Reached only for a non-null, non-empty action; the isNullOrEmpty check also
                // smart-casts action to String for this call.
                HeadlineAction(
                    text = action,
                    textColor = YooTheme.colors.type.inverse,
                    maxWidth = Dp(rightElementMaxWidth),
                    onClick = onClick
                )
            }
        }
    )
}

/**
 * Same structure as the inverse action view, but the title uses type.secondary and the action uses
 * theme.tint, so the two render in different colours.
 */
@Composable
fun HeadlinePrimaryActionLargeView(
    text: String,
    modifier: Modifier = Modifier,
    action: String? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {}
) {
    // remember has no keys, so the last width written by the callback survives recomposition of
    // this call site; until the first write, the action's limit stays at Float.MAX_VALUE.
    var rightElementMaxWidth by remember { mutableStateOf(Float.MAX_VALUE) }
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondary,
        textStyle = YooTheme.typography.title3,
        minHeight = YooTheme.dimens.headlinePrimaryLargeMinHeight,
        paddingTop = YooTheme.dimens.space2XL,
        paddingBottom = YooTheme.dimens.spaceXS,
        updateRightElementMaxWidth = { width ->
            rightElementMaxWidth = width
        },
        rightElement = {
            if (!action.isNullOrEmpty()) {
                // Only the action takes theme.tint here; the title above keeps type.secondary.
                HeadlineAction(
                    text = action,
                    textColor = YooTheme.colors.theme.tint,
                    maxWidth = Dp(rightElementMaxWidth),
                    onClick = onClick
                )
            }
        }
    )
}

/**
 * Primary headline with an optional trailing icon, where the title and the icon tint are both
 * type.inverse. No width state is kept and no updateRightElementMaxWidth callback is passed, so
 * the icon gets no maxWidth from this function.
 */
@Composable
fun HeadlinePrimaryIconInverseLargeView(
    text: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {}
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.inverse,
        textStyle = YooTheme.typography.title3,
        minHeight = YooTheme.dimens.headlinePrimaryLargeMinHeight,
        paddingTop = YooTheme.dimens.space2XL,
        paddingBottom = YooTheme.dimens.spaceXS,
        rightElement = {
            if (painter != null) {
                // Rendered only when painter is non-null; a null painter leaves rightElement empty
                // while the title is still passed to Headline.
                HeadlineIcon(
                    painter = painter,
                    iconTint = YooTheme.colors.type.inverse,
                    onClick = onClick
                )
            }
        }
    )
}

/**
 * Icon variant with the regular colour set: the title uses type.secondary and the icon is tinted
 * with theme.tint.
 */
@Composable
fun HeadlinePrimaryIconLargeView(
    text: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {}
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondary,
        textStyle = YooTheme.typography.title3,
        minHeight = YooTheme.dimens.headlinePrimaryLargeMinHeight,
        paddingTop = YooTheme.dimens.space2XL,
        paddingBottom = YooTheme.dimens.spaceXS,
        rightElement = {
            if (painter != null) {
                HeadlineIcon(
                    painter = painter,
                    iconTint = YooTheme.colors.theme.tint,
                    onClick = onClick
                )
            }
        }
    )
}

/**
 * Plain primary headline with no right element and no click handler; only its title colour,
 * type.inverse, separates it from HeadlinePrimaryLargeView.
 */
@Composable
fun HeadlinePrimaryInverseLargeView(
    text: String,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.inverse,
        textStyle = YooTheme.typography.title3,
        minHeight = YooTheme.dimens.headlinePrimaryLargeMinHeight,
        paddingTop = YooTheme.dimens.space2XL,
        paddingBottom = YooTheme.dimens.spaceXS
    )
}

/**
 * Plain primary headline with the title in type.secondary and no right element.
 */
@Composable
fun HeadlinePrimaryLargeView(
    text: String,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondary,
        textStyle = YooTheme.typography.title3,
        minHeight = YooTheme.dimens.headlinePrimaryLargeMinHeight,
        paddingTop = YooTheme.dimens.space2XL,
        paddingBottom = YooTheme.dimens.spaceXS
    )
}

/**
 * Primary headline whose title is the clickable part: the title uses theme.tint and onClick is
 * forwarded as onLinkClick rather than to a right element. The default handler is an empty lambda.
 */
@Composable
fun HeadlinePrimaryLinkLargeView(
    text: String,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {}
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.theme.tint,
        textStyle = YooTheme.typography.title3,
        minHeight = YooTheme.dimens.headlinePrimaryLargeMinHeight,
        paddingTop = YooTheme.dimens.space2XL,
        paddingBottom = YooTheme.dimens.spaceXS,
        onLinkClick = onClick
    )
}

/**
 * Combines the link-style title with an optional tag on the right. onLinkClick goes only to
 * Headline and onTagClick goes only to HeadlineTag, so the two click targets stay separate.
 * HeadlineTag receives no textColor from this function.
 */
@Composable
fun HeadlinePrimaryLinkTagLargeView(
    text: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    maxLines: Int = Int.MAX_VALUE,
    onLinkClick: () -> Unit = {},
    onTagClick: () -> Unit = {}
) {
    // Tracks the tag's width limit the same way the action views do; the tag reads it through Dp
    // on every recomposition of rightElement.
    var rightElementMaxWidth by remember { mutableStateOf(Float.MAX_VALUE) }
    Headline(
        text = text,
        modifier = modifier,
        textColor = YooTheme.colors.theme.tint,
        textStyle = YooTheme.typography.title3,
        minHeight = YooTheme.dimens.headlinePrimaryLargeMinHeight,
        paddingTop = YooTheme.dimens.space2XL,
        paddingBottom = YooTheme.dimens.spaceXS,
        maxLines = maxLines,
        onLinkClick = onLinkClick,
        updateRightElementMaxWidth = { width ->
            rightElementMaxWidth = width
        },
        rightElement = {
            if (!value.isNullOrEmpty()) {
                // Requires value to be non-null and non-empty; an empty string yields no tag even
                // when onTagClick is set.
                HeadlineTag(
                    text = value,
                    maxWidth = Dp(rightElementMaxWidth),
                    onClick = onTagClick
                )
            }
        }
    )
}

/**
 * Secondary headline with an optional action, where the title uses secondaryInverse and the action
 * uses type.inverse. It switches to headline1 and the secondary large height and top padding, and
 * it renders HeadlineSecondaryAction instead of HeadlineAction.
 */
@Composable
fun HeadlineSecondaryActionInverseLargeView(
    text: String,
    modifier: Modifier = Modifier,
    action: String? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {}
) {
    // Each updateRightElementMaxWidth call overwrites this value, so only the most recently
    // reported width limits the action.
    var rightElementMaxWidth by remember { mutableStateOf(Float.MAX_VALUE) }
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondaryInverse,
        textStyle = YooTheme.typography.headline1,
        minHeight = YooTheme.dimens.headlineSecondaryLargeMinHeight,
        paddingTop = YooTheme.dimens.headlineSecondaryLargePaddingTop,
        paddingBottom = YooTheme.dimens.spaceXS,
        updateRightElementMaxWidth = { width ->
            rightElementMaxWidth = width
        },
        rightElement = {
            if (!action.isNullOrEmpty()) {
                HeadlineSecondaryAction(
                    text = action,
                    textColor = YooTheme.colors.type.inverse,
                    maxWidth = Dp(rightElementMaxWidth),
                    onClick = onClick
                )
            }
        }
    )
}

/**
 * Secondary action variant with the regular colours: the title uses type.secondary and the action
 * uses theme.tint. Otherwise it matches the inverse secondary action view.
 */
@Composable
fun HeadlineSecondaryActionLargeView(
    text: String,
    modifier: Modifier = Modifier,
    action: String? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {}
) {
    var rightElementMaxWidth by remember { mutableStateOf(Float.MAX_VALUE) }
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondary,
        textStyle = YooTheme.typography.headline1,
        minHeight = YooTheme.dimens.headlineSecondaryLargeMinHeight,
        paddingTop = YooTheme.dimens.headlineSecondaryLargePaddingTop,
        paddingBottom = YooTheme.dimens.spaceXS,
        updateRightElementMaxWidth = { width ->
            rightElementMaxWidth = width
        },
        rightElement = {
            if (!action.isNullOrEmpty()) {
                // Dp wraps the raw float as a dp value; for example, a reported width of 120f
                // becomes a 120.dp limit for the action.
                HeadlineSecondaryAction(
                    text = action,
                    textColor = YooTheme.colors.theme.tint,
                    maxWidth = Dp(rightElementMaxWidth),
                    onClick = onClick
                )
            }
        }
    )
}

/**
 * Secondary icon variant with the title in secondaryInverse and the icon tinted type.inverse; like
 * the primary icon views, it keeps no width state.
 */
@Composable
fun HeadlineSecondaryIconInverseLargeView(
    text: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {}
) {
    // Top padding comes from the dedicated headlineSecondaryLargePaddingTop dimen instead of the
    // space2XL token used by the primary views.
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondaryInverse,
        textStyle = YooTheme.typography.headline1,
        minHeight = YooTheme.dimens.headlineSecondaryLargeMinHeight,
        paddingTop = YooTheme.dimens.headlineSecondaryLargePaddingTop,
        paddingBottom = YooTheme.dimens.spaceXS,
        rightElement = {
            if (painter != null) {
                HeadlineIcon(
                    painter = painter,
                    iconTint = YooTheme.colors.type.inverse,
                    onClick = onClick
                )
            }
        }
    )
}

/**
 * Secondary icon variant with the regular colours: the title uses type.secondary and the icon is
 * tinted theme.tint.
 */
@Composable
fun HeadlineSecondaryIconLargeView(
    text: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {}
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondary,
        textStyle = YooTheme.typography.headline1,
        minHeight = YooTheme.dimens.headlineSecondaryLargeMinHeight,
        paddingTop = YooTheme.dimens.headlineSecondaryLargePaddingTop,
        paddingBottom = YooTheme.dimens.spaceXS,
        rightElement = {
            if (painter != null) {
                HeadlineIcon(
                    painter = painter,
                    iconTint = YooTheme.colors.theme.tint,
                    onClick = onClick
                )
            }
        }
    )
}

/**
 * Plain secondary headline with the title in secondaryInverse, no right element and no click
 * handler.
 */
@Composable
fun HeadlineSecondaryInverseLargeView(
    text: String,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondaryInverse,
        textStyle = YooTheme.typography.headline1,
        minHeight = YooTheme.dimens.headlineSecondaryLargeMinHeight,
        paddingTop = YooTheme.dimens.headlineSecondaryLargePaddingTop,
        paddingBottom = YooTheme.dimens.spaceXS
    )
}

/**
 * Plain secondary headline with the title in type.secondary, no right element and no click
 * handling.
 */
@Composable
fun HeadlineSecondaryLargeView(
    text: String,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondary,
        textStyle = YooTheme.typography.headline1,
        minHeight = YooTheme.dimens.headlineSecondaryLargeMinHeight,
        paddingTop = YooTheme.dimens.headlineSecondaryLargePaddingTop,
        paddingBottom = YooTheme.dimens.spaceXS
    )
}
