/*
 * Composables that draw small primary headlines by passing one fixed set of sizes to Headline:
 * bodyMedium text, the small primary minimum height, spaceM start padding and space3XS end
 * padding. Each variant picks a text color (secondary, or inverse for the inverse ones) and an
 * optional right element: a text action, an icon or nothing. The action variants keep a width
 * state that Headline writes back through a callback, so the action's maximum width follows
 * Headline's layout.
 */
package ru.evtatia.sdk.guiCompose.views.headlines

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * Small primary headline with action
 */
@Composable
fun HeadlinePrimaryActionSmallView(
    text: String,
    modifier: Modifier = Modifier,
    action: String? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {},
) {
    // Starts at Float.MAX_VALUE so the action has no width limit until Headline reports a width
    // through updateRightElementMaxWidth. Each report writes this state and recomposes the action
    // with the new limit. The callback is remembered so the same lambda instance is passed on
    // every recomposition.
    val rightElementMaxWidth = remember {
        mutableStateOf(Float.MAX_VALUE)
    }
    // Only the color of the text and action comes from the caller's choice of variant; the other
    // style values are shared by every function here, so changing one means changing all six
    // calls.
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondary,
        textStyle = YooTheme.typography.bodyMedium,
        minHeight = YooTheme.dimens.headlinePrimarySmallMinHeight,
        startHorizontalPadding = YooTheme.dimens.spaceM,
        endHorizontalPadding = YooTheme.dimens.space3XS,
        updateRightElementMaxWidth = remember { { rightElementMaxWidth.value = it } },
        rightElement = {
            if (!action.isNullOrEmpty()) {
                // Shown only when action is neither null nor empty, so action = "" yields an empty
                // right slot and onClick is never reached. The stored Float is wrapped in Dp, so
                // it is read as a dp value; before the first report this is Dp(Float.MAX_VALUE),
                // which leaves the action unbounded.
                HeadlineAction(
                    text = action,
                    textColor = YooTheme.colors.theme.tint,
                    maxWidth = Dp(rightElementMaxWidth.value),
                    onClick = onClick,
                )
            }
        },
    )
}

/**
 * Small primary inverse headline with action
 */
@Composable
fun HeadlinePrimaryActionInverseSmallView(
    text: String,
    modifier: Modifier = Modifier,
    action: String? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {},
) {
    // Each call site holds its own remembered state, so two inverse headlines on one screen never
    // share a width limit.
    val rightElementMaxWidth = remember {
        mutableStateOf(Float.MAX_VALUE)
    }
    // Differs from the non-inverse action headline only in color: the text and the action both use
    // the inverse type color, rather than secondary text with a theme-tint action.
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.inverse,
        textStyle = YooTheme.typography.bodyMedium,
        minHeight = YooTheme.dimens.headlinePrimarySmallMinHeight,
        startHorizontalPadding = YooTheme.dimens.spaceM,
        endHorizontalPadding = YooTheme.dimens.space3XS,
        updateRightElementMaxWidth = remember { { rightElementMaxWidth.value = it } },
        rightElement = {
            if (!action.isNullOrEmpty()) {
                // Without the trailing comma the call is the same as in the non-inverse variant;
                // it obeys the same null-or-empty rule and width bound.
                HeadlineAction(
                    text = action,
                    textColor = YooTheme.colors.type.inverse,
                    maxWidth = Dp(rightElementMaxWidth.value),
                    onClick = onClick
                )
            }
        },
    )
}

/**
 * Small primary headline with icon
 */
@Composable
fun HeadlinePrimaryIconSmallView(
    text: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {},
) {
    // updateRightElementMaxWidth is not passed, so the icon gets no width limit from this
    // function, unlike the action variants.
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondary,
        textStyle = YooTheme.typography.bodyMedium,
        minHeight = YooTheme.dimens.headlinePrimarySmallMinHeight,
        startHorizontalPadding = YooTheme.dimens.spaceM,
        endHorizontalPadding = YooTheme.dimens.space3XS,
        rightElement = {
            if (painter != null) {
                // Drawn only for a non-null painter; onClick is attached to the icon alone, so
                // with no painter the headline offers nothing to click.
                HeadlineIcon(
                    painter = painter,
                    iconTint = YooTheme.colors.theme.tint,
                    onClick = onClick,
                )
            }
        },
    )
}

/**
 * Small primary inverse headline with icon
 */
@Composable
fun HeadlinePrimaryIconInverseSmallView(
    text: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {},
) {
    // Both the text and the icon tint use the inverse type color, so they always match.
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.inverse,
        textStyle = YooTheme.typography.bodyMedium,
        minHeight = YooTheme.dimens.headlinePrimarySmallMinHeight,
        startHorizontalPadding = YooTheme.dimens.spaceM,
        endHorizontalPadding = YooTheme.dimens.space3XS,
        rightElement = {
            if (painter != null) {
                HeadlineIcon(
                    painter = painter,
                    iconTint = YooTheme.colors.type.inverse,
                    onClick = onClick,
                )
            }
        },
    )
}

/**
 * Small primary headline
 */
@Composable
fun HeadlinePrimarySmallView(
    text: String,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE,
) {
    // Has no right element and no click handler; only text, modifier and maxLines come from the
    // caller.
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondary,
        textStyle = YooTheme.typography.bodyMedium,
        minHeight = YooTheme.dimens.headlinePrimarySmallMinHeight,
        startHorizontalPadding = YooTheme.dimens.spaceM,
        endHorizontalPadding = YooTheme.dimens.space3XS,
    )
}

/**
 * Small primary inverse headline
 */
@Composable
fun HeadlinePrimaryInverseSmallView(
    text: String,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE,
) {
    // Same as the plain small headline except that the text uses the inverse type color.
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.inverse,
        textStyle = YooTheme.typography.bodyMedium,
        minHeight = YooTheme.dimens.headlinePrimarySmallMinHeight,
        startHorizontalPadding = YooTheme.dimens.spaceM,
        endHorizontalPadding = YooTheme.dimens.space3XS,
    )
}
