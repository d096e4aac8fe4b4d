/*
 * Lays out an info screen: a close bar above a padded column holding an optional icon, the title,
 * the subtitle and one full-width button. The caller supplies every text and both callbacks.
 */
package ru.evtatia.sdk.kassa.payments.contract.additional_info

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import ru.evtatia.sdk.guiCompose.R as GuiR
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ui.topbar.TopBarDefault
import views.buttons.PrimaryButtonView

/** A close bar, an optional [icon], the [title] and [subtitle] texts and one button below them. */
@Composable
internal fun AdditionalInfoDefaultTemplate(
    title: AnnotatedString,
    subtitle: AnnotatedString,
    onClose: () -> Unit,
    buttonText: String,
    onButtonClick: () -> Unit,
    icon: Painter?,
) {
    Column {
        // The bar gets the gui library's close icon, with onClose as its click.
        TopBarDefault(painter = painterResource(GuiR.drawable.ic_close_m), onClick = onClose)
        // The body has spaceM padding on every side and spaceM gaps between the icon, the texts
        // and the button.
        Column(Modifier.fillMaxWidth().padding(YooTheme.dimens.spaceM),
            verticalArrangement = Arrangement.spacedBy(YooTheme.dimens.spaceM)) {
            // With no icon, the title is the first item and no empty gap sits above it.
            if (icon != null) Image(icon, contentDescription = null)
            // The title and subtitle are AnnotatedString, so any spans the caller puts into them
            // are kept.
            Text(title, style = YooTheme.typography.title3)
            Text(subtitle, style = YooTheme.typography.body)
            PrimaryButtonView(buttonText, Modifier.fillMaxWidth(), onClick = onButtonClick)
        }
    }
}
