/*
 * Lays out a centred column with an image, a title and a subtitle in the secondary text colour,
 * using the YooTheme sizes. The caller's modifier decides where the column sits and how big it is.
 */
package status

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * A finished-state block: an image, a title and a subtitle, centred.
 */
@Composable
fun QrAuthSuccessContent(modifier: Modifier = Modifier, icon: Painter, title: String, subtitle: String) {
    // The caller's modifier comes first and the spaceM side padding is added after it, so any size
    // or padding the caller set applies outside this inset.
    Column(
        modifier = modifier.padding(horizontal = YooTheme.dimens.spaceM),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With a null contentDescription, accessibility services skip the image and read only the
        // two texts.
        Image(painter = icon, contentDescription = null, modifier = Modifier.size(YooTheme.dimens.imageSizeXL))
        Text(text = title, style = YooTheme.typography.title2, textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = YooTheme.dimens.spaceM))
        // copy keeps every field of the body style and changes only its colour to the theme's
        // secondary text colour.
        Text(text = subtitle, style = YooTheme.typography.body.copy(color = YooTheme.colors.type.secondary),
            textAlign = TextAlign.Center, modifier = Modifier.padding(top = YooTheme.dimens.spaceS))
    }
}
