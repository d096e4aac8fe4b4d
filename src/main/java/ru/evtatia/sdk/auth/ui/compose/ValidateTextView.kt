/*
 * Shows one validation rule as a row with an icon and the rule's text. Whether the rule is met
 * picks the icon tint, the text colour and the accessibility error state.
 */
package ru.evtatia.sdk.auth.ui.compose

import ru.evtatia.sdk.guiCompose.theme.YooTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.semantics
import ru.evtatia.sdk.auth.AuthIcons

@Composable
internal fun ValidateTextView(
    text: String,
    isValid: Boolean,
    modifier: Modifier = Modifier,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .semantics {
                // A failing rule puts its text into the row's semantics as an error, so
                // accessibility services announce it. A passing row adds no error. This matters
                // because the icon has no content description.
                if (!isValid) {
                    error(text)
                }
            }
    ) {
        // Both states use the same validIcon, so the tint is the only visual difference on the
        // icon.
        val tint = when {
            isValid -> YooTheme.colors.background.success
            else -> YooTheme.colors.background.alert
        }
        Icon(painter = painterResource(AuthIcons.validIcon), contentDescription = null, tint = tint)
        // Failing text borrows the alert background colour so that it matches the icon. Passing
        // text uses the primary text colour, not the success colour.
        Text(
            text = text,
            modifier = Modifier.padding(start = YooTheme.dimens.spaceS),
            color = if (isValid) YooTheme.colors.type.primary else YooTheme.colors.background.alert,
            style = YooTheme.typography.body
        )
    }
}
