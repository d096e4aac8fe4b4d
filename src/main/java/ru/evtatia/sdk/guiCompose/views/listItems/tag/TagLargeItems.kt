package ru.evtatia.sdk.guiCompose.views.listItems.tag

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ContentElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.LeftElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ListItem
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.RightElement

/**
 * Large list item with a round image on the left and a tag label on the right.
 *
 * Clicking the item triggers [onClick].
 *
 * @param title Main title text.
 * @param subtitle Secondary text of the item.
 * @param modifier [Modifier] applied to the item.
 * @param value Optional tag label displayed on the right side.
 * @param valueEnabled Enabled state passed to the tag.
 * @param painter Optional image displayed on the left.
 * @param enabled Whether the item is enabled.
 * @param hasDivider Whether a divider is shown.
 * @param onClick Called when the item is clicked.
 */
@Composable
fun ItemImageRoundTagLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueEnabled: Boolean = true,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // A null painter leaves the left slot empty rather than showing a placeholder image, and a
    // null value drops the tag entirely. An empty string is not null, so it still builds a Tag
    // with an empty label.
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = painter?.let { LeftElement.ImageRound(it) },
        rightElement = value?.let { RightElement.Tag(it, valueEnabled) },
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Large list item with an image on the left and a tag label on the right.
 *
 * Clicking the item triggers [onClick].
 *
 * @param title Main title text.
 * @param subtitle Secondary text of the item.
 * @param modifier [Modifier] applied to the item.
 * @param value Optional tag label displayed on the right side.
 * @param valueEnabled Enabled state passed to the tag.
 * @param painter Optional image displayed on the left.
 * @param enabled Whether the item is enabled.
 * @param hasDivider Whether a divider is shown.
 * @param onClick Called when the item is clicked.
 */
@Composable
fun ItemImageTagLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueEnabled: Boolean = true,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // valueEnabled reaches the tag only as useElement and only when value is non-null. With no tag
    // it has no effect, and it is set apart from the item's own enabled flag, so the two can
    // differ.
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = painter?.let { LeftElement.Image(it) },
        rightElement = value?.let { RightElement.Tag(it, valueEnabled) },
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Large list item with a value label on the left and a tag label on the right.
 *
 * The left element uses [LeftElement.ValueFade] style.
 * Clicking the item triggers [onClick].
 *
 * @param title Main title text.
 * @param subtitle Secondary text of the item.
 * @param modifier [Modifier] applied to the item.
 * @param value Optional tag label displayed on the right side.
 * @param valueEnabled Enabled state passed to the tag.
 * @param leftValue Optional value label displayed on the left.
 * @param enabled Whether the item is enabled.
 * @param hasDivider Whether a divider is shown.
 * @param onClick Called when the item is clicked.
 */
@Composable
fun ItemValueFadeTagLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueEnabled: Boolean = true,
    leftValue: String? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // onClick defaults to an empty lambda rather than null, so callers who omit it still pass a
    // non-null handler to ListItem. Passing null explicitly is a separate case, and it is
    // forwarded unchanged.
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = leftValue?.let { LeftElement.ValueFade(it) },
        rightElement = value?.let { RightElement.Tag(it, valueEnabled) },
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Large list item with a value label on the left and a tag label on the right.
 *
 * The left element uses [LeftElement.ValuePrimary] style.
 * Clicking the item triggers [onClick].
 *
 * @param title Main title text.
 * @param subtitle Secondary text of the item.
 * @param modifier [Modifier] applied to the item.
 * @param value Optional tag label displayed on the right side.
 * @param valueEnabled Enabled state passed to the tag.
 * @param leftValue Optional value label displayed on the left.
 * @param enabled Whether the item is enabled.
 * @param hasDivider Whether a divider is shown.
 * @param onClick Called when the item is clicked.
 */
