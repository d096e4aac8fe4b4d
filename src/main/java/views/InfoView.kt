/*
 * Stacks an image, a title and a subtitle in a column that centres them on both axes. Every gap,
 * text style and colour comes from YooTheme.
 */
package views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * A centred picture with a title and a subtitle below it.
 */
@Composable
fun InfoView(
    title: String,
    subtitle: String,
    image: Painter,
    modifier: Modifier = Modifier,
) {
    // The centring works within whatever size the caller's modifier gives the column. Without a
    // size, the column just wraps its content.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription keeps the image out of accessibility announcements, so only
        // the two texts are read.
        Image(painter = image, contentDescription = null)
        // The title sits spaceL below the image, and its side padding keeps long centred lines off
        // the edges.
        Text(
            text = title,
            modifier = Modifier.padding(start = YooTheme.dimens.spaceM, top = YooTheme.dimens.spaceL, end = YooTheme.dimens.spaceM),
            style = YooTheme.typography.title2,
            color = YooTheme.colors.type.primary,
            textAlign = TextAlign.Center
        )
        // The subtitle gets the smaller spaceS gap and the secondary text colour, so it reads as
        // subordinate to the title.
        Text(
            text = subtitle,
            modifier = Modifier.padding(start = YooTheme.dimens.spaceM, top = YooTheme.dimens.spaceS, end = YooTheme.dimens.spaceM),
            style = YooTheme.typography.body,
            color = YooTheme.colors.type.secondary,
            textAlign = TextAlign.Center
        )
    }
}
