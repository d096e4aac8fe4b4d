/*
 * Builds a family of headline composables that each forward theme-derived colour, typography,
 * minimum height and padding to a shared Headline composable, optionally adding a trailing
 * element. The primary tier uses title3, the primary minimum height, spaceM start padding and
 * spaceXS end padding. The secondary tier uses headline1, the secondary minimum height and spaceXS
 * on both sides. Inverse variants swap in inverse colours. Action and tag variants keep a
 * remembered width that Headline writes through a callback and the trailing element reads back as
 * its maximum width.
 */
package ru.evtatia.sdk.guiCompose.views.headlines

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp

import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * By default maxLines applies no line limit and onClick does nothing. A null or empty action
 * leaves the right slot as an empty lambda, so no action is drawn.
 */
@Composable
fun HeadlinePrimaryActionInverseView(
    text: String,
    modifier: Modifier = Modifier,
    action: String? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {}
) {
    // The state starts at Float.MAX_VALUE, so the action is effectively uncapped until Headline
    // reports a width. It is remembered without keys, so it keeps its last reported value across
    // recompositions even when text or action change.
    val rightElementMaxWidth = remember {
        mutableStateOf(Float.MAX_VALUE)
    }
    // Headline writes the new width through updateRightElementMaxWidth. Because the rightElement
    // lambda reads rightElementMaxWidth.value, that write causes the action to recompose with the
    // new limit.
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.inverse,
        textStyle = YooTheme.typography.title3,
        minHeight = YooTheme.dimens.headlinePrimaryDefaultMinHeight,
        startHorizontalPadding = YooTheme.dimens.spaceM,
        endHorizontalPadding = YooTheme.dimens.spaceXS,
        updateRightElementMaxWidth = { newValue ->
            rightElementMaxWidth.value = newValue
        },
        rightElement = {
            if (!action.isNullOrEmpty()) {
                // Dp wraps the raw float without any density conversion, so the number Headline
                // reports is treated as dp. At the initial value the cap is Dp(Float.MAX_VALUE).
                HeadlineAction(
                    text = action,
                    textColor = YooTheme.colors.type.inverse,
                    maxWidth = Dp(rightElementMaxWidth.value),
                    onClick = onClick
                )
            }
        }
    )
}

/**
 * Same wiring as the inverse action variant, but on a regular background. The headline text uses
 * the secondary type colour while the action uses the theme tint, so the two colours differ here
 * but match in the inverse variant.
 */
@Composable
fun HeadlinePrimaryActionView(
    text: String,
    modifier: Modifier = Modifier,
    action: String? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {}
) {
    val rightElementMaxWidth = remember {
        mutableStateOf(Float.MAX_VALUE)
    }
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondary,
        textStyle = YooTheme.typography.title3,
        minHeight = YooTheme.dimens.headlinePrimaryDefaultMinHeight,
        startHorizontalPadding = YooTheme.dimens.spaceM,
        endHorizontalPadding = YooTheme.dimens.spaceXS,
        updateRightElementMaxWidth = { newValue ->
            rightElementMaxWidth.value = newValue
        },
        rightElement = {
            if (!action.isNullOrEmpty()) {
                // `action` is smart-cast to a non-null String after the isNullOrEmpty check, so it
                // can be passed as `text` without `!!`.
                HeadlineAction(
                    text = action,
                    textColor = YooTheme.colors.theme.tint,
                    maxWidth = Dp(rightElementMaxWidth.value),
                    onClick = onClick
                )
            }
        }
    )
}

/**
 * Icon variants keep no width state and pass no updateRightElementMaxWidth. Visibility depends
 * only on painter being non-null, with no emptiness check comparable to the text-based variants.
 */
@Composable
fun HeadlinePrimaryIconInverseView(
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
        minHeight = YooTheme.dimens.headlinePrimaryDefaultMinHeight,
        startHorizontalPadding = YooTheme.dimens.spaceM,
        endHorizontalPadding = YooTheme.dimens.spaceXS,
        rightElement = {
            if (painter != null) {
                // Arguments are positional, so their order must match HeadlineIcon's parameter
                // order of painter, colour, then click handler.
                HeadlineIcon(
                    painter,
                    YooTheme.colors.type.inverse,
                    onClick
                )
            }
        }
    )
}