@Composable
fun ItemValuePrimaryTagLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueEnabled: Boolean = true,
    leftValue: String? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // The left and right slots are chosen independently. leftValue alone gives a value with no
    // tag, value alone gives a tag with no left element, and both null leave only the title and
    // subtitle.
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = leftValue?.let { LeftElement.ValuePrimary(it) },
        rightElement = value?.let { RightElement.Tag(it, valueEnabled) },
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Large list item with a value label on the left and a tag label on the right.
 *
 * Clicking the item triggers [onClick].
 *
 * @param title Main title text.
 * @param subtitle Secondary text of the item.
 * @param modifier [Modifier] applied to the item.
 * @param value Optional tag label displayed on the right side.
 * @param valueEnabled Enabled state passed to the tag.
 * @param leftValue Optional value label displayed on the left.
 * @param enabled Whether the item is enabled.
 * @param hasDivider Whether a divider is shown.
 * @param onClick Called when the item is clicked.
 */
@Composable
fun ItemValueTagLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueEnabled: Boolean = true,
    leftValue: String? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // Content is always ContentElement.Large with both title and subtitle. These are non-null
    // parameters, so unlike the side slots the text block can never be omitted. It is still built
    // when both strings are empty.
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = leftValue?.let { LeftElement.Value(it) },
        rightElement = value?.let { RightElement.Tag(it, valueEnabled) },
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Large list item with a vector icon on the left and a tag label on the right.
 *
 * The left element uses [LeftElement.VectorFade] style. Clicking the item triggers [onClick].
 *
 * @param title Main title text.
 * @param subtitle Secondary text of the item.
 * @param modifier [Modifier] applied to the item.
 * @param value Optional tag label displayed on the right side.
 * @param valueEnabled Enabled state passed to the tag.
 * @param painter Optional vector icon displayed on the left.
 * @param enabled Whether the item is enabled.
 * @param hasDivider Whether a divider is shown.
 * @param onClick Called when the item is clicked.
 */
@Composable
fun ItemVectorFadeTagLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueEnabled: Boolean = true,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // This matches ItemVectorPrimaryTagLargeView and ItemVectorTagLargeView except for the left
    // element type. A change to the shared right slot or pass-through flags must be repeated in
    // every variant to keep them consistent.
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = painter?.let { LeftElement.VectorFade(it) },
        rightElement = value?.let { RightElement.Tag(it, valueEnabled) },
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Large list item with a vector icon on the left and a tag label on the right.
 *
 * The left element uses [LeftElement.VectorPrimary] style. Clicking the item triggers [onClick].
 *
 * @param title Main title text.
 * @param subtitle Secondary text of the item.
 * @param modifier [Modifier] applied to the item.
 * @param value Optional tag label displayed on the right side.
 * @param valueEnabled Enabled state passed to the tag.
 * @param painter Optional vector icon displayed on the left.
 * @param enabled Whether the item is enabled.
 * @param hasDivider Whether a divider is shown.
 * @param onClick Called when the item is clicked.
 */
@Composable
fun ItemVectorPrimaryTagLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueEnabled: Boolean = true,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // The painter is wrapped as LeftElement.VectorPrimary only when non-null. The tag label and
    // its useElement flag come from value and valueEnabled exactly as in the other variants.
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = painter?.let { LeftElement.VectorPrimary(it) },
        rightElement = value?.let { RightElement.Tag(it, valueEnabled) },
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Large list item with a vector icon on the left and a tag label on the right.
 *
 * Uses [LeftElement.Vector] style.
 * Clicking the item triggers [onClick].
 *
 * @param title Main title text.
 * @param subtitle Secondary text of the item.
 * @param modifier [Modifier] applied to the item.
 * @param value Optional tag label displayed on the right side.
 * @param valueEnabled Enabled state passed to the tag.
 * @param painter Optional vector icon displayed on the left.
 * @param enabled Whether the item is enabled.
 * @param hasDivider Whether a divider is shown.
 * @param onClick Called when the item is clicked.
 */
@Composable
fun ItemVectorTagLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueEnabled: Boolean = true,
    painter: Painter? = null,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // modifier, enabled and hasDivider are forwarded unchanged. hasDivider defaults to false, so
    // the divider appears only when a caller asks for it.
    ListItem(
        contentElement = ContentElement.Large(title = title, subtitle = subtitle),
        modifier = modifier,
        leftElement = painter?.let { LeftElement.Vector(it) },
        rightElement = value?.let { RightElement.Tag(it, valueEnabled) },
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}
