package ru.evtatia.sdk.guiCompose.views.listItems.bonus

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ContentElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.LeftElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ListItem
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.RightElement

/**
 * Строка списка в блоке бонусной программы. Слева отображается левый блок с изображением,
 * центральный блок c заголовком. Справа отображается бонусный блок, если hasRightElement = true.
 */
@Composable
fun ItemImageBonusView(
    title: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) {
    // A null painter omits the left element, so the row starts with the title. Every other
    // argument passes through unchanged; these bonus rows differ only in the left element type.
    ListItem(
        contentElement = ContentElement.Default(title),
        modifier = modifier,
        leftElement = painter?.let { LeftElement.Image(painter = it) },
        rightElement = if(hasRightElement) RightElement.Bonus else null,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Строка списка в блоке бонусной программы. Слева отображается левый блок с круглым изображением,
 * центральный блок c заголовком. Справа отображается бонусный блок, если hasRightElement = true.
 */
@Composable
fun ItemImageRoundBonusView(
    title: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) {
    // Differs from ItemImageBonusView only in wrapping the painter in LeftElement.ImageRound.
    ListItem(
        contentElement = ContentElement.Default(title),
        modifier = modifier,
        leftElement = painter?.let { LeftElement.ImageRound(painter = it) },
        rightElement = if(hasRightElement) RightElement.Bonus else null,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Строка списка в блоке бонусной программы. Слева отображается левый блок со значением,
 * центральный блок c заголовком. Справа отображается бонусный блок, если hasRightElement = true.
 */
@Composable
fun ItemValueBonusView(
    title: String,
    modifier: Modifier = Modifier,
    leftValue: String? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) {
    // A null leftValue drops the left block entirely rather than leaving an empty slot. An empty
    // string is not null, so it still produces a Value element.
    ListItem(
        contentElement = ContentElement.Default(title),
        modifier = modifier,
        leftElement = leftValue?.let { LeftElement.Value(text = leftValue) },
        rightElement = if(hasRightElement) RightElement.Bonus else null,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Bonus list row whose left block shows leftValue as LeftElement.ValueFade, with the title in the
 * centre. Without leftValue no left block is drawn. The bonus block on the right appears only
 * while hasRightElement is true, which is the default.
 */
@Composable
fun ItemValueFadeBonusView(
    title: String,
    modifier: Modifier = Modifier,
    leftValue: String? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) {
    ListItem(
        contentElement = ContentElement.Default(title),
        modifier = modifier,
        leftElement = leftValue?.let { LeftElement.ValueFade(text = leftValue) },
        rightElement = if(hasRightElement) RightElement.Bonus else null,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Same row as ItemValueFadeBonusView, but the left value is wrapped in LeftElement.ValuePrimary
 * instead.
 */
@Composable
fun ItemValuePrimaryBonusView(
    title: String,
    modifier: Modifier = Modifier,
    leftValue: String? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) {
    ListItem(
        contentElement = ContentElement.Default(title),
        modifier = modifier,
        leftElement = leftValue?.let { LeftElement.ValuePrimary(text = leftValue) },
        rightElement = if(hasRightElement) RightElement.Bonus else null,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Строка списка в блоке бонусной программы. Слева отображается левый блок с вектором,
 * центральный блок c заголовком. Справа отображается бонусный блок, если hasRightElement = true.
 */
@Composable
fun ItemVectorBonusView(
    title: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) {
    // With hasRightElement = false the row gets no right element at all, rather than a hidden one.
    ListItem(
        contentElement = ContentElement.Default(title),
        modifier = modifier,
        leftElement = painter?.let { LeftElement.Vector(painter = it) },
        rightElement = if(hasRightElement) RightElement.Bonus else null,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Строка списка в блоке бонусной программы. Слева отображается левый блок с вектором в стиле Fade,
 * центральный блок c заголовком. Справа отображается бонусный блок, если hasRightElement = true.
 */
@Composable
fun ItemVectorFadeBonusView(
    title: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) {
    // Same as ItemVectorBonusView except that the painter goes into LeftElement.VectorFade. A null
    // painter still leaves the row without a left block.
    ListItem(
        contentElement = ContentElement.Default(title),
        modifier = modifier,
        leftElement = painter?.let { LeftElement.VectorFade(painter = it) },
        rightElement = if(hasRightElement) RightElement.Bonus else null,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}

/**
 * Строка списка в блоке бонусной программы. Слева отображается левый блок с вектором в стиле Primary,
 * центральный блок c заголовком. Справа отображается бонусный блок, если hasRightElement = true.
 */
@Composable
fun ItemVectorPrimaryBonusView(
    title: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    hasRightElement: Boolean = true,
    enabled: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {}
) {
    ListItem(
        contentElement = ContentElement.Default(title),
        modifier = modifier,
        leftElement = painter?.let { LeftElement.VectorPrimary(painter = it) },
        rightElement = if(hasRightElement) RightElement.Bonus else null,
        enabled = enabled,
        hasDivider = hasDivider,
        onClick = onClick
    )
}
