/*
 * Composables and helpers that draw list-item title and subtitle text and a bottom divider, styled
 * from YooTheme. Title and subtitle text both choose between ClickableHtmlText and plain Text by
 * htmlTextEnabled, limit the text to one or two lines and end any overflow with an ellipsis. Color
 * comes from getTextColor, where an explicit textColor takes precedence over the TextType default.
 * Title style comes from getTextStyle, while subtitles always use caption1.
 */
package app.ui.listitem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType
import ru.evtatia.sdk.guiCompose.views.text.ClickableHtmlText
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@Composable
fun BoxScope.ListItemDivider() {
    // Being in a Box, this 1dp line is aligned to the bottom edge and drawn over the box's other
    // content rather than adding height below it.
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(YooTheme.colors.background.divider)
            .align(Alignment.BottomCenter)
    )
}

@Composable
fun ListItemTitleText(
    text: String,
    modifier: Modifier = Modifier,
    type: TextType = TextType.PRIMARY,
    textColor: Color? = null,
    multiLine: Boolean = false,
    htmlTextEnabled: Boolean = false
) {
    // multiLine = true allows 2 lines, otherwise 1; text longer than that ends in an ellipsis.
    val maxLines = if (multiLine) 2 else 1
    if (htmlTextEnabled) {
        // In the HTML branch the color is carried inside the copied style, since no separate color
        // argument is passed to ClickableHtmlText here.
        ClickableHtmlText(
            modifier = modifier,
            text = text,
            style = getTextStyle(type = type).copy(
                color = getTextColor(type = type, textColor = textColor)
            ),
            maxLines = maxLines,
            overflow = TextOverflow.Ellipsis,
        )
    } else {
        Text(
            text = text,
            color = getTextColor(type = type, textColor = textColor),
            modifier = modifier,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            style = getTextStyle(type = type)
        )
    }
}

@Composable
fun ListItemSubtitleText(
    text: String,
    modifier: Modifier = Modifier,
    type: TextType = TextType.SECONDARY,
    textColor: Color? = null,
    multiLine: Boolean = false,
    htmlTextEnabled: Boolean = false
) {
    val maxLines = if (multiLine) 2 else 1
    if (htmlTextEnabled) {
        // Unlike the title, the style here is caption1 whatever type is; type only changes the
        // color.
        ClickableHtmlText(
            modifier = modifier,
            text = text,
            style = YooTheme.typography.caption1.copy(
                color = getTextColor(type = type, textColor = textColor)
            ),
            maxLines = maxLines,
            overflow = TextOverflow.Ellipsis
        )
    } else {
        Text(
            text = text,
            color = getTextColor(type = type, textColor = textColor),
            modifier = modifier,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            style = YooTheme.typography.caption1
        )
    }
}

/**
 * Get text color according to [textColor] and [type]
 * */
@Composable
fun getTextColor(
    type: TextType,
    textColor: Color?,
): Color =
    when {
        // An explicit color overrides type; for example, textColor = Color.Red with type SECONDARY
        // gives red.
        textColor != null -> {
            textColor
        }

        type == TextType.PRIMARY -> {
            YooTheme.colors.type.primary
        }

        type == TextType.SECONDARY -> {
            YooTheme.colors.type.secondary
        }

        else -> {
            YooTheme.colors.type.primary
        }
    }

/**
 * Get text style according to [type]
 * */
@Composable
fun getTextStyle(
    type: TextType,
): TextStyle =
    when (type) {
        // This when has no else branch, so any new TextType value needs its own case here before
        // the code compiles.
        TextType.PRIMARY -> {
            YooTheme.typography.bodyMedium
        }

        TextType.SECONDARY -> {
            YooTheme.typography.body
        }
    }