/**
 * Differs from the inverse icon variant only in colours: secondary text and a tint-coloured icon.
 */
@Composable
fun HeadlinePrimaryIconView(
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
        minHeight = YooTheme.dimens.headlinePrimaryDefaultMinHeight,
        startHorizontalPadding = YooTheme.dimens.spaceM,
        endHorizontalPadding = YooTheme.dimens.spaceXS,
        rightElement = {
            if (painter != null) {
                HeadlineIcon(
                    painter,
                    YooTheme.colors.theme.tint,
                    onClick
                )
            }
        }
    )
}

/**
 * Without a rightElement or click handler, this is the plain inverse headline of the primary tier.
 */
@Composable
fun HeadlinePrimaryInverseView(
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
        minHeight = YooTheme.dimens.headlinePrimaryDefaultMinHeight,
        startHorizontalPadding = YooTheme.dimens.spaceM,
        endHorizontalPadding = YooTheme.dimens.spaceXS
    )
}

/**
 * Two independent callbacks are involved: onLinkClick goes to Headline for the text itself, while
 * onTagClick goes only to the tag. A null or empty value hides the tag but keeps the text
 * clickable.
 */
@Composable
fun HeadlinePrimaryLinkTagView(
    text: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    maxLines: Int = Int.MAX_VALUE,
    onLinkClick: () -> Unit = {},
    onTagClick: () -> Unit = {}
) {
    // Same remembered cap as the action variants. Here it limits the tag's width instead of an
    // action's.
    val rightElementMaxWidth = remember {
        mutableStateOf(Float.MAX_VALUE)
    }
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.theme.tint,
        textStyle = YooTheme.typography.title3,
        minHeight = YooTheme.dimens.headlinePrimaryDefaultMinHeight,
        startHorizontalPadding = YooTheme.dimens.spaceM,
        endHorizontalPadding = YooTheme.dimens.spaceXS,
        onLinkClick = onLinkClick,
        updateRightElementMaxWidth = { newValue ->
            rightElementMaxWidth.value = newValue
        },
        rightElement = {
            if (!value.isNullOrEmpty()) {
                // The tag receives no colour argument, unlike HeadlineAction, so its colours are
                // whatever HeadlineTag applies.
                HeadlineTag(
                    text = value,
                    maxWidth = Dp(rightElementMaxWidth.value),
                    onClick = onTagClick
                )
            }
        }
    )
}

/**
 * The text is drawn in the theme tint and onClick is routed to Headline as onLinkClick. There is
 * no right element and no width state.
 */
@Composable
fun HeadlinePrimaryLinkView(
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
        minHeight = YooTheme.dimens.headlinePrimaryDefaultMinHeight,
        startHorizontalPadding = YooTheme.dimens.spaceM,
        endHorizontalPadding = YooTheme.dimens.spaceXS,
        onLinkClick = onClick
    )
}

/**
 * This is the base primary headline: secondary type colour, title3, and the primary minimum height
 * and padding.
 */
@Composable
fun HeadlinePrimaryView(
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
        minHeight = YooTheme.dimens.headlinePrimaryDefaultMinHeight,
        startHorizontalPadding = YooTheme.dimens.spaceM,
        endHorizontalPadding = YooTheme.dimens.spaceXS
    )
}

/**
 * In the secondary tier, the start padding shrinks from spaceM to spaceXS and the text uses
 * secondaryInverse rather than inverse. The trailing element is HeadlineSecondaryAction instead of
 * HeadlineAction.
 */
