/*
 * Renders the title area of a list item by ListItemTitle variant: a single title text, or a title
 * stacked above a subtitle. Both paths pass the variant's titleType and htmlTextEnabled on to the
 * shared text composables.
 */
package app.ui.listitem

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType

@Composable
fun ListItemTitle.View(modifier: Modifier) {
    when (this@View) {
        is ListItemTitle.DefaultTitle -> {
            DefaultContent(
                text = title,
                modifier = modifier,
                type = titleType,
                htmlTextEnabled = htmlTextEnabled
            )
        }

        is ListItemTitle.LargeTitle -> {
            LargeContent(
                title = title,
                subtitle = subtitle,
                modifier = modifier,
                type = titleType,
                htmlTextEnabled = htmlTextEnabled
            )
        }
    }
}

@Composable
private fun DefaultContent(
    text: String,
    modifier: Modifier,
    type: TextType,
    htmlTextEnabled: Boolean
) {
    ListItemTitleText(
        text = text,
        modifier = modifier,
        type = type,
        htmlTextEnabled = htmlTextEnabled
    )
}

@Composable
private fun LargeContent(
    title: String,
    subtitle: String,
    modifier: Modifier,
    type: TextType,
    htmlTextEnabled: Boolean
) {
    // Children are start-aligned with the theme's space3XS gap between them, and the Column
    // carries the caller's modifier so sizing and padding apply to the pair as a whole.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(YooTheme.dimens.space3XS),
        horizontalAlignment = Alignment.Start
    ) {
        // No modifier here, so the title sizes to its own content inside the Column.
        ListItemTitleText(
            text = title,
            type = type,
                htmlTextEnabled = htmlTextEnabled
        )
        // The subtitle receives only the HTML flag and no TextType, so titleType styles the title
        // line alone.
        ListItemSubtitleText(
            text = subtitle,
                htmlTextEnabled = htmlTextEnabled
        )
    }
}