@Composable
fun HeadlineSecondaryActionInverseView(
    text: String,
    modifier: Modifier = Modifier,
    action: String? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {}
) {
    // Same purpose as in the primary action views: Float.MAX_VALUE means no cap until Headline
    // reports a width.
    val rightElementMaxWidth = remember {
        mutableStateOf(Float.MAX_VALUE)
    }
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondaryInverse,
        textStyle = YooTheme.typography.headline1,
        minHeight = YooTheme.dimens.headlineSecondaryDefaultMinHeight,
        startHorizontalPadding = YooTheme.dimens.spaceXS,
        endHorizontalPadding = YooTheme.dimens.spaceXS,
        updateRightElementMaxWidth = { newValue ->
            rightElementMaxWidth.value = newValue
        },
        rightElement = {
            if (!action.isNullOrEmpty()) {
                // On inverse surfaces the action uses the inverse colour while the text uses
                // secondaryInverse, so the text and the action are drawn in different colours.
                HeadlineSecondaryAction(
                    text = action,
                    textColor = YooTheme.colors.type.inverse,
                    maxWidth = Dp(rightElementMaxWidth.value),
                    onClick = onClick
                )
            }
        }
    )
}

/**
 * Mirrors HeadlineSecondaryActionInverseView but on a regular background, with a tint-coloured
 * action.
 */
@Composable
fun HeadlineSecondaryActionView(
    text: String,
    modifier: Modifier = Modifier,
    action: String? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {}
) {
    val rightElementMaxWidth = remember {
        mutableStateOf(Float.MAX_VALUE)
    }
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondary,
        textStyle = YooTheme.typography.headline1,
        minHeight = YooTheme.dimens.headlineSecondaryDefaultMinHeight,
        startHorizontalPadding = YooTheme.dimens.spaceXS,
        endHorizontalPadding = YooTheme.dimens.spaceXS,
        updateRightElementMaxWidth = { newValue ->
            rightElementMaxWidth.value = newValue
        },
        rightElement = {
            if (!action.isNullOrEmpty()) {
                HeadlineSecondaryAction(
                    text = action,
                    textColor = YooTheme.colors.theme.tint,
                    maxWidth = Dp(rightElementMaxWidth.value),
                    onClick = onClick
                )
            }
        }
    )
}

/**
 * The secondary-tier icon variant uses the same presence rule as the primary one: the icon is
 * drawn only when painter is non-null.
 */
@Composable
fun HeadlineSecondaryIconInverseView(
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
        textColor = YooTheme.colors.type.secondaryInverse,
        textStyle = YooTheme.typography.headline1,
        minHeight = YooTheme.dimens.headlineSecondaryDefaultMinHeight,
        startHorizontalPadding = YooTheme.dimens.spaceXS,
        endHorizontalPadding = YooTheme.dimens.spaceXS,
        rightElement = {
            if (painter != null) {
                HeadlineIcon(
                    painter,
                    YooTheme.colors.type.inverse,
                    onClick
                )
            }
        }
    )
}

/**
 * On a regular background the icon takes the theme tint while the text stays in the secondary
 * colour.
 */
@Composable
fun HeadlineSecondaryIconView(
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
        minHeight = YooTheme.dimens.headlineSecondaryDefaultMinHeight,
        startHorizontalPadding = YooTheme.dimens.spaceXS,
        endHorizontalPadding = YooTheme.dimens.spaceXS,
        rightElement = {
            if (painter != null) {
                HeadlineIcon(
                    painter,
                    YooTheme.colors.theme.tint,
                    onClick
                )
            }
        }
    )
}

/**
 * The plain secondary headline on an inverse surface, with no trailing element.
 */
@Composable
fun HeadlineSecondaryInverseView(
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
        minHeight = YooTheme.dimens.headlineSecondaryDefaultMinHeight,
        startHorizontalPadding = YooTheme.dimens.spaceXS,
        endHorizontalPadding = YooTheme.dimens.spaceXS
    )
}

/**
 * The base secondary headline: secondary colour, headline1, and spaceXS padding on both sides.
 */
@Composable
fun HeadlineSecondaryView(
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
        minHeight = YooTheme.dimens.headlineSecondaryDefaultMinHeight,
        startHorizontalPadding = YooTheme.dimens.spaceXS,
        endHorizontalPadding = YooTheme.dimens.spaceXS
    )
}
